/*
 * Robolectric tests for first-time setup of each lock type, reached from the launcher's card 2 or
 * by launching a setup screen directly. setLockCard writes the chosen type into MyPrefs3, launches
 * settings and taps the card. The tests then follow the setup activity the card started and check
 * the from-settings flag it set. Next they enter the secret twice, then check what was stored and
 * which screen opens next. Other tests cover a mismatched second entry, entries that are too
 * short, the keyboard's Done key, the login path and the show-password switch.
 */
package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;
import com.example.maannjee.screenlockerknights.unlockSettings.unlock_Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.maannjee.screenlockerknights.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card 2 of the launcher: setting up the PIN, password or pattern of the chosen lock type. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /** Chooses the lock type in MyPrefs3 as the unlock settings do, then taps card 2. */
    private static Activity setLockCard(String type) {
        // Null stores no type at all, which is how the pattern test shows that pattern is chosen
        // when MyPrefs3 names none.
        if (type != null) {
            prefs("MyPrefs3").edit().putBoolean(type, true).apply();
        }
        settings launcher = launch(settings.class);
        // Phone.card scrolls the list to position 2 and idles first, because
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        card(launcher, 2).performClick();
        return launcher;
    }

    @Test
    public void pinSetupFromSettingsConfirmsPinAndOpensUnlockSettings() {
        // The key pass selects the PIN lock, and the password test below uses the key password.
        pinlock_main screen = follow(setLockCard("pass"), pinlock_main.class);
        // Tapping the card sets this from-settings flag in MyPrefs4. After the PIN is confirmed
        // the flag reads false, and the screen opens unlock_Settings rather than settings.
        assertTrue(prefs("MyPrefs4").getBoolean("ispassClicked_from_settings", false));
        assertEquals("Enter new Passcode", text(screen.getWindow().getDecorView(), R.id.profile_name));

        // The first entry of 2580 only moves the header to Confirm Passcode; nothing is asserted
        // as stored until the second.
        pin(screen.getWindow().getDecorView(), "2580");
        assertEquals("Confirm Passcode", text(screen.getWindow().getDecorView(), R.id.profile_name));
        pin(screen.getWindow().getDecorView(), "2580");

        assertTrue(prefs("confirmPinPref").getBoolean("confirmPin", false));
        assertEquals("2580", prefs("newPinPref").getString("newPin", null));
        assertFalse(prefs("MyPrefs4").getBoolean("ispassClicked_from_settings", true));
        follow(screen, unlock_Settings.class);
    }

    @Test
    public void passwordSetupFromSettingsConfirmsPasswordAndOpensUnlockSettings() {
        passwordlock_main screen = follow(setLockCard("password"), passwordlock_main.class);
        assertTrue(prefs("MyPrefs14").getBoolean("ispasswordClicked_from_settings", false));

        password(screen.getWindow().getDecorView(), "knight", R.id.next_btn);
        assertEquals("Confirm Password", text(screen.getWindow().getDecorView(), R.id.record_pass));
        password(screen.getWindow().getDecorView(), "knight", R.id.next_btn);

        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        assertEquals("knight", prefs("newPassword").getString("newPass", null));
        // Coming from the card, a confirmed password leads to unlock_Settings. The Done-key test
        // below launches the screen without the flag and ends at settings instead.
        follow(screen, unlock_Settings.class);
    }

    @Test
    public void patternIsTheDefaultTypeAndIsConfirmedByDrawingItTwice() {
        patternlock_main screen = follow(setLockCard(null), patternlock_main.class);
        assertTrue(prefs("MyPrefs2").getBoolean("ispatClicked_from_settings", false));
        assertEquals("Draw new Pattern", text(screen.getWindow().getDecorView(), R.id.record_pass));

        // 03678 runs top left, middle left, bottom left, bottom middle, bottom right: an L of five
        // dots.
        draw(screen.getWindow().getDecorView(), "03678");
        assertEquals("Confirm Pattern", text(screen.getWindow().getDecorView(), R.id.record_pass));
        draw(screen.getWindow().getDecorView(), "03678");

        assertTrue(prefs("confirmPatternPref").getBoolean("confirmPattern", false));
        assertEquals("03678", prefs("newPatternPref").getString("newPattern", null));
        follow(screen, unlock_Settings.class);
    }

    @Test
    public void aDifferentSecondEntryStartsSetupOver() {
        // Each screen is launched directly, and a mismatch must send it back to the first prompt
        // without storing anything. Each lock uses its own preference files, so the three checks
        // here do not touch one another's keys.
        pinlock_main pinScreen = launch(pinlock_main.class);
        pin(pinScreen.getWindow().getDecorView(), "1111");
        pin(pinScreen.getWindow().getDecorView(), "2222");
        assertEquals("Enter new Passcode", text(pinScreen.getWindow().getDecorView(), R.id.profile_name));
        assertEquals("Try Again!", toast());
        assertFalse(prefs("confirmPinPref").getBoolean("confirmPin", false));
        assertFalse(prefs("newPinPref").contains("newPin"));

        passwordlock_main passwordScreen = launch(passwordlock_main.class);
        password(passwordScreen.getWindow().getDecorView(), "first", R.id.next_btn);
        password(passwordScreen.getWindow().getDecorView(), "second", R.id.next_btn);
        assertEquals("Enter new Password", text(passwordScreen.getWindow().getDecorView(), R.id.record_pass));
        assertFalse(prefs("newPassword").contains("newPass"));

        patternlock_main patternScreen = launch(patternlock_main.class);
        draw(patternScreen.getWindow().getDecorView(), "0124");
        draw(patternScreen.getWindow().getDecorView(), "8765");
        assertEquals("Draw new Pattern", text(patternScreen.getWindow().getDecorView(), R.id.record_pass));
        assertFalse(prefs("confirmPatternPref").getBoolean("confirmPattern", false));
        // For the pattern no toast is asserted; the check is that nothing is confirmed and no
        // activity starts.
        assertNull(shadowOf(patternScreen).getNextStartedActivity());
    }

    @Test
    public void keyboardDoneSetsThePasswordAndStartsOverAfterAMismatch() {
        passwordlock_main screen = launch(passwordlock_main.class);
        View root = screen.getWindow().getDecorView();
        done(root, "rook");
        assertEquals("Confirm Password", text(root, R.id.record_pass));
        // pawn does not match rook, so the screen toasts and starts over. king must then be
        // entered twice before it is stored, and this directly launched screen then opens
        // settings.
        done(root, "pawn");
        assertEquals("Try Again!", toast());
        done(root, "king");
        assertEquals("Confirm Password", text(root, R.id.record_pass));
        done(root, "king");
        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        assertEquals("king", prefs("newPassword").getString("newPass", null));
        follow(screen, settings.class);
    }

    @Test
    public void theRightPasswordOnTheLoginScreenOpensOneScreen() {
        // With a confirmed password and the from-settings flag set, the screen acts as a login
        // rather than a setup.
        prefs("newPassword").edit().putString("newPass", "bishop").apply();
        prefs("confirmPassword").edit().putBoolean("confirmPassword", true).apply();
        prefs("MyPrefs14").edit().putBoolean("ispasswordClicked_from_settings", true).apply();
        passwordlock_main screen = launch(passwordlock_main.class);
        password(screen.getWindow().getDecorView(), "bishop", R.id.login_btn);
        follow(screen, unlock_Settings.class);
        // One correct login must start exactly one activity. A null after follow catches a second
        // start.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = launch(passwordlock_main.class);
        // On a fresh screen the Done key with the same password leads to settings, not
        // unlock_Settings, with the same single-start check.
        done(screen.getWindow().getDecorView(), "bishop");
        follow(screen, settings.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tooShortEntriesAreRefused() {
        passwordlock_main passwordScreen = launch(passwordlock_main.class);
        // abc has three characters and is refused with a toast asking for 4. Further down, the
        // three-dot top row 012 is likewise refused as a pattern.
        password(passwordScreen.getWindow().getDecorView(), "abc", R.id.next_btn);
        assertEquals("Must be 4 digits", toast());
        assertFalse(prefs("newPassword").contains("newPass"));

        patternlock_main patternScreen = launch(patternlock_main.class);
        draw(patternScreen.getWindow().getDecorView(), "012");
        assertEquals("Connect atleast 4 dots", toast());
        assertFalse(prefs("newPatternPref").contains("newPattern"));
    }

    @Test
    public void theEyeButtonShowsAndHidesThePassword() {
        passwordlock_main screen = launch(passwordlock_main.class);
        EditText field = screen.findViewById(R.id.editText1);
        // The field starts hidden. Each click on switch1 toggles it between shown and hidden, as
        // the two clicks below check.
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);

        screen.findViewById(R.id.switch1).performClick();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(R.id.switch1).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
