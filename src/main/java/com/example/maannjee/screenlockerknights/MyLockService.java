package com.example.maannjee.screenlockerknights;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main_active;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main_active;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main_active;

/**
 * Runs while the lock is enabled; each time the screen turns off it shows the lock of the chosen
 * unlock type over the screen.
 */
public class MyLockService extends Service {

    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Chosen as settings_adapter chooses the setup screen: pattern unless PIN or password.
            SharedPreferences prefs = getSharedPreferences("MyPrefs3", MODE_PRIVATE);
            Class<?> lock = patternlock_main_active.class;
            if (prefs.getBoolean("pass", false)) {
                lock = pinlock_main_active.class;
            } else if (prefs.getBoolean("password", false)) {
                lock = passwordlock_main_active.class;
            }
            startService(new Intent(MyLockService.this, lock));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
