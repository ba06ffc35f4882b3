/*
 * Custom action bar that inflates its own layout, binds seven alternative header groups plus a
 * back icon, a title and a sell icon, and shows one group at a time. Callers choose a group with
 * setCurrentActionBar, or call setBackTab to show the spot group with a title, and register an
 * OnIconTapped listener. Taps on the back, sell, map-list and map-position icons reach the click
 * methods here through the binding, and each method forwards the tap to that listener when one is
 * set.
 */
package com.app.alop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;

public class ActionbarView extends RelativeLayout {

    @BindView(R.id.actionbar_map_list)
    View mActionMapList;
    @BindView(R.id.actionbar_map_position)
    View mActionMapPosition;
    @BindView(R.id.actionbar_spot)
    View mActionSpot;
    @BindView(R.id.actionbar_market_list)
    View mActionMarketList;
    @BindView(R.id.actionbar_market_transport)
    View mActionMarketTransport;
    @BindView(R.id.actionbar_news)
    View mActionMarketNew;
    @BindView(R.id.actionbar_other)
    View mActionMarketOther;
    @BindView(R.id.image_back)
    View mImageBack;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.image_sell)
    ImageView mIamgeSell;

    /**
     * Accepted values for setCurrentActionBar; each names one of the seven header groups bound
     * above, and any other string hides all of them.
     */
    public static final String ACTION_MAP_LIST = "ACTION_MAP_LIST";
    public static final String ACTION_MAP_POSITION = "ACTION_MAP_POSITION";
    public static final String ACTION_SPOT = "ACTION_SPOT";
    public static final String ACTION_MARKET_LIST = "ACTION_MARKET_LIST";
    public static final String ACTION_MARKET_TRANSPORT = "ACTION_MARKET_TRANSPORT";
    public static final String ACTION_NEWS = "ACTION_NEWS";
    public static final String ACTION_OTHER = "ACTION_OTHER";

    /**
     * Stays null until setOnIconTapped is called; while it is null, every click handler below
     * returns without doing anything.
     */
    private OnIconTapped mOnIconTapped;

    @OnClick(R.id.image_sell)
    public void onClickSell(View view) {
        if (mOnIconTapped != null) {
            mOnIconTapped.onSellClick();
        }
    }

    @OnClick(R.id.image_back)
    public void onBack(View view) {
        if (mOnIconTapped != null) {
            mOnIconTapped.onBackClick();
        }
    }

    /**
     * map_list_icon and map_position_icon have no field in this class; they are reached only
     * through the binding, which attaches these two handlers to them.
     */
    @OnClick(R.id.map_list_icon)
    public void onMapListClick(View view){
        if (mOnIconTapped != null) {
            mOnIconTapped.onMapListClicked();
        }
    }
    @OnClick(R.id.map_position_icon)
    public void onMapPosClick(View view){
        if (mOnIconTapped != null) {
            mOnIconTapped.onMapPositionClicked();
        }
    }

    public ActionbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ActionbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActionbarView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * With attachToRoot true, the layout's views become children of this RelativeLayout and
     * inflate returns this view, so binding against rootView finds them; binding has to come after
     * inflation, or the required views would be missing.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_actionbar_views, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void setBackTab(String title) {
        setCurrentActionBar(ACTION_SPOT);
        mTextTitle.setText(title);
    }

    /**
     * Hides all seven groups before showing one, so at most one is visible after the call:
     * ACTION_NEWS leaves only mActionMarketNew shown, an unknown string leaves none shown, and a
     * null string throws NullPointerException from the switch.
     */
    public void setCurrentActionBar(String actionStyle) {
        mActionMapList.setVisibility(GONE);
        mActionMapPosition.setVisibility(GONE);
        mActionSpot.setVisibility(GONE);
        mActionMarketList.setVisibility(GONE);
        mActionMarketTransport.setVisibility(GONE);
        mActionMarketNew.setVisibility(GONE);
        mActionMarketOther.setVisibility(GONE);
        switch (actionStyle){
            case ACTION_MAP_LIST:
                mActionMapList.setVisibility(VISIBLE);
                break;
            case ACTION_MAP_POSITION:
                mActionMapPosition.setVisibility(VISIBLE);
                break;
            case ACTION_SPOT:
                mActionSpot.setVisibility(VISIBLE);
                break;
            case ACTION_MARKET_LIST:
                mActionMarketList.setVisibility(VISIBLE);
                break;
            case ACTION_MARKET_TRANSPORT:
                mActionMarketTransport.setVisibility(VISIBLE);
                break;
            case ACTION_NEWS:
                mActionMarketNew.setVisibility(VISIBLE);
                break;
            case ACTION_OTHER:
                mActionMarketOther.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnIconTapped(OnIconTapped onIconTapped){
        this.mOnIconTapped = onIconTapped;
    }

    public interface OnIconTapped{
        void onBackClick();
        void onSellClick();
        void onMapListClicked();
        void onMapPositionClicked();
    }
}
