/*
 * Pay page hosted by BaseAccountActivity. It reads the order id, product name and price that
 * PaymentPresenter put in the activity intent and shows them. The pay button posts uid and orderId
 * to pay/query, and the reply's paid flag decides the state text; a failed request shows the
 * server message in the same view. When the host is a BaseAccountActivity, it also sets the title
 * and hides the back control.
 */
package com.EldaLio.module.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.pay.PaymentPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面（tag "payView"）：显示订单与金额；点支付向计费服务查询订单，页面显示已支付或未支付。
 * 关闭与返回由 BaseAccountActivity 先询问"是否取消支付？"。
 */
public class PayFragment extends BaseFragment {

    /**
     * Read once from the intent in onCreateView and sent with every query.
     */
    private String orderId;
    private TextView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "l_fragment_pay"), container, false);
        // The extras come from the activity's intent, not from fragment arguments, because
        // PaymentPresenter puts them on the intent that starts BaseAccountActivity.
        Intent intent = activity.getIntent();
        orderId = intent.getStringExtra(PaymentPresenter.EXTRA_ORDER_ID);
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "l_pay_product")))
                .setText("商品：" + intent.getStringExtra(PaymentPresenter.EXTRA_PRODUCT_NAME));
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "l_pay_order"))).setText("订单号：" + orderId);
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "l_pay_amount")))
                .setText("金额：￥" + intent.getStringExtra(PaymentPresenter.EXTRA_PRICE));
        stateView = (TextView) view.findViewById(ResourceUtils.getId(activity, "l_pay_state"));
        Button payButton = (Button) view.findViewById(ResourceUtils.getId(activity, "l_pay_confirm"));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends a new query. The state text shows whichever reply arrives last.
                queryPayment();
            }
        });
        if (activity instanceof BaseAccountActivity) {
            ((BaseAccountActivity) activity).setTitleText("支付");
            ((BaseAccountActivity) activity).setBackVisible(false);
        }
        return view;
    }

    /**
     * 向计费服务查询订单是否已支付
     */
    private void queryPayment() {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppConfig.userCode);
            body.put("orderId", orderId);
        } catch (JSONException e) {
            // A failed put skips the query, with no message shown.
            return;
        }
        ApiClient.getInstance().sdkCall("pay/query", body,
                new RequestCallback<>(true, getActivity(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        boolean paid = false;
                        try {
                            // optBoolean gives false when paid is missing, and a parse failure
                            // keeps the default false, so both read as unpaid. For example,
                            // {"paid":true} shows 支付成功.
                            paid = new JSONObject(data).optBoolean("paid");
                        } catch (JSONException ignored) {
                        }
                        stateView.setText(paid ? "支付成功" : "订单未支付");
                    }

                    @Override
                    public void onFail(String msg) {
                        stateView.setText(msg);
                    }
                }));
    }
}
