// Stand-in for GPUImage (an AAR), which renders a filter with OpenGL onto a surface or into a
// bitmap: this one applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    /** Sets the filter the pipeline renders with. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Asks for a render of the surface; with no surface attached there is nothing to draw. */
    public void requestRender() {
    }

    /** A new bitmap: the given one with the filter applied; the given one is left as it was. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        filter.apply(px, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, width, 0, 0, width, height);
        return out;
    }
}
