/*
 * Holds process-wide objects. onCreate records the instance that the static get and getPreferences
 * use, and it builds the single Billing with the public key taken from resources. Neither of those
 * static accessors works before onCreate has run. getGson does work then, because its Gson is
 * created when the class loads.
 */
package com.calleza.android.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calleza.android.R;
import com.google.gson.Gson;

import org.solovyev.android.checkout.Billing;

/**
 * The application: holds the preferences, one Gson and the one Checkout Billing of the app.
 */
public class App extends Application {
    private static App instance;
    private static final Gson gson = new Gson();

    private Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getPublicKey is answered from the string resource each time Billing asks, rather than
        // being cached here.
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return getString(R.string.billing_public_key);
            }
        });
    }

    public static App get() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static Gson getGson() {
        return gson;
    }

    public Billing getBilling() {
        return billing;
    }
}
