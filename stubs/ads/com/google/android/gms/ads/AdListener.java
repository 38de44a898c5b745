package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (not rebuilt here).
 */
public class AdListener {

    /**
     * Only this callback exists here; the library's listener also has failure, open and close
     * callbacks.
     */
    public void onAdLoaded() {
    }
}
