/*
 * Handles clicks in the exit dialog. The exit button shuts down OnLineUser, reports success,
 * finishes the activity and kills the process. The cancel button reports failure and resumes
 * PointManager if a user is logged in and no other SDK dialog is showing. Every click that returns
 * ends by dismissing GameSdk's exit dialog.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.view.View;

import com.EldaLio.common.ExitListener;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.wight.ExitDialog;

class ExitDialogListener implements ExitDialog.ExitDialogListener {
    final GameSdk gameSdk;
    final Activity activity;
    final ExitListener listener;

    ExitDialogListener(GameSdk gameSdk, Activity activity, ExitListener listener) {
        this.gameSdk = gameSdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onButtonClick(View v) {
        // Button ids are resolved by resource name at runtime, so the dialog layout has to define
        // ids named dialog_exit and dialog_cancel.
        if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_exit", "id")) {
            OnLineUser.getInstance().shutDown();
            listener.ExitSuccess("exit");
            if (activity != null) {
                activity.finish();
            }
            // killProcess ends this process, so on the exit path the dismiss call at the bottom is
            // never reached.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_cancel", "id")) {
            listener.fail("fail");
            if (GameSdk.loggedIn && !DialogUtil.dialogShowing) {
                PointManager.getInstance().resume();
            }
        }

        // Also reached for any other view id, so an unrecognised click just closes the dialog.
        gameSdk.exitDialog.dismiss();
    }
}
