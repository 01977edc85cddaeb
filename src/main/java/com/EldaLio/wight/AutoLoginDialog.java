/*
 * Shows an "account logging in" dialog and gives the user two seconds to back out. After the delay
 * the listener's onTimeout runs. The back key or the switch-account button calls onSwitchAccount
 * instead. The handler built in onCreate is the timer that these paths share: onBackPressed and
 * onStop clear its queued message and set it to null. Every exit path sets the dismissed flag.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.storage.ResourceUtils;

/**
 * 自动登陆dialog
 */

public class AutoLoginDialog extends Dialog implements  View.OnClickListener {

    /**
     * The pending timeout timer; it is null once cancelled.
     */
    private Handler handler;
    boolean dismissed;
    private Context context;
    //显示的登录账号
    private String account;
    private TextView accountText;
    //切换账号按钮
    private TextView switchAccountText;
    AutoLoginListener listener;

    /**
     * Without an account, the account text keeps whatever the layout sets.
     */
    public AutoLoginDialog(@NonNull Context context, int themeResId, AutoLoginListener listener) {
        super(context,themeResId);
        this.context = context;
        this.listener = listener;
    }

    public AutoLoginDialog(@NonNull Context context, int themeResId, String account, AutoLoginListener listener) {
        super(context,themeResId);
        this.context = context;
        this.account = account;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int identifierLayout = ResourceUtils.getIdentifier(context, "l_dialog_auto_login_k", "layout");
        View rootView = LayoutInflater.from(context).inflate(identifierLayout, null);
        setContentView(rootView);

        accountText = rootView.findViewById(ResourceUtils.getId(context, "k_dialog_auto_login_account"));
        switchAccountText = rootView.findViewById(ResourceUtils.getId(context, "k_dialog_auto_login_switch_account"));
        switchAccountText.setOnClickListener(this);
        // Null or empty accounts leave the layout text unchanged.
        if(!TextUtils.isEmpty(account)){
            accountText.setText("账号 " + account + " 登录中...");
        }
        startAutoDismiss();
    }

    @Override
    public void onBackPressed() {
        // The super call cancels a cancelable dialog, which can run onStop first and null the
        // handler, so the check below is needed.
        super.onBackPressed();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Backing out counts as a switch, not as a timeout.
        listener.onSwitchAccount();
        dismissed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dismissed = true;
    }

    /**
     * 2秒后回调超时
     */
    private void startAutoDismiss() {
        // Created on the thread running onCreate, so the callback runs on that thread's looper.
        // Returning false lets Handler's own empty handleMessage run too.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                listener.onTimeout();
                dismissed = true;
                return false;
            }
        });
        // Message 0 fires once after 2000 ms. removeCallbacksAndMessages(null) elsewhere drops it.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the resolved id, because only switchAccountText registers this
        // listener.
        if (id == ResourceUtils.getIdentifier(context,"k_dialog_auto_login_switch_account","id")){
            listener.onSwitchAccount();
            dismissed = true;
        }
    }
    public interface AutoLoginListener{
        //切换账号
        void onSwitchAccount();
        //超时
        void onTimeout();
    }
}
