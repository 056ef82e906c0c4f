/*
 * Builds a bottom sheet of three tappable rows in code and routes each row's debounced click to
 * the callback set for it through the matching setter. The grey layout background shows through
 * the gaps between the white rows and acts as separators. Each callback has to be set before its
 * row can be tapped, because the click handler calls the field directly.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.utils.DebouncedClickListener;

/**
 * 选择图片来源：拍照 / 从相册选择 / 取消
 */
public class PhotoSourceDialog extends Dialog {

	private OnCameraClickListener cameraClickListener;

	private OnGalleryClickListener galleryClickListener;

	private OnCancelClickListener cancelClickListener;

	/**
	 * The sheet is built in code and sits at the bottom of the screen, as wide as the screen.
	 * Choosing a source does not close it; callers close it when they are done.
	 */
	public PhotoSourceDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Display density turns the dp sizes below into pixels; at density 2, 15dp padding is
		// 30px.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#F2F2F2"));

		TextView cameraView = createItem(context, density, "拍照");
		cameraView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				cameraClickListener.onClick();
			}
		});
		// Added without params, this row gets a vertical LinearLayout's default of full width and
		// wrapped height, the same as the rows given explicit params.
		layout.addView(cameraView);

		TextView galleryView = createItem(context, density, "从相册选择");
		galleryView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				galleryClickListener.onClick();
			}
		});
		LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 1dp top margin leaves a thin grey line between the camera and gallery rows, e.g. 3px
		// at density 3.
		galleryParams.topMargin = (int) density;
		layout.addView(galleryView, galleryParams);

		TextView cancelView = createItem(context, density, "取消");
		cancelView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				cancelClickListener.cancel();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The wider 8dp gap sets the cancel row apart from the two choices; at density 2 it is
		// 16px.
		cancelParams.topMargin = (int) (8 * density);
		layout.addView(cancelView, cancelParams);

		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		// Matching the parent after setContentView stretches the window to the screen's width
		// instead of the dialog's usual wrapped width.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	private TextView createItem(Context context, float density, String text) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(Color.parseColor("#333333"));
		item.setBackgroundColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		int padding = (int) (15 * density);
		item.setPadding(0, padding, 0, padding);
		return item;
	}

	public void setOnCameraClickListener(OnCameraClickListener listener) {
		this.cameraClickListener = listener;
	}

	public void setOnGalleryClickListener(OnGalleryClickListener listener) {
		this.galleryClickListener = listener;
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {
		this.cancelClickListener = listener;
	}

	public interface OnCameraClickListener {
		void onClick();
	}

	public interface OnGalleryClickListener {
		void onClick();
	}

	public interface OnCancelClickListener {
		void cancel();
	}
}
