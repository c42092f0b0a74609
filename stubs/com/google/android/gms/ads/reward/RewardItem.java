package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google's reward of a rewarded video (an outside ad service).
 */
public interface RewardItem {
}
