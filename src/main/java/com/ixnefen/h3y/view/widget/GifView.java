package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.compont.gif.GifDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * <h3>自定义GIF 图的显示, 是以 ImageView 的形式自定义的,这里就最简单的加载显示 GIF 图.</h3>
 */
public class GifView extends ImageView implements Runnable {

	public static final String TAG = GifView.class.getSimpleName();

	// 控制动画的线程
	private volatile boolean isStop;
	// 当前的动画线程
	private volatile Thread mAnimThread;

	// gif解析类
	private GifDecoder mGifDecoder;

	// 资源文件,
	private int mResource;
	private String mGifPath;
	// 要动态展示的具体图片内容
	private Bitmap mBmp;
	// 判断当前是 Gif 图 还是 普通的 png 之间的图片
	private boolean isGif;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainAttributes(attrs);
	}

	/**
	 * This constructor and the two-argument one read the gif attribute. The one-argument
	 * constructor leaves mResource at 0.
	 */
	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		obtainAttributes(attrs);
	}

	/**
	 * <p>
	 * 在xml 中加载资料文件 信息
	 * </p>
	 */
	private void obtainAttributes(AttributeSet attrs) {
		final TypedArray mTypedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.GifView);
		// attrs.xml中就配置了一个资源id(gif)
		mResource = mTypedArray.getResourceId(R.styleable.GifView_gif, 0);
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
			// The frame is always stretched to the full screen size, whatever the view's own size
			// or the image's aspect ratio.
			Rect dest = new Rect(0, 0,DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
			// 最终在画布的位置,目标矩阵位置(大小和位置)
			canvas.drawBitmap(mBmp, null, dest, null);
		}

		// The frame advances after drawing, so each redraw, whether from the thread or from
		// layout, moves one frame on.
		if (isGif) {
			// 加载新的 图片资源
			mBmp = mGifDecoder.nextBitmap();
		}
	}

	/**
	 * @param resId
	 *            新的GIF资源
	 *            <p>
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
			// 初始化 Gif 对象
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
		// Resource ids are positive, and 0 is the default used when no attribute was given. Only
		// the first frame is decoded here.
		if (resId > 0) {
			mGifDecoder = new GifDecoder();
			mGifDecoder.read(this.getResources().openRawResource(resId));
			mBmp = mGifDecoder.getImage();
		}
	}

	/**
	 * <p>
	 * 设置图片地址路径 --
	 * </p>
	 */
	public void setGifFilePath(final String filePath, final boolean isGif) {
		this.isGif = isGif;
		this.mGifPath = filePath;
		if (StringUtils.isNotEmpty(mGifPath)) {
			if (isGif) {
				// 获取已经存在的 Gif 图 , 进行初始化 ,运行动态图
				mGifDecoder = new GifDecoder();
				try {
					mGifDecoder.read(new FileInputStream(mGifPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				mBmp = mGifDecoder.getImage();
				L.d(TAG, "GifView 填充图片的帧数："+ mGifDecoder.getFrameCount()+"\nGifView 图片的帧率："+mGifDecoder.getDelay(1));
				// 开始动画 , 这个线程会一直执行
				isStop = true;
				mAnimThread = null;
				// The animation thread is started only when there are frames and getDelay(1) is
				// positive. Otherwise the first frame stays on screen.
				if(mGifDecoder.getFrameCount() > 0 && mGifDecoder.getDelay(1) > 0){
					mAnimThread = new Thread(this);
					mAnimThread.start();
				}
			} else {
				// decodeFile returns null when the file cannot be decoded, and then nothing is
				// drawn.
				mAnimThread = null;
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
		while (isStop && Thread.currentThread() == mAnimThread) {
			try {
				this.postInvalidate();
				// This loop runs on its own thread, so it requests redraws with postInvalidate.
				// Any exception is swallowed, and the loop repeats while isStop is true.
				Thread.sleep(mGifDecoder.nextDelay() / 1);
			} catch (Exception e) {
			}
		}
	}

	public void setStop() {
		this.isStop = false;
	}

	public Bitmap getViewBitmap() {
		return mBmp;
	}

}
