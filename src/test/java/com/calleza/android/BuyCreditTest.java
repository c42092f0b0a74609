/*
 * Checks that buying credit never succeeds: every amount button on BuyCreditActivity and the first
 * offer row on the main screen both end in the "An error occurred" toast, and the credit stays
 * unchanged.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;

import com.calleza.android.activities.BuyCreditActivity;
import com.calleza.android.activities.CreditActivity;
import com.calleza.android.activities.MainActivity;
import com.calleza.android.utils.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BuyCreditTest extends BackendTest {
    private static void awaitError() {
        await(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toast lets the next round wait for a new error instead of seeing
        // this one.
        ShadowToast.reset();
    }

    @Test
    public void everyBuyButtonEndsInTheErrorAndCreditsNothing() {
        CreditActivity credit = Robolectric.setupActivity(CreditActivity.class);
        // Waits for the configured 20 credits, so the final check compares against a known start.
        await(() -> App.getPreferences().getFloat("credit", 0) == 20);
        for (int button : new int[] {R.id.btn10, R.id.btn25, R.id.btn50, R.id.btn100, R.id.btn250}) {
            // Each round starts again from CreditActivity's buy button, since follow has consumed
            // the previous start.
            credit.findViewById(R.id.btnBuy).performClick();
            BuyCreditActivity buy = follow(credit);
            buy.findViewById(button).performClick();
            awaitError();
        }
        assertEquals(20f, App.getPreferences().getFloat("credit", 0), 0);
    }

    @Test
    public void creditOfferRowEndsInTheError() {
        MainActivity main = launch();
        tapRow(main, R.id.rvCredits, 0);
        awaitError();
    }
}
