/*
 * Full-screen activity that asks for the current pattern before it may be changed, using the same
 * preferences as the lock overlay service. When the drawn pattern matches the stored one, it
 * clears "newPatternPref", sets "confirmPatternPref" to false, and opens
 * patternlock_main_unlock_settings, so the next pattern drawn is enrolled anew. With no confirmed
 * pattern it runs the same draw-then-confirm sequence as the service before clearing. Any pause or
 * back press ends the task's activities through finishAffinity.
 */
package com.example.maannjee.screenlockerknights.patternlock;

import android.content.Context;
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

import java.util.List;

/**
 * Uses the same layout, preference names and keys as patternlock_main_active, so values written
 * here change what the overlay service accepts.
 */
public class patternlock_main_reset extends AppCompatActivity {

    PatternLockView patternLockView;
    SharedPreferences prefs;
    SharedPreferences prefs2;
    String newPattern;
    boolean confirmPattern;
    boolean isNew;
    String patternCheck;
    ImageView fplock;
    TextView check_validation_name;
    boolean oldpattern;
    boolean patternEnroll;
    boolean isfirstTimeP;
    private static final String MY_PREFS_NAME = "MyPrefs7";
    private static final String MY_PREFS_NAME2 = "MyPrefs11";
    boolean isClickedfromunlock = false;
    private static final String MY_PREFS_NAME3 = "MyPrefs6";
    private static final String MY_PREFS_NAME5 = "MyPrefs2";
    boolean isClickedFrom_settings = false;
    boolean isActive;
    String image_gallery;
    RelativeLayout relativeLayout;
    ImageView pat_heart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_patternlock_main);

        prefs = getSharedPreferences("checkPatternPref", Context.MODE_PRIVATE);

        relativeLayout = findViewById(R.id.linear_layout);
        pat_heart = findViewById(R.id.heart_img);
        // Only this screen shows the pulsing heart. The service inflates the same layout without
        // making it visible.
        pat_heart.setVisibility(View.VISIBLE);

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pat_heart.startAnimation(pulse);

        //============== Screen_Lock Settings===================
        SharedPreferences prefs4, prefs5, prefs6, prefs7, prefs8;

        // fingerprint enable
        prefs4 = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE);
        isActive = prefs4.getBoolean("FPlock", false);

        // Default image from gallery
        prefs5 = getSharedPreferences(MY_PREFS_NAME3, MODE_PRIVATE);
        // Path of the chosen background, or null when none is stored.
        image_gallery = prefs5.getString("image_gallery_pattern", null);

        //******************Apply Custom from Gallery*************

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Loaded asynchronously. relativeLayout must already be found, because the callback
            // sets its background.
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
        //***********************************************************

        // Clicked from unlock settings
        prefs6 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        isClickedfromunlock = prefs6.getBoolean("clickedpattern", false);

        // Clicked from Settings clicked
        prefs7 = getSharedPreferences(MY_PREFS_NAME5, Context.MODE_PRIVATE);
        isClickedFrom_settings = prefs7.getBoolean("ispatClicked_from_settings", false);

        patternLockView = findViewById(R.id.patternView);
        check_validation_name = findViewById(R.id.record_pass);

        // Reads the stored pattern and the confirmation flag to choose the prompt text below.
        prefs = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
        newPattern = prefs.getString("newPattern", "0");

        prefs = getSharedPreferences("confirmPatternPref", Context.MODE_PRIVATE);
        confirmPattern = prefs.getBoolean("confirmPattern", false);

        // Also from settings is check here
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        isClickedfromunlock = prefs.getBoolean("clickedpattern", false);

        // No confirmed pattern: any partly stored one is erased, and the user enrols from the
        // start.
        if (confirmPattern == false) {
            SharedPreferences settings = getSharedPreferences("newPatternPref", Context.MODE_PRIVATE);
            settings.edit().clear().commit();
            check_validation_name.setText("Draw new Pattern");

        } else if (confirmPattern == true) {
            check_validation_name.setText("Draw Pattern");
            if (newPattern != "0") {
                check_validation_name.setText("Draw old Pattern");
            }
        }

        patternLockView.addPatternLockListener(new PatternLockViewListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern complete");
                // Patterns whose encoded string is shorter than 4 are rejected before any
                // preference is read or written.
                if (PatternLockUtils.patternToString(patternLockView, pattern).length() >= 4) {
                    // Read again on every completed draw, so a pattern stored by the first draw is
                    // seen by the second.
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

                        // Old pattern verified: clear it so a new one can be set
                        getSharedPreferences("newPatternPref", Context.MODE_PRIVATE).edit().clear().commit();
                        SharedPreferences confirmpattern2 = getSharedPreferences("confirmPatternPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor4 = confirmpattern2.edit();
                        editor4.putBoolean("confirmPattern", false);
                        editor4.apply();
                        // This screen is closed before the settings screen starts, so Back from
                        // there does not return to it.
                        finish();
                        Intent i = new Intent(patternlock_main_reset.this, patternlock_main_unlock_settings.class);
                        startActivity(i);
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
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                    }
                } else {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(patternlock_main_reset.this, "Connect atleast 4 dots", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }

    /**
     * Any pause, such as leaving for the home screen, closes this activity and the activities
     * below it in the task.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        Log.e("onPause", "onPause: " );
        }
    }
    /**
     * The default back action finishes this screen, and finishAffinity then closes the activities
     * beneath it as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }
}
