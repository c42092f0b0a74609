/*
 * Opens PurchaseActivity straight from an intent carrying a chosen service extra. It checks how
 * the seek bar maps to units and credits, and the warning shown when no units are chosen.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import com.calleza.android.activities.PurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends BackendTest {
    private static PurchaseActivity open(int service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("service", service);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void sliderPricesEachServiceFromTheBackendsRange() {
        // login stores the session so that the purchase screen can show demo.user; the activity it
        // returns is not needed.
        login("demo.user");
        PurchaseActivity follower = open(1);
        assertEquals("demo.user", text(follower, R.id.tvUsername));
        assertEquals("Buy with 5.00 credits", text(follower, R.id.btnPurchase));
        ((SeekBar) follower.findViewById(R.id.seek_bar)).setProgress(400);
        assertEquals("500 units", text(follower, R.id.tvAdet));
        assertEquals("Buy with 25.00 credits", text(follower, R.id.btnPurchase));

        PurchaseActivity like = open(2);
        SeekBar likeBar = like.findViewById(R.id.seek_bar);
        // At the bar's maximum the like service shows 2000 units for 40.00, which is 0.02 each.
        likeBar.setProgress(likeBar.getMax());
        assertEquals("2000 units", text(like, R.id.tvAdet));
        assertEquals("Buy with 40.00 credits", text(like, R.id.btnPurchase));

        assertEquals("Buy with 5.00 credits", text(open(3), R.id.btnPurchase));
    }

    @Test
    public void zeroUnitsWarns() {
        // Service 0, with no login, is expected to leave the units at zero.
        PurchaseActivity screen = open(0);
        screen.findViewById(R.id.btnPurchase).performClick();
        assertEquals("Please select units", ShadowToast.getTextOfLatestToast());
    }
}
