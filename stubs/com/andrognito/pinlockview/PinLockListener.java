/*
 * Stand-in for com.andrognito.pinlockview.PinLockListener, a library no registry here serves:
 * what PinLockView tells about the PIN being entered.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
