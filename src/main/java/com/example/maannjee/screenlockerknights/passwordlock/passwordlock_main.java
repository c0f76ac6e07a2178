/*
 * Password screen with two modes, chosen at creation from the "confirmPassword" flag. When the
 * flag is unset, the user creates a password by typing it twice and the Next/Cancel row is shown;
 * when it is set, the user types the password to log in and the login button is shown. The
 * password text lives under "newPass" in the "newPassword" preferences. On success the screen sets
 * the flag and leaves for either the unlock settings screen or the main settings screen, chosen by
 * "ispasswordClicked_from_settings" in "MyPrefs14", which is then reset. The Next button, the
 * login button and the keyboard's Done action each run their own copy of the same check.
 */
package com.example.maannjee.screenlockerknights.passwordlock;

import android.content.Context;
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
import com.example.maannjee.screenlockerknights.unlockSettings.unlock_Settings;

public class passwordlock_main extends AppCompatActivity {

    EditText editText1;
    ImageButton Switch1;
    Button next,cancel;
    TextView record_pass;
    RelativeLayout relativeLayout,cancel_next,login_layout;
    Button login_password;
    ImageView fplock;
    /**
     * True while the password is shown as plain text; it starts false to match the masked state
     * and eye icon set in onCreate.
     */
    boolean ishide=false;
    /**
     * newPass caches the stored password or setup candidate; image_gallery is the saved wallpaper
     * string handed to Glide, null when none was saved.
     */
    String newPass,image_gallery;
    /**
     * confirmPass is read once in onCreate and selects setup or login behaviour in the handlers;
     * isClickedFrom_settings is re-read before each check.
     */
    boolean confirmPass,isClickedFrom_settings,isActive;
    /**
     * Reused for several preference files in turn, so the file it points at depends on the last
     * assignment.
     */
    SharedPreferences prefs;

