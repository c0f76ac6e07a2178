/*
 * Settings screen for the lock: onCreate copies values from many SharedPreferences files into
 * switches and checkboxes, then attaches listeners that write each change back to the same file
 * and key. The three lock-type checkboxes (pattern, PIN via pass_checkbox, password) each write
 * one shared set of flags, one true and the rest false, across MyPrefs3, MyPrefs7, MyPrefs8,
 * MyPrefs13 and the stores behind save to save3. Other screens are then opened, or this screen is
 * restarted so the boxes reload. The enable switch records ISLOCK through SharedPreferencesUtil
 * and starts or stops the Lockscreen service, and from API 23 it first asks for the overlay
 * permission. The color picker, the back handling and the ad view are separate side paths.
 */
package com.example.maannjee.screenlockerknights;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.alespero.expandablecardview.ExpandableCardView;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main_reset;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main_reset;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main_reset;
import com.example.maannjee.screenlockerknights.screenlockservices.Lockscreen;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class unlock_options extends AppCompatActivity {
    RelativeLayout reset_pattern, reset_password, change_color;
    Switch pattern_visible, sound_switch, pattern_vibration, random_keyboard, enable_disable_lock, enable_lock;
    /**
     * Reassigned to a different store by almost every read in onCreate and by each load helper, so
     * its current target is whatever file was opened last; open the wanted store again rather than
     * reuse it.
     */
    SharedPreferences prefs;
    CheckBox pattern_checkbox, pass_checkbox, password_checkbox, zip_checkbox;
    /**
     * Set to true in onCreate, then overwritten by load1 with the MyPrefs10 "pattern" value, which
     * defaults to true.
     */
    boolean isActive_pattern;
    RelativeLayout reset_pin;
    /**
     * Read once in onCreate from newPinPref and newPassword, with "0" as the default when nothing
     * is stored; the reset buttons branch on them.
     */
    String newPin, newPass;
    /**
     * Color shown by the picker, taken from "color" in unlockSoundPref (white resource by default)
     * and replaced when the picker is confirmed.
     */
    int DefaultColor;
    /**
     * Assigned in onCreate and handed to SharedPreferencesUtil and Lockscreen, so those calls must
     * run after that assignment.
     */
    Context mContext = null;
    /**
     * Snapshot taken in onCreate; confirmPin and confirmPassword are not reread, so a PIN or
     * password confirmed on another screen counts only after this activity is created again.
     */
    boolean passlock, patternlock, confirmPin, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder until load1 below replaces it with the stored value.
        isActive_pattern = true;
        setContentView(R.layout.activity_unlock_options);

        final ExpandableCardView patternExpand = findViewById(R.id.pattern_expand);

        reset_pattern = findViewById(R.id.Reset_pattern);
        reset_pin = findViewById(R.id.Reset_pin);
        change_color = findViewById(R.id.colors_change);
        reset_password = findViewById(R.id.Reset_password);

        pattern_visible = findViewById(R.id.pattern_visibility);
        pattern_vibration = findViewById(R.id.pattern_vibration);
        random_keyboard = findViewById(R.id.random_keyboard);
        pattern_checkbox = findViewById(R.id.pattern_enable);
        pass_checkbox = findViewById(R.id.pass_checkbox);
        password_checkbox = findViewById(R.id.password_checkbox);
        sound_switch = findViewById(R.id.sound_switch);
        enable_disable_lock = findViewById(R.id.enable_disable_switch);

        // Color and the lock-sound flag share the unlockSoundPref store under different keys.
        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        DefaultColor = prefs.getInt("color", getResources().getColor(R.color.white));

        prefs = getSharedPreferences("newPinPref", MODE_PRIVATE);
        newPin = prefs.getString("newPin", "0");

        prefs = getSharedPreferences("newPassword", MODE_PRIVATE);
        newPass = prefs.getString("newPass", "0");

        prefs = getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
        passlock = prefs.getBoolean("pass", false);

        prefs = getSharedPreferences("servicelock", Context.MODE_PRIVATE);
        // Pattern defaults to true here, while pass defaults to false, so a fresh install reads as
        // pattern mode.
        patternlock = prefs.getBoolean("pattern", true);

        prefs = getSharedPreferences("confirmPinPref", Context.MODE_PRIVATE);
        confirmPin = prefs.getBoolean("confirmPin", false);

        prefs = getSharedPreferences("confirmPassword", Context.MODE_PRIVATE);
        confirmPassword = prefs.getBoolean("confirmPassword", false);

        prefs = getSharedPreferences("visible", Context.MODE_PRIVATE);
        pattern_visible.setChecked(prefs.getBoolean("stealth", false));

        prefs = getSharedPreferences("vibration1", Context.MODE_PRIVATE);
        pattern_vibration.setChecked(prefs.getBoolean("vibrate_pattern", false));

        prefs = getSharedPreferences("keyboard", Context.MODE_PRIVATE);
        random_keyboard.setChecked(prefs.getBoolean("randomKeyboard", false));

        prefs = getSharedPreferences("unlockSoundPref", MODE_PRIVATE);
        // Lock sound defaults to on when the key has never been written.
        sound_switch.setChecked(prefs.getBoolean("locksound", true));

        InitializeAds();

        mContext = this;

        // init must precede get. The switch is set here before its listener is attached further
        // down, so restoring the saved state does not start or stop the service.
        SharedPreferencesUtil.init(mContext);
        if (SharedPreferencesUtil.get("ISLOCK")) {
            enable_disable_lock.setChecked(true);
        } else {
            enable_disable_lock.setChecked(false);
        }

        // Called for its side effect of loading isActive_pattern from MyPrefs10.
        load1("pattern");
        // Each box reads its own store: pass in MyPrefs9 (default false), password in MyPrefs12
        // (default false), pattern in MyPrefs10 (default true). On a fresh install only the
        // pattern box is checked.
        pass_checkbox.setChecked(load("pass"));
        password_checkbox.setChecked(load2("password"));
        pattern_checkbox.setChecked(load1("pattern"));

        if (isActive_pattern) {
            pattern_checkbox.setChecked(true);
        } else {
            Log.e("TAG", "onCreate: ");
        }


        patternExpand.setOnExpandedListener(new ExpandableCardView.OnExpandedListener() {
            @Override
            public void onExpandChanged(View v, boolean isExpanded) {
            }
        });

        // Pattern reset always opens the reset screen; unlike PIN and password there is no
        // first-time setup branch.
        reset_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(unlock_options.this, patternlock_main_reset.class);
                startActivity(i);
            }
        });

        reset_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks between the first-time PIN screen and the PIN reset screen by comparing
                // newPin, read in onCreate, with the literal "0".
                if (newPin == "0") {
                    Intent i = new Intent(unlock_options.this, pinlock_main.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(unlock_options.this, pinlock_main_reset.class);
                    startActivity(i);
                }
            }
        });

        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice for the password, using newPass from the newPassword store.
                if (newPass == "0") {
                    Intent i = new Intent(unlock_options.this, passwordlock_main.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(unlock_options.this, passwordlock_main_reset.class);
                    startActivity(i);
                }
            }
        });

        // Selects PIN mode. The three click flags in MyPrefs8, MyPrefs7 and MyPrefs13 are written
        // as true/false/false under the names as they stand.
        pass_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor3 = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor3.putBoolean("clickedpassword", true);
                editor3.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpattern", false);
                editor2.apply();

                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpasswordlock", false);
                editor.apply();

                // With a confirmed PIN the activity restarts itself so the checkboxes reload from
                // storage; otherwise the PIN setup screen opens first.
                if (confirmPin) {
                    Intent i = new Intent(unlock_options.this, unlock_options.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(unlock_options.this, pinlock_main.class);
                    startActivity(i);
                }

                // These writes still run after startActivity and finish, because both calls only
                // queue work and the handler runs to its end. apply updates the in-memory values
                // at once, so the restarted activity's onCreate, which runs later on the main
                // thread, reads the new mode.
                SharedPreferences.Editor editor5 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor5.putBoolean("pattern", false);
                editor5.putBoolean("pass", true);
                editor5.putBoolean("password", false);
                editor5.putBoolean("ziplock", false);
                editor5.apply();

                // Mirrors the MyPrefs3 flags into the per-checkbox stores that onCreate reads
                // back; zip is cleared as well although this screen has no zip control.
                save(true, "pass");
                save1(false, "pattern");
                save2(false, "password");
                save3(false, "zip");

                // Writes ISLOCK as true only when it already reads true, so a disabled lock stays
                // disabled after switching mode.
                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK")) {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }
            }
        });

        // Selects password mode by the same pattern as the PIN box, with clickedpasswordlock in
        // MyPrefs13 as the single true click flag.
        password_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor3 = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor3.putBoolean("clickedpassword", false);
                editor3.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpattern", false);
                editor2.apply();

                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpasswordlock", true);
                editor.apply();

                // confirmPassword comes from the confirmPassword store at creation; without it the
                // password setup screen opens.
                if (confirmPassword) {
                    Intent i = new Intent(unlock_options.this, unlock_options.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(unlock_options.this, passwordlock_main.class);
                    startActivity(i);
                }

                // Same write-after-navigation order as the PIN handler, now marking password true
                // in MyPrefs3.
                SharedPreferences.Editor editor5 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor5.putBoolean("pattern", false);
                editor5.putBoolean("pass", false);
                editor5.putBoolean("password", true);
                editor5.putBoolean("ziplock", false);
                editor5.apply();

                save(false, "pass");
                save1(false, "pattern");
                save2(true, "password");
                save3(false, "zip");

                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK")) {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }

            }
        });

        change_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenColorPicker();

            }
        });

        // Stores the switch state as "stealth" in the "visible" store, the same key onCreate uses
        // to restore the switch.
        pattern_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    SharedPreferences.Editor editor = getSharedPreferences("visible", MODE_PRIVATE).edit();
                    editor.putBoolean("stealth", true);
                    editor.apply();

                } else {

                    SharedPreferences.Editor editor2 = getSharedPreferences("visible", MODE_PRIVATE).edit();
                    editor2.putBoolean("stealth", false);
                    editor2.apply();

                }
            }
        });

        // Sound flag lives in unlockSoundPref beside the saved color.
        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = getSharedPreferences("unlockSoundPref", MODE_PRIVATE).edit();
                    editor.putBoolean("locksound", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("unlockSoundPref", MODE_PRIVATE).edit();
                    editor.putBoolean("locksound", false);
                    editor.apply();
                }
            }
        });

        enable_disable_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Settings.canDrawOverlays exists only from API 23, so older versions skip the
                // permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isChecked && !Settings.canDrawOverlays(unlock_options.this)) {        // ask for the overlay permission first
                        // Opens the system overlay-permission page for this package, using request
                        // code 1234.
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(myIntent, 1234);
                        // Unchecking from inside the listener calls it again with isChecked false.
                        // That call takes the last branch, writing ISLOCK false and stopping the
                        // service, so the lock stays off until the user turns it on with the
                        // permission granted.
                        enable_disable_lock.setChecked(false);
                    } else if (isChecked) {
                        // ISLOCK is written before the service starts, and it is the value
                        // onCreate and the mode handlers read.
                        SharedPreferencesUtil.setBoolean("ISLOCK", true);
                        Lockscreen.getInstance(mContext).startLockscreenService();
                    } else {
                        SharedPreferencesUtil.setBoolean("ISLOCK", false);
                        Lockscreen.getInstance(mContext).stopLockscreenService();
                    }
                } else {
                    // Same on/off handling without the permission step.
                    if (isChecked) {
                        SharedPreferencesUtil.setBoolean("ISLOCK", true);
                        Lockscreen.getInstance(mContext).startLockscreenService();
                    } else {
                        SharedPreferencesUtil.setBoolean("ISLOCK", false);
                        Lockscreen.getInstance(mContext).stopLockscreenService();
                    }
                }
            }

        });

        // Selects pattern mode. It always restarts this activity without a setup screen, then
        // writes pattern as the single true flag in MyPrefs3 and the save stores.
        pattern_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor2 = getSharedPreferences("MyPrefs7", MODE_PRIVATE).edit();
                editor2.putBoolean("clickedpattern", true);
                editor2.apply();

                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs8", MODE_PRIVATE).edit();
                editor.putBoolean("clickedpassword", false);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("MyPrefs13", MODE_PRIVATE).edit();
                editor1.putBoolean("clickedpasswordlock", false);
                editor1.apply();

                // Restart runs before the preference writes, as in the other mode handlers; the
                // writes still land before the new instance reads them.
                Intent i = new Intent(unlock_options.this, unlock_options.class);
                startActivity(i);
                finish();

                SharedPreferences.Editor editor5 = getSharedPreferences("MyPrefs3", MODE_PRIVATE).edit();
                editor5.putBoolean("pattern", true);
                editor5.putBoolean("pass", false);
                editor5.putBoolean("password", false);
                editor5.putBoolean("ziplock", false);
                editor5.apply();


                save(false, "pass");
                save1(true, "pattern");
                save2(false, "password");
                save3(false, "zip");

                SharedPreferencesUtil.init(mContext);
                if (SharedPreferencesUtil.get("ISLOCK")) {
                    SharedPreferencesUtil.setBoolean("ISLOCK", true);
                }
            }
        });

        // Stores the state as "vibrate_pattern" in vibration1, the key onCreate restores from.
        pattern_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = getSharedPreferences("vibration1", MODE_PRIVATE).edit();
                    editor.putBoolean("vibrate_pattern", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor2 = getSharedPreferences("vibration1", MODE_PRIVATE).edit();
                    editor2.putBoolean("vibrate_pattern", false);
                    editor2.apply();
                }
            }
        });

        // Stores the state as "randomKeyboard" in the keyboard store.
        random_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = getSharedPreferences("keyboard", MODE_PRIVATE).edit();
                    editor.putBoolean("randomKeyboard", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor2 = getSharedPreferences("keyboard", MODE_PRIVATE).edit();
                    editor2.putBoolean("randomKeyboard", false);
                    editor2.apply();
                }
            }
        });

        // The up arrow shown here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Set 'back' home as arrow
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


    }

    /**
     * Shows the color picker starting at DefaultColor. Cancel changes nothing; OK updates the
     * field and the stored "color", so the next picker opening and the next onCreate use the new
     * value.
     */
    private void OpenColorPicker() {

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, DefaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                DefaultColor = color;

                SharedPreferences.Editor editor = getSharedPreferences("unlockSoundPref", MODE_PRIVATE).edit();
                editor.putInt("color", DefaultColor);
                editor.apply();
            }

        });

        ambilWarnaDialog.show();
    }

    /**
     * The home arrow takes the back path, and the call then falls through to the superclass for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super finishes this activity and finish is called again. Then settings is started
     * explicitly, so back lands on the settings screen whatever was below this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, settings.class));
    }

    /**
     * save and load share MyPrefs9 and hold the PIN-mode flag under "pass".
     */
    public void save(boolean value, String key1) {
        SharedPreferences preferences = getSharedPreferences("MyPrefs9", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key1, value);
        editor.apply();
    }

    /**
     * Missing keys read as false. The shared prefs field is repointed to MyPrefs9 as a side
     * effect.
     */
    private boolean load(String key1) {
        prefs = getSharedPreferences("MyPrefs9", MODE_PRIVATE);
        return prefs.getBoolean(key1, false);
    }

    /**
     * Pairs with load1 on MyPrefs10 for the pattern-mode flag.
     */
    public void save1(boolean value, String key1) {
        SharedPreferences preferences = getSharedPreferences("MyPrefs10", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key1, value);
        editor.apply();
    }

    /**
     * Unlike the other loaders it defaults to true and caches the result in isActive_pattern
     * before returning it.
     */
    private boolean load1(String key1) {
        prefs = getSharedPreferences("MyPrefs10", MODE_PRIVATE);
        isActive_pattern = prefs.getBoolean(key1, true);
        return isActive_pattern;
    }

    /**
     * Pairs with load2 on MyPrefs12 for the password-mode flag.
     */
    public void save2(boolean value, String key1) {
        SharedPreferences preferences = getSharedPreferences("MyPrefs12", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key1, value);
        editor.apply();
    }

    private boolean load2(String key1) {
        prefs = getSharedPreferences("MyPrefs12", MODE_PRIVATE);
        return prefs.getBoolean(key1, false);
    }

    /**
     * Writes the zip flag in zipLockActive, which load3 reads with a default of false.
     */
    public void save3(boolean value, String key1) {
        SharedPreferences preferences = getSharedPreferences("zipLockActive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key1, value);
        editor.apply();
    }

    private boolean load3(String key1) {
        prefs = getSharedPreferences("zipLockActive", MODE_PRIVATE);
        return prefs.getBoolean(key1, false);
    }

    /**
     * Requests an ad for the layout's adView and makes the view visible only once an ad has
     * loaded.
     */
    private void InitializeAds() {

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

    /**
     * Runs on every pause from API 16, where finishAffinity was added. That includes pauses caused
     * by this screen starting pinlock_main, passwordlock_main or the overlay settings page, so
     * this activity and those beneath it in the task are finished whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            finishAffinity();
            Log.e("onPause", "onPause: ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
