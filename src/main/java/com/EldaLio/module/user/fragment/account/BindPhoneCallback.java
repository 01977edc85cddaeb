package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;

import com.EldaLio.storage.DialogUtil;

/**
 * Confirm handler for the post-unbind prompt. It opens BindPhoneFragment with the back button
 * shown, as AccountInfoFragment does.
 */
class BindPhoneCallback implements DialogUtil.DialogCallback {
	final UnbindPhoneFragment fragment;

	BindPhoneCallback(UnbindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
		Bundle data = new Bundle();
		data.putBoolean("shouldShowBack", true);
		bindPhoneFragment.setArguments(data);
		fragment.replaceFragmentToAccountActivity(bindPhoneFragment, true);
	}

	@Override
	public void onCancel() {
	}
}
