/*
 * Shows one news item and its full content. The title, description, image and update time come
 * from the News passed in the arguments, and the content is fetched from the server and rendered
 * in a WebView. setActionViews reads the News from the arguments bundle under EXTRA_NEWS, so the
 * arguments must be set the way getInstance sets them. The content request runs asynchronously. It
 * writes to the WebView only when the response succeeded and the fragment still reports itself
 * active.
 */
package com.app.alop.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.base.BaseFragment;
import com.app.alop.model.News;
import com.app.alop.model.response.NewsDetailt;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.ImageUtil;
import com.app.alop.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailFragment extends BaseFragment {
    /**
     * Bundle key under which getInstance stores the News and setActionViews reads it back.
     */
    public static final String EXTRA_NEWS = "EXTRA_NEWS";
    @BindView(R.id.image_news)
    ImageView mImageNews;
    @BindView(R.id.text_description)
    TextView mTextDescription;
    @BindView(R.id.text_time)
    TextView mTextTime;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.webview)
    WebView mWebView;
    private News mNews;

    public NewsDetailFragment() {
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_news_detail;
    }

    public static NewsDetailFragment getInstance(News news) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        // The News goes into the arguments as a Serializable, and the framework keeps the
        // arguments when it recreates the fragment.
        bundle.putSerializable(EXTRA_NEWS, news);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setActionViews(View view) {
        // Binding must come first, because every line below uses the annotated view fields.
        ButterKnife.bind(this, view);
        mNews = (News) getArguments().getSerializable(EXTRA_NEWS);
        ImageLoader.getInstance().displayImage(ImageUtil.getFullLinkImage(mNews.image), mImageNews);
        mTextDescription.setText(mNews.description);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ServiceRequest service = ServiceRequest.getSevice();
        // The request path is built from the item id: for example, id 42 gives
        // "newspost/index/42".
        service.getNews("newspost/index/" + mNews.id, new Callback<NewsDetailt>() {
            @Override
            public void onResponse(Call<NewsDetailt> call, Response<NewsDetailt> response) {
                // If isActive is false, the response is dropped, so the WebView is not touched
                // after the fragment has stopped being active.
                if (response.isSuccessful() && isActive()) {
                    // The body margins are zeroed, and the style makes images no wider than the
                    // WebView with their height scaled to match.
                    String text = "<body style='margin:0;padding:0;'>"
                            + response.body().content + "</body>";
                    String css = "<style>"
                            + "img{"
                            + "display: inline;"
                            + "height: auto;"
                            + "max-width: 100%;"
                            + "}"
                            + "</style>";
                    // The style block is placed before the body, and the combined markup is loaded
                    // as a UTF-8 HTML string.
                    mWebView.loadDataWithBaseURL(null, css + text, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(Call<NewsDetailt> call, Throwable t) {

            }
        });
        mTextTitle.setText(mNews.title);
        // If date formatting throws any exception, the time label is left empty and the rest of
        // the screen still shows.
        try {
            mTextTime.setText(TimeUtils.getDateForNews(mNews.updated_at));
        } catch (Exception e) {
            e.printStackTrace();
            mTextTime.setText("");
        }
    }
}
