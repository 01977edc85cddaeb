/*
 * Unbinds the user's phone from the account after an SMS verification code is checked, with the
 * logic split between this view and an UnbindPhonePresenter. The constructor creates the
 * presenter, which registers itself through setPresenter. It is subscribed in onResume and
 * unsubscribed in onDestroy. Button clicks check the input and call the presenter, and the
 * presenter answers through startCountDown, showError or onUnbindSuccess. On success the fragment
 * clears the phone fields in AppConfig, saves the user again under the account name, removes the
 * phone login entry, goes back, and shows a prompt to bind an account or a phone.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.EldaLio.config.AppConfig;
import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.contract.unbindphone.UnbindPhonePresenter;
import com.EldaLio.module.user.contract.unbindphone.UnbindPhoneView;
import com.EldaLio.module.user.presenter.UnbindPhonePresenterImpl;
import com.EldaLio.storage.AppInfoUtils;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;

public class UnbindPhoneFragment extends BaseFragment implements View.OnClickListener, UnbindPhoneView {

    EditText phoneEdit;
    EditText verifyCodeEdit;
    Button unbindButton;
    Button verifyButton;
    SmsCountDownTimer countDownTimer;
    private BaseMessageContentObserver smsObserver;
    /**
     * Set only through setPresenter during construction; onResume, onDestroy and both click paths
     * use it without a null check.
     */
    private UnbindPhonePresenter unbindPhonePresenter;
    /**
     * Holds the number that unbindPhone sent, so that onUnbindSuccess can remove the matching
     * login entry.
     */
    private String phone;
    private String password;

    public UnbindPhoneFragment() {
        //Presenter 通过 setPresenter 注册自身
        new UnbindPhonePresenterImpl(this);
    }

    @Override
    public void showVerifyCode(String verifyCode) {
        verifyCodeEdit.setText(verifyCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Watches the SMS content URI and its descendants for the life of the fragment, passing
        // changes to a MessageHandler built with this fragment; onDestroy unregisters it.
        smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                smsObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getIdentifier(getActivity(), "l_frg_unbunding_user_phone", "layout"), container, false);
        unbindButton = (Button) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "unbindingPhoneBtn", "id"));
        verifyButton = (Button) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "verifyBtn", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "phoneET", "id"));
        verifyCodeEdit = (EditText) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "verifyET", "id"));
        // The field starts with the bound number but can be edited, and the number actually
        // submitted is the one read from the field at click time.
        phoneEdit.setText(AppConfig.boundPhone);
        unbindButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitleText("解绑手机");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        unbindPhonePresenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup step checks for null and then clears its reference, so the timer and
        // observer are released once even if they were never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (smsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }

        unbindPhonePresenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceUtils.getIdentifier(getActivity(), "unbindingPhoneBtn", "id")) {//解绑
            unbindPhone();
        } else if (i == ResourceUtils.getIdentifier(getActivity(), "verifyBtn", "id")) {//发送验证码
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {
        //判断手机号码格式
        String mobile = phoneEdit.getText().toString().trim();
        // Only a well-formed number sends a code; a bad one shows a toast and leaves focus and the
        // keyboard as they were.
        if (!AppInfoUtils.isMobileNumber(mobile)) {
            ToastHelper.showOnUiThread(getActivity(), "手机号码格式有误");
        } else {
            unbindPhonePresenter.sendVerifyCode(getActivity(), mobile);
            verifyCodeEdit.setFocusable(true);
            verifyCodeEdit.setFocusableInTouchMode(true);
            verifyCodeEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard on the code field right after the request, ready for
            // the code to be typed.
            imm.showSoftInput(verifyCodeEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    private void unbindPhone() {
        //解绑手机号码
        phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        // The || stops at the first empty field, so the code is checked only when the phone is
        // non-empty, and the presenter is never called with either value blank.
        if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(verifyCode, "验证码不能为空")) {
            return;
        }
        if (!AppInfoUtils.isMobileNumber(phone)) {
            ToastHelper.showOnUiThread(getActivity(), "手机号码格式有误");
        } else {
            unbindPhonePresenter.unbind(getActivity(), phone, verifyCode);
        }
    }

    @Override
    public void onUnbindSuccess(String success, String tip) {
        ToastHelper.showOnUiThread(getActivity(), success);
        AppConfig.phoneBound = false;
        AppConfig.boundPhone = "";
        // The account keeps the password of the user saved at login.
        password = UserManager.getInstance().readUser().getPwd();
        // loginAfterUnbind calls goBack, so the bind prompt below is shown after leaving this
        // screen, and its callbacks navigate through this fragment.
        loginAfterUnbind(phone);

        if (AppConfig.needBindAccount) {
            DialogUtil.showConfirmDialog(getActivity(), "为了您的账号安全，请尽快绑定您的账号", new BindAccountCallback(this),
                    "立即绑定", "取消");
        } else {
            DialogUtil.showConfirmDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机", new BindPhoneCallback(this),
                    "立即绑定", "取消");
        }
    }

    private void loginAfterUnbind(String phone) {
        LoginUser loginUser;
        // TextUtils.isEmpty treats null and "" alike, so a null stored password is saved and
        // logged as "" rather than null.
        if (!TextUtils.isEmpty(password)) {
            // The uid is read from the stored user before saveUser replaces it, so the new record
            // keeps the same uid under AppConfig.account.
            UserManager.getInstance().saveUser(AppConfig.account, password, UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(AppConfig.account, password, LoginUser.LoginType.ACCOUNT_PWD);
        } else {
            UserManager.getInstance().saveUser(AppConfig.account, "", UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(AppConfig.account, "", LoginUser.LoginType.ACCOUNT_PWD);
        }

        LoginStore.upsertUser(getActivity(), loginUser);
        // Removes the saved login keyed by the unbound number, so only the account-password entry
        // added just above remains for this user.
        if (!TextUtils.isEmpty(phone)) {
            LoginStore.removeUser(phone);
        }
        goBack();
    }

    @Override
    public void startCountDown(String tip) {
        ToastHelper.showOnUiThread(getActivity(), tip);
        // The timer is kept in countDownTimer so that onDestroy can cancel it; it is created only
        // after the presenter reports that the code was sent.
        countDownTimer = new SmsCountDownTimer(verifyButton, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showError(String error) {
        ToastHelper.showOnUiThread(getActivity(), error);
    }

    @Override
    public void setPresenter(UnbindPhonePresenter presenter) {
        unbindPhonePresenter = presenter;
    }
}
