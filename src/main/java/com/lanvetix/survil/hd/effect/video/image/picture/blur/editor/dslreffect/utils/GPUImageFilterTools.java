/*
 * Maps a percentage onto the one setting of a wrapped GPUImage filter: a FilterAdjuster holds the
 * filter given at construction, and each adjust call scales the percent linearly into that filter
 * type's range and sets it.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class GPUImageFilterTools {

    /**
     * Sets a filter's own parameter from a percentage.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Pixelation: pixel size 1 at 0 to 100 at 100. Blurs: blur size percent / 10, so 100 gives
         * 10 and 200 gives 20.
         */
        public void adjust(int percent) {
            // Only pixelation, Gaussian blur and box blur are matched; any other filter type is
            // left unchanged.
            if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percent, 0f, 10f));
            } else if (filter instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) filter).setBlurSize(range(percent, 0f, 10f));
            }
        }

        /**
         * Linear map with no clamping; for example, 50 on the pixelation range 1..100 gives 1 + 99
         * * 0.5 = 50.5.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
