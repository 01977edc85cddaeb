/*
 * Shows the service agreement or the privacy statement in a WebView. The title and URL are chosen
 * from the protocol_Type argument, and the title is set on the host only when the host is a
 * BaseAccountActivity.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.storage.ResourceUtils;

/**
 * desc: 服务协议(protocol_Type 1) / 隐私声明(protocol_Type 2)，显示初始化返回的页面地址
 **/
public class ProtocolFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_protocol"), container, false);
        WebView webView = rootView.findViewById(ResourceUtils.getId(getActivity(), "l_protocol_web"));
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        // Missing arguments or a missing key give 0. Only 2 selects the privacy page, so 0, 1 or
        // any other value shows the agreement.
        int type = getArguments() == null ? 0 : getArguments().getInt("protocol_Type");
        String title = type == 2 ? "隐私声明" : "服务协议";
        String url = type == 2 ? AppConfig.privacyUrl : AppConfig.agreementUrl;
        if (getActivity() instanceof BaseAccountActivity) {
            ((BaseAccountActivity) getActivity()).setTitleText(title);
        }
        // When the configured URL is null or empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return rootView;
    }
}
