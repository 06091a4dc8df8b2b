/*
 * Layout and style codes: grid codes are positive, linear and staggered codes are negative, and
 * the plain and grouped style codes are 1 and 2.
 */
package com.ixmevan.ui.controls;

public interface JRecyclerView_Style {
    
    int RECYCLER_VIEW_GRID_LAYOUT_2 = 2;
    int RECYCLER_VIEW_GRID_LAYOUT_3 = 3;
    int RECYCLER_VIEW_GRID_LAYOUT_4 = 4;
    int RECYCLER_VIEW_GRID_LAYOUT_5 = 5;
    int RECYCLER_VIEW_GRID_LAYOUT_6 = 6;

    int RECYCLER_VIEW_LINEAR_LAYOUT = -1;
    int RECYCLER_VIEW_STAGGERED_LAYOUT = -2;

    int RECYCLER_VIEW_PLAIN = 1;
    int RECYCLER_VIEW_GROUPED = 2;
}
