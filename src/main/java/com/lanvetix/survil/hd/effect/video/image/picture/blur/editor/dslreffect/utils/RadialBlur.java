/*
 * Builds a zoom-blurred copy of a picture by reading all its pixels into one int array, averaging
 * bilinear samples taken along each pixel's line towards the centre, and writing the averages to a
 * new ARGB_8888 bitmap. The static method keeps its state in local arrays, so separate calls share
 * nothing.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import android.graphics.Bitmap;

public class RadialBlur {
    /**
     * Caps the reads per pixel, so a pixel far from the centre costs at most 32 samples however
     * large amount or the picture is.
     */
    private static final int MAX_SAMPLES = 32;

    /**
     * A new bitmap with a zoom blur towards (centerX, centerY): each pixel is the mean of the
     * picture along the line towards the centre, over amount times its distance from it (at most
     * MAX_SAMPLES points, read between pixels). The source is left as it was.
     */
    public static Bitmap doRadialBlur(Bitmap src, int centerX, int centerY, float amount) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        float[] sum = new float[4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = centerX - x;
                float dy = centerY - y;
                float len = amount * (float) Math.sqrt(dx * dx + dy * dy);
                // One sample per pixel of blur length plus one: a length of 10.3 gives ceil 11 + 1
                // = 12 points, a length of 100 is capped at 32, and the centre pixel or amount 0
                // gives n = 1.
                int n = Math.min(MAX_SAMPLES, (int) Math.ceil(len) + 1);
                // With one sample the mean is the pixel itself, and the n - 1 below would divide
                // by zero.
                if (n < 2) {
                    out[y * w + x] = in[y * w + x];
                    continue;
                }
                sum[0] = sum[1] = sum[2] = sum[3] = 0;
                for (int k = 0; k < n; k++) {
                    // t runs evenly from 0 to amount, so the last sample lies amount of the way to
                    // the centre; the clamps keep every sample on the picture even when amount
                    // passes 1.
                    float t = amount * k / (n - 1);
                    float sx = Math.min(Math.max(x + dx * t, 0), w - 1);
                    float sy = Math.min(Math.max(y + dy * t, 0), h - 1);
                    int x0 = (int) sx;
                    int y0 = (int) sy;
                    int x1 = Math.min(x0 + 1, w - 1);
                    int y1 = Math.min(y0 + 1, h - 1);
                    float fx = sx - x0;
                    float fy = sy - y0;
                    int p00 = in[y0 * w + x0], p10 = in[y0 * w + x1];
                    int p01 = in[y1 * w + x0], p11 = in[y1 * w + x1];
                    float w00 = (1 - fx) * (1 - fy), w10 = fx * (1 - fy);
                    float w01 = (1 - fx) * fy, w11 = fx * fy;
                    // Android packs colour as 0xAARRGGBB, so shifts of 0, 8, 16 and 24 weight
                    // blue, green, red and alpha separately.
                    for (int c = 0; c < 4; c++) {
                        int sh = c * 8;
                        sum[c] += w00 * ((p00 >>> sh) & 255) + w10 * ((p10 >>> sh) & 255)
                                + w01 * ((p01 >>> sh) & 255) + w11 * ((p11 >>> sh) & 255);
                    }
                }
                int p = 0;
                for (int c = 0; c < 4; c++) {
                    // The four bilinear weights add up to 1, so the mean stays near 0..255; min
                    // stops a float rounding overshoot from spilling into the next byte.
                    p |= Math.min(255, Math.round(sum[c] / n)) << (c * 8);
                }
                out[y * w + x] = p;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
