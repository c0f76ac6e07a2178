/*
 * Shows a full-screen password lock as an overlay window from a started Service, and handles both
 * first-time password setup and later unlocking. Each start whose ISLOCK preference is set removes
 * any earlier overlay, then runs initState, initView and attachLockScreenView in that order; the
 * last binds the widgets in settingLockView. The login button, the keyboard Done action and the
 * next button each check the typed text against the password in the "newPassword" preferences, and
 * record success by setting "confirmPassword" to true. A match removes the overlay and stops the
 * service. Cancel clears both preference files, so the next start returns to setup.
 */
package com.example.maannjee.screenlockerknights.passwordlock;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.screenlockservices.LockscreenUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.example.maannjee.screenlockerknights.screenlockservices.TimeChangeReceiver;
import com.example.maannjee.screenlockerknights.settings;
import com.example.maannjee.screenlockerknights.unlockSettings.unlock_Settings;

/**
 * The window, params, view and inflater are kept in fields so that a later start can find and
 * remove the view it added before.
 */
public class passwordlock_main_active extends Service{
    private Context mContext;
    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mLockscreenView;
    /**
     * Set in initState from LockscreenUtil's keyguard check, and used to choose the window flags.
     */
    private boolean mIsLockEnable;
    private boolean mIsSoftkeyEnable;
    /**
     * Holds the latest start id, which is passed to stopSelf(int). Android stops the service only
     * if no newer start has arrived since.
     */
    private int mServiceStartId;

    ImageButton Switch1;
    Button next,cancel,login_password;
    EditText editText1;
    /**
     * False means the password field is masked. viewHide flips it on each tap.
     */
    boolean ishide=false;

    boolean unlock_sound;
    boolean confirmPass;
    /**
     * A new player is created on every settingLockView call, and onDestroy decides when it is
     * released.
     */
    MediaPlayer mp1;

    /**
     * newPass holds the stored password text, which the next and Done handlers read again before
     * each comparison. image_gallery is the wallpaper source handed to Glide.
     */
    String newPass,image_gallery;

    TextView record_pass;
    RelativeLayout relativeLayout,cancel_next,login_layout;


    SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // Runs once per service instance, before onStartCommand's isLockScreenAble reads through
        // SharedPreferencesUtil.
        SharedPreferencesUtil.init(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh handler is made on every start. Its handleMessage only calls the base class, so
        // it adds no behaviour.
        mMainHandler = new SendMassgeHandler();

        mServiceStartId = startId;

        if (isLockScreenAble()) {
            // A repeated start tears down the overlay it added before, so only one lock view is in
            // the window. Nulling the fields makes initState and initView fetch and inflate
            // everything anew.
            if (mWindowManager != null) {
                if (mLockscreenView != null) {
                    mWindowManager.removeView(mLockscreenView);
                }
                mWindowManager = null;
                mParams = null;
                mInflater = null;
                mLockscreenView = null;
            }
            initState();
            initView();
            attachLockScreenView();
        }

        // The system will not recreate the service on its own after killing it; only a new start
        // intent brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        dettachLockScreenView();
        // A player still sounding the unlock is released when it ends; any other at once.
        if (mp1 != null) {
            mp1.setOnCompletionListener(MediaPlayer::release);
            if (!mp1.isPlaying()) {
                mp1.release();
            }
        }
    }

    /**
     * On Android O and later the window type is TYPE_APPLICATION_OVERLAY, because TYPE_PHONE is
     * not allowed for app overlays there. Both branches build a full-screen translucent window.
     * The branch for a non-standard keyguard adds the dismiss-keyguard and show-when-locked flags.
     */
    private void initState()	{
        mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();

        if (mIsLockEnable)	{
            int mLayoutFlag;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLayoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mLayoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, mLayoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            int mLayoutFlag;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLayoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mLayoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, mLayoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        }

        // The final flags depend on the API level and on both mIsLockEnable and mIsSoftkeyEnable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)	{
            if (mIsLockEnable && mIsSoftkeyEnable) {
                mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // The manager is fetched only when the field is null, which is on the first start or after
        // a teardown.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        if (mLockscreenView == null) {
            // Inflated with no parent because the view is handed straight to
            // WindowManager.addView, not to a view hierarchy.
            mLockscreenView = mInflater.inflate(R.layout.activity_passwordlock_main, null);
        }
    }

