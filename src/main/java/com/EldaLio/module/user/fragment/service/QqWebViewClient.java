package com.EldaLio.module.user.fragment.service;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EldaLio.storage.Logger;

/**
 * Routes every link navigation back into the fragment's WebView and logs each URL.
 */
class QqWebViewClient extends WebViewClient {
    final QqWebServiceFragment fragment;

    QqWebViewClient(QqWebServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("联系客服  url  --->   " + url);
        // The URL is logged, then loaded into the same view, which is told it was handled.
        view.loadUrl(url);
        return true;
    }
}
