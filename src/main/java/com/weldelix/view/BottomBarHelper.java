package com.weldelix.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 底部确认栏：watch 监听的输入项都填写后才可点击；bindInputs 只在填写完整时将其标为选中
 */
public class BottomBarHelper {

	private View bottomBar;

	private TextView[] fields;

	private boolean keepEnabled;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			refresh();
		}
	};

	public BottomBarHelper(View bottomBar) {
		this.bottomBar = bottomBar;
	}

	/**
	 * Watches the given fields. The bar is enabled at once if they are all filled already, and
	 * afterwards each time a text change leaves none of them empty.
	 */
	public void watch(TextView... fields) {
		this.fields = fields;
		for (TextView field : fields) {
			field.addTextChangedListener(watcher);
		}
		refresh();
	}

	/**
	 * Watches the given fields like watch(), but leaves the bar clickable and only marks it selected
	 * when they are all filled: the screen checks the fields itself when the bar is pressed.
	 */
	public void bindInputs(TextView... fields) {
		keepEnabled = true;
		watch(fields);
	}

	/**
	 * 移除监听
	 */
	public void release() {
		for (TextView field : fields) {
			field.removeTextChangedListener(watcher);
		}
	}

	private void refresh() {
		boolean filled = true;
		for (TextView field : fields) {
			if (TextUtils.isEmpty(field.getText())) {
				filled = false;
				break;
			}
		}
		if (keepEnabled) {
			bottomBar.setSelected(filled);
		} else {
			bottomBar.setEnabled(filled);
		}
	}
}
