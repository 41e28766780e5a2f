package com.ixnefen.h3y.view.adapter.viewhold;

import android.util.SparseArray;
import android.view.View;

/**
 * findViewById with a cache kept in the root view's tag, so a recycled item view looks each id up
 * only once.
 */
public class ViewHolder {

    private ViewHolder() {
    }

    /**
     * Returns the view with the given id inside view (or view itself when it has that id). When the
     * root's tag already holds something else (an adapter's own holder), the lookup is done without
     * the cache and the tag is left as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        Object tag = view.getTag();
        if (tag == null) {
            tag = new SparseArray<View>();
            view.setTag(tag);
        } else if (!(tag instanceof SparseArray)) {
            return (T) view.findViewById(id);
        }
        SparseArray<View> viewHolder = (SparseArray<View>) tag;
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // 未找到的 id 不缓存, 以免 view 之后才加入时仍取到 null
            if (childView != null) {
                viewHolder.put(id, childView);
            }
        }
        return (T) childView;
    }
}
