/*
 * Main screen for a signed-in user: it shows the saved profile, loads purchasable packages and
 * credit packs from the backend, and pays credits for watched rewarded videos. In onCreate the
 * profile is filled from preferences, four horizontal package lists and one credit list are bound
 * to adapters, then getPackages and getCredits run as two independent background requests. The
 * reward button shows the inherited progress dialog and calls loadRewardedVideoAd, which picks
 * Unity Ads or AdMob from the "ads" preference. It also enforces a per-day video cap from a
 * date-keyed map kept under "dailyLimit". The ad callbacks dismiss that dialog, and a completed
 * video calls credit("reward", ...) and bumps today's count.
 */
package com.calleza.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calleza.android.R;
import com.calleza.android.adapters.CreditAdapter;
import com.calleza.android.adapters.PackageAdapter;
import com.calleza.android.models.BaseResponse;
import com.calleza.android.models.Package;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;

public class MainActivity extends BaseActivity implements RewardedVideoAdListener {

    private String                      TAG             = MainActivity.class.getSimpleName();
    private ImageView                   ivPhoto;
    private TextView                    tvUsername, tvFollowers, tvPosts;
    private ImageButton                 ibLogout;

    private PackageAdapter              adapterFollower, adapterLike, adapterViewer, adapterStory;
    private CreditAdapter               adapterCredit;

    private ArrayList<Package>          packagesFollower    = new ArrayList<>();
    private ArrayList<Package>          packagesLike        = new ArrayList<>();
    private ArrayList<Package>          packagesViewer      = new ArrayList<>();
    private ArrayList<Package>          packagesStory       = new ArrayList<>();

    private RecyclerView                rvCredits, rvFollower, rvLike, rvViewer, rvStory;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Daily video cap, read once when the activity object is built (default 1), so a changed
     * "video_limit" preference only applies to a new instance. With the default, count 0 passes
     * and count 1 is refused.
     */
    private int VIDEO_LIMIT = App.getPreferences().getInt("video_limit", 1);

    /**
     * One listener instance is reused for every UnityAds.initialize call from loadRewardedVideoAd.
     */
    private UnityAdsListener unityAdsListener = new UnityAdsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // The app id and every ad unit id below come from preferences with an empty default, so
        // the ads depend on those keys having been stored beforehand.
        MobileAds.initialize(this, App.getPreferences().getString("admob_id", ""));

        // This activity is the rewarded-video listener, so loading, opening, rewarding and failure
        // all come back to the callbacks further down.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        RelativeLayout mAdViewLayout = findViewById(R.id.relativeLayout);
        AdView mAdView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(App.getPreferences().getString("admob_banner", ""));
        mAdView.loadAd(adRequest);
        mAdView.setBackgroundColor(Color.parseColor("#000000"));
        mAdViewLayout.addView(mAdView);
        // addView has already given the banner RelativeLayout params, which is what makes this
        // cast hold; the two rules pin it to the bottom centre of the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.bringToFront();

