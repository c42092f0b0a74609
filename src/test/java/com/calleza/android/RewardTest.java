/*
 * Plays rewarded videos from the main screen and the credit screen. Each reward adds 2 credits to
 * the 20 from config until the daily limit is reached; after that a toast refuses and the credit
 * stays put. The second test switches the ads preference to unity before tapping.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calleza.android.activities.CreditActivity;
import com.calleza.android.activities.MainActivity;
import com.calleza.android.utils.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RewardTest extends BackendTest {
    private static float credit() {
        return App.getPreferences().getFloat("credit", 0);
    }

    @Test
    public void rewardedVideosCreditTheAccountUpToTheDailyLimit() {
        MainActivity main = launch();
        // Waits for the starting credit so that each step is compared with a known total.
        await(() -> credit() == 20);
        main.findViewById(R.id.btnReward).performClick();
        await(() -> credit() == 22);
        main.findViewById(R.id.btnReward).performClick();
        await(() -> credit() == 24);

        main.findViewById(R.id.btnReward).performClick();
        // showedToast looks through every toast shown, not only the latest one, so a later toast
        // does not hide this one.
        await(() -> ShadowToast.showedToast("You have reached today's video limit"));
        assertEquals(24f, credit(), 0);
        // The progress dialog must not be left open after the refusal.
        assertFalse(main.progress.isShowing());
    }

    @Test
    public void unitySettingPlaysUnityAdsOnTheCreditScreen() {
        CreditActivity screen = Robolectric.setupActivity(CreditActivity.class);
        await(() -> credit() == 20);
        // Set after the screen is up, so it takes effect only because the reward button reads the
        // preference when tapped.
        App.getPreferences().edit().putString("ads", "unity").commit();
        screen.findViewById(R.id.btnReward).performClick();
        await(() -> credit() == 22);
        await(() -> ShadowToast.showedToast("0 videos left today"));

        screen.findViewById(R.id.btnReward).performClick();
        await(() -> ShadowToast.showedToast("You have reached today's video limit"));
        assertFalse(screen.progress.isShowing());
    }
}
