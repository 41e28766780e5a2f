package com.ixnefen.h3y.jobs;

import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.widget.CommTopBar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import javax.imageio.ImageIO;
import android.widget.ListView;

import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.CircleDetailActivity;
import com.ixnefen.h3y.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
        oneListOfStarts();
    }

    /** Driver takes each start from both of Robolectric's start lists; keep starts in the for-result list only. */
    private static void oneListOfStarts() {
        try {
            Object si = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Field f = ShadowInstrumentation.class.getDeclaredField("startedActivities");
            f.setAccessible(true);
            f.set(si, new ArrayList<Intent>() {
                @Override
                public boolean add(Intent intent) {
                    return false;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private String register() {
        String name = "c" + (System.nanoTime() % 100000000L);
        UserAction a = new UserAction();
        a.register(1, name + "@mail.example", "abc123", null, null, null);
        a.register(2, name + "@mail.example", "abc123", name, null, null);
        return name;
    }

    private static void media(final File... files) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(cols);
                String suffix = sel.substring(sel.lastIndexOf('%') + 1, sel.length() - 1);
                for (File f : files) {
                    if (f.getName().endsWith(suffix)) {
                        Object[] row = new Object[cols.length];
                        for (int i = 0; i < cols.length; i++) {
                            row[i] = cols[i].equals("_data") ? f.getPath() : cols[i].equals("_size") ? f.length()
                                    : cols[i].equals("title") ? f.getName() : cols[i].equals("mime_type") ? "image/jpeg" : c.getCount() + 1;
                        }
                        c.addRow(row);
                    }
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
    }

    private static File jpg(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    @Test
    public void explore() throws Exception {
        register();
        File a = jpg("a.jpg"), b = jpg("b.jpg");
        File v = new File(a.getParentFile(), "v.mp4");
        java.nio.file.Files.write(v.toPath(), new byte[4096]);
        media(a, b, v);
        new HStickAction().joinClassfication("2");
        Driver d = new Driver();
        d.start(CircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", "2"));
        d.settle(800);
        d.click("iv_activity_circle_publish");
        System.out.println("TOP " + d.top() + d.texts() + stack(d));
        d.click("img_act_note_publish_add_photograph");
        System.out.println("TEXTS sheet " + d.texts());
        clickText(d, "从相册选择");
        d.settle(800);
        System.out.println("TOP " + d.top() + d.texts());
        ListView lv = (ListView) d.view("listActAlbumSelecter");
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        d.settle(800);
        System.out.println("TOP " + d.top() + d.texts());
        d.click("img_item_activity_photo_picker");
        System.out.println("TOP " + d.top() + d.texts());
        System.out.println("STACK " + stack(d));
        d.click("btn_activity_photo_picke_has_checked_count");
        d.settle(500);
        System.out.println("TOP " + d.top() + d.texts() + stack(d));
        d.type("edt_act_note_publish_add_title", "Pics");
        d.click("llyt_v_topbar_right");
        d.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("TOP " + d.top() + d.texts());
    }

    private static String stack(Driver d) {
        try {
            java.lang.reflect.Field f = Driver.class.getDeclaredField("stack");
            f.setAccessible(true);
            StringBuilder b = new StringBuilder();
            for (Object c : (java.util.List) f.get(d)) {
                b.append(((org.robolectric.android.controller.ActivityController) c).get().getClass().getSimpleName()).append(",");
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void clickText(Driver d, String text) {
        View v = find(d.root(), text);
        v.performClick();
        d.settle(300);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
