/*
 * Runs a four-character password screen that either sets up a new password or accepts an existing
 * one, depending on the "confirmPassword" preference read in onCreate. When that flag is false,
 * the first accepted entry is saved to the "newPassword" preferences as a candidate, and a second
 * matching entry sets the flag to true. The login button, the keyboard Done action and the next
 * button all run the same chain of checks, and they share the prefs, newPass and confirmPass
 * fields. A successful confirmation goes to the settings screen, either directly or after an
 * interstitial ad closes. Pausing or backing out finishes the task's activities on API 16 and up.
 */
package com.example.maannjee.screenlockerknights.passwordlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class passwordlock_main_unlock_settings extends AppCompatActivity {

    EditText editText1;
    ImageButton Switch1;
    /**
     * False while the field is masked; viewHide flips it on each tap so the icon and the
     * transformation stay in step.
     */
    boolean ishide = false;
    Button next, cancel, login_password;
    TextView record_pass;
    /**
     * confirmPass is read once in onCreate; the handlers write the "confirmPassword" preference
     * but never update this field, so their setup-or-login branch uses the value from when the
     * screen opened.
     */
    boolean confirmPass, isClickedFrom_settings;
    /**
     * Cached candidate password. onCreate loads it with a null default. The keyboard and next
     * handlers reload it with a "0" default before checking, but the login button handler uses
     * whatever value is already cached.
     */
    String newPass, image_gallery;
    /**
     * A single handle that is reassigned to several different preference files. It always points
     * at the file opened last, so reread it before relying on it.
     */
    SharedPreferences prefs;
    RelativeLayout cancel_next, relativeLayout, login_layout;
    InterstitialAd mInterstitialAd;
    ImageView fplock;
    boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_passwordlock_main);

        editText1 = findViewById(R.id.editText1);
        Switch1 = findViewById(R.id.switch1);
        next = findViewById(R.id.next_btn);
        cancel = findViewById(R.id.cancel_btn);
        record_pass = findViewById(R.id.record_pass);
        cancel_next = findViewById(R.id.cancel_next);
        relativeLayout = findViewById(R.id.relativelayout);
        login_layout = findViewById(R.id.login_password);
        login_password = findViewById(R.id.login_btn);
        fplock=findViewById(R.id.main_password_fp);

        InitializeAds();


        // The fingerprint icon becomes visible only when "FPlock" is true; otherwise it keeps the
        // visibility set in the layout.
        prefs = getSharedPreferences("MyPrefs11", MODE_PRIVATE);
        isActive = prefs.getBoolean("FPlock", false);

        if(isActive)
        {
            fplock.setVisibility(View.VISIBLE);
        }
        // receiving background image changed by user
        prefs = getSharedPreferences("wallpaperPref", MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery_password", null);
        // View.setBackground(Drawable) needs API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Glide loads the image asynchronously, and the callback replaces the root layout's
            // background once the drawable is ready.
            Glide.with(this).asDrawable().load(image_gallery).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    relativeLayout.setBackground(resource);
                }
            });

        }

        // Starts on the "view" icon to match ishide being false and the field being masked.
        Switch1.setBackgroundResource(R.drawable.view);
        Switch1.setOnClickListener(viewHide);
        next.setOnClickListener(next_listener);
        cancel.setOnClickListener(cancel_listener);

        prefs = getSharedPreferences("MyPrefs14", MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispasswordClicked_from_settings", false);

        prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
        newPass = prefs.getString("newPass", null);

        prefs = getSharedPreferences("confirmPassword", MODE_PRIVATE);
        confirmPass = prefs.getBoolean("confirmPassword", false);

        // Setup mode. Any leftover candidate is cleared so the first entry starts fresh, the
        // cancel/next pair is shown and the login button is hidden; login mode does the reverse.
        if (confirmPass == false) {
            getSharedPreferences("newPassword", MODE_PRIVATE).edit().clear().commit();
            record_pass.setText("Enter new Password");
            cancel_next.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.INVISIBLE);
        } else if (confirmPass == true) {
            record_pass.setText("Enter Password");
            cancel_next.setVisibility(View.INVISIBLE);
            login_layout.setVisibility(View.VISIBLE);

        }
        // Runs the same checks as the keyboard and next handlers, but without reloading newPass
        // from preferences first.
        login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmpass = editText1.getText().toString();
                prefs = getSharedPreferences("MyPrefs14", MODE_PRIVATE);
                isClickedFrom_settings = prefs.getBoolean("ispasswordClicked_from_settings", false);

                // Entries shorter than four characters are rejected; for example, "123" shows a
                // toast and empties the field. Longer entries pass this check.
                if (confirmpass.length() < 4) {
                    Toast.makeText(passwordlock_main_unlock_settings.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                    editText1.setText("");
                } else if (newPass == "0") {
                    SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                    editor.putString("newPass", confirmpass);
                    editor.apply();

                    prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
                    newPass = prefs.getString("newPass", "0");

                    editText1.setText("");

                    record_pass.setText("Confirm Password");
                    next.setText("Continue");
                } else if (confirmpass.equalsIgnoreCase(newPass)) {

                    SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                    editor.putString("newPass", confirmpass);
                    editor.apply();

                    SharedPreferences.Editor editor1 = getSharedPreferences("confirmPassword", MODE_PRIVATE).edit();
                    editor1.putBoolean("confirmPassword", true);
                    editor1.apply();
                    showInterstitialAd();
                } else if (confirmPass == false) {
                    getSharedPreferences("newPassword", MODE_PRIVATE).edit().clear().commit();
                    record_pass.setText("Enter new Password");
                    editText1.setText("");
                    next.setText("Next");
                    Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
                } else {
                    editText1.setText("");
                    Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Handles only the Done action. It returns true to consume that action and false for any
        // other, so the keyboard's default handling still runs.
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String confirmpass = editText1.getText().toString();

                    // Reloads the candidate with a "0" default before the checks, so an entry
                    // saved by another handler is seen here.
                    prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
                    newPass = prefs.getString("newPass", "0");
                    prefs = getSharedPreferences("MyPrefs14", MODE_PRIVATE);
                    isClickedFrom_settings = prefs.getBoolean("ispasswordClicked_from_settings", false);


                    if (confirmpass.length() < 4) {
                        Toast.makeText(passwordlock_main_unlock_settings.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                        editText1.setText("");
                    } else if (newPass == "0") {
                        SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                        editor.putString("newPass", confirmpass);
                        editor.apply();

                        prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
                        newPass = prefs.getString("newPass", "0");

                        editText1.setText("");

                        record_pass.setText("Confirm Password");
                        next.setText("Continue");
                    } else if (confirmpass.equalsIgnoreCase(newPass)) {

                        SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                        editor.putString("newPass", confirmpass);
                        editor.apply();

                        SharedPreferences.Editor editor1 = getSharedPreferences("confirmPassword", MODE_PRIVATE).edit();
                        editor1.putBoolean("confirmPassword", true);
                        editor1.apply();

                        showInterstitialAd();

                    } else if (confirmPass == false) {
                        getSharedPreferences("newPassword", MODE_PRIVATE).edit().clear().commit();
                        record_pass.setText("Enter new Password");
                        editText1.setText("");
                        next.setText("Next");
                        Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
                    } else {
                        editText1.setText("");
                        Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Toggles between masked and plain text. The icon shows "hide" while the text is visible and
     * "view" while it is masked.
     */
    View.OnClickListener viewHide = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (ishide) {
                v.setBackgroundResource(R.drawable.view);
                editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                v.setBackgroundResource(R.drawable.hide);
                editText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            ishide = !ishide;
        }
    };
    /**
     * Same chain of checks as the Done action: length, first entry, match, setup mismatch, login
     * mismatch.
     */
    View.OnClickListener next_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String confirmpass = editText1.getText().toString();

            prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
            newPass = prefs.getString("newPass", "0");

            prefs = getSharedPreferences("MyPrefs14", MODE_PRIVATE);
            isClickedFrom_settings = prefs.getBoolean("ispasswordClicked_from_settings", false);


            if (confirmpass.length() < 4) {
                Toast.makeText(passwordlock_main_unlock_settings.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                editText1.setText("");
            } else if (newPass == "0") {
                SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                editor.putString("newPass", confirmpass);
                editor.apply();

                prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
                newPass = prefs.getString("newPass", "0");

                editText1.setText("");

                record_pass.setText("Confirm Password");
                next.setText("Continue");
            } else if (confirmpass.equalsIgnoreCase(newPass)) {

                SharedPreferences.Editor editor = getSharedPreferences("newPassword", MODE_PRIVATE).edit();
                editor.putString("newPass", confirmpass);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("confirmPassword", MODE_PRIVATE).edit();
                editor1.putBoolean("confirmPassword", true);
                editor1.apply();

                showInterstitialAd();

            } else if (confirmPass == false) {
                getSharedPreferences("newPassword", MODE_PRIVATE).edit().clear().commit();
                record_pass.setText("Enter new Password");
                editText1.setText("");
                next.setText("Next");
                Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
            } else {
                editText1.setText("");
                Toast.makeText(passwordlock_main_unlock_settings.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }


        }
    };
    /**
     * Clears both the candidate and the confirmed flag in storage and resets the prompt and button
     * label. The confirmPass field and the layout visibilities stay as they were.
     */
    View.OnClickListener cancel_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getSharedPreferences("newPassword", MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("confirmPassword", MODE_PRIVATE).edit().clear().commit();
            editText1.setText("");

            record_pass.setText("Enter new Password");


            next.setText("Next");


        }
    };

    /**
     * Initializes the ads SDK, sets the unit ID, starts the first load and attaches a listener.
     * After the user closes the ad, the listener starts loading the next ad, finishes this screen
     * and opens settings.
     */
    private void InitializeAds() {
        MobileAds.initialize(passwordlock_main_unlock_settings.this, getResources().getString(R.string.App_ID));

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ID));

        // Load ads into Interstitial Ads
        requestAd();

        // set the ad listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
                finish();
                Intent intent = new Intent(passwordlock_main_unlock_settings.this, settings.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Skips the request while an ad is already loaded or still loading, so repeated calls do not
     * start overlapping loads.
     */
    private void requestAd() {
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            Log.e("clickCounter", "AdRequested");
        }
    }

    /**
     * When no ad is ready, it goes straight to settings. Either way, a confirmed password ends on
     * the settings screen, immediately or after the ad is closed.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            finish();
            Intent intent = new Intent(this, settings.class);
            startActivity(intent);
        }
    }
    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity, so this screen does not stay in the back stack once it loses the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }

    /**
     * super already finishes this activity; finishAffinity also closes the affine activities
     * beneath it on API 16 and up.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }

    }



}
