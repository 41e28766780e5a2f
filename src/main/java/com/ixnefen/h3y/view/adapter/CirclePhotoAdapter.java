/*
 * Shows a list of image URLs as item_circle_photo rows, loading each into a RatioImageView with
 * Glide and marking URLs that end in .gif. Glide is tied to the Fragment if one was given,
 * otherwise to the Activity, following the constructor that built the adapter.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RatioImageView;

/**
 *帖子图片适配器
 */
public class CirclePhotoAdapter extends AbsBaseAdapter<String>{

    private Fragment mFragment;
    private Activity mActivity;

    /**
     * Point at the current row's views; assignViews resets them on every getView call before they
     * are used.
     */
    private ImageView mGifIv;
    private RatioImageView mContentRiv;

    public CirclePhotoAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public CirclePhotoAdapter(Fragment fragment) {
        this.mFragment = fragment;
    }

    private void assignViews(View convertView) {
        mContentRiv = ViewHolder.get(convertView,R.id.riv_item_circle_photo);
        mGifIv = ViewHolder.get(convertView,R.id.iv_item_circle_gif);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_photo, parent, false);
        }
        assignViews(convertView);

        // With neither a Fragment nor an Activity set, no image is loaded, but the GIF marker
        // below is still updated.
        if(null != mFragment){
            Glide.with(mFragment).load(getDatasource().get(position))
                    .dontAnimate().placeholder(R.drawable.bg_default)
                    .into(mContentRiv);
        }else if(null != mActivity){
            Glide.with(mActivity).load(getDatasource().get(position))
                    .dontAnimate().placeholder(R.drawable.bg_default)
                    .into(mContentRiv);
        }

        // The .gif check is case-sensitive. It is made on every bind, in both directions, so a
        // recycled row never keeps a marker from its earlier item.
        if(getDatasource().get(position).endsWith(".gif")){
            mGifIv.setVisibility(View.VISIBLE);
        }else {
            mGifIv.setVisibility(View.GONE);
        }

        return convertView;
    }
}
