package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google's rewarded video (an outside ad service): loadAd reports it loaded, and
 * show() plays it through to its reward, each callback in order on the main thread.
 */
public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports loaded on the main loop here, ignoring the unit id; real loads can fail.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /**
     * All callbacks run in one main-loop turn here; the real video waits for the viewer.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
