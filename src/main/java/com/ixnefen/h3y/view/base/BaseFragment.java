/*
 * Gives fragments a fixed view setup. onCreateView subscribes to the default EventBus, builds the
 * view through initView, then runs loadSkin, addListener and loadData; onDestroyView drops the
 * subscription again. A SkinChangeEvent posted on the bus reapplies the skin through loadSkin on
 * the main thread. The async helpers pass straight through to AsyncTaskUtils.
 */
package com.ixnefen.h3y.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnefen.h3y.core.event.SkinChangeEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.CallEarliest;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callable;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callback;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.ProgressCallable;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {
    private View mFragmentView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering on each view creation pairs with the unregister in onDestroyView, so a
        // fragment whose view is rebuilt is registered only once at a time.
        EventBus.getDefault().register(this);
        // The previous root view is passed in, which is null on the first call. The default
        // initView returns null, so a subclass must override it to show anything.
        mFragmentView = initView(mFragmentView, inflater);
        loadSkin();
        addListener();
        loadData();
        return mFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to this method by its name on the main thread, so loadSkin can update
     * views here.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        loadSkin();
    }

    protected void loadSkin() {

    }

    protected View initView(View rootView, LayoutInflater inflater) {
        return null;
    }

    protected void loadData() {

    }

    protected void addListener() {

    }

    public <T> void doAsync(final CallEarliest<T> pCallEarliest, final Callable<T> pCallable, final Callback<T> pCallback) {
        // The task returned by AsyncTaskUtils is not kept, so unlike the activity version, nothing
        // here cancels it when the view goes away.
        AsyncTaskUtils.doAsync(pCallEarliest, pCallable, pCallback);
    }

    /**
     * Runs the task while showing a progress dialog with the given style, title and message.
     */
    public <T> void doProgressAsync(final Context pContext, final int styleID, final String pTitleRes, final String pMessageRes,
                                    final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        // Dialog handling and task tracking are left entirely to AsyncTaskUtils; this fragment
        // keeps no reference to the dialog or task.
        AsyncTaskUtils.doProgressAsync(pContext, styleID, pTitleRes, pMessageRes,
                pCallEarliest, pCallable, pCallback);
    }

    /**
     * Same as above, with title and message given by their resource ids.
     */
    public <T> void doProgressAsync(final Context pContext, final int styleID, final int pTitleResID, final int pMessageResID,
                                    final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        // The resource ids are handed on unresolved, so AsyncTaskUtils looks the strings up
        // through pContext.
        AsyncTaskUtils.doProgressAsync(pContext, styleID, pTitleResID, pMessageResID,
                pCallEarliest, pCallable, pCallback);
    }
}
