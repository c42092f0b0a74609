/*
 * One purchasable credit offer. Every field is a string, so callers parse numbers themselves, as
 * CreditAdapter does with bonus. The product_id is the key for the store SKU lookup.
 */
package com.calleza.android.models;

import java.io.Serializable;

public class Credits implements Serializable {
  private String product_id, title, id, credit, bonus;

  public String getId() {
    return id;
  }

  public String getCredit() {
    return credit;
  }

  public String getProduct_id() {
    return product_id;
  }

  public String getTitle() {
    return title;
  }

  public String getBonus() {
    return bonus;
  }
}
