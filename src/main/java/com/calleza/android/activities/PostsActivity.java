/*
 * Lists the stored user's posts in a three-column grid so one can be picked for the like or viewer
 * service, chosen by the "service" intent extra. onCreate sets the header texts, starts an
 * interstitial ad that is shown as soon as it loads, and binds a PostAdapter to the shared posts
 * list together with a Package parsed from the "package" extra. It then calls getPosts, which
 * fetches the user's data from the backend in the background, reads its timeline media edges and
 * keeps only video posts for the viewer service. The kept posts are appended to that shared list
 * on the UI thread, so the adapter sees them.
 */
package com.calleza.android.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.calleza.android.R;
import com.calleza.android.adapters.PostAdapter;
import com.calleza.android.models.BaseResponse;
import com.calleza.android.models.Post;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsActivity extends BaseActivity {

    private String TAG = PostsActivity.class.getSimpleName();
    private PostAdapter postAdapter;
    /**
     * Backing list owned by the adapter as well; it is changed only inside runOnUiThread, and it
     * stays empty if the request or parsing fails.
     */
    private ArrayList<Post> posts;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this content view.
        setContentView(R.layout.activity_posts);
        super.onCreate(savedInstanceState);

        TextView tvService = findViewById(R.id.tvService);
        TextView tvServiceDesc = findViewById(R.id.tvServiceDesc);
        // Any value other than Constants.VIEWER, including a missing extra (default 0), gets the
        // like texts.
        if (getIntent().getIntExtra("service", 0) == Constants.VIEWER) {
            tvService.setText(getString(R.string.send_viewer));
            tvServiceDesc.setText(R.string.viewer_desc);
        } else {
            tvService.setText(getString(R.string.sendlike));
            tvServiceDesc.setText(R.string.like_desc);
        }

        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from preferences, with an empty string if none was stored.
        mInterstitialAd.setAdUnitId(App.getPreferences().getString("admob_interstitial", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown on load, without waiting for any user action.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {

            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        posts = new ArrayList<>();

        // The "package" extra is a JSON string turned into a Package by the app's shared Gson and
        // handed to the adapter with every post.
        postAdapter = new PostAdapter(this, posts, App.getGson().fromJson(getIntent().getStringExtra("package"), com.calleza.android.models.Package.class));

        // Three columns per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        getPosts();
    }

    public void getPosts() {
        OkHttpClient client = new OkHttpClient();
        // The username from preferences is appended to the query string as is.
        Request request = new Request.Builder()
                .url(Constants.backend() + "/app/api/user.php?uname=" + App.getPreferences().getString("username", ""))
                .build();

        // enqueue runs the call off the main thread, and both callbacks run on an OkHttp worker
        // thread, not the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the grid stays empty and nothing retries.
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once into a string; it is used for the log line and for
                // parsing.
                String yanit = response.body().string();
                Gson gson = new Gson();
                Log.d(TAG, yanit);

                BaseResponse baseResponse = null;
                try {
                    // The reply must be a JSON object with an "edge_owner_to_timeline_media"
                    // object; only that object is mapped into BaseResponse. A missing key or
                    // non-JSON text throws JSONException, leaving baseResponse null so nothing is
                    // added.
                    baseResponse = gson.fromJson(new JSONObject(yanit).getJSONObject("edge_owner_to_timeline_media").toString(), BaseResponse.class);
                    Log.d(TAG, ">" + baseResponse.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (baseResponse != null) {
                    // Posts are gathered in a local list first so the shared list is only touched
                    // on the UI thread.
                    final ArrayList<Post> found = new ArrayList<>();
                    for (int i = 0; i < baseResponse.getEdges().size(); i++) {
                        // The viewer service only lists video posts
                        if (getIntent().getIntExtra("service", 0) == Constants.VIEWER) {
                            if (baseResponse.getEdges().get(i).node.isIs_video()) {
                                found.add(baseResponse.getEdges().get(i));
                            }
                        } else {
                            found.add(baseResponse.getEdges().get(i));
                        }
                    }

                    // The adapter's list and its notifications have to be on the main thread,
                    // hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posts are appended, not replaced, so a second getPosts call would
                            // show every post twice.
                            posts.addAll(found);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
