/*
 * Order screen for one package: the package arrives as JSON in the "package" extra and the order
 * target in the "id" extra. The buy button shows the package's credit price and calls order with
 * the package id and that target. It does so only when the stored "credit" balance is above zero;
 * otherwise it shows a warning toast. The photo from the "photo" extra is drawn circle-cropped for
 * the PROFILE service and uncropped otherwise.
 */
package com.calleza.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calleza.android.R;
import com.calleza.android.models.Package;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

public class OrderActivity extends BaseActivity {

    private String                              url;
    private Package                             product;

    private Button                              btnSend;
    private ImageView                           imageView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        url = getIntent().getStringExtra("id");
        product = App.getGson().fromJson(getIntent().getStringExtra("package"), Package.class);

        btnSend = findViewById(R.id.btnSend);
        imageView = findViewById(R.id.imageView);

        btnSend.setText(getString(R.string.buy_with_x_credits, product.getCredit()));

        btnSend.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The balance is stored as a float with 0 as default, so a user with no saved
                // balance gets the warning and no order call.
                if(App.getPreferences().getFloat("credit", 0) > 0) {
                    order(product.getId(), url);
                } else {
                    Toasty.warning(getApplicationContext(), getString(R.string.yetersiz_kredi), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        findViewById(R.id.ibClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.this.finish();
            }
        });

        // A missing "service" extra reads as 0 and takes the PROFILE test with that value.
        if(getIntent().getIntExtra("service", 0) == Constants.PROFILE) {
            Glide.with(getApplicationContext()).load(getIntent().getStringExtra("photo")).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            Glide.with(getApplicationContext()).load(getIntent().getStringExtra("photo")).into(imageView);
        }
    }
}
