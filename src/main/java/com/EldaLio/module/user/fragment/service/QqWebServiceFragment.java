/*
 * Shows QQ customer service inside a WebView: onCreateView enables JavaScript and configures
 * wide-viewport, zoomable, single-column rendering with a transparent background. Each onStart
 * loads AppConfig.qqServiceUrl, or shows a toast when it is empty. QqWebViewClient keeps link
 * navigation inside the same WebView by logging and loading each requested URL itself. The title
 * is set and the back button hidden on the account activity.
 */
package com.EldaLio.module.user.fragment.service;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.module.BackHandler;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;

public class QqWebServiceFragment extends BackHandler {

    private WebView webView;
    private WebSettings webSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_qq_web_service"), container, false);

        webView = (WebView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_qq_web_service_webView"));
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        initWebView();

        ((BaseAccountActivity) getActivity()).setTitleText("QQ客服");
        ((BaseAccountActivity) getActivity()).setBackVisible(false);
        return view;
    }

    private void initWebView() {
        // Because the client's shouldOverrideUrlLoading returns true after loading the URL itself,
        // links open in this view instead of another app.
        webView.setWebViewClient(new QqWebViewClient(this));
        //滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 把加载的页面放大来显示
        webSettings.setUseWideViewPort(true);
        // 增加对屏幕缩放的支持
        webSettings.setSupportZoom(true);
        // 设置WebView的显示模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置初始缩放比例
        webSettings.setLoadWithOverviewMode(true);
        // setInitialScale(100) requests a 100 percent starting zoom.
        webView.setInitialScale(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        //滚动条
        webView.setVerticalScrollbarOverlay(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        String url = AppConfig.qqServiceUrl;
        Logger.debug("QQ客服加载网址  -----> " + url);

        // Loading happens in onStart, so each return to this screen loads the configured URL
        // again.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "暂无QQ客服", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
