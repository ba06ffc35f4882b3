/*
 * Connects an EditServiceActivity to its layout. The constructor looks up each view by id, stores
 * it in the activity's fields and attaches click handlers to three of them, and unbind reverses
 * all of this. The three clickable views are also kept in this object's own fields, so unbind can
 * still detach their listeners after the activity's references are gone. unbind may be called
 * once, because a second call throws when target is already null.
 */
package com.app.alop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class EditServiceActivity_ViewBinding<T extends EditServiceActivity> implements Unbinder {
    /**
     * Cleared by unbind, and a null value marks the bindings as released.
     */
    protected T target;

    /**
     * Held only so that unbind can remove the click listener, since the matching activity field is
     * nulled first.
     */
    private View viewTextCancel;
    private View viewTextSave;
    private View viewLayoutImage;

    public EditServiceActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The description string is what Butter Knife reports if the id is missing from the
        // layout, so a renamed id fails at bind time instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.text_cancel, "field 'mTextCancel' and method 'onCancel'");
        target.mTextCancel = finder.castView(view, R.id.text_cancel, "field 'mTextCancel'", TextView.class);
        viewTextCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_save, "field 'mTextSave' and method 'onSave'");
        target.mTextSave = finder.castView(view, R.id.text_save, "field 'mTextSave'", TextView.class);
        viewTextSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave(p0);
            }
        });
        // Stored as a plain View with no cast, so the layout_image element may be any view type.
        view = finder.findRequiredView(source, R.id.layout_image, "field 'mViewImage' and method 'onSelectImage'");
        target.mViewImage = view;
        viewLayoutImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectImage(p0);
            }
        });
        // Views with no click handler are looked up and cast in one call.
        target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
        target.mTextPhone = finder.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
        target.mTextDescription = finder.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
        target.mTextAddress = finder.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
        target.mTextHeader = finder.findRequiredViewAsType(source, R.id.text_header, "field 'mTextHeader'", TextView.class);
        target.mImageHeader = finder.findRequiredViewAsType(source, R.id.image_header, "field 'mImageHeader'", ImageView.class);
        target.mImageBg = finder.findRequiredViewAsType(source, R.id.image_bg, "field 'mImageBg'", ImageView.class);
        target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextCancel = null;
        target.mTextSave = null;
        target.mViewImage = null;
        target.mImage = null;
        target.mTextTitle = null;
        target.mTextPhone = null;
        target.mTextDescription = null;
        target.mTextAddress = null;
        target.mTextHeader = null;
        target.mImageHeader = null;
        target.mImageBg = null;
        target.mProgressBar = null;

        // Listeners are removed before their references are dropped, so the views stop calling
        // into the activity after unbind.
        viewTextCancel.setOnClickListener(null);
        viewTextCancel = null;
        viewTextSave.setOnClickListener(null);
        viewTextSave = null;
        viewLayoutImage.setOnClickListener(null);
        viewLayoutImage = null;

        this.target = null;
    }
}
