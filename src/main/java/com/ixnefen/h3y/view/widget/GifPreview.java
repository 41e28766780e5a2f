/*
 * PhotoView that draws a GIF frame by frame, or a still image, fitted inside the screen area above
 * a 60 dp strip and centred along the free axis. setGifFilePath decodes the file, scales the first
 * frame to that area and starts a background thread. That thread posts a redraw and sleeps for
 * each frame's delay, while onDraw draws the current bitmap and then fetches the decoder's next
 * one. A loop ends when setStop clears isStop, or when a later load replaces or nulls mAnimThread.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.compont.gif.GifDecoder;
import com.ixnefen.h3y.view.compont.photoview.PhotoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * <h3>自定义GIF 图的显示, 基于 PhotoView,这里就最简单的加载显示 GIF 图.</h3>
 */
public class GifPreview extends PhotoView implements Runnable {

    public static final String TAG = GifPreview.class.getSimpleName();
    // 图片的显示大小 ,在本类中只是设当前控件是充满整个屏幕,到时候传递的即使在特殊列表中,也会显示 全屏
    private int screenWidth, screenHeight, gifWidth, gifHeight;
    //是否已经测量
    private boolean hasTakeMeasure;
    private PointF mCenterPoint = new PointF();
    // 控制动画的线程
    private volatile boolean isStop;
    // 当前负责动画的线程
    private volatile Thread mAnimThread;
    // gif解析类
    private GifDecoder mGifDecoder;
    // 资源
    private int mResource;
    private String mGifPath;
    // 要动态展示的具体图片内容
    private Bitmap mBmp;
    // 判断当前是 Gif 图 还是 普通的  png 之间的图片
    private boolean isGif;
    // 手势检测类
    private GestureDetector mDetector;