    /**
     * Each tap flips between masking characters and showing them, swapping the button's background
     * and inverting ishide.
     */
    View.OnClickListener viewHide=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ishide){
                v.setBackgroundResource(R.drawable.view);

                editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());


            }else{
                v.setBackgroundResource(R.drawable.hide);
                editText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

            ishide=!ishide;
        }
    };

    /**
     * Setup-mode submit. It re-reads the stored password (default "0") and the return-target flag,
     * then takes one of four branches on the entry.
     */
    View.OnClickListener next_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String ed1 = editText1.getText().toString();

            prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
            newPass=prefs.getString("newPass","0");
            prefs=getSharedPreferences("MyPrefs14",MODE_PRIVATE);
            isClickedFrom_settings=prefs.getBoolean("ispasswordClicked_from_settings",false);

            // The check is on length alone: "123" is rejected and cleared, while "12345" passes on
            // to the branches below.
            if(ed1.length()<4)
            {
                Toast.makeText(passwordlock_main.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                editText1.setText("");
            }
            else
            {

                // Stores the first entry as the candidate and reloads it into newPass, so the next
                // submission is compared with it; then relabels the screen for the confirm step.
                if(newPass=="0")//if not already set
                {
                    SharedPreferences preferences5=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor5=preferences5.edit();
                    editor5.putString("newPass",ed1);
                    editor5.apply();
                    prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                    newPass=prefs.getString("newPass","0");
                    editText1.setText("");
                    record_pass.setText("Confirm Password");
                    next.setText("Continue");
                }
                else if(ed1.equalsIgnoreCase(newPass))
                {
                    // The entry matches the password, ignoring case, so "abcd" matches "ABCD". The
                    // password is saved again and the confirm flag set, which makes later launches
                    // open in login mode.
                    SharedPreferences preferences=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("newPass",ed1);
                    editor.apply();
                    SharedPreferences.Editor editor2=getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                    editor2.putBoolean("confirmPassword",true);
                    editor2.apply();

                    // The flag is cleared before leaving so a later launch from elsewhere returns
                    // to settings; finish() first keeps this screen off the back stack.
                    if(isClickedFrom_settings){
                        SharedPreferences.Editor preferences4 = getSharedPreferences("MyPrefs14", MODE_PRIVATE).edit();
                        preferences4.putBoolean("ispasswordClicked_from_settings", false);
                        preferences4.apply();
                        finish();
                        Intent intent=new Intent(passwordlock_main.this,unlock_Settings.class);
                        startActivity(intent);
                    }
                    else if(isClickedFrom_settings==false){
                        finish();
                        Intent intent=new Intent(passwordlock_main.this,settings.class);
                        startActivity(intent);
                    }

                }

                else if(confirmPass==false)
                {

                    // In setup mode a mismatch discards the candidate with a synchronous commit
                    // and restarts from the first step; for example, "1234" then "5678" returns to
                    // "Enter new Password".
                    getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                    record_pass.setText("Enter new Password");
                    editText1.setText("");
                    next.setText("Next");
                    Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // In login mode a wrong entry only clears the field; the stored password is
                    // kept.
                    editText1.setText("");
                    Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Cancels setup by deleting both the candidate and the confirm flag, so the next launch of
     * this screen starts in setup mode; the labels reset to the first step.
     */
    View.OnClickListener cancel_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit().clear().commit();
            editText1.setText("");
            record_pass.setText("Enter new Password");
            next.setText("Next");

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; the action bar is hidden as
        // well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_passwordlock_main);
        editText1 = findViewById(R.id.editText1);
        Switch1 = findViewById(R.id.switch1);
        next=findViewById(R.id.next_btn);
        cancel=findViewById(R.id.cancel_btn);
        record_pass=findViewById(R.id.record_pass);
        cancel_next=findViewById(R.id.cancel_next);
        relativeLayout=findViewById(R.id.relativelayout);
        login_layout=findViewById(R.id.login_password);
        login_password=findViewById(R.id.login_btn);
        fplock=findViewById(R.id.main_password_fp);
        // Shows the fingerprint icon only when the fingerprint screen's "FPlock" flag is on.
        prefs=getSharedPreferences("MyPrefs11",MODE_PRIVATE);
        isActive=prefs.getBoolean("FPlock",false);
        if(isActive)
            fplock.setVisibility(View.VISIBLE);

        prefs=getSharedPreferences("wallpaperPref",MODE_PRIVATE);
        image_gallery=prefs.getString("image_gallery_password",null);
       // View.setBackground exists from API 16 onward, so older devices keep the default
       // background; the target applies the drawable once Glide delivers it.
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){

           Glide.with(this).asDrawable().load(image_gallery).into(new
                   SimpleTarget<Drawable>() {
                       @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                           relativeLayout.setBackground(resource);
                       }
                   });
       }
        Switch1.setBackgroundResource(R.drawable.view);
        Switch1.setOnClickListener(viewHide);
        next.setOnClickListener(next_listener);cancel.setOnClickListener(cancel_listener);

        prefs = getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE);
        isClickedFrom_settings = prefs.getBoolean("ispasswordClicked_from_settings", false);
        prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
        // Here newPass defaults to null; the login handler compares against this value without
        // re-reading it.
        newPass=prefs.getString("newPass",null);

        prefs=getSharedPreferences("confirmPassword",Context.MODE_PRIVATE);
        confirmPass=prefs.getBoolean("confirmPassword",false);
        // Without the confirm flag, any half-finished candidate from an earlier visit is deleted
        // so setup starts fresh.
        if(confirmPass==false){
            getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
            record_pass.setText("Enter new Password");
            cancel_next.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.INVISIBLE);
        }
        else if(confirmPass){
            record_pass.setText("Enter Password");
            cancel_next.setVisibility(View.INVISIBLE);
            login_layout.setVisibility(View.VISIBLE);
        }

        // Login handler with the same branches as the Next handler, but it uses newPass as loaded
        // in onCreate or left by an earlier submit. With "1234" stored, typing "1234" sets the
        // flag again and leaves; typing "4321" takes the last branch and only clears the field.
        login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ed1 = editText1.getText().toString();

                prefs=getSharedPreferences("MyPrefs14",MODE_PRIVATE);
                isClickedFrom_settings=prefs.getBoolean("ispasswordClicked_from_settings",false);

                if(ed1.length()<4)
                {
                    Toast.makeText(passwordlock_main.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                    editText1.setText("");
                }
                else
                {

                    // Same candidate-storing step as in the Next handler.
                    if(newPass=="0")//if not already set
                    {
                        SharedPreferences preferences5=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor5=preferences5.edit();
                        editor5.putString("newPass",ed1);
                        editor5.apply();
                        prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                        newPass=prefs.getString("newPass","0");
                        editText1.setText("");
                        record_pass.setText("Confirm Password");
                        next.setText("Continue");
                    }
                    else if(ed1.equalsIgnoreCase(newPass))
                    {
                        SharedPreferences preferences=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString("newPass",ed1);
                        editor.apply();
                        SharedPreferences.Editor editor2=getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                        editor2.putBoolean("confirmPassword",true);
                        editor2.apply();

                        if(isClickedFrom_settings){
                            SharedPreferences.Editor preferences4 = getSharedPreferences("MyPrefs14", MODE_PRIVATE).edit();
                            preferences4.putBoolean("ispasswordClicked_from_settings", false);
                            preferences4.apply();
                            finish();
                            Intent intent_final=new Intent(passwordlock_main.this,unlock_Settings.class);
                            startActivity(intent_final);
                        }
                        else if(isClickedFrom_settings==false){
                            finish();
                            Intent intent1=new Intent(passwordlock_main.this,settings.class);
                            startActivity(intent1);
                        }

                    }

                    else if(confirmPass==false)
                    {

                        getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                        record_pass.setText("Enter new Password");
                        editText1.setText("");
                        next.setText("Next");
                        Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        editText1.setText("");
                        Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The keyboard's Done action runs the Next handler's logic, including the re-read of the
        // stored password.
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE) {

                    String ed1 = editText1.getText().toString();

                    prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                    newPass=prefs.getString("newPass","0");
                    prefs=getSharedPreferences("MyPrefs14",MODE_PRIVATE);
                    isClickedFrom_settings=prefs.getBoolean("ispasswordClicked_from_settings",false);

                    if(ed1.length()<4)
                    {
                        Toast.makeText(passwordlock_main.this,"Must be 4 digits",Toast.LENGTH_SHORT).show();
                        editText1.setText("");
                    }
                    else
                    {

                        // Same candidate-storing step as in the Next handler.
                        if(newPass=="0")//if not already set
                        {
                            SharedPreferences preferences5=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor5=preferences5.edit();
                            editor5.putString("newPass",ed1);
                            editor5.apply();
                            prefs=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                            newPass=prefs.getString("newPass","0");
                            editText1.setText("");
                            record_pass.setText("Confirm Password");
                            next.setText("Continue");
                        }
                        else if(ed1.equalsIgnoreCase(newPass))
                        {
                            SharedPreferences preferences=getSharedPreferences("newPassword", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("newPass",ed1);
                            editor.apply();
                            SharedPreferences.Editor editor2=getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                            editor2.putBoolean("confirmPassword",true);
                            editor2.apply();

                            if(isClickedFrom_settings){
                                SharedPreferences.Editor preferences4 = getSharedPreferences("MyPrefs14", MODE_PRIVATE).edit();
                                preferences4.putBoolean("ispasswordClicked_from_settings", false);
                                preferences4.apply();
                                finish();
                                Intent intent_final=new Intent(passwordlock_main.this,unlock_Settings.class);
                                startActivity(intent_final);
                            }
                            else if(isClickedFrom_settings==false){
                                finish();
                                Intent intent1=new Intent(passwordlock_main.this,settings.class);
                                startActivity(intent1);
                            }

                        }

                        else if(confirmPass==false)
                        {

                            getSharedPreferences("newPassword", Context.MODE_PRIVATE).edit().clear().commit();
                            record_pass.setText("Enter new Password");
                            editText1.setText("");
                            next.setText("Next");
                            Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            editText1.setText("");
                            Toast.makeText(passwordlock_main.this,"Try Again!",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Returning true consumes Done so the keyboard's default action does not also
                    // run; other actions return false and keep default handling.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * On API 16+, pausing for any reason finishes this activity and those below it in the task, so
     * an unfinished setup is abandoned and its candidate is cleared on the next launch; the log
     * line only marks the call.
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
    public void onBackPressed(){
        // Back also finishes the whole task, so no previous screen is shown.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
    }

}
