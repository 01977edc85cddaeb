/*
 * Confirm handler for the bind-account prompt that UnbindPhoneFragment shows after an unbind;
 * confirming opens BindAccountFragment through that fragment, and cancelling does nothing.
 */
package com.EldaLio.module.user.fragment.account;

import com.EldaLio.storage.DialogUtil;

class BindAccountCallback implements DialogUtil.DialogCallback {
	final UnbindPhoneFragment fragment;

	BindAccountCallback(UnbindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		BindAccountFragment bindAccountFragment = new BindAccountFragment();
		fragment.replaceFragmentToAccountActivity(bindAccountFragment, true);
	}

	@Override
	public void onCancel() {
	}
}
