package com.talrilor.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app under Robolectric as a user would: follows the activities that the screens start,
 * lets the stand-in server's answers arrive, clicks views by id or text, types, goes back.
 * Used by the README's start command (StartApp) and by the job tests.
 */
public class AppDriver {
    /**
     * Started screens, the current one on top; pushed as they start, popped as they finish.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The request code each screen was started with, -1 when none was asked; removed when the
     * screen is popped.
     */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();

    public void start(Class<? extends Activity> cls, Intent intent) {
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle(2000);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the main looper, advancing its clock by up to {@code millis}, while network replies come in;
     * the current window is drawn at each step, as a device draws frames (a drawer slides only as it is drawn).
     */
    public void settle(long millis) {
        // waited runs 0, 50, …, millis, so settle(300) idles 7 times, 350 ms of looper time.
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (current() != null) draw(root());
            try {
                // Real time for the network threads to answer.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits (up to 10 s of real time) until the current screen is of the given class. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        // At most 400 rounds of settle(50), each idling the looper twice for 50 ms.
        for (int i = 0; i < 400 && !cls.isInstance(current()); i++) settle(50);
        if (!cls.isInstance(current()))
            throw new AssertionError("expected " + cls.getSimpleName() + " but on " + describe());
        return cls.cast(current());
    }

    private void follow() {
        Activity top = current();
        if (top == null) return;
        // Takes the started intent off the queue, so each start is followed once.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // the request code it was started with (-1: no result asked)
            int requestCode = -1;
            // Takes entries off the for-result queue up to the one whose intent is the same
            // object.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(top).getNextStartedActivityForResult()) != null; )
                if (started.intent == next) {
                    requestCode = started.requestCode;
                    break;
                }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // A screen that finishes as it starts another is left as is, under the new one,
                // until the pop loop or dropFinished removes it.
                if (!top.isFinishing()) stack.peek().pause();
                stack.push(Robolectric.buildActivity(cls, next).setup());
                requestCodes.put(stack.peek(), requestCode);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // One step per call: the new screen settles before any finished screen is popped.
            return;
        }
        // a finished screen goes, and the one below it comes back, with its result if it asked for one
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity gone = done.get();
            done.pause().stop().destroy();
            Integer requestCode = requestCodes.remove(done);
            // Last screen gone: current() is null from here on.
            if (stack.isEmpty()) return;
            // A screen below that also finished is popped next, with no result and no resume.
            if (current().isFinishing()) continue;
            if (requestCode != null && requestCode >= 0)
                shadowOf(current()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            // Resumed after the result, as Android calls onActivityResult before onResume.
            stack.peek().resume();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; if it is not showing, the screen's window is used even
        // while an older dialog shows.
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    public View byId(String name) {
        Activity a = current();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null && id != 0) v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + name + " on " + describe());
        return v;
    }

    public View byText(String text) {
        View found = find(root(), text);
        if (found == null) throw new AssertionError("no text '" + text + "' on " + describe());
        return found;
    }

    private View find(View v, String text) {
        // Hidden views and all their children are skipped; the first trimmed exact match in
        // depth-first order wins.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Clicks the view, or the nearest clickable view that holds it, as a user would: a scrolling parent
     * is first scrolled to it; one that has no size or lies wholly outside the window is refused.
     */
    public void click(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle(50);
        if (v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(new Rect()))
            throw new AssertionError("can't reach " + name(v) + " (" + v.getWidth() + "x" + v.getHeight() + ") on " + describe());
        // With no clickable holder, v itself is clicked.
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : v).performClick();
        settle(300);
    }

    private String name(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return "'" + ((TextView) v).getText() + "'";
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }

    /**
     * Sets the whole text at once: text watchers fire, but no key events are sent.
     */
    public void type(String id, String text) {
        ((EditText) byId(id)).setText(text);
        settle(50);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // dismiss() runs no cancel listener, unlike the back key on a cancelable dialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        else current().onBackPressed();
        settle(300);
    }

    /** The visible texts of the current screen (or of its dialog). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public String describe() {
        return (current() == null ? "no screen" : current().getClass().getSimpleName()) + " " + texts();
    }

    /** Draws the window at its own size. */
    private Bitmap draw(View window) {
        // Before the first layout the window has no size, so nothing is drawn and savePng writes
        // no file.
        if (window.getWidth() == 0 || window.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
    public void savePng(File file) throws Exception {
        Bitmap bitmap = draw(root());
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Destroys the screens under the current one that have finished (Android destroys them at once), so none comes back. */
    public void dropFinished() {
        for (java.util.Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> c = i.next();
            if (c != stack.peek() && c.get().isFinishing()) {
                c.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** The user leaves the app (home key): the current screen pauses and stops. */
    public void leaveApp() {
        stack.peek().userLeaving().pause().stop();
        settle(300);
    }

    /** The user comes back to the app: the current screen starts and resumes again. */
    public void backToApp() {
        stack.peek().restart().resume();
        settle(300);
    }

    /**
     * Opens a link the way the system does (a browser's return link, say): its screen comes on top
     * of the current one, which is paused meanwhile and gets no result; a screen the link starts is
     * followed as usual, else the one below resumes.
     */
    public void openLink(Class<? extends Activity> cls, Intent link) {
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, link).setup();
        // Peeks rather than takes, so follow() still sees the started intent once the link screen
        // is pushed.
        for (int i = 0; i < 400 && !c.get().isFinishing() && shadowOf(c.get()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (shadowOf(c.get()).peekNextStartedActivity() != null) {
            stack.push(c);
        } else {
            // Finished, or nothing started within 400 steps: the link screen is torn down.
            c.pause().stop().destroy();
            if (below != null) below.resume();
        }
        settle(300);
    }
}
