/*
 * Each list is first waited for until it holds a row. Then the credit, the login state and every
 * laid-out row of each list are printed. Rows are flattened by text(View), which gathers TextView
 * texts depth-first and joins the non-empty ones with " | ".
 */
package com.calleza.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calleza.android.activities.MainActivity;

import org.junit.Test;

/**
 * The app's host for a run by hand, not a test: starts the stub backend, gives the device an
 * ANDROID_ID, runs SplashActivity and the main screen it opens, and prints what that screen shows.
 * Run it with the README's start command; -Dusername=NAME logs in first.
 */
public class Host extends BackendTest {
    @Test
    public void run() {
        // Without the property the name is empty, and the run stays logged out.
        String username = System.getProperty("username", "");
        MainActivity main = username.isEmpty() ? launch() : login(username);
        int[] lists = {R.id.rvCredits, R.id.rvFollower, R.id.rvLike, R.id.rvViewer, R.id.rvStory};
        for (int list : lists) {
            // An empty list ends the run with "timed out" here, because laidOut waits for row 0.
            laidOut(main, list, 0);
        }
        System.out.println("Credit: " + text(main.findViewById(R.id.tvCredit)));
        if (main.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE) {
            // The button text is bracketed so that an empty label still shows.
            System.out.println("Not logged in: [" + text(main.findViewById(R.id.btnLogin)) + "]");
        } else {
            System.out.println("Logged in: " + text(main.findViewById(R.id.linearLogged)));
        }
        for (int list : lists) {
            RecyclerView recyclerView = main.findViewById(list);
            System.out.println(main.getResources().getResourceEntryName(list) + ":");
            // Only the children that the 1080 by 1920 layout produced are printed, which can be
            // fewer than the adapter's count.
            for (int row = 0; row < recyclerView.getChildCount(); row++) {
                System.out.println("  " + text(recyclerView.getChildAt(row)));
            }
        }
    }

    /**
     * A TextView gives its text even when it is empty, and any other view that is not a group
     * gives "". Example: a row holding TextViews "100", "" and "Followers" yields "100 |
     * Followers".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.append(texts.length() == 0 ? "" : " | ").append(text);
            }
        }
        return texts.toString();
    }
}
