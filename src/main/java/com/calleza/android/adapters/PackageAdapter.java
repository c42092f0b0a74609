/*
 * Lists service packages with their piece count and credit cost, and sends a tap to the ordering
 * screen for that package type. The type is a string code from "1" to "4". The same codes pick the
 * label when a row is bound and the destination when it is tapped, so a new type needs a branch in
 * both chains. A user who is not logged in is sent to login instead. The chosen package goes to
 * the next activity as Gson JSON under the extra "package".
 */
package com.calleza.android.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calleza.android.R;
import com.calleza.android.activities.MainActivity;
import com.calleza.android.activities.OrderActivity;
import com.calleza.android.activities.PostsActivity;
import com.calleza.android.models.Package;
import com.calleza.android.utils.App;
import com.calleza.android.utils.Constants;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.MyViewHolder> {
  private List<Package> products;
  private MainActivity mContext;

  public PackageAdapter(MainActivity mContext, List<Package> products) {
    this.mContext = mContext;
    this.products = products;
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
    // The position comes from the holder itself rather than from the position parameter.
    final Package product = products.get(holder.getAdapterPosition());
    holder.tvPiece.setText(product.getPiece());
    holder.tvCredit.setText(mContext.getString(R.string.x_credit, product.getCredit()));
    // A type outside "1" to "4" leaves tvType with its layout text. Because holders are not
    // recycled, no label from an earlier row can remain in it.
    if (product.getType().equals("1"))
      holder.tvType.setText(R.string.follower);
    else if (product.getType().equals("2"))
      holder.tvType.setText(R.string.likes);
    else if (product.getType().equals("3"))
      holder.tvType.setText(R.string.viewer);
    else if (product.getType().equals("4"))
      holder.tvType.setText(R.string.story_viewer);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mContext.isLogged()) {
          // Types "1" and "4" both order against the profile, using the stored username and photo
          // as the target. If those preferences were never saved, the extras are empty strings.
          if (product.getType().equals("1") || product.getType().equals("4")) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("package", App.getGson().toJson(product));
            intent.putExtra("service", Constants.PROFILE);
            intent.putExtra("id", App.getPreferences().getString("username", ""));
            intent.putExtra("photo", App.getPreferences().getString("photo", ""));
            mContext.startActivity(intent);
          } else if (product.getType().equals("2")) {
            Intent intent = new Intent(mContext, PostsActivity.class);
            intent.putExtra("service", Constants.LIKE);
            intent.putExtra("package", App.getGson().toJson(product));
            mContext.startActivity(intent);
          } else if (product.getType().equals("3")) {
            Intent intent = new Intent(mContext, PostsActivity.class);
            intent.putExtra("service", Constants.VIEWER);
            intent.putExtra("package", App.getGson().toJson(product));
            mContext.startActivity(intent);
          }
        } else
          mContext.openLogin();
      }
    });
    // The button is non-clickable so that taps on it reach the row listener.
    holder.btnPurchase.setClickable(false);
  }

  @Override
  public int getItemCount() {
    return products.size();
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    private TextView tvPiece, tvCredit, tvType;
    private Button btnPurchase;

    MyViewHolder(View view) {
      super(view);
      tvPiece = view.findViewById(R.id.tvPiece);
      tvType = view.findViewById(R.id.tvType);
      tvCredit = view.findViewById(R.id.tvCredit);
      btnPurchase = view.findViewById(R.id.btnPurchase);
      // Each holder is kept for a single row and never rebound to another package.
      setIsRecyclable(false);
    }
  }
}
