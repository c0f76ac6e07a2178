/*
 * Formats one Date, taken once per setTimeAndDate call, with three patterns in the default locale,
 * so hours, AM/PM and date always describe the same instant.
 */
package com.example.maannjee.screenlockerknights.screenlockservices;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time (12-hour), AM/PM and date into the lock screen's clock views.
 */
public class TimeAndDateSetter {

    private final TextView hours, date, amPm;

    public TimeAndDateSetter(TextView hours, TextView date, TextView amPm) {
        this.hours = hours;
        this.date = date;
        this.amPm = amPm;
    }

    public void setTimeAndDate() {
        Date now = new Date();
        // h:mm drops the leading zero: 13:05 shows as 1:05 and 09:30 as 9:30.
        hours.setText(new SimpleDateFormat("h:mm", Locale.getDefault()).format(now));
        amPm.setText(new SimpleDateFormat("a", Locale.getDefault()).format(now));
        date.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
