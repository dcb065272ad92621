/*
 * Exercises the start screen under Robolectric. The tests cover the underlined texts and
 * connectivity-dependent ads, a first-start download post to a local counter server, the ad
 * counter cycle, and the permission dialog loop. They also cover the gallery and camera flows into
 * the crop screen, the history and policy links, and the exit dialog. Each test gets an activity
 * built from the launch intent, with the main looper drained. The counter server lives in a static
 * field and is kept between tests; the error test stops it to free the port.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.strictmode.Violation;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;

import com.sun.net.httpserver.HttpServer;

import counterserver.DownloadCounterServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created on first use by firstStartCountsOneDownload, and stopped and nulled by
     * firstStartLogsErrorReply, which needs the same port for its failing server.
     */
    private static DownloadCounterServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    private ActivityController<Lanvetix_MainActivity> controller() {
        // Built from the package's launch intent, as a launcher would start it; draining the
        // looper afterwards lets posted start-up work finish before any assertion.
        ActivityController<Lanvetix_MainActivity> c = Robolectric.buildActivity(
                Lanvetix_MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(pkg)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private Lanvetix_MainActivity start() {
        return controller().get();
    }

    private static void click(Lanvetix_MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Underlined texts, banner and Mrec shown; offline the banner and adView are gone. */
    @Test
    public void startShowsTextsAndAdsOnlyOnline() {
        Lanvetix_MainActivity a = start();
        int[] ids = {R.id.txtUp, R.id.txtBtom, R.id.privacypolicy};
        int[] texts = {R.string.ddtext1, R.string.app_name1, R.string.txt_privacy};
        for (int i = 0; i < ids.length; i++) {
            Spanned s = (Spanned) ((TextView) a.findViewById(ids[i])).getText();
            assertEquals(a.getString(texts[i]), s.toString());
            // Each of the three texts must carry exactly one underline span and match its string
            // resource.
            assertEquals(1, s.getSpans(0, s.length(), UnderlineSpan.class).length);
        }
        assertTrue(a.findViewById(R.id.startAppBanner).isShown());
        assertTrue(a.findViewById(R.id.startAppMrec).isShown());

        // With no active network, the next start hides the banner and adView but still shows the
        // Mrec.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = start();
        assertEquals(View.GONE, a.findViewById(R.id.startAppBanner).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertTrue(a.findViewById(R.id.startAppMrec).isShown());
    }

    /** isFirstTime: the first start posts once and logs the reply's code; a second start posts nothing. */
    @Test
    public void firstStartCountsOneDownload() throws Exception {
        if (server == null) {
            // The port comes from the download.api system property, the same endpoint whose
            // download count is checked below.
            server = new DownloadCounterServer(URI.create(System.getProperty("download.api")).getPort());
        }
        AtomicInteger tasks = new AtomicInteger();
        // Counts every AsyncTask execution while running it inline, to show that the second start
        // launches none.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            r.run();
        });
        int before = server.getDownloads(pkg);
        start();
        // Waits for both the server's count to rise and the reply to be logged before asserting.
        Await.until(() -> server.getDownloads(pkg) > before && !ShadowLog.getLogsForTag("JORDAN").isEmpty());
        // The count rises by exactly one, so the first start posts once.
        assertEquals(before + 1, server.getDownloads(pkg));
        // The first entry under the activity's log tag must read "1" for this server's reply.
        assertEquals("1", ShadowLog.getLogsForTag("JORDAN").get(0).msg);

        start();
        // The first-time state is already stored, so the second start adds no task and the count
        // stays at 1.
        assertEquals(1, tasks.get());
    }

    /** An error reply to the first start's post is logged by its HTTP code. */
    @Test
    public void firstStartLogsErrorReply() throws Exception {
        if (server != null) {
            // Frees the shared server's port for the failing server below.
            server.stop();
            server = null;
        }
        // Bound on loopback at the same port; a backlog of 0 selects the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(System.getProperty("download.api")).getPort()), 0);
        failing.createContext("/", e -> {
            // Status 500 with a length of -1 sends headers and no body.
            e.sendResponseHeaders(500, -1);
            e.close();
        });
        failing.start();
        try {
            start();
            Await.until(() -> !ShadowLog.getLogsForTag("JORDAN").isEmpty());
            assertEquals("500", ShadowLog.getLogsForTag("JORDAN").get(0).msg);
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            failing.stop(0);
        }
    }

    /** manageAd: the stored counter goes 0, 1, 2, 0 and varCounter keeps the value read before. */
    @Test
    public void manageAdCyclesOnEachStart() {
        ActivityController<Lanvetix_MainActivity> c = controller();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Each stop/start runs the counter step again. varCounter holds the value read
                // before the step and the stored value becomes (i + 1) % 3; for example, i = 2
                // reads 2 and stores 0.
                c.stop().start();
            }
            assertEquals(i, c.get().varCounter);
            assertEquals((i + 1) % 3, app.getSharedPreferences("PhotoDSLREffect", 0).getInt("counter", -1));
        }
    }

    /** The permission dialog, the request 100, the settings button after a denial (101) and the re-check. */
    @Test
    public void permissionDialogUntilGranted() {
        Lanvetix_MainActivity a = start();
        String[] perms = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Before any denial the settings button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.settings).getVisibility());
        d.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(perms, req.requestedPermissions);
        assertEquals(100, req.requestCode);

        // Three results of -1 (PERMISSION_DENIED) show the dialog again, now with the settings
        // button.
        a.onRequestPermissionsResult(100, perms, new int[] {-1, -1, -1});
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.settings).performClick();
        // The settings button opens this app's details page for request 101 and closes the dialog.
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", pkg, null), settings.intent.getData());
        assertEquals(101, settings.requestCode);
        assertFalse(d.isShowing());

        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Returning from settings re-checks the permissions; they are still denied, so a new
        // dialog shows. The first argument is read before d is reassigned, so the old and new
        // dialogs are compared.
        assertNotSame(d, d = ShadowDialog.getLatestDialog());
        assertTrue(d.isShowing());

        // Once the permissions are granted, a fresh start opens no dialog and the latest dialog is
        // still the old one.
        shadowOf(app).grantPermissions(perms);
        start();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    /** The gallery chooser (907); a Uri opens the crop screen, no data shows the picUpImg alert. */
    @Test
    public void galleryPickOpensCrop() {
        Lanvetix_MainActivity a = start();
        click(a, R.id.btmGalry);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(907, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The chooser wraps a GET_CONTENT intent for any image type.
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());

        Uri uri = Uri.parse("content://media/external/images/1");
        // A result carrying a Uri opens the crop screen with that same Uri as its data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = next(a);
        assertEquals(Lanvetix_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri, crop.getData());

        // A result with no data intent shows the alert and starts no crop screen.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(a.getString(R.string.picUpImg), shadowOf(alert).getMessage().toString());
    }

    /**
     * The camera app writes temp.png through the granted output Uri (905); RESULT_OK, also
     * after the screen was recreated meanwhile, opens the crop screen with that file.
     */
    @Test
    public void cameraCaptureOpensCrop() throws Exception {
        // Collects file-Uri exposure violations; the list must stay empty after the camera intent
        // is sent.
        List<Violation> exposed = Await.fileUriExposures();
        ActivityController<Lanvetix_MainActivity> c = controller();
        click(c.get(), R.id.btnCam);
        IntentForResult cam = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(905, cam.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertTrue(exposed.isEmpty());
        // The camera app needs write access to the output Uri.
        assertTrue((cam.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera app by writing a 60x40 PNG through the content resolver to the output
        // Uri.
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }

        // Recreating the activity before the result arrives checks that the output location
        // survives the rebuild.
        Lanvetix_MainActivity a = c.recreate().get();
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        Intent crop = next(a);
        assertEquals(Lanvetix_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("temp.png", crop.getData().getLastPathSegment());
        // Decoding the file at the crop Uri's path gives width 60, the picture written above.
        assertEquals(60, BitmapFactory.decodeFile(crop.getData().getPath()).getWidth());
    }

    /** btnYoImg opens the saved pictures and asks for an ad; privacypolicy opens the policy page. */
    @Test
    public void historyAndPrivacyLinks() {
        Lanvetix_MainActivity a = start();
        click(a, R.id.btnYoImg);
        assertEquals(Lanvetix_SavedHistoryActivity.class.getName(), next(a).getComponent().getClassName());
        // One entry under the ad log tag stands for one ad request.
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());

        click(a, R.id.privacypolicy);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy.example/privacy", view.getDataString());
    }

    /** back shows the exit dialog; yes keeps the screen, no finishes it and exits the process. */
    @Test
    @SuppressWarnings("removal")
    public void backAsksBeforeExit() {
        Lanvetix_MainActivity a = start();
        Await.back(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The banner is hidden while the exit dialog shows.
        assertEquals(View.GONE, a.findViewById(R.id.startAppBanner).getVisibility());
        // Here "yes" keeps the screen, the reverse of the effects screen's leave dialog; idling
        // lets the dismissal run.
        d.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        Await.back(a);
        d = ShadowDialog.getLatestDialog();
        SecurityManager old = System.getSecurityManager();
        // A security manager that allows everything except exit turns System.exit into a
        // SecurityException carrying the status, so the test JVM keeps running; the old manager is
        // restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            d.findViewById(R.id.no).performClick();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Besides calling exit with status 0, the "no" button also finishes the activity.
        assertTrue(a.isFinishing());
    }
}
