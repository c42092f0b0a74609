/*
 * Base class for the Robolectric tests. Before each test it makes sure the shared StubBackend is
 * running, points the calleza.backend property at its port and installs a fresh random ANDROID_ID.
 * The static helpers then drive screens in order: launch passes the splash screen, login goes on
 * through the login screen, follow picks up whatever activity was last started, and laidOut and
 * tapRow reach list rows. Backend replies arrive off the main thread, so every wait goes through
 * await.
 */
package com.calleza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubBackend;

import com.calleza.android.activities.MainActivity;
import com.calleza.android.activities.SplashActivity;
import com.calleza.android.utils.App;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub backend once, points the app at it and gives each test a device of its own;
 * drives the app the way its host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static StubBackend backend;
    protected String device;

    @Before
    public void startBackend() throws IOException {
        // The static field keeps one server across tests while this class stays loaded, so later
        // tests reuse it and its recorded orders.
        if (backend == null) {
            // Port 0 lets the system pick a free port, which port() then reports; the data path is
            // resolved against the working directory.
            backend = StubBackend.start(0, "stubs/backend/data.json");
        }
        // Set again before every test because a test may point the property elsewhere, as
        // LaunchTest does.
        System.setProperty("calleza.backend", "http://127.0.0.1:" + backend.port());
        // StubBackend keeps credit and orders per deviceID, so a new id for each test starts from
        // the configured credit; OrderTest's order entries begin with this id.
        device = UUID.randomUUID().toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
    }

    /** Runs the main looper until the replies have made the condition true. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second deadline. Each round checks the condition first, so a condition that is
        // already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-looper work due within 10 ms of simulated time; the real sleep then
            // gives background request threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        // peek leaves the intent queued while waiting, and getNext then removes it, so a second
        // follow needs a new start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start and resume. Because of the unchecked cast, a wrong T at the
            // call site fails there with ClassCastException.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The splash screen, its 2 seconds, the config and the main screen it opens. */
    protected static MainActivity launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The video_limit preference serves as the sign that the config reply has been stored.
        await(() -> App.getPreferences().contains("video_limit"));
        return follow(splash);
    }

    /**
     * Returns the MainActivity that LoginActivity opens, not the one that launch made.
     */
    protected static MainActivity login(String name) {
        MainActivity main = launch();
        main.findViewById(R.id.btnLogin).performClick();
        Activity login = follow(main);
        ((EditText) login.findViewById(R.id.etUsername)).setText(name);
        login.findViewById(R.id.btnLogin).performClick();
        return follow(login);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out once it holds the given row, so that its rows are views. */
    protected static RecyclerView laidOut(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Waits until the list holds position + 1 items, so position 1 needs 2.
        await(() -> recyclerView.getAdapter().getItemCount() > position);
        // The list is laid out exactly 1080 wide and up to 1920 tall. Rows beyond that height get
        // no view, so findViewHolderForAdapterPosition in tapRow gives null for them.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    protected static void tapRow(Activity activity, int list, int position) {
        laidOut(activity, list, position).findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
