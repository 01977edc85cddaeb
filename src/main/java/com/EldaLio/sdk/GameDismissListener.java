/*
 * Dismiss callback for the exit dialog: resumes PointManager, which GameSdk.exit paused, but only
 * while a user is logged in and no other SDK dialog is showing.
 */
package com.EldaLio.sdk;

import android.content.DialogInterface;

import com.EldaLio.module.point.PointManager;
import com.EldaLio.storage.DialogUtil;

class GameDismissListener implements DialogInterface.OnDismissListener {
    final GameSdk gameSdk;

    GameDismissListener(GameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (GameSdk.loggedIn && !DialogUtil.dialogShowing) {
            PointManager.getInstance().resume();
        }
    }
}
