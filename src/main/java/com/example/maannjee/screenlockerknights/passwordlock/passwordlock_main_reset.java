/*
 * Runs a password screen on which the user enters a password and then types it again to confirm,
 * over a background image loaded from a stored path. It keeps its state in three private
 * preference files: "wallpaperPref" holds the image path, "newPassword" holds the pending first
 * entry, and "confirmPassword" holds a flag. onCreate reads the flag and picks a mode. With the
 * flag unset it shows the cancel/next row, and with it set it shows the login button. The login
 * button, the keyboard's done action and the next button each run the same chain on the typed
 * text: a length check, storing the first entry, matching the confirmation, or starting over. All
 * of these handlers read and reassign the same fields.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.maannjee.screenlockerknights.R;
import com.example.maannjee.screenlockerknights.settings;

public class passwordlock_main_reset extends AppCompatActivity {
    EditText editText1;
    ImageButton Switch1;
    Button next,cancel,login_password;
    /**
     * Whether the password text is shown in plain form. It starts false, so the field starts
     * masked and the first tap of the eye button reveals it.
     */
    boolean ishide =false;
    /**
     * Shared handle that each handler reassigns to whichever preference file it read last. Read it
     * only right after assigning it.
     */
    SharedPreferences prefs;
    String newPass,image_gallery;
    /**
     * Copy of the "confirmPassword" flag taken once in onCreate. The handlers check it but never
     * reread it, so writes made later in this screen don't change it.
     */
    boolean confirmPass;
    TextView record_pass;
    /**
     * cancel_next and login_layout are alternative button rows, and only one of them is made
     * visible, depending on confirmPass.
     */
    RelativeLayout cancel_next,relativeLayout,login_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        // The background image path is read from the wallpaper file before prefs is pointed at the
        // password files further down.
        prefs = getSharedPreferences("wallpaperPref",Context.MODE_PRIVATE);
        image_gallery = prefs.getString("image_gallery_password",null);
        // View.setBackground(Drawable) needs API 16, so on older devices the default layout
        // background stays.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            Glide.with(this)
                    .asDrawable()
                    .load(image_gallery)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Runs once Glide has decoded the image, which happens after onCreate
                            // has returned, so the layout is already inflated.
                            relativeLayout.setBackground(resource);
                        }
                    });
        }

        // The icon starts as the "view" image, matching the masked state that ishide false stands
        // for.
        Switch1.setBackgroundResource(R.drawable.view);
        Switch1.setOnClickListener(viewHide);
        next.setOnClickListener(next_listener);
        cancel.setOnClickListener(cancel_listener);


        // The default here is null, while the handlers read the same key with default "0". With no
        // stored entry, newPass is therefore null until a handler rereads it.
        prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
        newPass = prefs.getString("newPass",null);
        prefs = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE);
        confirmPass = prefs.getBoolean("confirmPassword",false);

        // With the flag unset, any leftover first entry is wiped synchronously with commit(), so
        // the user always starts at the first entry.
        if(!confirmPass){
            getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
            record_pass.setText("Enter new Password");
            cancel_next.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.INVISIBLE);
        }  else if(confirmPass){
            record_pass.setText("Enter Password");
            cancel_next.setVisibility(View.INVISIBLE);
            login_layout.setVisibility(View.VISIBLE);
            if(newPass!="0"){
                record_pass.setText("Enter old Password");
                login_password.setText("Confirm");
            }
        } 
