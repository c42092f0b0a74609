package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity's ad SDK (an outside ad service): initialize reports the ad ready, and show
 * plays it to a completed finish, each callback on the main thread.
 */
public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError {}

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static String placementId;
    private static boolean ready;

    /**
     * The game id doubles as the placement id here, and readiness always follows.
     */
    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        placementId = gameId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Always finishes COMPLETED here; real ads can be skipped or fail.
     */
    public static void show(Activity activity) {
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
