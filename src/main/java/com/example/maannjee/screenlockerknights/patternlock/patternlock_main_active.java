/*
 * Shows a full-screen pattern-lock overlay through WindowManager while the "ISLOCK" flag is set,
 * and takes it down when a drawn pattern matches the stored one or fingerprint authentication
 * succeeds. onStartCommand removes any earlier overlay. Then initState builds the window
 * parameters, initView inflates the layout, and attachLockScreenView adds the view and calls
 * settingLockView to wire up the clock, background, sound and pattern listener. Pattern state
 * lives in SharedPreferences: "newPatternPref" holds the drawn pattern string and
 * "confirmPatternPref" says whether it was confirmed. With no confirmed pattern, two equal draws
 * enrol it; once confirmed, a draw is checked against it. dettachLockScreenView removes the view,
 * unregisters the time receiver and stops the service.
 */
package com.example.maannjee.screenlockerknights.patternlock;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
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

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.screenlockservices.LockscreenUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.TimeAndDateSetter;
import com.example.maannjee.screenlockerknights.screenlockservices.TimeChangeReceiver;
import com.marcoscg.fingerauth.FingerAuth;

import java.util.List;

public class patternlock_main_active extends Service {
    PatternLockView patternLockView;
    SharedPreferences prefs;
    SharedPreferences prefs2;
    /**
     * Last pattern string read from preferences. It holds the default "0" when no pattern is
     * stored.
     */
    String newPattern;
    /**
     * True once a pattern has been drawn twice the same way. Until then a mismatching draw
     * restarts enrollment instead of counting as a wrong unlock.
     */
    boolean confirmPattern;
    boolean isNew;
    String patternCheck;
    ImageView fplock;
    TextView check_validation_name;
    boolean oldpattern;
    boolean patternEnroll;
    boolean isfirstTimeP;
    /**
     * Preference file names that patternlock_main_reset also reads, so both screens see the same
     * flags.
     */
    private static final String MY_PREFS_NAME = "MyPrefs7";
    private static final String MY_PREFS_NAME2 = "MyPrefs11";
    boolean isClickedfromunlock = false;
    private static final String MY_PREFS_NAME3 = "MyPrefs6";
    private static final String MY_PREFS_NAME5 = "MyPrefs2";
    boolean isClickedFrom_settings = false;
    boolean isActive;
    String image_gallery;
    boolean pattern_visibilty;
    boolean pattern_vibration;
    // For Vibration in pattern Screen
    Vibrator vibe;
    TextView hourset, am_pm, dateset;
    /**
     * Unlock sound player. It is recreated on each settingLockView call and released in onDestroy.
     */
    MediaPlayer mp1;
    RelativeLayout relativeLayout;
    private Typeface tf;
    int DefaultColor;
    boolean unlock_sound;
    boolean currentlock;
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private View mLockscreenView = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams;
    /**
     * Set from LockscreenUtil in initState and chooses which window flag set the overlay gets.
     */
    private boolean mIsLockEnable = false;
    private boolean mIsSoftkeyEnable = false;

    /**
     * Passed to stopSelf(int). Android stops the service only if this is still the latest start
     * id, so a newer start keeps it alive.
     */
    private int mServiceStartId = 0;
    private SendMassgeHandler mMainHandler = null;
    private TimeChangeReceiver timeChangeReceiver;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isTimeReceiverRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Initialised here, before onStartCommand reads "ISLOCK" through SharedPreferencesUtil.
        SharedPreferencesUtil.init(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mMainHandler = new SendMassgeHandler();
        mServiceStartId = startId;
        if (isLockScreenAble()) {
            // An earlier overlay is removed first so repeated starts don't stack windows. Nulling
            // the fields makes initState and initView create fresh ones, because both only create
            // what is null.
            if (mWindowManager != null) {
                if (mLockscreenView != null)
                    mWindowManager.removeView(mLockscreenView);
                mWindowManager = null;
                mParams = null;
                mInflater = null;
                mLockscreenView = null;
            }
            initState();
            initView();
            attachLockScreenView();
        }
        // After the process is killed, the system does not recreate the service unless a new start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // This call does nothing if a correct pattern or fingerprint already detached the view,
        // since it then finds the view null.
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
        mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();
        // With a standard keyguard the overlay is only non-focusable. Otherwise it also asks to
        // dismiss the keyguard and to show when locked.
        if (mIsLockEnable) {
            // From API 26 apps can't use TYPE_PHONE, so TYPE_APPLICATION_OVERLAY is used there.
            // Both need the draw-over-other-apps permission.
            int windowType = WindowManager.LayoutParams.TYPE_PHONE;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            int windowType = WindowManager.LayoutParams.TYPE_PHONE;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT);

        }


        // API 21+ gets translucent status only when both lock and soft-key flags are true, and
        // otherwise lets the window draw the system bar backgrounds. Older versions always get a
        // translucent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mIsLockEnable && mIsSoftkeyEnable) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                mParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (mWindowManager == null)
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initView() {
        // Inflation runs only when no view exists. Because onStartCommand nulls these first, each
        // start inflates a new layout.
        if (mInflater == null)
            mInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        if (mLockscreenView == null)
            mLockscreenView = mInflater.inflate(R.layout.activity_patternlock_main, null);

    }


