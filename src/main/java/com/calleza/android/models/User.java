/*
 * Models a profile: its id, username, picture URL and private flag, with follower and media counts
 * held in small nested wrappers. The nested classes are inner (non-static), so each one is tied to
 * an enclosing User.
 */
package com.calleza.android.models;

import java.io.Serializable;

public class User implements Serializable {
  private String id, username, profile_pic_url;
  private edge_followed_by edge_followed_by;
  private edge_owner_to_timeline_media edge_owner_to_timeline_media;
  private boolean is_private;

  public String getId() {
    return id;
  }

  public String getUsername() {
    return username;
  }

  public edge_followed_by getEdge_followed_by() {
    return edge_followed_by;
  }

  public edge_owner_to_timeline_media getEdge_owner_to_timeline_media() {
    return edge_owner_to_timeline_media;
  }

  public String getProfile_pic_url() {
    return profile_pic_url;
  }

  public boolean isIs_private() {
    return is_private;
  }

  /**
   * Holds the media count and a single Post, not a list.
   */
  public class edge_owner_to_timeline_media implements Serializable {
    private int count;
    private Post edge_owner_to_timeline_media;

    public int getCount() {
      return count;
    }

    /**
     * Despite its plural name, this returns the one Post stored in the field.
     */
    public Post getPosts() {
      return edge_owner_to_timeline_media;
    }
  }

  public class edge_followed_by implements Serializable {
    private int count;

    public int getCount() {
      return count;
    }
  }
}
