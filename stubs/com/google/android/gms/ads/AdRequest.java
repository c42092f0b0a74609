package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request (an outside ad service): carries nothing.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Ignores the id here, while the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
