/*
 * Confirmation-dialog callback for deleting a saved account: on confirm it asks the popup to
 * remove the account by its username, and cancel does nothing.
 */
package com.EldaLio.wight;

import com.EldaLio.storage.DialogUtil;

/**
 * 确认弹框的回调
 */

class AccountCallback implements DialogUtil.DialogCallback {
    final SwitchAccountPopupEditText popup;
    final String username;
    final String password;

    AccountCallback(SwitchAccountPopupEditText popup, String username, String password) {
        this.popup = popup;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onConfirm() {
        this.popup.removeSwitchUser(this.username, this.password);
    }

    @Override
    public void onCancel() {
    }
}
