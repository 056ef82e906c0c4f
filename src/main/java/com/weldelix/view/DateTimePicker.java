package com.weldelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.weldelix.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗
 */
public class DateTimePicker {

	/**
	 * Shows a dialog with a date picker above a time picker, both starting at now. Confirming
	 * hands the choice to the listener as "yyyy-MM-dd HH:mm"; cancelling hands nothing.
	 */
	public static void show(Context context, final OnPickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		final TimePicker timePicker = new TimePicker(context);
		// The result is in 24-hour form, so the picker shows 0 to 23 whatever the system setting.
		timePicker.setIs24Hour(true);
		timePicker.setCalendar(Calendar.getInstance());
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(context.getString(R.string.bus_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth() is 0-based like Calendar.MONTH.
						String dateTime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
								datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDay(),
								timePicker.getHourOfDay(), timePicker.getMinute());
						listener.onPick(dateTime);
					}
				})
				.setNegativeButton(context.getString(R.string.cancel), null)
				.show();
	}

	public interface OnPickListener {
		void onPick(String dateTime);
	}
}
