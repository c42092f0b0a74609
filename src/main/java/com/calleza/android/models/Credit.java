/*
 * Result of a credit request: a success flag, a message, and the credit amount as a float.
 */
package com.calleza.android.models;

import java.io.Serializable;

public class Credit implements Serializable {
  public float credit;
  public boolean result;
  public String message;

  public float getCredit() {
    return credit;
  }

  public boolean isResult() {
    return result;
  }

  public String getMessage() {
    return message;
  }
}
