/*
 * Lets a RecyclerView row be swiped away horizontally and forwards the swiped holder to a
 * listener, which decides what removing it means.
 */
package com.weather.live.forecast.today;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a row left or right hands its holder to the listener; rows cannot be dragged.
 */
public final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public final OnSwipedListener listener;

    public interface OnSwipedListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder);
    }

    public SwipeToDeleteCallback(OnSwipedListener listener) {
        // Drag flags of 0 turn off dragging; LEFT or RIGHT makes both swipe directions report to
        // onSwiped.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is dropped, so a swipe either way is handled the same.
        listener.onSwiped(viewHolder);
    }
}
