/*
 * Robolectric tests of the whole lock path: the enable switch on unlock_options starts
 * MyLockService, ACTION_SCREEN_OFF makes it start the overlay service for the chosen type, and
 * that service adds a view over other apps. Each test stores preference keys first, then drives
 * the shown view and checks toasts, stored keys, the clock, the unlock sound and the view's
 * removal.
 */
package com.example.maannjee.screenlockerknights;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main_active;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main_active;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main_active;
import com.example.maannjee.screenlockerknights.screenlockservices.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.example.maannjee.screenlockerknights.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock shown over the screen when it turns off while the lock is enabled. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    /**
     * Every MediaPlayer created in a test, in creation order; the tests take the last one as the
     * latest lock's unlock sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set from screenOff by each test that uses shown or shownViews, whose window manager is read
     * through it.
     */
    private Service overlay;

    @Before
    public void phoneKnowsTheUnlockSound() {
        // Registers the unlock sound's resource URI with the shadow player as 100 ms long and
        // prepared without delay, so the locks can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName()
                + "/" + R.raw.unlock_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Enables the lock on unlock_options, runs MyLockService as Android would, turns the screen
     * off and runs the overlay service it starts; returns the lock view shown over the screen.
     */
    static <T extends Service> T screenOff(Class<T> expected) {
        // Permission granted so the switch tap starts the service instead of asking for the
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        launch(unlock_options.class).findViewById(R.id.enable_disable_switch).performClick();
        Intent lockService = shadowOf(app()).getNextStartedService();
        assertEquals(MyLockService.class.getName(), lockService.getComponent().getClassName());
        // The shadow application records startService without running the service, so it is built
        // and started by hand; its onCreate registers the screen-off receiver.
        Robolectric.buildService(MyLockService.class, lockService).create().startCommand(0, 1);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is handled only once the main looper runs, so idle comes before reading
        // the started service.
        idle();
        Intent lock = shadowOf(app()).getNextStartedService();
        assertEquals(expected.getName(), lock.getComponent().getClassName());
        // The overlay service is run the same way and the instance itself is returned, for
        // onDestroy and window lookups.
        return Robolectric.buildService(expected, lock).create().startCommand(0, 1).get();
    }

    private View shown() {
        List<View> views = shownViews();
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The views shown over other apps (activities' windows left out). */
    private List<View> shownViews() {
        WindowManager windowManager = (WindowManager) overlay.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            // Leaves out windows of activities launched earlier in the same test, such as
            // unlock_options.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** Whether the lock's window keeps the flags it was built with beside the system bar one. */
    private void assertWindowFlagsCombined() {
        int flags = ((WindowManager.LayoutParams) shown().getLayoutParams()).flags;
        int wanted = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        // Masking ignores any other bits; all three wanted bits must be set.
        assertEquals(wanted, flags & wanted);
    }

    private static int clockReceivers() {
        return shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size();
    }

    private void assertUnlockedWithSound() {
        assertTrue(shownViews().isEmpty());
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void pinOverlayRefusesAWrongPinAndUnlocksWithTheRightOne() {
        // PIN type with PIN 1397 already confirmed, so the overlay asks for the passcode rather
        // than a new one.
        prefs("MyPrefs3").edit().putBoolean("pass", true).apply();
        prefs("newPinPref").edit().putString("newPin", "1397").apply();
        prefs("confirmPinPref").edit().putBoolean("confirmPin", true).apply();
        overlay = screenOff(pinlock_main_active.class);
        assertEquals("Enter Passcode", text(shown(), R.id.profile_name));

        // A wrong PIN shows Try Again! and leaves the overlay for the next attempt.
        pin(shown(), "0000");
        assertEquals("Try Again!", toast());
        pin(shown(), "1397");
        assertUnlockedWithSound();

        MediaPlayer sound = players.get(players.size() - 1);
        // Destroying the service right after unlocking does not cut the sound: it keeps playing,
        // and after one second of looper time, past its 100 ms length, the player has been
        // released to END.
        overlay.onDestroy();
        assertTrue(sound.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void passwordOverlayRefusesShortAndWrongPasswords() {
        prefs("MyPrefs3").edit().putBoolean("password", true).apply();
        prefs("newPassword").edit().putString("newPass", "secret").apply();
        prefs("confirmPassword").edit().putBoolean("confirmPassword", true).apply();
        overlay = screenOff(passwordlock_main_active.class);
        assertEquals("Enter Password", text(shown(), R.id.record_pass));

        // abc is too short and gets the length message; secrets has enough characters but is
        // wrong; secret unlocks.
        password(shown(), "abc", R.id.login_btn);
        assertEquals("Must be 4 digits", toast());
        password(shown(), "secrets", R.id.login_btn);
        assertEquals("Try Again!", toast());
        password(shown(), "secret", R.id.login_btn);
        assertUnlockedWithSound();
    }

    @Test
    public void passwordSetOnTheOverlayOpensTheNextScreen() {
        prefs("MyPrefs3").edit().putBoolean("password", true).apply();
        // Without a confirmed password the overlay asks for a new one.
        overlay = screenOff(passwordlock_main_active.class);
        assertEquals("Enter new Password", text(shown(), R.id.record_pass));

        // Two identical entries with next confirm the password, remove the overlay and open
        // settings.
        password(shown(), "castle", R.id.next_btn);
        password(shown(), "castle", R.id.next_btn);
        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        assertTrue(shownViews().isEmpty());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(settings.class.getName(), next.getComponent().getClassName());
        // NEW_TASK is required when an activity is started from a service rather than an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void passwordSetOnTheOverlayWithTheKeyboardsDoneKey() {
        prefs("MyPrefs3").edit().putBoolean("password", true).apply();
        overlay = screenOff(passwordlock_main_active.class);
        // The keyboard's done action stands in for the next button; this path ends unlocked with
        // sound instead of opening settings.
        done(shown(), "castle");
        assertEquals("Confirm Password", text(shown(), R.id.record_pass));
        done(shown(), "castle");
        assertTrue(prefs("confirmPassword").getBoolean("confirmPassword", false));
        assertEquals("castle", prefs("newPassword").getString("newPass", null));
        assertUnlockedWithSound();
    }

    @Test
    public void aLockShownAgainOrStoppedLetsGoOfItsPlayerAndClock() {
        SharedPreferencesUtil.init(app());
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        // Built without an intent and without MyLockService, to drive start commands and destroy
        // directly.
        ServiceController<pinlock_main_active> pin = Robolectric.buildService(pinlock_main_active.class)
                .create().startCommand(0, 1);
        MediaPlayer first = players.get(players.size() - 1);
        // A second start command while shown must release the first player and create a new one;
        // destroy releases the second.
        pin.startCommand(0, 2);
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        pin.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

        ServiceController<patternlock_main_active> pattern = Robolectric.buildService(patternlock_main_active.class)
                .create().startCommand(0, 1);
        // For the pattern lock a repeated start command must leave one clock receiver registered,
        // and destroy must remove it.
        pattern.startCommand(0, 2);
        assertEquals(1, clockReceivers());
        pattern.destroy();
        assertEquals(0, clockReceivers());
    }

    @Test
    public void patternOverlayShowsTheClockAndRefusesWrongPatterns() {
        // No type flag is stored, so MyLockService falls back to the pattern lock.
        prefs("newPatternPref").edit().putString("newPattern", "01258").apply();
        prefs("confirmPatternPref").edit().putBoolean("confirmPattern", true).apply();
        overlay = screenOff(patternlock_main_active.class);
        TextView hours = shown().findViewById(R.id.get_hours);
        // h:mm gives one or two hour digits, such as 9:05 or 12:30.
        assertTrue(hours.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date()),
                text(shown(), R.id.get_date));
        assertEquals(Color.WHITE, hours.getCurrentTextColor());
        assertWindowFlagsCombined();

        // Clearing the hours and sending ACTION_TIME_TICK proves the clock receiver rewrites them.
        hours.setText("");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertNotEquals("", hours.getText().toString());

        // Three dots get the minimum-length toast; 3456 has four dots but is wrong; 01258 unlocks
        // and unregisters the clock receiver.
        draw(shown(), "012");
        assertEquals("Connect atleast 4 dots", toast());
        draw(shown(), "3456");
        assertEquals("Wrong Pattern", toast());
        draw(shown(), "01258");
        assertUnlockedWithSound();
        assertEquals(0, clockReceivers());
    }

    @Test
    public void pickedColourIsTheClockColourOfThePatternOverlay() {
        launch(unlock_options.class).findViewById(R.id.colors_change).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling lets the dialog lay out, so its views have sizes for the touch coordinates.
        idle();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A third of the way down the hue bar and near the right, top of the saturation-brightness
        // square: high saturation there makes the colour differ from white, whose saturation is
        // zero.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 3f, 0));
        View satBri = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        satBri.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                satBri.getWidth() * 0.9f, satBri.getHeight() * 0.2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The picked colour is stored as color in unlockSoundPref, read back with white as the
        // default.
        int colour = prefs("unlockSoundPref").getInt("color", Color.WHITE);
        assertNotEquals(Color.WHITE, colour);

        overlay = screenOff(patternlock_main_active.class);
        assertEquals(colour, ((TextView) shown().findViewById(R.id.get_hours)).getCurrentTextColor());
        assertEquals(colour, ((TextView) shown().findViewById(R.id.get_date)).getCurrentTextColor());
    }

    @Test
    public void noUnlockSoundWhenItIsSwitchedOff() {
        // Sound switched off before the lock runs; with no saved pattern, the overlay takes 4567
        // twice before it goes away.
        launch(unlock_options.class).findViewById(R.id.sound_switch).performClick();
        overlay = screenOff(patternlock_main_active.class);
        draw(shown(), "4567");
        draw(shown(), "4567");
        assertTrue(shownViews().isEmpty());
        assertFalse(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void recognisedFingerRemovesThePatternOverlay() {
        // FPlock on plus a sensor with an enrolled finger make the pattern overlay show its
        // fingerprint view.
        prefs("MyPrefs11").edit().putBoolean("FPlock", true).apply();
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        overlay = screenOff(patternlock_main_active.class);
        assertEquals(View.VISIBLE, shown().findViewById(R.id.main_pattern_fp).getVisibility());

        // A failed scan leaves the overlay in place; a successful one removes it with no pattern
        // drawn.
        sensor.authenticationFails();
        assertFalse(shownViews().isEmpty());
        sensor.authenticationSucceeds();
        assertTrue(shownViews().isEmpty());
    }
}
