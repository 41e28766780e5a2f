package com.ixnefen.h3y.run;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives the app, for the start command, on Robolectric's shadows: a media store holding the
 * pictures and videos of the folder of setting h3y.media; a back and a front camera whose preview surface
 * reports itself and whose shutter hands over a real JPEG; a recorder that writes a clip as long as it ran;
 * a player that reads clip lengths from the files; a download service that completes what is queued;
 * a display that draws a frame every frame interval.
 * The two shadows are registered by the run's @Config.
 */
public class Host implements Runnable {
    private final Set<SurfaceHolder.Callback> told = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Driver driver;

    public Host(Driver driver) {
        this.driver = driver;
        MediaStoreProvider.install();
        MediaStoreProvider.addFolder(new File(System.getProperty("h3y.media", "src/test/resources/media")));
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(10, 2, 2, 2, 2000000, 30, 640, 480, 3, 64000, 44100, 1));
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(duration(ds), 0));
        // frames come at the display's pace, not all at once: a repeating animation would run the clock on forever
        ShadowChoreographer.setPaused(true);
    }

    /** After each turn of the main looper: new preview surfaces report themselves; queued downloads complete. */
    @Override
    public void run() {
        Activity top = driver.top();
        reportSurfaces(top.getWindow().getDecorView());
        serveDownloads(top.getApplication());
    }

    private void reportSurfaces(View v) {
        if (v instanceof SurfaceView && !(v instanceof VideoView) && v.isShown()) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
                if (told.add(cb)) {
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            reportSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Completes each queued download: fetches it from its address into its destination and says so. */
    public static void serveDownloads(Application app) {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id <= 64; id++) {
            DownloadManager.Request r = shadowOf(dm).getRequest(id);
            if (r == null || shadowOf(r).getStatus() == DownloadManager.STATUS_SUCCESSFUL || shadowOf(r).getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            File dest = new File(shadowOf(r).getDestination().getPath());
            // the system names a download after its file unless the app gives a title
            if (shadowOf(r).getTitle() == null) {
                r.setTitle(dest.getName());
            }
            try (InputStream in = new URL(shadowOf(r).getUri().toString()).openStream()) {
                dest.getParentFile().mkdirs();
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(r).setTotalSize(dest.length());
                shadowOf(r).setBytesSoFar(dest.length());
                shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                shadowOf(r).setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** A clip's length read from the file or address: AMR frames of 20 ms, or an MP4's movie header; else 0. */
    private static int duration(DataSource ds) {
        byte[] b;
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String src = (String) f.get(ds);
            try (InputStream in = src.contains("://") ? new URL(src).openStream() : new java.io.FileInputStream(src)) {
                b = in.readAllBytes();
            }
        } catch (Exception e) {
            return 0;
        }
        if (new String(b, 0, Math.min(6, b.length)).equals("#!AMR\n")) {
            int frames = 0;
            for (int i = 6; i < b.length; i += 1 + AMR_FRAME_BYTES[(b[i] >> 3) & 15]) {
                frames++;
            }
            return frames * 20;
        }
        for (int i = 4; i + 28 < b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                ByteBuffer h = ByteBuffer.wrap(b, i + 4, 28);
                boolean v1 = h.get() == 1;
                h.position(h.position() + (v1 ? 19 : 11));
                long scale = h.getInt() & 0xffffffffL;
                long length = v1 ? h.getLong() : h.getInt() & 0xffffffffL;
                return scale == 0 ? 0 : (int) (length * 1000 / scale);
            }
        }
        return 0;
    }

    /** Speech bytes per AMR-NB frame type; 15 is "no data". */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** The camera: a picture is a real JPEG of what the lens "sees" (a plain gradient). */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setPaint(new GradientPaint(0, 0, new Color(0x4F86C6), 640, 480, new Color(0xF2C14E)));
                g.fillRect(0, 0, 640, 480);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "jpg", out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /** The recorder: a recording as long as it ran, AMR as "no data" frames of 20 ms, MP4 as a movie header. */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            long ms = SystemClock.uptimeMillis() - started;
            byte[] clip;
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                clip = new byte[6 + (int) (ms / 20)];
                System.arraycopy("#!AMR\n".getBytes(), 0, clip, 0, 6);
                java.util.Arrays.fill(clip, 6, clip.length, (byte) (15 << 3 | 4));
            } else if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
                // a movie of that length with no tracks: file type, movie header (time scale 1000), padding
                ByteBuffer b = ByteBuffer.allocate(2048);
                b.putInt(16).put("ftypisom".getBytes()).putInt(0x200);
                b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0);
                b.putInt(1000).putInt((int) ms).putInt(0x10000).putShort((short) 0x100);
                b.position(b.position() + 70).putInt(2);
                b.putInt(2048 - b.position()).put("free".getBytes());
                clip = b.array();
            } else {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(clip);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
