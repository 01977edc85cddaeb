package com.EldaLio.demo;

import android.util.Log;

import com.EldaLio.common.ExitListener;

/**
 * Exit button result. The SDK finishes the activity and ends the process itself after ExitSuccess.
 */
class ExitButtonListener implements ExitListener {

	final ButtonClickListener buttonClickListener;

	ExitButtonListener(ButtonClickListener listener) {
		this.buttonClickListener = listener;
	}

	@Override
	public void ExitSuccess(String msg) {
		// 游戏在这里保存数据
		Log.i("ll", "退出游戏：" + msg);
	}

	@Override
	public void fail(String msg) {
		Log.i("ll", "取消退出：" + msg);
	}

}
