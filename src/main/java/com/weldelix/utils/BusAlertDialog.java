/*
 * Builds a custom-styled confirmation dialog from one of two layouts and routes button and content
 * clicks to listeners the caller supplies. Each constructor inflates its layout, fills in or hides
 * the title and buttons, and sizes the window to a fraction of the display width. Listener fields
 * are read at click time, so the setters may be called before or after the dialog is shown. Only
 * the four-string constructor stores the content view, so the setContent methods act only on
 * dialogs built that way.
 */
package com.weldelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldelix.R;

public class BusAlertDialog extends Dialog {

	// 是否支持内容点击，默认是不支持
	private boolean contentClickable = false;

	/**
	 * Used to resolve colour resources in setContentColor; it stays null after the single-button
	 * constructor.
	 */
	private Context context;
	/**
	 * Set only by the four-string constructor; the single-button constructor leaves it null, which
	 * makes setContent, setContentColor and setContentUnderline do nothing.
	 */
	private TextView contentView;

	private OnCancelListener cancelListener;
	private OnSubmitListener submitListener;
	private OnContentClickListener contentClickListener;

	/**
	 * 取消按钮的点击事件监听器
	 */
	public interface OnCancelListener {
		public void onCancel();
	}

	/**
	 * 确认按钮的点击事件监听器
	 */
	public interface OnSubmitListener {
		public void onSubmit();
	}

	/**
	 * 内容区域点击监听器
	 */
	public interface OnContentClickListener {
		public void onContentClick();
	}

	public BusAlertDialog(Context ctx, String title, String content,
						  String cancel, String submit) {
		super(ctx, R.style.mystyle);
		this.context = ctx;
		// 设置为自定义的布局
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bus_alert_dialog, null);
		this.setContentView(view);

		TextView titleView = (TextView) view
				.findViewById(R.id.bus_dialog_title);
		contentView = (TextView) view.findViewById(R.id.bus_dialog_content);
		TextView cancelView = (TextView) view
				.findViewById(R.id.bus_dialog_cancel);
		TextView submitView = (TextView) view
				.findViewById(R.id.bus_dialog_submit);

		// 设置内容
		if (title != null && title.length() > 0)
			titleView.setText(title);
		else
			titleView.setVisibility(View.GONE);

		if (cancel == null || cancel.length() == 0) // 如果没有“取消”按钮，则隐藏“取消”按钮
			cancelView.setVisibility(View.GONE);

		if (cancel != null)
			cancelView.setText(cancel);

		// A null submit label keeps the text defined in the layout.
		if (submit != null)
			submitView.setText(submit);

		contentView.setText(content);

		// 设置内容宽度为80%
		Window window = this.getWindow();
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is in pixels from the default display; on a 1080-pixel display, 1080 * 0.8 =
		// 864 pixels, truncated by the int cast.
		lp.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lp);

		// 点击取消按钮，通知取消监听器
		cancelView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// None of these click handlers dismisses the dialog; a listener that wants it
				// closed must call dismiss itself.
				if (cancelListener != null)
					cancelListener.onCancel();
			}
		});

		// 点击确认按钮，通知确认监听器
		submitView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitListener != null)
					submitListener.onSubmit();
			}
		});

		// 内容的点击监听器
		contentView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener alone does nothing here until setContentClickable(true) is called.
				if (contentClickListener != null && contentClickable)
					contentClickListener.onContentClick();
			}
		});
	}

	// 设置取消按钮的监听器
	public final void setCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	// 设置是否支持内容点击的监听器，只有支持，才会触发内容点击事件
	public void setContentClickable(boolean clickable) {
		contentClickable = clickable;
	}

	// 修改内容
	public void setContent(String content) {
		if (contentView != null) {
			contentView.setText(content);
		}
	}

	// 修改内容颜色
	public void setContentColor(int resId) {
		if (contentView != null) {
			contentView.setTextColor(ContextCompat.getColor(context, resId));
		}
	}

	// 修改内容下划线
	public void setContentUnderline(boolean isClickable) {
		if (contentView != null) {
			if (isClickable) {
				// setFlags replaces every paint flag rather than adding one, so anti-aliasing is
				// cleared and has to be switched back on in the next line.
				contentView.getPaint()
						.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				contentView.getPaint().setAntiAlias(true);
			} else {
				// Zero removes the underline and every other paint flag as well, anti-aliasing
				// included.
				contentView.getPaint().setFlags(0);
			}
		}
	}

	public void setContentClickListener(OnContentClickListener listener) {
		contentClickListener = listener;
	}

	// 设置确认按钮的监听器
	public final void setSubmitListener(OnSubmitListener listener) {
		submitListener = listener;
	}

	/**
	 * Single-button variant with a different layout: isSubmit decides whether that button reports
	 * to the submit listener or to the cancel listener.
	 */
	public BusAlertDialog(Context ctx, String title, String content,
						  String submit, boolean isSubmit) {
		super(ctx, R.style.mystyle);
		// 设置为自定义的布局
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bus_alert_det_dialog, null);
		this.setContentView(view);

		TextView titleView = (TextView) view
				.findViewById(R.id.bus_dialog_title);
		// This local variable shadows the field, so the field stays null for dialogs built here.
		TextView contentView = (TextView) view
				.findViewById(R.id.bus_dialog_content);
		TextView submitView = (TextView) view
				.findViewById(R.id.bus_dialog_submit);

		// 设置内容
		if (title != null && title.length() > 0)
			titleView.setText(title);
		else
			titleView.setVisibility(View.GONE);

		// Unlike the other constructor, this one applies the button label even when it is null.
		submitView.setText(submit);
		contentView.setText(content);

		// 设置内容宽度为75%
		Window window = this.getWindow();
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// On a 1080-pixel display this gives 810 pixels.
		lp.width = (int) (display.getWidth() * 0.75);
		window.setAttributes(lp);

		if (isSubmit) {
			// 按钮作为确认按钮
			submitView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (submitListener != null)
						submitListener.onSubmit();
				}
			});
		} else {
			// 按钮作为取消按钮
			submitView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null)
						cancelListener.onCancel();
				}
			});
		}

	}
}
