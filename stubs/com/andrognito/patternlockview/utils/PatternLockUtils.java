/*
 * Stand-in for com.andrognito.patternlockview.utils.PatternLockUtils, a library no registry here
 * serves: a pattern as text, one character per dot.
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** Each dot becomes the digit of its index, row * 3 + column. */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * 3 + dot.getColumn());
        }
        return text.toString();
    }
}
