package com.example.maannjee.screenlockerknights.screenlockservices;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Reads the state of the phone's own keyguard.
 */
public class LockscreenUtil {

    private final Context mContext;

    private LockscreenUtil(Context context) {
        mContext = context;
    }

    public static LockscreenUtil getInstance(Context context) {
        return new LockscreenUtil(context);
    }

    /** Whether the phone's own keyguard is secured with a PIN, pattern or password. */
    public boolean isStandardKeyguardState() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }
}
