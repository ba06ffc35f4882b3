/*
 * Shows one sell post that arrives as a serialized fragment argument. The image, title,
 * description and update time are filled in straight from the post. The poster's name is fetched
 * from the server by user id. Until that user request returns, hidePost keeps the content and
 * image hidden behind the progress bar. Success, an error status and a network failure all set a
 * name and call displayPost. With no post in the arguments, no request is sent and the progress
 * bar stays up. The click handlers read mSellpost, which only setActionViews assigns.
 */
package com.app.alop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.activity.ImageActivity;
import com.app.alop.base.BaseFragment;
import com.app.alop.model.SellPost;
import com.app.alop.model.User;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.AppUtils;
import com.app.alop.util.ImageUtil;
import com.app.alop.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellDetailFragment extends BaseFragment {
    /**
     * Argument key: getInstance stores the post under it and setActionViews reads it back.
     */
    public static final String EXTRA_SELLPOST = "EXTRA_SELLPOST";
    @BindView(R.id.layout_call)
    View mLayoutCall;
    @BindView(R.id.layout_msg)
    View mLayoutMsg;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_description)
    TextView mTextDescription;
    @BindView(R.id.text_time)
    TextView mTextTime;
    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.layout_content)
    View mViewContent;
    @BindView(R.id.image_sell_detail)
    ImageView mImageSellDetail;
    @BindView(R.id.progressBar)
    ProgressBar mProgressbar;

    @OnClick(R.id.image_sell_detail)
    public void onImageClick(View view) {
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        // Uses the same full link that setActionViews loads into the image view, built from the
        // post's image field.
        intent.putExtra(ImageActivity.EXTRA_IMAGE_PATH, ImageUtil.getFullLinkImage(mSellpost.image));
        startActivity(intent);
    }


    @OnClick(R.id.layout_call)
    public void onCall(View view) {
        // Dials the phone number stored on the post itself, not one from the fetched user.
        AppUtils.makeCall(getActivity(), mSellpost.phone);
    }

    @OnClick(R.id.layout_msg)
    public void onMsg(View view) {
        // Texts the same number that onCall dials.
        AppUtils.sendSms(getActivity(), mSellpost.phone);
    }

    /**
     * Read from the arguments in setActionViews rather than passed in directly, so the post comes
     * back whenever the fragment's views are set up again.
     */
    private SellPost mSellpost;

    /**
     * create Instance
     */
    public static SellDetailFragment getInstance(SellPost sellPost) {
        SellDetailFragment fragment = new SellDetailFragment();
        Bundle bundle = new Bundle();
        // SellPost travels as a Serializable, so it must stay serializable.
        bundle.putSerializable(EXTRA_SELLPOST, sellPost);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_sell_detail;
    }

    @Override
    protected void setActionViews(View view) {
        // Binding has to come first, because every following line writes into the bound views.
        ButterKnife.bind(this, view);
        mSellpost = (SellPost) getArguments().getSerializable(EXTRA_SELLPOST);
        if (null != mSellpost) {
            ImageLoader.getInstance().displayImage(ImageUtil.getFullLinkImage(mSellpost.image), mImageSellDetail);
            mTextTitle.setText(mSellpost.title);
            mTextDescription.setText(mSellpost.description);
            try {
                // The time gets a leading space. If TimeUtils cannot handle updated_at, the
                // exception is caught and the field is left blank instead of failing the whole
                // screen.
                mTextTime.setText(" " + TimeUtils.getTimeSellpost(mSellpost.updated_at));
            } catch (Exception e) {
                e.printStackTrace();
                mTextTime.setText("");
            }
        }
        // Runs whether or not a post was found, so the screen always starts in the loading state.
        hidePost();

        loadUser();
    }

    private void hidePost() {
        mViewContent.setVisibility(View.GONE);
        mImageSellDetail.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of hidePost. It is the only place where the content and image are made visible
     * again.
     */
    private void displayPost() {
        mViewContent.setVisibility(View.VISIBLE);
        mImageSellDetail.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.GONE);
    }

    private void loadUser() {
        if (null != mSellpost) {
            ServiceRequest request = ServiceRequest.getSevice();
            // Each callback branch is gated on isActive(). When it holds, the branch writes a name
            // and then reveals the post, so the loading state always ends once the fragment is
            // still active.
            request.getUser(mSellpost.user_id, new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (isActive()) {
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // A successful response with an empty body shows the placeholder name.
                            mTextName.setText(user != null ? user.name : "Unknown");
                            displayPost();
                        } else {
                            mTextName.setText("Unknown");
                            displayPost();
                        }
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    if (isActive()) {
                        mTextName.setText("Unknown");
                        displayPost();
                    }
                }
            });
        }
    }
}
