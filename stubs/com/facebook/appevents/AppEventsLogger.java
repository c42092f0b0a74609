package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's ad-event logging (an outside service): events go to Logcat.
 */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes the name to Logcat here, while the real logger sends events to Facebook.
     */
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
