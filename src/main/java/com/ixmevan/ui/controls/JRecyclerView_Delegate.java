package com.ixmevan.ui.controls;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Through the extends chain this also brings the header, footer, section, refresh and style hooks,
 * all with defaults.
 */
public interface JRecyclerView_Delegate extends JRecyclerView_Header {
    
    /**
     * Zero sections by default, so only an enabled header and footer appear.
     */
    default int recyclerViewSectionCount() {
        return 0;
    }

    default int recyclerViewItemCountForSection(int section) {
        return 0;
    }

    /**
     * The only method without a default, because every item row needs a view from here.
     */
    View recyclerViewCreateItemCell(JRecyclerView view, int viewType, int section, int position);

    default void recyclerViewBindItemCell(View cell, int section, int position, int absPosition) {

    }

    default void recyclerViewSelectedItemCell() {

    }

    default void recyclerViewItemCellRecycled(View cell) {

    }

    /**
     * Positive, so it never collides with the adapters' negative TYPE_* constants.
     */
    default int recyclerViewItemType(int section, int position) {
        return 1;
    }

    /**
     * {@link #RECYCLER_VIEW_LINEAR_LAYOUT} = linear-layout;
     * {@link #RECYCLER_VIEW_STAGGERED_LAYOUT} = staggered-layout;
     * {@link #RECYCLER_VIEW_GRID_LAYOUT_2} = 2-cell grid-layout;
     * {@link #RECYCLER_VIEW_GRID_LAYOUT_3} = 3-cell grid-layout;
     * {@link #RECYCLER_VIEW_GRID_LAYOUT_4} = 4-cell grid-layout;
     * {@link #RECYCLER_VIEW_GRID_LAYOUT_5} = 5-cell grid-layout.
     * <p>
     * default linear-layout.
     */
    default int recyclerViewLayoutType() {
        return RECYCLER_VIEW_LINEAR_LAYOUT;
    }

    /**
     * {@link #RECYCLER_VIEW_PLAIN} = plain-style;
     * {@link #RECYCLER_VIEW_GROUPED} = grouped-style.
     */
    default int recyclerViewStyle() {
        return RECYCLER_VIEW_PLAIN;
    }

    default boolean recyclerViewReverseLayout() {
        return false;
    }

    default int recyclerViewOrientation() {
        return RecyclerView.VERTICAL;
    }
}
