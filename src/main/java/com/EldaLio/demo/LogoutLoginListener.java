/*
 * Handles the login started again after a logout in the same way as the button login. Success
 * stores the new user code on the activity, and failure shows a short toast.
 */
package com.EldaLio.demo;

import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;

class LogoutLoginListener implements LoginListener {
     final LogoutListener logoutListener;

    LogoutLoginListener(LogoutListener listener) {
         logoutListener = listener;
    }
     
    @Override
    public void loginSuccess(Object data) { // 登录成功
         // With null data, the user code from the earlier session stays on the activity.
         if(data != null) {
             LoginMessageInfo loginMessage = (LoginMessageInfo)data;
             String userName = loginMessage.getUserName(); // 用户账号
             logoutListener.activity.userCode = loginMessage.getUserCode();
             Log.i("ll", "登录结果" + userName + "|uid:" + logoutListener.activity.userCode);
         } 
    }

    @Override
    public void fail(String msg) { // 登录失败
         Toast.makeText(logoutListener.activity, "登录失败", Toast.LENGTH_SHORT).show();
    }

}
