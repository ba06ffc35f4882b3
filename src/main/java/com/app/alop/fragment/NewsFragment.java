/*
 * Lists news in a RecyclerView with pull-to-refresh and paging, and opens a NewsDetailFragment
 * when an item is tapped. The data comes from the shared DataManager. getAgent asks it for the
 * current list, onRefresh clears its news before asking again, and onNeedLoadmore asks it to load
 * the next page. loadNewsByPage takes no callback. Instead, the list is redrawn when EventBus
 * delivers a NewsUpdateEvent, which calls getAgent, and paging stops when a NewsEmptyEvent
 * arrives. The fragment registers with EventBus in setActionViews and unregisters in
 * onDestroyView, so events reach it only while its view exists.
 */
package com.app.alop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.activity.MainActivity;
import com.app.alop.adapter.NewsAdapter;
import com.app.alop.base.BaseFragment;
import com.app.alop.eventbus.NewsEmptyEvent;
import com.app.alop.eventbus.NewsUpdateEvent;
import com.app.alop.manager.DataManager;
import com.app.alop.model.News;
import com.app.alop.view.ActionbarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewsAdapter.OnNeedLoadMoreListener {
    @BindView(R.id.recycler_news)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout mLayoutRefresh;

    private NewsAdapter mAdapter;

    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment getInstance() {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_news;
    }

    @Override
    protected void setActionViews(View view) {
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mLayoutRefresh.setOnRefreshListener(this);
        ((MainActivity) getActivity()).setCurrrentActionbarTab(ActionbarView.ACTION_NEWS);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewsAdapter(getActivity());
        mAdapter.setOnNeedloadmore(this);
        // Paging starts enabled. Only NewsEmptyEvent turns it off, and onRefresh turns it back on.
        mAdapter.setNeedLoadMore(true);
        mAdapter.setOnItemClick(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(News news) {
                // A tap is ignored while the fragment is not active, so no fragment transaction
                // starts from an inactive screen.
                if (isActive()) {
                    MainActivity activity = (MainActivity) getActivity();
                    // The back tab gets this list's title before the detail fragment replaces the
                    // list in main_container.
                    activity.setBackTab("Tin tức");
                    NewsDetailFragment fragment = NewsDetailFragment
                            .getInstance(news);
                    replaceFragment(fragment, R.id.main_container,
                            true, true);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts right after the adapter is attached.
        getAgent();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from calling getAgent after the bound views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which is required because getAgent
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedDisplayList(NewsUpdateEvent event) {
        getAgent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopLoadingMore(NewsEmptyEvent event) {
        // mAdapter stays null until setActionViews creates it, which happens after the fragment
        // has registered for events.
        if (mAdapter != null) {
            mAdapter.setNeedLoadMore(false);
            // notifyDataSetChanged makes the adapter redraw the list with paging turned off.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the spinner, then asks DataManager for the list. Both callbacks hide the spinner and
     * stop the refresh indicator, but only success replaces the adapter's rows; on failure the
     * current rows stay.
     */
    public void getAgent() {
        mProgressBar.setVisibility(View.VISIBLE);
        DataManager dataManager = DataManager.getInstance();
        dataManager.getNewsList(new DataManager.OnGetNewsListener() {
            @Override
            public void onSuccess(List<News> news) {
                if (isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.refreshList(news);
                    mLayoutRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(String message) {
                if (isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    mLayoutRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        DataManager dataManager = DataManager.getInstance();
        // The stored news is cleared before reloading. Paging is re-enabled because an earlier
        // NewsEmptyEvent may have switched it off.
        dataManager.clearNews();
        mAdapter.setNeedLoadMore(true);
        getAgent();
    }

    @Override
    public void onNeedLoadmore() {
        // Called by the adapter when it needs more rows. The screen changes only when one of the
        // EventBus subscribers above receives an event.
        DataManager dataManager = DataManager.getInstance();
        dataManager.loadNewsByPage();
    }
}
