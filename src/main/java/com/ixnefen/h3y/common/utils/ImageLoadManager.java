/*
 * Configures the global Universal Image Loader singleton once and gives the app one entry point
 * for showing remote images in ImageViews. init builds the default display options and the loader
 * configuration, and stores both in static fields that getOptions and getConfig return.
 * displayImage then delegates to the initialized singleton, optionally with a per-call listener
 * such as the placeholder listeners.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixnefen.h3y.application.H3yApp;

import java.io.File;

/**
 * 图片加载的管理类
 */
public class ImageLoadManager {
    public static final String TAG = ImageLoadManager.class.getSimpleName();
    /**
     * Null until init runs; the same instance is also installed as the loader's default display
     * options.
     */
    private static DisplayImageOptions options;
    private static ImageLoaderConfiguration mConfiguration;

    /**
     * Must run before displayImage, or the loader throws IllegalStateException; displayImage
     * catches it and only logs it, so images silently never appear.
     */
    public static void init() {
        // RGB_565 stores two bytes per pixel instead of four, so a 100 x 100 bitmap takes 20,000
        // bytes. Each load waits 100 ms before starting.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).delayBeforeLoading(100).build();
        // 磁盘缓存。
        File cacheDir = StorageUtils.getOwnCacheDirectory(H3yApp.getContext(), "data");
        // NORM_PRIORITY - 2 gives a thread priority of 3, and three loader threads run. LIFO order
        // fetches the most recently requested image first, which favours rows just scrolled into
        // view. The LruMemoryCache is built with 2 * 1024 * 1024 = 2,097,152 bytes.
        mConfiguration = new ImageLoaderConfiguration.Builder(H3yApp.getContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片。
                .memoryCache(new WeakMemoryCache())//缓存形式
                .threadPoolSize(3)//线程池内加载的数量
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(options)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new BaseImageDownloader(H3yApp.getContext()))
                .build();
        ImageLoader.getInstance().init(mConfiguration);

    }

    /**
     * Does nothing for a null view. Any exception, including a ClassCastException when the view is
     * not an ImageView, is caught and only logged.
     */
    public static void displayImage(String uri, View iv, ImageLoadingListener listener) {
        if (null != iv) {
            try {
                ImageView view = (ImageView) iv;
                // Clears the previous bitmap first, so a recycled list row does not show its old
                // image while the new one loads.
                view.setImageBitmap(null);
                if (null != listener) {
                    ImageLoader.getInstance().displayImage(uri, view, listener);
                } else {
                    ImageLoader.getInstance().displayImage(uri, view);
                }
            } catch (Exception e) {
                L.e(TAG, "Image Loader Exception");
            }
        }
    }

    public static DisplayImageOptions getOptions() {

        return options;
    }

    public static ImageLoaderConfiguration getConfig() {
        return mConfiguration;
    }

}
