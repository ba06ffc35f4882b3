/*
 * Base for fragments. onCreateView inflates getIdlayout without attaching it and passes the root
 * to setActionViews before returning it. It also swaps fragments into a container and holds at
 * most one progress dialog, shown only while the fragment is attached.
 */
package com.app.alop.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

  private ProgressDialog mProgressDialog;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = inflater.inflate(getIdlayout(), container, false);
    setActionViews(root);
    return root;
  }

  protected abstract int getIdlayout();

  protected abstract void setActionViews(View root);

  public void replaceFragment(Fragment fragment, int layoutId, boolean isAddToBackstack, boolean isAddAnimation) {

    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction().replace(layoutId, fragment);
    if (isAddToBackstack)
      fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  public void showProgressDialog() {
    if (isActive()) {
      // Closes any dialog already showing, so repeated calls leave only one on screen.
      hideProgessDialog();
      mProgressDialog = new ProgressDialog(getActivity());
      mProgressDialog.setMessage("Processing...");
      mProgressDialog.show();
    }
  }

  public void hideProgessDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.cancel();
      mProgressDialog = null;
    }
  }

  protected boolean isActive() {
    return (getActivity() != null && isAdded());
  }

}
