/*
 * Hosts one personal-info editor, gender or signature, chosen from the static editInfoType before
 * the activity is created. initView builds the matching BaseEditView as the whole content and
 * wires its exit callback, which posts a change event only for the signature editor, returns
 * RESULT_OK and closes. loadSkin then recolours the editor's top bar from the current skin's named
 * resources.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.editinfo.BaseEditView;
import com.ixnefen.h3y.view.widget.editinfo.EditGenderView;
import com.ixnefen.h3y.view.widget.editinfo.EditSignatureView;

import de.greenrobot.event.EventBus;

/**
 * 有关个人信息的公用页面(比如性别，签名修改)
 */
public class FunUnitaryActivity extends BaseActivity {

    /***
     * 隶属于个人信息公用Activity的内容项
     */
    public enum EditInfoType{
        GENDER,
        SIGN
    }

    /**
     * 顶级页面容器
     */
    private BaseEditView baseEditView;

    /**
     * 默认是性别
     */
    public static EditInfoType editInfoType = EditInfoType.GENDER;

    /**
     * Because editInfoType is static, its value outlives each instance, so a caller opening gender
     * after signature must reset it; both enum values build a view, so baseEditView is set before
     * setContentView.
     */
    @Override
    protected void initView() {
        switch (editInfoType){
            case GENDER:
                baseEditView = new EditGenderView(getCurrentActivity());
                break;
            case SIGN:
                baseEditView = new EditSignatureView(getCurrentActivity());
                break;
        }
        setContentView(baseEditView);
        baseEditView.setExitOperateListener(new BaseEditView.ExitOperateListener() {
            @Override
            public void callBack() {
                if(EditInfoType.SIGN == editInfoType){
                    EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.SIGN));
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Needs baseEditView from initView. Top bar background, title and right text colour, and back
     * arrow come from the skin by name and type; the right text background uses the app's bundled
     * drawable for DEFAULT and GRASS, the skin's own for Donuts, and is left unchanged for any
     * other skin type.
     */
    @Override
    protected void loadSkin(){
        // 设置顶部标题栏背景
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        baseEditView.getComTopBar().setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));
        // 设置顶部标题栏文字
        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        baseEditView.getComTopBar().setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));
        // The right-side label reuses the title colour resource instead of loading a separate one.
        baseEditView.getComTopBar().setRightDescTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));
        //返回箭头
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        baseEditView.getComTopBar().setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
        switch (ResourceManager.getInstance().getCurSkinType()){
            case DEFAULT:
            case GRASS:
                baseEditView.getComTopBar().setRightTextBackground(getResources().getDrawable(R.drawable.selector_bg_ctb_right_text));
                break;
            case Donuts:
                SkinResEO rightSkinRes = ResourceManager.getInstance().getResThrowException("selector_bg_ctb_right_text", "drawable");
                baseEditView.getComTopBar().setRightTextBackground(rightSkinRes.getRes().getDrawable(rightSkinRes.getResId()));
                break;
        }
    }

}
