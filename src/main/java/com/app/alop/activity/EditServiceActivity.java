/*
 * Lets the signed-in user create or edit their single service listing: name, address, description,
 * phone, a picture and a map location. On start it fetches the user's listings with the stored
 * access token. If any row comes back, the first one fills the form, and mHasDataYet switches
 * saving from add to update. The location can come from the loaded listing, a picked point or
 * EventBus location events, and each source feeds showMyLocation once the map is ready. Saving
 * validates the form, then a background task JPEG-compresses and Base64-encodes the shown bitmap
 * before posting the request; on success the screen finishes with RESULT_OK.
 */
package com.app.alop.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.request.ServiceAddRequest;
import com.app.alop.model.request.ServiceUpdateRequest;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.model.response.MyServiceResponse;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.AppUtils;
import com.app.alop.util.Constants;
import com.app.alop.util.ImageUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditServiceActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * These request codes must differ from each other so that onActivityResult and
     * onRequestPermissionsResult can tell the three flows apart.
     */
    private static final int PICK_IMAGE_CODE = 1007;
    private static final int PICK_LOCATION_CODE = 1008;
    private static final int CODE_PERMISION = 1006;

    /**
     * Intent extra keys that a location picker must use to return the chosen latitude and
     * longitude; onActivityResult reads them.
     */
    public static final String EXTRA_NEW_LAT = "EXTRA_NEW_LAT";
    public static final String EXTRA_NEW_LONG = "EXTRA_NEW_LONG";

    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_address)
    TextView mTextAddress;
    @BindView(R.id.text_description)
    TextView mTextDescription;
    @BindView(R.id.text_phone)
    TextView mTextPhone;
    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.text_cancel)
    TextView mTextCancel;
    @BindView(R.id.text_save)
    TextView mTextSave;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.layout_image)
    View mViewImage;
    @BindView(R.id.image_header)
    ImageView mImageHeader;
    @BindView(R.id.image_bg)
    ImageView mImageBg;
    @BindView(R.id.text_header)
    TextView mTextHeader;

    @OnClick(R.id.layout_image)
    public void onSelectImage(View v) {
        // Reading the chosen picture needs READ_EXTERNAL_STORAGE. Without it, the permission is
        // requested first, and onRequestPermissionsResult opens the chooser if it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    CODE_PERMISION);
        } else {
            showSelectImage();
        }
    }

    @OnClick(R.id.text_cancel)
    public void onCancel(View v) {
        finish();
    }

    @OnClick(R.id.text_save)
    public void onSave(View v) {
        save();
    }

    /**
     * Path of a newly picked picture. It stays null while editing a loaded listing unless a new
     * picture is chosen.
     */
    private String mImagePath;
    /**
     * The listing loaded from the server; its id is what the update request targets.
     */
    private GetInfoResponse.Spot mSpot;
    private ProgressDialog mProgressDialog;
    /**
     * The location to save. Picker results and loaded listings always overwrite it, while EventBus
     * and sticky locations only fill it when it is empty.
     */
    private Location mLocation;
    private GoogleMap mMap;
    /**
     * True once the server has returned at least one listing. It selects update instead of add and
     * drops the picked-image requirement.
     */
    private boolean mHasDataYet;

    /**
     * Both paths validate first, so an invalid form starts no task and shows no dialog.
     */
    private void save() {
        if (mHasDataYet) {
            updateData();
        } else {
            addData();
        }
    }

    /**
     * The null checks make this harmless to call when no dialog exists, and clearing the field
     * lets showProgress create a fresh one.
     */
    private void cancelProgress(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Checks fields in order and reports only the first problem. No drawable, or a BitmapDrawable
     * with a null bitmap, means the image has not finished loading, and saving then would send no
     * picture.
     */
    private boolean validate() {
        boolean isValid = true;
        // The texts are read once. Whitespace-only fields count as filled, because
        // TextUtils.isEmpty only tests for null or zero length.
        String name = mTextTitle.getText().toString();
        String address = mTextAddress.getText().toString();
        String description = mTextDescription.getText().toString();
        String phone = mTextPhone.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Hãy nhập tên dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "Hãy nhập địa chỉ dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, "Hãy nhập mô tả dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "Hãy nhập số điện thoại dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (!mHasDataYet && TextUtils.isEmpty(mImagePath)) {
            Toast.makeText(this, "Hãy chọn ảnh cho dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (mLocation == null) {
            Toast.makeText(this, "Hãy chọn địa điểm cho dịch vụ", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (mImage.getDrawable() == null || (mImage.getDrawable() instanceof BitmapDrawable)) {
            Bitmap bitmap = mImage.getDrawable() == null ? null : ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            if (bitmap == null) {
                Toast.makeText(this, "Hãy đợi tải ành", Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }

        return isValid;
    }

    private void addData() {
        if (validate()) {
            // Cancelling any earlier dialog before showing a new one means a repeated save does
            // not leave an unreferenced dialog on screen.
            cancelProgress();
            showProgress();

            // The task reads the bitmap on the main thread in its constructor, encodes it off the
            // main thread, and sends the add request from onPostExecute.
            new GetImage64Task().execute();
        }
    }

    private void updateData() {
        if (validate()) {
            cancelProgress();
            showProgress();

            // Same encode-then-send flow as addData, but it sends an update for mSpot.
            new UpdateSerivce().execute();
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field, so callers cancel the old one
     * first.
     */
    public void showProgress() {
        // Show Progress Dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Đang xử lý...");
        mProgressDialog.show();
    }

    private void showSelectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are checked separately and only on RESULT_OK, so a cancelled chooser
        // or picker changes nothing.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_CODE) {
            // The content URI is resolved to a file path, and the file is decoded through
            // AppUtils.decodeFile with 640 and shown. Hiding the header views then reveals the
            // picture.
            mImagePath = AppUtils.getPath(this, data.getData());
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageBitmap(AppUtils.decodeFile(mImagePath, 640));

            mImageHeader.setVisibility(View.GONE);
            mImageBg.setVisibility(View.GONE);
            mTextHeader.setVisibility(View.GONE);
        }

        if (resultCode == RESULT_OK && requestCode == PICK_LOCATION_CODE) {
            // Missing extras fall back to 0, so a result without coordinates places the point at
            // latitude 0, longitude 0.
            double lat = data.getDoubleExtra(EXTRA_NEW_LAT, 0);
            double lon = data.getDoubleExtra(EXTRA_NEW_LONG, 0);

            mLocation = new Location("");
            mLocation.setLatitude(lat);
            mLocation.setLongitude(lon);

            // A picked point always replaces the current location and redraws the marker.
            showMyLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_PERMISION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSelectImage();
                }
            }
        }
    }

    @Override
    protected int getIdLayout() {
        return R.layout.layout_activity_edit_service;
    }

    @Override
    protected void initViews() {
        // Views must be bound before any click or callback touches them. The map loads
        // asynchronously and calls onMapReady later.
        ButterKnife.bind(this);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_service);
        mapFragment.getMapAsync(this);
        // Registering here pairs with unregistering in onDestroy, so location events stop reaching
        // a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setActionViews() {
        PrefManager manager = PrefManager.getInstance(this);
        ServiceRequest request = ServiceRequest.getSevice();
        // Fetches the user's listings with the stored token as a Bearer header. The callback runs
        // after the request completes, hence the isFinishing guard before any view is touched.
        request.getMyService("Bearer " + manager.getString(Constants.EXTRA_ACCESS_TOKEN), new Callback<MyServiceResponse>() {
            @Override
            public void onResponse(Call<MyServiceResponse> call, Response<MyServiceResponse> response) {
                // Check activity's state
                if (isFinishing()) {
                    return;
                }

                mProgressBar.setVisibility(View.GONE);
                // Check response
                if (response.isSuccessful()) {
                    // Empty or missing rows leave the form blank and mHasDataYet false, so saving
                    // will add a new listing.
                    if (response.body() != null && response.body().rows != null && response.body().rows.size() > 0) {

                        mHasDataYet = true;

                        // Only the first row is edited; any further rows are ignored.
                        GetInfoResponse.Spot s = response.body().rows.get(0);

                        mSpot = s;
                        mTextTitle.setText(s.getName());
                        mTextAddress.setText(s.getAddress());
                        mTextDescription.setText(s.getDescription());
                        mTextPhone.setText(s.getPhone());

                        mImage.setVisibility(View.VISIBLE);

                        // The picture loads asynchronously into mImage, and validate blocks saving
                        // until this bitmap is present.
                        ImageLoader.getInstance().displayImage(ImageUtil.getFullLinkImage(s.getImage()), mImage);

                        mLocation = new Location("");
                        // Longitude and latitude arrive as strings. If either fails to parse,
                        // showMyLocation is skipped, yet mLocation is already non-null, so
                        // EventBus and sticky locations will no longer fill it.
                        try {
                            mLocation.setLongitude(Double.parseDouble(mSpot.getLng()));
                            mLocation.setLatitude(Double.parseDouble(mSpot.getLat()));
                            showMyLocation();
                        } catch (Exception e) {
                        }

                        mImageHeader.setVisibility(View.GONE);
                        mImageBg.setVisibility(View.GONE);
                        mTextHeader.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(EditServiceActivity.this, "Đã có lỗi xảy ra!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyServiceResponse> call, Throwable t) {
                // Check activity's state
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(EditServiceActivity.this, "Đã có lỗi xảy ra!", Toast.LENGTH_SHORT).show();

                mProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs on the main thread for each posted Location, but only fills an empty mLocation, so a
     * loaded or picked point is never overwritten by the device position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(Location e) {
        if (mLocation == null) {
            mLocation = e;

            showMyLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);

        // get location of user, unless a loaded or picked location came first
        if (mLocation == null) {
            // The last sticky Location posted on the default EventBus, if any, covers a device
            // position that was posted before this screen subscribed.
            mLocation = EventBus.getDefault().getStickyEvent(Location.class);
        }

        // mLocation may still be null here, in which case nothing is drawn until a later source
        // calls showMyLocation.
        showMyLocation();
    }

    /**
     * Needs both a location and a ready map; it is called from several places because either may
     * arrive first. Each call replaces the marker of the call before.
     */
    private void showMyLocation() {
        try {
            if (mLocation != null && mMap != null) {
                LatLng latLng = new LatLng(mLocation
                        .getLatitude(), mLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, 16));

                MarkerOptions marker = new MarkerOptions();
                marker.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me));
                mMap.clear();
                mMap.addMarker(marker);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // pick new location

        Intent intent = new Intent(this, PickLocationService.class);
        // Any tap on the map opens PickLocationService for a result; the tapped latLng itself is
        // not used.
        startActivityForResult(intent, PICK_LOCATION_CODE);
    }

    /**
     * Captures the bitmap when it is constructed on the main thread, so the encoded picture is
     * whatever mImage showed at save time, whether loaded or newly picked.
     */
    private class UpdateSerivce extends AsyncTask<Void, Void, String> {
        Bitmap bitmap;

        public UpdateSerivce() {
            BitmapDrawable drawable = (BitmapDrawable) mImage.getDrawable();
            bitmap = drawable.getBitmap();
        }

        @Override
        protected String doInBackground(Void... params) {
            String encodedImage = null;
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 100, then Base64 with NO_WRAP and URL_SAFE: there are no line
                // breaks, and '-' and '_' replace '+' and '/'. Every 3 bytes become 4 characters,
                // so a 30,000-byte JPEG yields a 40,000-character string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();

                encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            }

            return encodedImage;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Send to server
            ServiceUpdateRequest addItem = new ServiceUpdateRequest();
            try {
                // The listing id arrives as a string. If it does not parse, id keeps its default
                // value and only a debug log records what was received.
                addItem.id = Integer.parseInt(mSpot.getId());
            } catch (Exception e) {
                Log.d("NHN", "Id : " + mSpot.getId());
            }
            addItem.item = new ServiceUpdateRequest.Item();
            addItem.item.description = mTextDescription.getText().toString();
            addItem.item.name = mTextTitle.getText().toString();
            addItem.item.phone = mTextPhone.getText().toString();
            // The encoded picture is sent as a data URI string. Coordinates are converted by
            // string concatenation; for example, 21.5 becomes "21.5".
            addItem.item.image = "data:image/jpg;base64," + s;
            addItem.item.address = mTextAddress.getText().toString();
            addItem.item.lat = "" + mLocation.getLatitude();
            addItem.item.lng = "" + mLocation.getLongitude();

            // The same stored token used for loading authorises the update.
            String token = PrefManager.getInstance(EditServiceActivity.this).getString(Constants.EXTRA_ACCESS_TOKEN);

            ServiceRequest request = ServiceRequest.getSevice();
            request.updateService("Bearer " + token, addItem, new Callback<GetInfoResponse.Spot>() {
                @Override
                public void onResponse(Call<GetInfoResponse.Spot> call, Response<GetInfoResponse.Spot> response) {
                    // Check activity's state
                    if (isFinishing()) {
                        return;
                    }
                    cancelProgress();
                    if (response.isSuccessful()) {
                        // RESULT_OK tells the calling activity that the save succeeded. A failed
                        // status only shows a toast and keeps the screen open for another try.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(EditServiceActivity.this, "Đã xảy ra lỗi, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetInfoResponse.Spot> call, Throwable t) {
                    // Check activity's state
                    if (isFinishing()) {
                        return;
                    }
                    // On failure only the dialog is dismissed, leaving the form as entered for a
                    // retry.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Same capture-encode-send sequence as UpdateSerivce, but it builds a ServiceAddRequest
     * without an id and creates a new listing through addService.
     */
    private class GetImage64Task extends AsyncTask<Void, Void, String> {
        Bitmap bitmap;

        public GetImage64Task() {
            BitmapDrawable drawable = (BitmapDrawable) mImage.getDrawable();
            bitmap = drawable.getBitmap();
        }

        @Override
        protected String doInBackground(Void... params) {
            String encodedImage = null;
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();

                encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            }

            return encodedImage;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Send to server
            ServiceAddRequest addItem = new ServiceAddRequest();
            addItem.item = new ServiceAddRequest.Item();
            addItem.item.description = mTextDescription.getText().toString();
            addItem.item.name = mTextTitle.getText().toString();
            addItem.item.phone = mTextPhone.getText().toString();
            addItem.item.image = "data:image/jpg;base64," + s;
            addItem.item.address = mTextAddress.getText().toString();
            addItem.item.lat = "" + mLocation.getLatitude();
            addItem.item.lng = "" + mLocation.getLongitude();

            String token = PrefManager.getInstance(EditServiceActivity.this).getString(Constants.EXTRA_ACCESS_TOKEN);

            ServiceRequest request = ServiceRequest.getSevice();
            request.addService("Bearer " + token, addItem, new Callback<GetInfoResponse.Spot>() {
                @Override
                public void onResponse(Call<GetInfoResponse.Spot> call, Response<GetInfoResponse.Spot> response) {
                    // Check activity's state
                    if (isFinishing()) {
                        return;
                    }
                    // The dialog is dismissed before the status is checked, so neither outcome
                    // leaves it showing.
                    cancelProgress();
                    if (response.isSuccessful()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(EditServiceActivity.this, "Đã xảy ra lỗi, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetInfoResponse.Spot> call, Throwable t) {
                    // Check activity's state
                    if (isFinishing()) {
                        return;
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                }
            });
        }
    }
}
