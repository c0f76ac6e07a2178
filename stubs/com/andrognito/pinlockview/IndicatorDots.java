/*
 * Stand-in for com.andrognito.pinlockview.IndicatorDots, a library no registry here serves:
 * one dot per digit of the PIN length, filled as digits are entered.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    /** FIXED, one dot for each digit of the PIN length, is the only type. */
    public interface IndicatorType {
        int FIXED = 0;
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private int mPinLength;
    private int mFilled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotSize = 16 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mDotSize / 8);
    }

    public void setIndicatorType(int type) {
        // Only FIXED exists, so there is nothing to switch.
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int filled) {
        mFilled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (mPinLength * mDotSize * 2), widthMeasureSpec),
                resolveSize((int) (mDotSize * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - mPinLength * mDotSize * 2) / 2 + mDotSize;
        for (int i = 0; i < mPinLength; i++) {
            mPaint.setStyle(i < mFilled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * mDotSize * 2, getHeight() / 2f, mDotSize / 2, mPaint);
        }
    }
}
