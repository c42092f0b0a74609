/*
 * Lets the user buy credit or earn it by watching a rewarded video, capped per day, using either
 * Google Mobile Ads or Unity Ads as chosen by the "ads" preference. Tapping the reward button
 * shows a progress dialog and calls loadRewardedVideoAd, which checks today's count against
 * VIDEO_LIMIT before asking the chosen provider for an ad. Provider callbacks then show the ad,
 * dismiss the shared progress dialog, and on reward call credit and store the incremented count.
 * Counts live as a JSON map from a yyyyMMdd date to a number under the "dailyLimit" key, read by
 * loadMap and written by saveMap.
 */
package com.calleza.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.calleza.android.R;
import com.calleza.android.utils.App;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CreditActivity extends BaseActivity implements RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    private UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * Read once when the activity is constructed, defaulting to 1, so a preference change only
     * takes effect for the next instance.
     */
    private int VIDEO_LIMIT = App.getPreferences().getInt("video_limit", 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit);
        super.onCreate(savedInstanceState);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registering this activity routes load, open, reward and failure callbacks to the methods
        // below.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Button btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("buyCredit");
                startActivity(new Intent(CreditActivity.this, BuyCreditActivity.class));
            }
        });

        Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Once the "rate" preference is true the button stays disabled.
        btnRate.setEnabled(!App.getPreferences().getBoolean("rate", false));

        findViewById(R.id.btnReward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("rewardedVideo");
                // A new dialog is built on each tap and stored in the shared field that the ad
                // callbacks dismiss.
                progress = new SpotsDialog.Builder().setContext(CreditActivity.this).build();
                progress.show();
                loadRewardedVideoAd();
            }
        });
    }

    private void loadRewardedVideoAd() {
        // Any value other than "unity", including the "admob" default, takes the Google branch.
        if (App.getPreferences().getString("ads", "admob").equals("unity")) {
            // The key uses the local date, so a new day gets a fresh key and its count starts from
            // zero.
            String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            Integer videoCount = loadMap().get(strDate);
            // saveMap replaces the whole stored map, so seeding today at 0 also discards entries
            // for earlier days.
            if (videoCount == null) {
                Map<String, Integer> map = new HashMap<>();
                map.put(strDate, 0);
                saveMap(map);
                map = loadMap();
                videoCount = map.get(strDate);
            }

            // With VIDEO_LIMIT 3, a count of 2 proceeds and a count of 3 shows the daily-limit
            // message.
            if (videoCount < VIDEO_LIMIT) {
                Log.i("REKLAM","Başlıyor");
                // Initialising only starts the Unity SDK; the ad is shown later from
                // onUnityAdsReady.
                UnityAds.initialize(this, App.getPreferences().getString("unity_reward", ""), unityAdsListener);
            } else {
                progress.dismiss();
                Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
            }
        } else {
            String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            Integer videoCount = loadMap().get(strDate);
            if (videoCount == null) {
                Map<String, Integer> map = new HashMap<>();
                map.put(strDate, 0);
                saveMap(map);
                map = loadMap();
                videoCount = map.get(strDate);
            }

            if (videoCount < VIDEO_LIMIT) {
                Log.i("REKLAM","Başlıyor");
                // The outcome arrives in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
                mRewardedVideoAd.loadAd(App.getPreferences().getString("admob_reward", ""),
                        new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
            } else {
                progress.dismiss();
                Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Integer videoCount = loadMap().get(strDate);
        if (videoCount == null) {
            Map<String, Integer> map = new HashMap<>();
            map.put(strDate, 0);
            saveMap(map);
            map = loadMap();
            videoCount = map.get(strDate);
        }

        // The limit is checked again here because this load can also come from the Unity error
        // fallback, which skips the earlier check.
        if (videoCount < VIDEO_LIMIT) {
            mRewardedVideoAd.show();
        } else {
            if (progress != null) {
                progress.dismiss();
            }
            Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (progress != null) {
            // The dialog is only needed until the ad is on screen.
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Integer videoCount = loadMap().get(strDate);

        credit("reward", "", "");
        Map<String, Integer> map = new HashMap<>();
        // With a limit of 3 and a stored count of 0, this saves 1 and the message reports 2 left.
        map.put(strDate, videoCount + 1);
        saveMap(map);
        Snacky.builder().setActivity(this).setText(getString(R.string.reward_left, (VIDEO_LIMIT - (videoCount + 1)))).setDuration(Snacky.LENGTH_LONG).info().show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if (progress != null) {
            // A failed load only clears the dialog; no retry is made.
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The ad instance gets each lifecycle event before the superclass handles it.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    private void saveMap(Map<String, Integer> inputMap) {
        // This uses a preferences file named after the app_name string, separate from
        // App.getPreferences().
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The removal is committed on its own, then the new JSON is written by a second
            // synchronous commit.
            editor.remove("dailyLimit").commit();
            editor.putString("dailyLimit", jsonString);
            editor.commit();
        }
    }

    private Map<String, Integer> loadMap() {
        // With no stored entry the default "{}" parses to an empty map.
        Map<String, Integer> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        try {
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("dailyLimit", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String strDate = keysItr.next();
                    // org.json gives an Integer for whole numbers in int range; a larger value
                    // comes back as a Long, the cast throws, and the catch returns only the
                    // entries read so far.
                    Integer videoCount = (Integer) jsonObject.get(strDate);
                    outputMap.put(strDate, videoCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Receives Unity Ads events, showing the ad once it is ready and crediting only completed
     * views.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            Log.d("onUnityAdsReady", s);

            // The ad is shown as soon as any placement reports ready, with no placement id passed.
            if (UnityAds.isReady()) {
                Log.i("REKLAM","Çıktı");
                UnityAds.show(CreditActivity.this);
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            if (progress != null) {
                // Clearing the dialog at ad start matches onRewardedVideoAdOpened on the Google
                // path.
                progress.dismiss();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Skipped or errored finishes grant nothing and leave the count unchanged.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
                Integer videoCount = loadMap().get(strDate);

                credit("reward", "", "");
                Map<String, Integer> map = new HashMap<>();
                map.put(strDate, videoCount + 1);
                saveMap(map);
                Snacky.builder().setActivity(CreditActivity.this).setText(getString(R.string.reward_left, (VIDEO_LIMIT - (videoCount + 1)))).setDuration(Snacky.LENGTH_LONG).info().show();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.e("HATA", s);
            // A Unity error falls back to a Google rewarded load, whose result goes through
            // onRewardedVideoAdLoaded and its limit check.
            mRewardedVideoAd.loadAd(App.getPreferences().getString("admob_reward", ""),
                    new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
        }
    }
}
