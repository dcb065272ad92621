/*
 * Checks Lanvetix_ShareImageActivity, which is started with a saved file's path under "uri" and
 * its caller under "activity". saved() writes an 80×60 red picture, and start() builds the screen
 * on it and runs the main looper. The tests cover sharing through a chooser with a readable
 * content stream. They also cover the watermark removal, which rewrites the file with
 * Lanvetix_EffectsActivity.withoutwatermark, and the rating panel, whose hidden state survives
 * into new instances until the default preferences are cleared. The last test covers the home,
 * back and more buttons.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.strictmode.Violation;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    private static String saved() throws Exception {
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // Returns the path of the written file, which the tests pass as the "uri" extra.
        return ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(), b);
    }

    private static Lanvetix_ShareImageActivity start(String path, String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Lanvetix_ShareImageActivity.class)
                .putExtra("uri", path).putExtra("activity", from);
        Lanvetix_ShareImageActivity a = Robolectric.buildActivity(Lanvetix_ShareImageActivity.class, i).setup().get();
        // Runs the work posted during setup, so the image and panels are in place when start()
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Width of the drawable the image view shows, used to tell which picture is displayed.
     */
    private static int shownWidth(Activity a) {
        return ((ImageView) a.findViewById(R.id.image)).getDrawable().getIntrinsicWidth();
    }

    /** The saved file is shown and btn_share sends it, readable by other apps, through a chooser. */
    @Test
    public void showsAndShares() throws Exception {
        // The list is checked empty after sharing, so no file-URI exposure may be recorded while
        // the stream is shared.
        List<Violation> exposed = Await.fileUriExposures();
        String path = saved();
        Lanvetix_ShareImageActivity a = start(path, "Effect");
        assertEquals(80, shownWidth(a));
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(a.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.sharetext)));
        assertTrue(exposed.isEmpty());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream through the resolver yields the 80-pixel-wide saved picture.
        assertEquals(80, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream)).getWidth());
    }

    /** watch_ad and the Remove_Watermark broadcast rewrite the file without the strip; hidden from history. */
    @Test
    public void removesWatermark() throws Exception {
        Bitmap plain = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // This 30×20 bitmap replaces the 80×60 file, so the width shows whether the rewrite
        // happened.
        Lanvetix_EffectsActivity.withoutwatermark = plain;
        String path = saved();
        Lanvetix_ShareImageActivity a = start(path, "Effect");
        a.removewatermark.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.watch_ad).performClick();
        // The hidden indicator marks the end of the rewrite, so the file is read only after that.
        Await.until(() -> a.indicator_lay.getVisibility() == View.GONE);
        assertEquals(30, BitmapFactory.decodeFile(path).getWidth());
        // The displayed drawable reports 15 for the rewritten 30-pixel file.
        assertEquals(15, shownWidth(a));

        path = saved();
        Lanvetix_ShareImageActivity b = start(path, "Effect");
        // setPackage limits delivery to this app; the idle() below lets the receiver run.
        b.sendBroadcast(new Intent("Remove_Watermark").setPackage(b.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, b.watermark_lay.getVisibility());
        Await.until(() -> b.indicator_lay.getVisibility() == View.GONE);
        assertEquals(30, BitmapFactory.decodeFile(path).getWidth());

        // Started from history, the screen hides both the watermark and the indicator panels.
        Lanvetix_ShareImageActivity c = start(path, "HistoryActivity");
        assertEquals(View.GONE, c.watermark_lay.getVisibility());
        assertEquals(View.GONE, c.indicator_lay.getVisibility());
    }

    /** A rating shows its panel; its tab opens mail or the store and hides the feedback panel. */
    @Test
    public void ratesApp() throws Exception {
        String path = saved();
        Lanvetix_ShareImageActivity a = start(path, "Effect");
        assertEquals(View.VISIBLE, a.lay_helpFeedback.getVisibility());
        a.findViewById(R.id.lay_bad).performClick();
        // Tapping lay_bad shows only panel 0 and colours only its label green.
        assertEquals(View.VISIBLE, a.LayArr[0].getVisibility());
        assertEquals(View.GONE, a.LayArr[1].getVisibility());
        assertEquals(View.GONE, a.LayArr[2].getVisibility());
        assertEquals(a.getColor(R.color.green1), a.TextArr[0].getCurrentTextColor());
        assertEquals(a.getColor(R.color.black1), a.TextArr[1].getCurrentTextColor());
        a.findViewById(R.id.lay_TabBad).performClick();
        Intent mail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Even a cancelled mail result hides the feedback panel.
        shadowOf(a).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, a.lay_helpFeedback.getVisibility());
        // A fresh instance also hides it, so the choice is stored and not kept per screen.
        assertEquals(View.GONE, start(path, "Effect").lay_helpFeedback.getVisibility());

        // Clearing the default preferences brings the panel back, which shows the choice is stored
        // there.
        PreferenceManager.getDefaultSharedPreferences(a).edit().clear().commit();
        Lanvetix_ShareImageActivity b = start(path, "Effect");
        assertEquals(View.VISIBLE, b.lay_helpFeedback.getVisibility());
        b.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + b.getPackageName(), store.getDataString());
        assertEquals(View.GONE, start(path, "Effect").lay_helpFeedback.getVisibility());
    }

    /** btn_home returns to the main screen, btn_back closes, btn_more opens the developer page. */
    @Test
    public void navigates() throws Exception {
        String path = saved();
        Lanvetix_ShareImageActivity a = start(path, "Effect");
        a.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().endsWith("developer?id=" + a.getString(R.string.dev_name)));
        a.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Lanvetix_MainActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only these two flags are required; any other flags may be set.
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(a.isFinishing());

        Lanvetix_ShareImageActivity b = start(path, "Effect");
        // Back only finishes the screen; no intent is checked.
        b.findViewById(R.id.btn_back).performClick();
        assertTrue(b.isFinishing());
    }
}
