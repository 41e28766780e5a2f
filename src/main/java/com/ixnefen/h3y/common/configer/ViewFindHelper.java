/*
 * Caches child views of one parent view by id, so later requests for a found id read the
 * SparseArray instead of calling findViewById again.
 */
package com.ixnefen.h3y.common.configer;

import android.util.SparseArray;
import android.view.View;

public class ViewFindHelper {

    private View                parentView;
    private SparseArray<View>   mViewMap = new SparseArray<View>();

    public ViewFindHelper(View parentView) {
        this.parentView = parentView;
    }

    public <T extends View> T generateView(int viewId) {
        View targetView = mViewMap.get(viewId);
        if (targetView == null) {
            targetView = parentView.findViewById(viewId);
            mViewMap.put(viewId, targetView);
        }

        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) targetView;
    }
}
