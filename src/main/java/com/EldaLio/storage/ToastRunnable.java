/*
 * Carries an activity and a message so that a short toast can be shown when
 * ToastHelper.showOnUiThread posts this runnable to the UI thread.
 */
package com.EldaLio.storage;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Activity activity;
    final String message;

    ToastRunnable(Activity activity, String message) {
         this.activity = activity;
         this.message = message;
    }

    @Override
    public void run() {
         Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
