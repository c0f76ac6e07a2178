package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person and the phone do to the app in the tests: launch screens, follow the activity an
 * action started, press keys, type, and draw patterns.
 */
final class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** The activity that the last action on this screen started, checked and launched. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The launcher's card at this position, scrolled into view. */
    static View card(Activity launcher, int position) {
        RecyclerView cards = launcher.findViewById(R.id.recyclerview_id);
        cards.scrollToPosition(position);
        idle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows this text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses these digit keys of the PIN pad. */
    static void pin(View root, String digits) {
        View pad = root.findViewById(R.id.pin_lock_view);
        for (char digit : digits.toCharArray()) {
            ((Button) withText(pad, String.valueOf(digit))).performClick();
        }
    }

    /** Types text into the password field and presses the button. */
    static void password(View root, String text, int button) {
        ((TextView) root.findViewById(R.id.editText1)).setText(text);
        root.findViewById(button).performClick();
    }

    /** Types text into the password field and presses the keyboard's Done key. */
    static void done(View root, String text) {
        TextView field = root.findViewById(R.id.editText1);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Draws a pattern through these dots (0 to 8, row by row) and lifts the finger. */
    static void draw(View root, String dots) {
        View pattern = touch(root, dots);
        pattern.dispatchTouchEvent(event(MotionEvent.ACTION_UP, pattern, dots.charAt(dots.length() - 1)));
    }

    /** Puts a finger down on the first dot and drags it through the others, without lifting. */
    static View touch(View root, String dots) {
        View pattern = root.findViewById(R.id.patternView);
        if (pattern.getWidth() == 0) {
            pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            pattern.layout(0, 0, 300, 300);
        }
        for (int i = 0; i < dots.length(); i++) {
            pattern.dispatchTouchEvent(event(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    pattern, dots.charAt(i)));
        }
        return pattern;
    }

    private static MotionEvent event(int action, View pattern, char dot) {
        int index = dot - '0';
        float x = pattern.getWidth() * (index % 3 * 2 + 1) / 6f;
        float y = pattern.getHeight() * (index / 3 * 2 + 1) / 6f;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private Phone() {
    }
}