    /**
     * Gates everything in onStartCommand: with ISLOCK false no view is built or attached.
     */
    private boolean isLockScreenAble() {
        return SharedPreferencesUtil.get("ISLOCK");
    }

    private SendMassgeHandler mMainHandler = null;
    private TimeChangeReceiver timeChangeReceiver;
    private boolean isTimeReceiverRegistered;

    private class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Needs the manager, the view and the params together. settingLockView runs only after
     * addView, and it looks up the children of the view that was just attached.
     */
    private void attachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            // Returning false leaves each touch unconsumed, so it reaches the child widgets.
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
     * Returns true only when a view was removed. The fields are nulled before stopSelf, so the
     * call from onDestroy finds them null and returns false instead of removing the same view
     * twice.
     */
    private boolean dettachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null) {
            mWindowManager.removeView(mLockscreenView);
            mLockscreenView = null;
            mWindowManager = null;
            stopSelf(mServiceStartId);
            return true;
        }
        return false;
    }

    /**
     * Binds the widgets and listeners, loads five stored values into fields, sets the wallpaper,
     * and picks setup mode or login mode from confirmPass.
     */
    private void settingLockView() {

        editText1=mLockscreenView.findViewById(R.id.editText1);
        Switch1 = mLockscreenView.findViewById(R.id.switch1);
        next = mLockscreenView.findViewById(R.id.next_btn);
        cancel = mLockscreenView.findViewById(R.id.cancel_btn);

        record_pass =mLockscreenView.findViewById(R.id.record_pass) ;

        cancel_next=mLockscreenView.findViewById(R.id.cancel_next);
        relativeLayout=mLockscreenView.findViewById(R.id.relativelayout);
        login_layout =mLockscreenView.findViewById(R.id.login_password);
        login_password=mLockscreenView.findViewById(R.id.login_btn);
        // Releases the player from a previous start before it is replaced.
        if (mp1 != null) {
            mp1.release();
        }
        mp1=MediaPlayer.create(this,R.raw.unlock_sound);


        Switch1.setBackgroundResource(R.drawable.view);
        Switch1.setOnClickListener(viewHide);
        next.setOnClickListener(next_listener);
        cancel.setOnClickListener(cancel_listener);
        // The prefs field is pointed at each preference file in turn, and the handlers below
        // overwrite it again.
        prefs = getSharedPreferences("wallpaperPref",
                Context.MODE_PRIVATE);
        image_gallery =prefs.getString("image_gallery_password",null);
        prefs = getSharedPreferences("unlockSoundPref",
                Context.MODE_PRIVATE);
        // The unlock sound is on unless it has been switched off.
        unlock_sound =prefs.getBoolean("locksound",true);
        prefs = getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE);
        isClickedFrom_settings =prefs.getBoolean("ispasswordClicked_from_settings",false);

        prefs = getSharedPreferences("newPassword", Context.MODE_PRIVATE);
        newPass =prefs.getString("newPass",null);
        prefs = getSharedPreferences("confirmPassword", Context.MODE_PRIVATE);
        // False means no password has been confirmed yet, which puts the view in setup mode.
        confirmPass =prefs.getBoolean("confirmPassword",false);

        // Glide loads the chosen wallpaper as the background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Glide.with(this)
                    .asDrawable()
                    .load(image_gallery)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            relativeLayout.setBackground(resource);
                        }
                    });
        }


        // Setup mode first clears any half-entered candidate, so setup always starts from "Enter
        // new Password". It shows the cancel/next row and hides the login row; login mode does the
        // reverse.
        if (confirmPass == false){
            getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
            record_pass.setText("Enter new Password");
            cancel_next.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.INVISIBLE);
        } else if (confirmPass ==true){
            record_pass.setText("Enter Password");
            cancel_next.setVisibility(View.INVISIBLE);
            login_layout.setVisibility(View.VISIBLE);
        }

        // Follows the same decision chain as the Done handler. Unlike the Done handler, it
        // compares against the newPass read in settingLockView instead of reading it again. For
        // example, in login mode with "1234" stored, typing "1234" matches, the same value is
        // written back, confirmPassword is set true, the overlay is removed and the sound plays if
        // it is enabled.
        login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newpassword=editText1.getText().toString();

                prefs = getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE);
                isClickedFrom_settings =prefs.getBoolean("ispasswordClicked_from_settings",false);


                // a toast that notifying the number of digits
                if(newpassword.length() < 4) {
                    Toast.makeText(passwordlock_main_active.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                    editText1.setText("") ;
                }
                else if (newPass == "0"){
                    // Stores the typed text as the candidate and switches the prompt to "Confirm
                    // Password", so the next entry is compared against it.
                    SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                    editor.putString("newPass",newpassword);
                    editor.apply();
                    prefs = getSharedPreferences("newPassword",
                            Context.MODE_PRIVATE);
                    newPass =prefs.getString("newPass","0");
                    editText1.setText("");
                    record_pass.setText("Confirm Password");
                    next.setText("Continue");

                } else if (newpassword.equalsIgnoreCase(newPass)){
                    //store in shared preferences
                    SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                    editor.putString("newPass",newpassword);
                    editor.apply();


                    // This flag is what makes the next start open in login mode.
                    SharedPreferences.Editor editor2 = getSharedPreferences("confirmPassword",MODE_PRIVATE).edit();
                    editor2.putBoolean("confirmPassword",true);
                    editor2.apply();

                    // Removing the view also calls stopSelf. The sound starts afterwards, and
                    // onDestroy leaves a playing player to release itself when it ends.
                    dettachLockScreenView();

                    if (unlock_sound==true) {
                        mp1.start();
                    }
                }
                 else if (confirmPass == false) {
                     // A mismatch during setup discards the candidate, so the user must enter a
                     // new password and confirm it again.
                     getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                    record_pass.setText("Enter new Password");
                    editText1.setText("");
                    next.setText("Next");
                    Toast.makeText(passwordlock_main_active.this, "Try Again!", android.widget.Toast.LENGTH_SHORT).show();
                }
                else {
                    // A mismatch in login mode keeps the stored password and only clears the
                    // field.
                    editText1.setText("");
                    Toast.makeText(passwordlock_main_active.this, "Try Again!", android.widget.Toast.LENGTH_SHORT).show();

                }

            }

        });

        //when Done is pressed on the keyboard
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Returning true consumes it; any other action
                // returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String newpassword=editText1.getText().toString();

                    prefs = getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                    // Read again with a "0" default on each Done press, so it reflects a candidate
                    // saved a moment earlier.
                    newPass =prefs.getString("newPass","0");
                    prefs = getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE);
                    isClickedFrom_settings =prefs.getBoolean("ispasswordClicked_from_settings",false);


                    // a toast that notifying the number of digits
                    if(newpassword.length() < 4) {
                        Toast.makeText(passwordlock_main_active.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                        editText1.setText("") ;
                    }
                    else if (newPass == "0"){
                        SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                        editor.putString("newPass",newpassword);
                        editor.apply();
                        prefs = getSharedPreferences("newPassword",
                                Context.MODE_PRIVATE);
                        newPass =prefs.getString("newPass","0");
                        editText1.setText("");
                        record_pass.setText("Confirm Password");
                        next.setText("Continue");

                    } else if (newpassword.equalsIgnoreCase(newPass)){
                        //store in shared preferences
                        SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                        editor.putString("newPass",newpassword);
                        editor.apply();


                        SharedPreferences.Editor editor2 = getSharedPreferences("confirmPassword",MODE_PRIVATE).edit();
                        editor2.putBoolean("confirmPassword",true);
                        editor2.apply();

                        dettachLockScreenView();

                        if (unlock_sound==true) {
                            mp1.start();
                        }
                    }
                    else if (confirmPass == false) {
                        getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                        record_pass.setText("Enter new Password");
                        editText1.setText("");
                        next.setText("Next");
                        Toast.makeText(passwordlock_main_active.this, "Try Again!", android.widget.Toast.LENGTH_SHORT).show();
                    }
                    else {
                        editText1.setText("");
                        Toast.makeText(passwordlock_main_active.this, "Try Again!", android.widget.Toast.LENGTH_SHORT).show();

                    }


                    return true;
                }
                return false;
            }
        });

    }

    // OnClick of Switch button
    View.OnClickListener viewHide = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Swaps the icon and the transformation method together, so the icon always matches
            // whether the text is masked.
            if(ishide)
            {
                view.setBackgroundResource(R.drawable.view);
                editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else
            {
                view.setBackgroundResource(R.drawable.hide);
                editText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ishide=!ishide;
        }
    };


    /**
     * Read from "MyPrefs14" before each check, and decides which activity opens after setup
     * succeeds.
     */
    boolean isClickedFrom_settings;
    /**
     * The setup path. After a confirmed match it removes the overlay and opens an activity instead
     * of playing the sound. FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
     * Service context.
     */
    View.OnClickListener next_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String newpassword=editText1.getText().toString();

            prefs = getSharedPreferences("newPassword", Context.MODE_PRIVATE);
            newPass =prefs.getString("newPass","0");

            prefs = getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE);
            isClickedFrom_settings =prefs.getBoolean("ispasswordClicked_from_settings",false);


            if(newpassword.length() < 4) {
                Toast.makeText(passwordlock_main_active.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                editText1.setText("") ;
            }
            else if (newPass == "0"){
                SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                editor.putString("newPass",newpassword);
                editor.apply();
                prefs = getSharedPreferences("newPassword",
                        Context.MODE_PRIVATE);
                newPass =prefs.getString("newPass","0");
                editText1.setText("");
                record_pass.setText("Confirm Password");
                next.setText("Continue");

            } else if (newpassword.equalsIgnoreCase(newPass)){
                SharedPreferences.Editor editor = getSharedPreferences("newPassword",MODE_PRIVATE).edit();
                editor.putString("newPass",newpassword);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("confirmPassword",MODE_PRIVATE).edit();
                editor2.putBoolean("confirmPassword",true);
                editor2.apply();

                // If the flag is true, it is cleared and unlock_Settings opens; if it is false,
                // settings opens. Clearing it here means a later setup that was not started from
                // settings goes to settings.
                if (isClickedFrom_settings == true){
                    SharedPreferences.Editor editor3 = getSharedPreferences("MyPrefs14", MODE_PRIVATE).edit();
                    editor3.putBoolean("ispasswordClicked_from_settings",false);
                    editor3.apply();

                    dettachLockScreenView();
                    Intent intent=new Intent(passwordlock_main_active.this, unlock_Settings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    passwordlock_main_active.this.startActivity(intent);
                } else if (isClickedFrom_settings == false){

                    dettachLockScreenView();
                    Intent intent=new Intent(passwordlock_main_active.this, settings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    passwordlock_main_active.this.startActivity(intent);

                }
            } else if (confirmPass == false){
                getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                record_pass.setText("Enter new Password");
                editText1.setText("");
                next.setText("Next");
                Toast.makeText(passwordlock_main_active.this, "Try Again!", Toast.LENGTH_SHORT).show();
            } else {
                editText1.setText("");
                Toast.makeText(passwordlock_main_active.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }


        }
    };

    /**
     * Clearing both files means the next start reads confirmPass as false and opens in setup mode.
     * The confirmPass field in memory is not changed here, so the handlers keep the value read in
     * settingLockView.
     */
    View.OnClickListener cancel_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // commit() writes synchronously, so the cleared values are already on disk when the
            // handler returns.
            getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("confirmPassword", Context.MODE_PRIVATE).edit().clear().commit();

            editText1.setText("");
            record_pass.setText("Enter new Password");
            next.setText("Next");

        }
    };

}
