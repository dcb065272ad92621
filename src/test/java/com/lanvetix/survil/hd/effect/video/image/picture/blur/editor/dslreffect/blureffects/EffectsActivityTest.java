/*
 * Drives the effects screen under Robolectric with a four-colour test picture handed over through
 * the crop screen's static bitmap. The tests then check the rendered variants, the stored blur
 * choice, the circle and eraser tools, the tutorial and leave dialogs, and the ad counter. Each
 * test builds its own activity through start(). start() relies on setUp running AsyncTask work
 * inline, and then drains the main looper so that posted render results are in place before any
 * assertion. Shared preferences persist within a test, which lets rendersFiveVariants see a stored
 * choice after it starts a second activity.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;

import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work inline on the calling thread, so only the results
        // it posts to the main looper are left for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The picture is 40x30 and split into four 20x15 quadrants: red top-left, green bottom-left,
     * blue top-right, yellow bottom-right. The sharp colour edges give each blur variant something
     * to change, so the variants can differ from the source.
     */
    private static Lanvetix_EffectsActivity start() {
        Bitmap p = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                p.setPixel(x, y, x < 20 ? (y < 15 ? Color.RED : Color.GREEN) : (y < 15 ? Color.BLUE : Color.YELLOW));
            }
        }
        // The effects activity takes its input from this static field, so it must be set before
        // the activity is built; closesWithoutPicture sets it to null to test the opposite case.
        Lanvetix_CropActivity.finalBitmap = p;
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class).setup().get();
        // Delivers what the inline tasks posted, such as the variant thumbnails and the overlay.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static Bitmap[] variants(Lanvetix_EffectsActivity a) {
        // The order matters: index i lines up with thumbnails img11 through img55, and the tests
        // pick out bitmap3 and bitmap5 as the glass and pixel choices.
        return new Bitmap[] {a.bitmap1, a.bitmap2, a.bitmap3, a.bitmap4, a.bitmap5};
    }

    private static SharedPreferences prefs(Lanvetix_EffectsActivity a) {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the activity writes its blur
        // choice to.
        return a.getSharedPreferences("MY_PREFS_NAME", 0);
    }

    private static void touch(View v, int action, float x, float y) {
        // Sends a single-pointer event at view coordinates (x, y) with zero timestamps, which is
        // enough for views that read only the action and the position.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String text(Lanvetix_EffectsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Without a cropped picture the screen says so and closes. */
    @Test
    public void closesWithoutPicture() {
        Lanvetix_CropActivity.finalBitmap = null;
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class).setup().get();
        // Checked straight after setup with no looper idle, so the finish and the toast both
        // happen during creation.
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }

    /** Five distinct variants as thumbnails and the stored choice: glass, then a picked pixel. */
    @Test
    public void rendersFiveVariants() {
        Lanvetix_EffectsActivity a = start();
        // The dialog opened during setup is closed once the render results have been drained.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap[] b = variants(a);
        ImageView[] t = {a.img11, a.img22, a.img33, a.img44, a.img55};
        // Each variant must differ from the source and from every earlier variant, and its
        // thumbnail must show that exact object rather than a copy.
        for (int i = 0; i < 5; i++) {
            assertFalse(b[i].sameAs(a.bitmap));
            assertSame(b[i], shown(t[i]));
            for (int j = 0; j < i; j++) {
                assertFalse(b[i].sameAs(b[j]));
            }
        }
        // With no choice stored yet, the overlay defaults to bitmap3.
        assertSame(a.bitmap3, shown(a.overlay_image));
        a.findViewById(R.id.imag_blur_pixl).performClick();
        // start() puts a fresh bitmap in the static field, so the new activity renders again and
        // only the stored pixel choice carries over, giving bitmap5 and the pixel seek bar in
        // place of the line bar.
        a.finish();
        a = start();
        assertSame(a.bitmap5, shown(a.overlay_image));
        assertEquals(View.VISIBLE, a.findViewById(R.id.seek_pixcel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.seek_line).getVisibility());
    }

    /** Picking box stores it and swaps the overlay without a new render; the bars set alpha. */
    @Test
    public void blurTypeSwapsOverlayAndOpacity() {
        Lanvetix_EffectsActivity a = start();
        Bitmap[] b = variants(a);
        a.findViewById(R.id.imag_blur_box).performClick();
        // Choices are stored as "yes"/"no" strings, one key per type; picking box must set the
        // other four keys to "no".
        assertEquals("yes", prefs(a).getString("box", ""));
        for (String k : new String[] {"simple", "line", "glass", "pixl"}) {
            assertEquals("no", prefs(a).getString(k, ""));
        }
        // These are the same objects as before the click: switching the type reuses the rendered
        // variants and does not render again.
        for (int i = 0; i < 5; i++) {
            assertSame(b[i], variants(a)[i]);
        }
        // Only pixel equality is checked here, so the overlay may show a distinct bitmap with
        // bitmap4's content.
        assertTrue(shown(a.overlay_image).sameAs(a.bitmap4));
        SeekBar seek = a.findViewById(R.id.seek_box);
        seek.setProgress(100);
        // Progress 100 gives alpha 101 and progress 50 gives 51, so the alpha is the progress plus
        // one.
        assertEquals(101, a.overlay_image.getImageAlpha());
        // After switching to the eraser, the same bar drives the eraser view's alpha while the
        // overlay keeps 101.
        a.findViewById(R.id.layErase).performClick();
        seek.setProgress(50);
        assertEquals(51, a.myEraserView.getImageAlpha());
        assertEquals(101, a.overlay_image.getImageAlpha());
    }

    /** Dragging the outer circle resizes it within its bounds and redraws the overlay. */
    @Test
    public void circleOuterRadiusDrag() {
        Lanvetix_EffectsActivity a = start();
        DrawerCircleView c = a.myDrawView;
        // Integer division happens before widening, so the centre is truncated to whole pixels.
        float cx = c.getWidth() / 2, cy = c.getHeight() / 2;
        int inner = c.radius;
        Bitmap before = shown(a.overlay_image);
        // Pressing on the ring at the current big_radius grabs the outer circle.
        touch(c, MotionEvent.ACTION_DOWN, cx + c.big_radius, cy);
        // Moving to inner + 45 sets big_radius to exactly that distance from the centre.
        touch(c, MotionEvent.ACTION_MOVE, cx + inner + 45, cy);
        assertEquals(inner + 45, c.big_radius);
        Bitmap after = shown(a.overlay_image);
        assertNotSame(before, after);
        // The redrawn overlay keeps the size of the mask bitmap.
        assertEquals(a.blrmaskBitmp.getWidth(), after.getWidth());
        assertEquals(a.blrmaskBitmp.getHeight(), after.getHeight());
        // Moves to exactly ratio and to inner + 30 both leave big_radius at inner + 45, so neither
        // end of the range is accepted.
        touch(c, MotionEvent.ACTION_MOVE, cx + c.ratio, cy);
        touch(c, MotionEvent.ACTION_MOVE, cx + inner + 30, cy);
        touch(c, MotionEvent.ACTION_UP, cx + inner + 30, cy);
        assertEquals(inner + 45, c.big_radius);
    }

    /**
     * Shared by both eraser tests. ids holds, in order, the undo count text, the redo count text,
     * the undo button, the redo button and the brush seek bar; brush reads the view's current
     * brush size.
     */
    private static void stroke(Lanvetix_EffectsActivity a, int tool, View v, int[] ids, IntSupplier brush)
            throws InterruptedException {
        a.findViewById(tool).performClick();
        // One down-move-up stroke records one undoable change, so the counts read undo 1 and redo
        // 0.
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_MOVE, 40, 30);
        touch(v, MotionEvent.ACTION_UP, 40, 30);
        assertEquals("1", text(a, ids[0]));
        assertEquals("0", text(a, ids[1]));
        a.findViewById(ids[2]).performClick();
        // After undo the counts must read 0 and 1, and after redo 1 and 0; these checks go through
        // Await rather than reading the texts once.
        Await.counters(a, ids[0], ids[1], "0", "1");
        a.findViewById(ids[3]).performClick();
        Await.counters(a, ids[0], ids[1], "1", "0");
        SeekBar seek = a.findViewById(ids[4]);
        seek.setProgress(30);
        assertEquals(30, brush.getAsInt());
        // Progress 30 sets the brush to 30, but progress 0 leaves it at 30, so a zero bar value
        // does not change the brush.
        seek.setProgress(0);
        assertEquals(30, brush.getAsInt());
    }

    /**
     * An eraser stroke, undo and redo update the counters; clear_seek sets the brush. Back in
     * the tool after another one, the strokes are forgotten and undo is off.
     */
    @Test
    public void eraserStrokeUndoRedo() throws Exception {
        Lanvetix_EffectsActivity a = start();
        stroke(a, R.id.layErase, a.myEraserView,
                new int[] {R.id.txt_undo, R.id.txt_redo, R.id.undo, R.id.redo, R.id.clear_seek},
                () -> a.myEraserView.brushSize);
        // Switching to the circle tool and back resets the eraser history: the undo count is 0 and
        // undo is disabled.
        a.findViewById(R.id.layCircle).performClick();
        a.findViewById(R.id.layErase).performClick();
        assertEquals("0", text(a, R.id.txt_undo));
        assertFalse(a.findViewById(R.id.undo).isEnabled());
    }

    /** The same for the blur eraser with its own counters, buttons and clear_seek1. */
    @Test
    public void blurEraserStrokeUndoRedo() throws Exception {
        Lanvetix_EffectsActivity a = start();
        stroke(a, R.id.layBlurErase, a.myBlurEraserView,
                new int[] {R.id.txt_undo1, R.id.txt_redo1, R.id.undo1, R.id.redo1, R.id.clear_seek1},
                () -> a.myBlurEraserView.brushSize);
    }

    /** The erase tutorial comes back until its box is ticked. */
    @Test
    public void eraseTutorialUntilTicked() {
        Lanvetix_EffectsActivity a = start();
        View erase = a.findViewById(R.id.layErase);
        erase.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The tick box must be visible in the tutorial dialog.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ckBox_pfocus).getVisibility());
        // Pressing OK without ticking lets the next erase click build a new dialog, checked by
        // assertNotSame.
        d.findViewById(R.id.ok).performClick();
        erase.performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        // Ticking before OK is remembered, so the third click opens nothing and the latest dialog
        // is still d2.
        d2.findViewById(R.id.ckBox_pfocus).performClick();
        d2.findViewById(R.id.ok).performClick();
        assertFalse(d2.isShowing());
        erase.performClick();
        assertSame(d2, ShadowDialog.getLatestDialog());
    }

    /** E10: back shows the leave dialog; no keeps the screen, yes finishes it. */
    @Test
    public void backLeaveDialog() {
        Lanvetix_EffectsActivity a = start();
        // Await.back sends back to the activity; the leave dialog must then be showing.
        Await.back(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_no).performClick();
        assertFalse(d.isShowing());
        // "No" only closes the dialog; the activity keeps running.
        assertFalse(a.isFinishing());
        Await.back(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(a.isFinishing());
    }

    /** Rule: the effects manageAd shows an ad on one tool pick in nine. */
    @Test
    public void manageAdOneInNine() {
        Lanvetix_EffectsActivity a = start();
        SharedPreferences p = a.getSharedPreferences(Lanvetix_EffectsActivity.PREF_FILE_NAME, 0);
        // Eighteen clicks walk the counter through two cycles. It rises 1 to 8, wraps to 0 on
        // clicks 9 and 18, and each wrap adds one ad log entry, so click i leaves i / 9 entries
        // (for example, 1 entry after click 9).
        for (int i = 1; i <= 18; i++) {
            a.findViewById(R.id.layCircle).performClick();
            assertEquals(i % 9, p.getInt(Lanvetix_EffectsActivity.COUNTER, -1));
            assertEquals(i / 9, ShadowLog.getLogsForTag("StartAppAd").size());
        }
    }
}
