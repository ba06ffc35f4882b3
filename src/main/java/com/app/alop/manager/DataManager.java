/*
 * Keeps in-memory caches of sell posts, transport posts, news and nearby spots, and fills them
 * through ServiceRequest with Retrofit callbacks. Each cached getter hands back its cache at once
 * when it exists, then fetches page 1 in the background, merges new items in and announces changes
 * on the default EventBus. When the cache is null, the getter fetches page 1 and stores it
 * instead. Load-more methods request the page held in a per-list counter, append unseen items and
 * advance the counter. The clear methods set caches to null and counters to 2, so the next getter
 * call starts again from page 1.
 */
package com.app.alop.manager;

import android.util.Log;

import com.app.alop.eventbus.NewsEmptyEvent;
import com.app.alop.eventbus.NewsUpdateEvent;
import com.app.alop.eventbus.SellPostChangedEvents;
import com.app.alop.eventbus.SellPostLoadMoreEmplty;
import com.app.alop.eventbus.SellTransportEvents;
import com.app.alop.eventbus.SellTransportLoadMoreEmpty;
import com.app.alop.eventbus.SpotUpdateEvent;
import com.app.alop.model.News;
import com.app.alop.model.SellPost;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.model.response.NewsResponse;
import com.app.alop.model.response.SellPostResponse;
import com.app.alop.service.ServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One shared instance holds every cache and counter, so all callers see the same lists.
 */
public class DataManager {
    /**
     * The two type strings are sent to the server as the post type and also pick which cache a
     * response goes into; any string other than TYPE_SELL is handled as transport.
     */
    private static final String TYPE_SELL = "sell";
    private static final String TYPE_TRANSPORT = "transport";
    private static DataManager sInstance;
    /**
     * Null means not loaded yet. Once set, the cache is the same list object given to listeners,
     * so callers holding it see later prepends and appends.
     */
    private List<SellPost> mSellPostList;
    private List<SellPost> mSellTranPostList;
    private List<News> mNewsList;
    /**
     * On refresh this list is replaced as a whole rather than merged, unlike the post and news
     * caches.
     */
    private List<GetInfoResponse.Spot> mSpotList;
    /**
     * Counters start at 2 because page 1 always comes from the latest-fetch methods; each holds
     * the next page a load-more call will request. Example: after page 1 is cached, loadNewsByPage
     * asks for page 2, and a non-empty reply moves the counter to 3.
     */
    private int mCurrentSellPage = 2;
    private int mCurrentSellTransportPage = 2;
    private int mCurrentNewsPage = 2;

    /**
     * Private, so instances come only from getInstance.
     */
    private DataManager() {

    }

    /**
     * Created on the first call and reused afterwards; clearAllData empties its state but keeps
     * the same instance.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * This resets every cache and page counter, the news counter as clearNews does.
     */
    public void clearAllData() {
        mSellTranPostList = null;
        mSellPostList = null;
        mNewsList = null;
        mSpotList = null;
        mCurrentSellTransportPage = 2;
        mCurrentSellPage = 2;
        mCurrentNewsPage = 2;
    }

    /**
     * Returns true when a cached list was delivered synchronously, and false when the listener
     * will only be called after the network reply.
     */
    public boolean getSellPostList(boolean needLoadMore, final OnGetSellPostListener onGetSellPostListener) {
        if (mSellPostList != null) {
            if (onGetSellPostListener != null) {
                onGetSellPostListener.onSuccess(mSellPostList);
            }
            // The cached list is handed to the caller right away, and page 1 is then fetched with
            // a private listener, without replacing the cache and its loaded pages. That listener
            // only prepends posts the cache does not yet contain, by equals, and posts
            // SellPostChangedEvents if anything was added.
            getLastestSellPost(false, TYPE_SELL, new OnGetSellPostListener() {
                @Override
                public void onSuccess(List<SellPost> sellPosts) {
                    if ((sellPosts != null) && (mSellPostList != null)) {
                        if (sellPosts.size() > 0) {
                            boolean dataChanged = false;
                            // Walking backwards while inserting at index 0 keeps server order at
                            // the top: with reply [A,B,C] and cache [X], C, then B, then A are
                            // inserted, giving [A,B,C,X]. Items already cached are skipped, so
                            // repeating the refresh adds nothing.
                            for (int i = sellPosts.size() - 1; i >= 0; i--) {
                                SellPost sellPost = sellPosts.get(i);
                                if (sellPost != null && !mSellPostList.contains(sellPost)) {
                                    mSellPostList.add(0, sellPost);
                                    dataChanged = true;
                                }
                            }
                            if (dataChanged) {
                                EventBus.getDefault().post(new SellPostChangedEvents());
                            }
                        }
                    }
                }

                // A failed refresh leaves the cache as it was and posts nothing, since the caller
                // already received the cached list.
                @Override
                public void onFailed(String message) {

                }
            });
            return true;
        } else {
            // needSave is forced to true so the first page becomes the cache. The needLoadMore
            // argument is not used: the background refresh above never replaces the cache.
            getLastestSellPost(true, TYPE_SELL, onGetSellPostListener);
            return false;
        }
    }

