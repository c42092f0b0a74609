/*
 * Holds a server response: a result flag plus lists of posts, packages and credit offers. The
 * lists start empty, so a response that never sets them gives empty lists rather than null.
 */
package com.calleza.android.models;

import java.util.ArrayList;

public class BaseResponse {
  private ArrayList<Post> edges = new ArrayList<>();
  private boolean result;
  private ArrayList<Package> packages = new ArrayList<>();
  private ArrayList<Credits> credits = new ArrayList<>();

  public ArrayList<Post> getEdges() {
    return edges;
  }

  public boolean isResult() {
    return result;
  }

  public ArrayList<Package> getPackages() {
    return packages;
  }

  public ArrayList<Credits> getCredits() {
    return credits;
  }
}
