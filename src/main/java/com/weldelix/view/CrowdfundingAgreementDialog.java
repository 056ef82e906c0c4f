/*
 * Shows a payment agreement in a dialog sized to 80% of the screen width and 70% of its height, on
 * a transparent window. onCreateView inflates the layout, then findViews looks up the close icon,
 * agree radio, agree row and pay button, and bindListeners wires them; it must run in that order
 * because the listeners are attached to the found views. Tapping the agree row toggles the radio
 * and enables pay only while it is checked; pay forwards to the OnPayClickListener, and close
 * dismisses the dialog.
 */
package com.weldelix.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import batu84.lib.LibApplication;

import com.weldelix.R;
import com.weldelix.utils.ViewUtils;

public class CrowdfundingAgreementDialog extends DialogFragment {

    private ImageView closeButton;
    private RadioButton agreeBox;
    private TextView payButton;
    private LinearLayout agreeRow;


    private View rootView;
    private OnPayClickListener payListener;

    private void bindListeners(){
        //设置监听点击文字
        agreeRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Pay is enabled exactly when this toggle leaves the radio checked.
                if ( agreeBox.isChecked()) {
                    payButton.setEnabled(false);
                    agreeBox.setChecked(false);
                } else {
                    payButton.setEnabled(true);
                    agreeBox.setChecked(true);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no listener has been set, tapping pay does nothing.
                if (payListener != null) {
                    payListener.onPay();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVisible()) {
                    dismiss();
                }
            }
        });
    }

    private void findViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.iv_dismiss);
        agreeBox = (RadioButton) rootView.findViewById(R.id.rdo_agree);
        payButton = (TextView) rootView.findViewById(R.id.tv_pay);
        agreeRow = (LinearLayout) rootView.findViewById(R.id.ll_rdo);
    }

    public interface OnPayClickListener {
        public void onPay();
    }

    public void setPayListener(OnPayClickListener payListener) {
        this.payListener = payListener;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // The layout is inflated against the window content for its layout params but not
        // attached; the fragment attaches the returned view.
        rootView = inflater.inflate(R.layout.crowdfunding_agreement_dialog_view, (ViewGroup) window.findViewById(android.R.id.content), false);
        int width = (int) (ViewUtils.getScreenWidth(LibApplication.getContext()) * 0.8);
        int height = (int) (ViewUtils.getScreenHeight(LibApplication.getContext()) * 0.7);

        //设置dialog背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The fixed size is computed from the screen dimensions and applied after the transparent
        // background.
        window.setLayout(width, height);
        findViews();
        bindListeners();
        return rootView;
    }

}
