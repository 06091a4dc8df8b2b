/*
 * Optional list header hooks, off by default; once enabled, the header view is created from here
 * and bound whenever adapter position 0 is bound.
 */
package com.ixmevan.ui.controls;

import android.view.View;

public interface JRecyclerView_Header extends JRecyclerView_Footer {
    
    default boolean recyclerViewEnableHeader() {
        return false;
    }

    default View recyclerViewOnCreateHeaderView(JRecyclerView view) {
        return null;
    }

    default void recyclerViewOnBindHeader(View view) {

    }
}
