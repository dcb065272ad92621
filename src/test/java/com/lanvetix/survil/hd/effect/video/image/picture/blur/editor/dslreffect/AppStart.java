/*
 * Points the app at a local download counter by writing the server's base URL into the
 * download.api system property before the launcher activity is built, then idles the main looper.
 * It waits up to five seconds for a download of this package to be counted, prints each shown view
 * that has an app resource id (with its text for text views) and the final count, and stops the
 * server.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import counterserver.DownloadCounterServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README: the start command). It starts the download counter
 * stand-in, launches the manifest's launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String api = System.getProperty("download.api");
        // Keeps the port of a download.api already set, or passes 0 when none is.
        DownloadCounterServer server = new DownloadCounterServer(api == null ? 0 : URI.create(api).getPort());
        System.setProperty("download.api", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names whichever activity the manifest marks as
        // launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 100 ms for up to 50 rounds without idling the looper; if no download is
        // counted, the loop ends and 0 is printed.
        for (int i = 0; i < 50 && server.getDownloads(context.getPackageName()) == 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; the screen shows:");
        print(activity.getWindow().getDecorView());
        System.out.println("Download counter: " + server.getDownloads(context.getPackageName())
                + " download(s) for " + context.getPackageName());
        server.stop();
    }

    private static void print(View view) {
        // A view that isn't shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Only ids in the app's own resource package (top byte 0x7f) have entry names to print;
        // framework ids and generated ids are left out.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
