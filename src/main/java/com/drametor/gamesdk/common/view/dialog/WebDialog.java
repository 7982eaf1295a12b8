/*
 * Dialog holding one WebView. show(title, url) sets the title, opens the dialog, then loads the
 * page.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drametor.gamesdk.common.base.BaseDialog;

/**
 * 网页弹窗：带标题，加载一个地址
 */
public class WebDialog extends BaseDialog {
    private WebView mWebView;

    public WebDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView exists only after the first show, because Dialog runs onCreate then; getUrl
        // therefore needs a prior show.
        mWebView = new WebView(getContext());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
    }

    public void show(String title, String url) {
        setTitle(title);
        // This must come before loadUrl, because the first show is what creates mWebView.
        show();
        mWebView.loadUrl(url);
    }

    public String getUrl() {
        return mWebView.getUrl();
    }
}
