/*
 * Lists news items in a RecyclerView, with an optional trailing progress row that triggers paging.
 * getItemCount adds that row only when load-more is on and the list is not empty. getItemViewType
 * picks the progress layout for any position past the last item. onBindViewHolder either calls the
 * load-more listener for that row or fills the image, title and description, wiring taps to the
 * click listener.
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
import com.app.alop.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewHolder> {

  private Context mContext;
  private List<News> mNews;
  private OnItemClickListener mOnItemClickListener;
  private OnNeedLoadMoreListener mOnNeedloadmore;
  /**
   * Set through setNeedLoadMore; it takes effect at the next count, so callers pair it with a
   * refresh or a change notice.
   */
  private boolean mIsNeedLoadmore;

  private static final int VIEW_TYPE_NORMAL = 1;
  private static final int VIEW_TYPE_PROGRESS = 2;

  public NewsAdapter(Context context) {
    mContext = context;
    mNews = new ArrayList<>();
  }

  public void setNeedLoadMore(boolean isNeedloadmore) {
    mIsNeedLoadmore = isNeedloadmore;
  }

  @Override
  public NewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == VIEW_TYPE_NORMAL) {
      view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_news, parent, false);
    } else {
      view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_progress, parent, false);
    }
    return new NewHolder(view);
  }

  @Override
  public void onBindViewHolder(NewHolder holder, int position) {
    // Reached only for the extra row, which exists only while load-more is on and the list is not
    // empty. Each rebind calls the listener again.
    if (position >= mNews.size()) {
      if (mOnNeedloadmore != null) {
        mOnNeedloadmore.onNeedLoadmore();
      }

    } else {
      final News news = mNews.get(position);
      if (news != null) {
        // Resetting the placeholder keeps a recycled row from flashing the previous item's image
        // during the load.
        holder.image.setImageResource(R.drawable.place_holder);
        String imageUrl = "http://cdn.example" + news.image;
        ImageLoader.getInstance().displayImage(imageUrl, holder.image);
        holder.textTitle.setText(news.title);
        holder.textDescription.setText(news.description);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClicked(news);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // 10 news items with load-more on give 11 rows; with it off, 10; with no items, 0.
    if (mNews == null || mNews.size() == 0) return 0;
    // One extra row for the load-more progress item
    return mNews.size() + ((mIsNeedLoadmore) ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    return (position >= mNews.size()) ? VIEW_TYPE_PROGRESS : VIEW_TYPE_NORMAL;
  }

  /**
   * Null input leaves the list untouched, and the items are copied rather than the caller's list
   * being kept.
   */
  public void refreshList(List<News> rows) {
    if (rows != null) {
      mNews.clear();
      mNews.addAll(rows);
      notifyDataSetChanged();
    }
  }

  public void setOnItemClick(OnItemClickListener clickListener) {
    mOnItemClickListener = clickListener;
  }

  public void setOnNeedloadmore(OnNeedLoadMoreListener onNeedloadmore) {
    mOnNeedloadmore = onNeedloadmore;
  }

  public interface OnNeedLoadMoreListener {
    void onNeedLoadmore();
  }

  public static class NewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView textTitle;
    TextView textDescription;

    public NewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image);
      textTitle = itemView.findViewById(R.id.text_title);
      textDescription = itemView.findViewById(R.id.text_description);
    }
  }

  public interface OnItemClickListener {
    void onItemClicked(News news);
  }
}
