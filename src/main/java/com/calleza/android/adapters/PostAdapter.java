/*
 * Binds each Post's node to a thumbnail row that is never recycled, and turns a tap on that row
 * into a start of OrderActivity. The adapter shares the PostsActivity, whose own intent supplies
 * the service number, and the one Package that every row orders. The post list is kept by
 * reference, so getItemCount follows its current size.
 */
package com.calleza.android.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calleza.android.R;
import com.calleza.android.activities.OrderActivity;
import com.calleza.android.activities.PostsActivity;
import com.calleza.android.models.Package;
import com.calleza.android.models.Post;
import com.calleza.android.utils.App;

import java.util.List;

/**
 * Shows the user's posts as square thumbnails. Tapping one opens the order screen for that post
 * with the package and the service the posts screen was opened for.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyViewHolder> {
  private List<Post> posts;
  private PostsActivity mContext;
  private Package product;

  public PostAdapter(PostsActivity mContext, List<Post> posts, Package product) {
    this.mContext = mContext;
    this.posts = posts;
    this.product = product;
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
    // Only the post's node is used, and it is final so the click listener below keeps this row's
    // node.
    final Post.node post = posts.get(holder.getAdapterPosition()).node;
    // Glide is given the application context, so the load is tied to the app rather than to this
    // activity's lifecycle.
    Glide.with(mContext.getApplicationContext()).load(post.getThumbnail_src()).into(holder.ivThumbnail);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, OrderActivity.class);
        // The Package travels as a JSON string from the shared Gson, so OrderActivity has to parse
        // it back.
        intent.putExtra("package", App.getGson().toJson(product));
        // Forwards the service extra that PostsActivity was started with, or 0 when it had none;
        // OrderTest expects 3 for the viewer list.
        intent.putExtra("service", mContext.getIntent().getIntExtra("service", 0));
        intent.putExtra("id", post.getShortcode());
        intent.putExtra("photo", post.getThumbnail_src());
        mContext.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    return posts.size();
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivThumbnail;

    MyViewHolder(View view) {
      super(view);
      ivThumbnail = view.findViewById(R.id.ivThumbnail);
      // Holders are never returned to the pool, so scrolling inflates fresh rows instead of
      // reusing bound ones.
      setIsRecyclable(false);
    }
  }
}
