/*
 * Shows a full-screen PIN pad over other apps from a background service, and uses it both to set
 * up a PIN and to unlock. When started with the stored ISLOCK flag set, onStartCommand removes any
 * overlay left from an earlier start. Then initState picks the window type and flags, initView
 * inflates the layout, and attachLockScreenView adds the view before settingLockView binds views,
 * reads settings and installs the pad listener. The listener stores a first four-digit entry when
 * no PIN is kept and compares later entries with the stored one. On a match it marks the PIN
 * confirmed and removes the overlay through dettachLockScreenView, which also stops the service
 * for the last start id.
 */
package com.example.maannjee.screenlockerknights.pinlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.screenlockservices.LockscreenUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.TimeChangeReceiver;

public class pinlock_main_active extends Service {


    private IndicatorDots mIndicatorDots;
    private PinLockView mPinLockView;

    /**
     * Window objects for the overlay: initState fills mParams and mWindowManager, initView fills
     * mInflater and mLockscreenView, and onStartCommand clears them all before building again.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams = null;
    boolean isClickedfromunlock;
    TextView dateset;
    TextView hourset;
    TextView minuteset;
    TextView am_pm;
    /**
     * Unlock sound player: settingLockView releases any earlier one before creating a new one, and
     * onDestroy releases the last.
     */
    MediaPlayer mp1;
    private View mLockscreenView = null;
    private boolean mIsLockEnable = false;
    private boolean mIsSoftkeyEnable = false; // 소프트 키를 보여줄 지 여부
    /**
     * Start id of the latest onStartCommand, passed to stopSelf so the service stops only if no
     * later start has come in since.
     */
    private int mServiceStartId = 0;
    private SendMassgeHandler mMainHandler = null;


    public static final String TAG = "PinLockView";

    ImageView fplock;

    SharedPreferences prefs;
    String image_gallery;
    boolean isfirstTime, isActive;
    RelativeLayout relativeLayout;
    TextView check_validation_name;
    String newPin;
    boolean confirmPin, unlock_sound, currentlock, isClickedFrom_settings, random_keyboard;
    String name;
    private boolean isTimeReceiverRegistered;
    private TimeChangeReceiver timeChangeReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        SharedPreferencesUtil.init(mContext);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mMainHandler = new SendMassgeHandler();

        mServiceStartId = startId;

        // With ISLOCK off nothing is attached, and the service is not stopped here.
        if (isLockScreenAble()) {
            // A repeat start while an overlay is up removes the old view and drops the cached
            // window objects, so the layout is inflated anew instead of adding an already attached
            // view again.
            if (mWindowManager != null) {
                if (mLockscreenView != null) {
                    mWindowManager.removeView(mLockscreenView);
                }
                mWindowManager = null;
                mParams = null;
                mInflater = null;
                mLockscreenView = null;
            }

            // Order matters: attachLockScreenView adds nothing unless initState has set mParams
            // and mWindowManager and initView has set mLockscreenView.
            initState();
            initView();
            attachLockScreenView();
        }

