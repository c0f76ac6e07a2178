/*
 * Starts the app the way a launcher would. It resolves the activity that answers a MAIN/LAUNCHER
 * intent in the app's own package, builds and sets it up with that intent, and idles the main
 * looper. It then prints every shown, non-empty text and renders the decor view into a PNG. Native
 * graphics mode makes drawing produce real pixels, and the qualifiers fix the screen size the
 * bitmap takes.
 */
package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: finds the LAUNCHER activity in the manifest, launches it,
 * prints the texts on its screen and saves a screenshot to target/start-screen.png, on a screen
 * the size of a common phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when the manifest declares no matching launcher activity, and
        // reading activityInfo on the next line would then throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Passing main as the intent makes the activity's getIntent() look like that of a real
        // launch.
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        // Idling runs whatever setup posted to the main thread before any texts or pixels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size from the w360dp-h760dp qualifier.
        // createBitmap throws on a width or height of zero.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the directory the tests run in, and FileOutputStream throws if
        // the target folder is absent.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. It prints only TextViews that are shown, meaning they and all
     * their ancestors are visible, and that hold at least one character.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
