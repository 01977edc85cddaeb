/*
 * First login screen. On creation it looks up the most recent saved login, hides its own layout
 * and builds an auto-login dialog whose timeout replays that login through the presenter. With no
 * saved login it offers fast, phone and account login. The presenter answers through
 * onLoginSuccess, onLoginFailed and the two bind-required callbacks, which finish the login, fall
 * back to the phone or account pages, or redirect to another login fragment. loginType, userName,
 * password and loadingDialog are package-visible so the helper callback classes can read and
 * change them.
 */
package com.EldaLio.module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.module.BackHandler;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.contract.first.LoginFirstPresenter;
import com.EldaLio.module.login.contract.first.LoginFirstView;
import com.EldaLio.module.login.presenter.LoginFirstPresenterImpl;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.DeviceInfo;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.wight.AutoLoginDialog;

import java.util.Collections;
import java.util.List;

/**
 * desc: 登录
 **/
public class LoginFirstFragment extends BackHandler implements View.OnClickListener, LoginFirstView {

    private View rootView;
    private LinearLayout fastGameView, phoneLoginView;
    private TextView accountLoginView;

    /**
     * State shared with LoginDialogCallback, FastLoginBindCallback and DelayedDialogShower; set by
     * loadSavedUser or a fast-login click and read when the presenter answers.
     */
    LoginUser.LoginType loginType;
    String userName, password;
    LoginFirstPresenter loginPresenter;
    AutoLoginDialog loadingDialog;

    private boolean hideFastLogin;
    private FrameLayout backButton;
    /**
     * True for the legacy-user path and for a fast-login click, false for a login taken from the
     * saved list. It decides whether fast login asks to bind a phone and whether bind-required
     * responses complete directly or redirect.
     */
    private boolean fromStoredUser;

