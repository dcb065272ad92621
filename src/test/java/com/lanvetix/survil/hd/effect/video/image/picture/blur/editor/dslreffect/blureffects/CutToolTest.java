/*
 * Tests the effects screen's freestyle cut and the undo and redo history of DrawerCutBlurView.
 * outline traces a rectangle as a down, two moves and an up at its corners, and idle runs the main
 * looper. The first test drives the whole screen with async tasks run in place; the second works
 * on a bare view and checks, after each cut, undo, redo and clear, the undo and redo counts its
 * listener receives and the pixels left.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CutToolTest {

    @After
    public void tearDown() {
        // Drops the executor override that freestyleCut installs, so later tests don't inherit it.
        ShadowPausedAsyncTask.reset();
    }

    private static void touch(DrawerCutBlurView v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The four points go round the rectangle from (l, t) to (r, b), ending at its bottom-left
     * corner.
     */
    private static void outline(DrawerCutBlurView v, int l, int t, int r, int b) {
        touch(v, MotionEvent.ACTION_DOWN, l, t);
        touch(v, MotionEvent.ACTION_MOVE, r, t);
        touch(v, MotionEvent.ACTION_MOVE, r, b);
        touch(v, MotionEvent.ACTION_UP, l, b);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Freestyle cut on the effects screen: done held back, save, undo, redo. */
    @Test
    public void freestyleCut() throws Exception {
        // Async tasks run on the calling thread, so only results posted to the main looper are
        // left for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(Color.RED);
        // Leaves the picture red with a blue top-right quarter.
        c.clipRect(20, 0, 40, 15);
        c.drawColor(Color.BLUE);
        Lanvetix_CropActivity.finalBitmap = pic;
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Lanvetix_EffectsActivity.class)).setup().get();
        idle();
        a.findViewById(R.id.layCute).performClick();
        idle();
        // Closes the dialog that opens on choosing the cut tool.
        ShadowDialog.getLatestDialog().dismiss();
        DrawerCutBlurView cv = a.myCutBlurView;
        outline(cv, 100, 60, 220, 180);

        // Done before choosing inside or outside saves nothing: both choices shake, a dialog asks
        // for one, and no screen starts.
        a.done.performClick();
        assertSame(a.shake, a.txtInside.getAnimation());
        assertSame(a.shake, a.txtOutside.getAnimation());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.txt_txtDialog7),
                ((TextView) d.findViewById(R.id.txt_free)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        d.findViewById(R.id.ok).performClick();

        // Keeping the inside makes the pixels outside the traced rectangle transparent while those
        // inside match a.bitmap, and adds one undo step.
        a.findViewById(R.id.lay_cutInside).performClick();
        idle();
        assertEquals(a.bitmap.getPixel(110, 70), cv.Bitmap2.getPixel(110, 70));
        assertEquals(0, cv.Bitmap2.getPixel(50, 30));
        assertEquals(0, cv.Bitmap2.getPixel(300, 200));
        assertEquals("1", a.txt_undo2.getText().toString());

        a.done.performClick();
        // The save finishes off the main thread; wait until it has started the share screen.
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Lanvetix_ShareImageActivity.class.getName(), share.getComponent().getClassName());

        // Undo runs as a worker; Await.counters waits for both counters and for its dialog to
        // close before the cleared pixel is checked again.
        a.findViewById(R.id.undo2).performClick();
        Await.counters(a, R.id.txt_undo2, R.id.txt_redo2, "0", "1");
        assertEquals(a.bitmap.getPixel(300, 200), cv.Bitmap2.getPixel(300, 200));

        // Redo clears that outside pixel again.
        a.findViewById(R.id.redo2).performClick();
        Await.counters(a, R.id.txt_undo2, R.id.txt_redo2, "1", "0");
        assertEquals(0, cv.Bitmap2.getPixel(300, 200));
    }

    /** The cut history's indices. */
    @Test
    public void cutHistory() {
        DrawerCutBlurView v = new DrawerCutBlurView(RuntimeEnvironment.getApplication(), null);
        Bitmap pic = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        v.setImageBitmap(pic);
        v.enableTouchClear(true);
        // The listener's latest counts: index 0 for undo, 1 for redo.
        int[] counts = new int[2];
        v.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {
            @Override
            public void enableUndo(boolean enable, int count) {
                counts[0] = count;
            }

            @Override
            public void enableRedo(boolean enable, int count) {
                counts[1] = count;
            }
        });
        outline(v, 2, 2, 18, 18);
        // Each enableInsideCut call applies the outline traced before it: true keeps its inside,
        // so (0, 0) is cleared; false clears its inside, so (7, 7) goes; two cuts make two undo
        // steps.
        v.enableInsideCut(true);
        outline(v, 5, 5, 10, 10);
        v.enableInsideCut(false);
        assertArrayEquals(new int[]{2, 0}, counts);
        assertEquals(0, v.Bitmap2.getPixel(7, 7));
        // Undo restores the second cut's area and moves one step to redo.
        v.undoChange();
        assertArrayEquals(new int[]{1, 1}, counts);
        assertEquals(Color.RED, v.Bitmap2.getPixel(7, 7));

        // A new cut after an undo drops the pending redo, so the counts return to 2 and 0.
        outline(v, 12, 12, 16, 16);
        v.enableInsideCut(false);
        assertArrayEquals(new int[]{2, 0}, counts);
        // With nothing to redo this call changes nothing; the undo and redo after it take the
        // third cut out and back, while the dropped second cut stays undone.
        v.redoChange();
        v.undoChange();
        assertArrayEquals(new int[]{1, 1}, counts);
        assertEquals(Color.RED, v.Bitmap2.getPixel(14, 14));
        v.redoChange();
        assertArrayEquals(new int[]{2, 0}, counts);
        assertEquals(0, v.Bitmap2.getPixel(14, 14));
        assertEquals(Color.RED, v.Bitmap2.getPixel(7, 7));
        assertEquals(0, v.Bitmap2.getPixel(0, 0));

        // clearAllChanges empties both counts but keeps the pixels as cut; undo on the empty
        // history and enableInsideCut with no new outline change neither pixels nor counts.
        v.clearAllChanges();
        assertArrayEquals(new int[]{0, 0}, counts);
        v.undoChange();
        v.enableInsideCut(true);
        assertEquals(0, v.Bitmap2.getPixel(14, 14));
        assertEquals(Color.RED, v.Bitmap2.getPixel(7, 7));
        assertArrayEquals(new int[]{0, 0}, counts);
    }
}
