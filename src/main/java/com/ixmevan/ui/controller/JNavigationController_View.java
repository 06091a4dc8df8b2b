package com.ixmevan.ui.controller;

import android.content.Context;
import android.view.View;

public interface JNavigationController_View {
    /**
     * Fixed ids so the RelativeLayout rules can refer to the header and footer views.
     */
    int FIXED_HEADER_ID = -4096;
    int FIXED_FOOTER_ID = -8192;

    /**
     * By default the navigation bar is shown with the content below it, there is no header or
     * footer, and an overlying view lets the content run under it.
     */
    default boolean isNeedNavigationBar() {
        return true;
    }

    default boolean navBarSafeArea() {
        return true;
    }

    default View fixedHeaderView(Context context) {
        return null;
    }

    default boolean fixedHeaderViewOverlying() {
        return true;
    }

    default View fixedFooterView(Context context) {
        return null;
    }

    default boolean fixedFooterViewOverlying() {
        return true;
    }
}
