package com.ixnefen.h3y.run;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixnefen.h3y.view.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start command's run: the launcher activity in Robolectric on the phone parts of {@link Host}, then the
 * typed steps of the system property h3y.steps, separated by ';':
 * "type:ID=TEXT", "click:ID", "tap:ID" (a finger's quick tap), "hold:ID=MS" (press held), "ime:ID" (keyboard action key), "text:TEXT" (tap a
 * shown text), "child:ID=N" (tap the n-th child of a view group), "row:LIST_ID=N", "longrow:LIST_ID=N" (tap or
 * long-press data row N), "rowclick:LIST_ID=N/ID" (tap a view inside that row), "pull:LIST_ID=up|down" (drag a
 * pull-to-refresh list: load more, refresh), "swipe:PAGER_ID=PAGE", "back", "launch" (the launcher icon), "wait:MS". Prints each screen's activity, texts and latest toast, and writes target/run/stepN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Host.HostCamera.class, Host.HostRecorder.class})
public class AppRun {
    private int toasts;

    @Test
    public void run() {
        Driver d = new Driver();
        d.host = new Host(d);
        d.start(StartPageActivity.class, null);
        d.settle(2500);
        show(d, 0, "start");
        String steps = System.getProperty("h3y.steps", "");
        int n = 1;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String[] kv = step.substring(colon + 1).split("=", 2);
            try {
                switch (verb) {
                    case "type":
                        d.type(kv[0], kv.length > 1 ? kv[1] : "");
                        break;
                    case "click":
                        d.click(shown(d, kv[0]));
                        break;
                    case "tap":
                        d.press(shown(d, kv[0]), 50);
                        break;
                    case "hold":
                        d.press(shown(d, kv[0]), Long.parseLong(kv[1]));
                        break;
                    case "ime":
                        d.ime(kv[0]);
                        break;
                    case "text":
                        d.clickText(step.substring(colon + 1));
                        break;
                    case "child":
                        d.click(((ViewGroup) d.view(kv[0])).getChildAt(Integer.parseInt(kv[1])));
                        break;
                    case "row":
                        d.tapRow(kv[0], Integer.parseInt(kv[1]));
                        break;
                    case "longrow":
                        d.longPressRow(kv[0], Integer.parseInt(kv[1]));
                        break;
                    case "rowclick":
                        String[] at = kv[1].split("/", 2);
                        d.click(d.row(kv[0], Integer.parseInt(at[0])).findViewById(Driver.id(at[1])));
                        break;
                    case "pull":
                        d.pull(kv[0], "up".equals(kv[1]));
                        break;
                    case "swipe":
                        ((android.support.v4.view.ViewPager) d.view(kv[0])).setCurrentItem(Integer.parseInt(kv[1]), true);
                        break;
                    case "back":
                        d.back();
                        break;
                    case "launch":
                        d.start(StartPageActivity.class, null);
                        break;
                    case "wait":
                        d.settle(Long.parseLong(kv[0]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step");
                }
                d.settle(800);
            } catch (RuntimeException e) {
                System.out.println("STEP FAILED: " + step + " -> " + e);
            }
            show(d, n++, step);
        }
    }

    /** A finger reaches only what is shown. */
    private static View shown(Driver d, String id) {
        View v = d.view(id);
        if (!v.isShown()) {
            throw new IllegalStateException("not shown: " + id);
        }
        return v;
    }

    private void show(Driver d, int n, String step) {
        Activity top = d.top();
        System.out.println("== step " + n + " [" + step + "] screen: " + (top == null ? "(none)" : top.getClass().getSimpleName()));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (top == null) {
            return;
        }
        System.out.println("   texts: " + d.texts());
        File png = new File("target/run/step" + n + ".png");
        d.snap(png);
        System.out.println("   picture: " + png.getPath());
    }
}
