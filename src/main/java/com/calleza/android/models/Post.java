/*
 * Models a post as a wrapper around a single node. The node holds the typename, shortcode,
 * thumbnail URL, video flag, like count and list of thumbnail images. The nested classes are inner
 * (non-static), so each instance belongs to an enclosing instance.
 */
package com.calleza.android.models;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

  public node node;

  /**
   * Being an inner class, node cannot be built on its own; code outside Post needs an existing
   * Post, as in post.new node(...).
   */
  public class node implements Serializable {
    private String __typename, shortcode, thumbnail_src;
    private boolean is_video;
    public edge_liked_by edge_liked_by;
    public List<images> thumbnail_resources;

    public node() {
    }

    public node(String __typename, String shortcode, String thumbnail_src, boolean is_video) {
      this.__typename = __typename;
      this.shortcode = shortcode;
      this.thumbnail_src = thumbnail_src;
      this.is_video = is_video;
    }

    public String get__typename() {
      return __typename;
    }

    public String getShortcode() {
      return shortcode;
    }

    public String getThumbnail_src() {
      return thumbnail_src;
    }

    public boolean isIs_video() {
      return is_video;
    }

    /**
     * The like count is kept as a string, not a number, so callers must parse it.
     */
    public class edge_liked_by implements Serializable {
      private String count;

      public String getCount() {
        return count;
      }
    }

    public class images implements Serializable {
      private String src;

      public String getSrc() {
        return src;
      }
    }
  }
}
