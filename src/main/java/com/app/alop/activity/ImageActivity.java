/*
 * Implements BaseActivity's hooks for a full-screen image viewer. getIdLayout names the layout,
 * and initViews binds the toolbar and the PhotoView and shows the up arrow. setActionViews loads
 * the intent's URL into the PhotoView through the shared ImageLoader, so it relies on initViews
 * having bound mImageView first.
 */
package com.app.alop.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image whose URL comes in EXTRA_IMAGE_PATH, zoomable; the toolbar's back arrow closes
 * it.
 */
public class ImageActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    @BindView(R.id.my_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.photoview)
    PhotoView mImageView;

    @Override
    protected int getIdLayout() {
        return R.layout.layout_activity_image;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Binding must come first, because mToolbar is null before it. The action bar set here is
        // what getSupportActionBar returns on the next line.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void setActionViews() {
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(EXTRA_IMAGE_PATH), mImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
