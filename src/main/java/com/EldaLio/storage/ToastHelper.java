/*
 * Shows messages in a toast that is built from a named layout and pinned to the top of the screen.
 * It can also post a plain short toast to an activity's UI thread through ToastRunnable.
 */
package com.EldaLio.storage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private Context context;
    private Toast toast;
    private View view;
    private TextView textView;

    /**
     * Leaves every field null, so show needs an instance built with a context.
     */
    public ToastHelper() {
    }

    public ToastHelper(Context cxt) {
        context = cxt;
        view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(cxt, "l_toast_view"), null, false);
        textView = (TextView) view.findViewById(ResourceUtils.getId(cxt, "l_toast_text"));
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 0);
    }

    public void show(String message, int duration) {
        textView.setText(message);
        // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1. Zero or a negative value gives the short
        // duration, and other values pass through unchanged.
        if (duration <= 0) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(duration);
        }
        toast.show();
    }

    public void cancel() {
        if (toast != null ) {
            toast.cancel();
            // The toast is dropped here, so show must not be called on this instance after cancel.
            toast = null;
        }
    }

    public static void showOnUiThread(final Activity activity, final String message) {
        // An empty or null message, or a null activity, shows nothing; otherwise this can be
        // called from any thread.
        if(!TextUtils.isEmpty(message) && activity != null) {
            ToastRunnable runnable = new ToastRunnable(activity, message);
            activity.runOnUiThread(runnable);
        }
    }
}