// Login button click 
        login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is compared as plain text. Its content is not checked, so letters also
                // pass the length test.
                String password = editText1.getText().toString();

                // This rejects anything shorter than four characters. For example "123" has length
                // 3, so the toast shows and the field is cleared. Four or more characters of any
                // kind pass.
                if(password.length()<4){
                    Toast.makeText(passwordlock_main_reset.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                    editText1.setText("");
                }else if(newPass=="0"){
                    SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                    // Stores the first entry. The next lines read it back into newPass so the
                    // following press is treated as the confirmation.
                    editor.putString("newPass",password);
                    editor.apply();
                    prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
                    newPass = prefs.getString("newPass","0");
                    editText1.setText("");
                    record_pass.setText("Confirm Password");
                    next.setText("Continue");
                }else if(password.equalsIgnoreCase(newPass)){
                    SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                    editor.putString("newPass",password);
                    editor.apply();
                    SharedPreferences.Editor confirm_editor = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                    confirm_editor.putBoolean("confirmPassword",true);
                    confirm_editor.apply();
                    finish();
                    getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
                    SharedPreferences.Editor editor2 = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                    editor2.putBoolean("confirmPassword",false);
                    editor2.apply();
                    finish();
                    // After a match, the login path opens the unlock-settings screen, while the
                    // next button goes to settings.
                    Intent intent = new Intent(passwordlock_main_reset.this, passwordlock_main_unlock_settings.class);
                    startActivity(intent);
                }else if(!confirmPass){
                    getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
                    record_pass.setText("Enter new Password");
                    editText1.setText("");
                    next.setText("Next");
                    Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
                }else{
                    editText1.setText("");
                    Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

// Keyboard "done" action on the password field
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action is handled. It returns true to consume the
                // event, and any other action returns false so the default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String _10digit = editText1.getText().toString();
                    // Rereads the stored entry with default "0" on every done press, so newPass
                    // follows what the other handlers last wrote.
                    prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
                    newPass = prefs.getString("newPass","0");
                    // Same four-character minimum as the login button. Here too the message says
                    // digits, but only the length is checked.
                    if(_10digit.length()<4){
                        Toast.makeText(passwordlock_main_reset.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                        editText1.setText("");
                    }else if(newPass=="0"){
                        SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                        editor.putString("newPass",_10digit);
                        editor.apply();
                        prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
                        newPass = prefs.getString("newPass","0");
                        editText1.setText("");
                        record_pass.setText("Confirm Password");
                        next.setText("Continue");
                    }else if(_10digit.equalsIgnoreCase(newPass)){
                        SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                        editor.putString("newPass",_10digit);
                        editor.apply();
                        SharedPreferences.Editor confirm_editor = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                        confirm_editor.putBoolean("confirmPassword",true);
                        confirm_editor.apply();
                        finish();
                        getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
                        SharedPreferences.Editor editor2 = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                        editor2.putBoolean("confirmPassword",false);
                        editor2.apply();
                        finish();
                        Intent intent = new Intent(passwordlock_main_reset.this, passwordlock_main_unlock_settings.class);
                        startActivity(intent);
                    }else if(!confirmPass){
                        getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
                        record_pass.setText("Enter new Password");
                        editText1.setText("");
                        next.setText("Next");
                        Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
                    }else{
                        editText1.setText("");
                        Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


    }
    /**
     * Flips between the masking and plain transformation methods. The icon shows the action the
     * next tap will take.
     */
    View.OnClickListener viewHide = new View.OnClickListener() {

        public void onClick(View v) {
            if(ishide == true){
                v.setBackgroundResource(R.drawable.view);
                editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else if(ishide == false){
                v.setBackgroundResource(R.drawable.hide);
                editText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Toggled after the branch so that the branch above acts on the state from before the
            // tap.
            ishide =! ishide;
        }

    };

    //onclick on next
    View.OnClickListener next_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String password = editText1.getText().toString();
            // Reloads the pending entry from storage with default "0" before the chain runs, so
            // each press sees the latest saved first entry.
            prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
            newPass = prefs.getString("newPass","0");

            if(password.length()<4){
                Toast.makeText(passwordlock_main_reset.this, "Must be 4 digits", Toast.LENGTH_SHORT).show();
                editText1.setText("");
            }else if(newPass=="0"){
                SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                editor.putString("newPass",password);
                editor.apply();
                prefs = getSharedPreferences("newPassword",Context.MODE_PRIVATE);
                newPass = prefs.getString("newPass","0");
                editText1.setText("");
                record_pass.setText("Confirm Password");
                next.setText("Continue");
            }else if(password.equalsIgnoreCase(newPass)){
                SharedPreferences.Editor editor = getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit();
                editor.putString("newPass",password);
                editor.apply();
                SharedPreferences.Editor confirm_editor = getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit();
                confirm_editor.putBoolean("confirmPassword",true);
                confirm_editor.apply();
                finish();
                Intent intent = new Intent(passwordlock_main_reset.this, settings.class);
                startActivity(intent);
            }else if(!confirmPass){
                getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
                record_pass.setText("Enter new Password");
                editText1.setText("");
                next.setText("Next");
                Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }else{
                editText1.setText("");
                Toast.makeText(passwordlock_main_reset.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //onClick cancel listener
    View.OnClickListener cancel_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel clears both password files synchronously. The next time this screen opens,
            // the flag reads false and the flow starts at the new-password prompt.
            getSharedPreferences("newPassword",Context.MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("confirmPassword",Context.MODE_PRIVATE).edit().clear().commit();
            finish();
            Intent intent = new Intent(passwordlock_main_reset.this, settings.class);
            startActivity(intent);
        }
    };

    // On pause
    @Override
    protected void onPause() {
        super.onPause();
        // finishAffinity, which needs API 16, finishes this activity and those below it in the
        // task that share its affinity. The screen is therefore not left in the back stack
        // whenever it loses the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.finishAffinity();
    }
    // On Back Pressed
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. finishAffinity then also closes the
        // activities beneath it with the same affinity, on API 16 and later.
        super.onBackPressed();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.finishAffinity();
    }
}
