package com.onesignal;

/**
 * Stand-in for the OneSignal push client (its Google services are not served here): no push id
 * is registered, so the handler hears null.
 */
public class OneSignal {
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /**
     * Always passes null ids at once here, unlike the real client.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(null, null);
    }
}
