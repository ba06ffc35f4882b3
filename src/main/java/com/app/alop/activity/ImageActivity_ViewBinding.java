/*
 * Fills ImageActivity's toolbar and photo view fields from its layout when constructed and sets
 * them back to null on unbind, which throws if called again after the bindings are cleared.
 */
package com.app.alop.activity;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.app.alop.R;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity_ViewBinding<T extends ImageActivity> implements Unbinder {
    protected T target;


    public ImageActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mToolbar = finder.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mImageView = finder.findRequiredViewAsType(source, R.id.photoview, "field 'mImageView'", PhotoView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mImageView = null;

        this.target = null;
    }
}
