/*
 * Link-click handler for the agreement link on the phone login screen. It starts
 * BaseAccountActivity with showingType 6 and protocol_Type 1; ProtocolFragment shows the agreement
 * for any value other than 2.
 */
package com.EldaLio.module.login.fragment;

import android.content.Intent;
import android.view.View;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.storage.LinkSpanHelper;

// 点击"服务协议"：打开协议页面
class ServiceAgreementListener implements LinkSpanHelper.OnLinkClickListener {
    final PhoneLoginFragment phoneLoginFragment;

    ServiceAgreementListener(PhoneLoginFragment caller) {
        phoneLoginFragment = caller;
    }

    @Override
    public void onLinkClick(View v) {
        Intent intent = new Intent(phoneLoginFragment.getActivity(), BaseAccountActivity.class);
        intent.putExtra("showingType", 6);
        intent.putExtra("protocol_Type", 1);
        phoneLoginFragment.getActivity().startActivity(intent);
    }
}
