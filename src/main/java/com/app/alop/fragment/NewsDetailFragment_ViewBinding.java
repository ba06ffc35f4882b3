/*
 * Fills the five view fields of NewsDetailFragment from source and clears them again on unbind. No
 * click handlers are set here, so unbind only nulls the fields and the target. Each lookup is
 * required, so a missing id or a view of the wrong type makes the constructor fail.
 */
package com.app.alop.fragment;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.app.alop.R;

public class NewsDetailFragment_ViewBinding<T extends NewsDetailFragment> implements Unbinder {
  protected T target;

  public NewsDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mImageNews = finder.findRequiredViewAsType(source, R.id.image_news, "field 'mImageNews'", ImageView.class);
    target.mTextDescription = finder.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    target.mTextTime = finder.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mWebView = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageNews = null;
    target.mTextDescription = null;
    target.mTextTime = null;
    target.mTextTitle = null;
    target.mWebView = null;

    this.target = null;
  }
}
