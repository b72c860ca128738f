/*
 * Computes the discrete Fourier transform of n real samples by summing each bin directly against
 * cosine and sine tables that the constructor builds once. transform reads n samples and keeps
 * every bin in double arrays. Only after that does it overwrite the input array in the packed
 * layout, so the array must hold at least n entries.
 */
package com.almeren.client.android.lib.math.fft;

/**
 * Real forward discrete Fourier transform of any length n, computed in place. Output packing:
 * a[0] is the sum (bin 0); for each bin k from 1 below n/2, a[2k] and a[2k+1] are its real and
 * imaginary parts; for even n, a[1] is the real part of bin n/2, and for odd n, a[n-1] and a[1]
 * are the real and imaginary parts of bin (n-1)/2.
 */
public class RealFft {

    private final int n;
    private final double[] cos;
    private final double[] sin;

    public RealFft(int n) {
        this.n = n;
        cos = new double[n];
        sin = new double[n];
        for (int j = 0; j < n; j++) {
            cos[j] = Math.cos(2 * Math.PI * j / n);
            sin[j] = Math.sin(2 * Math.PI * j / n);
        }
    }

    public void transform(float[] a) {
        int bins = n / 2 + 1;
        double[] re = new double[bins];
        double[] im = new double[bins];
        for (int k = 0; k < bins; k++) {
            for (int j = 0; j < n; j++) {
                // The long product keeps j times k from overflowing; with n = 100000, for example,
                // j*k reaches 5e9.
                int t = (int) ((long) j * k % n);
                re[k] += a[j] * cos[t];
                im[k] -= a[j] * sin[t];
            }
        }
        a[0] = (float) re[0];
        // For n = 8 this writes bins 1 to 3 into a[2..7] and leaves a[1] for bin 4; for n = 7,
        // bins 1 and 2 fill a[2..5].
        for (int k = 1; 2 * k + 1 < n; k++) {
            a[2 * k] = (float) re[k];
            a[2 * k + 1] = (float) im[k];
        }
        if (n > 1) {
            if (n % 2 == 0) {
                a[1] = (float) re[n / 2];
            } else {
                a[n - 1] = (float) re[(n - 1) / 2];
                a[1] = (float) im[(n - 1) / 2];
            }
        }
    }
}
