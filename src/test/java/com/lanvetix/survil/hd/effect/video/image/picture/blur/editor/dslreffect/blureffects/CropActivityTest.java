/*
 * Tests the crop screen under Robolectric: cropping a picked picture with a corner drag, leaving
 * with back, an unreadable Uri, keeping the frame on the picture, and the ad on one start in
 * three. start launches the activity on an ACTION_VIEW intent and idles the main looper, and drag
 * sends a down, a move and an up. Results are read from the activity's fields and from the static
 * finalBitmap, which carries the crop to the effects screen.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private static Lanvetix_CropActivity start(Uri uri) {
        Lanvetix_CropActivity a = Robolectric.buildActivity(Lanvetix_CropActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Down at the start point, move and up at the end point, all with one time stamp.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], i == 0 ? x0 : x1, i == 0 ? y0 : y1, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * A cache file that is never written, so the picture can't be opened.
     */
    private static Uri missing() {
        return Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
    }

    /** Open the picked picture, drag a corner, done hands the crop to the effects screen; back; unreadable Uri. */
    @Test
    public void cropsPickedPicture() throws Exception {
        Bitmap png = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.RED);
        // One blue pixel in the top-left corner shows whether the crop really starts at the
        // picture's origin.
        png.setPixel(0, 0, Color.BLUE);
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Lanvetix_CropActivity a = start(Uri.fromFile(file));
        CropImageView view = a.cropimage;
        assertNotNull(view.getDrawable());
        RectF r = new RectF(view.imageRect);
        // The view fits the 200x100 picture keeping its aspect ratio, so one scale turns picture
        // pixels into view pixels.
        float scale = r.width() / 200;
        assertEquals(100 * scale, r.height(), 1);
        // Drags the bottom-right corner to picture point (100, 40), leaving the top-left 100x40 of
        // the picture in the frame.
        drag(view, r.right, r.bottom, r.left + 100 * scale, r.top + 40 * scale);
        assertEquals(new RectF(r.left, r.top, r.left + 100 * scale, r.top + 40 * scale), view.cropRect);
        a.done_crop.performClick();
        // The crop is cut from the full-size picture, not the on-screen image: 100x40 pixels with
        // the blue pixel at its origin.
        assertEquals(100, Lanvetix_CropActivity.finalBitmap.getWidth());
        assertEquals(40, Lanvetix_CropActivity.finalBitmap.getHeight());
        assertEquals(Color.BLUE, Lanvetix_CropActivity.finalBitmap.getPixel(0, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Lanvetix_EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        Lanvetix_CropActivity b = start(Uri.fromFile(file));
        b.back.performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());

        Lanvetix_CropActivity c = start(missing());
        // Starting on an unreadable Uri leaves finalBitmap null, and done then shows a toast and
        // finishes without opening the effects screen.
        assertNull(Lanvetix_CropActivity.finalBitmap);
        c.done_crop.performClick();
        assertEquals(c.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    /** A corner drag keeps the frame on the picture and at least 40 dp; a move inside is clamped to it. */
    @Test
    public void frameStaysOnPicture() {
        // Starts on the unreadable Uri so the view holds only the picture set next.
        CropImageView view = start(missing()).cropimage;
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // A 200x100 picture in a 200x200 view sits at scale 1 from y 50 to 150, and the frame
        // starts as the whole picture.
        assertEquals(new RectF(0, 50, 200, 150), view.cropRect);
        // Pulling the top-left corner off the view leaves the frame unchanged, clamped to the
        // picture's edges.
        drag(view, 5, 55, -30, 20);
        assertEquals(new RectF(0, 50, 200, 150), view.cropRect);
        // Pulling the bottom-right corner to (10, 60) stops at the 40 dp minimum, 40 pixels here:
        // right 0 + 40, bottom 50 + 40.
        drag(view, 195, 145, 10, 60);
        assertEquals(new RectF(0, 50, 40, 90), view.cropRect);
        // A drag that starts inside the frame moves it whole, here 100 to the right.
        drag(view, 20, 70, 120, 70);
        assertEquals(new RectF(100, 50, 140, 90), view.cropRect);
        // A move far past the picture is clamped so the frame's bottom-right meets the picture's
        // at (200, 150).
        drag(view, 120, 70, 400, 400);
        assertEquals(new RectF(160, 110, 200, 150), view.cropRect);
        // A touch outside the frame doesn't move it.
        drag(view, 100, 20, 0, 0);
        assertEquals(new RectF(160, 110, 200, 150), view.cropRect);
    }

    /** manageAd: the counter runs 0, 1, 2, 0 over starts and done asks for the ad only when it was 0. */
    @Test
    public void adOnOneStartInThree() {
        // varCounter after each of four starts; done should log an ad request only when it was 0.
        int[] expected = {0, 1, 2, 0};
        for (int i = 0; i < 4; i++) {
            Lanvetix_CropActivity a = start(missing());
            assertEquals(expected[i], a.varCounter);
            // Cleared so only the log lines of this click are counted.
            ShadowLog.clear();
            a.done_crop.performClick();
            assertEquals(expected[i] == 0 ? 1 : 0, ShadowLog.getLogsForTag("StartAppAd").size());
        }
    }
}
