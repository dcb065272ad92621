/*
 * Tests the rectangular band tool in two ways. Through the effects screen, it checks which views
 * are visible, that dragging the band redraws the overlay and moves its centre, and that changing
 * the blur type hands the new mask bitmap to the view. On a bare view, it pins down the drag
 * limits of the outer and inner band lines using known numbers.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RectToolTest {

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor, since linearFocus replaces it for inline runs.
        ShadowPausedAsyncTask.reset();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void assertNewOverlay(Lanvetix_EffectsActivity a, Bitmap old) {
        Bitmap b = shown(a.overlay_image);
        assertNotSame(old, b);
        assertEquals(a.blrmaskBitmp.getWidth(), b.getWidth());
        assertEquals(a.blrmaskBitmp.getHeight(), b.getHeight());
    }

    /** Linear focus through the effects screen. */
    @Test
    public void linearFocus() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A red picture with one blue pixel gives the blur something to change.
        pic.eraseColor(Color.RED);
        pic.setPixel(5, 5, Color.BLUE);
        Lanvetix_CropActivity.finalBitmap = pic;
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Lanvetix_EffectsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.layRect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerRectView rv = a.myRectView;
        assertEquals(View.VISIBLE, rv.getVisibility());
        // Choosing the rectangle shows its view and hides the four other drawing views.
        for (int id : new int[]{R.id.drawView, R.id.drawEraserView, R.id.myBlurEraserView, R.id.myCutBlurView}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertTrue(rv.getHeight() > 0);

        // preX/preY is the band's centre. Pressing 20 px below it and moving 20 px further redraws
        // the overlay, and the release leaves the centre at y + 40.
        float x = rv.preX, y = rv.preY;
        Bitmap old = shown(a.overlay_image);
        touch(rv, MotionEvent.ACTION_DOWN, x, y + 20);
        touch(rv, MotionEvent.ACTION_MOVE, x, y + 40);
        assertNewOverlay(a, old);
        touch(rv, MotionEvent.ACTION_UP, x, y + 40);
        assertEquals(y + 40, rv.preY, 0);

        Bitmap glass = a.blrmaskBitmp;
        // Picking box replaces the mask bitmap, and the rect view must then hold that same new
        // object.
        a.findViewById(R.id.imag_blur_box).performClick();
        assertNotSame(glass, a.blrmaskBitmp);
        assertSame(a.blrmaskBitmp, rv.blrmaskBitmp);
    }

    /** The band's drag bounds (outer line within ratio and 30 px out, inner 30 px in). */
    @Test
    public void bandDragRules() {
        DrawerRectView rv = new DrawerRectView(RuntimeEnvironment.getApplication(), null);
        rv.layout(0, 0, 320, 240);
        // The setup gives ratio 150 and inner radius 65, and the touches assume the centre y is
        // 120, half of 240.
        rv.setValuesOnCanvas(65, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888),
                new ImageView(RuntimeEnvironment.getApplication()), 0, 320);
        assertEquals(150, rv.ratio);
        // Pressing 95 below the centre (65 + 30) grabs the outer line.
        touch(rv, MotionEvent.ACTION_DOWN, 10, 120 + 95);
        // A move to 150, which equals ratio, is rejected; 149 is accepted.
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 + 150);
        assertEquals(95, rv.big_radius);
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 + 149);
        assertEquals(149, rv.big_radius);
        // A move to 95 (inner 65 + 30) is rejected and 96 is accepted, so the outer line stays in
        // 96 to 149 while the inner radius is 65.
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 + 95);
        assertEquals(149, rv.big_radius);
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 + 96);
        assertEquals(96, rv.big_radius);
        touch(rv, MotionEvent.ACTION_UP, 10, 120 + 96);

        // Pressing 60 above the centre grabs the inner line, and a move to 40 is accepted.
        touch(rv, MotionEvent.ACTION_DOWN, 10, 120 - 60);
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 - 40);
        assertEquals(40, rv.radius);
        // With the outer line at 96, a move to 66 (96 - 30) is rejected and 65 is accepted, so the
        // lines stay more than 30 apart.
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 - 66);
        assertEquals(40, rv.radius);
        touch(rv, MotionEvent.ACTION_MOVE, 10, 120 - 65);
        assertEquals(65, rv.radius);
        touch(rv, MotionEvent.ACTION_UP, 10, 120 - 65);
        // Moving the inner line leaves the outer line at 96.
        assertEquals(96, rv.big_radius);
    }
}
