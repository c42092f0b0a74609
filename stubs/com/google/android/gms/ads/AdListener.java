package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad listener (an outside ad service).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
