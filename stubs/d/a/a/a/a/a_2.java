// Stand-in for the image pipeline (d.a.a.a.a.a_2), which renders a filter on the GPU onto a
// surface or into a bitmap: this one applies the filter on the CPU.
package d.a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {
    private c filter;

    public a_2(Context context) {
    }

    /** Sets the filter the pipeline renders with. */
    public void l(c filter) {
        this.filter = filter;
    }

    /** Asks for a render of the surface; with no surface attached there is nothing to draw. */
    public void k() {
    }

    /** A new bitmap: the given one with the filter applied; the given one is left as it was. */
    public Bitmap h(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        filter.a(px, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, width, 0, 0, width, height);
        return out;
    }
}
