/*
 * Stand-in for com.alespero.expandablecardview.ExpandableCardView, a library no registry here
 * serves: a card whose title (android:text in the layout) shows or hides the rows it holds.
 */
package com.alespero.expandablecardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableCardView extends LinearLayout {

    public interface OnExpandedListener {
        void onExpandChanged(View v, boolean isExpanded);
    }

    private OnExpandedListener mListener;
    private boolean mExpanded;

    public ExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        title.setTextSize(20);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                showRows();
                if (mListener != null) {
                    mListener.onExpandChanged(ExpandableCardView.this, mExpanded);
                }
            }
        });
        addView(title);
    }

    /** The card starts folded, showing its title alone. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showRows();
    }

    private void showRows() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mExpanded ? VISIBLE : GONE);
        }
    }

    public void setOnExpandedListener(OnExpandedListener listener) {
        mListener = listener;
    }
}
