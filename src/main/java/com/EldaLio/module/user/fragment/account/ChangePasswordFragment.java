/*
 * Shows the change-password menu: one row opens PasswordChangeFragment and the other, shown only
 * when AppConfig.phoneBound is set, opens PhoneChangeFragment, each replacing this screen in the
 * account activity's container. It also sets the activity title and shows the back button.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.EldaLio.config.AppConfig;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.module.BackHandler;

public class ChangePasswordFragment extends BackHandler implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(),"l_frg_base_change_pwd"), container, false);

        RelativeLayout passwordLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_base_change_pwd_password"));
        RelativeLayout phoneLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),"l_frg_base_change_pwd_phone"));
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        // The phone option appears only once a phone is bound. BindPhoneFragment sets
        // AppConfig.phoneBound after a successful bind.
        if (AppConfig.phoneBound)
            phoneLayout.setVisibility(View.VISIBLE);
        else
            phoneLayout.setVisibility(View.GONE);


        ((BaseAccountActivity) getActivity()).setTitleText("修改密码");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both rows share this handler, which compares the clicked view's id with ids resolved by
        // name. Row visibility is set only in onCreateView, so a bind finished while this view
        // exists shows the phone row only after the view is rebuilt.
        if (id == ResourceUtils.getId(getActivity(), "l_frg_base_change_pwd_password", "id")) {
            replaceFragmentToAccountActivity(new PasswordChangeFragment(), true);
        } else if (id == ResourceUtils.getId(getActivity(), "l_frg_base_change_pwd_phone", "id")) {
            replaceFragmentToAccountActivity(new PhoneChangeFragment(), true);
        }
    }
}
