package com.ixnefen.h3y.run;

import android.app.Activity;

import com.ixnefen.h3y.view.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's run: the launcher activity in Robolectric, then the typed steps of the system
 * property h3y.steps, separated by ';': "type:ID=TEXT", "click:ID", "swipe:PAGER_ID=PAGE", "back", "wait:MS".
 * Prints each screen's activity and texts and writes target/run/stepN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() {
        Driver d = new Driver();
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
            try {
                if (step.startsWith("type:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    d.type(kv[0], kv.length > 1 ? kv[1] : "");
                } else if (step.startsWith("click:")) {
                    d.click(step.substring(6));
                } else if (step.startsWith("swipe:")) {
                    String[] kv = step.substring(6).split("=", 2);
                    ((android.support.v4.view.ViewPager) d.view(kv[0])).setCurrentItem(Integer.parseInt(kv[1]), true);
                } else if (step.equals("back")) {
                    d.back();
                } else if (step.startsWith("wait:")) {
                    d.settle(Long.parseLong(step.substring(5)));
                }
                d.settle(800);
            } catch (RuntimeException e) {
                System.out.println("STEP FAILED: " + step + " -> " + e);
            }
            show(d, n++, step);
        }
    }

    private void show(Driver d, int n, String step) {
        Activity top = d.top();
        System.out.println("== step " + n + " [" + step + "] screen: " + (top == null ? "(none)" : top.getClass().getSimpleName()));
        if (top == null) {
            return;
        }
        System.out.println("   texts: " + d.texts());
        File png = new File("target/run/step" + n + ".png");
        d.snap(png);
        System.out.println("   picture: " + png.getPath());
    }
}
