/*
 * Enables long-press dragging of list rows up and down and passes each move's source and target
 * adapter positions to an OnItemMoveListener, which does the reordering.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TouchCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener moveListener;

    public TouchCallback(OnItemMoveListener onItemMoveListener) {
        this.moveListener = onItemMoveListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are given, yet isItemViewSwipeEnabled returns false, so rows are not swiped
        // away by touch.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder,
                          RecyclerView.ViewHolder targetHolder) {
        if (moveListener != null) {
            moveListener.onItemMove(srcHolder.getAdapterPosition(),
                    targetHolder.getAdapterPosition());
        }
        // Returning false means ItemTouchHelper does not call onMoved; the move is carried out
        // through the listener instead.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
