// Stand-in for GPUImage's Gaussian blur filter: a Gaussian of standard deviation blur size, made
// of three box passes.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    /** Standard deviation of the blur, in bitmap pixels. */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        // Three boxes of radius r have the variance r(r + 1) of a Gaussian.
        int r = Math.round((float) (Math.sqrt(1 + 4.0 * blurSize * blurSize) - 1) / 2);
        for (int i = 0; i < 3; i++) {
            box(argb, width, height, r);
        }
    }
}
