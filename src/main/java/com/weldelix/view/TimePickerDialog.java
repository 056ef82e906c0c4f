/*
 * Shows a dialog with two PickerView wheels filled from caller-supplied hour and minute string
 * lists. setData must come before the dialog is created, because onCreate finds the views, binds
 * the stored lists and default indexes, then attaches listeners. Each wheel's select listener
 * keeps its current text in selectedHour or selectedMinute. The confirm button passes them as
 * "hour:minute" to the time listener, and cancel calls the cancel callback. The window is sized to
 * 80% of the screen width and 45% of its height.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weldelix.R;
import com.weldelix.utils.ScreenUtils;

import java.util.List;

public class TimePickerDialog extends Dialog {

    private List<String> minuteList;
    private List<String> hourList;
    private Button confirmButton;
    private Button cancelButton;
    private PickerView hoursPicker;
    private PickerView minutesPicker;
    private OnTimeSelectedListener timeSelectedListener;
    private OnCancelCallback cancelCallback;
    private String selectedHour;
    private String selectedMinute;
    private String title;
    private String subtitle;
    private int defaultHourIndex;
    private int defaultMinuteIndex;
    private Context context;

    public TimePickerDialog(Context context) {
        super(context);
    }

    public TimePickerDialog(Context context, String title, String subtitle) {
        // Applies the R.style.mystyle theme and keeps the context that onCreate uses to measure
        // the screen.
        super(context, R.style.mystyle);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Needs the wheels found in onCreate and the lists stored by setData.
     */
    private void bindData() {
        hoursPicker.setData(hourList);
        minutesPicker.setData(minuteList);
        setDefaultSelection(defaultHourIndex, defaultMinuteIndex);
    }

    /**
     * 设置数据初始位置
     */
    private void setDefaultSelection(int hourIndex, int minuteIndex) {
        // Lists that are null or hold fewer than two items leave both wheels at their own default
        // and skip seeding the selected strings.
        if (hourList == null || hourList.size() <= 1
                || minuteList == null || minuteList.size() <= 1) {
            return;
        }
        if (hourIndex == 1) {
            minutesPicker.rotateUp();
        }
        if (minuteIndex == 1) {
            hoursPicker.rotateUp();
        }
        // Seeding the strings from the wheels means confirming without scrolling returns the
        // default entries; after the early return they stay null until a wheel reports a
        // selection, and concatenation then writes null into the result.
        hoursPicker.setSelected(hourIndex);
        minutesPicker.setSelected(minuteIndex);
        selectedHour = hoursPicker.getSelectedTime();
        selectedMinute = minutesPicker.getSelectedTime();
    }

    private void setListeners() {
        hoursPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onItemSelected(String selectedText) {
                selectedHour = selectedText;
            }
        });
        minutesPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onItemSelected(String selectedText) {
                selectedMinute = selectedText;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a time listener is expected to be set before the
                // button can be tapped.
                timeSelectedListener.onTimeSelected(selectedHour + ":" + selectedMinute);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCallback.onCancel();
            }
        });
    }

    /**
     * Only stores the values; bindData reads them once in onCreate, so later calls do not change
     * wheels already bound.
     */
    public void setData(List<String> hourList, List<String> minuteList, int defaultHourIndex, int defaultMinuteIndex) {
        this.hourList = hourList;
        this.minuteList = minuteList;
        this.defaultHourIndex = defaultHourIndex;
        this.defaultMinuteIndex = defaultMinuteIndex;
    }

    public final void setOnCancelCallback(OnCancelCallback onCancelCallback) {
        this.cancelCallback = onCancelCallback;
    }

    public final void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.timeSelectedListener = onTimeSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_dialog_view);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        hoursPicker = (PickerView) this.findViewById(R.id.hours_pv);
        minutesPicker = (PickerView) this.findViewById(R.id.minutes_pv);
        // Views are looked up first because both bindData and setListeners dereference them.
        bindData();
        setListeners();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example a 1080 by 1920 pixel screen gives 864 by 864 pixels, since 1080 * 0.8 = 864
        // and 1920 * 0.45 = 864.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.45);
        dialogWindow.setAttributes(lp);
    }

    public interface OnCancelCallback {
        void onCancel();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }
}
