package com.google.android.gms.ads;

/**
 * Stand-in for Google's banner sizes (an outside ad service).
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
