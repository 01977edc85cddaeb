package com.EldaLio.module.user.fragment.account;

import com.EldaLio.storage.DialogUtil;

/**
 * Confirm handler for the post-unbind prompt. It opens BindPhoneFragment without the
 * shouldShowBack argument that AccountInfoFragment passes.
 */
class BindPhoneCallback implements DialogUtil.DialogCallback {
	final UnbindPhoneFragment fragment;

	BindPhoneCallback(UnbindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
		fragment.replaceFragmentToAccountActivity(bindPhoneFragment, true);
	}

	@Override
	public void onCancel() {
	}
}
