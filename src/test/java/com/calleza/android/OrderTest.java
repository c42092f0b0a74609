/*
 * Drives ordering end to end against the stub, which records each accepted order as "deviceID
 * product_id url". The first test spends the 20 credits on follower row 1 and then tries row 0
 * with nothing left. The second test shows that a tap while logged out goes to login. The third
 * goes from the like and viewer rows through PostsActivity to an order for a single post.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calleza.android.activities.LoginActivity;
import com.calleza.android.activities.MainActivity;
import com.calleza.android.activities.OrderActivity;
import com.calleza.android.activities.PostsActivity;
import com.calleza.android.utils.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends BackendTest {
    @Test
    public void orderSpendsTheCreditAndReturnsThenWarnsAtZero() {
        MainActivity main = login("demo.user");
        tapRow(main, R.id.rvFollower, 1);
        // Row 1 turns out to be product 2: its price takes the 20 credits down to 0, and its url
        // is the username.
        OrderActivity order = follow(main);
        order.findViewById(R.id.btnSend).performClick();
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent back = shadowOf(order).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The default of -1 makes a missing key fail instead of passing as 0.
        assertEquals(0f, App.getPreferences().getFloat("credit", -1), 0);
        assertEquals(device + " 2 demo.user", backend.orders.get(backend.orders.size() - 1));

        tapRow(main, R.id.rvFollower, 0);
        OrderActivity broke = follow(main);
        broke.findViewById(R.id.btnSend).performClick();
        // Checked with no await right after the click, so the refusal happens before any request
        // is sent and no activity starts.
        assertEquals("Not enough credit", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(broke).getNextStartedActivity());
    }

    @Test
    public void packageTapWhileLoggedOutOpensTheLogin() {
        MainActivity main = launch();
        tapRow(main, R.id.rvFollower, 0);
        // When logged out, the tap is read straight off main's started intents, without follow.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeListsEveryPostViewerOnlyVideosAndAPostIsOrdered() {
        MainActivity main = login("demo.user");
        tapRow(main, R.id.rvLike, 0);
        PostsActivity likes = follow(main);
        RecyclerView likePosts = likes.findViewById(R.id.recycler_view);
        await(() -> likePosts.getAdapter().getItemCount() == 4);

        // follow builds the new screen without pausing main, so main's viewer row can still be
        // tapped.
        tapRow(main, R.id.rvViewer, 0);
        PostsActivity views = follow(main);
        RecyclerView videoPosts = views.findViewById(R.id.recycler_view);
        // The viewer list shows only the 2 video posts out of the 4.
        await(() -> videoPosts.getAdapter().getItemCount() == 2);
        tapRow(views, R.id.recycler_view, 1);
        Activity order = follow(views);
        assertEquals(3, order.getIntent().getIntExtra("service", 0));
        order.findViewById(R.id.btnSend).performClick();
        // Product 5 with the post's shortcode as url: this order carries the post, not the
        // username as in the follower order above.
        await(() -> backend.orders.contains(device + " 5 B4video"));
    }
}
