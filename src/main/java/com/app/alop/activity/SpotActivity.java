/*
 * Shows one spot from the EXTRA_SPOT extra: its name goes in the title and SpotFragment shows its
 * details. Nothing is shown if the extra is missing, and the back icon closes the screen.
 */
package com.app.alop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.fragment.SpotFragment;
import com.app.alop.model.response.GetInfoResponse;

public class SpotActivity extends BaseActivity {
    /**
     * Key for a serializable GetInfoResponse.Spot extra, read in initViews.
     */
    public static final String EXTRA_SPOT = "EXTRA_SPOT";
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    private GetInfoResponse.Spot mSpot;

    @Override
    protected int getIdLayout() {
        return R.layout.layout_activity_spot;
    }

    @Override
    protected void setActionViews() {
    }

    @OnClick(R.id.image_back)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        mSpot = (GetInfoResponse.Spot) getIntent().getSerializableExtra(EXTRA_SPOT);
        // A missing or null extra leaves both the title and the container empty.
        if (mSpot != null) {
            mTextTitle.setText(mSpot.getName());
            // A recreated screen keeps the fragment that the fragment manager restored.
            if (getSupportFragmentManager().findFragmentById(R.id.container_spot) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_spot, SpotFragment.getInstance(mSpot))
                        .commit();
            }
        }
    }
}
