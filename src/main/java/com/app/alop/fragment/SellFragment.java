/*
 * Inflates layout_fragment_sell and nothing more; setActionViews binds no views and sets no
 * handlers.
 */
package com.app.alop.fragment;

import android.view.View;

import com.app.alop.R;
import com.app.alop.base.BaseFragment;

public class SellFragment extends BaseFragment {
    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_sell;
    }

    @Override
    protected void setActionViews(View view) {

    }
}
