/*
 * Adapter that fills a grid or list of a circle's photos, one CircleDetailsFaceEO per row, by
 * inflating a row layout and loading that item's logo URL into its img_item view with Glide. The
 * two removal methods change the base adapter's shared data source and then ask the list to
 * redraw.
 */
package com.ixnefen.h3y.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.db.eo.CircleDetailsFaceEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

/**
 * 用于查看圈子相册
 */
public class CirclePhotoBrowserAdapter extends AbsBaseAdapter<CircleDetailsFaceEO>{

	/**
	 * Layout resource id used to inflate every row, so the row layout is chosen by the caller.
	 */
	private int parentId = 0;
	private Drawable defaultDrawable;

	/**
	 * parentId must be a layout id that contains a view with id img_item, because getView casts
	 * that view to ImageView.
	 */
	public CirclePhotoBrowserAdapter(int parentId){
		this.parentId = parentId;
	}
	
	/**
	 * 设置默认图片
	 * @param defaultDrawable
	 */
	public void setDefaultImageDrable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	/**
	 * 移除传入的对象，并且刷新数据源
	 * @param entity
	 */
	public void removeEntity(CircleDetailsFaceEO entity){
		if (null != entity){
            getDatasource().remove(entity);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据position查询对应的对象，并且移除该对象，重新设置数据源
	 */
	public void removeEntityBaseOnPosition(int position){
		// Looks up the item and delegates to removeEntity, so the same notify happens; position
		// must be a valid index into the data source.
		removeEntity(getDatasource().get(position));
	}
	

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(parentId, parent, false);
        }
        ImageView imgItem = (ImageView) convertView.findViewById(R.id.img_item);
        // Only applied when a default was given; without one, a recycled row keeps its old image
        // until Glide sets the placeholder.
        if (null != defaultDrawable){
        	imgItem.setImageDrawable(defaultDrawable);
        }
        Glide.with(context).load(getDatasource().get(position).getLogo()).dontAnimate().placeholder(R.drawable.ic_default_image_load).into(imgItem);

        return convertView;
    }
	
}
