/*
 * Adapter for the right-hand category list: each row shows a CCircleClassficationDTO's image with
 * a gray tint, its name, member and post counts, and a join button that is shown only while the
 * item's focus equals CircleStatus.NotJoin. Tapping the button runs joinCircle, which checks the
 * network and then uses an AsyncTask to send the join request off the UI thread behind a loading
 * dialog. On success it hides that row's button, marks the item with a new focus code so later
 * binds keep it hidden, and posts a JoinCircleEvent carrying the current type and the item. The
 * row's views are held in shared fields that are reassigned on each bind.
 */
package com.ixnefen.h3y.view.adapter;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.CircleStatus;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.JoinCircleEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.data.web.models.response.JoinClassficationRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

public class ClassficationRightAdapter extends AbsBaseAdapter<CCircleClassficationDTO> {
	
	private static final String SKIN_ICON_JOIN= "selector_tieba_join";
	/** 标题 */
	private TextView mTitleTv;
	/** 背景图 */
	private RoundedImageView mGroundRiv;
	/** 参与者人数 */
    private TextView mMemberCount;
    /** 贴文数量 */
    private TextView mPostsCount;
    /** 加入 */
    private ImageView mJoinIv;
    /**
     * Only passed along in JoinCircleEvent; it stays null unless the three-argument constructor is
     * used.
     */
    private CircleTypeDTO mCurrType;
    private Fragment mFragment;
	private HStickAction mCircleAction = new HStickAction();// 加入圈子行为对象
	private DialogLoading mLoading;// 加入圈子网络访问加载
	
	/**
	 * With this or the one-argument constructor, mCurrType remains null; with this one, mFragment
	 * must be set through setContext before getView, since Glide is started from it.
	 */
	public ClassficationRightAdapter(){}
	public ClassficationRightAdapter(Fragment fragment){
		mFragment = fragment;
	}
	public ClassficationRightAdapter(Fragment fragment, CircleTypeDTO currType){
		mCurrType = currType;
		mFragment = fragment;
	}
	public void setContext(Fragment fragment){
		mFragment = fragment;
	}
	
	private void assignViews(View convertView) {
		mGroundRiv = ViewHolder.get(convertView, R.id.riv_item_classfication_right_ground);
		mTitleTv = ViewHolder.get(convertView, R.id.tv_item_right_title);
		mMemberCount = ViewHolder.get(convertView, R.id.tv_item_right_member_count);
		mPostsCount = ViewHolder.get(convertView, R.id.tv_item_right_posts_count);
		mJoinIv = ViewHolder.get(convertView, R.id.iv_item_right_join);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_classfication_right, parent, false);
		}
		assignViews(convertView);
		// Must follow assignViews because it writes the join icon into the mJoinIv field just
		// reassigned for this row.
		loadSkin();
		final CCircleClassficationDTO mCurDto = getDatasource().get(position);// 当前数据源中的对象
		// 背景图
		Glide.with(mFragment).load(mCurDto.getImage()).into(mGroundRiv);
		// MULTIPLY combines each pixel with the gray color, so the background image is drawn
		// darker.
		mGroundRiv.setColorFilter(UIUtils.getColor(R.color.color_ACACAC), PorterDuff.Mode.MULTIPLY);// 先做灰色调处理
		// 标题
		mTitleTv.setText(mCurDto.getName());
		// 入驻人数
		mMemberCount.setText(String.valueOf(mCurDto.getActor()));
		// 贴文数量
		mPostsCount.setText(String.valueOf(mCurDto.getNumber()));
		// mJoinIv is a field overwritten on every bind, so the click listener captures this local
		// copy to hide the button of the row it was created for.
		final ImageView mFinalJoin = mJoinIv; // 内部类调用，设置GONE时使用
		// A recycled row keeps its old listener when the button is hidden, but a GONE view
		// receives no clicks.
		if (CircleStatus.NotJoin.getCode() == mCurDto.getFocus()){// 可以加入
			mJoinIv.setVisibility(View.VISIBLE);
			mJoinIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					joinCircle(mCurDto, mFinalJoin);
				}
			});
		}else{
			mJoinIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void loadSkin() {
		SkinResEO mJoinRes = ResourceManager.getInstance().getResThrowException(SKIN_ICON_JOIN, "drawable");
		mJoinIv.setImageDrawable(mJoinRes.getRes().getDrawable(mJoinRes.getResId()));
	}
	
	/**
	 * 加入圈子
	 * @param currCircle 当前要加入的圈子，加入在线程成功执行后会把该类信息发送到EventBus
	 * @param joinIv 加入按钮，用于在加入成功后进行按钮隐藏
	 */
	private void joinCircle(final CCircleClassficationDTO currCircle, final ImageView joinIv){
		// Without a connection no task is started and only a no-network toast is shown.
		if (NetUtils.isConnected(context)){
			AsyncTask<Void, Void, JoinClassficationRes> mAsync = new AsyncTask<Void, Void, JoinClassficationRes>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Runs on the UI thread before the request; any exception while showing the
					// dialog is only printed so the request still goes ahead.
					try{
						mLoading = new DialogLoading(context);
						mLoading.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				protected JoinClassficationRes doInBackground(Void... params) {
					// Stays null if the request throws, and the null result is then handed to
					// HttpUtils.verifyRes.
					JoinClassficationRes res = null;
					try{
						res = mCircleAction.joinClassfication(currCircle.getId());
					}catch(Exception e){
						e.printStackTrace();
					}
					return res;
				}

				@Override
				protected void onPostExecute(final JoinClassficationRes result) {
					try{
						// The dialog is closed before the result is checked; the whole block is
						// wrapped so an exception here or in a callback is printed instead of
						// escaping onPostExecute.
						mLoading.dismiss();
						HttpUtils.verifyRes(result, new HttpUtils.ResponseCallback() {
							@Override
							public void doHttpSuccess() {
								com.ixnefen.h3y.common.utils.T.showShort(R.string.join_circle_success);
								joinIv.setVisibility(View.GONE);
								// Moves the item out of the NotJoin state, so the next time this
								// row is bound getView hides the button again instead of showing
								// it.
								currCircle.setFocus(CircleStatus.NotRegistration.getCode());
								EventBus.getDefault().post(new JoinCircleEvent(mCurrType, currCircle));
							}
							
							@Override
							public void doHttpFailed() {
								com.ixnefen.h3y.common.utils.T.showShort(String.format(UIUtils.getString(R.string.request_failed), result.getCode()));
							}
							
							@Override
							public void doHttpError() {
								com.ixnefen.h3y.common.utils.T.showShort(R.string.request_error);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			// The cast makes null the varargs array itself, since doInBackground ignores its
			// parameters.
			mAsync.execute((Void[]) null);
		}else{
			com.ixnefen.h3y.common.utils.T.showShort(R.string.no_net);
		}
	}

}
