// Stand-in for GPUImage's box blur filter: the mean over a square of radius blur size around
// each pixel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    /** Radius of the box, in bitmap pixels (rounded). */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        box(argb, width, height, Math.round(blurSize));
    }
}
