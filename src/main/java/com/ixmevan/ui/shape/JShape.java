/*
 * Builds filled GradientDrawable backgrounds with rounded corners, optionally outlined. The
 * stroked form reuses the plain one and then adds the stroke.
 */
package com.ixmevan.ui.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * 形状背景
 */
public class JShape {
    public static GradientDrawable background(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A radius of 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable background(int color, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = background(color, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
