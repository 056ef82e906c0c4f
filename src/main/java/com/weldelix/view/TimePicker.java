/*
 * Lets the user pick an hour and minute on two number wheels and, in 12-hour mode, flip am/pm with
 * a text switch. A private Calendar holds the chosen time: the wheel listeners and the switch
 * click write into it, and updatePickers copies it back into the wheels and the switch. The 12- or
 * 24-hour mode comes from the system setting at construction. It sets the hour range and which
 * Calendar field the hour wheel writes. getHour, getHourOfDay and getTime read the wheel values
 * and isAm, while getMinute reads the calendar.
 */
package com.weldelix.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.weldelix.R;

import java.util.Calendar;

public class TimePicker extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    private TextSwitcher amPmSwitcher;

    /**
     * Starts as the current time from Calendar.getInstance(); setCalendar copies in only hour of
     * day and minute, so the date fields stay those of construction.
     */
    private Calendar calendar;

    boolean is24Hour;

    /**
     * Mirrors the calendar's AM_PM half in 12-hour mode; getHourOfDay and getTime use it to tell
     * morning from afternoon.
     */
    boolean isAm = true;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        calendar = Calendar.getInstance();
        // Inflate the GUI
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children children of the FrameLayout, which is
        // why the findViewById calls below resolve on this.
        inflater.inflate(R.layout.time_picker, this, true);
        // Initialize references to views
        hourPicker = (NumberPicker) findViewById(R.id.time_hours);
        minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
        amPmSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);
        // Initialize the minutes picker
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        // Read before updatePickers, which uses it to choose the hour range and whether the switch
        // shows.
        is24Hour = DateFormat.is24HourFormat(context);
        // Set listener to the AM/PM switch
        amPmSwitcher.setOnClickListener(this);
        // Add listeners to the hour and minute picker
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                calendar.set(Calendar.MINUTE, newVal);
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Writes into HOUR_OF_DAY in 24-hour mode, else into the 12-hour HOUR field. The
                // AM/PM half stays as the calendar already holds it.
                if (is24Hour) {
                    calendar.set(Calendar.HOUR_OF_DAY, newVal);
                } else {
                    calendar.set(Calendar.HOUR, newVal % 12);
                }
            }
        });
        updatePickers();
    }


    /**
     * Sync the pickers and the AM/PM switch with the calendar
     */
    private void updatePickers() {
        //update hour picker values
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            // Hide the AM/PM switch
            amPmSwitcher.setVisibility(View.GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // Maps the 0-11 HOUR field onto the 1-12 wheel: 0 gives (0 + 11) % 12 + 1 = 12, and 5
            // gives 16 % 12 + 1 = 5.
            hourPicker.setValue((calendar.get(Calendar.HOUR) + 11) % 12 + 1);
            if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                isAm = false;
                amPmSwitcher.setText("pm");
            } else {
                isAm = true;
                amPmSwitcher.setText("am");
            }
            amPmSwitcher.setVisibility(View.VISIBLE);
        }
        //update minute picker value
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }


    public boolean is24Hour() {
        return is24Hour;
    }


    public int getHour() {
        return hourPicker.getValue();
    }


    /**
     * With 12 and am the 12-hour branch gives 12 % 12 + 0 = 0, midnight.
     */
    public int getHourOfDay() {
        if (is24Hour) {
            return hourPicker.getValue();
        } else {
            // Afternoon hours are shifted by 12. For example, 3 with pm gives 3 % 12 + 12 = 15.
            return hourPicker.getValue() % 12 + (isAm ? 0 : 12);
        }
    }


    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }


    public String getTime() {
        if (is24Hour) {
            // Values are joined without padding, so hour 9 and minute 5 give "9:5".
            return hourPicker.getValue() + ":" + minutePicker.getValue();
        } else {
            return hourPicker.getValue() + ":" + minutePicker.getValue() + " " + (isAm ? "am" : "pm");
        }
    }


    @Override
    public void onClick(View v) {
        // Setting AM_PM keeps the 12-hour HOUR field, so flipping from am to pm moves a held 3
        // o'clock from hour of day 3 to 15.
        isAm = !isAm;
        if (isAm) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
            amPmSwitcher.setText("am");
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
            amPmSwitcher.setText("pm");
        }
    }

    /**
     * Copies only hour of day and minute from the argument, then reloads the wheels and switch;
     * the argument itself is not kept.
     */
    public void setCalendar(final Calendar calendar) {
        this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        updatePickers();
    }


    /**
     * Only stores the flag; the hour range and switch visibility follow when updatePickers next
     * runs, which setCalendar does.
     */
    public void setIs24Hour(final boolean is24Hour) {
        this.is24Hour = is24Hour;
    }
}
