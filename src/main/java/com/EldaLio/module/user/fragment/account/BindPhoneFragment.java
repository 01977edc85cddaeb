/*
 * Collects a phone number, SMS code and new password and hands them to the bind-phone presenter,
 * which reports back through the BindPhoneView callbacks. Requesting a code validates the number,
 * clears the code field and focuses it with the keyboard; a successful send starts a 60-second
 * countdown on the send button. On a successful bind the phone becomes the stored login account in
 * place of the previous user name, and the screen goes back or finishes the activity depending on
 * the shouldShowBack argument. An SMS content observer is registered in onCreate and released in
 * onDestroy along with the timer and presenter.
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
import com.EldaLio.storage.AppInfoUtils;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.contract.bind.BindPhonePresenter;
import com.EldaLio.module.user.contract.bind.BindPhoneView;
import com.EldaLio.module.user.presenter.BindPhoneController;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BindPhoneView
{
    private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
    private SmsCountDownTimer countDownTimer;
    private BaseMessageContentObserver smsObserver;
    private Button sendCodeButton, bindButton;
    private BindPhonePresenter presenter;
    /**
     * Copied from the shouldShowBack argument; it controls both the title-bar back button and what
     * happens after a successful bind.
     */
    private boolean showBack;
    /**
     * Kept from submitBind so onBindSuccess saves the same phone and password the presenter was
     * given.
     */
    private String phone, password;

    public BindPhoneFragment()
    {
        // The controller receives this view; presenter itself is assigned only through
        // setPresenter, and onResume and onDestroy dereference it, so it must be set before the
        // fragment resumes.
        new BindPhoneController(this);
    }

    @Override
    public void setCode(String code) {
        codeEdit.setText(code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Watches the SMS content provider and its descendants (notifyForDescendants is true) with
        // a handler built around this fragment; setCode is the view hook that fills the code
        // field.
        smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(ResourceUtils.getId(getActivity(), "l_frg_bindphone", "layout"), container, false);

        sendCodeButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "verifyBtn", "id"));
        bindButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "bindPhoneBtn", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "phoneET", "id"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "verifyET", "id"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "passwordET", "id"));
        confirmPasswordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "againPasswordET", "id"));
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitleText("绑定手机");
        // Arguments are required here: a fragment created without setArguments would fail on this
        // call. A bundle lacking the key yields false, which hides the back button.
        showBack = getArguments().getBoolean("shouldShowBack");
        if (showBack) {
            ((BaseAccountActivity) getActivity()).setBackVisible(true);
        } else {
            ((BaseAccountActivity) getActivity()).setBackVisible(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending countdown ticks on sendCodeButton once the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Paired with the registration in onCreate so the resolver no longer holds this observer.
        if (smsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
        presenter.stop();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Resource ids are resolved by name at runtime, so the comparisons use the same getId
        // lookups as onCreateView.
        if (id == ResourceUtils.getId(getActivity(), "verifyBtn", "id"))
        {
            requestVerifyCode();

        } else if (id == ResourceUtils.getId(getActivity(), "bindPhoneBtn", "id"))
        {
            submitBind();
        }
    }


    private void requestVerifyCode() {
        // This local value shadows the phone field; only submitBind updates the field.
        String phone = phoneEdit.getText().toString().trim();

        if (!AppInfoUtils.isValidPhone(phone))
            ToastHelper.showOnUiThread(getActivity(), "手机号码格式有误");
        else
        {
            // The field is emptied before the new request so the user or setCode starts from a
            // blank code.
            codeEdit.setText("");
            presenter.requestCode(getActivity(), phone);

            codeEdit.setFocusable(true);
            codeEdit.setFocusableInTouchMode(true);
            codeEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard on the code field straight away.
            imm.showSoftInput(codeEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    private void submitBind() {
        phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String againPassword = confirmPasswordEdit.getText().toString().trim();

        // Checks run in order and only the first failure is reported: empty fields, phone format,
        // a password shorter than 6 characters, then a mismatch. For example "12345" fails on
        // length before the confirmation is compared. The empty branches pass their message to
        // stringIsEmpty and do nothing else.
        if (stringIsEmpty(phone, "手机号码不能为空")) {
        } else if (stringIsEmpty(code, "验证码不能为空")) {
        } else if (stringIsEmpty(password, "密码不能为空")) {
        } else if (stringIsEmpty(againPassword, "再次输入密码不能为空")) {
        } else if (!AppInfoUtils.isValidPhone(phone)) {
            ToastHelper.showOnUiThread(getActivity(), "手机号码格式有误");
        } else if (password.length() < 6) {
            ToastHelper.showOnUiThread(getActivity(), "密码需6~20位长度");
        } else if (!password.equals(againPassword)) {
            ToastHelper.showOnUiThread(getActivity(), "两次密码不一致");
        } else {
            presenter.bindPhone(getActivity(), phone, password, code);
        }
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindSuccess(String message) {
        ToastHelper.showOnUiThread(getActivity(), message);
        // These AppConfig values are static state; ChangePasswordFragment reads phoneBound to
        // decide whether to show its phone option.
        AppConfig.boundPhone = phone;
        AppConfig.phoneBound = true;
        String pwd = UserManager.getInstance().readUser().getPwd();
        // The entry under the old user name is removed and the phone is then upserted, moving the
        // saved login to the new name, while saveUser keeps the existing uid.
        LoginStore.removeUser(UserManager.getInstance().readUser().getUserName());

        LoginUser user;
        // submitBind rejects an empty password, so this branch is the usual one; the other saves a
        // blank password instead.
        if (!TextUtils.isEmpty(password)) {
            UserManager.getInstance().saveUser(phone, password, UserManager.getInstance().readUser().getUid());
            user = new LoginUser(phone, password, LoginUser.LoginType.ACCOUNT_PWD);
        } else {
            UserManager.getInstance().saveUser(phone, "", UserManager.getInstance().readUser().getUid());
            user = new LoginUser(phone, "", LoginUser.LoginType.ACCOUNT_PWD);
        }
        LoginStore.upsertUser(getActivity(), user);

        // With a back button the fragment returns to the previous screen; opened directly the
        // activity is finished, with a null check because the fragment may already be detached.
        if (showBack) {
            goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onVerifyCodeSent(String message) {
        ToastHelper.showOnUiThread(getActivity(), message);
        // 60000 ms total with 1000 ms ticks gives 60 one-second steps on the send button.
        countDownTimer = new SmsCountDownTimer(sendCodeButton, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showError(String message) {
        ToastHelper.showOnUiThread(getActivity(), message);
    }
}
