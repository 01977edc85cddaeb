/*
 * Forwards back-button clicks to the activity's registered fragment and then clears it, so later
 * clicks do nothing until another fragment registers through setFragment.
 */
package com.EldaLio.module.user.fragment.account;

import android.view.View;

//账号界面返回按钮
class BackButtonListener implements View.OnClickListener {
    final BaseAccountActivity activity;

    BackButtonListener(BaseAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentFragment != null) {
            activity.currentFragment.handleBack();
            activity.currentFragment = null;
        }
    }
}
