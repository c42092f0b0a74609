package de.mateware.snacky;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the Snacky library, which no registry here serves: the builder's text is shown as
 * a Toast.
 */
public class Snacky {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text;
        private int duration;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setText(int resId) {
            return setText(activity.getString(resId));
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Both kinds give the same plain Toast here, while the real library returns a styled
         * Snackbar.
         */
        public Toast error() {
            return Toast.makeText(activity, text, duration);
        }

        public Toast info() {
            return Toast.makeText(activity, text, duration);
        }
    }
}
