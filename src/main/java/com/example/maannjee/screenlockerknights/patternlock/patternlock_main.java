/*
 * Shows a full-screen pattern lock that both enrolls and checks a pattern, keeping all of its
 * state in SharedPreferences rather than in the activity. onCreate reads the display options
 * (stealth, vibration, fingerprint icon, background image) and the enrollment flags, then installs
 * a listener whose onComplete runs a small state machine. The first valid drawing is stored as a
 * candidate, a matching second drawing marks it confirmed, and later drawings are compared with
 * it. A match opens unlock_Settings or settings, depending on a flag the caller leaves in
 * preferences, and onPause and onBackPressed both end the task affinity.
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
import com.example.maannjee.screenlockerknights.unlockSettings.unlock_Settings;

import java.util.List;

public class patternlock_main extends AppCompatActivity {
    PatternLockView patternLockView;
    TextView check_validation_name,hourset,minuteset,am_pm,dateset;
    /**
     * prefs is a scratch handle that each read below reassigns to a different preference file, so
     * it points at whichever file was opened last; read it only right after assigning it.
     */
    SharedPreferences prefs,prefs2;
    /**
     * newPattern holds the stored pattern string, or "0" when newPatternPref has no entry.
     */
    String newPattern,patternCheck,image_gallery,currentlock;
    /**
     * These flags mirror preference values at the moment they were read; onComplete reads the
     * enrollment flags again rather than trusting these copies.
     */
    boolean confirmPattern,patternEnroll,isNew,isClickedFrom_settings,oldpattern,isfirstTimeP,
            isClickedfromunlock,pattern_visibilty,isActive,pattern_vibration;
    ImageView fplock;
    RelativeLayout relativeLayout;
    AudioManager audioManager;
    Vibrator vibe;
    ImageView pat_heart;
    int DefaultColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_patternlock_main);

        prefs = getSharedPreferences("checkPatternPref", Context.MODE_PRIVATE);

        fplock = findViewById(R.id.main_pattern_fp);
        pat_heart=findViewById(R.id.heart_img);
        pat_heart.setVisibility(View.VISIBLE);

        // load the animation
        Animation animationFadeIn = AnimationUtils.loadAnimation(this,R.anim.pulse);
        pat_heart.startAnimation(animationFadeIn);

        vibe= (Vibrator)getSystemService(VIBRATOR_SERVICE);

        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        DefaultColor = prefs.getInt("color", R.color.white);

        prefs = getSharedPreferences("visible", MODE_PRIVATE);
        // The stealth value, which hides the drawn path, is only applied in onProgress, not when
        // the view is created.
        pattern_visibilty = prefs.getBoolean("stealth", false);

        prefs = getSharedPreferences("vibration1", MODE_PRIVATE);
        pattern_vibration = prefs.getBoolean("vibrate_pattern", false);

        // getting flag value
        prefs = getSharedPreferences("MyPrefs11", MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);

        // get id of main layout
        relativeLayout = findViewById(R.id.linear_layout);

        // check flag value and set visible FP lock icon
        if (isActive) {
            // The icon shown here can be hidden again a few steps below when the screen was opened
            // from settings, so that check takes precedence.
            fplock.setVisibility(View.VISIBLE);
        }

        // get image gallery to set as background
        prefs = getSharedPreferences("MyPrefs6", MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery_pattern", null);

        //set image gallery as unlock pattern background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The image loads asynchronously, and the layout keeps its own background until
            // onResourceReady runs; the version guard matches View.setBackground, which needs API
            // 16.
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

        // get flag value from sharedpreference
        prefs = getSharedPreferences("MyPrefs7", MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

        prefs = getSharedPreferences("MyPrefs2", MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispatClicked_from_settings", false);

        // hide the FP lock icon when opened from settings
        if (isClickedFrom_settings) {
            // This runs after the FPlock check above, so coming from settings always hides the
            // icon whatever FPlock says.
            fplock.setVisibility(View.INVISIBLE);
        }


        patternLockView = findViewById(R.id.patternView);
        check_validation_name = findViewById(R.id.record_pass);
        prefs = getSharedPreferences("newPatternPref",MODE_PRIVATE);
        newPattern = prefs.getString("newPattern","0");
        prefs = getSharedPreferences("confirmPatternPref",MODE_PRIVATE);
        confirmPattern = prefs.getBoolean("confirmPattern", false);



        prefs = getSharedPreferences("MyPrefs7", MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

        // An unconfirmed candidate is wiped on every launch, so a first drawing that was never
        // confirmed must be redrawn from scratch.
        if(!confirmPattern){
            getSharedPreferences("newPatternPref",MODE_PRIVATE).edit().clear().commit();
            check_validation_name.setText("Draw new Pattern" );
        }

        else if((confirmPattern)){
            check_validation_name.setText("Draw Pattern" );

        }



        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {


            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

                // visability mode set
                patternLockView.setInStealthMode(pattern_visibilty);

                if (pattern_vibration) {
                    // Progress fires as dots join the path, so each new dot gives a 100 ms
                    // vibration on top of the view's own tactile feedback.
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

                // reject patterns shorter than four dots
                if(PatternLockUtils.patternToString(patternLockView, pattern).length()<4)
                {
                    // WRONG only recolors the path; nothing is stored, so the state machine stays
                    // at its current step.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(patternlock_main.this,"Connect atleast 4 dots", Toast.LENGTH_LONG).show();
                }

                else {
                    // Every flag is reread because an earlier completion in this same session may
                    // have written new values to these files.
                    prefs = getSharedPreferences("newPatternPref", MODE_PRIVATE);
                    newPattern = prefs.getString("newPattern", "0");
                    prefs = getSharedPreferences("confirmPatternPref",  MODE_PRIVATE);
                    confirmPattern = prefs.getBoolean("confirmPattern", false);
                    prefs = getSharedPreferences("MyPrefs2", MODE_PRIVATE);
                    isClickedFrom_settings = prefs.getBoolean("ispatClicked_from_settings", false);
                    prefs = getSharedPreferences("MyPrefs7", MODE_PRIVATE);
                    isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

                    // This branch handles the case where no candidate is stored: the drawing
                    // becomes the candidate and the label asks for it again.
                    if (newPattern == "0") {

                        String patternzz = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences.Editor edit = getSharedPreferences("newPatternPref", MODE_PRIVATE).edit();
                        edit.putString("newPattern", patternzz);
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so the read just below already sees the new
                        // candidate.
                        edit.apply();
                        prefs = getSharedPreferences("newPatternPref", MODE_PRIVATE);
                        newPattern = prefs.getString("newPattern", "0");
                        patternLockView.clearPattern();
                        check_validation_name.setText("Confirm Pattern");
                    } else if (PatternLockUtils.patternToString(patternLockView, pattern).equalsIgnoreCase(newPattern)) {
                        String patternzz = PatternLockUtils.patternToString(patternLockView, pattern);
                        SharedPreferences.Editor edit = getSharedPreferences("newPatternPref", MODE_PRIVATE).edit();
                        edit.putString("newPattern", patternzz);
                        edit.apply();

                        SharedPreferences.Editor editor = getSharedPreferences("confirmPatternPref", MODE_PRIVATE).edit();
                        // Once confirmPattern is true, onCreate keeps the stored pattern on later
                        // launches, and mismatches fall through to the Wrong Pattern branch
                        // instead of restarting enrollment.
                        editor.putBoolean("confirmPattern", true);
                        editor.apply();

                        // check click from settings then launch settings
                        if (isClickedFrom_settings) {
                            SharedPreferences.Editor editor1 = getSharedPreferences("MyPrefs2", MODE_PRIVATE).edit();
                            // The settings flag is one-shot: clearing it means the next launch
                            // shows the fingerprint icon again and, on a match, goes to settings.
                            editor1.putBoolean("ispatClicked_from_settings", false);
                            editor1.apply();

                            Intent i = new Intent(patternlock_main.this, unlock_Settings.class);
                            startActivity(i);

                        } else if (!isClickedFrom_settings) {
                            // finish only marks this activity as finishing, so the startActivity
                            // call that follows still works from it.
                            finish();

                            Intent i = new Intent(patternlock_main.this, settings.class);
                            startActivity(i);

                        }
                    } else if (!confirmPattern) {


                        // On a mismatch during enrollment, the candidate is wiped with a
                        // synchronous commit and the label sends the user back to the first
                        // drawing.
                        getSharedPreferences("newPatternPref", MODE_PRIVATE).edit().clear().commit();

                        check_validation_name.setText("Draw new Pattern" );
                        SharedPreferences.Editor editor1 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                        // The clickedpattern flag is reset so that a later launch does not see it
                        // still set after a failed enrollment.
                        editor1.putBoolean("clickedpattern", false);
                        editor1.apply();
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);


                    }

                    else {
                        // For a confirmed pattern a mismatch changes no stored state, and the user
                        // can simply draw again.
                        Toast.makeText(patternlock_main.this,"Wrong Pattern",  Toast.LENGTH_SHORT).show();
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);


                    }

                }
            }

            @Override
            public void onCleared() {


            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // finishAffinity closes this activity and the ones below it with the same affinity, so
            // anything that pauses the lock screen ends the whole stack instead of leaving it in
            // the background.
            finishAffinity();
            Log.e("onPause", "onPause: " );
        }
    }


    @Override
    public void onBackPressed() {
        // super already finishes this activity; finishAffinity also closes the activities beneath
        // it on API 16 and above.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }

    }
}
