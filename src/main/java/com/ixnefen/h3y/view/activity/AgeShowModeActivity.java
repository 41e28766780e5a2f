/*
 * Lets the logged-in user choose whether their age is shown, and previews the real and masked
 * forms of that age. loadData marks the row that matches the cached user's isShown flag and fills
 * two preview texts from the user's birth time. Tapping a row sends the choice to the server
 * through doAsync. Only a successful response moves the mark, updates the cached user and passes
 * the auth info back through AuthCore.login. initView must run before the other hooks, because
 * they all use the views it looks up.
 */
package com.ixnefen.h3y.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.AgeSettingRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import java.util.Calendar;
import java.util.Date;

/**
 * 年龄展示模式页面
 */
public class AgeShowModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows for showing and for hiding the age; child 0 of each is the check mark ImageView for the
     * current choice.
     */
    private RelativeLayout relActShowAgeModeEnable = null;
    private RelativeLayout relActShowAgeModeUnEnable = null;
    /**
     * Parent of the choice rows; reStore and loadData cast every child to a RelativeLayout with a
     * check ImageView at index 0, and the first two rows also need a TextView at index 1.
     */
    private LinearLayout linActShowAgeModeParent = null;
    private CommTopBar ctbActShowAgeModeHead = null;

    /**
     * Built anew for each change request and dismissed in that request's callback.
     */
    private DialogLoading mDialog = null;

    @Override
    protected void initView() {
        setContentView(R.layout.act_show_age_mode);
        relActShowAgeModeEnable = generateView(R.id.relActShowAgeModeEnable);
        relActShowAgeModeUnEnable = generateView(R.id.relActShowAgeModeUnEnable);
        linActShowAgeModeParent = generateView(R.id.linActShowAgeModeParent);
        ctbActShowAgeModeHead = generateView(R.id.ctbActShowAgeModeHead);
    }

    @Override
    protected void loadSkin() {
        SkinResEO resEO = null;
        //头部：标题、标题背景
        resEO = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        // The top bar background, title color and back arrow all come from the active skin rather
        // than from fixed app resources.
        this.ctbActShowAgeModeHead.setTopBarDrawable(resEO.getRes().getDrawable(resEO.getResId()));
        resEO = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        this.ctbActShowAgeModeHead.setTitleTextColor(resEO.getRes().getColor(resEO.getResId()));
        // 返回按钮
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        this.ctbActShowAgeModeHead.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void loadData() {
        //恢复现场
        reStore();
        // After all marks are cleared, the mark goes on the row that matches the user's isShown
        // flag: true marks the show row, false the hide row.
        ImageView img = (ImageView) ((RelativeLayout) (AuthCore.getAuthCore().getAuthinfo().getUser().isShown() ? relActShowAgeModeEnable : relActShowAgeModeUnEnable)).getChildAt(0);
        // After the mark is shown, the first row of the parent gets the real age text and the
        // second row the masked text, both built from the user's birth time in seconds.
        img.setVisibility(View.VISIBLE);
        ((TextView) ((RelativeLayout) linActShowAgeModeParent.getChildAt(0)).getChildAt(1)).setText(getVisibleAge(AuthCore.getAuthCore().getAuthinfo().getUser().getBornTime(), true));
        ((TextView) ((RelativeLayout) linActShowAgeModeParent.getChildAt(1)).getChildAt(1)).setText(getVisibleAge(AuthCore.getAuthCore().getAuthinfo().getUser().getBornTime(), false));
    }

    @Override
    protected void addListener() {
        this.relActShowAgeModeUnEnable.setOnClickListener(this);
        this.relActShowAgeModeEnable.setOnClickListener(this);
        // Only the left (back) button of the top bar is handled here, and it closes the screen.
        this.ctbActShowAgeModeHead.setOnTopBarClickListener(new onTopBarCLickAdapter() {
            @Override
            public void onLeftLayoutClick() {
                AgeShowModeActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row sends its own choice; the mark does not move until the server accepts it.
        switch (v.getId()) {
            //显示年龄
            case R.id.relActShowAgeModeEnable:
                changeShowAgeMode(true);
                break;
            //隐藏年龄
            case R.id.relActShowAgeModeUnEnable:
                changeShowAgeMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * 恢复现场
     */
    private void reStore() {
        // Hides the check mark of every row so the caller can then show just one; a parent with no
        // children leaves nothing to hide.
        int choiceCount = linActShowAgeModeParent.getChildCount();
        for (int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex ++) {
            ((ImageView) ((RelativeLayout) linActShowAgeModeParent.getChildAt(choiceIndex)).getChildAt(0)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 改变 年龄展示模式
     * @param isAgeVisible 是否显示年龄
     */
    private void changeShowAgeMode(final boolean isAgeVisible) {
        // Runs in three stages through doAsync: show a loading dialog, send the choice to the
        // server, then dismiss the dialog and check the response.
        doAsync(new AsyncTaskUtils.CallEarliest<AgeSettingRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                mDialog = new DialogLoading(BaseActivity.getCurrentActivity()).builder();
                mDialog.show();
            }
        }, new AsyncTaskUtils.Callable<AgeSettingRes>() {
            @Override
            public AgeSettingRes call() throws Exception {
                // The server flag is the reverse of the boolean: showing the age sends 0 and
                // hiding it sends 1.
                return new UserAction().settingAgeIsShown(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(),
                        isAgeVisible ? 0 : 1);
            }
        }, new AsyncTaskUtils.Callback<AgeSettingRes>() {
            @Override
            public void onCallback(AgeSettingRes pCallbackValue) {
                mDialog.dismiss();
                // Only the success branch changes anything; on a failed or erroneous response the
                // dialog closes and the old mark stays.
                HttpUtils.verifyRes(pCallbackValue, new com.ixnefen.h3y.data.web.utils.HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        //恢复现场
                        reStore();
                        // Moves the mark to the chosen row, then stores the new flag on the cached
                        // user, so the next visit to this screen marks the same row.
                        ImageView img = (ImageView) ((RelativeLayout) (isAgeVisible ? relActShowAgeModeEnable : relActShowAgeModeUnEnable)).getChildAt(0);
                        img.setVisibility(View.VISIBLE);
                        AuthCore.getAuthCore().getAuthinfo().getUser().setIsShown(isAgeVisible);
                        AuthCore.getAuthCore().login(AuthCore.getAuthCore().getAuthinfo());
                    }

                    @Override
                    public void doHttpFailed() {
                    }

                    @Override
                    public void doHttpError() {
                    }
                });
            }
        });
    }

    /**
     * 设置 获取可见年龄
     * @param bornTime 出生年月日[毫秒/1000L]
     * @param isShown 是否显示真实年龄
     */
    private String getVisibleAge(long bornTime, boolean isShown) {
        // Real mode prints the age with one decimal. Masked mode keeps only the last character of
        // that text, which is the tenths digit. For 25.4 the results are "25.4 岁+" and "XX.4 岁+",
        // and a whole age of 25.0 gives "XX.0 岁+".
        float visibleAge = getAge(bornTime);
        StringBuilder sbBorn = new StringBuilder();
        if (isShown) {
            sbBorn.append(visibleAge).append(" 岁+");
        } else {
            sbBorn.append("XX.").append(String.valueOf(visibleAge).substring(String.valueOf(visibleAge).length() - 1)).append(" 岁+");
        }
        return sbBorn.toString();
    }

    /**
     * 获取已成长的年龄
     * @param bornTime	出生时间[毫秒/1000]
     */
    private float getAge(long bornTime) {
        float age = 0;
        // A birth time of 0 is treated as unset and gives age 0, which shows as "0.0 岁+".
        if (bornTime == 0) return age;
        Calendar born = Calendar.getInstance();
        // Birth time is stored in seconds, so it is scaled to milliseconds for Calendar.
        born.setTimeInMillis(bornTime * 1000L);
        L.d("Born Time Millis: " + bornTime + "\nCalendar Born: " + new Gson().toJson(born));
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        L.d("Calendar Now: " + new Gson().toJson(now));

        // A birth date later than now throws IllegalArgumentException, and loadData does not catch
        // it.
        if (born.after(now)) {
            throw new IllegalArgumentException("Birthday is before now");
        }

        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH);

        int yearMyBorn = born.get(Calendar.YEAR);
        int monthMyBorn = born.get(Calendar.MONTH);

        // Counts whole calendar months between the two dates and ignores the days. Calendar.MONTH
        // is zero-based, but only the difference is used. Born March 1990 (2) and now August 2015
        // (7) gives 25*12 - 2 + 7 = 305 months.
        int monthBetween = (yearNow - yearMyBorn) * 12 - monthMyBorn + monthNow;

        // 305 / 12 = 25.416…, which the next step floors to one decimal, giving 25.4; because it
        // floors, the shown age never rounds up past the real one.
        float visiableAge = monthBetween / 12F;

        // 保留一位小数（向下取整）
        visiableAge = (float) (Math.floor(visiableAge * 10)/10);

        age = visiableAge;

        return age;
    }

}