        findViewById(R.id.btnReward).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("rewardedVideo");
                // A new dialog is stored in the shared progress field on each tap; the ad
                // callbacks or the limit branch close whichever one is current.
                progress = new SpotsDialog.Builder().setContext(MainActivity.this).build();
                progress.show();
                loadRewardedVideoAd();
            }
        });

        ivPhoto                         = findViewById(R.id.ivPhoto);
        tvUsername                      = findViewById(R.id.tvUsername);
        ibLogout                        = findViewById(R.id.ibLogout);
        tvPosts                         = findViewById(R.id.tvPosts);
        tvFollowers                     = findViewById(R.id.tvFollowers);
        rvCredits                       = findViewById(R.id.rvCredits);

        rvLike                          = findViewById(R.id.rvLike);
        rvFollower                      = findViewById(R.id.rvFollower);
        rvViewer                        = findViewById(R.id.rvViewer);
        rvStory                         = findViewById(R.id.rvStory);

        ibLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSession();
                logger.logEvent("logout");
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });

        // Profile text and photo come only from preferences saved elsewhere, with empty strings
        // when nothing is stored.
        tvUsername.setText(App.getPreferences().getString("username", ""));
        tvFollowers.setText(getString(R.string.x_follower, App.getPreferences().getString("follower", "")));
        tvPosts.setText(getString(R.string.x_posts, App.getPreferences().getString("posts", "")));
        Glide.with(getApplicationContext()).load(App.getPreferences().getString("photo", "")).into(ivPhoto);

        // The credits list is inherited and is filled later by getCredits, so this adapter starts
        // empty.
        adapterCredit = new CreditAdapter(this, credits);

        rvCredits.setHasFixedSize(true);
        rvCredits.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCredits.setItemAnimator(new DefaultItemAnimator());
        rvCredits.setAdapter(adapterCredit);
        rvCredits.setNestedScrollingEnabled(false);

        // Each adapter holds one of the four package lists by reference, so getPackages adds to
        // these same lists and then only has to notify.
        adapterFollower = new PackageAdapter(this, packagesFollower);
        adapterLike = new PackageAdapter(this, packagesLike);
        adapterViewer = new PackageAdapter(this, packagesViewer);
        adapterStory = new PackageAdapter(this, packagesStory);

        rvFollower.setHasFixedSize(true);
        rvFollower.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFollower.setItemAnimator(new DefaultItemAnimator());
        rvFollower.setAdapter(adapterFollower);
        rvFollower.setNestedScrollingEnabled(false);

        rvLike.setHasFixedSize(true);
        rvLike.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvLike.setItemAnimator(new DefaultItemAnimator());
        rvLike.setAdapter(adapterLike);
        rvLike.setNestedScrollingEnabled(false);

        rvViewer.setHasFixedSize(true);
        rvViewer.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvViewer.setItemAnimator(new DefaultItemAnimator());
        rvViewer.setAdapter(adapterViewer);
        rvViewer.setNestedScrollingEnabled(false);

        rvStory.setHasFixedSize(true);
        rvStory.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvStory.setItemAnimator(new DefaultItemAnimator());
        rvStory.setAdapter(adapterStory);
        rvStory.setNestedScrollingEnabled(false);

        // Both requests are asynchronous and not ordered against each other, so either list may
        // appear first.
        getPackages();
        getCredits();
    }

    /**
     * Fetches all packages for this device and sorts them into the four lists by type code "1" to
     * "4". Any other type is dropped. Items are appended without clearing, so the lists grow on
     * each call. A network failure is only logged, while a response whose result flag is false
     * shows an error toast.
     */
    public void getPackages() {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/packages.php?deviceID=" + deviceID)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread, so the body is read here and only the list
                // updates move to the UI thread.
                final String result = response.body().string();
                Log.d("getPackages", result);

                final BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                // The whole body is parsed into BaseResponse, and the result flag alone decides
                // between filling the lists and showing the error toast.
                if (baseResponse.isResult()) {

                    // The lists belong to the adapters, so they are filled on the UI thread too.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < baseResponse.getPackages().size(); i++) {
                                Package item = baseResponse.getPackages().get(i);

                                if (item.getType().equals("1")) {
                                    packagesFollower.add(item);
                                } else if (item.getType().equals("2")) {
                                    packagesLike.add(item);
                                } else if (item.getType().equals("3")) {
                                    packagesViewer.add(item);
                                } else if (item.getType().equals("4")) {
                                    packagesStory.add(item);
                                }
                            }

                            adapterFollower.notifyDataSetChanged();
                            adapterLike.notifyDataSetChanged();
                            adapterViewer.notifyDataSetChanged();
                            adapterStory.notifyDataSetChanged();
                        }
                    });
                } else {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(getApplicationContext(), getString(R.string.an_error_occurred), Toast.LENGTH_LONG, true).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the credit packs, then starts the inherited billing checkout. It opens a purchase
     * flow handled by PurchaseListener and loads an inventory of all purchases plus the in-app
     * SKUs from getInAppSkus. The credit adapter is only refreshed once that inventory has loaded,
     * so the credit row stays empty until billing answers, even though the data was already added.
     */
    public void getCredits() {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/credits.php?deviceID=" + deviceID)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("getCredits", result);

                final BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                if (baseResponse.isResult()) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            credits.addAll(baseResponse.getCredits());
                            // Checkout is started here, after a successful response, and not in
                            // onCreate, so no purchase flow or inventory exists when this request
                            // fails.
                            mCheckout.start();
                            mCheckout.createPurchaseFlow(new PurchaseListener());
                            mInventory = mCheckout.makeInventory();
                            mInventory.load(Inventory.Request.create()
                                    .loadAllPurchases()
                                    .loadSkus(ProductTypes.IN_APP, getInAppSkus()), new InventoryCallback() {
                                @Override
                                public void onLoaded(Inventory.Products products) {
                                    super.onLoaded(products);
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapterCredit.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(getApplicationContext(), getString(R.string.an_error_occurred), Toast.LENGTH_LONG, true).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks today's count against VIDEO_LIMIT and then asks the chosen network for a video. With
     * Unity, a ready ad is shown at once; otherwise Unity is initialised and onUnityAdsReady only
     * closes the dialog, so a second tap is needed to show it. With AdMob, the ad is loaded and
     * shown later in onRewardedVideoAdLoaded.
     */
    private void loadRewardedVideoAd() {
        if(App.getPreferences().getString("ads", "admob").equals("unity")) {
            // The key is the local calendar day in yyyyMMdd form, so the count starts again when
            // the device date changes.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            String date = f.format(new Date());
            Integer videoCount = loadMap().get(date);

            // No entry for today: saveMap replaces the whole stored map with a single zero entry
            // for today, which also drops every earlier day, and the count is read back as 0.
            if(videoCount == null) {
                Map<String, Integer> newMap = new HashMap<>();
                newMap.put(date, 0);
                saveMap(newMap);

                videoCount = loadMap().get(date);
            }

            if(videoCount < VIDEO_LIMIT) {
                Log.i("REKLAM", "Başlıyor");
                if(UnityAds.isReady()) {
                    Log.i("REKLAM", "Çıktı");
                    UnityAds.show(this);
                } else {
                    UnityAds.initialize(this, App.getPreferences().getString("admob_interstitial", ""), unityAdsListener);
                }
            } else {
                // At the limit, the progress dialog opened by the click is closed.
                progress.dismiss();
                Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
            }
        } else {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            String date = f.format(new Date());
            Integer videoCount = loadMap().get(date);

            // Same day lookup and reset as the Unity branch, so both networks share one daily
            // counter.
            if(videoCount == null) {
                Map<String, Integer> newMap = new HashMap<>();
                newMap.put(date, 0);
                saveMap(newMap);

                videoCount = loadMap().get(date);
            }

            // AdMob is only asked to load here; showing and dismissing the dialog happen in the
            // loaded, opened or failed callbacks.
            if(videoCount < VIDEO_LIMIT) {
                Log.i("REKLAM", "Başlıyor");
                mRewardedVideoAd.loadAd(App.getPreferences().getString("admob_reward", ""),
                        new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
            } else {
                progress.dismiss();
                Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
            }
        }
    }

    /**
     * Repeats the daily check before showing, because the cap is re-read at the moment the video
     * would play. Example: limit 1, and a reward saved since the tap makes today's count 1, so the
     * ad is not shown and the limit message appears.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String date = f.format(new Date());
        Integer videoCount = loadMap().get(date);

        if(videoCount == null) {
            Map<String, Integer> newMap = new HashMap<>();
            newMap.put(date, 0);
            saveMap(newMap);

            videoCount = loadMap().get(date);
        }

        if(videoCount < VIDEO_LIMIT) {
            mRewardedVideoAd.show();
        } else {
            // The null check is needed because this callback can also follow a load started from
            // the Unity error path.
            if(progress != null) {
                progress.dismiss();
            }
            Snacky.builder().setActivity(this).setText(R.string.daily_limit).setDuration(Snacky.LENGTH_LONG).error().show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The dialog stays up through loading and is only closed once the video is on screen.
        if(progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Pays the reward first and then saves today's count plus one. The save replaces the stored
     * map, so only today's entry survives.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String date = f.format(new Date());
        Integer oldValue = loadMap().get(date);
        credit("reward", "", "");

        // No entry yet for today (e.g. the day changed while the video played) counts as zero
        Map<String, Integer> newMap = new HashMap<>();
        newMap.put(date, (oldValue == null ? 0 : oldValue) + 1);
        saveMap(newMap);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Failure only closes the dialog; no message is shown and the count is left unchanged.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if(progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        // Login state is re-read on every resume, so returning from the login screen updates the
        // visible view.
        switchView(isLogged());
        showRate();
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

    /**
     * Unity callbacks. Ready and start only close the dialog. Finish pays and counts only on
     * COMPLETED, so skipped or errored videos earn nothing. An error falls back to loading an
     * AdMob rewarded video, which then goes through onRewardedVideoAdLoaded.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override public void onUnityAdsReady(String placementId) {
            Log.d("onUnityAdsReady", placementId);
            if(progress != null) {
                progress.dismiss();
            }
        }
        @Override public void onUnityAdsStart(String placementId) {
            if(progress != null) {
                progress.dismiss();
            }
        }
        @Override public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if(result == UnityAds.FinishState.COMPLETED) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
                String date = f.format(new Date());
                // Same pay-then-count step as onRewarded, with a missing entry for today counted
                // as zero.
                Integer oldValue = loadMap().get(date);
                credit("reward", "", "");

                Map<String, Integer> newMap = new HashMap<>();
                newMap.put(date, (oldValue == null ? 0 : oldValue) + 1);
                saveMap(newMap);
            }
        }
        @Override public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.e("HATA", message);
            mRewardedVideoAd.loadAd(App.getPreferences().getString("admob_reward", ""),
                    new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
        }
    }

    /**
     * Writes the map as one JSON string under "dailyLimit" in a preferences file named after the
     * app_name string. The stored value is replaced, not merged, so callers pass every entry they
     * want to keep. commit is synchronous, so a following loadMap sees the new value.
     */
    private void saveMap(Map<String,Integer> inputMap){
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        if (pSharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("dailyLimit").commit();
            editor.putString("dailyLimit", jsonString);
            editor.commit();
        }
    }

    /**
     * Reads "dailyLimit" back, defaulting to an empty JSON object, and copies each key with its
     * value cast to Integer. Any exception, including a value that is not an Integer, is printed
     * and the entries read so far are returned. Callers then treat a missing day as 0.
     */
    private Map<String,Integer> loadMap(){
        Map<String,Integer> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                String jsonString = pSharedPref.getString("dailyLimit", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }
}
