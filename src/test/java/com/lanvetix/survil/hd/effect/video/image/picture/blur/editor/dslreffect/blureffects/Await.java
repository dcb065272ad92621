package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: waiting for the app's worker threads, and the back key. */
final class Await {

    /** Runs the main looper until done holds, failing after a generous deadline. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until an undo or redo worker has set the two counters and closed its dialog. */
    static void counters(Activity a, int undo, int redo, String u, String r) throws InterruptedException {
        until(() -> ((TextView) a.findViewById(undo)).getText().toString().equals(u)
                && ((TextView) a.findViewById(redo)).getText().toString().equals(r)
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Collects each file:// Uri that leaves the app, which Android 7 and later refuse. */
    static List<Violation> fileUriExposures() {
        List<Violation> exposed = new CopyOnWriteArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyListener(Runnable::run, exposed::add).build());
        return exposed;
    }

    /** Presses and releases the back key on the activity. */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
