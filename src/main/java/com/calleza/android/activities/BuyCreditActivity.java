/*
 * Screen for buying credit packs: each of five buttons records a pack size in amount and starts an
 * in-app purchase for its fixed SKU through BaseActivity.purchase. onCreate starts Checkout,
 * builds the purchase flow with this class's own listener and loads the inventory, which must all
 * happen before a purchase can begin. When a purchase succeeds, the listener logs the pack size,
 * sends the token to the backend through credit and consumes the purchase.
 */
package com.calleza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calleza.android.R;

import de.mateware.snacky.Snacky;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

public class BuyCreditActivity extends BaseActivity {

    private Button btn10, btn25, btn50, btn100, btn250;
    /**
     * Size of the last pack tapped; it is used only in the purchase event name and stays 0 until a
     * button is pressed.
     */
    int amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseActivity's updateCredit finds the credit label in this
        // layout.
        setContentView(R.layout.activity_buy_credit);
        super.onCreate(savedInstanceState);
        btn10 = findViewById(R.id.btn10);
        btn25 = findViewById(R.id.btn25);
        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn250 = findViewById(R.id.btn250);

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 10;
                // The SKU passed here is what the billing flow charges for; amount only labels the
                // logged event.
                purchase("credit10");
            }
        });
        btn25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 25;
                purchase("credit25");
            }
        });
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 50;
                purchase("credit50");
            }
        });
        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 100;
                purchase("credit100");
            }
        });
        btn250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 250;
                purchase("credit250");
            }
        });
        // start must come before the purchase flow and inventory calls, and createPurchaseFlow
        // must run before any button calls purchase, which reads getPurchaseFlow.
        mCheckout.start();
        // The simple name resolves to this class's private PurchaseListener, not the one declared
        // in BaseActivity.
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mInventory = mCheckout.makeInventory();
        // The SKU list comes from the credits list inherited from BaseActivity, not from the five
        // SKUs the buttons use.
        mInventory.load(Inventory.Request.create()
                        .loadAllPurchases()
                        .loadSkus(ProductTypes.IN_APP, getInAppSkus())
                , new InventoryCallback());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mCheckout.stop();
        super.onDestroy();
    }



    /**
     * Unlike BaseActivity's listener, it logs the pack size and reports the purchase with an empty
     * product id, so the backend gets only the token.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(final Purchase purchase) {
            logger.logEvent("purchasedCredit" + amount);
            credit("inapp", "", purchase.token);
            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    requests.consume(purchase.token, makeRequestListener());
                }
            });
        }

        /**
         * A failed purchase shows a long error snackbar and is neither reported nor consumed.
         */
        @Override
        public void onError(int response, @Nonnull Exception e) {
            // handle errors here
            Snacky.builder().setActivity(BuyCreditActivity.this).setText(R.string.an_error_occurred).setDuration(Snacky.LENGTH_LONG).error().show();
        }
    }
}
