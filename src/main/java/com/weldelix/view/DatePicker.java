/*
 * A three-column date picker whose Calendar is the single source of truth: each column's change
 * writes that field into the Calendar, and refreshPickers copies the Calendar back into all three
 * columns, narrowing the day column to the length of the current month. getDate reads the columns,
 * while getDay, getMonth and getYear read the Calendar.
 */
package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.weldelix.R;

import java.util.Calendar;

public class DatePicker extends FrameLayout{
	
	private Context context;
	private NumberPicker dayPicker;
	private NumberPicker monthPicker;
	private NumberPicker yearPicker;
	/**
	 * Replaced by setCalendar; the listeners read this field each time, so they write to whichever
	 * Calendar is current.
	 */
	private Calendar calendar;
	private String []monthNames;
	
	public DatePicker(Context context){
		this(context, null);
	}
	
	public DatePicker(final Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		calendar = Calendar.getInstance();
		initMonthNames();
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_picker, this, true);
		dayPicker = (NumberPicker) this.findViewById(R.id.date_day);
		monthPicker = (NumberPicker) this.findViewById(R.id.date_month);
		yearPicker = (NumberPicker) this.findViewById(R.id.date_year);
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(31);
		// Overwritten by the refreshPickers call at the end of the constructor.
		dayPicker.setValue(20);
		dayPicker.setFormatter(NumberPicker.VALUE_FORMATTER);
		// Month values are zero-based like Calendar.MONTH; the labels below show them as 1 to 12.
		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(11);
		monthPicker.setDisplayedValues(monthNames);
		monthPicker.setValue(calendar.get(Calendar.MONTH));
		yearPicker.setMinValue(1950);
		yearPicker.setMaxValue(2100);
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// With the Calendar on day 15 and month index 3 picked, the refresh sets the day
				// range to 1 to 30.
				calendar.set(Calendar.MONTH, newVal);
				refreshPickers();
			}
		});
		
		dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				calendar.set(Calendar.DAY_OF_MONTH, newVal);
				refreshPickers();
			}
		});
		
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				calendar.set(Calendar.YEAR, newVal);
				refreshPickers();
			}
		});
		
		// Aligns the day column's range and value with the Calendar before first display.
		refreshPickers();
	}
	
	private void initMonthNames(){
		monthNames = new String[12];
		monthNames[0] = "1";
		monthNames[1] = "2";
		monthNames[2] = "3";
		monthNames[3] = "4";
		monthNames[4] = "5";
		monthNames[5] = "6";
		monthNames[6] = "7";
		monthNames[7] = "8";
		monthNames[8] = "9";
		monthNames[9] = "10";
		monthNames[10] = "11";
		monthNames[11] = "12";
	}
	
	// syncs the pickers with the calendar, limiting the day range to the current month
	private void refreshPickers(){
		dayPicker.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		monthPicker.setValue(calendar.get(Calendar.MONTH));
		yearPicker.setValue(calendar.get(Calendar.YEAR));
	}
	
	public String getDate(){
		// Adds 1 to the zero-based month, with no zero padding: month index 4 and day 7 give "5"
		// and "7".
		return yearPicker.getValue() + "-" + (monthPicker.getValue() + 1 )+ "-" +dayPicker.getValue();
	}
	
	public int getDay(){
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getMonth(){
		// Zero-based, unlike the month shown by getDate.
		return calendar.get(Calendar.MONTH);
	}
	
	public int getYear(){
		return calendar.get(Calendar.YEAR);
	}
	
	public void setCalendar(Calendar calendar){
		// Keeps the caller's object, so later picker changes write into it.
		this.calendar = calendar;
		refreshPickers();
	}

}
