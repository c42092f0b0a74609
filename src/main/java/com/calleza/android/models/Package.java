/*
 * A read-only reply item with no setters: Gson fills its private fields by name through
 * reflection, and PostAdapter passes it on as JSON.
 */
package com.calleza.android.models;

import java.io.Serializable;

/**
 * One item of the packages reply. Every field is kept as the received string; type is "1"
 * follower, "2" likes, "3" viewer, "4" story viewer.
 */
public class Package implements Serializable {
  private String id, type, piece, credit;

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getPiece() {
    return piece;
  }

  public String getCredit() {
    return credit;
  }
}
