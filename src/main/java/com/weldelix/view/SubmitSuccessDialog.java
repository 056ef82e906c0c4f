/*
 * Shows a small success card built in code and closes it two seconds after each call to
 * showDialog, using a Handler to post the delayed dismiss. The content line stays hidden until
 * setContent gives it text.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;

/**
 * 提交成功提示框，显示后自动关闭
 */
public class SubmitSuccessDialog extends Dialog {

	/**
	 * 自动关闭的延时(毫秒)
	 */
	private static final long AUTO_DISMISS_DELAY = 2000L;

	private TextView contentView;

	/**
	 * Created with the constructing thread's looper, so the delayed dismiss runs on that thread.
	 */
	private Handler handler = new Handler();

	public SubmitSuccessDialog(Context context) {
		super(context, R.style.mystyle);
		initView(context);
	}

	/**
	 * The content is built in code: a green tick, the title and the content text on a white
	 * rounded card.
	 */
	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = (int) (20 * density);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		TextView tickView = new TextView(context);
		tickView.setText("\u2713");
		tickView.setTextSize(40);
		tickView.setTextColor(Color.parseColor("#2FB990"));
		tickView.setGravity(Gravity.CENTER);
		layout.addView(tickView);

		TextView titleView = new TextView(context);
		titleView.setText("提交成功");
		titleView.setTextSize(17);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView);

		contentView = new TextView(context);
		contentView.setTextSize(14);
		contentView.setTextColor(Color.parseColor("#999999"));
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, (int) (10 * density), 0, 0);
		// Hidden by default, so a dialog with no content set shows only the tick and the title.
		contentView.setVisibility(View.GONE);
		layout.addView(contentView);

		// The card is fixed at 260dp wide, e.g. 780px at density 3, and its height follows its
		// content.
		setContentView(layout, new LinearLayout.LayoutParams((int) (260 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置提示内容
	 */
	public void setContent(String content) {
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the dialog and closes it after two seconds, unless it was closed before. The
	 * dismiss listener set by the caller runs either way.
	 */
	public void showDialog() {
		// Clearing pending posts first restarts the timer on a repeated call: a second call one
		// second after the first closes the dialog two seconds after the second.
		handler.removeCallbacksAndMessages(null);
		show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check skips dismissing a dialog already closed by a tap outside or the back
				// key.
				if (isShowing()) {
					dismiss();
				}
			}
		}, AUTO_DISMISS_DELAY);
	}
}
