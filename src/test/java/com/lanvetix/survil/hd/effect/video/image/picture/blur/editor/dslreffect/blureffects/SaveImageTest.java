/*
 * Checks that tapping done in Lanvetix_EffectsActivity saves the picture from
 * Lanvetix_CropActivity.finalBitmap as one file and opens the share screen on it. save() drives
 * the screen and returns the decoded file. The tests compare that file with
 * Lanvetix_EffectsActivity.withoutwatermark, first with the strip and then with the isAdsDisabled
 * preference set. A plain file placed where the save folder belongs makes the save fail. Because
 * of that, the share screen must not open.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    /**
     * Copies the pixels row by row with a stride of the width, so assertArrayEquals can compare
     * two images of the same size in one call.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Saves through done and returns the saved picture; the share screen gets its path and "Effect". */
    private static Bitmap save() throws Exception {
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class).setup().get();
        // Runs the work that setup() posted to the main looper, so the done button is ready before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.done.performClick();
        // peek leaves the recorded intent in place, so getNextStartedActivity below can still take
        // it.
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Lanvetix_ShareImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Effect", next.getStringExtra("activity"));
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("uri"));
        assertEquals(a.completePicture.getWidth(), saved.getWidth());
        assertEquals(a.completePicture.getHeight(), saved.getHeight());
        return saved;
    }

    /** done writes one PNG of the container's size with the logo strip, none with isAdsDisabled. */
    @Test
    public void doneSavesPicture() throws Exception {
        // Runs each AsyncTask on the thread that submits it, so the save does not wait on a
        // background thread that the paused looper never serves.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap pic = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.YELLOW);
        // This static field is the activity's input, so it must be set before the activity is
        // built.
        Lanvetix_CropActivity.finalBitmap = pic;
        Bitmap saved = save();
        File dir = new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects");
        // A single save leaves exactly one file in the folder.
        assertEquals(1, dir.listFiles().length);
        Bitmap plain = Lanvetix_EffectsActivity.withoutwatermark;
        int h = saved.getHeight();
        // The top-left pixel matches the plain picture but a pixel in the bottom row does not, so
        // the strip lies along the bottom edge.
        assertEquals(plain.getPixel(5, 5), saved.getPixel(5, 5));
        assertNotEquals(plain.getPixel(5, h - 1), saved.getPixel(5, h - 1));

        // commit() writes the preference synchronously, so the second save already reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isAdsDisabled", true).commit();
        saved = save();
        assertArrayEquals(pixels(Lanvetix_EffectsActivity.withoutwatermark), pixels(saved));
    }

    /** When the picture can't be written, a message shows and no share screen opens. */
    @Test
    public void failedSaveStaysWithMessage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Lanvetix_CropActivity.finalBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // An ordinary file now occupies the folder's path, so the picture cannot be written into
        // that folder.
        new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects").createNewFile();
        Lanvetix_EffectsActivity a = Robolectric.buildActivity(Lanvetix_EffectsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.done.performClick();
        // The wait ends on either outcome, so a wrong share screen fails at assertNull instead of
        // timing out.
        Await.until(() -> a.getString(R.string.save_error).equals(ShadowToast.getTextOfLatestToast())
                || shadowOf(a).peekNextStartedActivity() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
