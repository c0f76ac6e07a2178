/*
 * Robolectric tests of the screens that pick the lock type and its options. choose taps a row or
 * box, checks the four type flags in MyPrefs3 and follows the screen opened; later tests check the
 * option switches' stored values and their effect on the pattern and PIN screens, the enable
 * switch's permission check and service start and stop, and the fingerprint switch.
 */
package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;

import com.example.maannjee.screenlockerknights.fongerprintlock.fingerprint_main;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;
import com.example.maannjee.screenlockerknights.unlockSettings.unlock_Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;

import static com.example.maannjee.screenlockerknights.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unlock settings, unlock options and fingerprint screens. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * choose checks each of these four flags, so a new lock type flag left out here could stay set
     * unnoticed.
     */
    private static final String[] TYPES = {"pass", "password", "pattern", "ziplock"};

    /** Taps a lock type's row or box, checks that only that type is chosen, and follows on. */
    private static <T extends Activity> T choose(Activity screen, int row, String type, Class<T> next) {
        screen.findViewById(row).performClick();
        for (String each : TYPES) {
            // The flag name is the failure message; the expected value is true for type alone,
            // false for the other three.
            assertEquals(each, each.equals(type), prefs("MyPrefs3").getBoolean(each, false));
        }
        // Returning the screen lets calls chain, as the zip and pattern steps do.
        return follow(screen, next);
    }

    private static boolean ticked(Activity screen, int box) {
        return ((CheckBox) screen.findViewById(box)).isChecked();
    }

    @Test
    public void unlockSettingsRowsChooseTheTypeAndSetItUpWhenUnconfirmed() {
        unlock_Settings screen = launch(unlock_Settings.class);
        // Pattern is ticked before any flag is stored, the state of a fresh install.
        assertTrue(ticked(screen, R.id.pattern_checkbox));
        // With nothing confirmed, PIN and password taps open their setup screens.
        choose(screen, R.id.password_lock, "pass", pinlock_main.class);
        choose(screen, R.id.password_lock_, "password", passwordlock_main.class);
        // Zip and pattern need no setup: unlock_Settings reopens with the new box ticked and the
        // previous one cleared.
        unlock_Settings zip = choose(screen, R.id.zip_lock, "ziplock", unlock_Settings.class);
        assertTrue(ticked(zip, R.id.zip_checkbox));
        assertFalse(ticked(zip, R.id.pattern_checkbox));
        unlock_Settings pattern = choose(zip, R.id.pattern_lock, "pattern", unlock_Settings.class);
        assertTrue(ticked(pattern, R.id.pattern_checkbox));
        assertFalse(ticked(pattern, R.id.zip_checkbox));

        // Once PIN and password are marked confirmed, the same rows reopen unlock_Settings with
        // their box ticked instead of a setup screen.
        prefs("confirmPinPref").edit().putBoolean("confirmPin", true).apply();
        prefs("confirmPassword").edit().putBoolean("confirmPassword", true).apply();
        screen = launch(unlock_Settings.class);
        assertTrue(ticked(choose(screen, R.id.password_lock, "pass", unlock_Settings.class), R.id.pass_checkbox));
        assertTrue(ticked(choose(screen, R.id.password_lock_, "password", unlock_Settings.class),
                R.id.password_checkbox));
    }

    @Test
    public void unlockOptionsBoxesChooseTheTypeAndSetItUpWhenUnconfirmed() {
        unlock_options screen = launch(unlock_options.class);
        assertTrue(ticked(screen, R.id.pattern_enable));
        // The same rules through the unlock_options check boxes; only the PIN is confirmed for the
        // second half.
        choose(screen, R.id.pass_checkbox, "pass", pinlock_main.class);
        choose(screen, R.id.password_checkbox, "password", passwordlock_main.class);
        unlock_options pattern = choose(screen, R.id.pattern_enable, "pattern", unlock_options.class);
        assertTrue(ticked(pattern, R.id.pattern_enable));
        assertFalse(ticked(pattern, R.id.password_checkbox));

        prefs("confirmPinPref").edit().putBoolean("confirmPin", true).apply();
        screen = launch(unlock_options.class);
        unlock_options pin = choose(screen, R.id.pass_checkbox, "pass", unlock_options.class);
        assertTrue(ticked(pin, R.id.pass_checkbox));
        assertFalse(ticked(pin, R.id.pattern_enable));
    }

    /** The colour at the centre of the pattern's first dot, as the screen draws it. */
    private static int firstDotColour(View root) {
        View pattern = touch(root, "0125");
        Bitmap bitmap = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(bitmap));
        // One sixth of width and height is the centre of the top-left cell of a 3 by 3 grid: for a
        // 300 by 300 view, pixel (50, 50).
        return bitmap.getPixel(pattern.getWidth() / 6, pattern.getHeight() / 6);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionSwitchesAreStoredAndActWhereTheyApply() {
        patternlock_main before = launch(patternlock_main.class);
        // Before any option changes, a touched first dot is green and the vibrator is still.
        assertEquals(Color.GREEN, firstDotColour(before.getWindow().getDecorView()));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        unlock_options options = launch(unlock_options.class);
        // Each click flips one switch; stealth, vibration and random keyboard start off and sound
        // starts on, so one click each gives true, true, true and false.
        options.findViewById(R.id.pattern_visibility).performClick();
        options.findViewById(R.id.pattern_vibration).performClick();
        options.findViewById(R.id.random_keyboard).performClick();
        options.findViewById(R.id.sound_switch).performClick();
        assertTrue(prefs("visible").getBoolean("stealth", false));
        assertTrue(prefs("vibration1").getBoolean("vibrate_pattern", false));
        assertTrue(prefs("keyboard").getBoolean("randomKeyboard", false));
        assertFalse(prefs("unlockSoundPref").getBoolean("locksound", true));

        patternlock_main stealth = launch(patternlock_main.class);
        // Stealth paints the touched dot white, and touching now vibrates.
        assertEquals(Color.WHITE, firstDotColour(stealth.getWindow().getDecorView()));
        assertTrue(shadowOf(vibrator).isVibrating());

        StringBuilder keys = new StringBuilder();
        ViewGroup pad = launch(pinlock_main.class).findViewById(R.id.pin_lock_view);
        // Reads the pad's four rows of buttons left to right into one string.
        for (int row = 0; row < 4; row++) {
            ViewGroup rowKeys = (ViewGroup) pad.getChildAt(row);
            for (int i = 0; i < rowKeys.getChildCount(); i++) {
                keys.append(((Button) rowKeys.getChildAt(i)).getText());
            }
        }
        // The plain pad reads 1234567890Delete; a shuffle must change the digit order yet keep
        // Delete last. If the ten digits are shuffled uniformly, the plain order comes up by
        // chance once in 10! = 3,628,800 pads, failing this check.
        assertNotEquals("1234567890Delete", keys.toString());
        assertTrue(keys.toString().endsWith("Delete"));
    }

    @Test
    public void enableSwitchAsksForTheOverlayPermissionThenStartsAndStopsTheLock() {
        // Without overlay permission, the tap leaves the switch off, opens the permission screen
        // for a result and starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        unlock_options options = launch(unlock_options.class);
        Switch enable = options.findViewById(R.id.enable_disable_switch);
        enable.performClick();
        assertFalse(enable.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(options).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(app()).getNextStartedService());

        // With permission granted, one tap stores ISLOCK true and starts MyLockService; the next
        // stores false and stops it.
        ShadowSettings.setCanDrawOverlays(true);
        enable.performClick();
        // get reads the static preferences that init loads, so init comes first.
        SharedPreferencesUtil.init(app());
        assertTrue(SharedPreferencesUtil.get("ISLOCK"));
        assertEquals(MyLockService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        enable.performClick();
        assertFalse(SharedPreferencesUtil.get("ISLOCK"));
        assertEquals(MyLockService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void fingerprintSwitchNeedsAnEnrolledFinger() {
        // The shadow fingerprint manager reports no hardware by default, so the status text says
        // unsupported and the switch is not clickable.
        fingerprint_main without = launch(fingerprint_main.class);
        assertEquals("Your device does not support fingerprint authentication",
                text(without.getWindow().getDecorView(), R.id.fingerlock_text));
        assertFalse(without.findViewById(R.id.switch_fingerprint).isClickable());

        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        fingerprint_main with = launch(fingerprint_main.class);
        // With hardware and an enrolled finger, each tap flips FPlock in MyPrefs11 and the status
        // text.
        with.findViewById(R.id.switch_fingerprint).performClick();
        assertTrue(prefs("MyPrefs11").getBoolean("FPlock", false));
        assertEquals("Fingerprint Enabled", text(with.getWindow().getDecorView(), R.id.fingerlock_text));
        with.findViewById(R.id.switch_fingerprint).performClick();
        assertFalse(prefs("MyPrefs11").getBoolean("FPlock", true));
        assertEquals("Fingerprint Disabled", text(with.getWindow().getDecorView(), R.id.fingerlock_text));
    }
}
