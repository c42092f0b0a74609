/*
 * Runs the launch path twice. Against the stub, it checks the main-screen list counts and the
 * credit taken from data.json. Against an address the app cannot reach, it checks that the Oops
 * alert appears and that its positive button finishes the splash screen.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calleza.android.activities.MainActivity;
import com.calleza.android.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends BackendTest {
    @Test
    public void launchFillsTheMainScreenFromTheBackend() {
        MainActivity main = launch();
        RecyclerView follower = main.findViewById(R.id.rvFollower);
        RecyclerView like = main.findViewById(R.id.rvLike);
        RecyclerView viewer = main.findViewById(R.id.rvViewer);
        RecyclerView story = main.findViewById(R.id.rvStory);
        RecyclerView offers = main.findViewById(R.id.rvCredits);
        // Follower rows and offer rows come from different requests, so both are awaited. Like,
        // viewer and story are then asserted directly, on the expectation that they filled along
        // with the follower list.
        await(() -> follower.getAdapter().getItemCount() == 2 && offers.getAdapter().getItemCount() == 3);
        assertEquals(2, like.getAdapter().getItemCount());
        assertEquals(1, viewer.getAdapter().getItemCount());
        assertEquals(1, story.getAdapter().getItemCount());
        // The credit is shown with two decimals, so 20 becomes "20.00".
        assertEquals("20.00", ((TextView) main.findViewById(R.id.tvCredit)).getText().toString());
    }

    @Test
    public void unreachableBackendShowsTheOopsAlertThatClosesTheApp() {
        // Overrides the address that the before-test step set, so the config request cannot reach
        // the stub.
        System.setProperty("calleza.backend", "http://127.0.0.1:1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Moves simulated time past the splash screen's two seconds, as launch does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing may happen only after work posted by the click has run, so it is awaited.
        await(splash::isFinishing);
    }
}
