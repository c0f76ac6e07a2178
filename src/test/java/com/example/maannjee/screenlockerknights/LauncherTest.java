/*
 * Robolectric tests that launch settings, click its cards by position and check what each starts:
 * the gallery picker and how its result is stored, the built-in wallpaper list, the unlock options
 * and fingerprint screens, and the share, rate and developer intents. Stored wallpapers are
 * checked through the three keys saveWallpaper writes, and once more by opening pinlock_main and
 * waiting for the picked file to become its background.
 */
package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.maannjee.screenlockerknights.fongerprintlock.fingerprint_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.example.maannjee.screenlockerknights.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's cards. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Listed in the order settings adds its cards; entry i is compared with card i.
     */
    private static final String[] TITLES = {"Gallery Wallpaper", "Wallpapers", "Set Lock", "Unlock Options",
            "Fingerprint", "Share", "Rate Us", "More Apps"};

    /**
     * All three files must hold the same string, one per lock type's screen.
     */
    private static void assertWallpaper(String image) {
        assertEquals(image, prefs("MyPrefs5").getString("image_gallery", null));
        assertEquals(image, prefs("MyPrefs6").getString("image_gallery_pattern", null));
        assertEquals(image, prefs("wallpaperPref").getString("image_gallery_password", null));
    }

    @Test
    public void launcherShowsEightCardsWithTheirTitles() {
        settings launcher = launch(settings.class);
        RecyclerView cards = launcher.findViewById(R.id.recyclerview_id);
        // Eight matches the cards settings adds, so a new card needs this count and TITLES changed
        // together.
        assertEquals(8, cards.getAdapter().getItemCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], text(card(launcher, i), R.id.book_title_id));
        }
    }

    @Test
    public void galleryCardPicksTheBackgroundOfTheLockScreens() throws Exception {
        settings launcher = launch(settings.class);
        card(launcher, 0).performClick();
        // The card starts the picker for a result, which is what lets the test feed a result back.
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The chooser carries the real GET_CONTENT request inside EXTRA_INTENT.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A file URI to a real image in the project, so pinlock_main can decode it; the relative
        // path resolves against the working directory, which must be the module root.
        String image = Uri.fromFile(new File("src/main/res/drawable/wallpaper_2.png").getAbsoluteFile()).toString();
        // RESULT_OK with data passes the checks in settings.onActivityResult, which stores the URI
        // string.
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
        assertWallpaper(image);

        pinlock_main lockScreen = launch(pinlock_main.class);
        View background = lockScreen.findViewById(R.id.relativelayout);
        // The background can appear after launch, so this polls up to 100 times with 50 ms sleeps,
        // about 5 seconds, calling idle each round before the final check.
        for (int i = 0; i < 100 && !(background.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(background.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void cancelledPickStoresNothing() {
        settings launcher = launch(settings.class);
        card(launcher, 0).performClick();
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with null data fails the RESULT_OK check, so none of the three keys may
        // exist afterwards.
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(prefs("MyPrefs5").contains("image_gallery"));
        assertFalse(prefs("MyPrefs6").contains("image_gallery_pattern"));
        assertFalse(prefs("wallpaperPref").contains("image_gallery_password"));
    }

    @Test
    public void wallpapersCardStoresTheTappedWallpaperAndReturns() {
        settings launcher = launch(settings.class);
        card(launcher, 1).performClick();
        set_wallpaper wallpapers = follow(launcher, set_wallpaper.class);
        ViewGroup list = wallpapers.findViewById(R.id.wallpaper_list);
        assertEquals(3, list.getChildCount());

        // Child 2 is the third image, built from wallpaper_3 in WALLPAPERS.
        list.getChildAt(2).performClick();
        assertWallpaper("android.resource://" + app().getPackageName() + "/" + R.drawable.wallpaper_3);
        assertTrue(wallpapers.isFinishing());
    }

    @Test
    public void otherCardsOpenTheirScreensAndIntents() {
        settings launcher = launch(settings.class);
        card(launcher, 3).performClick();
        follow(launcher, unlock_options.class);
        card(launcher, 4).performClick();
        follow(launcher, fingerprint_main.class);

        card(launcher, 5).performClick();
        Intent share = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps an ACTION_SEND whose text must be present.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));

        card(launcher, 6).performClick();
        Intent rate = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), rate.getDataString());

        card(launcher, 7).performClick();
        Intent developer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        // Only the word developer in the address is checked.
        assertTrue(developer.getDataString().contains("developer"));
    }
}
