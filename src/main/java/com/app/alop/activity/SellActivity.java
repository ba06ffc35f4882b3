/*
 * Collects a market post from a form, checks it, encodes the chosen picture and sends it to the
 * server. Tapping the image area first asks for storage read permission if it is missing, then
 * opens a content chooser; the result fills mImagePath and shows a preview in mImage. Submitting
 * checks every field, shows mProgressDialog and runs GetImage64Task. The task takes the bitmap
 * from mImage, encodes it off the main thread, then builds a SellRequest and posts it with the
 * stored access token. A successful response sets RESULT_OK and closes the screen, and both
 * network callbacks close the dialog.
 */
package com.app.alop.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.fragment.MarketListFragment;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.SellPost;
import com.app.alop.model.request.SellRequest;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.AppUtils;
import com.app.alop.util.Constants;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellActivity extends BaseActivity {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult opens the picker
     * only for this code.
     */
    public static final int CODE_PERMISION = 1003;
    /**
     * Request code for the image chooser; onActivityResult ignores results with any other code.
     */
    private static final int PICK_IMAGE_CODE = 101;
    public static final String EXTRA_TYPE = "TYPE";

    @BindView(R.id.layout_image)
    View mLayoutImage;
    @BindView(R.id.text_sell)
    TextView mTextSell;
    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.image_header)
    ImageView mImageHeader;
    @BindView(R.id.image_bg)
    ImageView mImageBg;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_phone)
    TextView mTextPhone;
    @BindView(R.id.text_type)
    EditText mTextType;
    @BindView(R.id.text_description)
    TextView mTextDescription;

    /**
     * Null until an image is picked, and onSell refuses to submit while it is null.
     */
    private String mImagePath;

    /**
     * The single progress dialog: onSell replaces any one still showing, and the network callbacks
     * cancel it and clear the field.
     */
    private ProgressDialog mProgressDialog;

    private String mType;

    /**
     * 0 means no type chosen yet; showTypeDialog stores the option index plus one, so the first
     * option gives 1 (TYPE_SELL) and the second gives 2 (TYPE_TRANSPORT).
     */
    private int mCurrentPostType;
    @BindView(R.id.text_header)
    TextView mTextHeader;

    @OnClick(R.id.text_type)
    public void onClickType(View view) {
        showTypeDialog();
    }

    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Loại tin");
        final String[] options = {"Chợ lốp", "Vận tải 2 chiều"};
        // The preselected index is mCurrentPostType - 1, so the unset value 0 gives -1, which
        // leaves no option checked.
        builder.setSingleChoiceItems(options, mCurrentPostType - 1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mTextType.setText(options[which]);
                // Shifting the index by one keeps 0 free to mean "not chosen", which is the value
                // onSell rejects.
                mCurrentPostType = which + 1;
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Fields are checked in a fixed order (title, description, phone, image, type), and only the
     * first one missing gets a toast, so the upload starts only when all five pass.
     */
    @OnClick(R.id.text_sell)
    public void onSell(View view) {
        String title = mTextTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "Hãy nhâp tiêu đề sản phẩm", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mTextDescription.getText().toString())) {
            Toast.makeText(this, "Hãy nhâp mô tả", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mTextPhone.getText().toString())) {
            Toast.makeText(this, "Hãy nhâp số điện thoại", Toast.LENGTH_SHORT).show();
        } else if (mImagePath == null) {
            Toast.makeText(this, "Hãy chọn ảnh", Toast.LENGTH_SHORT).show();
        } else if (mCurrentPostType <= 0) {
            Toast.makeText(this, "Hãy chọn loại tin", Toast.LENGTH_SHORT).show();
        } else {
            // Closing a dialog that is still showing before creating a new one stops a repeated
            // submit from leaving an earlier dialog stranded on screen.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Đang đăng tin...");
            mProgressDialog.show();
            // The task must be created here on the UI thread, because its constructor reads the
            // drawable from mImage.
            new GetImage64Task().execute();
        }

    }

    @OnClick(R.id.layout_image)
    public void onSelectImage(View view) {
        // Without the permission the picker is not opened now; it opens later from
        // onRequestPermissionsResult, and only if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_PERMISION);
        } else {
            showSelectImage();
        }
    }

    private void showSelectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_PERMISION:
                // An empty result array (an interrupted request) or a denial leaves the picker
                // closed, and the user has to tap again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSelectImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the earlier path and preview as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CODE:
                    // The path comes from the picked URI, and the preview hides the header image,
                    // the background and the header text so the picture replaces that placeholder.
                    mImagePath = AppUtils.getPath(this, intent.getData());
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageBitmap(AppUtils.decodeFile(mImagePath, 640));
                    mImageHeader.setVisibility(View.GONE);
                    mImageBg.setVisibility(View.GONE);
                    mTextHeader.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected int getIdLayout() {
        return R.layout.layout_fragment_sell;
    }

    @Override
    protected void initViews() {
        // Binding here sets the view fields before any click handler can run.
        ButterKnife.bind(this);
    }

    @Override
    protected void setActionViews() {
        // mType is read from the launching intent but is not used when the request is built; the
        // post type comes from mCurrentPostType.
        mType = getIntent().getStringExtra(EXTRA_TYPE);

    }

    /**
     * Encodes the preview bitmap, not the file at mImagePath, so the uploaded picture is the
     * decoded preview that was shown.
     */
    private class GetImage64Task extends AsyncTask<Void, Void, String> {
        Bitmap bitmap;

        /**
         * Runs on the thread that creates the task; the cast relies on mImage holding the bitmap
         * set in onActivityResult.
         */
        public GetImage64Task() {
            if (mImagePath != null) {
                BitmapDrawable bd = (BitmapDrawable) mImage.getDrawable();
                bitmap = bd.getBitmap();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = null;
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100, then Base64 with URL_SAFE and NO_WRAP, which gives a single
                // line that uses '-' and '_' in place of '+' and '/'.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                s = Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String image) {
            super.onPostExecute(image);
            SellRequest request = new SellRequest();
            request.item = new SellRequest.Item();
            request.item.description = mTextDescription.getText().toString();
            request.item.title = mTextTitle.getText().toString();
            // Any value other than 1 maps to TYPE_TRANSPORT, which is what option 2 stores.
            request.item.type = mCurrentPostType == 1 ? MarketListFragment.TYPE_SELL : MarketListFragment.TYPE_TRANSPORT;
            request.item.phone = mTextPhone.getText().toString();
            // The "data:image/jpg;base64," prefix turns the encoded string into a data URI.
            request.item.image = "data:image/jpg;base64," + image;

            // The token saved under EXTRA_ACCESS_TOKEN is sent with a "Bearer " prefix.
            String token = PrefManager.getInstance(SellActivity.this).getString(Constants.EXTRA_ACCESS_TOKEN);
            ServiceRequest serviceRequest = ServiceRequest.getSevice();
            serviceRequest.postSell("Bearer " + token, request, new Callback<SellPost>() {
                @Override
                public void onResponse(Call<SellPost> call, Response<SellPost> response) {
                    // UI work is skipped if the screen is already closing when the response
                    // arrives.
                    if (!isFinishing()) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                        if (response.isSuccessful()) {
                            // RESULT_OK lets the screen that launched this one see that the post
                            // succeeded.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(SellActivity.this, "Đã xảy ra lỗi, hãy thử lại!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<SellPost> call, Throwable t) {
                    // A failure only logs and closes the dialog, with no toast, and leaves the
                    // form filled so it can be sent again.
                    Log.d("NHN", "Error : " + t.getMessage());
                    if (!isFinishing()) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                    }
                }
            });
        }
    }
}
