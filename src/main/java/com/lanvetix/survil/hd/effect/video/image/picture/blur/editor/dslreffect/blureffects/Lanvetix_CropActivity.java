/*
 * Loads the image named by the launching Intent's data URI into a CropImageView, passing the
 * display's pixel size to the loader. On Done, it stores the crop in the static finalBitmap and
 * opens Lanvetix_EffectsActivity. Each onStart advances a stored counter through manageAd, and the
 * value read there decides whether Done shows an extra ad before cropping. The StartApp banner and
 * its container are hidden when no network is connected at creation.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.crop.CropImageView;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ImageUtils;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;

public class Lanvetix_CropActivity extends Activity implements android.view.View.OnClickListener {
    /**
     * Static, so it lives on after this activity finishes. onCreate resets it, and a successful
     * Done replaces it with Bitmap.createBitmap of the crop.
     */
    public static Bitmap finalBitmap;
    public Button back;
    public CropImageView cropimage;
    public Button done_crop;
    public int finalX;
    public int finalY;
    public RelativeLayout.LayoutParams params;
    public SharedPreferences preferences;
    public RelativeLayout rel_crop;
    public float screenHeight;
    public float screenWidth;
    /**
     * Counter value as read before manageAd advanced it; 0 means Done shows an extra ad.
     */
    public int varCounter;

    public void getScreenDimens() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.finalX = (int) this.screenWidth;
        this.finalY = (int) this.screenHeight;
    }

    // Cycles the stored counter 0 -> 1 -> 2 -> 0; an ad is shown on crop when it was 0
    public void manageAd() {
        SharedPreferences sharedPreferences = getSharedPreferences("EditorDSLREffect", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Example: stored 2 gives varCounter 2 and writes 0. The next start reads 0, writes 1 and
        // Done shows an ad. Values above 2 also reset to 0, and a negative value rises by one on
        // each start.
        int counter = sharedPreferences.getInt("counter", 0);
        this.varCounter = counter;
        if (counter == 0) {
            counter++;
            edit.putInt("counter", counter);
        } else if (counter >= 2) {
            edit.putInt("counter", 0);
        } else {
            counter++;
            edit.putInt("counter", counter);
        }
        // apply writes in the background, and later reads in this process already see the new
        // value.
        edit.apply();
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initialize() {
        this.rel_crop = (RelativeLayout) findViewById(R.id.rel_crop);
        // Fills the parent and is centered. onCreate applies it to cropimage after setting the
        // bitmap.
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.params.addRule(RelativeLayout.CENTER_IN_PARENT);
        getScreenDimens();
        this.cropimage = (CropImageView) findViewById(R.id.cropimage);
        this.done_crop = (Button) findViewById(R.id.done_crop);
        // Clicks on the crop view reach onClick but match neither id, so they do nothing.
        this.cropimage.setOnClickListener(this);
        this.done_crop.setOnClickListener(this);
        this.back = (Button) findViewById(R.id.back);
        this.back.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Runs on every start, so coming back to this screen also advances the counter.
        manageAd();
        ((Banner) findViewById(R.id.startAppBanner)).showBanner();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes the screen, done_crop runs the crop, and any other id is ignored.
        if (id != R.id.back) {
            if (id == R.id.done_crop) {
                onDoneCropButtonSelected();
            }
        } else {
            finish();
        }
    }

    private void onDoneCropButtonSelected() {
        // On success, showAd is also called after finish, so a counter value of 0 leads to two
        // showAd calls for one Done.
        if (this.varCounter == 0) {
            StartAppAd.showAd(this);
        }
        Bitmap croppedImage = this.cropimage.getCroppedImage();
        if (croppedImage != null) {
            // The result is stored before the effects screen starts, so that screen can find it in
            // finalBitmap.
            finalBitmap = Bitmap.createBitmap(croppedImage);
            startActivity(new Intent(this, Lanvetix_EffectsActivity.class));
            finish();
            StartAppAd.showAd(this);
            return;
        }
        // No crop result: shows a long toast and closes without opening the effects
        // screen.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.picUpImg), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Connectivity is checked once, at creation only.
        if (!isNetworkAvailable()) {
            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
            ((FrameLayout) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Display height and width are passed to ImageUtils.getBitmapFromUri as the target size.
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        ((TextView) findViewById(R.id.tap_to_touch)).setTypeface(ExifUtils.getTypeface(this));
        initialize();
        // Each crop screen starts without a picture, so an unreadable pick leaves it null.
        finalBitmap = null;
        try {
            finalBitmap = ImageUtils.getBitmapFromUri(this, getIntent().getData(), widthPixels, heightPixels);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also runs after a failed load, and then passes null to the crop view.
        this.cropimage.setImageBitmap(finalBitmap);
        this.cropimage.setLayoutParams(this.params);
    }
}
