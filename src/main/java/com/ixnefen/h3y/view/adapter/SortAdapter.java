/*
 * Shows a contact list grouped by sort letter. Each row gets a display name taken from the remark,
 * then the nickname, then the account, plus an avatar loaded by Glide, and a header letter that
 * appears only on the first row of its group. The SectionIndexer methods use the character code of
 * the first sort letter as the section number, and getView combines the two lookups to decide
 * whether a row starts a group. assignViews reloads the views into adapter fields on every bind,
 * so the fields always point at the row being bound.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.db.eo.SortEO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import org.apache.commons.lang3.StringUtils;

public class SortAdapter extends AbsBaseAdapter<SortEO> implements SectionIndexer {

    private TextView mCatalogTv;
    private RoundedImageView mAvatarRiv;
    private TextView mTitleTv;

    private void assignViews(View convertView) {
        mCatalogTv = ViewHolder.get(convertView, R.id.tv_activity_item_friends_catalog);
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_item_friends_avatar);
        mTitleTv = ViewHolder.get(convertView, R.id.tv_item_friends_title);
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         if (convertView == null) {//避免重复加载布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friends, parent, false);
        }
        assignViews(convertView);
        SortEO mContent = getDatasource().get(position);
        int section = getSectionForPosition(position);

        // A row starts a group when the first index with the same section is the row itself. For
        // example, sort letters B, B, C give section 66 for rows 0 and 1; the first match is index
        // 0, so only row 0 shows the header.
        if (position == getPositionForSection(section)) {
            mCatalogTv.setVisibility(View.VISIBLE);
            //设置选中某个分类的标题
            mCatalogTv.setText(mContent.getSortLetters());
        } else {
            mCatalogTv.setVisibility(View.GONE);
        }

        final UserEO user = mContent.getUser();
        String showName;
        // A null or empty remark falls through to the nickname. The account is used last without
        // any check, so it may itself be empty.
        if (!StringUtils.isEmpty(user.getRemark())) {
            showName = user.getRemark();
        } else if (!StringUtils.isEmpty(user.getNickName())) {
            showName = user.getNickName();
        } else {
            showName = user.getAccount();
        }

        //用户名：备注、昵称或者账号
        mTitleTv.setText(showName);

        Glide.with(context)
                .load(mContent.getUser().getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);


        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; callers get null.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly from the top, so each header check costs time proportional to the list
        // size and the first match wins. Returns -1 when no item's sort letter has that code.
        for (int i = 0; i < getCount(); i++) {
                String sortStr = getDatasource().get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
        }

        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        return getDatasource().get(position).getSortLetters().charAt(0);
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


}
