/*
 * Handles the result of the login started by the login button. On success it copies the user code
 * onto the activity for later requests; on failure it shows a short toast and logs.
 */
package com.EldaLio.demo;

import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.storage.Logger;

class ButtonLoginListener implements LoginListener {
	
	final ButtonClickListener buttonClickListener;
	
	ButtonLoginListener(ButtonClickListener listener) {
		this.buttonClickListener = listener;
	}

	@Override
	public void loginSuccess(Object obj) {
		// A null result leaves the previous user code in place.
		if (obj != null) {
			LoginMessageInfo info = (LoginMessageInfo) obj;
			String userName = info.getUserName(); // 用户账号

			buttonClickListener.activity.userCode = info.getUserCode();

			Log.i("ll", "登录结果" + userName + "|uid:" + buttonClickListener.activity.userCode);
		}
	}

	@Override
	public void fail(String msg) {
		Toast.makeText(buttonClickListener.activity, "登录失败", Toast.LENGTH_SHORT)
				.show();		
		Logger.log("登录失败！！");


	}

}
