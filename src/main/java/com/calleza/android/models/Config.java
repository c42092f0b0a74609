/*
 * Builds app settings from values saved in SharedPreferences when the object is constructed. These
 * cover the price of each service, the credit value, the ad provider, the video limit, the rate
 * reward and the minimum and maximum order sizes. Each value is read only once, so later changes
 * to preferences need a new Config. The constructor sets none of the ad unit id fields, so their
 * getters return null on an instance built here.
 */
package com.calleza.android.models;

import com.calleza.android.utils.App;

import java.io.Serializable;

public class Config implements Serializable {
  /**
   * These fields are public, so callers may read them directly or through the matching getters;
   * both give the same value.
   */
  public float follower, viewer, likes, credit;
  public String custom_link, ads;
  private String admob_id, admob_banner, admob_interstitial, admob_reward, unity_reward;
  public int video_limit, rate_reward, service_follower_min, service_follower_max, service_like_min, service_like_max, service_viewer_min, service_viewer_max;

  public Config() {
    // Preference keys differ from field names: for example, price_follower fills follower and
    // min_follower fills service_follower_min. Any numeric key that was never saved reads as 0, so
    // both the minimum and the maximum order size can be 0.
    follower = App.getPreferences().getFloat("price_follower", 0);
    viewer = App.getPreferences().getFloat("price_viewer", 0);
    likes = App.getPreferences().getFloat("price_like", 0);
    credit = App.getPreferences().getFloat("credit", 0);
    // Unlike the other settings, custom_link is a fixed package-style string and is not read from
    // preferences.
    custom_link = "com.calleza.android";
    // If no ad provider has been stored, it defaults to "admob".
    ads= App.getPreferences().getString("ads", "admob");
    video_limit = App.getPreferences().getInt("video_limit", 0);
    rate_reward = App.getPreferences().getInt("rate_reward", 0);
    service_follower_min = App.getPreferences().getInt("min_follower", 0);
    service_follower_max = App.getPreferences().getInt("max_follower", 0);
    service_like_min = App.getPreferences().getInt("min_like", 0);
    service_like_max = App.getPreferences().getInt("max_like", 0);
    service_viewer_min = App.getPreferences().getInt("min_viewer", 0);
    service_viewer_max = App.getPreferences().getInt("max_viewer", 0);
  }

  public float getFollower() {
    return follower;
  }

  public float getViewer() {
    return viewer;
  }

  public float getLikes() {
    return likes;
  }

  public float getCredit() {
    return credit;
  }

  public String getCustom_link() {
    return custom_link;
  }

  public String getAds() {
    return ads;
  }

  public String getAdmob_id() {
    return admob_id;
  }

  public String getAdmob_banner() {
    return admob_banner;
  }

  public String getAdmob_interstitial() {
    return admob_interstitial;
  }

  public String getAdmob_reward() {
    return admob_reward;
  }

  public String getUnity_reward() {
    return unity_reward;
  }

  public int getVideo_limit() {
    return video_limit;
  }

  public int getRate_reward() {
    return rate_reward;
  }

  public int getService_follower_min() {
    return service_follower_min;
  }

  public int getService_follower_max() {
    return service_follower_max;
  }

  public int getService_like_min() {
    return service_like_min;
  }

  public int getService_like_max() {
    return service_like_max;
  }

  public int getService_viewer_min() {
    return service_viewer_min;
  }

  public int getService_viewer_max() {
    return service_viewer_max;
  }
}
