/*
 * Shows a bottom-anchored payment picker with three tappable options, each tap forwarding to a
 * listener the host sets through the setters. onCreateView reads the fragment arguments to decide
 * whether the enterprise option is visible and which of two summary layouts to inflate into its
 * stub. The summary shows either a plain price or an HTML-styled ticket sentence. onResume then
 * pins the window to the bottom edge and sizes it from the display metrics. onDismiss reports
 * closing to an optional DismissListener.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MessageUtils;
import com.weldelix.utils.ScreenUtils;

public class PaymentChoicesDialog extends DialogFragment {
    public static final int TYPE_TRAN_SHIP = 3;
    private AlipayListener alipayListener;
    private WechatPayListener wechatListener;
    private DismissListener dismissListener;
    private EnterprisePayListener enterpriseListener;
    private TextView weixinView;
    private TextView alipayView;
    private TextView enterpriseView;
    /**
     * Holds the "isEnterprisePay" argument; only the exact value "企业支付" shows the enterprise
     * option, any other non-null value hides it, and null leaves the layout's own visibility.
     */
    String enterprisePayType = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate because the platform reads the style when the dialog is created,
        // which happens after this call.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_guide);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Argument keys read below: "type", "price", "isEnterprisePay", and for the transfer type
        // also "date", "start" and "end".
        final Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.dialog_payment_choices_layout, container, false);
        weixinView = (TextView) view.findViewById(R.id.tv_weixin_apy);
        // Each listener field is read at tap time, so the setters may be called before or after
        // this view is built; with no listener set, a tap does nothing.
        weixinView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (wechatListener != null) {
                    wechatListener.onWechatPay();
                }
            }
        });
        alipayView = (TextView) view.findViewById(R.id.tv_zhi_fu_bao_pay);
        alipayView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (alipayListener != null) {
                    alipayListener.onAlipay();
                }
            }
        });
        enterpriseView = (TextView) view.findViewById(R.id.tv_enterprise_pay);
        enterpriseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (enterpriseListener != null) {
                    enterpriseListener.onEnterprisePay();
                }
            }
        });
        // Without arguments, neither stub is inflated and the enterprise option keeps its layout
        // visibility.
        if (bundle != null) {
            // getInt yields 0 for a missing key, so a missing type takes the non-transfer branch.
            int type = bundle.getInt("type");
            String price = bundle.getString("price");
            enterprisePayType = bundle.getString("isEnterprisePay");
            if (enterprisePayType != null) {
                if (enterprisePayType.equals("企业支付")) {
                    enterpriseView.setVisibility(View.VISIBLE);
                } else {
                    enterpriseView.setVisibility(View.GONE);
                }
            }
            // Exactly one of the two stubs is inflated, and the price or content TextView is
            // looked up only after inflate because it exists only in the inflated layout.
            if (type != TYPE_TRAN_SHIP) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_work_charter_content);
                viewStub.inflate();
                TextView tv = (TextView) view.findViewById(R.id.tv_price);
                tv.setText(price);
            } else {
                String date = bundle.getString("date");
                String from = bundle.getString("start");
                String arrive = bundle.getString("end");

                ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_tran_ship_content);
                viewStub.inflate();
                TextView tv = (TextView) view.findViewById(R.id.tv_content_1);
                // Alternates gray label fragments with highlighted values, giving for example
                // "您即将支付 30 元购买 <date> 从 <start> — <end> 的接驳线车票。"; a missing value is appended by
                // StringBuilder as the text "null".
                StringBuilder sb = new StringBuilder();
                sb.append("<font size=\"3\" color=\"#939393\">");
                sb.append("您即将支付");
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#2FB990\">");
                sb.append(price);
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#939393\">");
                sb.append("元购买");
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#2FB990\">");
                sb.append(date);
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#939393\">");
                sb.append("从");
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#2FB990\">");
                sb.append(from);
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#939393\">");
                sb.append("—");
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#2FB990\">");
                sb.append(arrive);
                sb.append("</font>");
                sb.append("<font size=\"3\" color=\"#939393\">");
                sb.append("的接驳线车票。");
                sb.append("</font>");
                tv.setText(MessageUtils.fromHtml(sb.toString()));
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handling runs first, then the optional listener is told about the
        // dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度
        lp.width = (int) (ScreenUtils.getScreenWidth(getActivity()));
        // With BOTTOM gravity, y is a pixel offset upward from the bottom edge of the screen.
        lp.y = 110 ;
        window.setAttributes(lp);
        // setLayout runs after setAttributes and replaces the width set above, so the final size
        // comes from applyWindowLayout.
        applyWindowLayout();
    }

    /**
     * Sizes the dialog window to 95% of the display width and 26% of its height; on a 1080×1920
     * display that is 1026×499 after int truncation. Does nothing if the dialog is not yet
     * created.
     */
    private void applyWindowLayout() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.95), (int) (dm.heightPixels * 0.26));
        }
    }

    public void setAlipayListener(AlipayListener alipayListener) {
        this.alipayListener = alipayListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setEnterprisePayListener(EnterprisePayListener enterpriseListener) {
        this.enterpriseListener = enterpriseListener;
    }

    public void setWechatPayListener(WechatPayListener wechatListener) {
        this.wechatListener = wechatListener;
    }

    public interface WechatPayListener {
        void onWechatPay();
    }

    public interface AlipayListener {
        void onAlipay();
    }

    public interface EnterprisePayListener {
        void onEnterprisePay();
    }

    public interface DismissListener {
        void onDismissed();
    }
}
