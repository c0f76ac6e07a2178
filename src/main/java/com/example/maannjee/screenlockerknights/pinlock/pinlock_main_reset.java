/*
 * Lets the user change the PIN in a full-screen activity built on the same pin-pad layout as the
 * lock overlay. onCreate hides the title, status bar and action bar and loads the background. It
 * hides the fingerprint icon when either the FPlock or the settings flag is set, and picks the
 * prompt from the stored PIN state. The listener stores a first entry when no PIN is kept and
 * compares later entries with the stored one; a match wipes the stored PIN, clears the confirmed
 * flag and opens pinlock_main_unlock_settings. Pausing or pressing Back closes this activity
 * together with the ones below it in the task that share its affinity.
 */
package com.example.maannjee.screenlockerknights.pinlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class pinlock_main_reset extends AppCompatActivity {

    ImageView fplock;


    public static final String TAG = "PinLockView";
    boolean isClickedfromunlock;
    SharedPreferences prefs;
    String image_gallery;
    boolean isfirstTime, isActive;
    RelativeLayout relativeLayout;
    TextView check_validation_name;
    String newPin;
    boolean confirmPin, isClickedFrom_settings;
    String name;


    private IndicatorDots mIndicatorDots;
    private PinLockView mPinLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //hide status bar
        getSupportActionBar().hide();

        setContentView(R.layout.activity_pinlock_main);

        check_validation_name = findViewById(R.id.profile_name);
        relativeLayout = findViewById(R.id.relativelayout);
        fplock = findViewById(R.id.main_pattern_fp);

        prefs = getSharedPreferences("MyPrefs11", MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);
        // The fingerprint icon stays hidden when the FPlock setting is on, and also further down
        // when the screen was opened from settings.
        if (isActive) {
            fplock.setVisibility(View.INVISIBLE);
        }

        prefs = getSharedPreferences("MyPrefs5", MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery", null);

        // View.setBackground exists from Jelly Bean on; the image is set when Glide calls
        // onResourceReady.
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

        prefs = getSharedPreferences("MyPrefs8", MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpassword", false);

        prefs = getSharedPreferences("MyPrefs4", MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispassClicked_from_settings", false);
        if (isClickedFrom_settings) {
            fplock.setVisibility(View.INVISIBLE);
        }
        prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
        newPin = prefs.getString("newPin", "0");

        prefs = getSharedPreferences("confirmPinPref", MODE_PRIVATE);
        confirmPin = prefs.getBoolean("confirmPin", false);
        // Without a confirmed PIN, any leftover first entry is wiped and the user is asked for a
        // new one.
        if (!confirmPin) {
            getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
            check_validation_name.setText("Enter new Passcode");
        } else if (confirmPin) {
            check_validation_name.setText("Enter Passcode");
            // With a stored PIN the prompt becomes "Enter old Passcode".
            if (newPin != "0") {
                check_validation_name.setText("Enter old Passcode");
            }
        }

        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // onComplete fires once four digits are entered.
        mPinLockView.setPinLength(4);
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    /**
     * Example with confirmed PIN 1234: entering 5555 only clears the pad. Entering 1234 stores it,
     * then clears newPinPref and sets confirmPin false, so no PIN is kept when
     * pinlock_main_unlock_settings opens. Without a stored PIN, the first entry is kept and the
     * second must match it.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // Read again on each entry because a first entry may have just been stored; confirmPin
            // keeps its value from onCreate.
            prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
            newPin = prefs.getString("newPin", "0");

            prefs = getSharedPreferences("MyPrefs4", MODE_PRIVATE);
            isClickedFrom_settings = prefs.getBoolean("ispassClicked_from_settings", false);

            prefs = getSharedPreferences("MyPrefs8", MODE_PRIVATE);
            isClickedfromunlock = prefs.getBoolean("clickedpassword", false);


            // "0" is the default returned when no PIN has been stored yet
            if (newPin == "0") {
                SharedPreferences.Editor editor1 = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                editor1.putString("newPin", pin);
                editor1.apply();

                prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
                newPin = prefs.getString("newPin", "0");
                mPinLockView.resetPinLockView();
                check_validation_name.setText("Confirm Passcode");
            } else if (pin.equalsIgnoreCase(newPin)) {
                SharedPreferences.Editor editor = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                editor.putString("newPin", pin);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("confirmPinPref", MODE_PRIVATE).edit();
                editor2.putBoolean("confirmPin", true);
                editor2.apply();
                // finish() does not end this method: the writes below and startActivity still run,
                // and the activity closes after the callback returns.
                finish();
                getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
                SharedPreferences.Editor editor3 = getSharedPreferences("confirmPinPref", MODE_PRIVATE).edit();
                editor3.putBoolean("confirmPin", false);
                editor3.apply();
                finish();

                Intent intent = new Intent(pinlock_main_reset.this, pinlock_main_unlock_settings.class);
                startActivity(intent);
            } else if (!confirmPin) {
                // Mismatch during setup: the stored first entry is cleared and setup restarts.
                getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
                check_validation_name.setText("Enter new Passcode");
                mPinLockView.resetPinLockView();
                Toast.makeText(pinlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();

            } else {
                // Mismatch with a confirmed PIN: the pad is cleared and the stored PIN is kept.
                mPinLockView.resetPinLockView();
                Toast.makeText(pinlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();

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
    };

    @Override
    protected void onPause() {
        super.onPause();
        // finishAffinity exists from Jelly Bean on; any pause of this screen runs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity; finishAffinity also closes the
        // same-affinity activities below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }
}
