package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google's banner view (an outside ad service): an empty view.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here, while the real view fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
