/*
 * Stand-in for com.andrognito.patternlockview.PatternLockView, a library no registry here serves:
 * a 3 x 3 grid of dots that a finger joins into a pattern, each dot once.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public interface PatternViewMode {
        int CORRECT = 0;
        int WRONG = 1;
    }

    public static class Dot {
        private final int mRow;
        private final int mColumn;

        Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }
    }

    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final List<Dot> mPattern = new ArrayList<>();
    private final Dot[] mDots = new Dot[9];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mViewMode = PatternViewMode.CORRECT;
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes go only to View here, so the grid is always 3 x 3 with fixed colours.
     * The library instead reads its own attributes, such as the dot count and the state colours.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++) {
            mDots[i] = new Dot(i / 3, i % 3);
        }
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    public void clearPattern() {
        mPattern.clear();
        mViewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : mListeners) {
            listener.onCleared();
        }
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    /** In stealth mode the joined dots and the lines between them are not drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    private float centerX(Dot dot) {
        return getWidth() * (dot.getColumn() * 2 + 1) / 6f;
    }

    private float centerY(Dot dot) {
        return getHeight() * (dot.getRow() * 2 + 1) / 6f;
    }

    /** The dot whose centre lies within a sixth of the view's size of the point, or null. */
    private Dot dotAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        for (Dot dot : mDots) {
            if (Math.hypot(x - centerX(dot), y - centerY(dot)) < radius) {
                return dot;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mViewMode = PatternViewMode.CORRECT;
                // fall through: the touch point may already be on a dot
            case MotionEvent.ACTION_MOVE:
                Dot dot = dotAt(event.getX(), event.getY());
                if (dot != null && !mPattern.contains(dot)) {
                    mPattern.add(dot);
                    if (mTactileFeedbackEnabled) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                        if (mPattern.size() == 1) {
                            listener.onStarted();
                        }
                        listener.onProgress(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPattern.isEmpty()) {
                    for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                        listener.onComplete(new ArrayList<>(mPattern));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 18f;
        boolean showPattern = !mInStealthMode;
        int patternColor = mViewMode == PatternViewMode.WRONG ? Color.RED : Color.GREEN;
        mPaint.setColor(patternColor);
        for (int i = 1; showPattern && i < mPattern.size(); i++) {
            Dot from = mPattern.get(i - 1);
            Dot to = mPattern.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
        for (Dot dot : mDots) {
            mPaint.setColor(showPattern && mPattern.contains(dot) ? patternColor : Color.WHITE);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, mPaint);
        }
    }
}
