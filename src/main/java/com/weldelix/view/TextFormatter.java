package com.weldelix.view;

import android.text.Html;

/**
 * 表单标题格式化
 */
public class TextFormatter {

	/**
	 * Marks a form label as required: a red "*" followed by the label.
	 */
	public static CharSequence format(String label) {
		return Html.fromHtml("<font color=\"#FF0000\">*</font>" + label);
	}
}
