/*
 * Lets the user pick a birth date and broadcasts it. Tapping the prompt opens a date picker whose
 * range runs from 45 years to 6 years before today. The chosen date is posted on the default
 * EventBus as a SettingAgeEvent, and then the screen finishes. finish is called only from that
 * date callback, and the back button is ignored.
 */
package com.ixnefen.h3y.view.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.event.SettingAgeEvent;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.DialogLoading;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class FillAgeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = FillAgeActivity.class.getSimpleName();

    //声明变量
    private UserAction mUserAct = new UserAction();

    //声明控件
    private ImageView mHourGlassIv;
    private TextView mChoseAgeTv;
    private DialogLoading mLoading;

    private void assignViews() {
        mHourGlassIv = (ImageView) findViewById(R.id.iv_activity_fill_age_hourglass);
        mChoseAgeTv = (TextView) findViewById(R.id.tv_activity_fill_age_chose);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_fill_age);
        assignViews();
    }

    @Override
    protected void addListener() {
        mChoseAgeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_fill_age_chose:
                // Logs a fixed timestamp for debugging; the value does not affect the picker.
                L.d(TAG, "时间戳：" + new Date(2000, 0, 1).getTime());
                // The picker opens at year 2000, month index 0 (January), day 1. Calendar and
                // DatePicker months are zero-based, as monthOfYear is in the callback.
                DatePickerDialog mDatePick = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.getInstance starts at the current moment and set changes only
                        // year, month and day, so the posted Calendar keeps the current time of
                        // day.
                        Calendar mCalender = Calendar.getInstance();
                        mCalender.set(year, monthOfYear, dayOfMonth);
                        //选定年龄后，通过EventBus发送选定的日期
                        EventBus.getDefault().post(new SettingAgeEvent(mCalender));
                        FillAgeActivity.this.finish();
                    }
                }, 2000, 0, 1);
                Calendar mToday = Calendar.getInstance();
                mToday.setTime(new Date());

                Calendar mMaxDate = Calendar.getInstance();
                // The latest allowed date is today's month and day, 6 years back. For example, if
                // today is in year Y, the maximum falls in year Y-6.
                mMaxDate.set(mToday.get(Calendar.YEAR) - 6, mToday.get(Calendar.MONTH), mToday.get(Calendar.DAY_OF_MONTH));
                mDatePick.getDatePicker().setMaxDate(mMaxDate.getTimeInMillis());

                Calendar mMinDate = Calendar.getInstance();
                // The earliest allowed date is today's month and day, 45 years back, so with today
                // in year Y the picker spans years Y-45 to Y-6.
                mMinDate.set(mToday.get(Calendar.YEAR) - 45, mToday.get(Calendar.MONTH), mToday.get(Calendar.DAY_OF_MONTH));
                mDatePick.getDatePicker().setMinDate(mMinDate.getTimeInMillis());
                mDatePick.show();
                break;
        }
    }

    /**
     * Back is ignored, so a date must be set to close the screen from here.
     */
    @Override
    public void onBackPressed() {
        //DO NONE
    }
}
