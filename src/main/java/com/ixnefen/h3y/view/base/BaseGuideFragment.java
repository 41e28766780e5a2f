package com.ixnefen.h3y.view.base;

/**
 * 新功能引导界面基类，继承自{@link BaseFragment}
 */
public class BaseGuideFragment extends BaseFragment{
    /**
     * 默认不做任何处理，由子类实现
     */
    public void showGuide() {
    }
}
