/*
 * Styled dialog that shows a success or error icon with an optional title and info line, sized to
 * 70% of the screen width. onCreate inflates the layout, binds the views, fills them and starts a
 * 2.5-second timer. When the timer fires it only calls the DismissCallback set through
 * setDismissCallback, so closing the dialog is left to that callback.
 */
package com.weldelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelix.R;

public class CustomDialog extends Dialog {

	public static final int DISMISS_DELAY = 2500;

	private Context context;

	private String title, info;

	private TextView titleView, infoView;

	private ImageView imgIcon;

	private DismissCallback dismissCallback;

	/**
	 * Stays true with the one-argument constructor, so that form shows the success icon and hides
	 * both the title and the info line.
	 */
	private boolean success = true;

	public CustomDialog(Context context, String title, String info, boolean success) {
		super(context, R.style.custom_dialog_style);
		this.context = context;
		this.title = title;
		this.info = info;
		this.success = success;
	}

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog_style);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_command_coupon_layout);
		// Views must be bound first, because refreshContent and scheduleDismiss both use them.
		bindViews();
		refreshContent();
		scheduleDismiss();
	}

	private void refreshContent(){
		if (success){
			imgIcon.setImageResource(R.drawable.apply_coupon_right);
		} else {
			imgIcon.setImageResource(R.drawable.apply_coupon_error);
		}
		// A null or empty title hides its TextView rather than leaving a blank line; info works
		// the same way below.
		if (org.apache.commons.lang3.StringUtils.isEmpty(title)){
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		if (org.apache.commons.lang3.StringUtils.isEmpty(info)){
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setText(info);
		}

		Window window = this.getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is a fraction of the display width, for example 1080 px gives (int) 756.0 =
		// 756 px.
		lp.width = (int) (d.getWidth() * 0.7);
		window.setAttributes(lp);

	}

	private void scheduleDismiss() {
		titleView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The field is read when the timer fires, so a callback set after show but within
				// the delay is still called; with no callback set, nothing happens.
				if (dismissCallback != null) {
					dismissCallback.onDismiss();
				}
			}
		}, DISMISS_DELAY);
	}

	private void bindViews() {
		imgIcon = (ImageView) findViewById(R.id.img_ic);
		titleView = (TextView) findViewById(R.id.tv_title);
		infoView = (TextView) findViewById(R.id.tv_info);
	}

	public final void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}


	public interface DismissCallback {
		public void onDismiss();
	}

}
