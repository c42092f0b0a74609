package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpotsDialog library's Builder (the served 0.7 has none): an AlertDialog that
 * shows a progress spinner.
 */
public class SpotsDialog {
    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            // A plain ProgressBar here, not the library's animated spots.
            return new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
        }
    }
}
