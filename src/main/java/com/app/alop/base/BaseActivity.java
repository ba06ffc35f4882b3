/*
 * Gives activities a fixed start-up order: onCreate sets the layout from getIdLayout, then runs
 * initViews, then setActionViews, so the last can use the views found before it.
 */
package com.app.alop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getIdLayout());
    initViews();
    setActionViews();
  }

  protected abstract int getIdLayout();

  protected abstract void initViews();

  protected abstract void setActionViews();
}
