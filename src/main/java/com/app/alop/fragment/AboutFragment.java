/*
 * Shows an HTML page from the app's assets in a WebView. getIdlayout names the layout.
 * setActionViews binds mWebView, turns on JavaScript and loads the text of about.html with no base
 * URL and no history URL. getContentFromAssetFile reads the whole asset into one string before the
 * WebView receives it.
 */
package com.app.alop.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.base.BaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends BaseFragment {
    @BindView(R.id.webview)
    WebView mWebView;

    public AboutFragment() {
        // Required empty public constructor
    }

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_about;
    }

    @Override
    protected void setActionViews(View view) {
        // Binding must come first, because mWebView stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadDataWithBaseURL(null, getContentFromAssetFile(getActivity(), "about.html"), "text/html", "utf-8", null);
    }

    /**
     * Reads the named asset line by line using the default charset. readLine drops line breaks, so
     * the lines are joined with nothing between them: "<p>a" and "b</p>" become "<p>ab</p>". On an
     * IOException the stack trace is printed and null is returned.
     */
    private String getContentFromAssetFile(Context context, String filename) {
        String contents = null;

        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(filename);

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            is.close();

            contents = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }
}
