/*
 * Lists sell posts in a RecyclerView and can add one extra progress row at the end to ask for the
 * next page. getItemViewType marks every position past the last post as the progress type, and
 * onCreateViewHolder inflates the matching layout. Binding that row calls the load-more listener.
 * Binding a post row fills its title, contact, description and image, and routes taps to the click
 * listener. Both view types share MarketListHolder.
 */
package com.app.alop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alop.R;
import com.app.alop.model.SellPost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarketListAdapter extends RecyclerView.Adapter<MarketListAdapter.MarketListHolder> {

  public static final int VIEW_TYPE_NORMAL = 1;
  public static final int VIEW_TYPE_PROGRESS = 2;

  private Context mContext;

  private List<SellPost> mSellpost;

  public OnSellPostClickListener mOnSellPostClickListener;
  private OnNeedLoadMoreListener mOnNeedloadmore;
  /**
   * When false, no progress row is counted, so the load-more callback never fires.
   */
  private boolean mIsNeedLoadmore;

  public MarketListAdapter(Context mainActivity) {
    mContext = mainActivity;
    mSellpost = new ArrayList<>();
  }

  @Override
  public MarketListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == VIEW_TYPE_NORMAL) {
      view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_sellpost, parent, false);

    } else {
      view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_progress, parent, false);
    }
    return new MarketListHolder(view);
  }


  @Override
  public int getItemViewType(int position) {
    // With 20 posts and load-more on, the count is 21 and position 20 is the progress row.
    return (position >= mSellpost.size()) ? VIEW_TYPE_PROGRESS : VIEW_TYPE_NORMAL;
  }

  @Override
  public void onBindViewHolder(MarketListHolder holder, int position) {
    // The progress row is filled with nothing and only asks for more data. It asks again each time
    // it is rebound, so the listener may be called several times before new rows arrive.
    if (position >= mSellpost.size()) {
      if (mOnNeedloadmore != null) {
        mOnNeedloadmore.onNeedLoadmore();
      }
    } else {

      // Final so the click listener below can capture it; a null post still gets a listener, which
      // passes null on.
      final SellPost sellPost = mSellpost.get(position);
      if (sellPost != null) {
        holder.textTitle.setText(sellPost.title);
        holder.textContact.setText("Liên hệ : " + sellPost.phone);
        holder.textDescription.setText(sellPost.description);
        holder.image.setImageResource(R.drawable.place_holder);
        String url = "http://cdn.example" + sellPost.image;
        ImageLoader.getInstance().displayImage(url, holder.image);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnSellPostClickListener != null) {
            mOnSellPostClickListener.onSellpostClicked(sellPost);
          }
        }
      });
    }
  }

  public void setNeedLoadmore(boolean isNeedLoadmore) {
    mIsNeedLoadmore = isNeedLoadmore;
  }

  /**
   * A null argument keeps the current posts, while an empty list empties the adapter and so also
   * hides the progress row.
   */
  public void refreshList(List<SellPost> rows) {
    if (rows != null) {
      mSellpost.clear();
      mSellpost.addAll(rows);
      notifyDataSetChanged();
    }
  }

  /**
   * Unlike refreshList, this always empties the list; the count drops to 0 and the progress row
   * goes too.
   */
  public void clearList() {
    mSellpost.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // An empty list shows no rows at all, not even the progress row, so load-more cannot start
    // from empty, and the first page has to come through refreshList.
    if (mSellpost == null || mSellpost.size() == 0) return 0;
    // One extra row for the load-more progress item
    return mSellpost.size() + ((mIsNeedLoadmore) ? 1 : 0);
  }

  public void setOnSellPost(OnSellPostClickListener onSellPost) {
    mOnSellPostClickListener = onSellPost;
  }

  public void setOnNeedloadmore(OnNeedLoadMoreListener onNeedloadmore) {
    mOnNeedloadmore = onNeedloadmore;
  }

  public interface OnNeedLoadMoreListener {
    void onNeedLoadmore();
  }

  public interface OnSellPostClickListener {
    void onSellpostClicked(SellPost sellPost);
  }

  public static class MarketListHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView textTitle, textContact, textDescription;

    public MarketListHolder(View itemView) {
      super(itemView);

      image = itemView.findViewById(R.id.image);
      textTitle = itemView.findViewById(R.id.text_title);
      textDescription = itemView.findViewById(R.id.text_description);
      textContact = itemView.findViewById(R.id.text_contact);

    }
  }
}
