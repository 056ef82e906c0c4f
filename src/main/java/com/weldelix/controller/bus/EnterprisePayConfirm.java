/*
 * Shows a confirmation screen for paying an order with the enterprise account, and posts the order
 * number to the server when the pay button is tapped. onCreate copies the "money" and "orderNo"
 * extras into fields before initListeners and initViews run. A reply whose error code is "0" opens
 * OrderPaySuccessActivity with every extra of this screen's intent and closes this screen. Any
 * other reply, an unparsable reply or a network failure shows the data-exception toast and leaves
 * the screen open for another try.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.EnterprisePayBean;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

public class EnterprisePayConfirm extends BaseActivity {
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.tv_pay_enterprise)
    TextView tvPayEnterprise;
    @BindView(R.id.tv_do_pay)
    TextView tvDoPay;
    /**
     * Parsed reply of the most recent pay request; null until a reply with a non-empty body
     * arrives.
     */
    public EnterprisePayBean payBean;
    /**
     * Both come straight from the intent extras, so either is null when the caller left it out.
     */
    public String orderNo, money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_pay_confirm);
        ButterKnife.bind(this);

        // Read before initViews, which fills the amount only when both values are present.
        money = getIntent().getStringExtra("money");
        orderNo = getIntent().getStringExtra("orderNo");
        initListeners();
        initViews();
    }


    private void initListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        tvDoPay.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AsyncHttpClient client = HttpUtils.newClient();
                RequestParams params = new RequestParams();
                params.put("orderNo",orderNo);
                client.post(IApplication.appBaseUrl + "/app_payNew/enterprisePay", params, new ProgressResponseHandler(appContext, false) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // pCallbackValue is the body text left by the base handler; an empty body,
                        // or an activity already destroyed, ends the callback with no toast and no
                        // navigation.
                        if (StringUtils.isEmpty(pCallbackValue) || isDestroyed) {
                            return;
                        }
                        // The raw reply is cached under "enterprisePay" before it is checked, so
                        // it is stored even when the payment is refused.
                        CacheUtil.save("enterprisePay", pCallbackValue);
                        payBean = JsonUtils.fromJson2(pCallbackValue, EnterprisePayBean.class);
                        // A null bean takes the same toast branch as a non-"0" error code.
                        if (payBean != null && "0".equals(payBean.getErrorCode())) {
                            //支付成功
                            Intent intent = new Intent(EnterprisePayConfirm.this, OrderPaySuccessActivity.class);
                            // lineId and data of the booking, for the success page
                            intent.putExtras(getIntent());
                            startActivity(intent);
                            // Finishing here means going back from the success page skips this
                            // confirm step.
                            finish();
                        } else {
                            ToastUtils.showToast(appContext, appContext.getString(R.string.data_exception));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtils.showToast(appContext, appContext.getString(R.string.data_exception));
                    }
                });
            }
        });
    }

    private void initViews() {
        tv_middle_title.setText(appContext.getString(R.string.enterprise_pay_confim));
        // With either extra missing, the amount and pay-way views keep their layout text. With
        // money "12.50", the amount reads as the yuan string followed by "12.50".
        if (money != null && orderNo != null) {
            tvPayMoney.setText(getResources().getString(R.string.yuan) + money);
            tvPayWay.setText(appContext.getString(R.string.enterprise_pay));
        }
        // Requires IApplication.currentUser to be set when this screen opens.
        tvPayEnterprise.setText(IApplication.currentUser.getA15());
    }


}