    /**
     * Reads the stored "ISLOCK" flag. When it is false, onStartCommand shows nothing.
     */
    private boolean isLockScreenAble() {
        return SharedPreferencesUtil.get("ISLOCK");
    }

    private void attachLockScreenView() {
        // All three must exist. Otherwise nothing is added, and settingLockView never runs or
        // registers its receiver.
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            // Returning false leaves the touch unconsumed so the pattern view and other children
            // still get it.
            mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            mWindowManager.addView(mLockscreenView, mParams);

            // Must follow inflation, because settingLockView looks up children of mLockscreenView.
            settingLockView();
        }
    }

    /**
     * Returns true only when it actually removed the view. Nulling the fields makes later calls,
     * such as the one from onDestroy, a no-op.
     */
    private boolean dettachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null) {
            mWindowManager.removeView(mLockscreenView);
            mLockscreenView = null;
            mWindowManager = null;
            if (isTimeReceiverRegistered) {
                unregisterReceiver(timeChangeReceiver);
                isTimeReceiverRegistered = false;
            }
            // The service stops itself once the lock is gone, and onDestroy then releases the
            // sound player.
            stopSelf(mServiceStartId);
            return true;
        }
        return false;
    }

    private void settingLockView() {
        patternLockView = mLockscreenView.findViewById(R.id.patternView);
        fplock = mLockscreenView.findViewById(R.id.main_pattern_fp);


        // Vibration Service
        vibe = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);

        // set texts id
        hourset = mLockscreenView.findViewById(R.id.get_hours);
        am_pm = mLockscreenView.findViewById(R.id.get_am_pm);
        dateset = mLockscreenView.findViewById(R.id.get_date);
        // A previous player is released before a new one replaces it, so repeated starts don't
        // leak players.
        if (mp1 != null) {
            mp1.release();
        }
        mp1 = MediaPlayer.create(this, R.raw.unlock_sound);
        check_validation_name = mLockscreenView.findViewById(R.id.record_pass);
        relativeLayout = mLockscreenView.findViewById(R.id.linear_layout);
        boolean usesFingerprint = FingerAuth.hasFingerprintSupport(this);
        tf = Typeface.createFromAsset(this.getAssets(), "IMissYourKiss-TTF.ttf");

        // This value comes from "checkPatternPref". onComplete reads "newPatternPref" again before
        // using newPattern.
        prefs = this.getSharedPreferences("checkPatternPref", Context.MODE_PRIVATE);
        newPattern = prefs.getString("newPattern", "0");

        // Default Color of Time,Date,Backbutton
        prefs = getSharedPreferences("unlockSoundPref", Context.MODE_PRIVATE);
        // Text colour for time and date, defaulting to white when none is stored.
        DefaultColor = prefs.getInt("color", getResources().getColor(R.color.white));

        // Pattern visible
        prefs = getSharedPreferences("visible", Context.MODE_PRIVATE);
        // When true, setInStealthMode hides the drawn path while the user draws.
        pattern_visibilty = prefs.getBoolean("stealth", false);

        // Vibration
        prefs = getSharedPreferences("vibration1", Context.MODE_PRIVATE);
        pattern_vibration = prefs.getBoolean("vibrate_pattern", false);

        //============== Screen_Lock Settings===================
        SharedPreferences prefs4, prefs5, prefs6, prefs7, prefs8;

        // fingerprint enable
        prefs4 = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE);
        isActive = prefs4.getBoolean("FPlock", false);

        // Default image from gallery
        prefs5 = getSharedPreferences(MY_PREFS_NAME3, MODE_PRIVATE);
        image_gallery = prefs5.getString("image_gallery_pattern", null);

        // Clicked from unlock settings
        prefs6 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        isClickedfromunlock = prefs6.getBoolean("clickedpattern", false);

        // Clicked from Settings clicked
        prefs7 = getSharedPreferences(MY_PREFS_NAME5, Context.MODE_PRIVATE);
        isClickedFrom_settings = prefs7.getBoolean("ispatClicked_from_settings", false);

        //pattern confirmed
        prefs8 = getSharedPreferences("confirmPatternPref", MODE_PRIVATE);
        confirmPattern = prefs8.getBoolean("confirmPattern", false);

        //====== sound
        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        // The unlock sound is on unless it was switched off explicitly.
        unlock_sound = prefs.getBoolean("locksound", true);


        //Registered the timechangeReceiver
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
        // runtime.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        // A receiver left by an earlier call is unregistered before a new one bound to the new
        // views replaces it.
        if (isTimeReceiverRegistered)
            this.unregisterReceiver(timeChangeReceiver);
        timeChangeReceiver = new TimeChangeReceiver(hourset, dateset, am_pm);

        this.registerReceiver(timeChangeReceiver, intentFilter);
        isTimeReceiverRegistered = true;

        // Fills the clock at once, because the first tick only arrives at the next minute change.
        TimeAndDateSetter timeAndDateSetter = new TimeAndDateSetter(hourset, dateset, am_pm);
        timeAndDateSetter.setTimeAndDate();

        hourset.setTextColor(DefaultColor);
        dateset.setTextColor(DefaultColor);
        am_pm.setTextColor(DefaultColor);

        hourset.setTypeface(tf);
        dateset.setTypeface(tf);
        am_pm.setTypeface(tf);

        //*******************Apply Custom from Gallery*************

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Glide loads the gallery image asynchronously. The background changes only when
            // onResourceReady fires.
            Glide.with(mContext)
                    .asDrawable()
                    .load(image_gallery)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            relativeLayout.setBackground(resource);
                        }
                    });
        }
        //***********************************************************

        if (confirmPattern == false) {
            SharedPreferences settings = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
            settings.edit().clear().commit();
            check_validation_name.setText("Draw new Pattern");

        } else if (confirmPattern == true) {
            check_validation_name.setText("Draw Pattern");
        }

        patternLockView.addPatternLockListener(new PatternLockViewListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
                // Starting vibration and haptic feedback from here
                patternLockView.setInStealthMode(pattern_visibilty);
                if (pattern_vibration == true) {
                    // Vibrates for 100 ms on every progress update, that is, each time the drawn
                    // pattern grows.
                    vibe.vibrate(100);
                    patternLockView.setTactileFeedbackEnabled(true);
                } else {
                    vibe.cancel();
                    patternLockView.setTactileFeedbackEnabled(false);
                }

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern complete");
                // Short patterns are rejected before any preference is touched. The encoded string
                // is compared with 4, matching the "4 dots" message.
                if (PatternLockUtils.patternToString(patternLockView, pattern).length() >= 4) {
                    // Preferences are read again so this draw sees the pattern stored by an
                    // earlier draw or by the reset screen.
                    prefs = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
                    newPattern = prefs.getString("newPattern", "0");
                    prefs = getSharedPreferences("confirmPatternPref", Context.MODE_PRIVATE);
                    confirmPattern = prefs.getBoolean("confirmPattern", false);
                    prefs = getSharedPreferences(MY_PREFS_NAME5, Context.MODE_PRIVATE);
                    isClickedFrom_settings = prefs.getBoolean("ispatClicked_from_settings", false);
                    prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    isClickedfromunlock = prefs.getBoolean("clickedpattern", false);
                    // If newpattern ==0 then pattern=newpattern
                    if (newPattern == "0") {
                        //=============== if Pattern never created===================
                        String default_pas = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences settings = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("newPattern", default_pas);
                        editor.apply();
                        // hold the data upto confirming
                        prefs = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
                        newPattern = prefs.getString("newPattern", "0");

                        patternLockView.clearPattern();
                        check_validation_name.setText("Confirm Pattern");
                    } else if (PatternLockUtils.patternToString(patternLockView, pattern).equalsIgnoreCase(newPattern)) {

                        //=============== new password=pattern and holding new pass by else-if
                        String default_pas = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences settings = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("newPattern", default_pas);
                        editor.apply();

                        //Confirm here true
                        SharedPreferences confirmpattern = getSharedPreferences("confirmPatternPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = confirmpattern.edit();
                        editor2.putBoolean("confirmPattern", true);
                        editor2.apply();

                        //=========== if Password is correct on continue and sound
                        if (unlock_sound == true) {
                            // mp1 keeps playing after detach, because onDestroy releases it only
                            // when playback completes.
                            mp1.start();
                        }
                        dettachLockScreenView();


                    } else {
                        // first pattern hold then after all data here
                        if (!confirmPattern) {
                            SharedPreferences.Editor e = getSharedPreferences("newPatternPref",
                                    MODE_PRIVATE).edit().clear();
                            e.commit();
                            check_validation_name.setText("Draw new Pattern");
                            // update new pattern,clicked and isnew
                            SharedPreferences clicked_prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor6 = clicked_prefs.edit();
                            editor6.putBoolean("clickedpattern", false);
                            editor6.apply();
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        } else {
                            // ================= after confirming
                            Toast.makeText(mContext, "Wrong Pattern", Toast.LENGTH_SHORT).show();
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                    }
                } else {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(mContext, "Connect atleast 4 dots", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCleared() {

            }
        });

        // The fingerprint prompt starts only when the "FPlock" setting is on. The pattern stays
        // usable either way.
        if (isActive == true) {
            fplock.setVisibility(View.VISIBLE);
            if (usesFingerprint == true) {
                createAndShowDialog();
            } else {
                // Device doesn't support fingerprint authentication
                Toast.makeText(this, "Your device does not support fingerprint authentication", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Allows up to 3 failed fingerprint attempts. Success detaches the overlay the same way a
     * correct pattern does, and errors or failures leave it in place.
     */
    private void createAndShowDialog() {
        new FingerAuth(this)

                .setMaxFailedCount(3)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        dettachLockScreenView();        // if Password is correct on continue
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });

    }

    @SuppressLint("HandlerLeak")
    private class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
