// Stands in for com.tsongkha.spinnerdatepicker.DatePicker of the SpinnerDatePicker library: the
// view of the date picker dialog, day, month and year spinners (the platform DatePicker in spinner
// mode, styled by the spinner theme).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker spinners;

    DatePicker(Context context, int spinnerTheme) {
        super(context);
        spinners = new android.widget.DatePicker(context, null, 0, spinnerTheme);
        spinners.setSpinnersShown(true);
        spinners.setCalendarViewShown(false);
        addView(spinners, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    void init(int year, int monthOfYear, int dayOfMonth) {
        spinners.updateDate(year, monthOfYear, dayOfMonth);
    }

    public int getYear() {
        return spinners.getYear();
    }

    /**
     * The month, 0 for January.
     */
    public int getMonth() {
        return spinners.getMonth();
    }

    public int getDayOfMonth() {
        return spinners.getDayOfMonth();
    }
}
