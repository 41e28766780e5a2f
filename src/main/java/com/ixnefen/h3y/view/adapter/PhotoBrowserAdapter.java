/*
 * Binds a list of images to an adapter view. Each row is inflated from the layout id passed to the
 * constructor, and its img_item view gets the optional default drawable first. Glide then loads a
 * URL taken from the entry, which is either a String or the LOGO field of a WormUserDTO. Entries
 * can be removed by value or by position, and each removal triggers a redraw. Any other entry type
 * makes getView throw.
 */
package com.ixnefen.h3y.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.web.dto.WormUserDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

/**
 * 图片浏览适配器
 *
 * @param <T> ImageView or ImageView subClass
 */
public class PhotoBrowserAdapter<T extends ImageView> extends AbsBaseAdapter {

    /**
     * Layout resource inflated for every row; it must contain a view with id img_item or the bind
     * step fails.
     */
    private int parentId;
    /**
     * Stays null until setDefaultImageDrable is called, and then no default image is applied.
     */
    private Drawable defaultDrawable;

    public PhotoBrowserAdapter(int parentId) {
        this.parentId = parentId;
    }

    /**
     * 设置默认加载图片
     */
    public void setDefaultImageDrable(Drawable drawable) {
        this.defaultDrawable = drawable;
    }

    /**
     * A null entity is ignored and no redraw happens; otherwise the entity is removed from the
     * data source and the host view is told to refresh.
     */
    public void removeEntity(Object entity) {
        if (entity != null) {
            getDatasource().remove(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * The position must be within the data source range; the entry found there is then removed by
     * value through removeEntity.
     */
    public void removeEntityBaseOnPosition(int entityPosition) {
        removeEntity(getDatasource().get(entityPosition));
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every bind, including a JSON serialization of the whole entry.
        L.e(TAG, "数据量：" + getDatasource().size() + ",加载图片索引下标：" + position + ",具体数据：" + new Gson().toJson(getDatasource().get(position)));
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(parentId, parent, false);
        }
        // The view is looked up on every bind because no holder is cached on the row.
        ImageView imgItem = (ImageView) convertView.findViewById(R.id.img_item);
        if (defaultDrawable != null) {
            imgItem.setImageDrawable(defaultDrawable);
        }
        String imgUrl = null;
        // The entry type decides where the URL comes from: the String itself, or the LOGO field of
        // a WormUserDTO.
        if (getDatasource().get(position) instanceof String) {
            imgUrl = (String) getDatasource().get(position);
        } else if (getDatasource().get(position) instanceof WormUserDTO) {
            imgUrl = ((WormUserDTO) getDatasource().get(position)).getLOGO();
        } else {
            throw new IllegalArgumentException("Type is unknown");
        }
        Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.ic_default_image_load).into(imgItem);
        return convertView;
    }
}
