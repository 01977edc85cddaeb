/*
 * Handles the title bar's close button: a visible payView fragment triggers the cancel-payment
 * confirmation, and any other state finishes the account activity at once.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Fragment;
import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final BaseAccountActivity activity;

    CloseButtonListener(BaseAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment payViewFragment = activity.getFragmentManager().findFragmentByTag("payView");
        if (payViewFragment != null && payViewFragment.isVisible()) {
            activity.confirmCancelPay();
        } else {
            activity.finish();
        }
    }
}
