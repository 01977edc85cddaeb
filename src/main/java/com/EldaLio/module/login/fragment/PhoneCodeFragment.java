/*
 * Second step of phone login: it takes the number passed in the arguments, lets the user request
 * and enter an SMS code, and sends both to the presenter. A content observer on the SMS store is
 * registered in onCreate and removed in onDestroy. A 60-second FetchCodeTimer locks the fetch
 * button between requests. On success the number and code are saved as a phone-code login, a
 * welcome toast is shown, the activity is closed and the response is passed to the SDK.
 */
package com.EldaLio.module.login.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.phonecode.PhoneCodePresenter;
import com.EldaLio.module.login.contract.phonecode.PhoneCodeView;
import com.EldaLio.module.login.presenter.PhoneCodePresenterImpl;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.wight.ClearEditText;

/**
 * desc: 手机登录
 **/
public class PhoneCodeFragment extends BaseFragment implements View.OnClickListener, PhoneCodeView {

    private TextView fetchCodeButton;
    private TextView phoneNumText;
    private String phoneNum;
    private ClearEditText codeInput;
    private TextView loginButton;
    private String code;
    private PhoneCodePresenter presenter;
    private BaseMessageContentObserver smsObserver;
    /**
     * Null while no countdown runs; FetchCodeTimer.onFinish and onDestroy clear it.
     */
    private FetchCodeTimer countDownTimer;

    private View rootView;

    public PhoneCodeFragment(){
        new PhoneCodePresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册 ContentObserver
        smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResId(getActivity(),
                 "l_frg_login_phone_code_k", "layout"), container, false);

        phoneNumText = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_login_phone_code_phone_num"));
        loginButton = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_login_phone_code_login"));
        fetchCodeButton = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_login_phone_code_fetch_code"));
        codeInput = rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "k_frg_login_phone_code_input"));

        loginButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        fetchCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Arguments are required here, and PhoneLoginFragment.onCodeSent supplies KPhoneNum.
        // Because this screen opens after a code was sent, a non-empty number starts the countdown
        // at once.
        String phoneNum = getArguments().getString("KPhoneNum");
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumText.setText(phoneNum);
            // 60000 ms in total with a tick every 1000 ms gives about 60 updates of the button
            // label.
            countDownTimer = new FetchCodeTimer(fetchCodeButton, 60000, 1000);
            countDownTimer.start();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        codeInput.refresh();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == ResourceUtils.getResId(getActivity(),
                 "k_frg_login_phone_code_login", "id")) {
            // The phoneNum field is set only here, and onLoginSuccess saves the number read at
            // this click. The local phoneNum variables in onCreateView and the fetch branch do not
            // touch it.
            phoneNum = phoneNumText.getText().toString();
            code = codeInput.getText().toString();
            if (getActivity() != null) {
                presenter.login(getActivity(), phoneNum, code);
            }

        } else if (resId == ResourceUtils.getResId(getActivity(),
                "k_frg_login_phone_code_fetch_code", "id")) {
            String phoneNum = phoneNumText.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastHelper.showOnUiThread(getActivity(), "手机号码不能为空");
            }
            presenter.requestCode(getActivity(), phoneNum);
            codeInput.setFocusable(true);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onCodeSent(String msg) {
        // An empty message starts no countdown, leaving the fetch button as it was.
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showOnUiThread(getActivity(), msg);
            countDownTimer = new FetchCodeTimer(fetchCodeButton, 60000, 1000);
            countDownTimer.start();
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResult) {
        // The code is stored as the password of the PHONE_CODE login record.
        LoginStore.savePhoneUser(getActivity(), phoneNum, code);

        LoginUser loginUser = new LoginUser(phoneNum, code,
                 LoginType.PHONE_CODE);
        LoginStore.upsertUser(getActivity(), loginUser);

        // The toast is built on the SDK's stored activity rather than this fragment's, which is
        // finished on the next lines.
        ToastHelper toastHelper = new ToastHelper(GameSdk.getInstance().activity);
        toastHelper.show(loginResult.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);

        Logger.info("loginDao ===  " + loginResult.getUserName());
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, loginResult);
    }

    @Override
    public void onLoginFailed(String errMessage) {
        ToastHelper.showOnUiThread(getActivity(), errMessage);
    }

    @Override
    public void setPresenter(PhoneCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void fillCode(String code) {
        if (codeInput != null && !TextUtils.isEmpty(code)) {
            codeInput.setText(code);
        }
    }

    /**
     * Countdown that disables the fetch button and shows the remaining seconds, then re-enables it
     * and clears countDownTimer when time runs out.
     */
    private class FetchCodeTimer extends CountDownTimer {

        private TextView button;

        public FetchCodeTimer(TextView button, long time, long interval) {
            super(time, interval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds: 59999 ms shows 59 and 1500 ms shows 1.
            button.setText("发送中(" + millisUntilFinished / 1000 + ")");
            button.setClickable(false);
        }

        @Override
        public void onFinish() {
            button.setText("重新获取");
            button.setClickable(true);
            countDownTimer = null;
        }
    }

}
