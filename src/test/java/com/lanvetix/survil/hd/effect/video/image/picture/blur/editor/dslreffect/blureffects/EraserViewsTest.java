/*
 * Checks the undo/redo bookkeeping of the two eraser views directly, with no activity around them.
 * A single listener records each callback as a count plus an enabled mark, and check() runs the
 * same stroke, undo and redo script against both views, asserting the recorded pair after each
 * step.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EraserViewsTest {

    /**
     * One class serves both listener interfaces because they declare the same two callbacks; it
     * keeps only the latest call of each.
     */
    private static class Counts implements DrawerEraserView.UndoRedoListener,
            DrawerBlurEraserView.UndoRedoListener {
        String undo, redo;

        @Override
        public void enableUndo(boolean on, int n) {
            // For example, enableUndo(true, 2) is stored as "2+" and enableUndo(false, 0) as "0-".
            undo = n + (on ? "+" : "-");
        }

        @Override
        public void enableRedo(boolean on, int n) {
            redo = n + (on ? "+" : "-");
        }
    }

    private static void stroke(View v) {
        // The stroke from (2,2) to (8,6) stays inside the 10x8 bitmap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 8, 6, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 8, 6, 0));
    }

    /** Undo and redo counts ("n+" enabled, "n-" disabled) after each step. */
    private static void check(View v, Counts n, Runnable undo, Runnable redo) {
        stroke(v);
        stroke(v);
        assertEquals("2+0-", n.undo + n.redo);
        undo.run();
        assertEquals("1+1+", n.undo + n.redo);
        undo.run();
        assertEquals("0-2+", n.undo + n.redo);
        // A third undo with nothing left changes nothing: still "0-" for undo and "2+" for redo.
        undo.run();
        assertEquals("0-2+", n.undo + n.redo);
        redo.run();
        assertEquals("1+1+", n.undo + n.redo);
        // A new stroke after an undo drops the redo history: redo goes from 1 to "0-" and undo to
        // "2+".
        stroke(v);
        assertEquals("2+0-", n.undo + n.redo);
        // Redo with an empty redo history is a no-op.
        redo.run();
        assertEquals("2+0-", n.undo + n.redo);
        undo.run();
        assertEquals("1+1+", n.undo + n.redo);
    }

    /** The undo/redo indices of both erasers. */
    @Test
    public void undoRedoIndices() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap bmp = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        DrawerEraserView e = new DrawerEraserView(c, null);
        Counts ce = new Counts();
        e.setUndoRedoListener(ce);
        e.setImageBitmap(bmp);
        check(e, ce, e::undoChange, e::redoChange);
        // The blur eraser gets its own listener, so its counts start apart from the first view's.
        DrawerBlurEraserView b = new DrawerBlurEraserView(c, null);
        Counts cb = new Counts();
        b.setUndoRedoListener(cb);
        b.setImageBitmap(bmp);
        check(b, cb, b::undoChange, b::redoChange);
    }
}
