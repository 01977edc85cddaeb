/*
 * Creates a payment order on the server and, on success, opens BaseAccountActivity on the pay
 * page. pay copies the game's PaymentInfo and AppConfig.userCode into a JSON body posted to
 * pay/order. showPayView parses the returned data and passes the order id, product name and price
 * as intent extras under the EXTRA_ keys, which PayFragment reads back.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付下单：先在服务器创建订单（服务器按商品定价），成功后打开支付页面（showingType 2）。
 */
public class PaymentPresenter {

    /** 支付页面从 BaseAccountActivity 的 intent 里读取订单 */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_PRODUCT_NAME = "productName";
    public static final String EXTRA_PRICE = "price";

    /**
     * Used by showPayView for its Toast and for the new intent. pay uses its own activity
     * parameter for the request and the failure Toast.
     */
    private final Activity activity;

    public PaymentPresenter(Activity activity) {
        this.activity = activity;
    }

    public void pay(final Activity activity, PaymentInfo info) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppConfig.userCode);
            body.put("billNo", info.getBillNo());
            body.put("productId", info.getProductId());
            body.put("serverName", info.getServerName());
            body.put("serverId", info.getServerId());
            body.put("extraInfo", info.getExtraInfo());
            body.put("roleName", info.getRoleName());
            body.put("level", info.getLevel());
            body.put("roleId", info.getRoleId());
            body.put("balance", info.getBalance());
            body.put("vip", info.getVip());
            body.put("currency", info.getCurrency());
            body.put("partyName", info.getPartyName());
            body.put("userCode", info.getUserCode());
        } catch (JSONException e) {
            Logger.error("订单组装失败：" + e.getMessage());
            // If any put throws, the error is logged and no order request is sent.
            return;
        }
        ApiClient.getInstance().sdkCall("pay/order", body,
                new RequestCallback<>(true, activity, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        showPayView(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Server failures are only shown as a Toast, and no pay page opens.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showPayView(String data) {
        JSONObject order;
        try {
            order = new JSONObject(data);
        } catch (JSONException e) {
            // Data that is not a JSON object stops here with a Toast instead of opening the pay
            // page.
            Toast.makeText(activity, "订单数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.putExtra("showingType", 2);
        // optString gives an empty string for a missing key, so an incomplete order still opens
        // the page, with blank fields.
        intent.putExtra(EXTRA_ORDER_ID, order.optString("orderId"));
        intent.putExtra(EXTRA_PRODUCT_NAME, order.optString("productName"));
        intent.putExtra(EXTRA_PRICE, order.optString("price"));
        activity.startActivity(intent);
    }
}
