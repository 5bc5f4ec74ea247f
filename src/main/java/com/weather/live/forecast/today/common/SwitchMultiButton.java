/*
 * Turns the child views inflated inside this layout into tabs, with exactly one selected. Clicks
 * are wired once inflation finishes; each click selects its child and reports the child's index to
 * the listener.
 */
package com.weather.live.forecast.today.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs of which one is selected. The tabs are the child views given in the layout;
 * tapping one selects it and tells onValueChangeListener its index.
 */
public class SwitchMultiButton extends LinearLayout {
    public OnValueChangeListener onValueChangeListener;

    public interface OnValueChangeListener {
        void onValueChanged(int index);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The loop variable is copied to a final local so each click listener keeps its own
            // index.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index);
                    if (onValueChangeListener != null) {
                        onValueChangeListener.onValueChanged(index);
                    }
                }
            });
        }
        // The first tab starts selected without calling the listener.
        setSelectedTab(0);
    }

    /**
     * Only marks views as selected and never notifies; an index outside the children leaves none
     * selected.
     */
    public void setSelectedTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
