/*
 * Holds the status-bar settings that onCreate reads once, transparency and text colour, plus
 * helpers to measure the bar and to show or hide it later.
 */
package com.ixmevan.ui.controller;

import android.app.Activity;
import android.view.View;

import com.ixmevan.ui.navbar.JNavigationBar;

public interface JViewController_StatusBar {

    public static final int STATUS_BAR_BLACK = 0;//状态栏字体颜色 黑色
    public static final int STATUS_BAR_WHITE = 1;//状态栏字体颜色 白色

    Activity getActivity();

    /**
     * true makes onCreate draw the content behind a transparent status bar.
     */
    default boolean statusBarAlpha() {
        return true;
    }

    default int statusBarStyle() {
        return JViewController_StatusBar.STATUS_BAR_BLACK;
    }

    default int getStatusBarHeight() {
        return JNavigationBar.getStatusBarHeight(getActivity());
    }

    /**
     * Toggles only the fullscreen flag and keeps every other system UI flag already set.
     */
    default void setStatusBarVisible(boolean visible) {
        Activity activity = this.getActivity();
        View decorView = activity.getWindow().getDecorView();
        int options = decorView.getSystemUiVisibility();
        if (visible) {
            options = options & (~View.SYSTEM_UI_FLAG_FULLSCREEN);// 显示状态栏
        } else {
            options = options | (View.SYSTEM_UI_FLAG_FULLSCREEN);// 隐藏状态栏
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(options);
    }

}
