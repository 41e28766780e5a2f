package com.ixnefen.h3y.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app inside Robolectric as a user would: starts activities the app starts, types, clicks,
 * goes back, hands results back, and reads or draws the screen. Used by the start command and the tests.
 */
public class Driver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Run after each turn of the main looper (the start command's host: surfaces, downloads); may be null. */
    public Runnable host;

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        push(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent, -1);
        settle(300);
        return top();
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        requestCodes.add(requestCode);
        c.setup();
        // only the first screen is the task's root: Back finishes the others
        shadowOf(c.get()).setIsTaskRoot(stack.size() == 1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for about ms milliseconds of real time, following started and finished activities. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            if (host != null && top() != null) {
                host.run();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Application app = RuntimeEnvironment.getApplication();
            Activity top = top();
            // Robolectric records each start twice: in the application's list and, with its request
            // code, in the starting activity's list. The first drives; the second gives the code.
            Intent next = shadowOf(app).peekNextStartedActivity();
            int code = -1;
            if (next != null && next.getComponent() != null) {
                shadowOf(app).getNextStartedActivity();
                org.robolectric.shadows.ShadowActivity.IntentForResult r =
                        top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
                if (r != null && r.intent.filterEquals(next)) {
                    shadowOf(top).getNextStartedActivityForResult();
                    code = r.requestCode;
                }
            }
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    push(cls, next, code);
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    int rc = requestCodes.remove(i);
                    if (!a.isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    if (i > 0 && i == stack.size() && rc >= 0) {
                        Activity prev = stack.get(i - 1).get();
                        Intent req = new Intent();
                        req.setComponent(a.getComponentName());
                        shadowOf(prev).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    /** The root of what is shown: the latest showing dialog, else the top activity's window. */
    public View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The view with that id name: a shown one first (several pages may hold the same id), in the dialog, then the window. */
    public View view(String idName) {
        int id = id(idName);
        List<View> found = new ArrayList<>();
        find(root(), id, found);
        if (root() != top().getWindow().getDecorView()) {
            find(top().getWindow().getDecorView(), id, found);
        }
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        View v = found.isEmpty() ? root().findViewById(id) : found.get(0);
        if (v == null) {
            // a list's header scrolled off the screen is not among its children, yet the list finds it
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("not on screen: " + idName);
        }
        return v;
    }

    public static int id(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.ixnefen.android.h3y");
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return id;
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle(100);
    }

    /** A click; a view that only listens to touches (the home camera's shutter) gets a quick tap instead. */
    public void click(String idName) {
        click(view(idName));
    }

    public void click(View v) {
        if (!v.performClick()) {
            press(v, 50);
        }
        settle(300);
    }

    /** Presses a view for ms milliseconds, then lets go (a long press, a held voice button). */
    public void press(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // held for ms of the app's clock
        while (SystemClock.uptimeMillis() < t + ms) {
            settle(20);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
    }

    /** The keyboard's action key (the edit text's imeOptions: send, search) on an edit text. */
    public void ime(String idName) {
        EditText e = (EditText) view(idName);
        int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        e.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle(300);
    }

    /** The shown row view of data row n of a list (header rows not counted), scrolled to if needed. */
    public View row(String listId, int n) {
        AdapterView<?> list = list(view(listId));
        int pos = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
            list.setSelection(pos);
            settle(100);
        }
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (row == null) {
            throw new IllegalArgumentException("no row " + n + " in " + listId);
        }
        return row;
    }

    /** The list itself, or the first list inside a view (a pull-to-refresh list). */
    private static AdapterView<?> list(View v) {
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Taps data row n of a list, as a finger on the row does. */
    public void tapRow(String listId, int n) {
        itemClick(row(listId, n));
        settle(500);
    }

    /** The item click of a row view in its list. */
    private static void itemClick(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** Long-presses data row n of a list as a finger does: the row's own long-click, else the list's item long-click. */
    public void longPressRow(String listId, int n) {
        row(listId, n).performLongClick();
        settle(500);
    }

    /** Drags a shown pull-to-refresh list past its threshold and lets go: up at its end loads more, down at its start refreshes. */
    public void pull(String idName, boolean up) {
        View v = view(idName);
        AdapterView<?> list = list(v);
        list.setSelection(up ? list.getCount() - 1 : 0);
        settle(100);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = up ? v.getHeight() - 10 : 10;
        float step = up ? -60 : 60;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        // waits while the list shows that it loads, then looks at what came: the end after a pull up
        for (int i = 0; i < 30 && (findText(v, "正在加载...") != null || findText(v, "正在刷新...") != null); i++) {
            settle(100);
        }
        list.setSelection(up ? list.getCount() - 1 : 0);
        settle(100);
    }

    /** Clicks the shown view whose text is exactly this, or its nearest clickable parent (dialog and sheet entries). */
    public void clickText(String text) {
        View v = findText(root(), text);
        if (v == null) {
            throw new IllegalArgumentException("no text " + text + " in " + texts());
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView && !v.isClickable()) {
            itemClick(v);
        } else {
            v.performClick();
        }
        settle(500);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Presses the Back key: the showing dialog, else the top activity gets it (onKeyDown, then onBackPressed). */
    public void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (d != null && d.isShowing()) {
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
            if (d.isShowing()) {
                // a dialog whose window tracks no key state: Back as the system hands it on
                d.onBackPressed();
            }
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        settle(300);
    }

    /** The texts of the visible TextViews (and EditTexts) shown now, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws what is shown into a PNG file (needs @GraphicsMode(NATIVE)). */
    public void snap(File file) {
        View v = root();
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
