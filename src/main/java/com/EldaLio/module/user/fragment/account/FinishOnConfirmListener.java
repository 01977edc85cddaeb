/*
 * Dialog callback that finishes the account activity when the user confirms, used by
 * confirmCancelPay to close the screen after a cancelled payment.
 */
package com.EldaLio.module.user.fragment.account;

import com.EldaLio.storage.DialogUtil;

class FinishOnConfirmListener implements DialogUtil.DialogListener {
    final BaseAccountActivity activity;

    FinishOnConfirmListener(BaseAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
