/*
 * Lets a returning player pick a stored account and log in again, or go to the full set of login
 * choices. The text field starts with the last account. findUser matches the typed name against
 * LoginStore, and the stored login type decides which LoginFirstPresenter call is made. Results
 * come back through the LoginFirstView callbacks, and every success path saves the account, greets
 * the player, posts the response to GameSdk and closes the activity.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.first.LoginFirstPresenter;
import com.EldaLio.module.login.contract.first.LoginFirstView;
import com.EldaLio.module.login.presenter.LoginFirstPresenterImpl;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.wight.SwitchAccountPopupEditText;

import java.util.List;

/**
 * desc: 切换账号：从登录过的账号中选择一个登录，或使用其他方式登录
 **/
public class SwitchAccountFragment extends BaseFragment implements View.OnClickListener, LoginFirstView,
        SwitchAccountPopupEditText.OnRecordClickListener {

    private SwitchAccountPopupEditText accountEdit;
    private LoginFirstPresenter presenter;
    /**
     * Holds the account chosen at the last login click. onLoginSuccess reads its name, password
     * and type, so it must be set before any request is sent.
     */
    private LoginUser loginUser;

    public SwitchAccountFragment() {
        // The presenter's constructor calls setPresenter on this fragment, so the presenter field
        // is filled here without an assignment.
        new LoginFirstPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_switch_account_k"), container, false);
        accountEdit = rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_switch_account_edit"));
        rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_switch_account_login")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_switch_account_other")).setOnClickListener(this);

        accountEdit.setAnchorView(rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_switch_user_img")));
        accountEdit.setOnRecordClickListener(this);
        accountEdit.updateDropDownVisibility();
        // 默认最近一次登录的账号
        LoginUser lastUser = accountEdit.getLastLoginUser();
        if (lastUser != null) {
            accountEdit.setText(lastUser.getName());
        }
        return rootView;
    }

    @Override
    public void onRecordClick(LoginUser selUser) {
        accountEdit.setText(selUser.getName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(getActivity(), "k_frg_switch_account_login")) {
            // The typed text must exactly equal a stored name. Free text that is not in the list
            // gives null and the prompt below.
            loginUser = findUser(accountEdit.getText());
            if (loginUser == null) {
                ToastHelper.showOnUiThread(getActivity(), "请选择要登录的账号");
                return;
            }
            if (loginUser.getType() == LoginType.PHONE_CODE) {
                // For phone-code accounts, the stored psw value is sent as the verification code.
                presenter.loginByPhone(getActivity(), loginUser.getName(), loginUser.getPsw());
            } else if (loginUser.getType() == LoginType.FAST_LOGIN) {
                presenter.fastLogin(getActivity());
            } else {
                presenter.loginByAccount(getActivity(), loginUser.getName(), loginUser.getPsw());
            }
        } else if (id == ResourceUtils.getId(getActivity(), "k_frg_switch_account_other")) {
            // 其他方式登录：显示登录选择界面，可返回
            AppConfig.switchingAccount = true;
            LoginFirstFragment fragment = new LoginFirstFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBack", true);
            fragment.setArguments(bundle);
            replaceFragmentToActivity(fragment, true);
        }
    }

    private LoginUser findUser(String name) {
        List<LoginUser> users = LoginStore.readUserList();
        // A null list or an empty name gives null. With duplicate names, the first stored match
        // wins.
        if (users != null && !TextUtils.isEmpty(name)) {
            for (LoginUser user : users) {
                if (name.equals(user.getName())) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start rebuilds the presenter's subscription set if stop had ended it, so requests sent
        // after this point are kept.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending login requests held by the presenter.
        presenter.stop();
    }

    @Override
    public void setPresenter(LoginFirstPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // For fast login, the server's user name replaces the stored one when it is present. For
        // example, a stored guest name with a response name of X is saved and greeted as X.
        String name = loginUser.getName();
        if (loginUser.getType() == LoginType.FAST_LOGIN && !TextUtils.isEmpty(response.getUserName())) {
            name = response.getUserName();
        }
        // Writes the account back with the same password and type, so the list keeps it for the
        // next switch.
        LoginStore.upsertUser(getActivity(), new LoginUser(name, loginUser.getPsw(), loginUser.getType()));
        new ToastHelper(getActivity()).show(name + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, response);
        // overridePendingTransition(0, 0) right after finish makes the activity close without an
        // animation.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onLoginFailed(String errMessage) {
        ToastHelper.showOnUiThread(getActivity(), errMessage);
    }

    @Override
    public void onPhoneBindRequired(LoginResponse response) {
        // Bind-required results are treated here as a normal successful login.
        onLoginSuccess(response);
    }

    @Override
    public void onAccountBindRequired(LoginResponse response) {
        onLoginSuccess(response);
    }
}
