/*
 * Defines the screen's view hooks and its default root. onCreate calls initData, initView and the
 * load callbacks once, then the appear callbacks. The disappear callbacks come from finish and
 * from onDestroy or a timer.
 */
package com.ixmevan.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmevan.ui.controls.JLinearLayout;

public interface JViewController_View {

    /**
     * Builds a white, vertical, match_parent root, used when initView is not overridden.
     */
    static ViewGroup defaultView(Context context) {
        JLinearLayout contentView = new JLinearLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams contentViewParams = contentView.layout_match_parent();
        contentView.setLayoutParams(contentViewParams);
        return contentView;
    }

    void initData(Bundle savedInstanceState);

    /**
     * true makes onCreate request a window without a title.
     */
    default boolean isActionBarHide() {
        return true;
    }

    //------------------ View Controller ------------------
    ViewGroup initView();

    default void viewWillLoad(ViewGroup contentView) {

    }

    /**
     * no duration
     */
    default void viewDidLoad(ViewGroup contentView) {

    }

    /**
     * hasEnterAnim is true whenever the screen was opened with a scene bundle, even when duration
     * is 0.
     */
    default void viewWillAppear(boolean hasEnterAnim, long duration) {

    }

    default void viewDidAppear(boolean hasEnterAnim, long duration) {

    }

    default void viewWillDisappear(boolean hasBackAnim, long duration) {

    }

    /**
     * duration is the close animation length in ms, and 0 when the screen closed without
     * animation.
     */
    default void viewDidDisappear(boolean hasBackAnim, long duration) {

    }

}
