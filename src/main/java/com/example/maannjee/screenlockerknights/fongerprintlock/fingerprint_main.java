/*
 * Screen that turns a fingerprint-lock flag on or off. The flag is stored as the boolean "FPlock"
 * in the "MyPrefs11" preferences, and the password screen reads it to decide whether to show its
 * fingerprint icon. onCreate reads the flag and asks FingerAuth whether the device supports
 * fingerprints, then shows matching text and image. On devices without support it forces the flag
 * to false and makes the switch unclickable. After that, each toggle of the switch rewrites the
 * flag. The up arrow and the back key lead to the settings screen, while pausing finishes the
 * whole task.
 */
package com.example.maannjee.screenlockerknights.fongerprintlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.marcoscg.fingerauth.FingerAuth;

public class fingerprint_main extends AppCompatActivity {

    boolean isPressed = true;
    /**
     * Copy of the stored flag, taken once in onCreate; the switch listener does not update it.
     */
    boolean isActive = false;
    Switch fingerprint_switch;
    TextView printText;
    ImageView bg_fp;
    SharedPreferences Prefs;

    RelativeLayout fingerprint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_main);
        fingerprint_switch=findViewById(R.id.switch_fingerprint);
        printText=findViewById(R.id.fingerlock_text);
        bg_fp=findViewById(R.id.fp_bg);
        InitializeAds();
        boolean hasFingerprint= FingerAuth.hasFingerprintSupport(this);
        Prefs=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
        // The switch is set before its listener is attached below, so restoring the saved state
        // does not write it back.
        fingerprint_switch.setChecked(Prefs.getBoolean("FPlock",false));
        isActive=Prefs.getBoolean("FPlock",false);

        // Four cases: flag on with support shows "enabled"; flag on without support, or flag off
        // without support, resets the flag and locks the switch; flag off with support matches no
        // branch and leaves the text and image unchanged.
        if(isActive){
            if(hasFingerprint){
                printText.setText("Fingerprint Enabled");
                bg_fp.setImageResource(R.drawable.fingerprint_enable);
            }else{
                printText.setText("Fingerprint Disabled");
                bg_fp.setImageResource(R.drawable.fingerprint_disable);
                fingerprint_switch.setClickable(false);
                SharedPreferences preferences=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("FPlock",false);
                editor.apply();
                // This still runs before the listener exists, so unchecking here triggers no
                // listener write; the explicit put above does the saving.
                fingerprint_switch.setChecked(false);
                Toast.makeText(fingerprint_main.this,"Your device does not support fingerprint authentication",Toast.LENGTH_SHORT).show();
            }
        }else if(!isActive && !hasFingerprint){
            printText.setText("Your device does not support fingerprint authentication");
            bg_fp.setImageResource(R.drawable.fingerprint_disable);
            fingerprint_switch.setClickable(false);
            SharedPreferences preferences=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
            SharedPreferences.Editor editor=preferences.edit();
            editor.putBoolean("FPlock",false);
            editor.apply();
            fingerprint_switch.setChecked(false);
        }

        // Each toggle persists the new state under "FPlock" with apply() and updates the label and
        // image to match.
        fingerprint_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean active) {
                if(active){

                    printText.setText("Fingerprint Enabled");
                    bg_fp.setImageResource(R.drawable.fingerprint_enable);

                    SharedPreferences preferences=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putBoolean("FPlock",true);
                    editor.apply();
                }else{

                    printText.setText("Fingerprint Disabled");
                    bg_fp.setImageResource(R.drawable.fingerprint_disable);
                    SharedPreferences preferences=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putBoolean("FPlock",false);
                    editor.apply();
                }

            }
        });
        if (getSupportActionBar() != null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sending the up arrow through onBackPressed gives it the same route back to settings.
        if(id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a banner ad and makes the view visible only once an ad has loaded; a failed request
     * leaves its visibility as it was.
     */
    private void InitializeAds() {

        final AdView mAdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
        mAdView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // finishAffinity needs API 16; whenever this screen is paused it closes this activity and
        // every one below it in the task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
    }


    @Override
    public void onBackPressed(){
        // Opens a new settings screen after finishing this one, instead of relying on the back
        // stack.
        super.onBackPressed();
        finish();
        startActivity(new Intent(fingerprint_main.this,settings.class));
    }
}
