/*
 * The setters only record settings and return this, so they chain, and nothing is checked until a
 * rating is sent. showAfter keeps a running count under fiveStarsCount in the app preferences and
 * builds the dialog on the call whose count matches its argument. The dialog's positive button
 * hands the whole-star rating to send, which tells reviewListener first and then either opens the
 * market page or tells negativeReviewListener. Both listeners must be set before the button is
 * pressed, since send calls them without a check.
 */
package com.calleza.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.calleza.android.R;

/**
 * Asks for a rating of one to five stars once showAfter has been called the given number of
 * times. A rating at or above the upper bound, or any rating in force mode, opens the store page
 * of the package; a lower one goes to the negative-review listener. The support address is kept
 * for the caller's signature only: negative reviews go to that listener.
 */
public class FiveStarsDialog {
    private final Context context;
    private String rateText, title, packageName;
    private boolean forceMode;
    /**
     * Stays 0 when setUpperBound is never called, and then every rating, even 0 stars, counts as
     * high.
     */
    private int upperBound;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    // Counts the calls in the preferences and shows the dialog on the n-th
    public void showAfter(int numberOfAccess) {
        SharedPreferences preferences = App.getPreferences();
        // Example with numberOfAccess 5: calls one to four store 1 to 4, and the fifth stores 5
        // and shows the dialog. Later calls store 6, 7 and so on, so the dialog appears once for
        // as long as the count is kept, and a value of 0 or less never matches.
        int count = preferences.getInt("fiveStarsCount", 0) + 1;
        // commit writes synchronously, so the new count is stored before the dialog is built.
        preferences.edit().putInt("fiveStarsCount", count).commit();
        if (count == numberOfAccess) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole steps keep the float rating an integer, so the cast when sending drops nothing; a
        // bar left untouched sends 0.
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The context must be able to host a window, such as an Activity, for this dialog to show.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(frame)
                .setPositiveButton(R.string.send_rating, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send((int) ratingBar.getRating());
                    }
                })
                .show();
    }

    private void send(int stars) {
        reviewListener.onReview(stars);
        // forceMode skips the comparison, so even a one-star rating opens the store page.
        if (forceMode || stars >= upperBound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } else {
            negativeReviewListener.onNegativeReview(stars);
        }
    }
}
