/*
 * Inflates the login layout and, when the login button is tapped, passes the typed username to
 * getProfile, which it inherits from BaseActivity.
 */
package com.calleza.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calleza.android.R;

/**
 * Takes an Instagram username; getProfile stores its session and opens the main screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate, so its views already exist by the time
        // BaseActivity's onCreate runs.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        final EditText etUsername = findViewById(R.id.etUsername);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, and an empty field is passed on as an empty
                // string.
                getProfile(etUsername.getText().toString());
            }
        });
    }
}
