/*
 * Reports the outcome of the init call as a short toast on the activity: a fixed text on success,
 * and the failure message as given on failure.
 */
package com.EldaLio.demo;

import android.widget.Toast;

import com.EldaLio.common.InitListener;

class InitResultListener implements InitListener {

     final ButtonClickListener buttonClickListener;

    InitResultListener(ButtonClickListener listener) {
         this.buttonClickListener = listener;
    }
     
    @Override
    public void initSuccess(String msg) {
         Toast.makeText(buttonClickListener.activity, "初始化成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fail(String msg) {
         Toast.makeText(buttonClickListener.activity, msg, Toast.LENGTH_SHORT).show();
    }

}
