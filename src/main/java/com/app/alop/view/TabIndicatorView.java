/*
 * Bottom tab bar with four tabs, each a clickable layout holding an icon and a label. Tapping a
 * tab's layout calls setEnable with its index, which resets every icon and label to the unselected
 * look, marks the chosen tab, and reports the index to the registered OnTabSelectedListener. One
 * index ties together the TAB_ constants, the two view lists filled in initView and the two
 * drawable arrays, so all of them must keep the same order.
 */
package com.app.alop.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorView extends LinearLayout {

    /**
     * Indices into mImageViewList, mTextViewList and both resource arrays; valid values are 0 to
     * 3.
     */
    public static final int TAB_MAP = 0;
    public static final int TAB_MARKET = 1;
    public static final int TAB_NOTIFICATION = 2;
    public static final int TAB_OTHER = 3;

    private OnTabSelectedListener mOnTabSelectedListener;

    @BindView(R.id.layout_map)
    View mLayoutMap;
    @BindView(R.id.layout_market)
    View mLayoutMarket;
    @BindView(R.id.layout_notification)
    View mLayoutNotification;
    @BindView(R.id.layout_other)
    View mLayoutOther;

    @BindView(R.id.image_map)
    ImageView mImageMap;
    @BindView(R.id.image_market)
    ImageView mImageMarket;
    @BindView(R.id.image_notification)
    ImageView mImageNotification;
    @BindView(R.id.image_other)
    ImageView mImageOther;

    @BindView(R.id.text_map)
    TextView mTextMap;
    @BindView(R.id.text_market)
    TextView mTextMarket;
    @BindView(R.id.text_news)
    TextView mTextNotification;
    @BindView(R.id.text_other)
    TextView mTextOther;

    private List<ImageView> mImageViewList = new ArrayList<>();
    private List<TextView> mTextViewList = new ArrayList<>();

    /**
     * Indexed by tab in the same order as the lists, so the selected icon for TAB_MARKET is
     * SELECTED_RESOURCE[1].
     */
    private int[] SELECTED_RESOURCE = {R.drawable.icon_map_selected, R.drawable.market_selected, R.drawable.notification_selected, R.drawable.other_selected};
    private int[] UNSELECTED_RESOURCE = {R.drawable.icon_map_unselected, R.drawable.market_unselected, R.drawable.notification_unselected, R.drawable.other_unselected};

    @OnClick(R.id.layout_map)
    public void onSelectMap(View view){
        setEnable(TAB_MAP);
    }

    @OnClick(R.id.layout_market)
    public void onSelectMarket(View view){
        setEnable(TAB_MARKET);
    }

    @OnClick(R.id.layout_notification)
    public void onSelectNotification(View view){
        setEnable(TAB_NOTIFICATION);
    }

    @OnClick(R.id.layout_other)
    public void onSelectOther(View view){
        setEnable(TAB_OTHER);
    }

    public TabIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The add order fixes each tab's index (map 0, market 1, notification 2, other 3) to match the
     * TAB_ constants; the views are non-null here only because binding runs first.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_tab_indicator, this, true);
        ButterKnife.bind(this, rootView);

        mImageViewList.add(mImageMap);
        mImageViewList.add(mImageMarket);
        mImageViewList.add(mImageNotification);
        mImageViewList.add(mImageOther);

        mTextViewList.add(mTextMap);
        mTextViewList.add(mTextMarket);
        mTextViewList.add(mTextNotification);
        mTextViewList.add(mTextOther);
    }

    /**
     * setOnTabSelectedListener must have been called first, since the listener is invoked with no
     * null check, and tab must be 0 to 3 or the list lookup throws. For setEnable(TAB_MARKET), all
     * four icons get their unselected drawables and the fixed unselected text colour, then the
     * market icon gets market_selected, the listener receives 1, and the market label turns
     * colorPrimary.
     */
    public void setEnable(int tab) {
        for (int i = 0 ; i < mImageViewList.size() ; i ++) {
            mImageViewList.get(i).setImageResource(UNSELECTED_RESOURCE[i]);
            mTextViewList.get(i).setTextColor(0xff7a7b7c);
        }
        mImageViewList.get(tab).setImageResource(SELECTED_RESOURCE[tab]);
        mOnTabSelectedListener.onTabSelected(tab);
        mTextViewList.get(tab).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener){
        this.mOnTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener{
        void onTabSelected(int tab);
    }
}
