/*
 * Handles the raw reply of the request SdkCore sends: a failure is toasted, and a success is
 * parsed by Gson into LoginResponse and posted as MSG_LOGIN_RESPONSE, which GameHandler passes to
 * GameSdk.handleLoginResult on the main thread.
 */
package com.EldaLio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.LoginResponse;
import com.google.gson.Gson;

class ResultCallback implements ResponseCallback<String> {

    final SdkCore sdkCore;

    final Context context;


    ResultCallback(SdkCore sdkCore, Context context) {

        this.sdkCore = sdkCore;
        this.context = context;
    }

    @Override
    public void onFail(String msg) {

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String o) {
        // Gson returns null for an empty string, and GameHandler ignores a null response.
        LoginResponse loginResponse = new Gson().fromJson(o, LoginResponse.class);
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, loginResponse);
    }
}
