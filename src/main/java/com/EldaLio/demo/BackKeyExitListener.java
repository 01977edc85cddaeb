package com.EldaLio.demo;

import android.util.Log;

import com.EldaLio.common.ExitListener;

/**
 * Back key result. Same as the exit button: the SDK ends the process after ExitSuccess.
 */
class BackKeyExitListener implements ExitListener {

	final MainActivity activity;

	BackKeyExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ExitSuccess(String msg) {
		// 游戏在这里保存数据
		Log.i("ll", "返回键退出游戏：" + msg);
	}

	@Override
	public void fail(String msg) {
		Log.i("ll", "返回键取消退出：" + msg);
	}

}
