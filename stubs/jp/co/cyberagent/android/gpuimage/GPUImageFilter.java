// Stand-in for GPUImage's filter base class (the real filters are OpenGL shaders): here each
// filter works on the CPU on a bitmap's ARGB pixels.
package jp.co.cyberagent.android.gpuimage;

public abstract class GPUImageFilter {

    /**
     * Filters width x height non-premultiplied ARGB pixels, stored row by row, in place.
     */
    public abstract void apply(int[] argb, int width, int height);

    /**
     * One box-blur pass of the given radius, along the rows and then the columns, edges repeated.
     */
    static void box(int[] px, int width, int height, int radius) {
        if (radius < 1) {
            return;
        }
        int[] tmp = new int[px.length];
        for (int y = 0; y < height; y++) {
            line(px, tmp, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            line(tmp, px, x, width, height, radius);
        }
    }

    /**
     * Sliding mean over the n pixels at start, start + step, ... of in, written at the same places
     * of out, channel by channel.
     */
    private static void line(int[] in, int[] out, int start, int step, int n, int r) {
        int size = 2 * r + 1;
        for (int sh = 0; sh < 32; sh += 8) {
            int sum = 0;
            for (int i = -r; i <= r; i++) {
                sum += (in[start + Math.min(Math.max(i, 0), n - 1) * step] >>> sh) & 255;
            }
            for (int i = 0; i < n; i++) {
                int idx = start + i * step;
                int v = ((sum + size / 2) / size) << sh;
                out[idx] = sh == 0 ? v : out[idx] | v;
                sum += ((in[start + Math.min(i + r + 1, n - 1) * step] >>> sh) & 255)
                        - ((in[start + Math.max(i - r, 0) * step] >>> sh) & 255);
            }
        }
    }
}
