/*
 * Hosts a two-part page inside a vertical scroll: a top menu and a content area, each sized to the
 * screen height. The view rests either fully on the menu (scrollY 0) or fully on the content
 * (scrollY equal to menuHeight). The first measure pass finds both parts inside the single
 * LinearLayout child, and the first layout scrolls down to the content. Each released drag snaps
 * to one of the two ends or back to where it started. A listener hears the pull fraction on every
 * scroll change and the outcome of each gesture.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;

/**
 * 下拉分离的ScrollView
 */
@SuppressWarnings("HardCodedStringLiteral")
public class PullDownScrollView extends ScrollView {

    // 日志标签
    private static final String TAG = PullDownScrollView.class.getSimpleName();

    // 是否已经只是测量过
    private boolean hasMeasured = false;

    // 控件的布局参数
    private ViewGroup topMenu;

    private ViewGroup content;

    // 记录按下时的scrollY
    private int rawScrollY = -1;

    // 屏幕高
    private int screenHeight;

    // 菜单显示出来的高度
    private int menuHeight;

    // 速率
    private VelocityTracker vTracker = null;

    // 是否touch事件已开始
    private boolean isHasTouchDown = false;

    public PullDownScrollView(Context context) {
        super(context);
        init(context);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 是否允许滚动
    private boolean canScroll = true;

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 初始化动作（获取屏幕高度）
     *
     * @param context
     */
    private void init(Context context) {
        // Requires an Activity context; any other Context throws ClassCastException here. The
        // display height fixes the heights of both parts before the first measure.
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only until the first changed layout sets hasMeasured, so later passes keep the
        // heights set here. The child must be a LinearLayout whose first two children are
        // ViewGroups, or a cast or null error follows.
        if (!hasMeasured) {
            // 获取线性布局
            LinearLayout wrapper = (LinearLayout) this.getChildAt(0);
            // 获取线性布局的顶部菜单
            topMenu = (ViewGroup) wrapper.getChildAt(0);
            // 获取线性布局的下方内容
            content = (ViewGroup) wrapper.getChildAt(1);

            // 菜单和内容的高度都设为屏幕高度
            menuHeight = screenHeight;
            topMenu.getLayoutParams().height = menuHeight;
            content.getLayoutParams().height = screenHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a layout that changed the bounds scrolls down by a full menu height, which hides
        // the menu so the content starts on screen.
        if (changed) {
            // 改变自身的位置
            this.scrollTo(0, menuHeight);
            hasMeasured = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = false;
        // When scrolling is off, super is skipped and false is returned, so this view does not
        // handle the gesture.
        if (canScroll) {
            res = super.onTouchEvent(ev);
            switch (ev.getAction()) {
                // Touch 事件按下时
                case MotionEvent.ACTION_DOWN: {
                    if (pullDownLevelListener != null) {
                        // Reports whether the view is scrolled away from the top, that is, whether
                        // the menu is not fully shown, when the finger lands.
                        pullDownLevelListener.onTouchCallBack(getScrollY() != 0);
                    }
                    isHasTouchDown = true;
                    // The starting offset is kept for the release step, which measures the drag
                    // against it and can return to it.
                    rawScrollY = getScrollY();
                    //获取VelocityTracker实例
                    if (vTracker == null) {
                        vTracker = VelocityTracker.obtain();
                    } else {
                        vTracker.clear();
                    }
                    vTracker.addMovement(ev);
                }
                break;
                // touch 事件正在移动时
                case MotionEvent.ACTION_MOVE: {
                    if (isHasTouchDown) {
                        //添加当前滑动的点到vTracker
                        vTracker.addMovement(ev);
                        //计算1s内的滑动开始到滑动结束的xy轴方向的值
                        vTracker.computeCurrentVelocity(1000);
                    }
                }
                break;
                // touch 事件弹起时
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    /**
                     * 如果滑动的距离超过菜单高度的1/6，则根据方向显示或收起菜单，否则回到原位置
                     */
                    // 记录当前滑动的距离
                    int currentScrollY = getScrollY();
                    // Example with menuHeight 1920: the threshold is 320. Pressing at offset 1920
                    // and releasing at 1500 (a 420 pull) opens the menu at 0, while releasing at
                    // 1700 (only 220) springs back to 1920.
                    if (Math.abs(currentScrollY - rawScrollY) > menuHeight / 6) { //如果滑动距离大于1/6
                        // 往上推，收起菜单
                        if (currentScrollY > rawScrollY) {
                            this.smoothScrollTo(0, menuHeight);
                            if (pullDownLevelListener != null) {
                                pullDownLevelListener.onPushUp();
                            }
                        } else {
                            MobclickAgent.onEvent(getContext(), "chatMain_pull");
                            this.smoothScrollTo(0, 0);
                            if (pullDownLevelListener != null) {
                                pullDownLevelListener.onPullDown();
                            }
                        }
                    } else {
                        // 回到按下时的位置
                        this.smoothScrollTo(0, rawScrollY);
                    }
                    // The end of a gesture is always reported as consumed. The tracker is recycled
                    // and nulled so the next ACTION_DOWN obtains a fresh one.
                    res = true;
                    if (vTracker != null) {
                        vTracker.recycle();
                    }
                    vTracker = null;
                    isHasTouchDown = false;
                }
                break;
            }
        }
        return res;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullDownLevelListener != null) {
            // 滚动位置越靠上，下拉百分比越大
            float pullProgress = 1.0f - t * 1.0f / menuHeight;
            pullDownLevelListener.callBack(pullProgress);
        }
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        // Does not call onPullDown; the listener still receives callBack values from the scroll
        // changes this causes.
        this.smoothScrollTo(0, 0);
    }

    // 回调接口
    private PullDownLevelListener pullDownLevelListener;

    public void setPullDownLevelListener(PullDownLevelListener pullDownLevelListener) {
        this.pullDownLevelListener = pullDownLevelListener;
    }

    public interface PullDownLevelListener {
        /**
         * 回调接口
         *
         * @param level 下拉百分比
         */
        void callBack(float level);

        /**
         * 下拉事件被触发
         */
        void onPullDown();

        /**
         * 上推事件被触发
         */
        void onPushUp();

        /**
         * touch事件被执行
         */
        void onTouchCallBack(boolean isInContentView);
    }
}
