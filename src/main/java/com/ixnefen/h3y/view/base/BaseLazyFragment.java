package com.ixnefen.h3y.view.base;

import android.os.Bundle;

/**
 * A BaseFragment whose data loading follows the page's visibility in a ViewPager
 * (setUserVisibleHint): onFirstUserVisible the first time the page shows with its views made,
 * onUserVisible each later time it shows, onUserInvisible each time a shown page is left.
 * A view made again after onDestroyView starts over with onFirstUserVisible.
 */
public class BaseLazyFragment extends BaseFragment {

    // 视图已创建
    private boolean isPrepared;
    // 当前视图还未向子类报告过可见
    private boolean isFirstVisible = true;
    // 已向子类报告为可见, 还未报告不可见
    private boolean isShown;

    /**
     * The hint can arrive before the view exists (a pager sets it before adding the page), so a
     * page that is already the current one is reported here, once its views are made.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        isFirstVisible = true;
        isShown = false;
        super.onDestroyView();
    }

    private void dispatchVisible() {
        if (isShown) {
            return;
        }
        isShown = true;
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    private void dispatchInvisible() {
        // 只有显示过的页面离开时才通知, 未显示过的页面收到的 false 提示不算离开
        if (!isShown) {
            return;
        }
        isShown = false;
        onUserInvisible();
    }

    /**
     * 第一次可见: 首次加载数据
     */
    protected void onFirstUserVisible() {
    }

    /**
     * 再次可见
     */
    protected void onUserVisible() {
    }

    /**
     * 不可见 (离开已显示的页面)
     */
    protected void onUserInvisible() {
    }
}
