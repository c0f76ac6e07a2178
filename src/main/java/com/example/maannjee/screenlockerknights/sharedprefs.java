/*
 * Holds the string constants for SharedPreferences. The MyPREFERENCES* names select preference
 * files, and the other constants are keys inside them. Readers and writers must use identical
 * text, because a mismatched key quietly returns the caller's default.
 */
package com.example.maannjee.screenlockerknights;

public class sharedprefs {

    public static final String currentlockPref = "currentlock";
    public static final String confirmPatternPref = "confirmPatternPref";
    public static final String confirmPinPref = "confirmPinPref";
    public static final String confirmPasswordPref = "confirmPassword";

    public static final String newPatternPref = "newPatternPref";
    public static final String newPinPref = "newPinPref";
    public static final String newPasswordPref = "newPassword";

    public static final String oldcheckPinPref = "checkPinPref";
    public static final String oldcheckPatternPref = "checkPatternPref";
    /**
     * Same text as oldcheckPatternPref, so the old and new pattern checks address one stored
     * entry; newcheckPinPref and oldcheckPinPref likewise share "checkPinPref".
     */
    public static final String newcheckPatternPref = "checkPatternPref";
    public static final String newcheckPinPref = "checkPinPref";

    public static final String randomKeyboardPref = "keyboard";

    public static final String MyPREFERENCES5 = "MyPrefs5";

    public static final String vibrationPatternPref = "vibration1";
    public static final String patternCheckedPref = "patternCheckedPref";
    public static final String MyPREFERENCES3 = "MyPrefs3";

    public static final String wallpaperPref = "wallpaperPref";
    public static final String servicelockPref = "servicelock";
    public static final String MyPREFERENCES4 = "MyPrefs4";

    public static final String visiblePatternPref = "visible";
    public static final String MyPREFERENCES6 = "MyPrefs6";
    public static final String MyPREFERENCES8 = "MyPrefs8";
    /**
     * MyPrefs2, MyPrefs3, MyPrefs4 and MyPrefs14 match the literal file names settings_adapter
     * opens, so renaming one side stops the two from sharing data.
     */
    public static final String MyPREFERENCES2 = "MyPrefs2";
    public static final String MyPREFERENCES7 = "MyPrefs7";
    public static final String MyPREFERENCES9 = "MyPrefs9";
    public static final String MyPREFERENCES11 = "MyPrefs11";
    public static final String MyPREFERENCES10 = "MyPrefs10";

    public static final String unlockSoundPref = "unlockSoundPref";
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Holds the same key text as unlockSoundPref, so in one preference file these two settings
     * read and write a single value.
     */
    public static final String changeColorPref = "unlockSoundPref";
    public static final String MyPREFERENCES13 = "MyPrefs13";

    public static final String zipLockMain = "zipLockMain";
    public static final String MyPREFERENCES14 = "MyPrefs14";

    public static final String MyPREFERENCES12 = "MyPrefs12";
    public static final String zipLockActive = "zipLockActive";

}