    public LoginFirstFragment() {
        // The presenter object is not kept here; loginPresenter is filled only by setPresenter,
        // which onResume, onClick and LoginDialogCallback depend on.
        new LoginFirstPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceInfo deviceInfo = new DeviceInfo();
        String uuid = deviceInfo.getUuid();
        // Without a device UUID the fast-login entry is hidden once the view is built.
        if (TextUtils.isEmpty(uuid)) {
            // 隐藏快速登录
            hideFastLogin = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResId(getActivity(),
                 "l_frg_login_first_k", "layout"), container, false);

        fastGameView = rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "k_frg_login_first_fast_game"));
        phoneLoginView = rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "k_frg_login_first_phone_login"));
        accountLoginView = rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "k_frg_login_first_account_login"));
        backButton = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_login_first_back"));

        fastGameView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        if (hideFastLogin) {
            fastGameView.setVisibility(View.GONE);
        }

        // The back button shows only when the arguments carry isShowBack as true; missing
        // arguments hide it.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isShowBack")) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

        } else {
            backButton.setVisibility(View.GONE);
        }

        // Must run after rootView is inflated, because it hides or shows that view.
        loadSavedUser();
        return rootView;
    }

    private void loadSavedUser() {
        List<LoginUser> loginUsers = LoginStore.readUserList();
        // A null or empty list falls back to the legacy single user; if that is also missing, the
        // choice layout stays visible and no dialog is built.
        if ((loginUsers != null) && (loginUsers.size() > 0)) {
            rootView.setVisibility(View.GONE);
            // Reversing in place makes index 0 the list's last entry: stored [a, b, c] becomes [c,
            // b, a] and c is used.
            Collections.reverse(loginUsers);
            LoginUser user = loginUsers.get(0);
            loginType = user.getType();
            userName = user.getName();
            password = user.getPsw();
            fromStoredUser = false;
            showLoginDialog();
        } else {
            // 容错 如果当前没有用户信息先去取老的 User
            User user = UserManager.getInstance().readUser();
            if (user != null) {
                fromStoredUser = true;
                rootView.setVisibility(View.GONE);
                userName = user.getUserName();
                password = user.getPwd();
                // The legacy record has no login type, so the saved isPhoneLogin flag picks phone
                // code or account and password, defaulting to the latter.
                boolean isPhone = LoginStore.loadBoolean(getActivity(), "isPhoneLogin", false);
                if (isPhone) {
                    loginType = LoginType.PHONE_CODE;
                } else {
                    loginType = LoginType.ACCOUNT_PWD;
                }
                LoginStore.migrateLegacyUsers();
                showLoginDialog();
            }
        }
    }

    /**
     * Builds the auto-login dialog with the current user name and a LoginDialogCallback. Normally
     * it is shown 200 ms later on the calling thread's looper through DelayedDialogShower. During
     * an account switch it is left unshown and the login choices appear instead.
     */
    private void showLoginDialog() {
        loadingDialog = new AutoLoginDialog(getActivity(), ResourceUtils.getResId(getActivity(),
                "OkGame_Dialog_theme", "style"), userName, new LoginDialogCallback(this));

        if (!AppConfig.switchingAccount) {
            new Handler(new DelayedDialogShower(this)).sendEmptyMessageDelayed(0, 200);
        } else {
            // 切换账号则显示登录选择界面
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtils.getResId(
                getActivity(), "k_frg_login_first_fast_game", "id")) {
            // Setting fromStoredUser here makes onLoginSuccess offer phone binding once this fast
            // login succeeds.
            fromStoredUser = true;
            loginPresenter.fastLogin(getActivity());
            loginType = LoginType.FAST_LOGIN;

        } else if (viewId == ResourceUtils.getResId(
                getActivity(), "k_frg_login_first_phone_login", "id")) {
            // Phone and account entries open AccountPhoneActivity on page 2 and page 3
            // respectively; this fragment's activity stays open.
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            getActivity().startActivity(intent);

        } else if (viewId == ResourceUtils.getResId(
                getActivity(), "k_frg_login_first_account_login", "id")) {
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            getActivity().startActivity(intent);

        } else if (viewId == ResourceUtils.getResId(getActivity(),
                "k_frg_login_first_back", "id")) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.stop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(LoginFirstPresenter presenter) {
        loginPresenter = presenter;
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // Only a fast login started from the button or the legacy path asks the user to bind a
        // phone. The dialog's cancel button binds, and its confirm button continues with
        // completeLogin.
        if ((loginType == LoginType.FAST_LOGIN) && fromStoredUser) {
            String message = "为了您的账号安全，请尽快绑定您的手机号码。";
            String cancelText = "绑定手机";
            String confirmText = "快速游戏";
            DialogUtil.showDialog(getActivity(), message,
                    new FastLoginBindCallback(this, response), cancelText, confirmText);
        } else {
            completeLogin(response);
        }
    }

    /**
     * Shared finish step, also called from FastLoginBindCallback.onConfirm. For fast login the
     * saved name is the response's user name, else its account; if both are empty the user is told
     * to retry and nothing is saved. Otherwise the login is stored, a welcome toast shown, the
     * response sent to the SDK and the activity closed.
     */
    final void completeLogin(LoginResponse response) {
        if (loginType == LoginType.FAST_LOGIN) {
            if (!TextUtils.isEmpty(response.getUserName())) {
                userName = response.getUserName();
            } else if (!TextUtils.isEmpty(response.getAccount())) {
                userName = response.getAccount();
            } else {
                ToastHelper.showOnUiThread(getActivity(), "登录失败，请重新登录");
                return;
            }
        }
        LoginUser loginUser = new LoginUser(userName, password, loginType);
        LoginStore.upsertUser(getActivity(), loginUser);

        ToastHelper toastHelper = new ToastHelper(getActivity());
        toastHelper.show(userName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        Logger.info("loginDao ===  " + response.getUserName());
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, response);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onLoginFailed(final String errMessage) {
        ToastHelper.showOnUiThread(getActivity(), errMessage);

        // The page opened matches the failed login type: 2 for phone code and 3 for everything
        // else, prefilled with the last user name. The choice layout is restored and the
        // auto-login dialog dismissed.
        if (loginType == LoginType.PHONE_CODE) {
            // 跳转到手机号码登录页面
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);

            rootView.setVisibility(View.VISIBLE);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        } else {
            // 跳转到帐号登录页面
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);

            rootView.setVisibility(View.VISIBLE);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onPhoneBindRequired(LoginResponse response) {
        // The layout is shown and the dialog hidden first. A login from the saved list then hides
        // the layout again and completes at once, while other logins are told to use phone login.
        rootView.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        // Set for phone binding only; onAccountBindRequired leaves this flag untouched.
        AppConfig.bindRequestShown = true;
        if (!fromStoredUser) {
            rootView.setVisibility(View.GONE);
            completeLogin(response);
        } else {
            DialogUtil.showConfirm(getActivity(),
                    "您已绑定手机，请使用手机登录",
                    new PhoneLoginRedirect(this, response), "确定");
        }
    }

    @Override
    public void onAccountBindRequired(LoginResponse response) {
        rootView.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.hide();
        }

        // Same split as onPhoneBindRequired, but the redirect goes to the account-and-password
        // screen.
        if (!fromStoredUser) {
            rootView.setVisibility(View.GONE);
            completeLogin(response);
        } else {
            DialogUtil.showConfirm(getActivity(),
                    "您已绑定账号，请使用账号登录",
                    new AccountLoginRedirect(this, response), "确定");
        }
    }
}
