/*
 * Runs a full-screen four-digit passcode screen that either sets up a new PIN or asks for the
 * stored one, using the PinLockView library and SharedPreferences for all state. onCreate reads
 * several preference files (keyboard shuffling, fingerprint icon, background image, whether a PIN
 * is already confirmed) and prepares the view and an interstitial ad. Each finished entry goes to
 * the listener's onComplete, which stores a first entry, checks a second one against it, or resets
 * the pad. A matching entry marks the PIN as confirmed, closes the screen and shows the ad. The
 * settings screen opens either when the ad closes or at once if no ad is loaded.
 */
package com.example.maannjee.screenlockerknights.pinlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.example.maannjee.screenlockerknights.settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class pinlock_main_unlock_settings extends AppCompatActivity {
    public static final String TAG = "PinLockView";
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
/**
 * One handle reused for several preference files; it is reassigned just before each read, so it
 * always points at whichever file was opened last.
 */
SharedPreferences prefs;
     String newPin;
     Vibrator vibe;
     String name;
     /**
      * Loaded once in onCreate and not refreshed in onComplete, so a mismatch is handled according
      * to the state the screen was created with.
      */
     boolean confirmPin;
     boolean isClickedfromunlock;
     boolean isClickedFrom_settings;
     boolean isfirstTime;
     boolean isActive;
     boolean random_keyboard;
    String image_gallery;
    ImageView fplock;
    InterstitialAd mInterstitialAd;
    RelativeLayout relativeLayout;
    TextView check_validation_name;
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // Re-read on every completed entry so that a PIN written by the previous entry is seen
            // by this one.
            prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
            newPin = prefs.getString("newPin", "0");

            prefs = getSharedPreferences("MyPrefs4", MODE_PRIVATE);
            isClickedFrom_settings = prefs.getBoolean("ispassClicked_from_settings", false);

            prefs = getSharedPreferences("MyPrefs8", MODE_PRIVATE);
            isClickedfromunlock = prefs.getBoolean("clickedpassword", false);

                // No PIN stored yet: keep the first entry and ask for confirmation
                if (newPin == "0") {
                    // First entry of a new PIN: it is saved and read back into newPin, and the
                    // dots are cleared so the confirming entry starts empty.
                    SharedPreferences.Editor editor = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                    editor.putString("newPin", pin);
                    editor.apply();

                    prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
                    newPin = prefs.getString("newPin", "0");
                    mPinLockView.resetPinLockView();
                    check_validation_name.setText("Confirm Passcode");
                } else if (pin.equalsIgnoreCase(newPin)) {

                    // Matching entry: the PIN is saved again and confirmPin is set, so the next
                    // onCreate shows "Enter Passcode" instead of clearing the stored PIN. The
                    // screen is finished before showInterstitialAd, and both paths there lead to
                    // the settings screen.
                    SharedPreferences.Editor editor = getSharedPreferences("newPinPref", MODE_PRIVATE).edit();
                    editor.putString("newPin", pin);
                    editor.apply();

                    SharedPreferences.Editor editor1 = getSharedPreferences("confirmPinPref", MODE_PRIVATE).edit();
                    editor1.putBoolean("confirmPin", true);
                    editor1.apply();
                    finish();
                    showInterstitialAd();

                } else {

                    // During setup a mismatch wipes the whole newPinPref file synchronously, so
                    // the next entry counts as a fresh first entry. For example, 1234 followed by
                    // 5678 discards 1234 and brings back "Enter new Passcode". Once a PIN is
                    // confirmed, only the dots are reset.
                    if (!confirmPin) {
                        getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
                        check_validation_name.setText("Enter new Passcode");
                        mPinLockView.resetPinLockView();
                        Toast.makeText(pinlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();

                    } else {
                        mPinLockView.resetPinLockView();
                        Toast.makeText(pinlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
                    }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_pinlock_main);
        check_validation_name = findViewById(R.id.profile_name);
        relativeLayout = findViewById(R.id.relativelayout);
        fplock = findViewById(R.id.main_pattern_fp);

        // Ads are set up early so the interstitial can load while the user types.
        InitializeAds();

        prefs = getSharedPreferences("keyboard", MODE_PRIVATE);
        random_keyboard = prefs.getBoolean("randomKeyboard", false);

        prefs = getSharedPreferences("MyPrefs11", MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);
        // The fingerprint icon is shown when FPlock is set, but the settings check further down
        // hides it again, so that later check wins.
        if (isActive) {
            fplock.setVisibility(View.VISIBLE);
        }

        prefs = getSharedPreferences("MyPrefs5", MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery", null);
        // setBackground needs API 16, so older devices keep the layout's own background; the image
        // replaces it only when Glide delivers the drawable.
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

        // Without a confirmed PIN, any half-finished PIN from an earlier visit is erased and the
        // screen asks for a new one.
        if (!confirmPin) {
            getSharedPreferences("newPinPref", MODE_PRIVATE).edit().clear().commit();
            check_validation_name.setText("Enter new Passcode");
        } else if (confirmPin) {
            check_validation_name.setText("Enter Passcode");
        }

        mPinLockView = findViewById(R.id.pin_lock_view);
       mIndicatorDots = findViewById(R.id.indicator_dots);

       mPinLockView.attachIndicatorDots(mIndicatorDots);
       mPinLockView.setPinLockListener(mPinLockListener);

       // With length 4, onComplete fires after the fourth digit, and the FIXED indicator shows
       // four dots from the start.
       mPinLockView.setPinLength(4);
       mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
      if(random_keyboard) {
          // Shuffles the digit keys when the random keyboard option is on.
          mPinLockView.enableLayoutShuffling();
      }
    }
    private void InitializeAds() {
        MobileAds.initialize(this,getResources().getString(R.string.App_ID));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ID));
        requestAd();
        // Closing the ad requests the next one, finishes this screen and opens the settings
        // screen.
        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                requestAd();
                finish();
                Intent intent = new Intent(pinlock_main_unlock_settings.this,settings.class);
                startActivity(intent);
            }
        });
    }
    private void requestAd() {
        // Skips the request while an ad is already loaded or loading, which avoids duplicate loads
        // when requestAd is called again from onAdClosed.
        if(!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()){
            AdRequest adRequest= new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            Log.e("clickCounter","AdRequested");
        }
    }
    private void showInterstitialAd() {

        // Without a loaded ad the screen goes straight to settings, so the user is never left
        // waiting on an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
            startActivity(new Intent(this,settings.class));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

            // finishAffinity (API 16+) closes this activity and the ones below it with the same
            // affinity whenever this screen is paused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the activities below this one with the same affinity are
        // closed as well, on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }

}
