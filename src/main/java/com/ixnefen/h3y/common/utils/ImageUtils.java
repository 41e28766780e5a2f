/*
 * Image helpers for compressing before upload, saving bitmaps as JPEG, rotating, and flattening a
 * background layout with its stickers into one picture. compressImage and getimage share
 * decodeSampled, which shrinks the image by a power-of-two sample size. compressImage and
 * viewsCompose then write through saveFile or saveToFile into the app cache directory.
 * viewsCompose may be called from any thread: drawing always happens on the main thread, and a
 * worker thread waits for it. Bitmaps these helpers create are recycled after saving, so callers
 * get paths, not bitmaps.
 */
package com.ixnefen.h3y.common.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.view.compont.gif.SingleTouchView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * 图片处理工具类：压缩、保存、旋转、合成
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * 上传前压缩的最大边长
     */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /**
     * JPEG 压缩质量
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * 压缩图片，生成缓存目录下的新文件；GIF 保持原图以保留动画
     *
     * @param srcPath 原图路径
     * @return 压缩后的图片路径，原图无法解码时返回原路径
     */
    public static String compressImage(String srcPath) {
        // GIFs skip decoding because re-encoding them as JPEG would keep only one frame.
        if ("gif".equals(FileUtils.getFileType(srcPath))) {
            return srcPath;
        }
        Bitmap bitmap = decodeSampled(srcPath, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
        // Null when the file is missing or in a format BitmapFactory cannot decode; the original
        // path is then used unchanged.
        if (bitmap == null) {
            return srcPath;
        }
        try {
            File compressedFile = File.createTempFile("zip_", ".jpg", new File(H3yApp.getAppCacheFilePath()));
            return saveFile(bitmap, compressedFile.getAbsolutePath());
        } catch (IOException e) {
            L.e(TAG, "压缩图片失败：" + e.getMessage());
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 将 Bitmap 以 JPEG 格式保存到指定路径（覆盖已有文件）
     *
     * @return 保存的文件路径
     */
    public static String saveFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            FileUtils.mkdir(parent);
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Always JPEG at quality 80, whatever the file name's extension, so any transparency
            // is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
            bos.flush();
        } finally {
            UtilsObject.releaseStream(bos);
        }
        return filePath;
    }

    /**
     * 将 Bitmap 保存到目录下以时间命名的 JPEG 文件
     *
     * @param dir           保存目录
     * @param notifyGallery 是否通知系统相册扫描该文件
     * @return 保存的文件路径
     */
    public static String saveToFile(String dir, boolean notifyGallery, Bitmap bitmap) throws IOException {
        // Names have one-second resolution, so two saves into the same directory within one second
        // share a name and the later one overwrites the earlier.
        String fileName = "H3Y" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        String filePath = saveFile(bitmap, new File(dir, fileName).getAbsolutePath());
        if (notifyGallery) {
            // Asks the media scanner to index the new file so it appears in the gallery.
            H3yApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(filePath))));
        }
        return filePath;
    }

    /**
     * 按屏幕尺寸采样读取图片
     *
     * @return 无法解码时返回 null
     */
    public static Bitmap getimage(String srcPath) {
        return decodeSampled(srcPath, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
    }

    /**
     * 旋转图片
     *
     * @param angle 顺时针旋转角度
     */
    public static Bitmap rotaingPicture(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 将背景容器（含其中的贴纸）按当前显示合成为一张图片，保存在缓存目录
     * 贴纸先退出编辑状态，以免编辑框被画入图片；绘制在主线程进行
     *
     * @param bgLayout 背景容器
     * @param stickers 容器中的贴纸
     * @return 合成图片的路径，失败时为 null
     */
    public static String viewsCompose(final RelativeLayout bgLayout, final List<SingleTouchView> stickers) {
        final Bitmap[] composed = new Bitmap[1];
        Runnable draw = new Runnable() {
            @Override
            public void run() {
                for (SingleTouchView sticker : stickers) {
                    // Stickers are left non-editable after composing, so callers must turn editing
                    // back on themselves.
                    sticker.setEditable(false);
                }
                // Throws if the layout has not been measured yet, because createBitmap rejects a
                // width or height of 0.
                Bitmap bitmap = Bitmap.createBitmap(bgLayout.getWidth(), bgLayout.getHeight(), Bitmap.Config.ARGB_8888);
                bgLayout.draw(new Canvas(bitmap));
                composed[0] = bitmap;
            }
        };
        // On the main thread it draws directly; posting and waiting here would deadlock, since the
        // posted task could never run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            draw.run();
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        draw.run();
                    } finally {
                        // Counted down in finally so the waiting thread is released even if
                        // drawing throws.
                        latch.countDown();
                    }
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        if (composed[0] == null) {
            return null;
        }
        try {
            return saveToFile(H3yApp.getAppCacheFilePath(), false, composed[0]);
        } catch (IOException e) {
            L.e(TAG, "合成图片保存失败：" + e.getMessage());
            return null;
        } finally {
            composed[0].recycle();
        }
    }

    /**
     * 将 byte[] 写入指定文件路径
     *
     * @return 写入成功时返回文件路径，否则返回 null
     */
    public static String writeBytes2SDCard(byte[] bytesData, String filePath) {
        return UtilsFileUnify.writeBytes2SDCard(bytesData, filePath);
    }

    /**
     * 按目标尺寸计算采样率读取图片
     */
    private static Bitmap decodeSampled(String srcPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the dimensions without allocating pixels; for an unreadable
        // file they stay -1, so the sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        // Doubles the sample size while the halved image still reaches the target on either side.
        // Example: a 4000x3000 photo with a limit of 1280 gives 4000/2 = 2000, which passes, so
        // the size becomes 2; then 4000/4 = 1000 and 3000/4 = 750 both fall short, so the photo
        // decodes at about 2000x1500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                || options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
