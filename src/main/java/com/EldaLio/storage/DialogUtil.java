/*
 * Shows at most one SDK AlertDialog at a time. Every public show method goes through show, which
 * dismisses the current dialog, builds the new one and keeps it in dialog. The first dialog pauses
 * PointManager and sets dialogShowing, and closing any dialog sends MSG_RESUME_CHECK to GameSdk.
 * Only reset clears dialogShowing; dismissing a dialog does not.
 */
package com.EldaLio.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.EldaLio.module.point.PointManager;
import com.EldaLio.sdk.GameSdk;

/**
 * SDK 的确认弹框。同一时间只保留一个弹框；弹框显示时悬浮窗暂停（dialogShowing），
 * 关闭后通过 MSG_RESUME_CHECK 让 GameSdk 决定是否恢复。
 */
public class DialogUtil {

    /** 只有确定按钮需要处理 */
    public interface DialogListener {
        void onConfirm();
    }

    /** 确定、取消两个按钮都需要处理 */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static boolean dialogShowing = false;
    private static AlertDialog dialog;

    /**
     * 确定 / 取消，确定时回调
     */
    public static void showConfirm(Activity activity, String msg, final DialogListener listener) {
        // Cancelable, so the back key closes the dialog without calling onConfirm. The cancel
        // button does nothing beyond closing it.
        show(activity, msg, "确定", "取消", new ListenerCallback(listener), true);
    }

    /**
     * 只有一个按钮，必须确定
     */
    public static void showConfirm(Activity activity, String msg, final DialogListener listener, String confirmText) {
        // No cancel button and not cancelable, so only the confirm button or dismissDialog closes
        // the dialog.
        show(activity, msg, confirmText, null, new ListenerCallback(listener), false);
    }

    public static void showConfirmDialog(Activity activity, String msg, DialogCallback callback,
                                         String confirmText, String cancelText) {
        show(activity, msg, confirmText, cancelText, callback, true);
    }

    /**
     * Argument order: cancelText comes before confirmText here, the reverse of showConfirmDialog,
     * and this dialog cannot be cancelled with the back key.
     */
    public static void showDialog(Activity activity, String msg, DialogCallback callback,
                                  String cancelText, String confirmText) {
        show(activity, msg, confirmText, cancelText, callback, false);
    }

    public static boolean hasDialog() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing. Dismissing runs the dismiss listener, which sends
        // MSG_RESUME_CHECK.
        dialog = null;
    }

    /**
     * Drops the reference and the flag without dismissing, so the next show pauses PointManager
     * again.
     */
    public static void reset() {
        dialog = null;
        dialogShowing = false;
    }

    private static void show(Activity activity, String msg, String confirmText, String cancelText,
                             final DialogCallback callback, boolean cancelable) {
        // A missing or finishing activity shows nothing, and no callback ever runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps at most one dialog on screen.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        final AlertDialog shown = builder.create();
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if it still holds this dialog, so a late dismiss of a
                // replaced dialog cannot wipe out a newer one.
                if (dialog == shown) {
                    dialog = null;
                }
                GameSdk.getInstance().sendEmptyMessage(GameSdk.MSG_RESUME_CHECK);
            }
        });
        // Pauses once per run of dialogs; a second dialog shown before reset does not pause again.
        if (!dialogShowing) {
            PointManager.getInstance().pause();
        }
        dialogShowing = true;
        dialog = shown;
        shown.show();
    }

    /**
     * Adapts a one-button DialogListener to DialogCallback. Cancel is a no-op, and a null listener
     * is allowed.
     */
    private static final class ListenerCallback implements DialogCallback {
        private final DialogListener listener;

        ListenerCallback(DialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConfirm() {
            if (listener != null) {
                listener.onConfirm();
            }
        }

        @Override
        public void onCancel() {
        }
    }
}
