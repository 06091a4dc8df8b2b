/*
 * Per-section header and footer hooks, all off by default. JRecyclerViewSectionedAdapter asks the
 * enable methods once per section when rebuilding its tables, and it calls create and bind only
 * for sections that returned true.
 */
package com.ixmevan.ui.controls;

import android.view.View;

public interface JRecyclerView_Section extends JRecyclerView_Refresh {

    default boolean recyclerViewEnableHeaderInSection(int section) {
        return false;
    }

    default View recyclerViewCreateSectionHeaderView(int section) {
        return null;
    }

    default void recyclerViewBindSectionHeader(View headerView, int section) {

    }

    default boolean recyclerViewEnableFooterInSection(int section) {
        return false;
    }

    default View recyclerViewCreateSectionFooterView(int section) {
        return null;
    }

    default void recyclerViewBindSectionFooter(View footerView, int section) {

    }
}