    public GifPreview(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, which neither sets CENTER_INSIDE nor reads the gif
     * attribute; only the three-argument one does.
     */
    public GifPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.CENTER_INSIDE);
        obtainAttributes(attrs);
    }

    /**
     * <p>
     * 在xml 中加载资料文件 信息
     * </p>
     */
    private void obtainAttributes(AttributeSet attrs) {
        final TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GifView);
        // attrs.xml中就配置了一个资源id(gif)
        mResource = mTypedArray.getResourceId(R.styleable.GifView_gif, 0);
        // This loads the first frame only and starts no thread, and the default 0 is skipped.
        initializeMovieWithResId(mResource);
        mTypedArray.recycle();
    }

    /**
     * <p>
     * 在画布上动态展示 GIF 动态图片
     * </p>
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (mBmp != null) {
            // 目标矩阵对象
            Rect dest = null;
            // 按宽或高撑满屏幕, 另一方向居中
            if (gifWidth == screenWidth) {
                // Example: in a 1080 x 1740 area, a GIF scaled to 1080 x 1440 gets top (1740 -
                // 1440) / 2 = 150, so the rectangle is (0, 150, 1080, 1590). If neither dimension
                // matches, dest stays null and nothing custom is drawn.
                dest = new Rect(0, (screenHeight - gifHeight) / 2, gifWidth, (screenHeight - gifHeight) / 2 + gifHeight);
            } else if (gifHeight == screenHeight) {
                dest = new Rect((screenWidth - gifWidth) / 2, 0, (screenWidth - gifWidth) / 2 + gifWidth, gifHeight);
            }
            // 最终在画布的位置,目标矩阵位置(大小和位置)
            if (dest != null) {
                canvas.drawBitmap(mBmp, null, dest, null);
            }
        }

        // The frame is fetched after drawing, so each redraw from run shows a new frame. Only
        // setGifFilePath sets isGif.
        if (isGif) {
            // 加载新的 图片资源
            mBmp = mGifDecoder.nextBitmap();
        }
    }

    /**
     * <p>
     * 当外层容器确定之后,我们得到对应的宽高
     * </p>
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup mViewGroup = (ViewGroup) getParent();
        // 只进行一次测量
        if (mViewGroup != null && !hasTakeMeasure) {
            // The centre is fixed from the parent size at the first pass only.
            hasTakeMeasure = true;
            int parentWidth = mViewGroup.getWidth();
            int parentHeight = mViewGroup.getHeight();
            mCenterPoint.set(parentWidth / 2, parentHeight / 2);
        }
    }

    /**
     * @param resId 新的GIF资源
     *              <p>
     */
    public void setGifResouce(int resId) {
        mResource = resId;
        initializeWithResId();
    }

    /**
     * <p>
     * 通过资源id进行初始化
     * </P>
     */
    private void initializeWithResId() {
        if (mResource != 0) {
            // 初始化 Gif 对象 (可以在 res/raw中 获取到已有的 Gif 资源)
            initializeMovieWithResId(mResource);

            // 开始动画 , 这个线程会一直执行
            isStop = true;
            mAnimThread = new Thread(this);
            mAnimThread.start();
        }
    }

    /**
     * <p>
     * 初始化 Gif 对象
     */
    private void initializeMovieWithResId(final int resId) {
        if (resId > 0) {
            mGifDecoder = new GifDecoder();
            mGifDecoder.read(this.getResources().openRawResource(resId));
            mBmp = mGifDecoder.getImage();
        }
    }

    /**
     * @return GifView的宽度
     */
    public int getGifWidth() {
        return gifWidth;
    }

    public void setGifWidth(int gifWidth) {
        this.gifWidth = gifWidth;
        adjustLayout();
    }

    /**
     * @return GifView的高度
     */
    public int getGifHeight() {
        return gifHeight;
    }

    public void setGifHeight(int gifHeight) {
        this.gifHeight = gifHeight;
        adjustLayout();
    }

    /**
     * <p>
     * 设置图片地址路径 --
     * </p>
     */
    public void setGifFilePath(final String filePath, final boolean isGif) {
        this.isGif = isGif;
        this.mGifPath = filePath;
        screenWidth = DensityUtils.getScreenWidth();
        // The height excludes 60 dp converted to pixels, so on a screen 1920 px high where that is
        // 180 px, the area is 1740 high.
        screenHeight = DensityUtils.getScreenHeight() - DensityUtils.dp2px(H3yApp.getContext(), 60);
        // A null or empty path changes nothing beyond the flag, path and screen size.
        if (StringUtils.isNotEmpty(mGifPath)) {
            
            if (isGif) {
     
                // 获取已经存在的 Gif 图 , 进行初始化 ,运行动态图
                mGifDecoder = new GifDecoder();
                try {
                    L.d(TAG, "Gif 文件地址为: " + mGifPath);
                    mGifDecoder.read(new FileInputStream(mGifPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                mBmp = mGifDecoder.getImage();
                // When no frame was decoded, dropping isGif keeps onDraw from asking the decoder
                // for frames, and nulling mAnimThread ends any earlier loop.
                if (mBmp == null) {
                    this.isGif = false;
                    mAnimThread = null;
                    return;
                }

                // 按屏幕宽高等比缩放
                gifWidth = mBmp.getWidth();
                gifHeight = mBmp.getHeight();

                // 当gif的 宽大于 高的时候 ,
                if (gifWidth > gifHeight) {
                    gifHeight = screenWidth * gifHeight / gifWidth;
                    gifWidth = screenWidth;
                } else if ((long) gifWidth * screenHeight < (long) gifHeight * screenWidth) {
                    gifWidth = screenHeight * gifWidth / gifHeight;
                    gifHeight = screenHeight;
                } else {
                    gifHeight = screenWidth * gifHeight / gifWidth;
                    gifWidth = screenWidth;
                }
                L.d(TAG, "计算后的Gif宽高：" + gifWidth + ", " + gifHeight);
                L.d(TAG, "GifView 填充图片的帧数：" + mGifDecoder.getFrameCount() + "\nGifView 图片的帧率：" + mGifDecoder.getDelay(1));
                // 开始动画 , 这个线程会一直执行
                isStop = true;
                // Clearing the field first ends an earlier loop even if no new thread starts.
                // Without frames or with a non-positive getDelay(1), the first frame stays static.
                mAnimThread = null;
                if (mGifDecoder.getFrameCount() > 0 && mGifDecoder.getDelay(1) > 0) {
                    mAnimThread = new Thread(this);
                    mAnimThread.start();
                }
            } else {

                mBmp = BitmapFactory.decodeFile(filePath);
                this.postInvalidate();
            }
        }

    }

    /**
     * <p>
     * 实现 Runnable 进行处理线程
     */
    @Override
    public void run() {
        // Each pass posts a redraw and sleeps for the decoder's next delay; onDraw, not this loop,
        // moves to the next frame.
        while (isStop && Thread.currentThread() == mAnimThread) {
            try {

                this.postInvalidate();
                // run executes off the UI thread, hence postInvalidate. Exceptions, interrupts
                // included, are ignored, and the loop ends when setStop clears isStop or a newer
                // animation thread replaces this one.
                Thread.sleep(mGifDecoder.nextDelay() / 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * <p>
     * 停止这些 动画
     * </p>
     */
    public void setStop() {
        // The loop notices on its next check, once any sleep in progress ends.
        this.isStop = false;
    }

    /**
     * <p>
     * 获取,当前的 最近的一张 通用图片
     * </p>
     */
    public Bitmap getViewBitmap() {
        return mBmp;
    }

    // 重新布局（空实现）
    private void adjustLayout() {
    }
}
