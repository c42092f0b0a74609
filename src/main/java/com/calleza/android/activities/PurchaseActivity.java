/*
 * Lets the user choose how many followers, likes or views to order with a slider and shows the
 * credit cost on the purchase button. onCreate reads the "service" extra and, per service, sets
 * the slider range, title, thumbnail, per-unit price (multiplier) and target (url) from
 * preferences and intent extras. The fields adet, stepSize and multiplier are written in that
 * switch and read by every slider callback, each of which rounds the progress into adet and calls
 * krediHesapla to reprice the button. The purchase click logs an "order" event and warns when the
 * quantity is not positive. An interstitial ad is loaded every time but shown only for the profile
 * service.
 */
package com.calleza.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleza.android.R;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zhouyou.view.seekbar.SignSeekBar;

import es.dmoral.toasty.Toasty;

public class PurchaseActivity extends BaseActivity {

    private SignSeekBar signSeekBar;
    private ImageView ivThumbnail;
    private TextView tvTitle, tvAdet, tvUsername;
    private Button btnPurchase;
    private String url;
    private InterstitialAd mInterstitialAd;

    /**
     * Credit cost of one unit, read from preferences; 0 when no price was stored, which makes
     * every cost show as 0.00.
     */
    private double multiplier = 0;
    /**
     * Quantities are rounded down to a multiple of this; each of the three service branches sets
     * it to 1, so 10 remains only when the service matches none of them.
     */
    private int stepSize = 10;

    private String help = "";

    /**
     * Quantity currently chosen; it starts at the service's minimum so the button is priced before
     * the slider moves.
     */
    private int adet = 0;
    private int bar_min = 0;
    private int bar_max = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase);
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(App.getPreferences().getString("admob_interstitial", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad loads for every service, but only the profile service displays it.
                if (getIntent().getIntExtra("service", 0) == Constants.PROFILE) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClosed() {

            }
        });

        ivThumbnail = findViewById(R.id.ivThumbnail);
        tvTitle = findViewById(R.id.tvTitle);
        tvAdet = findViewById(R.id.tvAdet);
        tvUsername = findViewById(R.id.tvUsername);
        btnPurchase = findViewById(R.id.btnPurchase);
        signSeekBar = findViewById(R.id.seek_bar);

        // Starting label, kept if the service matches no case below.
        btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.0)));

        // An unknown service leaves the slider unconfigured, the title unset, url null and
        // multiplier and adet at 0.
        switch (getIntent().getIntExtra("service", 0)) {
            case Constants.PROFILE: {
                stepSize = 1;
                adet = App.getPreferences().getInt("min_follower", 0);

                // The builder calls only take effect at build(); the slider range runs from
                // min_follower to max_follower, both 0 when not stored.
                signSeekBar.getConfigBuilder().
                        min(App.getPreferences().getInt("min_follower", 0)).
                        max(App.getPreferences().getInt("max_follower", 0)).
                        setUnit(getString(R.string.units)).
                        sectionCount(3).
                        signTextSize(18).
                        sectionTextPosition(2).
                        build();

                tvTitle.setText(getString(R.string.send_follower));
                tvUsername.setVisibility(View.VISIBLE);
                tvUsername.setText(App.getPreferences().getString("username", ""));
                Glide.with(getApplicationContext()).load(App.getPreferences().getString("photo", "")).apply(RequestOptions.circleCropTransform()).into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_follower", 0);
                // For the profile service the target is the username itself; the like and viewer
                // cases use the "id" extra instead.
                url =  App.getPreferences().getString("username", "");
                break;
            }
            case Constants.LIKE: {
                stepSize = 1;

                adet = App.getPreferences().getInt("min_like", 0);

                signSeekBar.getConfigBuilder().
                        min(App.getPreferences().getInt("min_like", 0)).
                        max(App.getPreferences().getInt("max_like", 0)).
                        setUnit(getString(R.string.units)).
                        sectionCount(3).
                        signTextSize(18).
                        sectionTextPosition(2).
                        build();

                tvTitle.setText(R.string.sendlike);

                // The like service shows the chosen post's thumbnail from the intent, while the
                // profile case loads the stored profile photo.
                Glide.with(getApplicationContext()).load(getIntent().getStringExtra("thumbnail")).apply(RequestOptions.circleCropTransform()).into(ivThumbnail);

                multiplier = App.getPreferences().getFloat("price_like", 0);
                // The post id handed in by the caller becomes the order target.
                url = getIntent().getStringExtra("id");

                break;
            }

            case Constants.VIEWER: {
                stepSize = 1;

                adet = App.getPreferences().getInt("min_viewer", 0);

                signSeekBar.getConfigBuilder().
                        min(App.getPreferences().getInt("min_viewer", 0)).
                        max(App.getPreferences().getInt("max_viewer", 0)).
                        setUnit(getString(R.string.units)).
                        sectionCount(3).
                        signTextSize(18).
                        sectionTextPosition(2).
                        build();

                tvTitle.setText(R.string.send_viewer);

                Glide.with(getApplicationContext()).load(getIntent().getStringExtra("thumbnail")).apply(RequestOptions.circleCropTransform()).into(ivThumbnail);

                multiplier = App.getPreferences().getFloat("price_viewer", 0);
                url = getIntent().getStringExtra("id");

                break;
            }
        }

        // Labels and prices the starting quantity before any slider callback fires.
        tvAdet.setText(getString(R.string.x_units, adet));
        krediHesapla(multiplier, adet);

        // All three callbacks do the same thing, so the label and price are correct whether the
        // slider is dragging, released or settled.
        signSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Integer division rounds down to the step: with stepSize 10, progress 47 gives
                // 47/10=4, times 10 = 40; with stepSize 1 the progress is kept unchanged.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }
        });

        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("order");

                // The event is logged before the check, so taps with a zero quantity are counted
                // too.
                if (adet <= 0) {
                    Toasty.warning(getApplicationContext(), getString(R.string.select_units), 1, true).show();
                }
            }
        });
    }

    // Shows the credit cost of the selected quantity on the purchase button
    private void krediHesapla(double newVal, int quantity) {
        // The price is cast to float and multiplied by the quantity, then formatted to two
        // decimals in the default locale, e.g. 0.05 × 120 gives "6.00" (or "6,00" where a comma is
        // the decimal separator). A zero quantity shows "0.0" instead.
        if (quantity != 0) {
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.format("%.2f", (float) newVal * quantity)));
        } else {
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.0)));
        }
    }
}
