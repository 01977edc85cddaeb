/*
 * Handler callback that shows the login fragment's auto-login dialog when the delayed message
 * fires; it skips showing if the dialog was cleared or the fragment has no activity.
 */
package com.EldaLio.module.login.fragment;

import android.os.Handler;
import android.os.Message;

// Shows loadingDialog when the delayed message arrives
class DelayedDialogShower implements Handler.Callback {
    final LoginFirstFragment loginFragment;

    DelayedDialogShower(LoginFirstFragment caller) {
        loginFragment = caller;
    }

    @Override
    public boolean handleMessage(Message msg) {


        if (loginFragment.loadingDialog != null && loginFragment.getActivity() != null) {
            loginFragment.loadingDialog.show();
        }
        return false;
    }
}
