// Stand-in for the image pipeline's box blur filter (d.a.a.a.a.d_2): the mean over a square of
// radius blur size around each pixel.
package d.a.a.a.a;

public class d_2 extends c {
    private float blurSize = 1f;

    /** Radius of the box, in bitmap pixels (rounded). */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void a(int[] argb, int width, int height) {
        box(argb, width, height, Math.round(blurSize));
    }
}
