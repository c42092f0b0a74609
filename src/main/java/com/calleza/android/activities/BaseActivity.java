/*
 * Base screen for the app's activities: it talks to the backend over OkHttp, caches the answers in
 * the shared preferences from App, and drives in-app billing through the Checkout library.
 * onCreate refreshes the OneSignal player id and reads ANDROID_ID, which every backend call sends
 * as the device key. Each onResume redraws the credit label and calls getData, whose config and
 * balance go into preferences for other screens to read. Network callbacks run off the main
 * thread, so every view change is posted with runOnUiThread. A subclass must start mCheckout and
 * create its purchase flow before purchase can work, and forward activity results so purchases
 * complete.
 */
package com.calleza.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.calleza.android.R;
import com.calleza.android.models.Config;
import com.calleza.android.models.Credit;
import com.calleza.android.models.Credits;
import com.calleza.android.models.User;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;
import com.calleza.android.utils.FiveStarsDialog;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

/**
 * Subclasses that want the credit label filled in onCreate must call setContentView before
 * super.onCreate, because updateCredit looks the view up right away.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Read from preferences when the object is constructed, so an id saved on an earlier run is
     * available before the OneSignal callback in onCreate arrives; it stays the empty string until
     * an id is known.
     */
    public String player_id = App.getPreferences().getString("player_id", "");
    /**
     * Its product ids are the only source of SKUs for getInAppSkus and reloadInventory; with an
     * empty list, inventory loads ask for no in-app SKUs.
     */
    public ArrayList<Credits> credits = new ArrayList<>();
    /**
     * Replaced on every successful getData response; it stays null until the first one arrives.
     */
    public Config config;
    /**
     * ANDROID_ID, set in onCreate and appended to each backend URL as the deviceID parameter.
     */
    public String deviceID;

    private String TAG = BaseActivity.class.getSimpleName();
    private TextView tvCredit;

    public AppEventsLogger logger;
    /**
     * Kept in a field so the order callbacks and onDestroy can dismiss the dialog that order
     * opened.
     */
    public AlertDialog progress;

    /**
     * Bound to this activity at construction; it does nothing for billing until a subclass calls
     * start, and onDestroy stops it.
     */
    public final ActivityCheckout mCheckout =
            Checkout.forActivity(this, App.get().getBilling());
    public Inventory mInventory;
    public Inventory.Products products;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        logger = AppEventsLogger.newLogger(this);
        // The handler may run later than this method; only a non-null id replaces the field and is
        // saved, so an earlier saved id is never wiped.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String player_id, String s) {
                if (player_id != null){
                    BaseActivity.this.player_id = player_id;
                    App.getPreferences().edit().putString("player_id", player_id).commit();
                }
            }
        });

        // Every backend request keys the user by this value instead of an account id.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("deviceID", deviceID);
        // This finds the label only if a subclass has already set its layout.
        updateCredit();
    }

    public void updateCredit(){
        // Does nothing when the current layout has no tvCredit view.
        if (findViewById(R.id.tvCredit) != null) {
            tvCredit = findViewById(R.id.tvCredit);
            // The balance cached in preferences is shown with two decimals in the default locale,
            // e.g. 12.5 becomes "12.50", and 0 shows as "0.00" before any balance is stored.
            tvCredit.setText(String.format("%.2f", App.getPreferences().getFloat("credit", 0f)));
        }
    }

    public void getData(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/index.php?deviceID=" + deviceID)
                .build();
        // enqueue runs the call on an OkHttp worker thread; on failure only a log line is written,
        // and the previously cached values stay in preferences.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                final Gson gson = new Gson();
                Log.d(TAG, ">" + body);
                config = gson.fromJson(body, Config.class);

                // commit writes synchronously, so prices, balance, ad ids and per-service min/max
                // limits are saved before the label refresh below reads the credit.
                App.getPreferences().edit().putFloat("price_like", config.getLikes())
                        .putFloat("price_viewer", config.getViewer())
                        .putFloat("price_follower", config.getFollower())
                        .putFloat("credit", config.getCredit())
                        .putInt("video_limit", config.getVideo_limit())
                        .putInt("rate_reward", config.getRate_reward())
                        .putString("custom_link", config.getCustom_link())
                        .putString("ads", config.getAds())

                        .putString("admob_id", config.getAdmob_id())
                        .putString("admob_banner", config.getAdmob_banner())
                        .putString("admob_interstitial", config.getAdmob_interstitial())
                        .putString("admob_reward", config.getAdmob_reward())
                        .putString("unity_reward", config.getUnity_reward())
                        .putInt("min_follower", config.getService_follower_min())
                        .putInt("max_follower", config.getService_follower_max())
                        .putInt("min_like", config.getService_like_min())
                        .putInt("max_like", config.getService_like_max())
                        .putInt("min_viewer", config.getService_viewer_min())
                        .putInt("max_viewer", config.getService_viewer_max())
                        .commit();

                Log.d(TAG, body);

                // The callback is off the main thread, so the label is redrawn through the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCredit();
                    }
                });
            }
        });
    }

    /**
     * Posts the device id and player id to the user endpoint with the username in the query; the
     * response decides the stored session, and the screen then always moves on to MainActivity.
     */
    public void getProfile(final String username) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("deviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .add("player_id", player_id)
                .build();
        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/user.php?uname=" + username)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // A network failure shows an error dialog whose only button dismisses it and
                // finishes this activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.something_wrong))
                                .setConfirmText(getString(R.string.close_app))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismiss();
                                        BaseActivity.this.finish();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                // An empty username skips parsing and setSession but still navigates below.
                if (!username.equals("")) {
                    Log.d("Base", body);
                    Gson gson = new Gson();
                    final User user = gson.fromJson(body, User.class);
                    Log.d(TAG, ">" + user.getUsername());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSession(user);
                        }
                    });
                }
                // Posted after the setSession runnable, so on the main thread the session is
                // stored before MainActivity starts and this screen finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BaseActivity.this, MainActivity.class));
                        finish();
                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCredit();

        // Refetches config and balance every time the screen returns to the foreground, not just
        // on first creation.
        getData();
    }

    /**
     * Reports a payment to the credit endpoint; method, product id and token go in the form body
     * and the device id in the query.
     */
    public void credit(String method, final String productId, String token){
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("method", method)
                .add("product_id", productId)
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/credit.php?deviceID=" + deviceID)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();

                Log.d("credit", body);
                Gson gson = new Gson();
                final Credit credit = gson.fromJson(body, Credit.class);

                // Only a true result replaces the cached balance with the server's value; the
                // server message is shown as a toast either way.
                if (credit.isResult()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.getPreferences().edit()
                                    .putFloat("credit", credit.getCredit())
                                    .commit();
                            updateCredit();
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.info(getApplicationContext(), credit.getMessage(), Toast.LENGTH_LONG, true).show();
                    }
                });
            }
        });
    }

    /**
     * Shows a progress dialog, posts the product id and target url as an order, and on success
     * stores the new balance and returns to MainActivity with CLEAR_TOP so screens above it are
     * removed.
     */
    public void order(String productId, String url){
        progress = new SpotsDialog.Builder().setContext(this).build();
        progress.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("product_id", productId)
                .add("url", url)
                .build();
        Request request = new Request.Builder()
                .url(Constants.backend() + "/calleza/api/order+v2.php?deviceID=" + deviceID)
                .post(body)
                .build();
        Log.d(TAG, url);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on the main thread whether the request fails or
                        // returns.
                        progress.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();

                Log.d("order", body);
                Gson gson = new Gson();
                final Credit credit = gson.fromJson(body, Credit.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.info(getApplicationContext(), credit.getMessage(), Toast.LENGTH_LONG, true).show();
                        progress.dismiss();
                    }
                });

                // This preferences write and startActivity run on the OkHttp callback thread, not
                // through runOnUiThread like the toast above.
                if (credit.isResult()){
                    App.getPreferences().edit()
                            .putFloat("credit", credit.getCredit())
                            .commit();
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Logged in means a non-empty username is stored; clearSession removes it and setSession sets
     * it.
     */
    public boolean isLogged(){
        return !App.getPreferences().getString("username", "").equals("");
    }

    public void switchView(boolean isLogged){
        // Layouts without linearLogged skip the toggle; those that have it must also contain
        // btnLogin, tvUsername, tvFollowers, tvPosts and ivPhoto.
        if (findViewById(R.id.linearLogged) != null) {

            if (isLogged) {
                findViewById(R.id.linearLogged).setVisibility(View.VISIBLE);
                findViewById(R.id.btnLogin).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.tvUsername)).setText(App.getPreferences().getString("username", ""));
                ((TextView) findViewById(R.id.tvFollowers)).setText(getString(R.string.x_follower, App.getPreferences().getString("follower", "")));
                ((TextView) findViewById(R.id.tvPosts)).setText(getString(R.string.x_posts, App.getPreferences().getString("posts", "")));
                Glide.with(getApplicationContext())
                        .load(App.getPreferences().getString("photo", ""))
                        .into(((ImageView) findViewById(R.id.ivPhoto)));

            } else {
                findViewById(R.id.linearLogged).setVisibility(View.GONE);
                findViewById(R.id.btnLogin).setVisibility(View.VISIBLE);

            }
        }
        // Runs whether or not the layout has the login section.
        updateCredit();

    }

    /**
     * Sets up the rating dialog only while the rate flag is unset; the package name comes from the
     * custom_link that getData stores.
     */
    public void showRate() {
        if (!App.getPreferences().getBoolean("rate", false)) {
            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "support@contact.example");
            fiveStarsDialog.setRateText(getString(R.string.rate_us))
                    .setTitle(getString(R.string.five_star_))
                    .setForceMode(false)
                    .setPackageName(App.getPreferences().getString("custom_link", ""))
                    .setUpperBound(5)
                    .setNegativeReviewListener(new NegativeReviewListener() {
                        @Override
                        public void onNegativeReview(int stars) {
                        }
                    })
                    .setReviewListener(new ReviewListener() {
                        @Override
                        public void onReview(int stars) {
                            // Only a five-star review sets the flag and logs rateApp, so later
                            // calls to showRate skip the dialog; lower ratings change nothing
                            // here.
                            if (stars >= 5 && !App.getPreferences().getBoolean("rate", false)) {
                                App.getPreferences().edit().putBoolean("rate", true).commit();
                                logger.logEvent("rateApp");
                            }
                        }
                    })
                    .showAfter(5);
        }
    }

    public void openLogin(){
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Stores profile fields in preferences and shows the logged-in view; counts are shortened with
     * coolNumberFormat before they are saved.
     */
    public void setSession(User user) {
        App.getPreferences().edit()
                .putString("user_id", user.getId())
                .putString("username", user.getUsername())
                .putString("photo", user.getProfile_pic_url())
                .putString("follower", coolNumberFormat(user.getEdge_followed_by().getCount()))
                .putString("posts", coolNumberFormat(user.getEdge_owner_to_timeline_media().getCount()))
                .commit();
        switchView(true);
    }

    /**
     * Removes exactly the keys setSession writes; the cached credit and config values are kept.
     */
    public void clearSession() {
        App.getPreferences().edit()
                .remove("user_id")
                .remove("username")
                .remove("photo")
                .remove("follower")
                .remove("posts")
                .commit();
        switchView(false);
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    // Shortens counts of 1000 and more to a value with a k/M/B/T/P/E suffix
    public static String coolNumberFormat(int num){
        // Example: 999 gives "999". For 1500, log(1500)/log(1000) is about 1.06, so exp is 1,
        // 1500/1000 = 1.5 prints as "1.5", and index 0 of the suffix string gives "1.5k". For
        // 2,500,000, exp is 2 and the result is "2.5M". The "0.#" pattern keeps at most one
        // decimal, so 1234 becomes "1.2k".
        if (num < 1000) return "" + num;
        int exp = (int) (Math.log(num) / Math.log(1000));
        return String.format("%s%c", new DecimalFormat("0.#").format(num / Math.pow(1000, exp)), "kMBTPE".charAt(exp-1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes billing results to Checkout so a purchase flow started by purchase can finish and
        // reach its listener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that order may have left open before the window goes away.
        if (progress != null) {
            progress.dismiss();
        }
        mCheckout.stop();
        super.onDestroy();
    }

    /**
     * On success it logs the SKU, reports the purchase to the backend through credit, then
     * consumes it so the same SKU can be bought again; the consume result reloads inventory.
     */
    public class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(final Purchase purchase) {
            logger.logEvent("purchasedSku" + purchase.sku);

            credit("inapp", purchase.sku, purchase.token);

            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    requests.consume(purchase.token, makeRequestListener());
                }
            });
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // A failed purchase shows a long error snackbar; nothing is sent to the backend.
            Snacky.builder().setActivity(BaseActivity.this).setText(R.string.an_error_occurred).setDuration(Snacky.LENGTH_LONG).error().show();
        }
    }

    @Nonnull
    public <T> RequestListener<T> makeRequestListener() {
        // Both outcomes reload the inventory, so products reflects the purchases whether the
        // consume worked or not.
        return new RequestListener<T>() {
            @Override
            public void onSuccess(@Nonnull T result) {
                reloadInventory();
            }

            @Override
            public void onError(int response, @Nonnull Exception e) {
                reloadInventory();
            }
        };
    }

    public class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            // Replaces the activity's products snapshot each time an inventory load completes.
            BaseActivity.this.products = products;
        }
    }

    /**
     * Asks for all purchases plus details for the SKUs built from credits, and hands the result to
     * InventoryCallback.
     */
    public void reloadInventory() {
        final Inventory.Request request = Inventory.Request.create();
        request.loadAllPurchases();
        request.loadSkus(ProductTypes.IN_APP, getInAppSkus());
        mCheckout.loadInventory(request, new BaseActivity.InventoryCallback());
    }

    public List<String> getInAppSkus() {
        final List<String> skus = new ArrayList<>();
        // SKUs keep the order of the credits list.
        for (Credits credits : this.credits) {
            skus.add(credits.getProduct_id());
        }
        return skus;
    }


    /**
     * Logs a click event, waits until billing is ready, then starts an in-app purchase on the
     * activity's purchase flow; the flow must already have been created with createPurchaseFlow,
     * as BuyCreditActivity does in onCreate.
     */
    public void purchase(final String product) {
        logger.logEvent("click" + product);
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                requests.purchase(ProductTypes.IN_APP, product, null, mCheckout.getPurchaseFlow());
            }
        });
    }

}
