package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import d.a.a.a.a.c;
import d.a.a.a.a.d_2;
import d.a.a.a.a.q;
import d.a.a.a.a.z;

public class GPUImageFilterTools {

    /**
     * Sets a filter's own parameter from a percentage.
     */
    public static class FilterAdjuster {
        private final c filter;

        public FilterAdjuster(c filter) {
            this.filter = filter;
        }

        /**
         * Pixelation: pixel size 1 at 0 to 100 at 100. Blurs: blur size percent / 10, so 100 gives
         * 10 and 200 gives 20.
         */
        public void adjust(int percent) {
            if (filter instanceof z) {
                ((z) filter).setPixel(range(percent, 1f, 100f));
            } else if (filter instanceof q) {
                ((q) filter).setBlurSize(range(percent, 0f, 10f));
            } else if (filter instanceof d_2) {
                ((d_2) filter).setBlurSize(range(percent, 0f, 10f));
            }
        }

        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
