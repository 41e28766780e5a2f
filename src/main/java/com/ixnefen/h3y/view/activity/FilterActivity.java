/*
 * Edits a search filter made of an age range, a gender and a set of horoscope labels, and returns
 * it to the caller as a FilterTransferDTO. loadData takes the incoming DTO, or a default of ages 0
 * to 45 with no gender or labels, and ticks the matching check boxes. onResume then positions the
 * age dial and gender scale from that DTO. Listeners on the dial and scale write the ageScope and
 * genderType fields, and OK combines them with the ticked boxes into a new DTO returned with
 * RESULT_OK. The "all" label and the check boxes keep each other exclusive through onClick and
 * onCheckedChangeListener.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CircleScalePickerView;
import com.ixnefen.h3y.view.widget.ScaleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FilterActivity.class.getSimpleName();

    public static final String FILTER_CONDITION_KEY = "FILTER_CONDITION_KEY";

    private TextView tvActFilterAgePicker;
    private CircleScalePickerView circleScalePickerViewActFilter;
    private TextView tvActFilterHoroscopeAll;
    private GridLayout gridLayoutActFilterHoroscope;
    private RelativeLayout relActFilterGenderSelect;
    private ScaleView scaleViewActFilterGenderSelect;
    private LinearLayout linFilterConditionOK;
    private LinearLayout linActFilterBg;
    /**
     * Holds the incoming filter until OK replaces it with the edited one.
     */
    private WormholeActivity.FilterTransferDTO filterTransferDTO;

    @Override
    protected void initView() {
        setContentView(R.layout.act_filter);

        tvActFilterAgePicker = generateView(R.id.tvActFilterAgePicker);
        circleScalePickerViewActFilter = generateView(R.id.scalePickerViewActFilter);
        tvActFilterHoroscopeAll = generateView(R.id.tvActFilterHoroscopeAll);
        gridLayoutActFilterHoroscope = generateView(R.id.gridLayoutActFilterHoroscope);
        relActFilterGenderSelect = generateView(R.id.relActFilterGenderSelect);
        scaleViewActFilterGenderSelect = generateView(R.id.scaleViewActFilterGenderSelect);
        linFilterConditionOK = generateView(R.id.linFilterConditionOK);
        linActFilterBg = generateView(R.id.linActFilterBg);
    }

    @Override
    protected void loadData() {
        filterTransferDTO = getIntent() != null && getIntent().getExtras() != null ?
                (WormholeActivity.FilterTransferDTO) getIntent().getExtras().getSerializable(FILTER_CONDITION_KEY) : null;

        if (filterTransferDTO == null) {
            // The default covers ages 0 to 45, any gender and no label restriction.
            filterTransferDTO = new WormholeActivity.FilterTransferDTO(new int[]{0, 45}, null, null);
        }
        // A null or empty label array means no restriction, shown by selecting "all". Otherwise
        // each box is checked exactly when its text appears in the array, so the box text must
        // equal the stored strings.
        if (filterTransferDTO.getConstellationInside() != null && filterTransferDTO.getConstellationInside().length > 0) {
            List<String> strList = Arrays.asList(filterTransferDTO.getConstellationInside());
            int checkBoxCount = gridLayoutActFilterHoroscope.getChildCount();
            for (int checkBoxIndex = 0; checkBoxIndex < checkBoxCount; checkBoxIndex++) {
                CheckBox checkBox = (CheckBox) gridLayoutActFilterHoroscope.getChildAt(checkBoxIndex);
                checkBox.setChecked(strList.contains(checkBox.getText().toString()));
            }
        } else {
            tvActFilterHoroscopeAll.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Converts ages to dial angles as 150 - age*300/45 in integer arithmetic. Age 0 gives 150,
        // age 45 gives -150, and age 20 gives 150 - 133 = 17. This runs on every resume, so the
        // dial returns to filterTransferDTO's ages, which change only on OK.
        circleScalePickerViewActFilter.setAgeAngle(
                150 - filterTransferDTO.getAgeScopeInside()[0] * 300 / 45, 150 - filterTransferDTO.getAgeScopeInside()[1] * 300 / 45);
        scaleViewActFilterGenderSelect.setScaleLocThroughGenderType(filterTransferDTO.getGenderTypeInside());
    }

    @Override
    protected void addListener() {
        circleScalePickerViewActFilter.setScaleChangeListener(new CircleScalePickerView.ScaleChangeListener() {
            @Override
            public void onScaleChange(double startScale, double endScale) {
                // Inverts the onResume mapping as age = (150 - angle)*45/300, truncated by the int
                // casts below. For example, angle 17 gives 19.95, which is shown and stored as 19.
                double selectStartAge = 0 - ((startScale - 150) * 45) / 300;   // 选择开始年龄
                double selectEndAge = 0 - ((endScale - 150) * 45) / 300;      // 选择结束年龄
                tvActFilterAgePicker.setText((int) selectStartAge + "   -   " + (int) selectEndAge);

                // ageScope is written only here, and OK reads it unchanged.
                ageScope = new int[]{(int) selectStartAge, (int) selectEndAge};
            }
        });

        scaleViewActFilterGenderSelect.setScaleSelectChangeListener(new ScaleView.ScaleSelectChangeListener() {
            @Override
            public void onChange(int position) {
                // Colours child i teal when i equals position and dark grey otherwise. This
                // assumes every child is a TextView laid out in scale order.
                int genferTipCount = relActFilterGenderSelect.getChildCount();
                for (int gengerTipIndex = 0; gengerTipIndex < genferTipCount; gengerTipIndex++) {
                    TextView tv = (TextView) relActFilterGenderSelect.getChildAt(gengerTipIndex);
                    tv.setTextColor(gengerTipIndex != position ? Color.rgb(62, 58, 57) : Color.rgb(57, 191, 166));
                }

                // Position 0 means any gender (null), 1 means male and 2 means female; other
                // positions leave genderType unchanged.
                switch (position) {
                    case 0:
                        genderType = null;
                        break;

                    case 1:
                        genderType = GenderType.Male;
                        break;

                    case 2:
                        genderType = GenderType.Female;
                        break;
                }
            }
        });

        tvActFilterHoroscopeAll.setOnClickListener(this);
        // Every child of the grid is treated as a CheckBox, and all of them share one listener.
        int checkBoxCount = gridLayoutActFilterHoroscope.getChildCount();
        for (int checkBoxIndex = 0; checkBoxIndex < checkBoxCount; checkBoxIndex++) {
            CheckBox checkBox = (CheckBox) gridLayoutActFilterHoroscope.getChildAt(checkBoxIndex);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        linFilterConditionOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvActFilterHoroscopeAll:
                // Unchecking a box fires onCheckedChangeListener, which clears the selection of
                // "all", so "all" is selected only after the loop. Clicking "all" while it is
                // already selected does nothing.
                if (!tvActFilterHoroscopeAll.isSelected()) {

                    int checkBoxCount = gridLayoutActFilterHoroscope.getChildCount();
                    for (int checkBoxIndex = 0; checkBoxIndex < checkBoxCount; checkBoxIndex++) {
                        CheckBox checkBox = (CheckBox) gridLayoutActFilterHoroscope.getChildAt(checkBoxIndex);
                        checkBox.setChecked(false);
                    }
                    tvActFilterHoroscopeAll.setSelected(true);
                    tvActFilterHoroscopeAll.setTextColor(tvActFilterHoroscopeAll.isSelected() ? Color.WHITE : Color.BLACK);
                }
                break;

            case R.id.linFilterConditionOK:
                // Collects the text of ticked boxes in grid order. When none is ticked the labels
                // are sent as null, the same value that loadData treats as "all".
                List<String> constellationList = new ArrayList<String>();
                int checkBoxCount = gridLayoutActFilterHoroscope.getChildCount();
                for (int checkBoxIndex = 0; checkBoxIndex < checkBoxCount; checkBoxIndex++) {
                    CheckBox checkBox = (CheckBox) gridLayoutActFilterHoroscope.getChildAt(checkBoxIndex);
                    if (checkBox.isChecked()) {
                        constellationList.add(checkBox.getText().toString());
                    }
                }
                // Age and gender come from the listener-written fields, not from the incoming DTO.
                filterTransferDTO = new WormholeActivity.FilterTransferDTO(ageScope, genderType, constellationList.size() > 0 ? constellationList.toArray(new String[constellationList.size()]) : null);
                L.e(TAG, "筛选的条件：" + new Gson().toJson(filterTransferDTO));
                // 设置一个回传的带有数据的意图
                Intent filterConditionBackIntent = new Intent();
                filterConditionBackIntent.putExtra(FILTER_CONDITION_KEY, filterTransferDTO);
                // The caller receives the new filter under FILTER_CONDITION_KEY along with
                // RESULT_OK.
                setResult(RESULT_OK, filterConditionBackIntent);
                finish();
                L.e(TAG, "关闭当前页面");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Back sets RESULT_CANCELED and finishes, and the method returns false for it; other keys
        // go to the superclass.
        if (keyCode == event.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            this.setResult(RESULT_CANCELED, null);//设置resultCode
            finish();
        } else {
            //如果不做任何处理，把事件交给系统
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Both fields are written only by the listeners set in addListener and read by the OK branch.
     */
    private GenderType genderType;
    private int[] ageScope;

    /**
     * Any box change turns a checked box's text white, an unchecked one's black, and deselects
     * "all". Unchecking the last box does not select "all" again.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setTextColor(isChecked ? Color.WHITE : Color.BLACK);
            tvActFilterHoroscopeAll.setSelected(false);
            tvActFilterHoroscopeAll.setTextColor(tvActFilterHoroscopeAll.isSelected() ? Color.WHITE : Color.BLACK);
        }
    };
}
