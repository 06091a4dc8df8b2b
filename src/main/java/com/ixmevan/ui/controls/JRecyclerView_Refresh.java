/*
 * One pull-to-refresh callback receiving the JRecyclerView, a no-op by default.
 */
package com.ixmevan.ui.controls;

public interface JRecyclerView_Refresh extends JRecyclerView_Style {
    
    default void recyclerViewPullRefreshing(JRecyclerView view) {

    }
}
