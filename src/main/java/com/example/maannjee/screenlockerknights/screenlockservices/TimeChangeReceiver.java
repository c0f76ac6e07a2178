/*
 * Rewrites the three clock views through one TimeAndDateSetter built in the constructor, on every
 * broadcast it receives, whatever the action.
 */
package com.example.maannjee.screenlockerknights.screenlockservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Keeps the lock screen's clock current: registered for ACTION_TIME_TICK, once a minute.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private final TimeAndDateSetter timeAndDateSetter;

    public TimeChangeReceiver(TextView hours, TextView date, TextView amPm) {
        timeAndDateSetter = new TimeAndDateSetter(hours, date, amPm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so each registered action causes a full rewrite of all three
        // views.
        timeAndDateSetter.setTimeAndDate();
    }
}
