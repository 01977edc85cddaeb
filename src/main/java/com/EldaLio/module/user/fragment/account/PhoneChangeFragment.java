/*
 * Resets the password using an SMS code sent to AppConfig.boundPhone, the number shown at the top
 * of the page. The code button runs sendCode, which requests a "password" code and, on success,
 * starts a countdown on that button. The submit button runs submit, which checks the code and both
 * passwords and posts user/resetPassword. On success it reuses PasswordChangeFragment.savePassword
 * so the stored credentials match, then goes back; onDestroy cancels any running countdown.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackHandler;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码-手机验证方式：验证码发到已绑定的手机，再设新密码两次。
 */
public class PhoneChangeFragment extends BackHandler implements View.OnClickListener {

    private TextView phoneText;
    private EditText codeEdit, passwordEdit, againPasswordEdit;
    private Button codeButton, submitButton;
    /**
     * Holds the timer from the latest successful send and is cancelled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Kept in a field so the success callback saves the value that was submitted.
     */
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_phone_change"), container, false);
        phoneText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_phone"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_code"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_pwd"));
        againPasswordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_pwd_again"));
        codeButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_code_btn"));
        submitButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_phone_change_btn"));
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The phone comes from AppConfig, and the same value is sent with both the code request
        // and the reset.
        phoneText.setText(AppConfig.boundPhone);

        ((BaseAccountActivity) getActivity()).setTitleText("手机修改密码");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view chooses the action.
        if (v == codeButton) {
            sendCode();
        } else if (v == submitButton) {
            submit();
        }
    }

    private void sendCode() {
        // The false flag shows no loading dialog for the code request, so the button can be tapped
        // again before the reply arrives.
        ApiClient.getInstance().sendSmsCode(AppConfig.boundPhone, "password",
                new RequestCallback<>(false, getActivity(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastHelper.showOnUiThread(getActivity(), "验证码已发送");
                        // The countdown on codeButton runs from 60000 in steps of 1000 and starts
                        // only after the server accepted the send.
                        countDownTimer = new SmsCountDownTimer(codeButton, 60000, 1000);
                        countDownTimer.start();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastHelper.showOnUiThread(getActivity(), msg);
                    }
                }));
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String againPassword = againPasswordEdit.getText().toString().trim();

        // The code is only checked for being non-empty; whether it is correct is left to the
        // server.
        if (stringIsEmpty(code, "验证码不能为空")) {
        } else if (stringIsEmpty(password, "新密码不能为空")) {
        } else if (stringIsEmpty(againPassword, "再次输入密码不能为空")) {
        } else if (password.length() < 6 || password.length() > 20) {
            ToastHelper.showOnUiThread(getActivity(), "密码需6~20位长度");
        } else if (!password.equals(againPassword)) {
            ToastHelper.showOnUiThread(getActivity(), "两次密码不一致");
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("userCode", AppConfig.userCode);
                // Taken from AppConfig rather than the screen, so it matches the number the code
                // was sent to.
                body.put("phone", AppConfig.boundPhone);
                body.put("code", code);
                body.put("password", password);
            } catch (JSONException ignored) {
            }
            ApiClient.getInstance().sdkCall("user/resetPassword", body,
                    new RequestCallback<>(true, getActivity(), new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            ToastHelper.showOnUiThread(getActivity(), "密码修改成功");
                            // Shared with the old-password flow, so both flows update AppConfig,
                            // the stored user and the login list in the same way.
                            PasswordChangeFragment.savePassword(getActivity(), password);
                            goBack();
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastHelper.showOnUiThread(getActivity(), msg);
                        }
                    }));
        }
    }
}
