/*
 * Display toggles on the controller's list; neither catches errors, so the list must exist.
 */
package com.ixmevan.ui.controller;

import android.view.View;

import com.ixmevan.ui.controls.JRecyclerView;

public interface JRecyclerViewController_RecyclerView extends JRecyclerViewController_View {
    default void clearOverScrollMode() {
        JRecyclerView recyclerView = this.recyclerView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    default void setScrollBar(boolean show) {
        JRecyclerView recyclerView = this.recyclerView();
        recyclerView.setVerticalScrollBarEnabled(show);
    }
}
