/*
 * Keeps the application context from getInstance and sends it start and stop requests for
 * MyLockService; each getInstance call builds a new wrapper, so callers share no state.
 */
package com.example.maannjee.screenlockerknights.screenlockservices;

import android.content.Context;
import android.content.Intent;

import com.example.maannjee.screenlockerknights.MyLockService;

/**
 * Starts and stops MyLockService, which shows the lock each time the screen turns off.
 */
public class Lockscreen {

    private final Context mContext;

    private Lockscreen(Context context) {
        mContext = context;
    }

    public static Lockscreen getInstance(Context context) {
        // The application context outlives any activity that calls this.
        return new Lockscreen(context.getApplicationContext());
    }

    public void startLockscreenService() {
        mContext.startService(new Intent(mContext, MyLockService.class));
    }

    public void stopLockscreenService() {
        mContext.stopService(new Intent(mContext, MyLockService.class));
    }
}
