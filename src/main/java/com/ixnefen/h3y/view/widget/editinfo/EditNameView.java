/*
 * Shows the signed-in user's nickname in an editable field under a top bar. The left top-bar
 * button reports exit through the inherited listener. The right button checks the entered name and
 * shows a toast when the name is blank or equals the stored nickname.
 */
package com.ixnefen.h3y.view.widget.editinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.view.widget.CommTopBar;

import org.apache.commons.lang3.StringUtils;

/**
 * Desc 编辑用户名 view
 */
public class EditNameView extends BaseEditView {

    private CommTopBar ctb_view_edit_name_title;

    private EditText view_edit_name;

    public EditNameView(Context context) {
        super(context);
    }

    public EditNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommTopBar getComTopBar() {
        return ctb_view_edit_name_title;
    }

    @Override
    int getLayoutId() {
        return R.layout.view_edit_name;
    }

    @Override
    void analyzeView() {
        ctb_view_edit_name_title = generateView(R.id.ctb_view_edit_name_title);

        view_edit_name = generateView(R.id.view_edit_name);
    }

    @Override
    void addListener() {
        ctb_view_edit_name_title.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                if (exitOperateListener != null) {
                    exitOperateListener.callBack();
                }
            }

            @Override
            public void onRightLayoutClick() {
                //校验输入的用户名
                String nickName = view_edit_name.getText().toString();
                // isBlank counts empty and whitespace-only text as blank, so an entry of three
                // spaces shows the empty-name toast.
                if (StringUtils.isBlank(nickName)) {
                    T.show(getContext(),"用户名不允许为空",Toast.LENGTH_SHORT);
                } else if (nickName.equals(AuthCore.getAuthCore().getAuthinfo().getUser().getNickName())){
                    T.show(getContext(),"不可与原用户名一致",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    void loadData() {
        // Safe to use view_edit_name here because the base class calls loadData only after
        // analyzeView has assigned it.
        view_edit_name.setText(AuthCore.getAuthCore().getAuthinfo().getUser().getNickName());
    }
}
