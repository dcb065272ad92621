/*
 * Main screen of a photo blur editor: it takes a picture from the camera or the gallery and hands
 * its Uri to Lanvetix_CropActivity, and it also opens the saved-images screen and a privacy page.
 * onCreate loads the layout and the ad SDK, reports the first launch once, hides ads when offline
 * and asks for the camera and storage permissions. The permission dialog,
 * onRequestPermissionsResult and onActivityResult pass control back and forth through request
 * codes 100 and 101 until all three permissions are granted. The camera capture path lives in
 * cameraImageFile and is kept across a recreation through the saved instance state. Back opens an
 * exit dialog that borrows nativeFrameLayout and the banner, and hands both back when it closes.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads.AdsApiClient;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads.AdsApiInterface;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads.ModelResponse;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ImageFileProvider;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

public class Lanvetix_MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the camera capture.
     */
    private static final int SELECT_PICTURE_FROM_CAMERA = 905;
    /**
     * Request code for the gallery pick.
     */
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    /**
     * Where the camera app writes the capture. It is set just before the camera starts and read
     * when the result comes back.
     */
    private File cameraImageFile = null;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    /**
     * Becomes true after the first refused permission request and never resets, so every later
     * permission dialog also shows the settings button.
     */
    private boolean permissionDenied = false;
    public SharedPreferences preferences;
    public SharedPreferences ratePreferences;
    private Boolean firstTime = null;
    /**
     * View placed into the exit dialog. A view can have only one parent, so the dismiss listener
     * swaps in a fresh one after each dialog closes.
     */
    public FrameLayout nativeFrameLayout;
    /**
     * Value of the stored counter as manageAd read it, before manageAd advanced it.
     */
    public int varCounter;


    /**
     * The value is cached in firstTime, so the stored flag is read and written only once per
     * activity. On the very first launch it reads true and stores false. Any later call in this
     * instance still returns the cached true, and the next launch reads false.
     */
    private boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences mPreferences = getSharedPreferences("first_time", MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.apply();
            }
        }
        return firstTime;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void updateDownloadCounter(){
        // Builds a Retrofit call that reports this package name to the ads backend.
        Call<ModelResponse> response = AdsApiClient.getDownloaderClient().create(AdsApiInterface.class).
                download_counter("YOUR_API_KEY",getPackageName());

        // enqueue runs the request on Retrofit's own thread and returns at once. The outcome
        // arrives only in this callback.
        response.enqueue(new Callback<ModelResponse>() {
            @Override
            public void onResponse(Call<ModelResponse> call, Response<ModelResponse> response) {
                // An error reply has no body; its HTTP code is logged instead.
                Log.d("JORDAN",String.valueOf(response.body() != null
                        ? response.body().getResponseCode() : response.code()));
            }

            @Override
            public void onFailure(Call<ModelResponse> call, Throwable t) {
                Log.e("Error => ",t.toString());
            }
        });
    }

    /**
     * Wraps updateDownloadCounter in a background task. doInBackground only enqueues the call, so
     * the task ends before the request does.
     */
    public class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {
        private UpdateDownloadCounter() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            updateDownloadCounter();
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the back-press dialog with nativeFrameLayout inside it. The yes button only cancels
     * the dialog and leaves the app running. The no button closes the activity and then ends the
     * process.
     */
    public void exitAlertDialog() {
        final Dialog dialog = new Dialog(Lanvetix_MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frameLayout);
        // Throws if nativeFrameLayout still has a parent, which is why dialogDismiss replaces it
        // each time.
        frameLayout.addView(nativeFrameLayout);

        // The activity's banner is hidden while the exit dialog is shown; dialogDismiss shows it
        // again.
        Banner banner = (Banner) findViewById(R.id.startAppBanner);
        banner.hideBanner();

        ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        ((TextView) dialog.findViewById(R.id.msg)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        ((Button) dialog.findViewById(R.id.yes)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        ((Button) dialog.findViewById(R.id.no)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // cancel() also dismisses, so dialogDismiss runs here too.
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });


        dialog.show();
        // Registered after show(), but it still fires for cancel, back and both buttons, because
        // each of them ends in a dismiss.
        dialog.setOnDismissListener(new dialogDismiss());
    }

    public class dialogDismiss implements DialogInterface.OnDismissListener {
        private dialogDismiss() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The old layout stays attached to the closed dialog. A new, parentless one is needed
            // for the next exitAlertDialog call.
            nativeFrameLayout = new FrameLayout(Lanvetix_MainActivity.this);
            // The banner that the dialog hid comes back, unless it is hidden for being offline.
            if (isNetworkAvailable()) {
                ((Banner) findViewById(R.id.startAppBanner)).showBanner();
            }
        }
    }

    /**
     * Closes the "pick an image" alert that onActivityResult shows when no image came back.
     */
    public class dilogOk implements DialogInterface.OnClickListener {
        private dilogOk() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Runs on every onStart. For example, a stored 2 sets varCounter to 2 and stores 0, while a
     * stored 0 sets varCounter to 0 and stores 1.
     */
    public void manageAd() {
        SharedPreferences preferences1 = getSharedPreferences("PhotoDSLREffect", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences1.edit();
        int counter = preferences1.getInt("counter", 0);
        varCounter = counter;
        // Stored counter cycles 0 -> 1 -> 2 -> 0
        if (counter == 0) {
            ++counter;
            editor.putInt("counter", counter);
        } else if (counter >= 2) {
            editor.putInt("counter", 0);
        } else {
            ++counter;
            editor.putInt("counter", counter);
        }
        editor.apply();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // The camera result is let through even when its data is null, because the image is in
            // cameraImageFile rather than the Intent. A gallery result with no data falls to the
            // alert below.
            if (data != null || requestCode == SELECT_PICTURE_FROM_CAMERA) {

                if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                    Uri selectedImageUri = data.getData();
                    Intent intent = new Intent(Lanvetix_MainActivity.this, Lanvetix_CropActivity.class);
                    intent.setData(selectedImageUri);
                    startActivity(intent);
                }

                if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                    // A plain file Uri to the capture path is passed on to the crop screen. The
                    // content Uri was needed only by the camera app.
                    Uri selectedImageUri = Uri.fromFile(cameraImageFile);
                    Intent intent = new Intent(Lanvetix_MainActivity.this, Lanvetix_CropActivity.class);
                    intent.setData(selectedImageUri);
                    startActivity(intent);
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(Lanvetix_MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(PhotoBlurConstant.getSpannableString(Lanvetix_MainActivity.this, Typeface.DEFAULT, R.string.picUpImg))
                        .setPositiveButton(PhotoBlurConstant.getSpannableString(Lanvetix_MainActivity.this, Typeface.DEFAULT, R.string.ok), new dilogOk())
                        .create();
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                alertDialog.show();
            }
        }

        // Runs whatever resultCode the settings screen returned. If any of the three permissions
        // is still missing after a visit to settings, the permission dialog comes back.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= 23
                && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)) {
            permissionDialog();
        }
    }

    public void onBackPressed() {
        exitAlertDialog();
    }

    public void onCameraButtonClick() {
        Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture uses the same fixed file in external storage, so each one overwrites the
        // last.
        File captureImage = new File(Environment.getExternalStorageDirectory() + "/temp" + ".png");
        cameraImageFile = captureImage;
        // EXTRA_OUTPUT tells the camera app where to write the full-size image; it gets the file
        // as a content Uri with a write grant.
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileProvider.getUriForFile(this, captureImage));
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(photoPickerIntent, SELECT_PICTURE_FROM_CAMERA);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCam:
                onCameraButtonClick();
                return;
            case R.id.btnYoImg:
                startActivity(new Intent(Lanvetix_MainActivity.this, Lanvetix_SavedHistoryActivity.class));
                // The interstitial is shown right after the saved-images screen is started.
                StartAppAd.showAd(Lanvetix_MainActivity.this);
                return;
            case R.id.btmGalry:
                onGalleryButtonClick();
                return;
            case R.id.privacypolicy:
                // Opens the policy page in whatever app handles ACTION_VIEW for web links.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy"));
                startActivity(intent);
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any banner, mrec or interstitial call in this activity.
        StartAppSDK.init(Lanvetix_MainActivity.this, getString(R.string.startappId), false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        nativeFrameLayout = new FrameLayout(getApplicationContext());
        // The capture file outlives a recreation while the camera app is open.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageFile") != null) {
            cameraImageFile = new File(savedInstanceState.getString("cameraImageFile"));
        }

        // True only on the first launch after install, so the download counter is reported once
        // per install.
        if (isFirstTime()) {
            new UpdateDownloadCounter().execute();
        }

        // Offline, both the banner and the ad container are hidden. dialogDismiss later shows the
        // banner only if the network is up.
        if (!isNetworkAvailable()) {
            Banner banner = (Banner) findViewById(R.id.startAppBanner);
            banner.hideBanner();
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView);
            adContainer.setVisibility(View.GONE);
        }

        // Below API 23 the permissions are granted at install time, so no dialog is needed.
        if (Build.VERSION.SDK_INT >= 23
                && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissionDialog();
        }
        ratePreferences = PreferenceManager.getDefaultSharedPreferences(Lanvetix_MainActivity.this);
        ((TextView) findViewById(R.id.txtUp)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        ((TextView) findViewById(R.id.txtBtom)).setTypeface(ExifUtils.getTypeface(Lanvetix_MainActivity.this));
        // The text is wrapped in <u> tags so that Html.fromHtml shows it underlined.
        final String appName = "<u>" + getResources().getString(R.string.app_name1) + "</u>";
        final String appNameText = "<u>" + getResources().getString(R.string.ddtext1) + "</u>";
        ((TextView) findViewById(R.id.txtBtom)).setText(Html.fromHtml(appName));
        ((TextView) findViewById(R.id.txtUp)).setText(Html.fromHtml(appNameText));
        final String policyName = "<u>" + getResources().getString(R.string.txt_privacy) + "</u>";
        ((TextView) findViewById(R.id.privacypolicy)).setText(Html.fromHtml(policyName));
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onGalleryButtonClick() {
        Intent openGalleryIntent = new Intent();
        openGalleryIntent.setType("image/*");
        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(openGalleryIntent,  getResources().getString(R.string.txt_select)), SELECT_PICTURE_FROM_GALLERY);
    }

    /**
     * 100 is the request sent from permissionDialog, and grantResults[0] is the CAMERA entry. Both
     * branches re-check all three permissions. If any is still missing, the dialog is shown again,
     * this time with the settings button.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the CAMERA result is looked at directly. The re-check below covers the two
                // storage permissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23
                            && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        permissionDenied = true;
                        permissionDialog();
                    }
                } else if (Build.VERSION.SDK_INT >= 23
                        && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    permissionDenied = true;
                    permissionDialog();
                }
                return;
            }

        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null) {
            outState.putString("cameraImageFile", cameraImageFile.getPath());
        }
    }

    public void onStart() {
        // The counter advances before the mrec is shown, on every start, including a return from
        // another screen.
        manageAd();
        Mrec mrec = (Mrec) findViewById(R.id.startAppMrec);
        mrec.showBanner();
        super.onStart();
    }

    /**
     * The dialog can't be cancelled, so the user must press a button. The OK button asks for all
     * three permissions under code 100, and the answer comes back in onRequestPermissionsResult.
     */
    public void permissionDialog() {
        final Dialog dialog = new Dialog(Lanvetix_MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                dialog.dismiss();

            }
        });
        if (permissionDenied) {
            // Offer a shortcut to the app's system settings once the user has denied
            Button btnSettings = (Button) dialog.findViewById(R.id.settings);
            btnSettings.setVisibility(View.VISIBLE);
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    // Code 101 makes onActivityResult re-check the permissions when the user comes
                    // back from settings.
                    startActivityForResult(intent, 101);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

}
