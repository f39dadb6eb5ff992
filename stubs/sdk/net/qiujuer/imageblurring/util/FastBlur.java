// Stand-in for the image blur helper: a box blur in Java (horizontal then vertical pass) over
// the bitmap's pixels; reuses the input bitmap when allowed, else blurs a copy.
package net.qiujuer.imageblurring.util;

import android.graphics.Bitmap;

public class FastBlur {
    public static Bitmap doBlurJniArray(Bitmap in, int radius, boolean canReuseInBitmap) {
        Bitmap out = canReuseInBitmap && in.isMutable() ? in : in.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, w, h, 1, w, radius);
        pass(px, h, w, w, 1, radius);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // Averages each pixel with its neighbours within radius along lines of length n (step apart),
    // for `lines` lines that start lineStep apart.
    private static void pass(int[] px, int n, int lines, int step, int lineStep, int r) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, c = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++, c++) {
                    int p = line[k];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                px[base + i * step] = (a / c) << 24 | (red / c) << 16 | (g / c) << 8 | b / c;
            }
        }
    }
}
