/*
 * Logs in as demo.user from the stub data and checks the profile fields shown, then checks that
 * logout swaps the views back. A second test checks that an empty name leaves the logged-out views
 * in place.
 */
package com.calleza.android;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calleza.android.activities.MainActivity;

import org.junit.Test;

public class LoginTest extends BackendTest {
    @Test
    public void loginShowsTheProfileAndLogoutHidesIt() {
        MainActivity main = login("demo.user");
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLogged).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals("demo.user", text(main, R.id.tvUsername));
        // This is the follower count as the app formats it from the stub profile.
        assertEquals("12.5k followers", text(main, R.id.tvFollowers));
        assertEquals("4 posts", text(main, R.id.tvPosts));

        // The check comes right after the click with no await, so logout completes on the main
        // thread without waiting for any reply.
        main.findViewById(R.id.ibLogout).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linearLogged).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void emptyNameStaysLoggedOut() {
        // login still finds a MainActivity started, so an empty name also leads back to the main
        // screen.
        MainActivity main = login("");
        assertEquals(View.GONE, main.findViewById(R.id.linearLogged).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }
}
