/*
 * Blur-effect editing screen that takes the cropped picture from
 * Lanvetix_CropActivity.finalBitmap, scales it to the screen and renders five blurred variants on
 * a background AsyncTask, one per blur type. The chosen variant becomes blrmaskBitmp, which is
 * handed to five stacked drawer views. The tool tabs decide which drawer view is visible, and
 * strSelect records that choice for saving and opacity changes. Blur-type choices are kept as
 * yes/no strings in the MY_PREFS_NAME preferences, which init() and doInBackground both read.
 * Saving captures the composed layout, merges a logo unless isAdsDisabled is set, writes the file
 * on a worker thread and opens Lanvetix_ShareImageActivity with its path.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.GPUImageFilterTools;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ImageUtils;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.RadialBlur;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * Acts as the single click and seek-bar listener for every control, dispatching on view id in
 * onClick and onProgressChanged.
 */
public class Lanvetix_EffectsActivity extends Activity implements
        OnClickListener, OnSeekBarChangeListener {

    /**
     * Set in saveImage to the captured picture before any logo is merged; being static, it
     * outlives this instance and can be read through the class.
     */
    public static Bitmap withoutwatermark;
    /**
     * bitmap is the cropped picture scaled to the screen; bitmap1 to bitmap5 are its simple, line
     * (radial), glass (Gaussian), box and pixel variants rendered by LongOperation, shown in
     * thumbnails img11 to img55 and reused by the blur-type buttons; bitmapk is the final picture
     * passed to saveBitmap.
     */
    public Bitmap bitmap, bitmap1, bitmap2, bitmap3, bitmap4, bitmap5,
            bitmapk;
    /**
     * Five stacked drawer views, one per tool; onClick keeps only the one for the current tool
     * visible.
     */
    public DrawerCircleView myDrawView;
    public DrawerRectView myRectView;
    public DrawerEraserView myEraserView;
    public DrawerBlurEraserView myBlurEraserView;
    public DrawerCutBlurView myCutBlurView;

    /**
     * The blurred variant currently in use, scaled to the screen; every drawer view receives it,
     * and onPostExecute and callMethod replace it.
     */
    public Bitmap blrmaskBitmp;
    /**
     * imageView1 shows the sharp picture and overlay_image the blurred mask; img1 to img6 are the
     * tool-tab icons and img11 to img55 the blur thumbnails.
     */
    public ImageView overlay_image, img1, img2, img3, img4, img5, img6, img11,
            img22, img33, img44, img55, imageView1;
    public RelativeLayout completePicture, lay_blrType, lay_erase, lay_erase1, layCute;
    public LinearLayout logo_ll, lay_cut;
    /**
     * Focus radius passed to the drawer views; onCreate replaces this default with
     * getValueOfFocusRadius().
     */
    public float br = 60;
    /**
     * Divisor for the focus radius; onCreate sets it to min + 1, which is 2.
     */
    public int cornerBlur = 4;
    public Button done, back, undo, redo, undo1, redo1, undo2, redo2;
    /**
     * True until LongOperation has rendered all five variants once; after that a run renders only
     * the selected variant.
     */
    public boolean firstPass = true;
    public int imageHeight = 0;
    public SeekBar clear_seek, clear_seek1, mask_seek, mask_seek1;
    public float screenWidth, screenHeight;
    /**
     * Tool tabs and their labels in matching order; setSelected relies on index i of one array
     * pairing with index i of the other.
     */
    private View[] layArr = new View[6];
    private TextView[] layArrTxt = new TextView[6];
    /**
     * Added to every blur seek value in callOpacity, so progress 0 gives alpha 1 and the maximum
     * 254 gives 255.
     */
    public int min = 1;
    /**
     * Replaced in onCreate by the pixel size PhotoBlurConstant.dpToPx gives for 65, and passed to
     * the circle and rectangle views.
     */
    public int newRadius = 2;
    /**
     * Blur-type buttons and the opacity seek bar shown for each, paired by index: button i reveals
     * seek bar i, for example imag_blur_box at index 3 with seek_box.
     */
    private View[] up_setArr = new View[5];
    private View[] seek_setArr = new View[5];
    /**
     * strSelect is one of "circle", "Ract", "Erase", "BlurErase" or "cutePasteErase".
     * strCutModeZero becomes "yes" only when the blur-type panel has already put the cut view into
     * mode 0. Picking any tool resets it to "no".
     */
    public String strCutModeZero = "no", strSelect = "circle";
    /**
     * Guards init() so it starts LongOperation only when no run is pending. onPostExecute sets it
     * back to true.
     */
    public boolean readyToRender = true;
    /**
     * Count labels beside the undo/redo buttons: no suffix for the eraser, 1 for the blur eraser,
     * 2 for the cut view; setBGDrawable writes the counts.
     */
    public TextView txt_undo, txt_redo, txt_undo1, txt_redo1, txt_undo2, txt_redo2;
    public TextView txtInside, txtOutside;
    public Animation shake;
    public int imageWidth = 0;
    /**
     * prefs and editor both use the MY_PREFS_NAME file, which holds the blur-type choice and the
     * tutorial flags.
     */
    public SharedPreferences prefs;
    public Editor editor;

    /**
     * Written by the save thread and read by the dismiss listener in saveImage; null means the
     * save threw.
     */
    public String path;

    /**
     * Holds the counter value manageAd read before it updated the stored count.
     */
    public int varCounter;
    /**
     * manageAd keeps its click counter under COUNTER in this private preferences file, apart from
     * MY_PREFS_NAME.
     */
    public static final String PREF_FILE_NAME = "AppDSLREffects";
    public static final String COUNTER = "counter";

    /**
     * Called on tool-tab clicks and on eraser undo/redo. The stored count steps 0, 1, … 8; the
     * call that reads 8 shows a StartAppAd interstitial and writes 0 instead of 9. From a fresh
     * start the ninth call shows the ad, then the cycle repeats. apply() writes the preference
     * asynchronously.
     */
    public void manageAd() {

        SharedPreferences pref = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        Editor edit = pref.edit();
        int counter = pref.getInt(COUNTER, 0);
        varCounter = counter;
        if (counter == 0) {
            counter++;
            edit.putInt(COUNTER, counter);
        } else if (counter >= 8) {
            edit.putInt(COUNTER, 0);
            StartAppAd.showAd(this);
        } else {
            counter++;
            edit.putInt(COUNTER, counter);
        }
        edit.apply();
    }

    /**
     * Default shared preferences; read here only for isAdsDisabled in saveImage.
     */
    public SharedPreferences preferences;

    /**
     * Asks before leaving: Yes finishes the activity, while No or the back key only closes the
     * dialog, because it is cancelable.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(Lanvetix_EffectsActivity.this,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        // requestWindowFeature must come before setContentView, as the platform requires, or the
        // title cannot be removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.leave_dialog);
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.txt_free);
        text.setText(getResources().getString(R.string.warng_msg));
        text.setTypeface(Typeface.DEFAULT);

        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed after finish() so its window closes together with the
                // activity.
                finish();
                dialog.dismiss();
            }
        });
        // Set before show() so the animation style applies when the window appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Sets up the screen in order: fullscreen window, focus radius from the unscaled picture,
     * scaling to the screen, seek bars and drawer views, then init(), which starts the first
     * render. Each null check shows picUpImg and finishes the activity, and returning at once
     * keeps the later steps from running without a picture.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must precede setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_overlays);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Hides the ad banner when there is no connected network.
        if (!isNetworkAvailable()) {
            Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
            startAppBanner.hideBanner();
        }
        newRadius = PhotoBlurConstant.dpToPx(Lanvetix_EffectsActivity.this, 65);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // screenWidth × screenHeight is the box every bitmap is scaled into; the height is the
        // display height less what ImageUtils.dpToPx gives for 111.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels
                - ImageUtils.dpToPx(Lanvetix_EffectsActivity.this, 111);

        overlay_image = (ImageView) findViewById(R.id.overlay_image);
        completePicture = (RelativeLayout) findViewById(R.id.complete_image);
        TextView tap_to_touch = (TextView) findViewById(R.id.tap_to_touch);
        Typeface font = ExifUtils.getTypeface(Lanvetix_EffectsActivity.this);
        tap_to_touch.setTypeface(font);

        // The cropped picture arrives through a static field of the crop screen, not through the
        // intent; it stays null if that field was never set.
        bitmap = Lanvetix_CropActivity.finalBitmap;

        if (bitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.picUpImg),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // cornerBlur must be set before getValueOfFocusRadius, which divides by it.
        cornerBlur = (min + 1);
        // br is taken from the picture before scaling, since the resize comes next. Example: a
        // 4000×3000 crop gives 3000 / 2 = 1500.
        br = getValueOfFocusRadius();

        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(this);

        // From here on bitmap is the screen-scaled picture; every blur variant and drawer view
        // works at this size.
        bitmap = ImageUtils.resizeBitmap(bitmap, (int) screenWidth,
                (int) screenHeight);

        if (bitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.picUpImg),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Runs later on the UI thread's queue, after onCreate returns, and sizes completePicture
        // to bitmap.
        completePicture.post(new completePictureMethod());

        myDrawView = (DrawerCircleView) findViewById(R.id.drawView);
        myRectView = (DrawerRectView) findViewById(R.id.drawRectView);
        myEraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
        myBlurEraserView = (DrawerBlurEraserView) findViewById(R.id.myBlurEraserView);
        myCutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
        myCutBlurView.setOffset(0);

        imageView1 = (ImageView) findViewById(R.id.imageView);
        logo_ll = (LinearLayout) findViewById(R.id.logo_ll);

        lay_erase = (RelativeLayout) findViewById(R.id.lay_erase);
        lay_erase1 = (RelativeLayout) findViewById(R.id.lay_erase1);
        lay_blrType = (RelativeLayout) findViewById(R.id.lay_blrType);
        lay_cut = (LinearLayout) findViewById(R.id.lay_cut);

        clear_seek = (SeekBar) findViewById(R.id.clear_seek);
        clear_seek1 = (SeekBar) findViewById(R.id.clear_seek1);
        mask_seek = (SeekBar) findViewById(R.id.mask_seek);
        mask_seek1 = (SeekBar) findViewById(R.id.mask_seek1);

        clear_seek.setOnSeekBarChangeListener(this);
        clear_seek1.setOnSeekBarChangeListener(this);
        mask_seek.setOnSeekBarChangeListener(this);
        mask_seek1.setOnSeekBarChangeListener(this);

        // Brush sizes range 0 to 50 and start at 15; onProgressChanged skips 0, so these seek bars
        // never set a brush of 0.
        clear_seek.setMax(50);
        clear_seek.setProgress(15);
        clear_seek1.setMax(50);
        clear_seek1.setProgress(15);
        // Mask seek bars range 0 to 15 and start at the maximum; their values reach the eraser
        // views only through setValuesOnCanvas.
        mask_seek.setMax(15);
        mask_seek.setProgress(15);
        mask_seek1.setMax(15);
        mask_seek1.setProgress(15);

        // Until LongOperation finishes, the mask starts as the sharp picture; onPostExecute swaps
        // in the rendered blur.
        blrmaskBitmp = bitmap;

        blrmaskBitmp = ImageUtils.resizeBitmap(blrmaskBitmp, (int) screenWidth,
                (int) screenHeight);

        if (bitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.picUpImg),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // imageView1 shows the sharp picture and overlay_image the current mask.
        overlay_image.setImageBitmap(blrmaskBitmp);
        imageView1.setImageBitmap(bitmap);

        boolean newdata = false;
        if (blrmaskBitmp.getHeight() / 2 > blrmaskBitmp.getHeight() / 2) {
            newdata = false;
        } else if (blrmaskBitmp.getHeight() / 2 == blrmaskBitmp.getHeight() / 2) {
            newdata = false;
        } else {
            newdata = true;
        }

        // The circle and rectangle views take the radius, mask, overlay and focus radius; the two
        // eraser views below take brush and mask sizes from the seek bars, with true for the
        // eraser and false for the blur eraser.
        myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image,
                br, screenWidth);
        myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image,
                br, screenWidth);
        myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
                clear_seek.getProgress(), mask_seek.getProgress(), true);
        myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
                br, clear_seek.getProgress(), mask_seek1.getProgress(),
                false);

        // The cut view starts in mode 3 with touch clearing off; only the layCute tab turns touch
        // clearing on.
        myCutBlurView.setImageBitmap(bitmap);
        myCutBlurView.enableTouchClear(false);
        myCutBlurView.setMODE(3);
        myCutBlurView.setRadius(20);
        myCutBlurView.setOffset(0);
        myCutBlurView.invalidate();

        // Shake animation played on the cut labels when onClick refuses to save.
        shake = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake1);

        txtInside = (TextView) findViewById(R.id.txtInside);
        txtOutside = (TextView) findViewById(R.id.txtOutside);

        // init() must run before setSelected(), because it fills layArr and layArrTxt, which
        // setSelected walks.
        init();
        setSelected(R.id.layCircle);

        // The inside/outside cut buttons get their listener here rather than in init().
        findViewById(R.id.lay_cutInside).setOnClickListener(this);
        findViewById(R.id.lay_cutOutside).setOnClickListener(this);

    }

    /**
     * Binds the tool tabs, blur-type buttons, undo/redo controls and the five opacity seek bars,
     * restores the saved blur type, then starts LongOperation if no render is pending. It must run
     * after bitmap is set, since the render reads it.
     */
    private void init() {

        layCute = (RelativeLayout) findViewById(R.id.layCute);
        img11 = (ImageView) findViewById(R.id.img11);
        img22 = (ImageView) findViewById(R.id.img22);
        img33 = (ImageView) findViewById(R.id.img33);
        img44 = (ImageView) findViewById(R.id.img44);
        img55 = (ImageView) findViewById(R.id.img55);
        up_setArr[0] = findViewById(R.id.imag_blur_line);
        up_setArr[1] = findViewById(R.id.imag_blur_simple);
        up_setArr[2] = findViewById(R.id.imag_blur_glassrine);
        up_setArr[3] = findViewById(R.id.imag_blur_box);
        up_setArr[4] = findViewById(R.id.imag_blur_pixl);

        seek_setArr[0] = findViewById(R.id.seek_motion);
        seek_setArr[1] = findViewById(R.id.seek_gausian);
        seek_setArr[2] = findViewById(R.id.seek_line);
        seek_setArr[3] = findViewById(R.id.seek_box);
        seek_setArr[4] = findViewById(R.id.seek_pixcel);

        findViewById(R.id.layCircle).setOnClickListener(this);
        findViewById(R.id.layRect).setOnClickListener(this);
        findViewById(R.id.layErase).setOnClickListener(this);
        findViewById(R.id.layBlurErase).setOnClickListener(this);
        findViewById(R.id.layBlurType).setOnClickListener(this);
        findViewById(R.id.layCute).setOnClickListener(this);

        layArr[0] = findViewById(R.id.layCircle);
        layArr[1] = findViewById(R.id.layRect);
        layArr[2] = findViewById(R.id.layErase);
        layArr[3] = findViewById(R.id.layBlurErase);
        layArr[4] = findViewById(R.id.layBlurType);
        layArr[5] = findViewById(R.id.layCute);

        layArrTxt[0] = (TextView) findViewById(R.id.txtCir);
        layArrTxt[1] = (TextView) findViewById(R.id.txtLinr);
        layArrTxt[2] = (TextView) findViewById(R.id.txtErar);
        layArrTxt[3] = (TextView) findViewById(R.id.txtblr);
        layArrTxt[4] = (TextView) findViewById(R.id.txtOptn);
        layArrTxt[5] = (TextView) findViewById(R.id.txtCute);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);

        undo = (Button) findViewById(R.id.undo);
        redo = (Button) findViewById(R.id.redo);
        undo1 = (Button) findViewById(R.id.undo1);
        redo1 = (Button) findViewById(R.id.redo1);
        undo2 = (Button) findViewById(R.id.undo2);
        redo2 = (Button) findViewById(R.id.redo2);

        txt_undo = (TextView) findViewById(R.id.txt_undo);
        txt_redo = (TextView) findViewById(R.id.txt_redo);
        txt_undo1 = (TextView) findViewById(R.id.txt_undo1);
        txt_redo1 = (TextView) findViewById(R.id.txt_redo1);
        txt_undo2 = (TextView) findViewById(R.id.txt_undo2);
        txt_redo2 = (TextView) findViewById(R.id.txt_redo2);

        // Each blur seek bar runs 0 to 254 and starts full, which callOpacity turns into alpha
        // 255; the listener is attached after setProgress, so this initial value does not call
        // callOpacity.
        SeekBar motion_blr = (SeekBar) findViewById(R.id.seek_motion);
        SeekBar gausin_blr = (SeekBar) findViewById(R.id.seek_gausian);
        SeekBar line_blr = (SeekBar) findViewById(R.id.seek_line);
        SeekBar box_blr = (SeekBar) findViewById(R.id.seek_box);
        SeekBar pixcel_blr = (SeekBar) findViewById(R.id.seek_pixcel);

        motion_blr.setMax(254);
        motion_blr.setProgress(254);
        gausin_blr.setMax(254);
        gausin_blr.setProgress(254);
        line_blr.setMax(254);
        line_blr.setProgress(254);
        box_blr.setMax(254);
        box_blr.setProgress(254);
        pixcel_blr.setMax(254);
        pixcel_blr.setProgress(254);

        motion_blr.setOnSeekBarChangeListener(this);
        gausin_blr.setOnSeekBarChangeListener(this);
        line_blr.setOnSeekBarChangeListener(this);
        box_blr.setOnSeekBarChangeListener(this);
        pixcel_blr.setOnSeekBarChangeListener(this);

        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        String linesel = prefs.getString("line", "");
        String simplesel = prefs.getString("simple", "");
        String glassesel = prefs.getString("glass", "");
        String boxesel = prefs.getString("box", "");
        String pixlsel = prefs.getString("pixl", "");
        // When several keys say "yes", the first match in the order line, simple, glass, box, pixl
        // wins.
        if (linesel.equals("yes")) {
            setSelectedImg(R.id.imag_blur_line);
        } else if (simplesel.equals("yes")) {
            setSelectedImg(R.id.imag_blur_simple);
        } else if (glassesel.equals("yes")) {
            setSelectedImg(R.id.imag_blur_glassrine);
        } else if (boxesel.equals("yes")) {
            setSelectedImg(R.id.imag_blur_box);
        } else if (pixlsel.equals("yes")) {
            setSelectedImg(R.id.imag_blur_pixl);
        } else {
            // With no saved choice, glass is shown and stored as yes; commit() writes it
            // synchronously before the LongOperation below reads it.
            setSelectedImg(R.id.imag_blur_glassrine);

            editor.putString("glass", "yes");
            editor.commit();
        }

        // readyToRender stays false while a render is pending, so a second call cannot start
        // another task.
        if (readyToRender) {
            new LongOperation().execute("");
            readyToRender = false;
        }

    }

    /**
     * Highlights the blur-type button whose id matches and shows only its opacity seek bar, hiding
     * the other four; an id not in up_setArr clears every highlight.
     */
    public void setSelectedImg(int id) {
        for (int i = 0; i < up_setArr.length; i++) {
            if (up_setArr[i].getId() == id) {
                up_setArr[i].setBackgroundResource(R.drawable.colorimg);
                seek_setArr[i].setVisibility(View.VISIBLE);
            } else {
                up_setArr[i].setBackgroundResource(R.drawable.trans);
                seek_setArr[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the matching tool tab with the bg drawable and black text, and gives all others
     * colorimg with white text. It needs init() to have filled layArr and layArrTxt.
     */
    public void setSelected(int id) {
        for (int i = 0; i < layArr.length; i++) {
            if (layArr[i].getId() == id) {
                layArr[i].setBackgroundResource(R.drawable.bg);
                layArrTxt[i].setTextColor(Color.BLACK);
            } else {
                layArr[i].setBackgroundResource(R.drawable.colorimg);
                layArrTxt[i].setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Switches the blur variant without rendering again: the stored variant is scaled to the
     * screen and handed to every drawer view. The circle and rectangle views take it through
     * setValuesOnCanvas1, which receives only the bitmap, while the eraser views get the full set
     * with the current seek values.
     */
    private void callMethod(Bitmap bmp) {
        blrmaskBitmp = bmp;

        blrmaskBitmp = ImageUtils.resizeBitmap(blrmaskBitmp, (int) screenWidth,
                (int) screenHeight);

        overlay_image.setImageBitmap(blrmaskBitmp);
        myDrawView.setValuesOnCanvas1(blrmaskBitmp);
        myRectView.setValuesOnCanvas1(blrmaskBitmp);
        myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
                clear_seek.getProgress(), mask_seek.getProgress(), true);
        myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
                br, clear_seek1.getProgress(), mask_seek1.getProgress(),
                true);
    }

    /**
     * True only when getActiveNetworkInfo returns a network that reports itself connected; a null
     * result means no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Focus radius is the shorter side divided by cornerBlur, using integer division before the
     * float conversion. Example with cornerBlur 2: 1080×721 takes the height branch and gives 721
     * / 2 = 360. Width and height are also kept in imageWidth and imageHeight; with no bitmap the
     * last stored imageHeight is used.
     */
    private float getValueOfFocusRadius() {
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            if (imageWidth > imageHeight)
                br = imageHeight / cornerBlur;
            else if (imageHeight > imageWidth)
                br = imageWidth / cornerBlur;
            else if (imageHeight == imageWidth)
                br = imageWidth / cornerBlur;
        } else {
            br = imageHeight / cornerBlur;
        }

        return br;
    }

    /**
     * Renders the blur variants off the UI thread behind a progress dialog, then installs the
     * result in onPostExecute. Its constructor is private, so only the enclosing activity can
     * create it, which happens in init().
     */
    public class LongOperation extends AsyncTask<String, Void, Bitmap> {
        public ProgressDialog pd;
        /**
         * The variant chosen for display; doInBackground fills and returns it.
         */
        public Bitmap btmp;

        private LongOperation() {
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled by the user,
         * and onPostExecute dismisses it.
         */
        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(Lanvetix_EffectsActivity.this);
            pd.setMessage(getResources().getString(R.string.plzwait));
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * The selected variant is always rendered first and returned. The other four are rendered
         * only on the first pass, while firstPass is true, so the thumbnails and later switches can
         * reuse them.
         */
        @Override
        public Bitmap doInBackground(String... params) {
            // Keys are checked in the order simple, line, glass, box; when none says yes the last
            // branch renders the pixel variant.
            String simplesel = prefs.getString("simple", "");
            String linesel = prefs.getString("line", "");
            String boxsel = prefs.getString("box", "");
            String glasssel = prefs.getString("glass", "");

            if (simplesel.equals("yes")) {
                // bitmap1 is the simple variant from ExifUtils.fastblur1, later reused by
                // imag_blur_simple.
                bitmap1 = ExifUtils.fastblur1(bitmap, 1F, 60);
                btmp = bitmap1;
                if (firstPass) {
                    // The line variant is a radial blur centred on the picture, for example at
                    // (540, 800) for 1080×1600, using integer halves of the size.
                    bitmap2 = RadialBlur.doRadialBlur(bitmap,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                            0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    bitmap5 = pixelBlur();
                    firstPass = false;
                }
            } else if (linesel.equals("yes")) {
                bitmap2 = RadialBlur.doRadialBlur(bitmap, bitmap.getWidth() / 2,
                        bitmap.getHeight() / 2, 0.02f);
                btmp = bitmap2;
                if (firstPass) {
                    bitmap1 = ExifUtils.fastblur1(bitmap, 1F, 60);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    bitmap5 = pixelBlur();
                    firstPass = false;
                }

            } else if (glasssel.equals("yes")) {
                bitmap3 = gaussianBlur();
                btmp = bitmap3;
                if (firstPass) {
                    bitmap1 = ExifUtils.fastblur1(bitmap, 1F, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitmap,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                            0.02f);
                    bitmap4 = boxBlur();
                    bitmap5 = pixelBlur();
                    firstPass = false;
                }
            } else if (boxsel.equals("yes")) {
                bitmap4 = boxBlur();
                btmp = bitmap4;
                if (firstPass) {
                    bitmap1 = ExifUtils.fastblur1(bitmap, 1F, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitmap,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                            0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap5 = pixelBlur();
                    firstPass = false;
                }
            } else {
                bitmap5 = pixelBlur();
                btmp = bitmap5;
                if (firstPass) {
                    bitmap1 = ExifUtils.fastblur1(bitmap, 1F, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitmap,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                            0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    firstPass = false;
                }
            }
            return btmp;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            pd.dismiss();
            // Scaled into the same screenWidth × screenHeight box as bitmap, so the container and
            // drawer views use that size.
            blrmaskBitmp = ImageUtils.resizeBitmap(result, (int) screenWidth,
                    (int) screenHeight);
            Log.e("width now 2", blrmaskBitmp.getWidth() + " ," + blrmaskBitmp.getHeight());
            boolean newdata = false;
            if (blrmaskBitmp.getHeight() / 2 > blrmaskBitmp.getHeight() / 2) {
                newdata = false;
            } else if (blrmaskBitmp.getHeight() / 2 == blrmaskBitmp.getHeight() / 2) {
                newdata = false;
            } else {
                newdata = true;
            }

            // The container takes the scaled mask's exact pixel size, and requestLayout applies
            // it.
            LayoutParams params = completePicture.getLayoutParams();

            if (newdata) {
                params.width = blrmaskBitmp.getWidth();
            } else {
                params.width = blrmaskBitmp.getWidth();
            }
            params.height = blrmaskBitmp.getHeight();

            completePicture.requestLayout();
            completePicture.postInvalidate();

            // overlay_image gets the result as rendered, while blrmaskBitmp holds the scaled copy.
            overlay_image.setImageBitmap(result);
            // After the first pass all five variants exist, so every thumbnail gets a picture.
            img11.setImageBitmap(bitmap1);
            img22.setImageBitmap(bitmap2);
            img33.setImageBitmap(bitmap3);
            img44.setImageBitmap(bitmap4);
            img55.setImageBitmap(bitmap5);

            // Lets init() start another pass.
            readyToRender = true;
            // The blur eraser view gets the sharp picture, while its setValuesOnCanvas call below
            // receives the blurred mask.
            myBlurEraserView.setImageBitmap(bitmap);
            myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image,
                    br, screenWidth);
            myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image,
                    br, screenWidth);
            myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
                    br, clear_seek.getProgress(),
                    mask_seek.getProgress(), true);
            myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
                    br, clear_seek1.getProgress(),
                    mask_seek1.getProgress(), false);
            // The cut view is reset to its onCreate state: mode 3, radius 20, offset 0, touch
            // clearing off.
            myCutBlurView.setImageBitmap(bitmap);
            myCutBlurView.enableTouchClear(false);
            myCutBlurView.setMODE(3);
            myCutBlurView.setRadius(20);
            myCutBlurView.setOffset(0);
            myCutBlurView.invalidate();

            // All drawer views are redrawn, visible or not, so whichever a tool reveals already
            // shows the new mask.
            myDrawView.invalidate();
            myBlurEraserView.invalidate();
            myRectView.invalidate();
            myEraserView.invalidate();
            myCutBlurView.invalidate();
        }
    }

    /**
     * Each GPU helper builds a fresh GPUImage with one filter, sets its level through
     * FilterAdjuster (10 here, 100 for Gaussian, 200 for box) and returns a new filtered copy of
     * bitmap. They are called from doInBackground, off the UI thread.
     */
    private Bitmap pixelBlur() {
        GPUImage pipeline = new GPUImage(this);
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        pipeline.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adj = new GPUImageFilterTools.FilterAdjuster(filter);
        adj.adjust(10);
        pipeline.requestRender();
        return pipeline.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * Gaussian variant for the glass button, built the same way as pixelBlur.
     */
    private Bitmap gaussianBlur() {
        GPUImage pipeline = new GPUImage(this);
        GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
        pipeline.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adj = new GPUImageFilterTools.FilterAdjuster(filter);
        adj.adjust(100);
        pipeline.requestRender();
        return pipeline.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * Box variant for the box button, built the same way as pixelBlur.
     */
    private Bitmap boxBlur() {
        GPUImage pipeline = new GPUImage(this);
        GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
        pipeline.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adj = new GPUImageFilterTools.FilterAdjuster(filter);
        adj.adjust(200);
        pipeline.requestRender();
        return pipeline.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * Captures what completePicture shows, adds the logo, then saves on a worker thread and opens
     * the share screen. The circle and rectangle views are hidden first so they are left out of
     * the capture; afterwards visibility is restored according to strSelect.
     */
    private void saveImage() {

        // The cut view is put into mode 0 for the capture, unless the blur-type panel already did
        // so (strCutModeZero "yes"). onDismiss switches it back to mode 3.
        if (strSelect.equals("cutePasteErase") && strCutModeZero.equals("no")) {
            myCutBlurView.setMODE(0);
            myCutBlurView.invalidate();
        }

        myDrawView.setVisibility(View.GONE);
        myRectView.setVisibility(View.GONE);
        // The cache is copied with createBitmap before being disabled, because disabling the
        // drawing cache releases the cached bitmap.
        completePicture.setDrawingCacheEnabled(true);

        Bitmap bm = Bitmap.createBitmap(completePicture.getDrawingCache());
        completePicture.setDrawingCacheEnabled(false);

        // logo_ll is shown only long enough to build its drawing cache, then hidden again.
        logo_ll.setVisibility(View.VISIBLE);
        logo_ll.setDrawingCacheEnabled(true);

        Bitmap bm2 = Bitmap.createBitmap(logo_ll.getDrawingCache());
        logo_ll.setDrawingCacheEnabled(false);
        logo_ll.setVisibility(View.GONE);

        withoutwatermark = bm;

        // isAdsDisabled in the default preferences skips the logo; otherwise ExifUtils.mergelogo
        // combines the capture with the logo image.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            bitmapk = bm;
        } else {
            bitmapk = ExifUtils.mergelogo(bm, bm2);
        }
        // Restores the views hidden above so that only the active tool's view shows; the final
        // else keeps both shape views hidden for any other strSelect.
        if (strSelect.equals("circle")) {
            myDrawView.setVisibility(View.VISIBLE);
            myRectView.setVisibility(View.GONE);
            myEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (strSelect.equals("Ract")) {
            myDrawView.setVisibility(View.GONE);
            myRectView.setVisibility(View.VISIBLE);
            myEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (strSelect.equals("Erase")) {
            myDrawView.setVisibility(View.GONE);
            myRectView.setVisibility(View.GONE);
            myEraserView.setVisibility(View.VISIBLE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (strSelect.equals("BlurErase")) {
            myDrawView.setVisibility(View.GONE);
            myRectView.setVisibility(View.GONE);
            myEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.VISIBLE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (strSelect.equals("cutePasteErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            myDrawView.setVisibility(View.GONE);
            myRectView.setVisibility(View.GONE);
            myEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.VISIBLE);
        } else {
            myDrawView.setVisibility(View.GONE);
            myRectView.setVisibility(View.GONE);
        }

        // Not cancelable, so the user cannot close the dialog while the file is written.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "",
                getString(R.string.plzwait), true);
        ringProgressDialog.setCancelable(false);
        // The write runs off the UI thread, and the one-second sleep keeps the dialog up a further
        // second after it; an exception from the write or the sleep leaves path null.
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    path = ExifUtils.saveBitmap(Lanvetix_EffectsActivity.this,
                            bitmapk);

                    Thread.sleep(1000);
                } catch (Exception e) {
                    path = null;
                }
                ringProgressDialog.dismiss();
            }
        });
        thread.start();
        // Fires after the worker dismisses the dialog. By then path holds the saved file location,
        // or null if the save threw; then the user is told and stays here.
        ringProgressDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (path == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_error),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The share screen receives the file path as the uri extra and Effect as the
                    // activity extra, with request code 3.
                    Intent intent = new Intent(Lanvetix_EffectsActivity.this,
                            Lanvetix_ShareImageActivity.class);
                    intent.putExtra("uri", path);
                    intent.putExtra("activity", "Effect");
                    startActivityForResult(intent, 3);
                }

                // Only the mode change made by saveImage is reverted; when the blur-type panel set
                // mode 0, strCutModeZero is yes and the mode stays.
                if (myCutBlurView.getMODE() == 0 && strCutModeZero.equals("no")) {
                    myCutBlurView.setMODE(3);
                    myCutBlurView.invalidate();
                }

            }
        });

    }

    /**
     * Single dispatcher for all buttons, tabs and blur-type images, keyed on view id. Each of the
     * five tool tabs other than layBlurType sets strSelect, resets strCutModeZero, gives itself
     * the _bl icon and the others the _wh icon, and leaves only its drawer view visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The leave dialog is shown and the interstitial is requested at once, without
                // waiting for the user's answer.
                onBackPressed();
                StartAppAd.showAd(Lanvetix_EffectsActivity.this);
                break;

            case R.id.done:
                // In the cut tool, saving is refused while getPathIs() is true: the inside/outside
                // labels shake and the saveCheck dialog appears, whose OK cancels the shake.
                if (myCutBlurView.getPathIs() && strSelect.equals("cutePasteErase")) {
                    txtInside.startAnimation(shake);
                    txtOutside.startAnimation(shake);
                    tutorialDialog("saveCheck");
                } else {
                    saveImage();
                }

                break;
            case R.id.layCircle:

                manageAd();
                strSelect = "circle";
                strCutModeZero = "no";
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                overlay_image.setVisibility(View.VISIBLE);

                img1.setBackgroundResource(R.drawable.circle_bl);
                img2.setBackgroundResource(R.drawable.linear_wh);
                img3.setBackgroundResource(R.drawable.erase_wh);
                img4.setBackgroundResource(R.drawable.blur_wh);
                img5.setBackgroundResource(R.drawable.blur_options_wh);
                img6.setBackgroundResource(R.drawable.freestyl_wh);

                setSelected(R.id.layCircle);
                myRectView.setVisibility(View.GONE);
                myEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);

                // Any running va on either shape view is cancelled and all three paints set to
                // 255, so the outline is drawn at full opacity at once.
                if (myRectView.va != null) {
                    myRectView.va.cancel();
                }
                if (myDrawView.va != null) {
                    myDrawView.va.cancel();
                }
                myDrawView.setVisibility(View.VISIBLE);
                myDrawView.paint.setAlpha(255);
                myDrawView.solidpaint.setAlpha(255);
                myDrawView.dashedPaint.setAlpha(255);
                myDrawView.invalidate();

                Log.e("s1", prefs.getString("circle", ""));
                break;
            case R.id.layRect:

                manageAd();
                strSelect = "Ract";
                strCutModeZero = "no";

                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);

                img1.setBackgroundResource(R.drawable.circle_wh);
                img2.setBackgroundResource(R.drawable.linear_bl);
                img3.setBackgroundResource(R.drawable.erase_wh);
                img4.setBackgroundResource(R.drawable.blur_wh);
                img5.setBackgroundResource(R.drawable.blur_options_wh);
                img6.setBackgroundResource(R.drawable.freestyl_wh);

                setSelected(R.id.layRect);

                if (myRectView.va != null) {
                    myRectView.va.cancel();
                }
                if (myDrawView.va != null) {
                    myDrawView.va.cancel();
                }
                overlay_image.setVisibility(View.VISIBLE);
                myDrawView.setVisibility(View.GONE);
                myEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);

                myRectView.setVisibility(View.VISIBLE);
                myRectView.paint.setAlpha(255);
                myRectView.solidpaint.setAlpha(255);
                myRectView.dashedPaint.setAlpha(255);
                myRectView.invalidate();

                Log.e("s2", prefs.getString("ract", ""));
                break;
            case R.id.layErase:
                manageAd();
                // Each visit restarts the eraser with clearAllChanges and a new myEraseViewMethod
                // listener, which drives the unsuffixed undo/redo controls.
                myEraserView.clearAllChanges();
                myEraserView.invalidate();
                myEraserView.setUndoRedoListener(new myEraseViewMethod());

                img1.setBackgroundResource(R.drawable.circle_wh);
                img2.setBackgroundResource(R.drawable.linear_wh);
                img3.setBackgroundResource(R.drawable.erase_bl);
                img4.setBackgroundResource(R.drawable.blur_wh);
                img5.setBackgroundResource(R.drawable.blur_options_wh);
                img6.setBackgroundResource(R.drawable.freestyl_wh);

                // The eraser view gets the blurred mask as its own image, and overlay_image is
                // hidden below, so the mask shows only through that view.
                myEraserView.setImageBitmap(blrmaskBitmp);
                strSelect = "Erase";
                strCutModeZero = "no";
                overlay_image.setVisibility(View.GONE);
                lay_erase.setVisibility(View.VISIBLE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                setSelected(R.id.layErase);
                myDrawView.setVisibility(View.GONE);
                myRectView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);
                myEraserView.setVisibility(View.VISIBLE);

                Log.e("s3", prefs.getString("pfocus", ""));
                // The tutorial appears while the key is empty; ticking its box on OK stores yes
                // under the same key and stops it from reappearing.
                if (prefs.getString("pfocus", "").equals("")) {
                    tutorialDialog("pfocus");
                }
                break;
            case R.id.layBlurErase:
                manageAd();

                // The blur eraser works on the sharp picture while overlay_image carries the
                // blurred mask.
                myBlurEraserView.clearAllChanges();
                myBlurEraserView.setImageBitmap(bitmap);
                myBlurEraserView.invalidate();

                // Callbacks update the controls with suffix 1 through setBGDrawable; both branches
                // pass enable through, so the button is enabled or disabled to match.
                myBlurEraserView.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {

                    @Override
                    public void enableUndo(boolean enable, int count) {
                        if (enable) {
                            setBGDrawable(txt_undo1, count, undo1,
                                    R.drawable.undo, enable);
                        } else {
                            setBGDrawable(txt_undo1, count, undo1,
                                    R.drawable.undo, enable);
                        }
                    }

                    @Override
                    public void enableRedo(boolean enable, int count) {
                        if (enable) {
                            setBGDrawable(txt_redo1, count, redo1,
                                    R.drawable.redo, enable);
                        } else {
                            setBGDrawable(txt_redo1, count, redo1,
                                    R.drawable.redo, enable);
                        }
                    }
                });
                img1.setBackgroundResource(R.drawable.circle_wh);
                img2.setBackgroundResource(R.drawable.linear_wh);
                img3.setBackgroundResource(R.drawable.erase_wh);
                img4.setBackgroundResource(R.drawable.blur_bl);
                img5.setBackgroundResource(R.drawable.blur_options_wh);
                img6.setBackgroundResource(R.drawable.freestyl_wh);

                strSelect = "BlurErase";
                strCutModeZero = "no";
                overlay_image.setImageBitmap(blrmaskBitmp);
                overlay_image.setVisibility(View.VISIBLE);
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.VISIBLE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                setSelected(R.id.layBlurErase);
                myDrawView.setVisibility(View.GONE);
                myRectView.setVisibility(View.GONE);
                myEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.VISIBLE);
                myCutBlurView.setVisibility(View.GONE);

                Log.e("s4", prefs.getString("pblur", ""));
                if (prefs.getString("pblur", "").equals("")) {
                    tutorialDialog("pblur");
                }
                break;
            // Undo/redo cases share one pattern: a non-cancelable dialog, a worker that posts the
            // change to the UI thread, where view changes must happen, a 500 ms sleep so the
            // dialog stays visible, then dismissal. The buttons with suffix 1 act on the blur
            // eraser view.
            case R.id.redo1:
                final ProgressDialog ringProgressDialog1 = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.undoing)
                                + "...", true);
                ringProgressDialog1.setCancelable(false);
                final Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new redo1Method());

                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog1.dismiss();
                    }

                    public class redo1Method implements Runnable {

                        @Override
                        public void run() {
                            myBlurEraserView.redoChange();
                        }
                    }

                });

                thread1.start();

                break;
            // Undo for the blur eraser view, following the same pattern as redo1.
            case R.id.undo1:
                final ProgressDialog ringProgressDialog2 = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.undoing)
                                + "...", true);
                ringProgressDialog2.setCancelable(false);
                final Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new undo1Method());

                            Thread.sleep(500);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        ringProgressDialog2.dismiss();
                    }

                    public class undo1Method implements Runnable {

                        @Override
                        public void run() {
                            myBlurEraserView.undoChange();

                        }
                    }

                });

                thread2.start();

                break;
            // Opens the blur-type panel over the current tool without changing strSelect: the
            // active tool's view stays visible and the erase panels close. For the cut tool it
            // switches the cut view to mode 0 and records that in strCutModeZero.
            case R.id.layBlurType:
                manageAd();

                img1.setBackgroundResource(R.drawable.circle_wh);
                img2.setBackgroundResource(R.drawable.linear_wh);
                img3.setBackgroundResource(R.drawable.erase_wh);
                img4.setBackgroundResource(R.drawable.blur_wh);
                img5.setBackgroundResource(R.drawable.blur_options_bl);
                img6.setBackgroundResource(R.drawable.freestyl_wh);

                lay_cut.setVisibility(View.GONE);

                if (strSelect.equals("Erase")) {
                    overlay_image.setVisibility(View.GONE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);

                    myEraserView.setImageBitmap(blrmaskBitmp);
                    myEraserView.setVisibility(View.VISIBLE);

                    myDrawView.setVisibility(View.GONE);
                    myRectView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.GONE);
                } else if (strSelect.equals("BlurErase")) {
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);

                    myEraserView.setVisibility(View.GONE);
                    myDrawView.setVisibility(View.GONE);
                    myRectView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.VISIBLE);
                    myCutBlurView.setVisibility(View.GONE);
                } else if (strSelect.equals("circle")) {
                    if (myRectView.va != null) {
                        myRectView.va.cancel();
                    }
                    if (myDrawView.va != null) {
                        myDrawView.va.cancel();
                    }
                    myDrawView.setVisibility(View.VISIBLE);
                    myDrawView.paint.setAlpha(255);
                    myDrawView.solidpaint.setAlpha(255);
                    myDrawView.dashedPaint.setAlpha(255);
                    myDrawView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);

                    myDrawView.setVisibility(View.VISIBLE);
                    myEraserView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.GONE);

                    myRectView.setVisibility(View.GONE);
                } else if (strSelect.equals("Ract")) {
                    if (myRectView.va != null) {
                        myRectView.va.cancel();
                    }
                    if (myDrawView.va != null) {
                        myDrawView.va.cancel();
                    }
                    myRectView.paint.setAlpha(255);
                    myRectView.solidpaint.setAlpha(255);
                    myRectView.dashedPaint.setAlpha(255);
                    myRectView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);

                    myRectView.setVisibility(View.VISIBLE);
                    myDrawView.setVisibility(View.GONE);
                    myEraserView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.GONE);
                } else if (strSelect.equals("cutePasteErase")) {
                    // Recorded so saveImage does not set mode 0 again and its dismiss listener
                    // does not switch it back to 3.
                    strCutModeZero = "yes";
                    myCutBlurView.setMODE(0);
                    myCutBlurView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);

                    myEraserView.setVisibility(View.GONE);
                    myDrawView.setVisibility(View.GONE);
                    myRectView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.VISIBLE);
                }

                lay_blrType.setVisibility(View.VISIBLE);
                setSelected(R.id.layBlurType);
                Log.e("s6", prefs.getString("blurtype", ""));
                if (prefs.getString("blurtype", "").equals("")) {
                    tutorialDialog("blurtype");
                }
                break;
            // Redo for the eraser view; unlike the buttons with suffix 1 and 2, it also counts
            // toward manageAd.
            case R.id.redo:
                manageAd();
                final ProgressDialog ringProgressDialog = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.undoing)
                                + "...", true);
                ringProgressDialog.setCancelable(false);
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new runOnUiThreadUnduMethod());

                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }

                    public class runOnUiThreadUnduMethod implements Runnable {

                        @Override
                        public void run() {
                            myEraserView.redoChange();
                        }
                    }
                });
                thread.start();

                break;
            // Redo for the cut view, with the same dialog and worker pattern.
            case R.id.redo2:
                final ProgressDialog ringProgressDialog5 = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.redoing)
                                + "...", true);
                ringProgressDialog5.setCancelable(false);
                final Thread thread5 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new redo2Method());

                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog5.dismiss();
                    }

                    public class redo2Method implements Runnable {

                        @Override
                        public void run() {
                            myCutBlurView.redoChange();
                        }
                    }
                });
                thread5.start();
                break;

            // Undo for the eraser view; it also counts toward manageAd.
            case R.id.undo:
                manageAd();
                final ProgressDialog ringProgressDialog7 = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.undoing)
                                + "...", true);
                ringProgressDialog7.setCancelable(false);
                final Thread thread7 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new runOnUiThreadMethod());

                            Thread.sleep(500);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        ringProgressDialog7.dismiss();
                    }

                    public class runOnUiThreadMethod implements Runnable {

                        @Override
                        public void run() {
                            myEraserView.undoChange();

                        }
                    }

                });

                thread7.start();
                break;
            // Undo for the cut view, with the same dialog and worker pattern.
            case R.id.undo2:
                final ProgressDialog ringProgressDialog8 = ProgressDialog.show(
                        Lanvetix_EffectsActivity.this, "", getString(R.string.undoing)
                                + "...", true);
                ringProgressDialog8.setCancelable(false);
                final Thread thread8 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new undo2Method());

                            Thread.sleep(500);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        ringProgressDialog8.dismiss();
                    }

                    public class undo2Method implements Runnable {

                        @Override
                        public void run() {
                            myCutBlurView.undoChange();

                        }
                    }

                });

                thread8.start();

                break;
            // Free cut tool: the cut view is cleared, put back in mode 3 with the sharp picture
            // and given touch clearing, while overlay_image shows the blurred mask.
            case R.id.layCute:
                manageAd();

                myCutBlurView.clearAllChanges();
                myCutBlurView.setMODE(3);
                myCutBlurView.setImageBitmap(bitmap);
                myCutBlurView.invalidate();

                myCutBlurView.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {

                    @Override
                    public void enableUndo(boolean enable, int count) {
                        if (enable) {
                            setBGDrawable(txt_undo2, count, undo2,
                                    R.drawable.undo, enable);
                        } else {
                            setBGDrawable(txt_undo2, count, undo2,
                                    R.drawable.undo, enable);
                        }
                    }

                    @Override
                    public void enableRedo(boolean enable, int count) {
                        if (enable) {
                            setBGDrawable(txt_redo2, count, redo2,
                                    R.drawable.redo, enable);
                        } else {
                            setBGDrawable(txt_redo2, count, redo2,
                                    R.drawable.redo, enable);
                        }
                    }
                });

                overlay_image.setImageBitmap(blrmaskBitmp);
                overlay_image.setVisibility(View.VISIBLE);
                strSelect = "cutePasteErase";
                strCutModeZero = "no";

                img1.setBackgroundResource(R.drawable.circle_wh);
                img2.setBackgroundResource(R.drawable.linear_wh);
                img3.setBackgroundResource(R.drawable.erase_wh);
                img4.setBackgroundResource(R.drawable.blur_wh);
                img5.setBackgroundResource(R.drawable.blur_options_wh);
                img6.setBackgroundResource(R.drawable.freestyle_bl);

                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.VISIBLE);
                setSelected(R.id.layCute);

                myDrawView.setVisibility(View.GONE);
                myRectView.setVisibility(View.GONE);
                myEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.VISIBLE);
                myCutBlurView.enableTouchClear(true);

                Log.e("s5", prefs.getString("cut", ""));
                if (prefs.getString("cut", "").equals("")) {
                    tutorialDialog("cut");
                }
                break;
            // Chooses the inside of the cut area; any exception from the cut view is printed and
            // the click otherwise ignored.
            case R.id.lay_cutInside:
                try {
                    overlay_image.setVisibility(View.VISIBLE);
                    myCutBlurView.enableInsideCut(true);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Chooses the outside of the cut area, handled like the inside choice.
            case R.id.lay_cutOutside:
                try {
                    overlay_image.setVisibility(View.VISIBLE);
                    myCutBlurView.enableInsideCut(false);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Exactly one of the five keys is stored as "yes", so init() and doInBackground agree
            // on the choice.
            case R.id.imag_blur_line:
                setSelectedImg(R.id.imag_blur_line);
                editor.putString("simple", "no");
                editor.putString("line", "yes");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();

                // bitmap2 is the radial variant rendered for the line button.
                callMethod(bitmap2);
                break;

            case R.id.imag_blur_simple:
                setSelectedImg(R.id.imag_blur_simple);
                editor.putString("simple", "yes");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();

                // bitmap1 is the fastblur1 variant rendered for the simple button.
                callMethod(bitmap1);
                break;
            case R.id.imag_blur_glassrine:
                setSelectedImg(R.id.imag_blur_glassrine);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "yes");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();

                // bitmap3 is the Gaussian variant rendered for the glass button.
                callMethod(bitmap3);
                break;
            case R.id.imag_blur_box:
                setSelectedImg(R.id.imag_blur_box);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "yes");
                editor.putString("pixl", "no");
                editor.commit();

                // bitmap4 is the box-filter variant.
                callMethod(bitmap4);
                break;
            case R.id.imag_blur_pixl:
                setSelectedImg(R.id.imag_blur_pixl);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "yes");
                editor.commit();

                // bitmap5 is the pixelation variant.
                callMethod(bitmap5);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a blur seek value to an alpha of min + progress, so 0 to 254 becomes 1 to 255; for
     * example progress 127 gives 128 of 255, about half opaque. In the eraser tool the eraser view
     * gets the value and overlay_image is hidden; in the other four tools overlay_image is faded.
     * Any other strSelect changes nothing.
     */
    private void callOpacity(int progress) {
        if (strSelect.equals("Erase")) {
            overlay_image.setVisibility(View.GONE);
            myEraserView.setAlpha(min + progress);
        } else if (strSelect.equals("BlurErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(min + progress);
        } else if (strSelect.equals("circle")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(min + progress);
        } else if (strSelect.equals("Ract")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(min + progress);
        } else if (strSelect.equals("cutePasteErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(min + progress);
        }
    }

    /**
     * Listener for the eraser view: forwards each enable flag and count to setBGDrawable for the
     * unsuffixed undo/redo controls.
     */
    public class myEraseViewMethod implements DrawerEraserView.UndoRedoListener {

        @Override
        public void enableUndo(boolean enable, int count) {
            if (enable) {
                setBGDrawable(txt_undo, count, undo, R.drawable.undo, enable);
            } else {
                setBGDrawable(txt_undo, count, undo, R.drawable.undo, enable);
            }
        }

        @Override
        public void enableRedo(boolean enable, int count) {
            if (enable) {
                setBGDrawable(txt_redo, count, redo, R.drawable.redo, enable);
            } else {
                setBGDrawable(txt_redo, count, redo, R.drawable.redo, enable);
            }
        }
    }

    /**
     * Applies the icon, enabled state and count label on the UI thread, so callers may invoke it
     * from any thread. Example: enableUndo(false, 0) disables the button and shows 0.
     */
    public void setBGDrawable(final TextView txtUpdate, final int count,
                              final Button btn, final int resId, final boolean enable) {
        runOnUiThread(new Runnable() {
            public void run() {
                btn.setBackgroundResource(resId);
                btn.setEnabled(enable);
                txtUpdate.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Shows a help dialog whose message and single visible checkbox depend on type. On OK each
     * ticked box stores yes under cut, circle, ract, pfocus, pblur or blurtype, and onClick opens
     * the dialog only while its key is empty.
     */
    public void tutorialDialog(final String type) {

        final Dialog dialog = new Dialog(Lanvetix_EffectsActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tutorial_dialog);
        // Not cancelable, so OK is the only way out and the checkbox state is always read.
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.txt_free);
        text.setTypeface(Typeface.DEFAULT);

        final CheckBox ckBox_free = (CheckBox) dialog.findViewById(R.id.ckBox_free);
        final CheckBox ckBox_circlr = (CheckBox) dialog.findViewById(R.id.ckBox_circlr);
        final CheckBox ckBox_linear = (CheckBox) dialog.findViewById(R.id.ckBox_linear);
        final CheckBox ckBox_pfocus = (CheckBox) dialog.findViewById(R.id.ckBox_pfocus);
        final CheckBox ckBox_pblur = (CheckBox) dialog.findViewById(R.id.ckBox_pblur);
        final CheckBox ckBox_blurtype = (CheckBox) dialog.findViewById(R.id.ckBox_blurtype);
        Button btn_ok = (Button) dialog.findViewById(R.id.ok);

        ckBox_free.setTypeface(Typeface.DEFAULT);
        ckBox_circlr.setTypeface(Typeface.DEFAULT);
        ckBox_linear.setTypeface(Typeface.DEFAULT);
        ckBox_pfocus.setTypeface(Typeface.DEFAULT);
        ckBox_pblur.setTypeface(Typeface.DEFAULT);
        ckBox_blurtype.setTypeface(Typeface.DEFAULT);
        btn_ok.setTypeface(Typeface.DEFAULT);

        Log.e("str", type + "");

        // circle and ract share the txt_txtDialog2 message and differ only in which checkbox
        // shows.
        if (type.equals("circle")) {
            text.setText(getResources().getString(R.string.txt_txtDialog2));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.VISIBLE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.GONE);
        } else if (type.equals("ract")) {
            text.setText(getResources().getString(R.string.txt_txtDialog2));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.VISIBLE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.GONE);
        } else if (type.equals("pfocus")) {
            text.setText(getResources().getString(R.string.txt_txtDialog4));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.VISIBLE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.GONE);
        } else if (type.equals("pblur")) {
            text.setText(getResources().getString(R.string.txt_txtDialog5));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.VISIBLE);
            ckBox_blurtype.setVisibility(View.GONE);
        } else if (type.equals("cut")) {
            text.setText(getResources().getString(R.string.txt_txtDialog1));

            ckBox_free.setVisibility(View.VISIBLE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.GONE);
        } else if (type.equals("blurtype")) {
            text.setText(getResources().getString(R.string.txt_txtDialog6));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.VISIBLE);
        } else if (type.equals("saveCheck")) {
            text.setText(getResources().getString(R.string.txt_txtDialog7));

            ckBox_free.setVisibility(View.GONE);
            ckBox_circlr.setVisibility(View.GONE);
            ckBox_linear.setVisibility(View.GONE);
            ckBox_pfocus.setVisibility(View.GONE);
            ckBox_pblur.setVisibility(View.GONE);
            ckBox_blurtype.setVisibility(View.GONE);
        }

        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {

                if (type.equals("saveCheck")) {
                    shake.cancel();
                } else {
                    // Each ticked box is committed at once; unticked boxes write nothing, so an
                    // earlier yes is never cleared here.
                    if (ckBox_free.isChecked()) {
                        editor.putString("cut", "yes");
                        editor.commit();
                    }
                    if (ckBox_circlr.isChecked()) {
                        editor.putString("circle", "yes");
                        editor.commit();
                    }
                    if (ckBox_linear.isChecked()) {
                        editor.putString("ract", "yes");
                        editor.commit();
                    }
                    if (ckBox_pfocus.isChecked()) {
                        editor.putString("pfocus", "yes");
                        editor.commit();
                    }
                    if (ckBox_pblur.isChecked()) {
                        editor.putString("pblur", "yes");
                        editor.commit();
                    }
                    if (ckBox_blurtype.isChecked()) {
                        editor.putString("blurtype", "yes");
                        editor.commit();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * The five blur seek bars all set opacity through callOpacity; the two clear seek bars set the
     * brush size of the eraser or blur eraser view. The mask seek bars have no case, so their
     * values reach the views only through setValuesOnCanvas.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_gausian:
                callOpacity(progress);
                break;
            case R.id.seek_box:
                callOpacity(progress);
                break;
            case R.id.seek_pixcel:
                callOpacity(progress);
                break;
            case R.id.seek_line:
                callOpacity(progress);
                break;
            case R.id.seek_motion:
                callOpacity(progress);
                break;
            case R.id.clear_seek:
                // A progress of 0 is skipped, so dragging to the left end keeps the last non-zero
                // size; a brush at 20 stays 20.
                if (seekBar.getProgress() != 0) {
                    myEraserView.brushSize = seekBar.getProgress();
                    myEraserView.invalidate();
                }
                break;

            case R.id.clear_seek1:
                if (seekBar.getProgress() != 0) {
                    myBlurEraserView.brushSize = seekBar.getProgress();
                    myBlurEraserView.invalidate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by OnSeekBarChangeListener; nothing happens when a drag starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every case is empty, so releasing a seek bar has no effect; values take effect in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.clear_seek:

                break;
            case R.id.clear_seek1:

                break;
            case R.id.mask_seek:

                break;
            case R.id.mask_seek1:

                break;
            default:
                break;
        }
    }

    /**
     * Posted from onCreate: sizes completePicture to the screen-scaled bitmap and shows the sharp
     * and blurred image views after onCreate has returned.
     */
    public class completePictureMethod implements Runnable {
        @Override
        public void run() {
            LayoutParams params = completePicture.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            completePicture.requestLayout();
            completePicture.postInvalidate();
            imageView1.setVisibility(View.VISIBLE);
            overlay_image.setVisibility(View.VISIBLE);
        }
    }
}
