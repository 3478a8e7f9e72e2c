package com.selvavex.hfjrzfjsbq.Class;

/**
 * What a drag-to-reorder or swipe of the category list asks of its adapter (ClassifyAddBRCAdapter).
 */
public interface ClassifyAddItemTouchHelp {
    /**
     * One step of a drag: the row at fromPosition now stands at toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away.
     */
    void onItemDismiss(int position);
}
