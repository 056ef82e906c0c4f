package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 禁止粘贴的输入框
 */
public class DisablePasteEditText extends EditText {

	public DisablePasteEditText(Context context) {
		super(context);
		init();
	}

	public DisablePasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A long press opens no selection menu, so nothing can be pasted from it.
	 */
	private void init() {
		setLongClickable(false);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Paste requests from any other route are refused as well.
		if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
			return false;
		}
		return super.onTextContextMenuItem(id);
	}
}
