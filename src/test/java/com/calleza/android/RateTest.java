/*
 * Checks the rating prompt that appears on MainActivity's fifth resume. setup counts as the first
 * resume, three pause-resume cycles bring the count to four with no dialog, and one more shows it.
 * rate fills the RatingBar, which FiveStarsDialog places as the only child of a FrameLayout, and
 * presses send. Five stars must open the store page and set the rate preference that disables
 * CreditActivity's rate button; four stars must do neither.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.calleza.android.activities.CreditActivity;
import com.calleza.android.activities.MainActivity;
import com.calleza.android.utils.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RateTest extends BackendTest {
    private static AlertDialog rateOnFifthResume(ActivityController<MainActivity> main) {
        // Resumes are counted only once the config reply has stored custom_link.
        await(() -> App.getPreferences().contains("custom_link"));
        for (int resume = 2; resume <= 4; resume++) {
            main.pause().resume();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.pause().resume();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void rate(AlertDialog dialog, int stars) {
        FrameLayout frame = (FrameLayout) shadowOf(dialog).getView();
        ((RatingBar) frame.getChildAt(0)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes after the click rather than during it, so its closing is awaited.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStorePageAndDisableTheRateButton() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        rate(rateOnFifthResume(main), 5);
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.calleza.android", store.getDataString());
        assertTrue(App.getPreferences().getBoolean("rate", false));
        // A fresh CreditActivity reads the stored preference, so its rate button starts disabled.
        assertFalse(Robolectric.setupActivity(CreditActivity.class).findViewById(R.id.btnRate).isEnabled());
    }

    @Test
    public void fewerStarsStayOffTheStore() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        rate(rateOnFifthResume(main), 4);
        // Four stars fall short of the upper bound in use, so nothing is started and the
        // preference stays false.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertFalse(App.getPreferences().getBoolean("rate", false));
    }
}
