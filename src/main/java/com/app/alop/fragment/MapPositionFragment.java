/*
 * Lists spots near the user's last known position in a RecyclerView and opens a SpotFragment for a
 * chosen spot. getAgent loads when the view is created and shows a progress bar, and onRefresh
 * reloads on a swipe through the other getSpotsNearBy overload. Both read the sticky Location from
 * EventBus and send nothing without one. Callback results are applied only while isActive()
 * returns true.
 */
package com.app.alop.fragment;

import android.app.Activity;
import android.location.Location;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.activity.MainActivity;
import com.app.alop.adapter.MapPositionAdapter;
import com.app.alop.base.BaseFragment;
import com.app.alop.manager.DataManager;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.view.ActionbarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapPositionFragment extends BaseFragment implements MapPositionAdapter.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_map_position)
    RecyclerView mRecyclerView;
    /**
     * Created in setActionViews; refreshList replaces what it shows with each loaded list.
     */
    private MapPositionAdapter mAdapter;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    public static MapPositionFragment getInstance() {
        MapPositionFragment fragment = new MapPositionFragment();
        return fragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_map_position;
    }

    @Override
    protected void setActionViews(View view) {
        ButterKnife.bind(this, view);
        ((MainActivity)getActivity()).setCurrrentActionbarTab(ActionbarView.ACTION_MAP_POSITION);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MapPositionAdapter(getActivity());
        mAdapter.setOnItemSelectedListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Loads as soon as the views are bound. Without a sticky location nothing is requested
        // and the progress bar stays hidden.
        getAgent();
    }



    /**
     * Public so the list can be reloaded from outside. On success the progress bar is hidden and
     * the list is replaced; on failure a short "Error!" toast is shown and the old list stays.
     */
    public void getAgent() {
        DataManager dataManager = DataManager.getInstance();
        final Location location = EventBus.getDefault().getStickyEvent(Location.class);
        if(location != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            dataManager.getSpotsNearBy(location.getLatitude(), location.getLongitude(), new DataManager.OnGetSpotListener() {
                @Override
                public void onSuccess(List<GetInfoResponse.Spot> spots) {
                    if (isActive()) {
                        mProgressBar.setVisibility(View.GONE);
                        mAdapter.refreshList(spots);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if(isActive()) {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A null spot is ignored. MainActivity gets the spot name as back label and this tab as the
     * old tab, so going back returns to the list, then switches to the spot tab.
     */
    @Override
    public void onItemSelected(GetInfoResponse.Spot spot) {
        if(spot != null) {
            SpotFragment spotFragment = SpotFragment.getInstance(spot);
            replaceFragment(spotFragment, R.id.main_container, true, true);
            Activity activity = getActivity();
            if(activity != null && activity instanceof MainActivity) {
                ((MainActivity)activity).setBackTab(spot.getName());
                ((MainActivity)activity).setOldTab(ActionbarView.ACTION_MAP_POSITION);
                ((MainActivity) activity).setCurrrentActionbarTab(ActionbarView.ACTION_SPOT);
            }
        }
    }

    /**
     * Runs on a swipe. On failure only the spinner stops and the list keeps its old rows.
     */
    @Override
    public void onRefresh() {
        final Location location = EventBus.getDefault().getStickyEvent(Location.class);
        if (location != null) {
            DataManager dataManager = DataManager.getInstance();
            dataManager.getSpotsNearBy(true, location.getLatitude() +"", location.getLongitude() + "", new DataManager.OnGetSpotListener() {
                @Override
                public void onSuccess(List<GetInfoResponse.Spot> spots) {
                    if(isActive()) {
                        mAdapter.refreshList(spots);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if(isActive()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            // Without a position there is nothing to request, so a toast is shown and the spinner
            // is stopped at once rather than left spinning.
            Toast.makeText(getActivity(), "Chưa lấy được vị trí của bạn!", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
