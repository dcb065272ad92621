// Stand-in for GPUImage's pixelation filter: each square of the pixel size gets its mean colour.
package jp.co.cyberagent.android.gpuimage;

/**
 * Gives each square the rounded mean of every channel, alpha included, while GPUImage's shader
 * samples one texel per square and writes opaque alpha.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel = 1f;

    /** Side of the squares, in bitmap pixels (rounded, at least 1). */
    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        int s = Math.max(1, Math.round(pixel));
        for (int by = 0; by < height; by += s) {
            for (int bx = 0; bx < width; bx += s) {
                int ey = Math.min(by + s, height);
                int ex = Math.min(bx + s, width);
                int n = (ey - by) * (ex - bx);
                int mean = 0;
                for (int sh = 0; sh < 32; sh += 8) {
                    long sum = 0;
                    for (int y = by; y < ey; y++) {
                        for (int x = bx; x < ex; x++) {
                            sum += (argb[y * width + x] >>> sh) & 255;
                        }
                    }
                    mean |= (int) ((sum + n / 2) / n) << sh;
                }
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        argb[y * width + x] = mean;
                    }
                }
            }
        }
    }
}
