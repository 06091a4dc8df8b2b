/*
 * Optional list footer hooks whose defaults keep it off; the adapters create and bind it only when
 * recyclerViewEnableFooter returns true.
 */
package com.ixmevan.ui.controls;

import android.view.View;

public interface JRecyclerView_Footer extends JRecyclerView_Section {
    
    default boolean recyclerViewEnableFooter() {
        return false;
    }

    default View recyclerViewOnCreateFooterView(JRecyclerView view) {
        return null;
    }

    default void recyclerViewOnBindFooter(View view) {

    }
}
