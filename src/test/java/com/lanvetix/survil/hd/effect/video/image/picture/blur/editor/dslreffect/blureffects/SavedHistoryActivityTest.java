/*
 * Checks that Lanvetix_SavedHistoryActivity lists the pictures saved with ExifUtils.saveBitmap as
 * a grid. start() waits for the grid's adapter, which appears only after the activity is set up.
 * One test saves three pictures of different widths and maps each grid cell back to a file in the
 * save folder's listing. It also checks the intent that a tap sends to the share screen. Another
 * test bounds the thumbnail size of a large picture, and a third checks that the grid is empty
 * when nothing is saved.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedHistoryActivityTest {

    private static Lanvetix_SavedHistoryActivity start() throws Exception {
        Lanvetix_SavedHistoryActivity a = Robolectric.buildActivity(Lanvetix_SavedHistoryActivity.class).setup().get();
        // The grid and its adapter are set after setup() returns, so every test waits for both
        // before reading them.
        Await.until(() -> a.imagegrid != null && a.imagegrid.getAdapter() != null);
        return a;
    }

    /** The saved pictures show as a grid, last listed first; a tap opens the share screen; home closes. */
    @Test
    public void showsSavedPictures() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Spins until the clock moves, so each save happens in a later millisecond than the
            // one before it.
            long t = System.currentTimeMillis();
            while (System.currentTimeMillis() == t) {
                Thread.sleep(1);
            }
            // The widths are 40, 80 and 120, so the three pictures differ.
            ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(),
                    Bitmap.createBitmap(40 * i, 40, Bitmap.Config.ARGB_8888));
        }
        // The listing is taken before the activity starts; index i in the grid must show files[2 -
        // i]. For example, cell 0 shows files[2] and cell 2 shows files[0].
        File[] files = new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects").listFiles();
        Lanvetix_SavedHistoryActivity a = start();
        Await.until(() -> a.imagegrid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Each grid cell is a ViewGroup whose first child is the thumbnail.
            ImageView thumb = (ImageView) ((ViewGroup) a.imagegrid.getChildAt(i)).getChildAt(0);
            assertNotNull(thumb.getDrawable());
            thumb.performClick();
            // getNextStartedActivity takes the intent from the queue, so each pass reads only the
            // intent its own tap started.
            Intent share = shadowOf(a).getNextStartedActivity();
            assertEquals(Lanvetix_ShareImageActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(files[2 - i].getAbsolutePath(), share.getStringExtra("uri"));
            assertEquals("HistoryActivity", share.getStringExtra("activity"));
        }
        a.findViewById(R.id.btn_home).performClick();
        // Home ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** A large picture gets a thumbnail near the grid cell's height, not a fixed fifth of it. */
    @Test
    public void largePictureSmallThumbnail() throws Exception {
        ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888));
        Lanvetix_SavedHistoryActivity a = start();
        Await.until(() -> a.imagegrid.getChildCount() == 1);
        ImageView thumb = (ImageView) ((ViewGroup) a.imagegrid.getChildAt(0)).getChildAt(0);
        // A fifth of 1200 is 240. If dpToPx(110) is 110, as at density 1, the bound is 220, so a
        // thumbnail a fifth of the picture's height would fail.
        assertTrue(thumb.getDrawable().getIntrinsicHeight() < 2 * PhotoBlurConstant.dpToPx(a, 110));
    }

    /** With no saved pictures the grid is empty. */
    @Test
    public void emptyWithoutPictures() throws Exception {
        Lanvetix_SavedHistoryActivity a = start();
        // With no saved files the adapter exists but holds zero items.
        assertEquals(0, a.imagegrid.getAdapter().getCount());
    }
}
