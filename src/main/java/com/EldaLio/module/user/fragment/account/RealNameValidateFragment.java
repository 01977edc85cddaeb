/*
 * Submits the real name and ID number for identity verification. onClick stops at the first empty
 * field and posts user/realName with the userCode. On success it sets AppConfig.realNameVerified,
 * which other screens can read, then goes back. Failures only show the server's message and leave
 * the flag untouched.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackHandler;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心-实名认证：真实姓名 + 身份证号，成功后个人信息页显示"已认证"。
 */
public class RealNameValidateFragment extends BackHandler implements View.OnClickListener {

    private EditText nameEdit, idNumberEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_real_name"), container, false);
        nameEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_real_name_name"));
        idNumberEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_real_name_id"));
        view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_real_name_btn")).setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitleText("实名认证");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // The || short-circuits, so when the name is empty only the name check runs and the ID
        // number is not checked.
        if (stringIsEmpty(name, "请输入真实姓名") || stringIsEmpty(idNumber, "请输入身份证号码")) {
            return;
        }
        // The ID number is sent trimmed but without any format check on this side.
        JSONObject body = new JSONObject();
        try {
            body.put("userCode", AppConfig.userCode);
            body.put("realName", name);
            body.put("idNumber", idNumber);
        } catch (JSONException ignored) {
        }
        ApiClient.getInstance().sdkCall("user/realName", body,
                new RequestCallback<>(true, getActivity(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastHelper.showOnUiThread(getActivity(), "实名认证成功");
                        // Set before goBack, so the page returned to can already read the verified
                        // state.
                        AppConfig.realNameVerified = true;
                        goBack();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastHelper.showOnUiThread(getActivity(), msg);
                    }
                }));
    }
}
