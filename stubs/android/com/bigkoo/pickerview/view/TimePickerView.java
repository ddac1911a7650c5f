// Stand-in for Android-PickerView's TimePickerView: year..second wheels, shown per the type flags.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        for (int i = 0; i < 6; i++) {
            // Each column is the platform NumberPicker, not the library's own WheelView, so it
            // scrolls and draws as Android's picker does. The label shows either after every value
            // or as one TextView beside the wheel.
            NumberPicker wheel = addWheel(options.xOffsets[i]);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            final String label = options.labels[i] == null ? "" : options.labels[i];
            final boolean inline = !options.centerLabel;
            wheel.setFormatter(v -> String.format(Locale.getDefault(), "%02d", v) + (inline ? label : ""));
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            if (!inline && options.type[i] && !label.isEmpty()) {
                TextView tv = new TextView(context);
                tv.setText(label);
                wheelRow.addView(tv);
            }
            wheels[i] = wheel;
        }
        NumberPicker.OnValueChangeListener monthChange = (picker, oldVal, newVal) -> fitDays();
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDate(Calendar date) {
        wheels[0].setValue(date.get(Calendar.YEAR));
        wheels[1].setValue(date.get(Calendar.MONTH) + 1);
        fitDays();
        wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(date.get(Calendar.MINUTE));
        wheels[5].setValue(date.get(Calendar.SECOND));
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        options.timeSelectListener.onTimeSelect(c.getTime(), getClickView());
    }
}
