/*
 * Shows a Google Map with the user's position (icon_me marker) and nearby spots (market_green
 * markers), and opens SpotActivity when a spot's info window is tapped. The position is read from
 * the sticky Location on EventBus and from Location events, while spots come from
 * DataManager.getSpotsNearBy or from a SpotUpdateEvent. mMap, mSpots and mMapData are shared by
 * every drawing path, and each path clears the map and the lookup together before redrawing. The
 * order is fixed: setActionViews registers on the bus and requests the map, then onMapReady stores
 * it and replays the sticky location, and showSpots draws only once the map exists, spots are
 * loaded and the fragment is resumed.
 */
package com.app.alop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.activity.MainActivity;
import com.app.alop.activity.SpotActivity;
import com.app.alop.base.BaseFragment;
import com.app.alop.eventbus.SpotUpdateEvent;
import com.app.alop.manager.DataManager;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.view.ActionbarView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapListFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs; every drawing path checks it before touching the map.
     */
    private GoogleMap mMap;
    /**
     * Marker-to-spot lookup for info window clicks, emptied with the markers by mMap.clear().
     */
    private Map<Marker, GetInfoResponse.Spot> mMapData = new HashMap<>();
    /**
     * Last spot list received; null until the first successful load, and redrawn from here on
     * later location events without fetching again.
     */
    private List<GetInfoResponse.Spot> mSpots;
    /**
     * Installed in onMapReady. The window is hidden first; only markers found in mMapData open
     * SpotActivity, so the own-position marker, which is never put there, does nothing. The
     * transition (0, 0) suppresses the activity animation.
     */
    private GoogleMap.OnInfoWindowClickListener mOnInfoWindowClick = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            marker.hideInfoWindow();
            if (mMapData.get(marker) != null) {
                Intent intent = new Intent(getActivity(), SpotActivity.class);
                intent.putExtra(SpotActivity.EXTRA_SPOT, mMapData.get(marker));
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }
    };
    /**
     * Set by showSpots once spots were drawn around a known location and never cleared here; it
     * switches onLocationChange from centre-and-fetch to redraw-only.
     */
    private boolean mIsShowingSpot;
    @BindView(R.id.btn_center)
    ImageView mImageCenter;
    /**
     * Screen width in pixels, used for the camera padding in showSpots.
     */
    private int mScreenWidth;
    public static MapListFragment getInstance() {
        MapListFragment fragment = new MapListFragment();
        return fragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_map_list;
    }

    @Override
    protected void setActionViews(View view) {
        // Registered while the view exists and unregistered in onDestroyView, so bus events never
        // reach a fragment without views.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        ((MainActivity)getActivity()).setCurrrentActionbarTab(ActionbarView.ACTION_MAP_LIST);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap stays null and the handlers below
        // do nothing to the map.
        mapFragment.getMapAsync(this);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mImageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NHN", "Clicked");
                // The latest position posted sticky on EventBus, or null if none has been posted
                // yet.
                final Location location = EventBus.getDefault().getStickyEvent(Location.class);
                if(mMap != null && location != null) {
                    try {
                        // Keeps the user's current zoom and only moves the centre.
                        float zoomLevel = mMap.getCameraPosition().zoom;
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                        mMap.animateCamera(cameraUpdate);
                        // Showing spot marker after getting data
                        DataManager.getInstance().getSpotsNearBy(true, location.getLatitude() + "", location.getLongitude() + "", new DataManager.OnGetSpotListener() {
                            @Override
                            public void onSuccess(List<GetInfoResponse.Spot> spots) {
                                mSpots = spots;
                                if (mMap != null)
                                    showSpots();
                            }

                            @Override
                            public void onFailed(String error) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread because it changes the map; onMapReady also calls it directly
     * with a location that may be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChange(Location location) {
        // First branch: no spots drawn yet, so centre on the user and fetch. Second branch: spots
        // already shown, so only redraw the markers from mSpots.
        if(location != null && mMap != null && !mIsShowingSpot) {
            // Fixed zoom for the first fix; later recentring through the button keeps whatever
            // zoom the user chose.
            float zoomLevel = 15;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
            // clear() removes every marker, so mMapData is emptied too, or info window clicks
            // could look up markers no longer on the map.
            mMap.clear();
            mMapData.clear();
            mMap.addMarker(markerOptions);
            // Showing spot marker after getting data
            DataManager dataManager = DataManager.getInstance();

            dataManager.getSpotsNearBy(location.getLatitude(), location.getLongitude(), new DataManager.OnGetSpotListener() {
                @Override
                public void onSuccess(List<GetInfoResponse.Spot> spots) {
                    mSpots = spots;
                    if (mMap != null)
                        showSpots();
                }

                @Override
                public void onFailed(String error) {

                }
            });
        }
        else if(location != null && mMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
            mMap.clear();
            mMapData.clear();
            mMap.addMarker(markerOptions);
            // Same markers as showSpots but without moving the camera; a lat or lng that
            // Double.parseDouble cannot read throws out of this handler.
            if(mSpots != null) {
                for (GetInfoResponse.Spot spot : mSpots) {
                    MarkerOptions marker = new MarkerOptions();
                    double lat = Double.parseDouble(spot.getLat());
                    double lng = Double.parseDouble(spot.getLng());
                    marker.position(new LatLng(lat, lng))
                            .title(spot.getName())
                            .snippet(spot.getPhone())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_green));
                    Marker m = mMap.addMarker(marker);
                    mMapData.put(m, spot);
                }
            }
        }

    }

    /**
     * Replaces the spots with the event's list and redraws them from scratch, with the own marker
     * only when a position is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpdateList(SpotUpdateEvent event) {
        mSpots = event.spots;
        if(mMap != null) {
            Location location = EventBus.getDefault().getStickyEvent(Location.class);
            mMap.clear();
            mMapData.clear();
            if(location != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
                mMap.addMarker(markerOptions);
            }
            // Catches parse failures from showSpots so a bad coordinate does not escape the event
            // handler.
            try{
                showSpots();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gates showSpots; spots arriving while paused are not drawn then, and a later call draws
     * them, e.g. the next location event, which fetches again while mIsShowingSpot is still false.
     */
    private boolean mIsResumed;

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    /**
     * Stores the map before replaying the location, because onLocationChange needs mMap; spots
     * loaded earlier are drawn afterwards.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnInfoWindowClickListener(mOnInfoWindowClick);
        Location location = EventBus.getDefault().getStickyEvent(Location.class);
        onLocationChange(location);
        if (mSpots != null) {
            showSpots();
        }
    }

    /**
     * Draws nothing without a known position. The bounds take in the user and every spot, and the
     * padding is a tenth of the screen width, e.g. 1080 px gives 108 px.
     */
    private void showSpots() {
        if (mSpots ==  null || mMap == null || !mIsResumed) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Location location = EventBus.getDefault().getStickyEvent(Location.class);
        if(location != null) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            mIsShowingSpot = true;
            for(GetInfoResponse.Spot spot : mSpots) {
                MarkerOptions markerOptions = new MarkerOptions();
                double lat = Double.parseDouble(spot.getLat());
                double lng = Double.parseDouble(spot.getLng());
                markerOptions.position(new LatLng(lat, lng))
                        .title(spot.getName())
                        .snippet(spot.getPhone())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_green));
                builder.include(new LatLng(lat, lng));
                Marker m = mMap.addMarker(markerOptions);
                mMapData.put(m, spot);
            }
            // If the bounds cannot be applied, for example while the map has no size yet, the
            // exception is dropped and the camera stays where it was.
            try{
                LatLngBounds bounds = builder.build();
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mScreenWidth / 10));
            } catch(Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, MainActivity is asked to check the location permission;
        // other host activities are skipped.
        super.onStart();
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity){
            ((MainActivity) activity).checkPermissionLocation();
        }
    }
}