    /**
     * Same flow as getSellPostList for the transport cache, except that changes are announced with
     * SellTransportEvents; returns true only when the cache was served.
     */
    public boolean getSellTransPostList(boolean needLoadMore, final OnGetSellPostListener onGetSellPostListener) {
        if (mSellTranPostList != null) {
            if (onGetSellPostListener != null) {
                onGetSellPostListener.onSuccess(mSellTranPostList);
            }
            getLastestSellPost(false, TYPE_TRANSPORT, new OnGetSellPostListener() {
                @Override
                public void onSuccess(List<SellPost> sellPosts) {
                    if ((sellPosts != null) && (mSellTranPostList != null)) {
                        if (sellPosts.size() > 0) {

                            boolean dataChanged = false;
                            for (int i = sellPosts.size() - 1; i >= 0; i--) {
                                SellPost sellPost = sellPosts.get(i);
                                if (sellPost != null && !mSellTranPostList.contains(sellPost)) {
                                    mSellTranPostList.add(0, sellPost);
                                    dataChanged = true;
                                }
                            }
                            if (dataChanged) {
                                EventBus.getDefault().post(new SellTransportEvents());
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String message) {

                }
            });
            return true;
        } else {
            getLastestSellPost(true, TYPE_TRANSPORT, onGetSellPostListener);
            return false;
        }
    }

    /**
     * Fetches the next page of 10 posts for the given type and appends unseen posts to the
     * matching cache. type must be non-null, because equals is called on it.
     */
    public void getSellpostPage(final String type) {
        int currentPage;
        if (type.equals(TYPE_SELL)) {
            currentPage = mCurrentSellPage;
        } else {
            currentPage = mCurrentSellTransportPage;
        }
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.getSellPosts(type, currentPage, 10, new Callback<SellPostResponse>() {
            @Override
            public void onResponse(Call<SellPostResponse> call, Response<SellPostResponse> response) {

                if (response.isSuccessful()) {
                    if (TYPE_SELL.equals(type)) {
                        List<SellPost> data = response.body().rows;
                        if (data != null && data.size() > 0) {
                            // The counter advances on any non-empty reply, even if every post was
                            // a duplicate, so the next call moves past this page.
                            mCurrentSellPage++;
                            boolean dataChanged = false;
                            for (SellPost sellPost : data) {
                                // If the cache was cleared while the request ran, nothing is
                                // appended and no change event is posted, though the counter has
                                // still advanced.
                                if (mSellPostList != null && !mSellPostList.contains(sellPost)) {
                                    mSellPostList.add(sellPost);
                                    dataChanged = true;
                                }
                            }
                            if (dataChanged) {
                                EventBus.getDefault().post(new SellPostChangedEvents());
                            }
                        } else {
                            // Null or empty rows leave the counter unchanged and post this event
                            // to announce that the page held nothing.
                            EventBus.getDefault().post(new SellPostLoadMoreEmplty());
                        }
                    } else {
                        List<SellPost> data = response.body().rows;
                        if (data != null && data.size() > 0) {
                            boolean dataChanged = false;
                            mCurrentSellTransportPage++;
                            for (SellPost sellPost : data) {
                                if (mSellTranPostList != null && !mSellTranPostList.contains(sellPost)) {
                                    mSellTranPostList.add(sellPost);
                                    dataChanged = true;
                                }
                            }
                            if (dataChanged) {
                                EventBus.getDefault().post(new SellTransportEvents());
                            }
                        } else {
                            EventBus.getDefault().post(new SellTransportLoadMoreEmpty());
                        }

                    }
                }
            }

            // Network failures and unsuccessful responses are dropped without an event, and the
            // counter stays, so the next call asks for the same page again.
            @Override
            public void onFailure(Call<SellPostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as getSellPostList for news: the cached list comes first, then a page-1 refresh
     * prepends unseen items in server order and announces them with NewsUpdateEvent.
     */
    public boolean getNewsList(final OnGetNewsListener onGetNewsListener) {
        if (mNewsList != null) {
            if (onGetNewsListener != null) {
                onGetNewsListener.onSuccess(mNewsList);
            }
            getLastestNews(false, new OnGetNewsListener() {
                @Override
                public void onSuccess(List<News> news) {
                    if ((news != null) && (mNewsList != null)) {
                        if (news.size() > 0) {
                            boolean dataChanged = false;
                            for (int i = news.size() - 1; i >= 0; i--) {
                                News newsItem = news.get(i);
                                if (newsItem != null && !mNewsList.contains(newsItem)) {
                                    mNewsList.add(0, newsItem);
                                    dataChanged = true;
                                }
                            }
                            if (dataChanged) {
                                EventBus.getDefault().post(new NewsUpdateEvent());
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String message) {

                }
            });
            return true;
        } else {
            getLastestNews(true, onGetNewsListener);
            return false;
        }
    }

    /**
     * Requests the page in mCurrentNewsPage with 10 items, appends unseen news and advances the
     * counter only on a non-empty reply; an empty or null reply posts NewsEmptyEvent instead.
     */
    public void loadNewsByPage() {
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.getNews(mCurrentNewsPage, 10, new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                if (response.isSuccessful()) {

                    List<News> data = response.body().rows;
                    if (data != null && data.size() > 0) {
                        mCurrentNewsPage++;
                        boolean dataChanged = false;
                        for (News news : data) {
                            if (mNewsList != null && !mNewsList.contains(news)) {
                                mNewsList.add(news);
                                dataChanged = true;
                            }
                        }
                        if (dataChanged) {
                            EventBus.getDefault().post(new NewsUpdateEvent());
                        }
                    } else {
                        EventBus.getDefault().post(new NewsEmptyEvent());
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Resets both post caches and their counters but leaves news and spots, so the next post
     * getter call fetches page 1 afresh.
     */
    public void clearSell() {
        mSellPostList = null;
        mSellTranPostList = null;
        mCurrentSellPage = 2;
        mCurrentSellTransportPage = 2;
    }

    /**
     * Resets only news; the post caches and spots are kept.
     */
    public void clearNews() {
        mNewsList = null;
        mCurrentNewsPage = 2;
    }

    /**
     * Always requests page 1 with 10 items. With needSave, the reply's rows list itself becomes
     * mNewsList and is the same list passed to the listener.
     */
    private void getLastestNews(final boolean needSave, final OnGetNewsListener onGetNewsListener) {
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.getNews(1, 10, new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                if (response.isSuccessful()) {

                    // The cache is written only inside this check, so with a null listener
                    // needSave has no effect and nothing is stored.
                    if (onGetNewsListener != null) {
                        if (needSave) {
                            // If the server returns null rows, the cache stays null, and the next
                            // getNewsList call fetches again instead of serving a cache.
                            mNewsList = response.body().rows;
                        }
                        onGetNewsListener.onSuccess(response.body().rows);
                    }

                } else {
                    if (onGetNewsListener != null) {
                        // Unsuccessful responses and transport failures report the same fixed
                        // message, so callers cannot tell them apart.
                        onGetNewsListener.onFailed("Error!");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                if (onGetNewsListener != null) {
                    onGetNewsListener.onFailed("Error!");
                }
            }
        });
    }

    /**
     * Post counterpart of getLastestNews: page 1 with 10 items, where type picks both the request
     * and, when needSave is true, which cache the reply's rows replace.
     */
    public void getLastestSellPost(final boolean needSave, final String type, final OnGetSellPostListener onGetSellPostListener) {

        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.getSellPosts(type, 1, 10, new Callback<SellPostResponse>() {
            @Override
            public void onResponse(Call<SellPostResponse> call, Response<SellPostResponse> response) {

                if (response.isSuccessful()) {

                    if (onGetSellPostListener != null) {
                        if (TYPE_SELL.equals(type)) {
                            if (needSave) {
                                mSellPostList = response.body().rows;
                            }
                            onGetSellPostListener.onSuccess(response.body().rows);
                        } else {
                            if (needSave) {
                                mSellTranPostList = response.body().rows;
                            }
                            onGetSellPostListener.onSuccess(response.body().rows);
                        }

                    }

                } else {
                    if (onGetSellPostListener != null) {
                        onGetSellPostListener.onFailed("Error!");
                    }
                }
            }

            @Override
            public void onFailure(Call<SellPostResponse> call, Throwable t) {
                if (onGetSellPostListener != null) {
                    onGetSellPostListener.onFailed("Error!");
                }
            }
        });
    }


    /**
     * Coordinates are turned into strings by concatenation before the request. A cached spot list
     * is delivered first; the refresh then swaps in the whole new list when compareData reports a
     * difference, and posts SpotUpdateEvent carrying it.
     */
    public boolean getSpotsNearBy(double lat, double lng, final OnGetSpotListener onGetSpotListener) {
        if (mSpotList != null) {
            if (onGetSpotListener != null) {
                onGetSpotListener.onSuccess(mSpotList);
            }
            getSpotsNearBy(false, "" + lat, "" + lng, new OnGetSpotListener() {
                @Override
                public void onSuccess(List<GetInfoResponse.Spot> spots) {
                    if ((spots != null) && (mSpotList != null)) {

                        // An empty reply always counts as a change, because compareData returns
                        // false for size 0, so a cached list is replaced by an empty one.
                        if (!compareData(spots, mSpotList)) {
                            mSpotList = spots;
                            EventBus.getDefault().post(new SpotUpdateEvent(mSpotList));
                        }

                    }
                }

                @Override
                public void onFailed(String message) {

                }
            });
            return true;
        } else {
            getSpotsNearBy(true, "" + lat, "" + lng, onGetSpotListener);
            return false;
        }
    }

    /**
     * Returns true only when both lists have the same nonzero size and each element of big is
     * found in small by equals; order is ignored. Example: [A,B] against [B,A] gives true, while
     * [A] against [A,B] fails on size.
     */
    public boolean compareData(List<GetInfoResponse.Spot> big, List<GetInfoResponse.Spot> small) {
        if (big.size() != small.size() || big.size() == 0) {
            Log.d("NHN", "Compare : false");
            return false;
        }
        for (GetInfoResponse.Spot spot : big) {
            if (!small.contains(spot)) {
                Log.d("NHN", "Compare : false");
                return false;
            }
        }
        Log.d("NHN", "Compare : true");
        return true;
    }


    /**
     * Sends lat and lng with two fixed string arguments and copies the returned array into a new
     * ArrayList. With needSave, that copy becomes mSpotList and is passed to the listener;
     * otherwise the listener gets a separate list and the cache is left alone.
     */
    public void getSpotsNearBy(final boolean needSave, String lat, String lng, final OnGetSpotListener getSpotListener) {

        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.getNearByService(lat, lng, "40", "30", new Callback<GetInfoResponse.Spot[]>() {
            @Override
            public void onResponse(Call<GetInfoResponse.Spot[]> call, Response<GetInfoResponse.Spot[]> response) {
                if (response.isSuccessful()) {
                    if (getSpotListener != null) {

                        if (needSave) {
                            mSpotList = new ArrayList<>();
                            mSpotList.addAll(Arrays.asList(response.body()));
                            getSpotListener.onSuccess(mSpotList);
                        } else {
                            List<GetInfoResponse.Spot> data = new ArrayList<>();
                            data.addAll(Arrays.asList(response.body()));
                            getSpotListener.onSuccess(data);
                        }
                    }

                } else {
                    if (getSpotListener != null) {
                        getSpotListener.onFailed("Error!");
                    }
                }
            }

            @Override
            public void onFailure(Call<GetInfoResponse.Spot[]> call, Throwable t) {
                if (getSpotListener != null) {
                    getSpotListener.onFailed("Error!");
                }
            }
        });
    }


    /**
     * Callback for the post methods; onSuccess may run synchronously with the cache or later from
     * the network callback, and onFailed receives a fixed message.
     */
    public interface OnGetSellPostListener {
        void onSuccess(List<SellPost> sellPosts);

        void onFailed(String message);
    }

    /**
     * Callback for news, called the same way as OnGetSellPostListener.
     */
    public interface OnGetNewsListener {
        void onSuccess(List<News> news);

        void onFailed(String message);
    }

    /**
     * Callback for nearby spots; onSuccess gets either the cache or a fresh copy, depending on
     * needSave.
     */
    public interface OnGetSpotListener {
        void onSuccess(List<GetInfoResponse.Spot> spots);

        void onFailed(String message);
    }
}
