/*
 * Builds press-state backgrounds from two solid colors, with each shape made by JShape and both
 * sharing one corner radius.
 */
package com.ixmevan.ui.selector;

import android.graphics.drawable.StateListDrawable;

import com.ixmevan.ui.shape.JShape;

/**
 * 按下状态背景
 */
public class JSelector {
    public static StateListDrawable selectBackgroundColor(int normal, int pressed) {
        return selectBackgroundColor(normal, pressed, 0);
    }

    public static StateListDrawable selectBackgroundColor(int normal, int pressed, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state has to be added before the empty catch-all state, because a
        // StateListDrawable uses the first state that matches.
        drawable.addState(new int[]{android.R.attr.state_pressed}, JShape.background(pressed, radius));
        drawable.addState(new int[]{}, JShape.background(normal, radius));
        return drawable;
    }
}
