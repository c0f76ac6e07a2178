/*
 * Stand-in for com.andrognito.pinlockview.PinLockView, a library no registry here serves:
 * a keypad of the digits 0-9 and a Delete key that builds a PIN of a set length.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a keypad of ten digit buttons, laid out 1-9 and then 0 with a Delete button added to the
 * fourth row, and keeps the entered PIN as a string capped at mPinLength. Each digit or delete
 * updates any attached IndicatorDots and then the listener, which gets onPinChange for each added
 * digit or for a delete that leaves digits, onComplete when the length is reached, and onEmpty
 * when Delete empties it; resetPinLockView and setPinLength tell the listener nothing.
 */
public class PinLockView extends LinearLayout {

    private final List<Button> mDigitKeys = new ArrayList<>();
    private IndicatorDots mIndicatorDots;
    private PinLockListener mPinLockListener;
    private int mPinLength = 4;
    private String mPin = "";

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 1 2 3 / 4 5 6 / 7 8 9 / 0 Delete
        for (int row = 0; row < 4; row++) {
            LinearLayout keys = new LinearLayout(context);
            addView(keys);
            for (int column = 0; column < 3 && mDigitKeys.size() < 10; column++) {
                final Button key = new Button(context);
                key.setText(String.valueOf((mDigitKeys.size() + 1) % 10));
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDigit(key.getText().toString());
                    }
                });
                mDigitKeys.add(key);
                keys.addView(key);
            }
        }
        Button delete = new Button(context);
        delete.setText("Delete");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
        ((LinearLayout) getChildAt(3)).addView(delete);
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        indicatorDots.setPinLength(mPinLength);
        indicatorDots.updateDot(mPin.length());
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    /** Puts the ten digits on the digit keys in a random order. */
    public void enableLayoutShuffling() {
        List<String> digits = new ArrayList<>();
        for (Button key : mDigitKeys) {
            digits.add(key.getText().toString());
        }
        Collections.shuffle(digits);
        for (int i = 0; i < digits.size(); i++) {
            mDigitKeys.get(i).setText(digits.get(i));
        }
    }

    public void resetPinLockView() {
        mPin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(0);
        }
    }

    private void onDigit(String digit) {
        if (mPin.length() >= mPinLength) {
            return;
        }
        mPin += digit;
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
        if (mPinLockListener != null) {
            mPinLockListener.onPinChange(mPin.length(), mPin);
            if (mPin.length() == mPinLength) {
                mPinLockListener.onComplete(mPin);
            }
        }
    }

    private void onDelete() {
        if (mPin.isEmpty()) {
            return;
        }
        mPin = mPin.substring(0, mPin.length() - 1);
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
        if (mPinLockListener != null) {
            if (mPin.isEmpty()) {
                mPinLockListener.onEmpty();
            } else {
                mPinLockListener.onPinChange(mPin.length(), mPin);
            }
        }
    }
}
