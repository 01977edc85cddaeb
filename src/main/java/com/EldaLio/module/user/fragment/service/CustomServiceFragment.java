/*
 * Shows the customer-service contacts held in AppConfig: the phone, QQ and QQ group rows are
 * hidden when their value is empty and filled in otherwise, each time the fragment starts. Tapping
 * a row opens a confirmation dialog whose listener performs the action: a call, a QQ chat link or
 * a QQ group card. The phone and group listeners read their value from this fragment's text views,
 * which is why those two fields are package-visible, while the chat listener reads its URL from
 * AppConfig.
 */
package com.EldaLio.module.user.fragment.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.module.BackHandler;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;

public class CustomServiceFragment extends BackHandler implements View.OnClickListener {

    private RelativeLayout qqLayout,qqGroupLayout,phoneLayout;
    private TextView qqText;
    TextView qqGroupText,phoneText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(),"l_frg_custom_service"), container, false);

        qqLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_qq_layout"));
        qqLayout.setOnClickListener(this);

        qqGroupLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_qqGroup_layout"));
        qqGroupLayout.setOnClickListener(this);

        phoneLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_phone_layout"));
        phoneLayout.setOnClickListener(this);

        qqText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_qq"));

        qqGroupText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_qqGroup"));

        phoneText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_custom_service_phone"));

        ((BaseAccountActivity) getActivity()).setTitleText("客服");
        ((BaseAccountActivity) getActivity()).setBackVisible(false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every onStart, values changed in AppConfig while the fragment was
        // stopped appear when it returns.
        if (TextUtils.isEmpty(AppConfig.customServicePhone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            // The displayed text is what PhoneCallListener dials, so the row and the call use the
            // same number.
            phoneText.setText(AppConfig.customServicePhone);
        }

        if (TextUtils.isEmpty(AppConfig.customServiceQq)) {
            qqLayout.setVisibility(View.GONE);
        } else {
            qqLayout.setVisibility(View.VISIBLE);
            qqText.setText(AppConfig.customServiceQq);
        }

        if (TextUtils.isEmpty(AppConfig.customServiceQqGroup)) {
            qqGroupLayout.setVisibility(View.GONE);
        } else {
            qqGroupLayout.setVisibility(View.VISIBLE);
            qqGroupText.setText(AppConfig.customServiceQqGroup);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click and compared with the clicked view; a tap on any
        // other view does nothing.
        if (id == ResourceUtils.getId(getActivity(), "l_frg_custom_service_qq_layout", "id")) {
            DialogUtil.showConfirm(getActivity(), "联系QQ客服", new QqChatListener(this));
        } else if (id == ResourceUtils.getId(getActivity(), "l_frg_custom_service_phone_layout", "id")) {
            DialogUtil.showConfirm(getActivity(), "拨打客服电话", new PhoneCallListener(this));
        } else if (id == ResourceUtils.getId(getActivity(), "l_frg_custom_service_qqGroup_layout", "id")) {
            DialogUtil.showConfirm(getActivity(), "加入QQ群", new QqGroupListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
