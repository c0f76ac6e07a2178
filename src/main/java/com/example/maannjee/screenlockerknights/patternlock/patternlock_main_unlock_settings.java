/*
 * Full-screen activity that records a new lock pattern in two passes and, once one is confirmed,
 * checks later drawings against it. onCreate reads its display settings from several
 * SharedPreferences files. The pattern view's listener re-reads the stored pattern and the confirm
 * flag on every completed drawing, because earlier drawings rewrite them. A first drawing is saved
 * to newPatternPref, and a matching second one sets confirmPattern in confirmPatternPref. A
 * mismatch before confirmation discards the first drawing. On a match an interstitial ad is shown
 * if one is loaded, and both the ad-close path and the no-ad path finish this activity and open
 * the settings screen.
 */
package com.example.maannjee.screenlockerknights.patternlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.example.maannjee.screenlockerknights.settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class patternlock_main_unlock_settings extends AppCompatActivity {

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the default back handling, finishAffinity also closes every activity below this
        // one in the same task. It needs API 16, so older devices get only the default back
        // behaviour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            this.finishAffinity();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Leaving this screen by any route, including another activity coming to the front, ends
        // the whole task on API 16 and up. As a result, this activity is not kept paused in the
        // back stack.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            this.finishAffinity();
            Log.e("onPause","onPause: ");
        }
    }
    String patternCheck;
    PatternLockView patternLockView;
    RelativeLayout relativeLayout;

    boolean oldpattern;
    /**
     * Stealth mode hides the drawn path, and vibration buzzes on each progress update. Both are
     * read once in onCreate and stay fixed while the activity lives.
     */
    boolean pattern_visibilty, pattern_vibration, isfirstTimeP;
    AudioManager audioManager;

    /**
     * True once the same pattern has been drawn twice; it switches the screen from setting a
     * pattern to checking one.
     */
    boolean confirmPattern;
    boolean isClickedfromunlock;

    /**
     * Holds the stored first drawing, or "0" when newPatternPref has no entry.
     */
    String newPattern;
    String image_gallery;
    Vibrator vibe;
    /**
     * prefs is pointed at a different preferences file before each read, so it has no lasting
     * meaning; the listener code reassigns it before every use.
     */
    SharedPreferences prefs, prefs2;

    TextView check_validation_name;

    InterstitialAd mInterstitialAd;
    boolean isClickedFrom_settings;

    ImageView fplock;
    ImageView pat_heart;
    TextView hourset, minuteset, dateset, am_pm;
    //------------------finger print---------------------
    boolean isActive;
    int DefaultColor;
    boolean patternEnroll,isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_patternlock_main);

        prefs = getSharedPreferences("checkPatternPref", MODE_PRIVATE);
        fplock = findViewById(R.id.main_pattern_fp);

        pat_heart = findViewById(R.id.heart_img);
        pat_heart.setVisibility(View.VISIBLE);
        // Starts the pulse animation on the heart image, which stays visible for the whole screen.
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pat_heart.startAnimation(myAnim);
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        DefaultColor = prefs.getInt("color", R.color.white);
        //------------------------------ads------------------

        InitializeAds();//initialize ADs calling method
        //-----------------------------************---------------------------
        prefs = getSharedPreferences("visible", Context.MODE_PRIVATE);
        pattern_visibilty = prefs.getBoolean("stealth", false);  //set stealth mode

        prefs = getSharedPreferences("vibration1", Context.MODE_PRIVATE);
        pattern_vibration = prefs.getBoolean("vibrate_pattern", false);  //set vibratetion

        //--------------Retrieving shared pref fro finger print if on or off---------
        prefs = getSharedPreferences("MyPrefs11", Context.MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);
        //-----------------getting back Wallpapers----------------------------------------------
        relativeLayout = findViewById(R.id.linear_layout);

        if (isActive) {
            fplock.setVisibility(View.VISIBLE);
        }
        prefs = getSharedPreferences("MyPrefs6", Context.MODE_PRIVATE);

        image_gallery = prefs.getString("image_gallery_pattern", null);
        // Glide loads the saved gallery image asynchronously and sets it as the layout background
        // once it is ready. setBackground needs API 16, so older devices keep the background from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            Glide.with(this)
                    .asDrawable()
                    .load(image_gallery)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            relativeLayout.setBackground(resource);
                        }
                    });
        //-----------------------//getting agar pattern home activity se click hoo hai toh true else false-----------------
        prefs = getSharedPreferences("MyPrefs7", Context.MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

        prefs = getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispatClicked_from_settings", false); // apss se aya hai pattern ya nahi
        // This check runs after the fingerprint check, so arriving from settings hides the
        // fingerprint icon even when fingerprint lock is on.
        if (isClickedFrom_settings) {
            fplock.setVisibility(View.INVISIBLE);
        }
        patternLockView = findViewById(R.id.patternView);
        check_validation_name = findViewById(R.id.record_pass);

        prefs = getSharedPreferences("newPatternPref", MODE_PRIVATE);
        newPattern = prefs.getString("newPattern", "0");

        prefs = getSharedPreferences("confirmPatternPref", MODE_PRIVATE);
        confirmPattern = prefs.getBoolean("confirmPattern", false);

        prefs = getSharedPreferences("MyPrefs7", Context.MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpattern", false);
        // Until a pattern is confirmed, any first drawing left over from an earlier visit is
        // wiped, so setup always begins at the first pass.
        if (!confirmPattern) {
            SharedPreferences settings = getSharedPreferences("newPatternPref", MODE_PRIVATE);
            settings.edit().clear().commit();
            check_validation_name.setText("Draw new Pattern");
        } else if (confirmPattern) {

            check_validation_name.setText("Draw Pattern");
        }

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

                // Stealth mode is applied on each progress callback. Each dot added triggers a 100
                // ms vibration when vibration is on; otherwise any running vibration is cancelled.
                patternLockView.setInStealthMode(pattern_visibilty); //set stealth mode
                if (pattern_vibration) {
                    vibe.vibrate(100);
                } else {
                    vibe.cancel();
                }
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern complete, dots: " + pattern.size());

                // A drawing whose string form is shorter than four characters is marked wrong and
                // nothing is stored, so the setup state does not change.
                if(PatternLockUtils.patternToString(patternLockView, pattern).length()<4){
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(patternlock_main_unlock_settings.this, "Connect atleast 4 dots", Toast.LENGTH_LONG).show();

                }
                else {

                    // These values are re-read because earlier completions in this same session
                    // may have changed them, which leaves the copies read in onCreate out of date
                    // after the first drawing.
                    prefs = getSharedPreferences("newPatternPref", MODE_PRIVATE);
                    newPattern = prefs.getString("newPattern", "0");

                    prefs = getSharedPreferences("confirmPatternPref", MODE_PRIVATE);
                    confirmPattern = prefs.getBoolean("confirmPattern", false);

                    prefs = getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
                    isClickedFrom_settings = prefs.getBoolean("ispatClicked_from_settings", false); // apss se aya hai pattern ya nahi

                    prefs = getSharedPreferences("MyPrefs7", Context.MODE_PRIVATE);
                    isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

                    // This test is true only while no pattern is stored, because getString then
                    // returns its own default argument, which is the same "0" literal object. A
                    // stored string is a distinct object and fails the reference test.
                    if (newPattern == "0") {
                        String pat = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences.Editor editor = getSharedPreferences("newPatternPref", MODE_PRIVATE).edit();
                        editor.putString("newPattern", pat);
                        editor.apply();

                        prefs = getSharedPreferences("newPatternPref", MODE_PRIVATE);
                        newPattern = prefs.getString("newPattern", "0");
                        // The view is cleared so the user can draw the confirming pattern from an
                        // empty grid.
                        patternLockView.clearPattern();
                        check_validation_name.setText("Confirm Pattern");
                    }

                    //********************IF RENTERED PATTERN IS RIGHT*********************
                    else if (PatternLockUtils.patternToString(patternLockView, pattern).equalsIgnoreCase(newPattern)) {
                        String pat = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences.Editor editor = getSharedPreferences("newPatternPref", MODE_PRIVATE).edit();
                        editor.putString("newPattern", pat);
                        editor.apply();
                        // Setting confirmPattern makes the next visit skip the clearing in
                        // onCreate and treat the saved string as the pattern to check.
                        SharedPreferences.Editor editor2 = getSharedPreferences("confirmPatternPref", MODE_PRIVATE).edit();
                        editor2.putBoolean("confirmPattern", true);
                        editor2.apply();
                        // Navigation to the settings screen happens inside showInterstitialAd,
                        // either at once or after the ad is closed.
                        showInterstitialAd();

                    } else if (!confirmPattern) {

                        SharedPreferences sett = getSharedPreferences("newPatternPref", MODE_PRIVATE);
                        sett.edit().clear().commit();
                        check_validation_name.setText("Draw new Pattern");

                        // On a failed setup, clickedpattern in MyPrefs7 is reset to false.
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs7", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("clickedpattern", false);
                        editor.apply();
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    } else {
                        Toast.makeText(patternlock_main_unlock_settings.this, "Wrong Pattern", Toast.LENGTH_SHORT).show();
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);

                    }

                }
            }

            @Override
            public void onCleared() {


            }
        });


    }

    /**
     * This must run before requestAd or showInterstitialAd, since both dereference
     * mInterstitialAd. onCreate calls it well before any drawing can complete.
     */
    private void InitializeAds() {

        MobileAds.initialize(this, getResources().getString(R.string.App_ID));

         mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ID));

        // The first ad is requested at once so it may already be loaded by the time a pattern is
        // confirmed.
        requestAd();

        // Once the ad is dismissed, a new ad is requested, then this activity finishes and the
        // settings screen opens.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
                finish();
                {
                    Intent i=new Intent(patternlock_main_unlock_settings.this,settings.class);
                    startActivity(i);

                }
            }
        });
    }

    private void requestAd() {
        // A new request is skipped while an ad is loaded or loading, so repeated calls don't start
        // duplicate loads.
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            Log.e("clickCounter", "AdRequested");
        }
    }

    private void showInterstitialAd() {
        // If no ad has finished loading, the user goes straight to settings, so a confirmed
        // pattern leads to the settings screen with or without an ad.
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();

        } else {

            finish();
            {
                Intent ii=new Intent(patternlock_main_unlock_settings.this,settings.class);
                startActivity(ii);
            }
        }
    }

}
