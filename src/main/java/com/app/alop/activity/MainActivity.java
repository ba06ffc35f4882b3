/*
 * Hosts the main tabbed screen and tracks the device location for the rest of the app. Tab
 * selections from TabIndicatorView and taps on ActionbarView swap the fragment in main_container
 * and set the matching action bar mode, while the sell action opens SellActivity and refreshes the
 * market list when it succeeds. A GoogleApiClient built in initViews connects in onStart and
 * disconnects in onStop. Once it is connected, startLocationUpdates either asks for fine location
 * permission or subscribes to fused updates. Each fix is stored and posted as a sticky EventBus
 * event, and updates are removed in onPause and requested again in onResume.
 */
package com.app.alop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.fragment.MapListFragment;
import com.app.alop.fragment.MapPositionFragment;
import com.app.alop.fragment.MarketListFragment;
import com.app.alop.fragment.NewsFragment;
import com.app.alop.fragment.OtherFragment;
import com.app.alop.manager.DataManager;
import com.app.alop.view.ActionbarView;
import com.app.alop.view.TabIndicatorView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements TabIndicatorView.OnTabSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "LocationService";
    /**
     * 15 * 1000 = 15000 milliseconds, so updates are requested every 15 seconds, and with the same
     * fastest interval they are not delivered more often than that.
     */
    private static final int GPS_UPDATE_TIME = 15 * 1000;
    /**
     * Request code that ties onRequestPermissionsResult back to the fine location request made in
     * startLocationUpdates and checkPermissionLocation.
     */
    private static final int CODE_PERMISION = 10001;
    /**
     * Request code for the SellActivity launched from the action bar, and the only code that
     * onActivityResult acts on.
     */
    private static final int CODE_SELL = 10002;
    @BindView(R.id.layout_indicator)
    TabIndicatorView mIndicatorView;
    @BindView(R.id.actionview)
    ActionbarView mActionbarView;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    /**
     * Set when a permission dialog is shown and cleared in onRequestPermissionsResult, so
     * checkPermissionLocation does not open a second dialog while one is pending.
     */
    private boolean mIsRequestingPermission;
    /**
     * Action bar mode that the back button restores. It is set through setOldTab and reset to null
     * whenever a tab is chosen.
     */
    private String mOldTab;
    /**
     * Passed to SellActivity as the "TYPE" extra, and stays null until setMarketType is called.
     */
    private String mMarketType;

    @Override
    protected int getIdLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Shared DataManager data is wiped each time this screen's views are set up.
        DataManager.getInstance().clearAllData();
        mIndicatorView.setOnTabSelectedListener(this);
        // The map tab is the starting tab, which matches the map list action bar set on the next
        // line.
        mIndicatorView.setEnable(TabIndicatorView.TAB_MAP);
        mActionbarView.setCurrentActionBar(ActionbarView.ACTION_MAP_LIST);
        mActionbarView.setOnIconTapped(new ActionbarView.OnIconTapped() {
            @Override
            public void onMapListClicked() {
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_MAP_POSITION);
                Fragment fragment = MapPositionFragment.getInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, null).commit();
            }

            @Override
            public void onMapPositionClicked() {
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_MAP_LIST);
                Fragment fragment = MapListFragment.getInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, null).commit();
            }

            @Override
            public void onBackClick() {
                // Back is handled first, and then the action bar returns to mOldTab if one was
                // saved. With no saved tab the bar is left as it is.
                onBackPressed();
                if (mOldTab != null)
                    mActionbarView.setCurrentActionBar(mOldTab);
            }

            @Override
            public void onSellClick() {
                Intent intent = new Intent(MainActivity.this, SellActivity.class);
                intent.putExtra("TYPE", mMarketType);
                // The result comes back to onActivityResult under CODE_SELL.
                startActivityForResult(intent, CODE_SELL);
            }
        });

        // The guard keeps an existing client if initViews runs again, and onStart relies on this
        // client being built before it connects.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        createGPSRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_SELL:
                // Only a successful sell clears the pending sell data and refreshes the list,
                // while a cancelled one leaves both untouched.
                if (resultCode == Activity.RESULT_OK) {
                    DataManager dataManager = DataManager.getInstance();
                    dataManager.clearSell();
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                    // The reload happens only when the market list is the fragment currently in
                    // the container.
                    if (fragment != null && fragment instanceof MarketListFragment) {
                        ((MarketListFragment) fragment).reload();
                    }
                    checkEnableLocation();
                }
                break;
        }
    }

    public void setOldTab(String tab) {
        mOldTab = tab;
    }

    /**
     * Builds the request once, and every call to startLocationUpdates reuses it.
     */
    private void createGPSRequest() {
        mLocationRequest = LocationRequest.create()
                .setInterval(GPS_UPDATE_TIME)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(GPS_UPDATE_TIME);
    }

    protected void startLocationUpdates() {
        // Without fine location permission, the request dialog is shown and updates wait until
        // onRequestPermissionsResult calls this method again after a grant.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    CODE_PERMISION);
            mIsRequestingPermission = true;
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // The last known fix, when there is one, goes through onLocationChanged right away, so
            // listeners get a position without waiting up to 15 seconds for the first update.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                onLocationChanged(mLastLocation);
            }
        }
    }

    /**
     * If a permission dialog is already pending or permission is already held, this goes straight
     * to the GPS check. Otherwise it asks for permission, and the GPS check follows a grant in
     * onRequestPermissionsResult.
     */
    public void checkPermissionLocation() {
        if (!mIsRequestingPermission && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    CODE_PERMISION);
            mIsRequestingPermission = true;
        } else {
            checkEnableLocation();
        }
    }

    public void checkEnableLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Any exception from the provider check leaves this false, so the user is then asked to
        // turn GPS on.
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        Log.d("NHN", "Location : " + gps_enabled);
        if (!gps_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("B\u1ea1n h\u00e3y k\u00edch ho\u1ea1t GPS \u0111\u1ec3 \u1ee9ng d\u1ee5ng c\u00f3 th\u1ec3 nh\u1eadn v\u1ecb tr\u00ed c\u1ee7a b\u1ea1n t\u1ed1t nh\u1ea5t");
            // The positive button opens the system location settings, and the negative one only
            // closes the dialog.
            dialog.setPositiveButton("C\u00f3",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    });
            dialog.setNegativeButton("Kh\u00f4ng", null);
            dialog.show();

        }
    }

    public void setBackTab(String tab) {
        mActionbarView.setBackTab(tab);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CODE_PERMISION: {
                // Cleared whatever the user chose, so a later checkPermissionLocation can ask
                // again after a denial.
                mIsRequestingPermission = false;
                // An empty result array counts as not granted, and a denial leads to nothing more.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                    checkEnableLocation();
                }
            }
        }
    }

    /**
     * Any exception from removing updates is swallowed, so onPause always completes.
     */
    private void stopGPSRequest() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setActionViews() {

    }

    @Override
    public void onTabSelected(int tabIndex) {
        Fragment fragment = null;
        // An unknown tab index leaves fragment null and changes nothing.
        switch (tabIndex) {
            case TabIndicatorView.TAB_MAP:
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_MAP_LIST);
                fragment = MapListFragment.getInstance();
                break;
            case TabIndicatorView.TAB_MARKET:
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_MARKET_LIST);
                fragment = MarketListFragment.getInstance();
                break;
            case TabIndicatorView.TAB_NOTIFICATION:
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_NEWS);
                fragment = NewsFragment.getInstance();
                break;
            case TabIndicatorView.TAB_OTHER:
                mActionbarView.setCurrentActionBar(ActionbarView.ACTION_OTHER);
                fragment = OtherFragment.getInstance();
                break;
        }
        if (fragment != null) {
            // Choosing a tab drops any saved back target, so onBackClick no longer restores an
            // older action bar mode.
            mOldTab = null;
            // The first fragment is added into the empty container, and later ones replace it.
            if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, null).commit();
            }
        }
    }

    public void setCurrrentActionbarTab(String tab) {
        mActionbarView.setCurrentActionBar(tab);
    }

    @Override
    protected void onStart() {
        // Connecting leads to onConnected, which starts location updates, and onStop disconnects
        // the client again.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the client is not yet connected, onConnected starts the updates instead, so they
        // are not requested twice. Without the permission nothing is asked here: closing the
        // permission dialog resumes the screen, and asking again then would never end.
        if (mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the screen leaves the foreground, and onResume or onConnected
        // restart them.
        stopGPSRequest();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs after each successful connect from onStart, so updates restart every time the
        // activity becomes visible again.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Posted sticky, so code that registers later, or reads the sticky Location directly as
        // PickLocationService does, still gets the newest fix.
        EventBus.getDefault().postSticky(location);
        Log.d("NHN", "Location : " + location);

    }

    /**
     * Commits even when the container is empty, in which case the transaction removes nothing.
     */
    public void removeCurrentFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (currentFrag != null)
            fragmentTransaction.remove(currentFrag);
        fragmentTransaction.commit();
    }

    public void setMarketType(String typeTransport) {
        mMarketType = typeTransport;
    }
}
