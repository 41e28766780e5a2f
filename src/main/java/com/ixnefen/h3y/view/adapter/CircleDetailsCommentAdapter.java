/*
 * Binds each comment row of a detail list: gender icon, age, a reply prefix plus content as
 * coloured HTML text, nickname, like count, time, avatar, like state and an optional photo grid.
 * Each getView call first points the adapter's view fields at the row being bound through
 * assignViews, so those fields stay valid only for that call. A tap on the like area flips
 * whetherPoint and moves point_number by one on the entity in the datasource. It then redraws
 * through notifyView and sends the new state with noteId and the comment id on a background task.
 * Row, long-press, avatar and photo taps go to the listener set through
 * setCircleDetailCommentMulitItemClickListener, when one is set.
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
import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.PraiseState;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;
import com.ixnefen.h3y.view.widget.SudokuLayout;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class CircleDetailsCommentAdapter
        extends AbsBaseAdapter<CircleDetailsCommentEO> {

    /**
     * These fields are shared by all rows: assignViews overwrites them with the views of whichever
     * row getView is binding at the moment.
     */
    private LinearLayout linItemActivityDetailsComnentRight;
    private RoundedImageView imgItemActivityDetailsCommnentHeadIcon;
    private TextView txtItemActivityDetailsCommnentNickName;
    private ImageView imgItemActivityDetailsCommnentIscomment;
    private TextView txtItemActivityDetailsCommnentCommentCount;
    private TextView txtItemActivityDetailsCommnentTime;
    private TextView txtItemActivityDetailsCommnentMsg;
    private GridView gridItemActivityDetailsCommentPhotoList;
    private View viewItemActivityDetailsDivider;
    private SudokuLayout sudo_item_act_details_comment;//图片布局


    private ImageView imgItemActivityDetailsCommentSex;
    private TextView tvItemActivityDetailsCommentAge;




    /**
     * getView loads the avatar only while this is true. notifyView clears it just before
     * notifyDataSetChanged and sets it back right after.
     */
    private boolean isLoadImage = true;//解决头像刷新问题

    /**
     * Sent as the first argument of every like request. It stays null until setNoteId is called.
     */
    private String noteId;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old text, images, visibility and listeners, so every part of
        // the row is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_details_comment, null);
        }

        assignViews(convertView);

        final CircleDetailsCommentEO entity = getDatasource().get(position);

        // Any sex code that maps to neither Female nor Male gets the unknown-gender icon.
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

        tvItemActivityDetailsCommentAge.setText(entity.getVisibleAge());


        // Only the first row hides its divider, so no line is drawn above the top comment.
        viewItemActivityDetailsDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        StringBuilder msgStr = new StringBuilder();
        // Reply and content are HTML-encoded before they go inside the font tags, so markup typed
        // by users shows as text. A reply of "a<b" becomes "a&lt;b". An empty reply adds no
        // prefix, and a null content renders as "null".
        msgStr.append(StringUtils.isEmpty(entity.reply) ? "" : "<font color='#B4B4B4'>" + "回复 @ " + TextUtils.htmlEncode(entity.reply) + "   " + "</font>")
                .append("<font color='#3e3a39'>" + TextUtils.htmlEncode(String.valueOf(entity.content)) + "</font>");
        txtItemActivityDetailsCommnentMsg.setText(Html.fromHtml(msgStr.toString()));

        txtItemActivityDetailsCommnentNickName.setText(entity.name);

        // A null count counts as 0. The text is blank for 0 or less, so 0 likes shows nothing and
        // 3 likes shows "3".
        long pointNum = ObjectUtils.defaultIfNull(entity.point_number, 0L);
        txtItemActivityDetailsCommnentCommentCount.setText(pointNum > 0 ? pointNum + "" : "");

        txtItemActivityDetailsCommnentTime.setText(DateUtils.createTimeFormate(entity.time));

        // When the flag is false the avatar is not reloaded, and the image view keeps the picture
        // it already has.
        if (isLoadImage) {
            Glide.with(context).load(entity.logo).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgItemActivityDetailsCommnentHeadIcon);
        }


        // Only HasPraise gets the checked icon and its count colour. Every other state code falls
        // to the unchecked icon and grey count.
        switch (PraiseState.getAppType(entity.whetherPoint)) {
            case HasPraise:

                imgItemActivityDetailsCommnentIscomment.setImageResource(R.mipmap.details_check);
                txtItemActivityDetailsCommnentCommentCount.setTextColor(context.getResources().getColor(R.color.color_ff4343));
                break;
            case NonePraise:
            default:
                imgItemActivityDetailsCommnentIscomment.setImageResource(R.mipmap.details_note_praise_unchecked);
                txtItemActivityDetailsCommnentCommentCount.setTextColor(context.getResources().getColor(R.color.color_CACACA));
                break;
        }

        linItemActivityDetailsComnentRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read from the datasource at tap time by the captured position.
                // Example: HasPraise with 5 likes becomes NonePraise with 4, and NonePraise with 5
                // becomes HasPraise with 6.
                switch (PraiseState.getAppType(getDatasource().get(position).whetherPoint)) {
                    case HasPraise:
                        getDatasource().get(position).whetherPoint = PraiseState.NonePraise.getCode();
                        getDatasource().get(position).point_number--;
                        break;
                    case NonePraise:
                    default:
                        getDatasource().get(position).whetherPoint = PraiseState.HasPraise.getCode();
                        getDatasource().get(position).point_number++;
                        break;
                }

                // The row is redrawn from the local change before the request starts, so the icon
                // and count update without waiting for the server.
                notifyView();

                AsyncTaskUtils.doAsync(null, new AsyncTaskUtils.Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // Sends the state just set by this tap, not the old one, together with the
                        // comment's id.
                        return new HStickAction().praiseNote(noteId, getDatasource().get(position).whetherPoint, getDatasource().get(position).id);
                    }
                }, null);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mulitItemClickListener != null) {
                    mulitItemClickListener.onItemViewClick(v, position);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mulitItemClickListener != null) {
                    mulitItemClickListener.onLongClick(v, position);
                }
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });

        imgItemActivityDetailsCommnentHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e(TAG, "点击用户头像，访问个人中心" + new Gson().toJson(getDatasource().get(position)));
                if (mulitItemClickListener != null) {
                    mulitItemClickListener.onHeadIconClick(position);
                }
            }
        });

        // The grid is hidden when the image list is empty, so a recycled row does not show another
        // comment's photos. When it has images, the grid gets a new PhotoBrowserAdapter with four
        // columns on every bind.
        if (ListUtils.isNotEmpty(entity.image)) {
            gridItemActivityDetailsCommentPhotoList.setVisibility(View.VISIBLE);
            gridItemActivityDetailsCommentPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int clickPosition, long id) {
                    if (mulitItemClickListener != null) {
                        // Passes both the comment row's position and the tapped photo's index
                        // within entity.image.
                        mulitItemClickListener.onPhotoItemClick(position, parent, view, clickPosition, id);
                    }
                }
            });
            PhotoBrowserAdapter commentAdapter = new PhotoBrowserAdapter(R.layout.item_item_activity_details_comment_photo);
            gridItemActivityDetailsCommentPhotoList.setAdapter(commentAdapter);
            gridItemActivityDetailsCommentPhotoList.setNumColumns(4);
            commentAdapter.setDatasource(entity.image);
        } else {
            gridItemActivityDetailsCommentPhotoList.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 解决Glide刷新闪屏问题
     */
    private void notifyView() {
        isLoadImage = false;
        notifyDataSetChanged();
        isLoadImage = true;
    }

    /**
     * Looks up each child view by id inside the given row. It must run before getView touches any
     * view field.
     */
    private void assignViews(View convertView) {
        imgItemActivityDetailsCommnentHeadIcon = (RoundedImageView) ViewHolder.get(convertView,
                R.id.img_item_activity_details_commnent_head_icon);
        imgItemActivityDetailsCommnentIscomment = (ImageView) ViewHolder.get(convertView,
                R.id.img_item_activity_details_commnent_iscommnet);
        txtItemActivityDetailsCommnentCommentCount = (TextView) ViewHolder.get(convertView,
                R.id.txt_item_activity_details_commnent_comment_count);
        txtItemActivityDetailsCommnentNickName = (TextView) ViewHolder.get(convertView,
                R.id.txt_item_activity_details_comment_nick_name);
        txtItemActivityDetailsCommnentTime = (TextView) ViewHolder.get(convertView,
                R.id.txt_item_activity_details_comment_time);
        txtItemActivityDetailsCommnentMsg = (TextView) ViewHolder.get(convertView,
                R.id.txt_item_activity_details_comment_msg);
        gridItemActivityDetailsCommentPhotoList = (GridView) ViewHolder.get(convertView,
                R.id.grid_item_activity_details_comment_photo_list);
        linItemActivityDetailsComnentRight = (LinearLayout) ViewHolder.get(convertView,
                R.id.lin_item_activity_details_comnent_right);

        viewItemActivityDetailsDivider = (View) ViewHolder.get(convertView,
                R.id.view_item_activity_details_divider);

        sudo_item_act_details_comment = (SudokuLayout) ViewHolder.get(convertView,
                R.id.sudo_item_act_details_comment);


        imgItemActivityDetailsCommentSex = (ImageView) ViewHolder.get(convertView,
                R.id.imgItemActivityDetailsCommentSex);

        tvItemActivityDetailsCommentAge = (TextView) ViewHolder.get(convertView,
                R.id.tvItemActivityDetailsCommentAge);
    }

    /**
     * May be null. Every forwarding listener checks it, so taps are simply dropped when it is not
     * set.
     */
    private CircleDetailCommentMulitItemClickListener mulitItemClickListener;

    public interface CircleDetailCommentMulitItemClickListener {

        /**
         * ItemView点击事件
         * @param view
         * @param position
         */
        void onItemViewClick(View view, int position);

        /**
         * 内部Item图片点击监听
         *
         * @param curItemPosition
         * @param parent
         * @param view
         * @param clickPosition
         * @param id
         */
        void onPhotoItemClick(int curItemPosition, AdapterView<?> parent, View view, int clickPosition, long id);

        void onHeadIconClick(int position);

        void onLongClick(View view, int position);
    }

    public void setCircleDetailCommentMulitItemClickListener(CircleDetailCommentMulitItemClickListener mulitItemClickListener) {
        this.mulitItemClickListener = mulitItemClickListener;
    }
}
