package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExifUtils {

    /** The app's font, assets/ARLRDBD.ttf. */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "ARLRDBD.ttf");
    }

    /**
     * A new bitmap: the picture scaled by scale, then stack-blurred over radius pixels (weights
     * falling linearly from radius + 1 at the pixel to 1 at the radius, edges repeated). The
     * source is left as it was.
     */
    public static Bitmap fastblur1(Bitmap sentBitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, w, h, false);
        int[] px = new int[w * h];
        scaled.getPixels(px, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int y = 0; y < h; y++) {
                stackLine(px, tmp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                stackLine(tmp, px, x, w, h, radius);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Stack blur of the n pixels at start, start + step, ... of in into the same places of out.
     * Per channel: sum is the weighted sum at i, outSum the pixels from i - r to i, inSum those
     * from i + 1 to i + r + 1; moving on by one adds inSum and takes off outSum.
     */
    private static void stackLine(int[] in, int[] out, int start, int step, int n, int r) {
        int div = (r + 1) * (r + 1);
        for (int sh = 0; sh < 32; sh += 8) {
            int sum = 0, inSum = 0, outSum = 0;
            for (int i = -r; i <= r + 1; i++) {
                int v = (in[start + Math.min(Math.max(i, 0), n - 1) * step] >>> sh) & 255;
                if (i <= r) {
                    sum += (r + 1 - Math.abs(i)) * v;
                }
                if (i <= 0) {
                    outSum += v;
                } else {
                    inSum += v;
                }
            }
            for (int i = 0; i < n; i++) {
                int idx = start + i * step;
                int v = ((sum + div / 2) / div) << sh;
                out[idx] = sh == 0 ? v : out[idx] | v;
                sum += inSum - outSum;
                int next = (in[start + Math.min(i + 1, n - 1) * step] >>> sh) & 255;
                outSum += next - ((in[start + Math.max(i - r, 0) * step] >>> sh) & 255);
                inSum += ((in[start + Math.min(i + r + 2, n - 1) * step] >>> sh) & 255) - next;
            }
        }
    }

    /**
     * A new bitmap of the picture's size: the picture with the logo, scaled to its width with the
     * aspect ratio kept, laid over its bottom (blended by the logo's alpha).
     */
    public static Bitmap mergelogo(Bitmap bitmap, Bitmap logo) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int lh = Math.max(1, Math.round((float) logo.getHeight() * w / logo.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(logo, w, lh, true);
        int[] lp = new int[w * lh];
        scaled.getPixels(lp, 0, w, 0, 0, w, lh);
        for (int ly = Math.max(0, lh - h); ly < lh; ly++) {
            int row = (h - lh + ly) * w;
            for (int x = 0; x < w; x++) {
                px[row + x] = over(lp[ly * w + x], px[row + x]);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Non-premultiplied ARGB colour top laid over bottom. */
    private static int over(int top, int bottom) {
        int ta = top >>> 24;
        int ba = (bottom >>> 24) * (255 - ta) / 255;
        int a = ta + ba;
        if (a == 0) {
            return 0;
        }
        int p = a << 24;
        for (int sh = 0; sh < 24; sh += 8) {
            p |= ((((top >>> sh) & 255) * ta + ((bottom >>> sh) & 255) * ba) / a) << sh;
        }
        return p;
    }

    /**
     * Writes the bitmap as a PNG named IMG_ and the time into "DSLR Camera Blur Effects" on
     * external storage, made when missing, and returns the file's absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
