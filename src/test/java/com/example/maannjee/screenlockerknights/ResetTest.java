/*
 * Robolectric tests that walk the reset screens for each lock type. Each test first writes a
 * stored secret into SharedPreferences, usually with its confirmed flag. It then opens
 * unlock_options, or a reset screen directly, enters a wrong and then the right old secret, and
 * enters the new one twice. The helpers imported from Phone do the tapping, typing and drawing,
 * and they follow each started activity and assert its class, so every screen change is checked as
 * it happens. The preference files and keys are the ones the app's screens read and write, so
 * renaming one on either side breaks these tests.
 */
package com.example.maannjee.screenlockerknights;

import android.view.View;

import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main_reset;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main_unlock_settings;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main_reset;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main_unlock_settings;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main_reset;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main_unlock_settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.maannjee.screenlockerknights.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a confirmed PIN, password or pattern from unlock_options: old one first, new one twice. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    @Test
    public void resetPinAsksForTheOldPinThenANewOneTwice() {
        // Both the stored PIN and its confirmed flag are seeded. Compare the Done-key password
        // test below: without the flag, the reset screen asks for a new secret, not the old one.
        prefs("newPinPref").edit().putString("newPin", "4826").apply();
        prefs("confirmPinPref").edit().putBoolean("confirmPin", true).apply();
        unlock_options options = launch(unlock_options.class);
        options.findViewById(R.id.Reset_pin).performClick();
        pinlock_main_reset reset = follow(options, pinlock_main_reset.class);
        View screen = reset.getWindow().getDecorView();
        assertEquals("Enter old Passcode", text(screen, R.id.profile_name));

        // A wrong old PIN must only toast. The stored PIN stays 4826 and nothing starts, so the
        // next follow sees only the activity that the right PIN starts.
        pin(screen, "1111");
        assertEquals("Try Again!", toast());
        assertEquals("4826", prefs("newPinPref").getString("newPin", null));
        assertNull(shadowOf(reset).getNextStartedActivity());

        pin(screen, "4826");
        pinlock_main_unlock_settings newPin = follow(reset, pinlock_main_unlock_settings.class);
        screen = newPin.getWindow().getDecorView();
        assertEquals("Enter new Passcode", text(screen, R.id.profile_name));
        // Entering the same PIN twice is the entry and its confirmation. Only after the second
        // entry does 7315 replace 4826; the flag stays true and settings starts.
        pin(screen, "7315");
        pin(screen, "7315");
        assertEquals("7315", prefs("newPinPref").getString("newPin", null));
        assertTrue(prefs("confirmPinPref").getBoolean("confirmPin", false));
        follow(newPin, settings.class);
    }

    @Test
    public void resetPasswordAsksForTheOldPasswordThenANewOneTwice() {
        // The password keys are the file newPassword with key newPass, and the file
        // confirmPassword with a key of the same name.
        prefs("newPassword").edit().putString("newPass", "dragon").apply();
        prefs("confirmPassword").edit().putBoolean("confirmPassword", true).apply();
        unlock_options options = launch(unlock_options.class);
        options.findViewById(R.id.Reset_password).performClick();
        passwordlock_main_reset reset = follow(options, passwordlock_main_reset.class);
        View screen = reset.getWindow().getDecorView();
        assertEquals("Enter old Password", text(screen, R.id.record_pass));

        // The old password is submitted with login_btn and the new one below with next_btn, so
        // each step presses the button its screen is tested with.
        password(screen, "wyvern", R.id.login_btn);
        assertEquals("Try Again!", toast());
        assertEquals("dragon", prefs("newPassword").getString("newPass", null));

        password(screen, "dragon", R.id.login_btn);
        passwordlock_main_unlock_settings newPassword = follow(reset, passwordlock_main_unlock_settings.class);
        screen = newPassword.getWindow().getDecorView();
        assertEquals("Enter new Password", text(screen, R.id.record_pass));
        password(screen, "griffin", R.id.next_btn);
        password(screen, "griffin", R.id.next_btn);
        assertEquals("griffin", prefs("newPassword").getString("newPass", null));
        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        follow(newPassword, settings.class);
    }

    @Test
    public void anUnfinishedPasswordIsSetAnewWithTheKeyboardsDoneKey() {
        // Only the password is seeded, not confirmPassword, so the directly launched reset screen
        // asks for a new password instead of the old one.
        prefs("newPassword").edit().putString("newPass", "1234").apply();
        passwordlock_main_reset reset = launch(passwordlock_main_reset.class);
        View screen = reset.getWindow().getDecorView();
        assertEquals("Enter new Password", text(screen, R.id.record_pass));
        done(screen, "tower");
        assertEquals("Confirm Password", text(screen, R.id.record_pass));
        // Two matching entries with the Done key open passwordlock_main_unlock_settings. There,
        // Done again takes the new password twice, and only then stores it and starts settings.
        done(screen, "tower");

        passwordlock_main_unlock_settings newPassword = follow(reset, passwordlock_main_unlock_settings.class);
        screen = newPassword.getWindow().getDecorView();
        done(screen, "moat");
        assertEquals("Confirm Password", text(screen, R.id.record_pass));
        done(screen, "moat");
        assertEquals("moat", prefs("newPassword").getString("newPass", null));
        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        follow(newPassword, settings.class);
    }

    @Test
    public void resetPatternAsksForTheOldPatternThenANewOneTwice() {
        // Pattern strings list dot indexes 0 to 8 row by row, as Phone.draw reads them: 6420 goes
        // bottom left, centre, top right, top left.
        prefs("newPatternPref").edit().putString("newPattern", "6420").apply();
        prefs("confirmPatternPref").edit().putBoolean("confirmPattern", true).apply();
        unlock_options options = launch(unlock_options.class);
        options.findViewById(R.id.Reset_pattern).performClick();
        patternlock_main_reset reset = follow(options, patternlock_main_reset.class);
        View screen = reset.getWindow().getDecorView();
        assertEquals("Draw old Pattern", text(screen, R.id.record_pass));

        // 0246 joins the same four dots in another order, so it is wrong. Unlike the PIN and
        // password cases, no toast is checked here, only that the stored pattern stays and nothing
        // starts.
        draw(screen, "0246");
        assertEquals("6420", prefs("newPatternPref").getString("newPattern", null));
        assertNull(shadowOf(reset).getNextStartedActivity());

        draw(screen, "6420");
        patternlock_main_unlock_settings newPattern = follow(reset, patternlock_main_unlock_settings.class);
        screen = newPattern.getWindow().getDecorView();
        assertEquals("Draw new Pattern", text(screen, R.id.record_pass));
        // Phone.touch sends one event at each listed dot's centre and none in between. So only the
        // listed dots join, even though the straight path from 3 to 5 crosses the centre dot 4.
        draw(screen, "13570");
        draw(screen, "13570");
        assertEquals("13570", prefs("newPatternPref").getString("newPattern", null));
        assertTrue(prefs("confirmPatternPref").getBoolean("confirmPattern", false));
        follow(newPattern, settings.class);
    }
}
