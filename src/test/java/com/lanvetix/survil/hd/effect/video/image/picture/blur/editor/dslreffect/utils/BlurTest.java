package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {

    /** 60x10, black left of x = 30, white from there on. */
    private static Bitmap edge() {
        Bitmap b = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 10; y++) {
                b.setPixel(x, y, x < 30 ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    private static int red(Bitmap b, int x) {
        return Color.red(b.getPixel(x, 5));
    }

    /** The edge is softened, the mean kept and the source left as it was. */
    private static void softened(Bitmap src, Bitmap out) {
        assertEquals(60, out.getWidth());
        assertEquals(10, out.getHeight());
        assertTrue(red(out, 29) > 0 && red(out, 30) < 255);
        double sum = 0;
        for (int x = 0; x < 60; x++) {
            sum += red(out, x);
        }
        assertEquals(127.5, sum / 60, 2);
        assertEquals(Color.BLACK, src.getPixel(29, 5));
        assertEquals(Color.WHITE, src.getPixel(30, 5));
    }

    /** Simple variant: fastblur1 softens the edge and keeps the mean. */
    @Test
    public void fastblur1() {
        Bitmap src = edge();
        softened(src, ExifUtils.fastblur1(src, 1F, 60));
    }

    /** Line variant: each pixel is the mean along its line towards the centre. */
    @Test
    public void radialBlur() {
        Bitmap src = edge();
        Bitmap out = RadialBlur.doRadialBlur(src, 0, 5, 0.5f);
        assertEquals(Math.round(255 * 11 / 21f), red(out, 40));
        assertEquals(Color.BLACK, out.getPixel(20, 5));
        assertEquals(Color.WHITE, src.getPixel(40, 5));
    }
}
