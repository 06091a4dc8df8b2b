/*
 * Pull-to-refresh hooks; the defaults report it off, set nothing and give no header view.
 */
package com.ixmevan.ui.controller;

import android.view.View;

public interface JRecyclerViewController_Refresh {
    default boolean onEnablePullRefresh() {
        return false;
    }

    default void setPullRefresh(boolean enable) {

    }

    default View refreshHeaderView() {
        return null;
    }
}
