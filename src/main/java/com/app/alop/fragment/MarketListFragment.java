/*
 * Shows sell posts in one of two modes, sell or transport, chosen by two buttons that also tell
 * MainActivity the type. mMarketType holds the mode, and null is treated as sell everywhere except
 * the two transport-only handlers. getAgent and getTransportAgent fill MarketListAdapter from
 * DataManager, the adapter asks for further pages through onNeedLoadmore, and EventBus events
 * reload a list or stop paging when a page comes back empty. The fragment listens on the bus from
 * setActionViews until onDestroyView.
 */
package com.app.alop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.activity.MainActivity;
import com.app.alop.adapter.MarketListAdapter;
import com.app.alop.base.BaseFragment;
import com.app.alop.eventbus.SellPostChangedEvents;
import com.app.alop.eventbus.SellPostLoadMoreEmplty;
import com.app.alop.eventbus.SellTransportEvents;
import com.app.alop.eventbus.SellTransportLoadMoreEmpty;
import com.app.alop.manager.DataManager;
import com.app.alop.model.SellPost;
import com.app.alop.view.ActionbarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketListFragment extends BaseFragment implements MarketListAdapter.OnNeedLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private MarketListAdapter mAdapter;

    @BindView(R.id.recycler_market_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.layout_sell)
    View mLayoutSell;

    @BindView(R.id.layout_transport)
    View mLayoutTransport;

    @BindView(R.id.image_transport)
    ImageView mImageTransport;

    @BindView(R.id.image_sell)
    ImageView mImageSell;

    /**
     * Null until a button is pressed after the view is created, which counts as sell.
     */
    private String mMarketType;

    /**
     * Passed to MainActivity.setMarketType and DataManager.getSellpostPage.
     */
    public static final String TYPE_SELL = "sell";
    public static final String TYPE_TRANSPORT = "transport";

    public static MarketListFragment getInstance() {
        MarketListFragment fragment = new MarketListFragment();
        return fragment;
    }

    /**
     * Restyles both buttons, turns load-more back on and empties the list before loading, so
     * transport posts are not shown while sell posts load.
     */
    @OnClick(R.id.layout_sell)
    public void showSell(View v) {
        ((MainActivity) getActivity()).setMarketType(TYPE_SELL);
        mMarketType = TYPE_SELL;
        mImageSell.setImageResource(R.drawable.market_sell_active);
        mImageTransport.setImageResource(R.drawable.market_transport_unactive);
        mLayoutSell.setBackgroundResource(R.drawable.market_button_selected);
        mLayoutTransport.setBackgroundResource(R.drawable.market_button_unselected);
        mAdapter.setNeedLoadmore(true);
        mAdapter.clearList();
        getAgent();
    }

    @OnClick(R.id.layout_transport)
    public void showTransport(View v) {
        ((MainActivity) getActivity()).setMarketType(TYPE_TRANSPORT);
        mMarketType = TYPE_TRANSPORT;
        mImageSell.setImageResource(R.drawable.market_sell_unactive);
        mImageTransport.setImageResource(R.drawable.market_transport_active);
        mLayoutSell.setBackgroundResource(R.drawable.market_button_unselected);
        mLayoutTransport.setBackgroundResource(R.drawable.market_button_selected);
        mAdapter.clearList();
        mAdapter.setNeedLoadmore(true);
        getTransportAgent();
    }

    /**
     * Stops paging only in sell mode, null included; notifyDataSetChanged makes the adapter redraw
     * with the new flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadmoreSellEmpty(SellPostLoadMoreEmplty event) {
        if(mMarketType == null || TYPE_SELL.equals(mMarketType)) {
            mAdapter.setNeedLoadmore(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires transport to be set explicitly, since a null mode means sell.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadmoreSellTransportEmpty(SellTransportLoadMoreEmpty event) {
        if(TYPE_TRANSPORT.equals(mMarketType)) {
            mAdapter.setNeedLoadmore(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_market_list;
    }

    @Override
    protected void setActionViews(View view) {
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        final MainActivity activity = (MainActivity) getActivity();
        // The activity and mMarketType are reset to sell on each view creation, as the layout's
        // buttons are, also when the view comes back from a post's detail.
        activity.setMarketType(TYPE_SELL);
        mMarketType = null;
        activity.setCurrrentActionbarTab(ActionbarView.ACTION_MARKET_LIST);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MarketListAdapter(getActivity());
        mAdapter.setNeedLoadmore(true);
        mAdapter.setOnNeedloadmore(this);
        // Sets the back label to the post title before swapping in SellDetailFragment; clicks are
        // ignored unless isActive() returns true.
        mAdapter.setOnSellPost(new MarketListAdapter.OnSellPostClickListener() {
            @Override
            public void onSellpostClicked(SellPost sellPost) {
                if (isActive()) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.setBackTab(sellPost.title);
                    SellDetailFragment sellDetailFragment = SellDetailFragment.getInstance(sellPost);
                    replaceFragment(sellDetailFragment, R.id.main_container, true, true);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        getAgent();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView(), so no event reaches handlers that use the
        // views while they are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A changed sell list is reloaded only while sell, or no mode, is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSellPostChanged(SellPostChangedEvents events) {
        if(mMarketType == null || mMarketType.equals(TYPE_SELL))
            getAgent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSellTransportChanged(SellTransportEvents events) {
        if (mMarketType != null && !mMarketType.equals(TYPE_SELL)) {
            getTransportAgent();
        }
    }

    /**
     * Reloads whichever mode is shown, with null counted as sell.
     */
    public void reload() {
        if (mMarketType != null && !mMarketType.equals(TYPE_SELL)) {
            getTransportAgent();
        } else {
            getAgent();
        }
    }

    /**
     * Also finishes a swipe refresh: success and failure both hide the progress bar and stop the
     * spinner. Success replaces the list; failure shows DataManager's error text as a toast and
     * keeps the old rows.
     */
    public void getAgent() {
        mProgressBar.setVisibility(View.VISIBLE);
        DataManager dataManager = DataManager.getInstance();
        dataManager.getSellPostList(false, new DataManager.OnGetSellPostListener() {
            @Override
            public void onSuccess(List<SellPost> sellPosts) {
                if(isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.refreshList(sellPosts);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(String error) {
                if(isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Same flow as getAgent for transport posts, from getSellTransPostList.
     */
    public void getTransportAgent() {
        mProgressBar.setVisibility(View.VISIBLE);
        DataManager dataManager = DataManager.getInstance();
        dataManager.getSellTransPostList(false, new DataManager.OnGetSellPostListener() {
            @Override
            public void onSuccess(List<SellPost> sellPosts) {
                if(isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.refreshList(sellPosts);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(String error) {
                if(isActive()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Asks DataManager for the next page of the current mode; nothing is applied here, and the
     * empty-page events above stop further requests.
     */
    @Override
    public void onNeedLoadmore() {
        DataManager dataManager = DataManager.getInstance();
        if (mMarketType != null && !mMarketType.equals(TYPE_SELL)) {
            dataManager.getSellpostPage(TYPE_TRANSPORT);
        } else {
            dataManager.getSellpostPage(TYPE_SELL);
        }
    }

    /**
     * Clears DataManager's sell data and turns load-more back on before reloading, so paging
     * starts over even after an empty page had switched it off.
     */
    @Override
    public void onRefresh() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.clearSell();
        mAdapter.setNeedLoadmore(true);
        if (mMarketType != null && !mMarketType.equals(TYPE_SELL)) {
            getTransportAgent();
        } else {
            getAgent();
        }
    }
}
