/*
 * Shows the edited image after saving and offers sharing, watermark removal and a three-level
 * rating prompt. initUI reads the intent extras "uri" (a file path) and "activity", plus the
 * unwatermarked bitmap held by the effects screen. Watermark removal starts from the dialog's
 * watch-ad button or from a "Remove_Watermark" broadcast; both call saveImage_withoutWatermark.
 * That method overwrites the file on a worker thread, and the progress dialog's dismiss listener
 * then reloads the image. The rating choice shows a matching panel; its tab stores a "feedBack"
 * flag and opens mail or the store page, and onActivityResult hides the feedback panel on return.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ImageFileProvider;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;

public class Lanvetix_ShareImageActivity extends Activity implements View.OnClickListener {
    /**
     * Request code used by both the mail launch and the store launch, so that onActivityResult can
     * hide the feedback panel after either one returns.
     */
    private static final int OPEN_HELP_ACTIVITY = 2299;
    private static final String MyPREFERENCES = "BlurEffectsPref";
    public LinearLayout lay_instructions;
    public ImageView indicator;
    public String imgpath;
    public TextView removewatermark;
    public Typeface ttf;
    /**
     * Parallel arrays filled in onCreate, with index 0 for bad, 1 for good and 2 for excellent;
     * onClick and the two set...Selected helpers depend on this order.
     */
    public View[] ImageArr = new View[3];
    public RelativeLayout[] LayArr = new RelativeLayout[3];
    public TextView[] TextArr = new TextView[3];
    public LinearLayout lay_helpFeedback;
    public boolean ch = false;
    public String activityintent;

    public RelativeLayout indicator_lay, watermark_lay;
    public Animation shake;
    /**
     * Copy of the image without the watermark, taken from Lanvetix_EffectsActivity in initUI;
     * saveImage_withoutWatermark writes it over imgpath.
     */
    public Bitmap withoutwatermark;
    private ImageView imageView;
    /**
     * Parsed from the same "uri" extra as imgpath. It is used for display and sharing, while
     * imgpath is used as a plain file path.
     */
    private Uri photoUri = null;

    public SharedPreferences sharedpreferences;
    public SharedPreferences preferences;

    /**
     * Returns true whenever the system reports an active network entry; the connection state of
     * that entry is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears the broadcast while
     * this screen exists.
     */
    private BroadcastReceiver myBroadcast_update = new brodcastUpdateMethod();

    public class brodcastUpdateMethod extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the same save as the watch-ad button, then hides the watermark row so removal
            // cannot be offered again on this screen.
            saveImage_withoutWatermark();
            findViewById(R.id.water_mark_lay).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-cancelable progress dialog on the UI thread, writes the file on a worker thread,
     * and lets the dismiss listener refresh the ImageView once the thread dismisses the dialog.
     */
    private void saveImage_withoutWatermark() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.plzwait), true);
        ringProgressDialog.setCancelable(false);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    File file = new File(imgpath);
                    FileOutputStream fOut = null;
                    try {
                        // A new FileOutputStream truncates an existing file, so the watermarked
                        // image at this path is replaced in full.
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fOut = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 10 has no effect on the output.
                        withoutwatermark.compress(Bitmap.CompressFormat.PNG, 10, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fOut != null) {
                            fOut.close();
                        }
                    }

                    // Keeps the progress dialog visible for at least one second after the write.
                    Thread.sleep(1000);

                } catch (Exception e) {
                }

                // Runs whether or not the write succeeded, because every exception is caught
                // above; the dismiss listener therefore always reloads the file.
                ringProgressDialog.dismiss();
            }

        }).start();

        // The listener is attached after the thread starts; its onDismiss fires when the worker
        // thread calls dismiss.
        ringProgressDialog.setOnDismissListener(new ringProgressDilogMethod());
    }

    /**
     * Reloads the rewritten file into the ImageView and hides the arrow hint when the progress
     * dialog closes.
     */
    public class ringProgressDilogMethod implements DialogInterface.OnDismissListener {
        private ringProgressDilogMethod() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 2 halves each side. For example, a 2000x1500 file decodes to
            // 1000x750, which at ARGB_8888 (4 bytes per pixel) is 3,000,000 bytes.
            options.inSampleSize = 2;
            imageView.setImageBitmap(BitmapFactory.decodeFile(imgpath, options));
            indicator_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a mail app with the app name as subject and a preset body, both URI-encoded. The
     * result is routed to onActivityResult through OPEN_HELP_ACTIVITY.
     */
    private void sendEmail() {
        String body = getResources().getString(R.string.email_msg);
        String mailto = "mailto:feedback@mail.example" + "?cc=" + "&subject=" + Uri.encode(getResources().getString(R.string.app_name)) + "&body=" + Uri.encode(body);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));

        try {
            startActivityForResult(emailIntent, OPEN_HELP_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Offline, the banner is hidden at creation; connectivity is not checked again later.
        if (!isNetworkAvailable()) {
            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
        }

        // From API 33 a dynamically registered receiver must declare whether it is exported.
        // NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcast_update, new IntentFilter("Remove_Watermark"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcast_update, new IntentFilter("Remove_Watermark"));
        }
        // Must run before the setTypeface calls below, because initUI is where ttf is loaded.
        // Calling it later would pass a null typeface.
        initUI();
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);

        TextArr[0] = (TextView) findViewById(R.id.txt_b);
        TextArr[1] = (TextView) findViewById(R.id.txt_g);
        TextArr[2] = (TextView) findViewById(R.id.txt_e);

        LayArr[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        LayArr[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        LayArr[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        lay_helpFeedback = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        lay_instructions = (LinearLayout) findViewById(R.id.lay_instructions);

        // The flag is set by any of the three rating tabs, so once the user has rated, the panel
        // stays hidden on later visits.
        if (preferences.getBoolean("feedBack", false)) {
            lay_helpFeedback.setVisibility(View.GONE);
        } else {
            lay_helpFeedback.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_g)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt1)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt3)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt4)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt5)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt6)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt7)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt8)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt9)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt11)).setTypeface(ttf);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(myBroadcast_update);
    }

    public void remove_watermark_dialog() {
        // Offers two choices: no_thanks only closes the dialog, and watch_ad shows an ad and
        // starts the unwatermarked save.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_vidadv_dialog);
        ((TextView) dialog.findViewById(R.id.headertext)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.remove_watermark_msg)).setTypeface(ttf);

        Button no_thanks_button = (Button) dialog.findViewById(R.id.no_thanks);
        no_thanks_button.setTypeface(ttf);
        no_thanks_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button watch_ad_button = (Button) dialog.findViewById(R.id.watch_ad);
        watch_ad_button.setTypeface(ttf);
        watch_ad_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The ad request and the save start together; the save does not wait for the ad to
                // finish.
                StartAppAd.showAd(Lanvetix_ShareImageActivity.this);
                saveImage_withoutWatermark();
            }
        });

        dialog.show();
    }

    public void initUI() {
        imageView = (ImageView) findViewById(R.id.image);
        // The "uri" extra is required, since Uri.parse is given it directly. The same string is
        // kept unparsed in imgpath for File access.
        photoUri = Uri.parse(getIntent().getStringExtra("uri"));
        imgpath = getIntent().getStringExtra("uri");
        activityintent = getIntent().getStringExtra("activity");

        // This is the bitmap that saveImage_withoutWatermark writes. It is read from a static
        // field of Lanvetix_EffectsActivity when the screen opens.
        withoutwatermark = Lanvetix_EffectsActivity.withoutwatermark;
        imageView.setImageURI(photoUri);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.removewatermark).setOnClickListener(this);
        removewatermark = (TextView) findViewById(R.id.removewatermark);
        watermark_lay = (RelativeLayout) findViewById(R.id.water_mark_lay);
        indicator_lay = (RelativeLayout) findViewById(R.id.indicator_lay);
        indicator = (ImageView) findViewById(R.id.indicator_arrow);

        // Loads the font used by the text views in onCreate and in the watermark dialog;
        // ARLRDBD.ttf must exist in assets.
        ttf = Typeface.createFromAsset(getAssets(), "ARLRDBD.ttf");
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        removewatermark.setTypeface(ttf);
        indicator.startAnimation(shake);
        ((TextView) findViewById(R.id.txt_toolbar)).setTypeface(ExifUtils.getTypeface(this));

        // The "activity" extra is required, as equals is called on it directly. When it is
        // "HistoryActivity", both the watermark row and the arrow hint are hidden.
        if (activityintent.equals("HistoryActivity")) {
            watermark_lay.setVisibility(View.GONE);
            indicator_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the panel whose id matches and hides the others. An id that matches none hides
     * all three.
     */
    public void setLayoutSelected(int id) {
        int i = 0;

        while (i < LayArr.length) {
            if (LayArr[i].getId() == id) {
                LayArr[i].setVisibility(View.VISIBLE);
            } else {
                LayArr[i].setVisibility(View.GONE);
            }
            i++;
        }
    }

    /**
     * Colors the matching label green1 and every other label black1, so exactly one label is
     * highlighted when the id matches.
     */
    public void setTextSelected(int id) {
        int i = 0;

        while (i < TextArr.length) {
            if (TextArr[i].getId() == id) {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The ad is requested before finish; the activity closes without waiting for it.
            case R.id.btn_back:
                StartAppAd.showAd(this);
                finish();
                break;
            case R.id.removewatermark:
                remove_watermark_dialog();
                break;
            case R.id.btn_share:
                shareImage();
                break;
            case R.id.btn_home:
                StartAppAd.showAd(this);
                Intent i = new Intent(getApplicationContext(), Lanvetix_MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing main activity in the task is brought
                // forward and the activities above it are closed, rather than a second instance
                // being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.btn_more:
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;

            // Each rating case, and its _Hide twin, hides the instructions, swaps in the _2
            // drawable for the chosen face only, then highlights the matching label and panel. For
            // example, choosing good gives bad, good_2, excellent.
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);
                break;

            case R.id.lay_good:
            case R.id.lay_good_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);
                break;

            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent_2);
                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);
                break;

            // Bad and good both lead to the mail form, and excellent leads to the store page. In
            // every case the flag is saved first, so the panel stays hidden even if the launch
            // fails.
            case R.id.lay_TabBad:
                SharedPreferences.Editor editor3 = preferences.edit();
                editor3.putBoolean("feedBack", true);
                editor3.apply();
                sendEmail();
                break;

            case R.id.lay_TabGood:
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("feedBack", true);
                editor2.apply();
                sendEmail();
                break;

            case R.id.lay_TabExcelent:
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putBoolean("feedBack", true);
                editor1.apply();
                String url1 = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(url1));
                // Launched for a result only so that returning here hides the feedback panel
                // through onActivityResult.
                startActivityForResult(intent1, OPEN_HELP_ACTIVITY);


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The panel is hidden for this request code whatever resultCode the mail or store app
        // returns, including a cancel.
        switch (requestCode) {
            case OPEN_HELP_ACTIVITY:
                lay_helpFeedback.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shares the file behind photoUri with a subject and promotional text that ends in the store
     * link. An ad is requested right after the chooser opens.
     */
    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // getPath yields the file path from photoUri. ImageFileProvider turns that path into a
        // content Uri, because other apps cannot read a raw file path.
        File imageFileToShare = new File(photoUri.getPath());
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " +
                getResources().getString(R.string.sharetext1) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        // Other apps get the file as a content Uri with a read grant.
        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageFileProvider.getUriForFile(this, imageFileToShare));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        StartAppAd.showAd(Lanvetix_ShareImageActivity.this);
    }
}
