/*
 * First step of phone login: the user types or picks a phone number and asks the presenter for a
 * code. Once the presenter reports the code as sent, the fragment replaces itself with
 * PhoneCodeFragment carrying that number. The tip text links to the service agreement and privacy
 * statement, and a separate entry switches to account-and-password login. A number passed under
 * KEY_MOBILE_NUM, as PhoneLoginRedirect does, prefills the field each time the fragment starts.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EldaLio.module.BackHandler;
import com.EldaLio.module.login.contract.phone.PhoneLoginPresenter;
import com.EldaLio.module.login.contract.phone.PhoneLoginView;
import com.EldaLio.module.login.presenter.PhoneLoginPresenterImpl;
import com.EldaLio.storage.LinkSpanHelper;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.wight.PhonePopupEditText;

/**
 * desc: 手机登录界面
 **/
public class PhoneLoginFragment extends BackHandler implements View.OnClickListener, PhoneLoginView,
         PhonePopupEditText.OnPhoneRecordClickListener {

    public static final String KEY_MOBILE_NUM = "use_mobile_num";
    private TextView fetchCodeButton, tipView;
    private PhonePopupEditText phoneEdit;
    private String phoneNum;
    private PhoneLoginPresenter presenter;
    private LinearLayout usePwdView;
    private FrameLayout backButton;
    private View userImgView;
    private View rootView;

    public PhoneLoginFragment() {
        // The presenter object is not kept here; the presenter field is filled only by
        // setPresenter, which onClick and onResume depend on.
        new PhoneLoginPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResId(getActivity(),
                 "l_frg_login_phone_k", "layout"), container, false);

        backButton = (FrameLayout) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_phone_login_back"));
        userImgView = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_phone_login_type_userImg"));
        fetchCodeButton = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_phone_login_fetch_code"));
        usePwdView = (LinearLayout) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_phone_login_use_pwd"));
        phoneEdit = (PhonePopupEditText) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_phone_login_phone_num"));

        phoneEdit.setHint("请输入手机号");
        // The popup of saved phone records is anchored to the user image view, and picks are
        // reported to this fragment as its OnPhoneRecordClickListener.
        phoneEdit.setAnchorView(userImgView);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setOnPhoneRecordClickListener(this);

        backButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        usePwdView.setOnClickListener(this);

        tipView = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_phone_login_tip"));

        // Two phrases in the tip become links, each with its own listener object holding this
        // fragment.
        LinkSpanHelper.getInstance().setDualLinkSpan(tipView, "服务协议",
                new ServiceAgreementListener(this),
                "隐私声明",
                new PrivacyPolicyListener(this));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResId(getActivity(),
                 "k_phone_login_back", "id")) {
            // Back closes the whole activity rather than popping this fragment.
            if (getActivity() != null) {
                getActivity().finish();
            }

        } else if (id == ResourceUtils.getResId(getActivity(),
                 "k_frg_phone_login_fetch_code", "id")) {
            // The number is kept in phoneNum so onCodeSent passes the same value on; an empty
            // field only shows a toast and sends no request.
            phoneNum = phoneEdit.getText();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastHelper.showOnUiThread(getActivity(), "请输入手机号");

            } else {
                presenter.requestCode(getActivity(), phoneNum);
            }

        } else if (id == ResourceUtils.getViewId(getActivity(),
                "k_frg_phone_login_use_pwd")) {
            replaceFragmentToActivity(new AccountPwdLoginFragment(), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs in onStart, the argument number is written back each time the fragment
        // starts, replacing any text typed before.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String mobileNum = bundle.getString(KEY_MOBILE_NUM);
            if (!TextUtils.isEmpty(mobileNum)) {
                phoneEdit.setText(mobileNum);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        phoneEdit.refreshHistory();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void fillPhone(String phoneNum, String etPwd) {
        phoneEdit.setText(phoneNum);
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCodeSent(String msg) {
        // PhoneCodeFragment reads KPhoneNum as a required argument and starts its own countdown
        // for it.
        ToastHelper.showOnUiThread(getActivity(), msg);
         PhoneCodeFragment phoneCodeFragment = new PhoneCodeFragment();
         Bundle bundle = new Bundle();
         bundle.putString("KPhoneNum", phoneNum);
         phoneCodeFragment.setArguments(bundle);
         replaceFragmentToActivity(phoneCodeFragment, true);
    }
}
