/*
 * Binds conversation partners to rows of avatar and display name, keeping each row's child views
 * in a ViewHolder stored as its tag so recycled rows skip the lookups. Entries added in a batch
 * are merged into the data source, and the whole list is then re-sorted by last message time,
 * newest first.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChattingPeopleListAdapter extends AbsBaseAdapter<UserEO> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_chatting_people, parent, false);
            // A holder is made only for newly inflated rows; recycled rows keep their tag, which
            // the cast below relies on.
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        opreateItemView((ViewHolder) convertView.getTag(),
                getDatasource().get(position));

        return convertView;
    }

    @Override
    public void addEntity(List<UserEO> entityList) {
        // Null or empty lists are ignored, skipping both the add and the re-sort.
        if (entityList != null && entityList.size() > 0) {
            super.addEntity(entityList);

            // newest conversation first
            Collections.sort(getDatasource(), new Comparator<UserEO>() {
                @Override
                public int compare(UserEO lhs, UserEO rhs) {
                    // Swapping rhs and lhs makes the order descending: with times 100 and 200,
                    // compare(100, 200) returns positive, so 200 comes first. Collections.sort is
                    // stable, so equal times keep their insertion order.
                    return Long.valueOf(rhs.getLastMsgTime()).compareTo(Long.valueOf(lhs.getLastMsgTime()));
                }
            });
        }
    }

    /**
     * Finds the two child views once per inflated row.
     */
    class ViewHolder {

        ViewHolder(View convertView) {

            imgItemActivityChattingPeopleHead = (ImageView) convertView
                    .findViewById(R.id.img_item_activity_chatting_people_head);

            txtitemActivityChattingPeopleNick = (TextView) convertView.findViewById(R.id.txt_item_activity_chatting_people_nick);
        }

        private ImageView imgItemActivityChattingPeopleHead;
        private TextView txtitemActivityChattingPeopleNick;
    }

    private void opreateItemView(ViewHolder pViewHolder, UserEO pUserEO) {
        // Glide shows the default avatar while the image loads, and dontAnimate skips the fade-in.
        Glide.with(context).load(pUserEO.getAvatar()).dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(pViewHolder.imgItemActivityChattingPeopleHead);

        pViewHolder.txtitemActivityChattingPeopleNick.setText(AuthUtils.getShowName(pUserEO));
    }

}
