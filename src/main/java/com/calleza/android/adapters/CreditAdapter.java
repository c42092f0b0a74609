/*
 * Lists in-app credit offers in a RecyclerView and starts a store purchase when a row is tapped.
 * The host activity supplies two things: the price lookup (its products map, read under the key
 * "inapp") and the purchase call. Each offer's product id links the Credits entry to both of them.
 * A row gets its price text only once that lookup exists and knows the id, so a row bound earlier
 * keeps the price text from the layout.
 */
package com.calleza.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calleza.android.R;
import com.calleza.android.activities.BaseActivity;
import com.calleza.android.models.Credits;

import java.util.List;
import java.util.Objects;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyViewHolder> {
  private List<Credits> credits;
  private BaseActivity mContext;

  public CreditAdapter(BaseActivity mContext, List<Credits> credits) {
    this.mContext = mContext;
    this.credits = credits;
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
    final Credits credit = credits.get(holder.getAdapterPosition());
    // The SKU is looked up twice, once to test that the store knows the id and once to read its
    // price; when the test fails, the price view is left unchanged.
    if (mContext.products != null && mContext.products.get("inapp").getSku(credit.getProduct_id()) != null)
      holder.tvPrice.setText(Objects.requireNonNull(mContext.products.get("inapp").getSku(credit.getProduct_id())).price);
    holder.tvPiece.setText(credit.getCredit());
    // The bonus arrives as a string and is parsed here: "50" shows the free-credits title, while
    // "0" leaves the layout's title. A non-numeric or null bonus throws NumberFormatException.
    if (Integer.valueOf(credit.getBonus()) > 0)
      holder.tvTitle.setText(mContext.getString(R.string.x_free_credits, credit.getBonus()));
    // The listener is on the whole row, so a tap anywhere on the row buys the product.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.purchase(credit.getProduct_id());
        Log.d("sipari\u015f", credit.getProduct_id());
      }
    });
    // Making the button non-clickable stops it from consuming touches, so a tap on it falls
    // through to the row listener above.
    holder.btnPurchase.setClickable(false);
  }

  @Override
  public int getItemCount() {
    return credits.size();
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    private TextView tvPrice, tvPiece, tvTitle;
    private Button btnPurchase;

    MyViewHolder(View view) {
      super(view);
      tvPrice = view.findViewById(R.id.tvPrice);
      tvPiece = view.findViewById(R.id.tvPiece);
      tvTitle = view.findViewById(R.id.tvTitle);
      btnPurchase = view.findViewById(R.id.btnPurchase);
      // Holders are never reused, so a row never shows a price or title left over from another
      // offer, even though binding does not reset those views.
      setIsRecyclable(false);
    }
  }
}
