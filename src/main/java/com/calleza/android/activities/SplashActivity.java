/*
 * Shows a splash screen with a ripple background and a pulsing heart image, then after two seconds
 * calls getData and getProfile for the stored username, both from the base activity.
 */
package com.calleza.android.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.calleza.android.R;
import com.calleza.android.utils.App;
import com.skyfishjy.library.RippleBackground;

public class SplashActivity extends BaseActivity {

    private String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // setStatusBarColor needs Lollipop or later, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        final RippleBackground rippleBackground = findViewById(R.id.rippleBackground);
        rippleBackground.startRippleAnimation();

        ImageView imageView = findViewById(R.id.ivHeart);
        // The heart grows to 1.2× and shrinks back every 500 ms, repeating for as long as the
        // screen stays up.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhX, pvhY);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();

        // The Handler posts to the main thread; getData runs before getProfile, 2000 ms after
        // onCreate, with an empty username when none is stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               getData();
                getProfile(App.getPreferences().getString("username", ""));
            }
        }, 2000);
    }
}
