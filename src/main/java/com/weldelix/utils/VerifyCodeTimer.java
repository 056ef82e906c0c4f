package com.weldelix.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.weldelix.R;

/**
 * Count-down of the "get code" button after a verification code was sent: while it runs the
 * button is disabled and shows the seconds left; at the end it can be pressed again and the
 * handler gets message 0.
 */
public class VerifyCodeTimer extends CountDownTimer {
    private Context context;
    private Handler handler;
    private TextView codeButton;

    public VerifyCodeTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCodeButton(TextView codeButton) {
        this.codeButton = codeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setEnabled(false);
        codeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        codeButton.setEnabled(true);
        codeButton.setText("重新获取验证码");
        codeButton.setTextColor(ContextCompat.getColor(context, R.color.mine_green_bg));
        handler.sendEmptyMessage(0);
    }
}
