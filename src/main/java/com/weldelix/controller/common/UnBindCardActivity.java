package com.weldelix.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.weldelix.beans.UnBingCardBean;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one metro card passed in through intent extras and lets the user unbind it from the
 * current account. onCreate reads the card number, type and type name, fills the card view, and
 * attaches the unbind action. unbindCard posts the user's phone and card number, then reacts to
 * the reply's return code.
 */
public class UnBindCardActivity extends BaseActivity {

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.rl_metro_card)
    RelativeLayout rl_metro_card;
    @BindView(R.id.tv_metro_card_number)
    TextView tv_metro_card_number;
    @BindView(R.id.tv_metro_card_type)
    TextView tv_metro_card_type;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Taken from the "CardNo" extra; it is both shown on screen and sent as the card to unbind.
     */
    private String cardNo;
    /**
     * Taken from the "CardType" extra; "0" and "1" pick the personal and enterprise card
     * backgrounds.
     */
    private String cardType;
    private String cardTypeName;
    private UnBingCardBean unBindResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_card);
        ButterKnife.bind(this);
        cardTypeName = getIntent().getStringExtra("CardTypeName");
        cardNo = getIntent().getStringExtra("CardNo");
        cardType = getIntent().getStringExtra("CardType");
        //标题
        showCardInfo();
        initListeners();
    }

    private void initListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        //解绑
        ll_bottom.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                unbindCard();
            }
        });
    }

    private void initTitle() {
        //标题
        tv_middle_title.setText(getResources().getString(R.string.bus_bing_card));
    }

    /**
     * Card types other than "0" or "1", including a missing extra, keep the layout's default
     * background.
     */
    private void showCardInfo() {
        initTitle();
        tv_metro_card_number.setText("NO."+cardNo);
        tv_metro_card_type.setText(cardTypeName);
        if ("0".equals(cardType)) {//个人
            rl_metro_card.setBackgroundResource(R.drawable.iv_user_card_bg);
        } else if ("1".equals(cardType)) {//企业
            rl_metro_card.setBackgroundResource(R.drawable.iv_enterprise_bg);
        }
        CacheUtil.log("cardType："+cardType + "\r\ncardTypeName："+cardTypeName + "\r\ncardNo："+cardNo);
    }

    /**
     * The telephone sent is the current user's A6 value, so a logged-in user object is expected
     * here.
     */
    public void unbindCard() {
        AsyncHttpClient httpClient = HttpUtils.newClient();
        RequestParams params = new RequestParams();

        String userPhone = IApplication.currentUser.getA6();
        params.put("telephone", userPhone);
        params.put("cardNo", cardNo);

        httpClient.post(appContext, IApplication.appBaseUrl + "/app_loginAndRegister/unBindPsCard", params, new ProgressResponseHandler(this, true) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);

                        // After super.onSuccess, the response text is read from the handler's
                        // pCallbackValue. An empty body, or a reply arriving after the screen is
                        // destroyed, is ignored.
                        String data = this.pCallbackValue;
                        if ((StringUtils.isNotEmpty(data)) && false == isDestroyed) {
                            CacheUtil.save(data);

                            unBindResult = JsonUtils.fromJson2(data,
                                    UnBingCardBean.class);
                            // Return code "0" shows the server's message and leaves the screen
                            // open; "1" shows it and navigates away; any other code produces no
                            // feedback.
                            if ("0".equals(unBindResult.getReturnCode())) {
                                ToastUtils.show(appContext,unBindResult.getRet_msg() );
                            } else if ("1".equals(unBindResult.getReturnCode())) {//成功
                                ToastUtils.show(appContext,unBindResult.getRet_msg() );

                                //跳到一卡通列表
                                Intent intent = new Intent(appContext, MetroCardActivity.class);
                                // CLEAR_TOP returns to an existing metro card list in the task and
                                // closes the activities above it, including this one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//表示将要启动的Activity上面所有的Activity全部关闭
                                startActivity(intent);
                            }
                        }
                    }
                }
        );
    }
}
