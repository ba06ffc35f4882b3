/*
 * Shows one spot's details: its photo, name, address, phone, description, distance from the user,
 * and a map with a marker at the spot. getInstance packs the spot into the fragment's arguments.
 * setActionViews reads it back, binds and fills the views, and requests the map, whose callback
 * onMapReady centres and marks it. The user's position is never stored here; it is read from the
 * EventBus sticky Location event each time it is needed. Taps open the full image, dial the spot's
 * phone, or start directions to the spot.
 */
package com.app.alop.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.activity.ImageActivity;
import com.app.alop.base.BaseFragment;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.util.AppUtils;
import com.app.alop.util.ImageUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class SpotFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Argument key under which getInstance stores the serialized spot and setActionViews reads it
     * back.
     */
    public static final String EXTRA_SPOT = "EXTRA_SPOT";

    private GoogleMap mGoogleMap;

    @BindView(R.id.image_spot)
    ImageView mImageSpot;

    @BindView(R.id.text_title)
    TextView mTextTitle;

    @BindView(R.id.text_address)
    TextView mTextAddress;

    @BindView(R.id.text_phone)
    TextView mTextPhone;
    @BindView(R.id.text_distance)
    TextView mTextDistance;

    @BindView(R.id.layout_call)
    View mViewCall;

    @BindView(R.id.layout_direction)
    View mViewDirection;

    @BindView(R.id.text_description)
    TextView mTextDesciption;

    private boolean mIsShowingSpot;
    /**
     * Set from the arguments in setActionViews; the three click handlers and onMapReady all read
     * it afterwards.
     */
    private GetInfoResponse.Spot mSpot;

    @OnClick(R.id.image_spot)
    public void onImageClick(View view) {
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        intent.putExtra(ImageActivity.EXTRA_IMAGE_PATH, ImageUtil.getFullLinkImage(mSpot.getImage()));
        startActivity(intent);
    }

    @OnClick(R.id.layout_call)
    public void onCall(View view) {
        AppUtils.makeCall(getActivity(), mSpot.getPhone());
    }

    @OnClick(R.id.layout_direction)
    public void onDirection(View view) {
        // Uses whatever Location was last posted as sticky. If there is none yet, no directions
        // are started and a short toast is shown instead.
        Location location = EventBus.getDefault().getStickyEvent(Location.class);
        if (location != null) {
            // Coordinates are passed on as strings, so the user's doubles are turned into text by
            // concatenation to match the spot's string lat and lng.
            AppUtils.getDirection(getActivity(), location.getLatitude() + "", location.getLongitude() + "", mSpot.getLat(), mSpot.getLng());
        } else {
            Toast.makeText(getActivity(), "Bạn hãy đơi thông tin địa điểm của bạn!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeping the spot in the argument Bundle rather than in a field lets the framework restore it
     * when it recreates the fragment.
     */
    public static SpotFragment getInstance(GetInfoResponse.Spot spot) {
        SpotFragment spotFragment = new SpotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SPOT, spot);
        spotFragment.setArguments(bundle);
        return spotFragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_spot;
    }

    @Override
    protected void setActionViews(View view) {
        // Read first, because filling the views and requesting the map both depend on mSpot.
        mSpot = (GetInfoResponse.Spot) getArguments().getSerializable(EXTRA_SPOT);
        // Binding has to come before the setText calls below, which use the bound fields.
        ButterKnife.bind(this, view);
        ImageLoader.getInstance().displayImage(ImageUtil.getFullLinkImage(mSpot.getImage()), mImageSpot);
        mTextAddress.setText(mSpot.getAddress());
        mTextDesciption.setText(mSpot.getDescription());
        // Any failure here leaves the distance text unchanged: a missing sticky location (null
        // location) or a lat or lng that does not parse.
        try {

            Location location = EventBus.getDefault().getStickyEvent(Location.class);
            Location spotLocation = new Location("");//provider name is unecessary
            spotLocation.setLatitude(Double.parseDouble(mSpot.getLat()));
            spotLocation.setLongitude(Double.parseDouble(mSpot.getLng()));
            // distanceTo gives metres as a float, and the cast truncates, so 999.7 m becomes 999
            // and takes the metres branch.
            int distance = (int) location.distanceTo(spotLocation);
            // From 1000 m up, the text is in kilometres with two decimals and grouping. For
            // example, 1534 gives 1.534 and, in an English locale, "1.53km"; 850 gives "850m".
            if (distance >= 1000) {
                double distanceDb = distance / 1000d;
                mTextDistance.setText(String.format("%1$,.2f", distanceDb) + "km");
            } else {
                mTextDistance.setText(distance + "m");

            }

        } catch (Exception e) {

        }
        mTextPhone.setText(mSpot.getPhone());
        mTextTitle.setText(mSpot.getName());
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_spot);
        // The map loads asynchronously, and by the time onMapReady runs, mSpot has already been
        // set above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            float ZOOM_LEVEL = 16f;
            // If the lat or lng does not parse, both the camera move and the marker are skipped,
            // and the map keeps its default view.
            try {
                LatLng ll = new LatLng(Double.parseDouble(mSpot.getLat()), Double.parseDouble(mSpot.getLng()));

                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, ZOOM_LEVEL));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
                mGoogleMap.addMarker(markerOptions);
            } catch (Exception e) {

            }

        }
    }
}
