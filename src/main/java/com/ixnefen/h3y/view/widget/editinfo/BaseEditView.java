/*
 * Abstract base for profile edit panels. On construction it inflates the subclass layout into
 * itself, then calls the subclass hooks in a fixed order: find child views, attach listeners, fill
 * in data. Subclasses look up their children through a per-instance id cache. They signal that the
 * user is leaving the editor through an optional ExitOperateListener that the host sets.
 */
package com.ixnefen.h3y.view.widget.editinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnefen.h3y.view.widget.CommTopBar;

/**
 * Desc 个人信息修改基类
 */
public abstract class BaseEditView extends FrameLayout {
    //用来缓存view
    private SparseArray<View> mViewMap = new SparseArray<View>();
    /**
     * 退出编辑的对外回调
     */
    protected ExitOperateListener exitOperateListener;

    public BaseEditView(Context context) {
        super(context);
        initView(context);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from the superclass constructor, so every hook runs before any subclass constructor
     * body or subclass field initializer. A subclass field set in analyzeView must therefore have
     * no initializer, or that initializer would overwrite the value afterwards.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        analyzeView();

        addListener();

        loadData();
    }

    /**
     * 去除很多不必要的findviewbyid时间
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T generateView(int id) {
        // Only the first lookup per id hits the view tree. An id that is not found stores null, so
        // the next call searches again.
        View v = mViewMap.get(id);
        if (v == null) {
            v = findViewById(id);
            mViewMap.put(id, v);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) v;
    }

    /**
     * 获取布局资源id
     */
    abstract int getLayoutId();

    /**
     * 获取编辑框顶部工具栏
     */
    abstract public CommTopBar getComTopBar();

    /**
     * 解析视图子组件
     */
    abstract void analyzeView();

    /**
     * 添加相关监听器
     */
    abstract void addListener();

    /**
     * 初始化界面数据
     */
    abstract void loadData();

    /**
     * 退出编辑的操作回调
     */
    public interface ExitOperateListener {
        public void callBack();
    }

    /**
     * 设置编辑子类退出编辑的回调
     */
    public void setExitOperateListener(ExitOperateListener exitOperateListener) {
        this.exitOperateListener = exitOperateListener;
    }
}
