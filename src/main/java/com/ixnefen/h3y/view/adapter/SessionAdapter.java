/*
 * Shows chat messages as left or right bubbles, depending on whether the sender is the signed-in
 * account, and plays audio messages through the shared AudioCore player. getItemViewType picks the
 * layout so that recycled rows keep the correct side. opreateItemView fills either the text or the
 * audio controls, then the sender name and time. changeAudioState switches a row between a running
 * play animation with playback and a static idle icon. Rows that start playing are recorded in
 * viewHolderList, so a later click can first reset them all to idle.
 */
package com.ixnefen.h3y.view.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.core.audio.AudioCore;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * SessionAdapter
 */
public class SessionAdapter extends AbsBaseAdapter<MsgEO> {

    /**
     * Holds the holder of the row bound most recently; it is reassigned on each getView call.
     */
    ViewHolder viewHolder = null;

    /**
     * 列表项集
     */
    private List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();

    @Override
    public int getItemViewType(int position) {
        // Returns 1 when the sender's fromName equals the signed-in account (the right-hand
        // layout) and 0 otherwise; the same comparison picks the animation side in
        // changeAudioState.
        return AuthCore.getAuthCore().getAuthinfo().getUser().getAccount().equals(getDatasource().get(position).getFromName()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType so the list recycles each layout
        // only into rows of the same type.
        return 2;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(getItemViewType(position) == 0 ? R.layout.item_activity_session_left : R.layout.item_activity_session_right, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        opreateItemView(viewHolder, getDatasource().get(position));
        return convertView;
    }


    class ViewHolder {
        private TextView txtActivitySessionMsg, txtActivitySessionNick, txtActivitySessionTime;
        private LinearLayout linItemActivitySession;
        private ImageView imgItemActivitySessionPlayConteol;
        private LinearLayout linActivitySessionAudio;
        private TextView txtItemActivitySessionDuration;
        /**
         * True while this row shows the play animation; a click reads it to choose between
         * stopping and starting.
         */
        private boolean isPlaying = false;
        /**
         * Set only for audio messages, so the reset loop in the click handler can pass each
         * recorded holder its own message.
         */
        private MsgEO msgEntity;

        ViewHolder(View convertView) {
            txtActivitySessionMsg = (TextView) convertView.findViewById(R.id.txt_activity_session_msg);
            txtActivitySessionNick = (TextView) convertView.findViewById(R.id.txt_activity_session_nick);
            txtActivitySessionTime = (TextView) convertView.findViewById(R.id.txt_activity_session_time);
            linItemActivitySession = (LinearLayout) convertView.findViewById(R.id.lin_item_activity_session);
            imgItemActivitySessionPlayConteol = (ImageView) convertView.findViewById(R.id.img_item_activity_session_play_conteol);
            txtItemActivitySessionDuration = (TextView) convertView.findViewById(R.id.txt_item_activity_session_duration);
        }
    }


    private void opreateItemView(final ViewHolder holder, final MsgEO entity) {
        switch (MsgType.getMsgType(entity.getMsgType())) {
            case Audio:
                // The message is stored on the holder so that clicks on other rows can reset this
                // one to its idle icon.
                holder.msgEntity = entity;
                // The duration is shown with a double-quote suffix; a value of 5 shows as 5''.
                holder.txtItemActivitySessionDuration.setText(entity.getAudioDuration() + "''");
                holder.txtItemActivitySessionDuration.setVisibility(View.VISIBLE);
                holder.imgItemActivitySessionPlayConteol.setVisibility(View.VISIBLE);
                holder.txtActivitySessionMsg.setVisibility(View.GONE);
                // Each bind shows the idle icon, whatever the recycled view showed before.
                changeAudioState(holder, false, entity);
                holder.imgItemActivitySessionPlayConteol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is read before the loop because the loop sets isPlaying to false on
                        // every recorded holder, which can include this one.
                        boolean wasPlaying = holder.isPlaying;
                        int viewHolderCount = viewHolderList.size();
                        for (int index = 0; index < viewHolderCount; index++) {
                            changeAudioState(viewHolderList.get(index), false, viewHolderList.get(index).msgEntity);
                        }
                        // A click on the playing row stops playback and leaves it idle; a click on
                        // any other row resets the others and starts this message.
                        if (wasPlaying) {
                            AudioCore.getInstance().stop();
                        }
                        changeAudioState(holder, !wasPlaying, entity);
                    }
                });
                break;
            default:
                // A null message body is shown as an empty string.
                holder.txtActivitySessionMsg.setText(ObjectUtils.defaultIfNull(entity.getContent(), ""));
                holder.txtItemActivitySessionDuration.setVisibility(View.GONE);
                holder.imgItemActivitySessionPlayConteol.setVisibility(View.GONE);
                holder.txtActivitySessionMsg.setVisibility(View.VISIBLE);
                break;
        }

        holder.txtActivitySessionNick.setText(ObjectUtils.defaultIfNull(getShowName(entity), ""));
        // The time is formatted as hours, minutes and seconds; a missing createTime falls back to
        // the current time.
        holder.txtActivitySessionTime.setText(new SimpleDateFormat("HH:mm:ss").format(ObjectUtils.defaultIfNull(entity.getCreateTime(), System.currentTimeMillis())));
    }


    private String getShowName(MsgEO entity) {
        // Uses the remark first, then the nickname, then the raw fromName, treating null or empty
        // as missing; for example, an empty remark with nick Amy shows Amy.
        return !StringUtils.isEmpty(entity.getFromRemark()) ? entity.getFromRemark() : !StringUtils.isEmpty(entity.getFromNick()) ? entity.getFromNick() : entity.getFromName();
    }


    @SuppressWarnings("deprecation")
    private synchronized void changeAudioState(final ViewHolder holder, boolean isPlay, final MsgEO entity) {
        holder.isPlaying = isPlay;
        if (isPlay) {
            // The holder is added each time playback starts, so the same holder can appear in the
            // list more than once.
            viewHolderList.add(holder);
            if (AuthCore.getAuthCore().getAuthinfo().getUser().getAccount().equals(entity.getFromName())) {
                holder.imgItemActivitySessionPlayConteol.setImageResource(R.drawable.anim_audio_play_right);
            } else {
                holder.imgItemActivitySessionPlayConteol.setImageResource(R.drawable.anim_audio_play_left);
            }
            // The cast requires the play resources set just above to be animation drawables.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgItemActivitySessionPlayConteol.getDrawable();
            animationDrawable.start();
            AudioCore.getInstance().play(entity.getFilePath(), new AudioCore.OnAudioCallBack() {
                @Override
                public void playCompletion() {
                    // When playback finishes, the row returns to its idle icon and isPlaying is
                    // cleared.
                    changeAudioState(holder, false, entity);
                }

                @Override
                public void durationGeted(long duration) {

                }
            });
        } else {
            // The idle frame matches the bubble side: right for the signed-in account's own
            // messages, left for all others.
            if (AuthCore.getAuthCore().getAuthinfo().getUser().getAccount().equals(entity.getFromName())) {
                holder.imgItemActivitySessionPlayConteol.setImageResource(R.mipmap.audio_play_right_03);
            } else {
                holder.imgItemActivitySessionPlayConteol.setImageResource(R.mipmap.audio_play_left_03);
            }
        }
    }
}