        return START_NOT_STICKY; // 서비스를 비정상적으로 종료시 재기동 안 함
    }

    @Override
    public void onDestroy() {
        // Removes the overlay if it is still up; after an unlock it is already gone and this call
        // returns false.
        dettachLockScreenView();
        // A player still sounding the unlock is released when it ends; any other at once.
        if (mp1 != null) {
            mp1.setOnCompletionListener(MediaPlayer::release);
            if (!mp1.isPlaying()) {
                mp1.release();
            }
        }
    }

    private void initState() {
        // Asks LockscreenUtil whether the standard keyguard is in use. If so the overlay is only
        // made non-focusable; otherwise it also asks to dismiss the keyguard and to show over it.
        mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();

        if (mIsLockEnable) {

            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
            // older releases take TYPE_PHONE.
            int TYPE_ALERT =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            // Not focusable, so key input such as Back does not reach the overlay, while touches
            // on the pad still do.
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    TYPE_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT); // 디폴트 키가드 상태(On/Off)
        } else { // 키가드 강제 활성화
            int TYPE_ALERT =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    TYPE_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT);
        }

        // The flag chosen here is added to those passed to the constructor. mIsSoftkeyEnable is
        // never set in this class, so on Lollipop and later the second branch always runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mIsLockEnable && mIsSoftkeyEnable) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                mParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Fetched only when null; onStartCommand and dettachLockScreenView clear it.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (mLockscreenView == null) {
            // Inflated with no parent because the window manager hosts the view; its size comes
            // from mParams when it is added.
            mLockscreenView = mInflater.inflate(R.layout.activity_pinlock_main, null);
        }
    }

    private boolean isLockScreenAble() {
        return SharedPreferencesUtil.get("ISLOCK");
    }

    private void attachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            // Returns false, so the root consumes no touch and normal touch handling goes on.
            mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mWindowManager.addView(mLockscreenView, mParams);
            settingLockView();
        }
    }

    /**
     * Returns true after removing the overlay and asking the service to stop. Returns false when
     * no overlay is up, so a repeated call does nothing.
     */
    private boolean dettachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null) {
            mWindowManager.removeView(mLockscreenView);

            mLockscreenView = null;
            mWindowManager = null;

            // Stops only if mServiceStartId is still the latest start id.
            stopSelf(mServiceStartId);

            return true;
        }

        return false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Binds the overlay's views, reads settings and PIN state from several preference files, loads
     * the background and sets up the pad and its listener; runs on every attach.
     */
    private void settingLockView() {

        check_validation_name = mLockscreenView.findViewById(R.id.profile_name);
        relativeLayout = mLockscreenView.findViewById(R.id.relativelayout);
        fplock = mLockscreenView.findViewById(R.id.main_pattern_fp);
        hourset = mLockscreenView.findViewById(R.id.get_hours);
        am_pm = mLockscreenView.findViewById(R.id.get_am_pm);
        dateset = mLockscreenView.findViewById(R.id.get_date);
        // The player from an earlier attach is released before a new one is made.
        if (mp1 != null) {
            mp1.release();
        }
        mp1 = MediaPlayer.create(this, R.raw.unlock_sound);

        mPinLockView = mLockscreenView.findViewById(R.id.pin_lock_view);
        mIndicatorDots = mLockscreenView.findViewById(R.id.indicator_dots);

        // prefs is reused for each file. The defaults are: keypad not shuffled, sound on,
        // currentlock on, fingerprint flag off, no background image, no stored PIN ("0") and PIN
        // not confirmed.
        prefs = getSharedPreferences("keyboard", MODE_PRIVATE);
        random_keyboard = prefs.getBoolean("randomKeyboard", false);

        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        unlock_sound = prefs.getBoolean("locksound", true);

        prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
        currentlock = prefs.getBoolean("currentlock", true);

        prefs = getSharedPreferences("MyPrefs11", MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);

        prefs = getSharedPreferences("MyPrefs5", MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery", null);

        prefs = getSharedPreferences("MyPrefs4", MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispassClicked_from_settings", false);

        prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
        newPin = prefs.getString("newPin", "0");

        prefs = getSharedPreferences("confirmPinPref", MODE_PRIVATE);
        confirmPin = prefs.getBoolean("confirmPin", false);

        prefs = getSharedPreferences("MyPrefs8", MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpassword", false);
        // View.setBackground exists from Jelly Bean on; the image arrives later and is set when
        // Glide calls onResourceReady.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Glide.with(this).asDrawable()
                    .load(image_gallery)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            relativeLayout.setBackground(resource);
                        }
                    });

        }
        // Without a confirmed PIN, any first entry kept from an unfinished setup is wiped, so
        // setup starts over.
        if (!confirmPin) {
            getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
            check_validation_name.setText("Enter new Passcode");
        } else if (confirmPin) {
            check_validation_name.setText("Enter Passcode");
        }


        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // With length 4 the pad calls onComplete once four digits are entered.
        mPinLockView.setPinLength(4);
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
        if (random_keyboard) {
            mPinLockView.enableLayoutShuffling();
        }

        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // newPin and the flags are read again on each entry, since an earlier entry may
                // have stored or cleared the PIN; confirmPin is not re-read and keeps its value
                // from settingLockView.
                prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
                newPin = prefs.getString("newPin", "0");

                prefs = getSharedPreferences("MyPrefs4", MODE_PRIVATE);
                isClickedFrom_settings = prefs.getBoolean("ispassClicked_from_settings", false);

                prefs = getSharedPreferences("MyPrefs8", MODE_PRIVATE);
                isClickedfromunlock = prefs.getBoolean("clickedpassword", false);


                // "0" is the default returned when no PIN has been stored yet
                if (newPin == "0") {
                    // Example during setup: entering 1234 with no stored PIN stores "1234" and
                    // asks for confirmation. Entering 1234 again takes the match branch, while
                    // 5678 clears it and restarts setup.
                    SharedPreferences.Editor editor1 = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                    editor1.putString("newPin", pin);
                    editor1.apply();

                    prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
                    newPin = prefs.getString("newPin", "0");
                    mPinLockView.resetPinLockView();
                    check_validation_name.setText("Confirm Passcode");
                } else if (pin.equalsIgnoreCase(newPin)) {
                    // Match: the PIN is written again and confirmPin is set true, so the next
                    // settingLockView shows "Enter Passcode" and keeps the stored PIN.
                    SharedPreferences.Editor editor = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                    editor.putString("newPin", pin);
                    editor.apply();

                    SharedPreferences.Editor editor2 = getSharedPreferences("confirmPinPref", MODE_PRIVATE).edit();
                    editor2.putBoolean("confirmPin", true);
                    editor2.apply();
                    dettachLockScreenView();
                    // The unlock sound plays only when currentlock and locksound are both on; both
                    // default to true.
                    if (currentlock) {
                        dettachLockScreenView();
                        if (unlock_sound) {
                            mp1.start();

                        }
                    }
                } else if (!confirmPin) {
                    // Mismatch while confirmPin was false at attach time: the stored first entry
                    // is cleared and setup restarts.
                    getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
                    check_validation_name.setText("Enter new Passcode");
                    mPinLockView.resetPinLockView();
                    Toast.makeText(pinlock_main_active.this, "Try Again!", Toast.LENGTH_SHORT).show();

                } else {
                    // Mismatch with a confirmed PIN: only the entered digits are cleared, and the
                    // stored PIN is kept.
                    mPinLockView.resetPinLockView();
                    Toast.makeText(pinlock_main_active.this, "Try Again!", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onEmpty() {
                Log.e(TAG, "Pin empty");
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                Log.d(TAG, "Pin changed, new length " + pinLength);
            }
        });
    }


    private class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
