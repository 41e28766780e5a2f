/*
 * Adapter for a comment list where each row shows the commenter's avatar, nickname, age, gender
 * icon, time, the comment text with an optional reply prefix, a praise toggle with count, and a
 * grid of attached photos. getView first reassigns the shared view fields for the row, then sets
 * listeners and fills the views from the row's CommentDetailsDTO. Row clicks, long clicks, avatar
 * clicks and photo-grid clicks are forwarded with the row position to a
 * WormDetailsCommentMulitItemClickListener when one is set. Tapping the praise area flips the
 * item's praise state and count in the data source, redraws the list through notifyView, and sends
 * the new state to the server with StudentAction off the UI thread.
 */
package com.ixnefen.h3y.view.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.PraiseState;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class CommentDetailsAdapter extends AbsBaseAdapter<CommentDetailsDTO> {

    private RoundedImageView imgItemActivityDetailsCommnentHeadIcon;//头像icon
    private ImageView imgItemActivityDetailsCommnentIscomment;//是否点赞
    private TextView txtItemActivityDetailsCommnentCommentCount;//点赞数
    private TextView txtItemActivityDetailsCommnentNickName;//昵称
    private TextView txtItemActivityDetailsCommnentTime;//时间
    private TextView txtItemActivityDetailsCommnentMsg;//内容
    private GridView gridItemActivityDetailsCommentPhotoList;//图片显示网格
    private LinearLayout linItemActivityDetailsComnentRight;//点赞的父控件
    private AbsBaseAdapter.ItemChangeListener itemChangeListener;
    private WormDetailsCommentMulitItemClickListener wormDetailsCommentMulitItemClickListener;
    private View viewItemActivityDetailsDivider;//分隔线
    private TextView tvItemActivityDetailsCommentAge;//年龄
    private ImageView imgItemActivityDetailsCommentSex;//性别

    public void setWormDetailsCommentMulitItemClickListener(WormDetailsCommentMulitItemClickListener wormDetailsCommentMulitItemClickListener) {
        this.wormDetailsCommentMulitItemClickListener = wormDetailsCommentMulitItemClickListener;
    }

    /**
     * Callbacks receive the row index into the data source; onItemClick also gets the tapped
     * photo's index as position2.
     */
    public interface WormDetailsCommentMulitItemClickListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);

        void onHeadIconClick(int position);

        void onItemClick(int position, AdapterView<?> parent, View view, int position2, long id);
    }

    /**
     * Set to false only while notifyView calls notifyDataSetChanged; getView loads the avatar only
     * while it is true.
     */
    private boolean isLoadImage = true;// 点赞刷新列表时不重新加载头像

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the row's root layout_ attributes have no parent to be
            // resolved against at inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_details_comment, null);
        }
        assignViews(convertView);

        // Listeners are set again on every bind because the view is recycled and each listener
        // captures this call's position; the new one replaces the old.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (wormDetailsCommentMulitItemClickListener != null)
                    wormDetailsCommentMulitItemClickListener.onClick(v, position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wormDetailsCommentMulitItemClickListener != null)
                    wormDetailsCommentMulitItemClickListener.onLongClick(v, position);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for it.
                return true;
            }
        });
        imgItemActivityDetailsCommnentHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wormDetailsCommentMulitItemClickListener != null)
                    wormDetailsCommentMulitItemClickListener.onHeadIconClick(position);
            }
        });
        final CommentDetailsDTO entity = getDatasource().get(position);

        //设置年龄
        tvItemActivityDetailsCommentAge.setText(entity.getVisibleAge());
        //设置性别
        switch (GenderType.getGenderType(entity.sex)) {
            case Female:
                imgItemActivityDetailsCommentSex.setImageResource(R.mipmap.ic_wormhole_gender_female);
                break;
            case Male:
                imgItemActivityDetailsCommentSex.setImageResource(R.mipmap.ic_wormhole_gender_male);
                break;
            default:
                imgItemActivityDetailsCommentSex.setImageResource(R.mipmap.ic_wormhole_gender_donotknow);
                break;

        }
        // Only the first row has no divider above it.
        viewItemActivityDetailsDivider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        StringBuilder msgStr = new StringBuilder();
        // Reply name and comment are HTML-escaped before being wrapped in font tags, so user text
        // such as a<b appears literally as a<b instead of being read as markup; the spaces inside
        // the tag separate the reply prefix from the comment.
        msgStr.append(StringUtils.isEmpty(entity.reply) ? "" : "<font color='#B4B4B4'>回复 @ " + TextUtils.htmlEncode(entity.reply) + "     </font>");
        msgStr.append("<font color='#3e3a39'>" + TextUtils.htmlEncode(String.valueOf(entity.Comment)) + "</font>");
        txtItemActivityDetailsCommnentMsg.setText(Html.fromHtml(msgStr.toString()));
        txtItemActivityDetailsCommnentNickName.setText(entity.FullName);
        //点赞数
        int pointNum = ObjectUtils.defaultIfNull(entity.Point, 0);
        txtItemActivityDetailsCommnentCommentCount.setText(pointNum > 0 ? "" + pointNum : "");
        txtItemActivityDetailsCommnentTime.setText(DateUtils.createTimeFormate(entity.Time));

        // Skipped while notifyView has the flag cleared, leaving whatever avatar the row already
        // shows.
        if (isLoadImage) {//头像
            Glide.with(context).load(entity.LOGO).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgItemActivityDetailsCommnentHeadIcon);
        }

        //设置是否点过赞
        switch (PraiseState.getAppType(entity.dz)) {
            case HasPraise:
                imgItemActivityDetailsCommnentIscomment.setImageResource(R.mipmap.details_check);
                txtItemActivityDetailsCommnentCommentCount.setTextColor(context.getResources().getColor(R.color.color_ff4343));
                break;
            default:
                imgItemActivityDetailsCommnentIscomment.setImageResource(R.mipmap.details_note_praise_unchecked);
                txtItemActivityDetailsCommnentCommentCount.setTextColor(context.getResources().getColor(R.color.color_CACACA));
                break;
        }

        linItemActivityDetailsComnentRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is read again from the data source at click time, not taken from the
                // captured entity. The praise state and count are toggled locally first, so the
                // change shows before the request finishes; a null count counts as 0, as shown.
                switch (PraiseState.getAppType(getDatasource().get(position).dz)) {
                    case HasPraise:
                        getDatasource().get(position).dz = PraiseState.NonePraise.getCode();
                        getDatasource().get(position).Point = ObjectUtils.defaultIfNull(getDatasource().get(position).Point, 0) - 1;
                        break;
                    default:
                        getDatasource().get(position).dz = PraiseState.HasPraise.getCode();
                        getDatasource().get(position).Point = ObjectUtils.defaultIfNull(getDatasource().get(position).Point, 0) + 1;
                        break;
                }
                // Redraws through notifyView, which clears isLoadImage around the notify call.
                notifyView();
                // 点赞的操作
                AsyncTaskUtils.doAsync(null, new AsyncTaskUtils.Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        // Sends the already toggled dz, so the server receives the new state along
                        // with the logged-in user's uid and the row's CID and ID, all read at call
                        // time; no result callback is given.
                        return new StudentAction().praiseComment(getDatasource().get(position).dz, AuthCore.getAuthCore().getAuthinfo().getUser().getUid()
                                , getDatasource().get(position).CID, getDatasource().get(position).ID);
                    }

                }, null);
            }
        });

        // 评论中的图片
        if (ListUtils.isNotEmpty(entity.Image)) {
            gridItemActivityDetailsCommentPhotoList.setVisibility(View.VISIBLE);
            // A new photo adapter is created on every bind; the grid shows 4 columns and gets its
            // data only after the adapter is attached.
            final PhotoBrowserAdapter<ImageView> commentAdapter = new PhotoBrowserAdapter<ImageView>(R.layout.item_item_activity_details_comment_photo);

            gridItemActivityDetailsCommentPhotoList.setAdapter(commentAdapter);
            gridItemActivityDetailsCommentPhotoList.setNumColumns(4);
            commentAdapter.setDatasource(entity.Image);
            // Passes the outer row position together with the tapped photo's position2, so the
            // listener can tell both the comment and the photo.
            gridItemActivityDetailsCommentPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2,
                                        long id) {
                    if (wormDetailsCommentMulitItemClickListener != null)
                        wormDetailsCommentMulitItemClickListener.onItemClick(position, parent, view, position2, id);
                }
            });

        } else {
            // Hidden when the comment has no images, so a recycled row does not keep the previous
            // comment's grid visible.
            gridItemActivityDetailsCommentPhotoList.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void notifyView() {
        // The flag is restored right after notifyDataSetChanged returns, so it holds false only
        // for that call.
        isLoadImage = false;
        notifyDataSetChanged();
        isLoadImage = true;
    }

    /**
     * assignViews: 注入控件
     */
    private void assignViews(View convertView) {
        // Writes the shared view fields for the row being bound; everything else in getView reads
        // these fields, so this must run first on each bind.
        imgItemActivityDetailsCommnentHeadIcon = (RoundedImageView) ViewHolder.get(convertView, R.id.img_item_activity_details_commnent_head_icon);
        imgItemActivityDetailsCommnentIscomment = (ImageView) ViewHolder.get(convertView, R.id.img_item_activity_details_commnent_iscommnet);
        txtItemActivityDetailsCommnentCommentCount = (TextView) ViewHolder.get(convertView, R.id.txt_item_activity_details_commnent_comment_count);
        txtItemActivityDetailsCommnentNickName = (TextView) ViewHolder.get(convertView, R.id.txt_item_activity_details_comment_nick_name);
        txtItemActivityDetailsCommnentTime = (TextView) ViewHolder.get(convertView, R.id.txt_item_activity_details_comment_time);
        txtItemActivityDetailsCommnentMsg = (TextView) ViewHolder.get(convertView, R.id.txt_item_activity_details_comment_msg);
        gridItemActivityDetailsCommentPhotoList = (GridView) ViewHolder.get(convertView, R.id.grid_item_activity_details_comment_photo_list);
        linItemActivityDetailsComnentRight = (LinearLayout) ViewHolder.get(convertView, R.id.lin_item_activity_details_comnent_right);
        viewItemActivityDetailsDivider = (View) ViewHolder.get(convertView, R.id.view_item_activity_details_divider);
        tvItemActivityDetailsCommentAge = (TextView) ViewHolder.get(convertView, R.id.tvItemActivityDetailsCommentAge);
        imgItemActivityDetailsCommentSex = (ImageView) ViewHolder.get(convertView, R.id.imgItemActivityDetailsCommentSex);
    }
}
