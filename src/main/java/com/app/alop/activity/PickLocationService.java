/*
 * Lets the user choose a map position and returns it to the calling activity. The map is centred
 * on the newest Location posted on EventBus. That value is read as a sticky event when the map is
 * ready, or taken from the first live event while no position is set, and a map tap then replaces
 * it. Saving puts latitude and longitude under EditServiceActivity's extra keys with RESULT_OK, or
 * shows a toast when no position exists. The activity registers on EventBus in initViews and
 * unregisters in onDestroy.
 */
package com.app.alop.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickLocationService extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    @BindView(R.id.text_save)
    TextView mTextSave;
    @BindView(R.id.text_long)
    TextView mTextLong;
    @BindView(R.id.text_lat)
    TextView mTextLat;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    private GoogleMap mGoogleMap;
    /**
     * The chosen position, which stays null until a location event, the sticky value or a map tap
     * sets it.
     */
    private Location mLocation;

    @OnClick(R.id.image_back)
    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.text_save)
    public void onSave(View view) {
        // Without a position the screen stays open so the user can tap the map.
        if (mLocation == null) {
            Toast.makeText(this, "H\u00e3y ch\u1ecdn v\u1ecb tr\u00ed tr\u00ean b\u1ea3n \u0111\u1ed3", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra(EditServiceActivity.EXTRA_NEW_LAT, mLocation.getLatitude());
            intent.putExtra(EditServiceActivity.EXTRA_NEW_LONG, mLocation.getLongitude());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected int getIdLayout() {
        return R.layout.layout_activity_pick_location;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void setActionViews() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_pick);
        // onMapReady is called later, once the map has loaded.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(this);
        // Overwrites mLocation with the sticky value, which is null when no Location has been
        // posted yet.
        mLocation = EventBus.getDefault().getStickyEvent(Location.class);
        if (mLocation != null) {
            showMyLocation();
        }
    }

    /**
     * The subscription is not sticky, so only locations posted after registration arrive here.
     * They are used only while no position is set, so a tapped point is never replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(Location event) {
        if (mLocation == null) {
            mLocation = event;
            showMyLocation();
        }
    }

    public void showMyLocation() {
        // Does nothing until both the map and a position exist, so a call made before onMapReady
        // is skipped.
        if (mGoogleMap != null && mLocation != null) {
            float zoomLevel = 16.0f;
            try {
                LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
                // The marker is added without clearing the map, unlike in onMapClick.
                mGoogleMap.addMarker(options);

                mTextLat.setText("" + mLocation.getLatitude());
                mTextLong.setText("" + mLocation.getLongitude());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A fresh Location holds only the tapped coordinates, so saving returns exactly the point
        // shown.
        mLocation = new Location("");
        mLocation.setLatitude(latLng.latitude);
        mLocation.setLongitude(latLng.longitude);

        mTextLat.setText("" + latLng.latitude);
        mTextLong.setText("" + latLng.longitude);

        if (mGoogleMap != null) {
            // The map is cleared first so that only the tapped marker remains.
            mGoogleMap.clear();
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
            mGoogleMap.addMarker(options);
        }
    }
}
