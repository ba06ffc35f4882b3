/*
 * Wires a PickLocationService to its layout. The save text and back image get click handlers that
 * call onSave and onBack, and the two coordinate labels are looked up and stored in the activity.
 * unbind nulls the activity fields, removes both listeners and releases the target, and it throws
 * if called a second time.
 */
package com.app.alop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class PickLocationService_ViewBinding<T extends PickLocationService> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listeners even after the activity fields are nulled.
     */
    private View viewTextSave;
    private View viewImageBack;

    public PickLocationService_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.text_save, "field 'mTextSave' and method 'onSave'");
        target.mTextSave = finder.castView(view, R.id.text_save, "field 'mTextSave'", TextView.class);
        viewTextSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave(p0);
            }
        });
        target.mTextLong = finder.findRequiredViewAsType(source, R.id.text_long, "field 'mTextLong'", TextView.class);
        target.mTextLat = finder.findRequiredViewAsType(source, R.id.text_lat, "field 'mTextLat'", TextView.class);
        view = finder.findRequiredView(source, R.id.image_back, "field 'mImageBack' and method 'onBack'");
        target.mImageBack = finder.castView(view, R.id.image_back, "field 'mImageBack'", ImageView.class);
        viewImageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextSave = null;
        target.mTextLong = null;
        target.mTextLat = null;
        target.mImageBack = null;

        // Removing the listeners stops taps from reaching an activity that has been unbound.
        viewTextSave.setOnClickListener(null);
        viewTextSave = null;
        viewImageBack.setOnClickListener(null);
        viewImageBack = null;

        this.target = null;
    }
}
