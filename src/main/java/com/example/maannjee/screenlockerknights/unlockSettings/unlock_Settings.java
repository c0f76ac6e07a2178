/*
 * Activity where the user chooses one of four unlock styles, each shown as a row with a checkbox
 * that the user cannot tick directly. A row click writes the choice to several preference files:
 * clicked flags in MyPrefs7, MyPrefs8 and MyPrefs13, a combined record in MyPrefs3, and one file
 * per style through the save methods. On create, the matching load methods read those per-style
 * files back to tick the boxes. The pinlock_main and passwordlock_main rows open their setup
 * screen unless a confirm flag is stored; otherwise, and always for the pattern and zip rows, the
 * activity restarts itself so the boxes are redrawn from the new values.
 */
package com.example.maannjee.screenlockerknights.unlockSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.maannjee.screenlockerknights.MyLockService;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.example.maannjee.screenlockerknights.settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class unlock_Settings extends AppCompatActivity {

    RelativeLayout passlockbtn, passwordlockbtn, patternlockbtn, zipbtn;
    CheckBox pass_checkbox, pattern_checkbox, password_checkbox, zip_checkbox;
    ImageView pat_heart;
    /**
     * Shared handle reassigned by onCreate, each click handler and every load method, so it only
     * ever points at whichever file was read last.
     */
    SharedPreferences prefs;

    /**
     * Only isPatternClicked starts true, matching pattern being the style treated as active when
     * nothing is stored.
     */
    boolean isPassClicked = false, isPasswordClicked = false, isPatternClicked = true;
    /**
     * isActive_pattern is overwritten as a side effect of every load1 call, not only by code that
     * assigns it by name.
     */
    boolean isfirstTimeP = true, isActive_pattern = true;
    /**
     * Read once in onCreate, so a confirm flag saved while this screen is open takes effect only
     * after the activity is recreated.
     */
    boolean confirmPin, confirmPassword;
    Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unlock__settings);

        mContext = this;
        
        passlockbtn = findViewById(R.id.password_lock);
        patternlockbtn = findViewById(R.id.pattern_lock);
        pass_checkbox = findViewById(R.id.pass_checkbox);
        pattern_checkbox = findViewById(R.id.pattern_checkbox);

        passwordlockbtn = findViewById(R.id.password_lock_);
        password_checkbox = findViewById(R.id.password_checkbox);

        zipbtn = findViewById(R.id.zip_lock);
        zip_checkbox = findViewById(R.id.zip_checkbox);

        pat_heart = findViewById(R.id.heart_img);

        Animation pat_pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pat_heart.startAnimation(pat_pulse);

        InitializeAds();

        // Each confirm flag has its own file; a missing value defaults to false, which makes the
        // row open its setup screen instead of restarting this one.
        prefs = getSharedPreferences("confirmPinPref", MODE_PRIVATE);
        confirmPin = prefs.getBoolean("confirmPin", false);
        prefs = getSharedPreferences("confirmPassword", MODE_PRIVATE);
        confirmPassword = prefs.getBoolean("confirmPassword", false);

        // Called here to set isActive_pattern from MyPrefs10 before the checkboxes are filled
        // below.
        load1("pattern");

        // Disabling checkbox click
        pass_checkbox.setClickable(false);
        pattern_checkbox.setClickable(false);
        password_checkbox.setClickable(false);
        zip_checkbox.setClickable(false);

        // Each checkbox comes from its own file: zipLockActive, MyPrefs9, MyPrefs12 and MyPrefs10;
        // the three bars pattern default to false.
        zip_checkbox.setChecked(load3("zip"));

        pass_checkbox.setChecked(load("pass"));
        password_checkbox.setChecked(load2("password"));
        // load1 defaults to true, so on a first run with nothing stored the result is pass,
        // password and zip unticked and pattern ticked.
        pattern_checkbox.setChecked(load1("pattern"));

        // isActive_pattern was just set by the load1 call above, so this branch repeats that
        // result rather than adding a new condition.
        if (isActive_pattern) {
            pattern_checkbox.setChecked(true);
        } else {
            Log.e("TAG", "onCreate: ");
        }


        // Row that leads to pinlock_main: it sets clickedpassword in MyPrefs8 and clears the other
        // two clicked flags.
        passlockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpassword", true);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpattern", false);
                editor2.apply();

                SharedPreferences.Editor editor4 = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor4.putBoolean("clickedpasswordlock", false);
                editor4.apply();

                // With a confirmed pin, the activity restarts itself to redraw; otherwise
                // pinlock_main opens on top and this activity stays on the back stack without
                // finishing.
                if (confirmPin) {
                    Intent i = new Intent(unlock_Settings.this, unlock_Settings.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(unlock_Settings.this, pinlock_main.class);
                    startActivity(i);
                }
                
                // MyPrefs3 gets one-hot flags; note its zip key is "ziplock", while save3 writes
                // "zip" to a different file.
                SharedPreferences.Editor editor6 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor6.putBoolean("pattern", false);
                editor6.putBoolean("pass", true);
                editor6.putBoolean("password", false);
                editor6.putBoolean("ziplock", false);
                editor6.apply();


                // apply() updates the in-memory values at once, so this read already sees the true
                // written just above.
                prefs = getSharedPreferences("MyPrefs3", MODE_PRIVATE);
                isPassClicked = prefs.getBoolean("pass", false);
                // These per-style writes feed the load methods in onCreate; each handler stores
                // exactly one true among the four.
                save(true, "pass");
                save1(false, "pattern");
                save2(false, "password");
                save3(false,"zip");

                // init must run before get or setBoolean, since it supplies the context the helper
                // reads from.
                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK"))
                {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }
            }
        });

        // Row that leads to passwordlock_main: it sets clickedpasswordlock in MyPrefs13 and clears
        // the pattern and clickedpassword flags.
        passwordlockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpassword", false);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpattern", false);
                editor2.apply();

                SharedPreferences.Editor editor4 = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor4.putBoolean("clickedpasswordlock", true);
                editor4.apply();

                // Same branch as the pin row, keyed on confirmPassword.
                if (confirmPassword) {
                    Intent i = new Intent(unlock_Settings.this, unlock_Settings.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(unlock_Settings.this, passwordlock_main.class);
                    startActivity(i);
                }

                SharedPreferences.Editor editor6 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor6.putBoolean("pattern", false);
                editor6.putBoolean("pass", false);
                editor6.putBoolean("password", true);
                editor6.putBoolean("ziplock", false);
                editor6.apply();


                prefs = getSharedPreferences("MyPrefs3", MODE_PRIVATE);
                isPasswordClicked = prefs.getBoolean("pass", false);
                save(false, "pass");
                save1(false, "pattern");
                save2(true, "password");
                save3(false,"zip");

                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK"))
                {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }

            }
        });


        // Pattern row: no setup screen is opened, and the screen always restarts.
        patternlockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpattern", true);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpassword", false);
                editor2.apply();

                SharedPreferences.Editor editor4 = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor4.putBoolean("clickedpasswordlock", false);
                editor4.apply();

                // startActivity and finish do not stop this handler, so the writes below still
                // run; the new instance's onCreate runs after this click returns on the main
                // thread, so it reads the updated values.
                Intent i = new Intent(unlock_Settings.this, unlock_Settings.class);
                startActivity(i);
                finish();


                SharedPreferences.Editor editor6 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor6.putBoolean("pattern", true);
                editor6.putBoolean("pass", false);
                editor6.putBoolean("password", false);
                editor6.putBoolean("ziplock", false);
                editor6.apply();


                prefs = getSharedPreferences("MyPrefs3", MODE_PRIVATE);
                isPatternClicked = prefs.getBoolean("pattern", true);
                save(false, "pass");
                save1(true, "pattern");
                save2(false, "password");
                save3(false,"zip");

                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK"))
                {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }

            }
        });

        // Zip row: it clears all three clicked flags and marks only the zip style.
        zipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpattern", false);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpassword", false);
                editor2.apply();

                SharedPreferences.Editor editor4 = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor4.putBoolean("clickedpasswordlock", false);
                editor4.apply();

                Intent i = new Intent(unlock_Settings.this, unlock_Settings.class);
                startActivity(i);
                finish();


                SharedPreferences.Editor editor6 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor6.putBoolean("pattern", false);
                editor6.putBoolean("pass", false);
                editor6.putBoolean("password", false);
                editor6.putBoolean("ziplock", true);
                editor6.apply();


                prefs = getSharedPreferences("MyPrefs3", MODE_PRIVATE);
                isPatternClicked = prefs.getBoolean("pattern", true);
                save(false, "pass");
                save1(false, "pattern");
                save2(false, "password");
                save3(true,"zip");

                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK"))
                {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }

            }
        });


        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }


    /**
     * It stores currentlock true before starting MyLockService, so the flag is already set when
     * the service starts.
     */
    private void startService() {

        // Storing locked state in preferences
        SharedPreferences.Editor editor5 = getSharedPreferences("currentlock",MODE_PRIVATE).edit();
        editor5.putBoolean("currentlock", true);
        editor5.apply();

        Intent serv = new Intent(getBaseContext(), MyLockService.class);
        startService(serv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through onBackPressed, so it also opens settings rather than just
        // closing the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * MyPrefs9 holds the flag for the row that opens pinlock_main, under the key passed in, which
     * is "pass" in this file.
     */
    public void save(boolean is, String text) {
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs9", MODE_PRIVATE).edit();
        editor.putBoolean(text, is);
        editor.apply();
    }

    /**
     * Reassigns the shared prefs field; returns false when the key is absent.
     */
    private boolean load(String text) {
        prefs = getSharedPreferences("MyPrefs9", MODE_PRIVATE);
        return prefs.getBoolean(text, false);

    }


    /**
     * MyPrefs10 holds the pattern flag read by load1.
     */
    public void save1(boolean is, String text) {
        SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs10", MODE_PRIVATE).edit();
        editor2.putBoolean(text, is);
        editor2.apply();

    }

    /**
     * Unlike the other loaders, this one defaults to true and also stores its result in
     * isActive_pattern.
     */
    private boolean load1(String text) {
        prefs = getSharedPreferences("MyPrefs10", MODE_PRIVATE);
        isActive_pattern = prefs.getBoolean(text, true);
        return isActive_pattern;
    }

    /**
     * MyPrefs12 holds the flag for the row that opens passwordlock_main.
     */
    public void save2(boolean is, String text) {
        SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs12", MODE_PRIVATE).edit();
        editor2.putBoolean(text, is);
        editor2.apply();

    }

    /**
     * Returns false when the key is absent, like load and load3.
     */
    private boolean load2(String text) {
        prefs = getSharedPreferences("MyPrefs12", MODE_PRIVATE);
        return prefs.getBoolean(text, false);
    }


    /**
     * zipLockActive holds the zip flag under key "zip", separate from the "ziplock" key kept in
     * MyPrefs3.
     */
    public void save3(boolean is, String text) {
        SharedPreferences.Editor editor2 = getSharedPreferences("zipLockActive", MODE_PRIVATE).edit();
        editor2.putBoolean(text, is);
        editor2.apply();

    }

    /**
     * Returns false when the key is absent, so the zip box starts unticked on a first run.
     */
    private boolean load3(String text) {
        prefs = getSharedPreferences("zipLockActive", MODE_PRIVATE);
        return prefs.getBoolean(text, false);
    }

    /**
     * The ad view is made visible only in onAdLoaded, so a failed load leaves it with whatever
     * visibility the layout gives it.
     */
    private void InitializeAds() {
        //Ads
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    // On Back button pressed go back to settings activity
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then settings is started explicitly, so back
        // always lands on settings whatever was below this screen.
        super.onBackPressed();
        startActivity(new Intent(this, settings.class));
        finish();
    }

}
