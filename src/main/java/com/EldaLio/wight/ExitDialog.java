/*
 * Builds an exit-confirmation dialog. The constructor inflates l_dialog_exit, and onCreate
 * attaches it and sends clicks on both its exit and cancel views to one listener, which tells them
 * apart by the view passed in. The window type is set to an ordinary application window.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.EldaLio.storage.ResourceUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private Context context;
    private ExitDialogListener listener;
    TextView exitText;
    TextView cancelText;

    public ExitDialog(Context context, int themeResId,ExitDialogListener listener) {
        super(context,themeResId);
        this.context = context;
        this.listener = listener;
        this.contentView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "l_dialog_exit", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // findViewById only finds these views after setContentView, so this order is required.
        exitText = findViewById(ResourceUtils.getIdentifier(context, "dialog_exit", "id"));
        cancelText = findViewById(ResourceUtils.getIdentifier(context,"dialog_cancel","id"));
        exitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        Window window = getWindow();
        window.setType( WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * dp转成px
     */
    private static int dpToPx(Context context, float dpValue) {
        // Rounds half up: 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself; the listener decides what each button does.
        listener.onButtonClick(v);
    }

    public interface ExitDialogListener{
        //按钮点击
        void onButtonClick(View v);
    }
}
