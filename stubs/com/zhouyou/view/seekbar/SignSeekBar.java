package com.zhouyou.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the SignSeekBar library, which no registry here serves: a SeekBar between the
 * configured min and max whose listener hears each change, the release and the final value.
 */
public class SignSeekBar extends SeekBar {
    private int min;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The progressFloat argument is just the int here, e.g. min 5, max 20, bar 3
                    // reports 8 and 8.0.
                    listener.onProgressChanged(SignSeekBar.this, min + progress, min + progress, fromUser);
                    // Fires on every change here, while the real bar reports once the thumb
                    // settles.
                    listener.getProgressOnFinally(SignSeekBar.this, min + progress, min + progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(SignSeekBar.this, min + getProgress(), min + getProgress());
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public class ConfigBuilder {
        private int min, max;

        public ConfigBuilder min(int min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(int max) {
            this.max = max;
            return this;
        }

        /**
         * This setter and the next three are ignored here, while the real bar draws unit, sections
         * and sign text.
         */
        public ConfigBuilder setUnit(String unit) {
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            return this;
        }

        public ConfigBuilder signTextSize(int signTextSize) {
            return this;
        }

        public ConfigBuilder sectionTextPosition(int sectionTextPosition) {
            return this;
        }

        // The bar runs from 0 to max - min; its listener reports min + progress
        public void build() {
            SignSeekBar.this.min = min;
            setMax(max - min);
            setProgress(0);
        }
    }
}
