/*
 * Builds ViewGroup.LayoutParams of a subclass chosen by the implementer and converts sp and dp
 * values to pixels with the display metrics of the implementer's Context. Implementers supply
 * getContext and layoutParamsClass. Every layout_* helper ends in layout_xp, which calls that
 * class's (int width, int height) constructor by reflection.
 */
package com.ixmevan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * -1: match_parent
 * -2: wrap_content
 * +N: +N 表示 N px
 */
public interface JLayoutParams<T extends ViewGroup.LayoutParams> {
    Context getContext();
    Class<T> layoutParamsClass();

    /**
     * Uses the display's scaled density. With a scaled density of 2.0, 14 sp becomes 28.0 px.
     */
    default float doSP(float v/* sp */) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                v, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Reads dimension i from the TypedArray, already in pixels. Only the fallback defaultValue is
     * given in sp, and it is converted first.
     */
    default float doSP(int i, TypedArray a, float defaultValue) {
        return a.getDimension(i, doSP(defaultValue));
    }

    default float doDP(float v/* dp */) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                v, getContext().getResources().getDisplayMetrics());
    }
    /**
     * Same as the sp variant, but the fallback is given in dp.
     */
    default float doDP(int i, TypedArray a, float defaultValue) {
        return a.getDimension(i, doDP(defaultValue));
    }

    /**
     * 充满父容器
     */
    default T layout_match_parent() {
        return layout_xp(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    default T layout_wrap_content() {
        return layout_xp(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    default T layout_match_parent_horizontal() {
        return layout_xp(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    default T layout_match_parent_vertical() {
        return layout_xp(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * -1: match_parent
     * -2: wrap_content
     * +N: +N 表示 N px
     */
    default T layout_xp(int width, int height) {
        // Returns null when layoutParamsClass has no (int, int) constructor or construction
        // throws. The exception is only printed, so callers must be ready for null.
        T layoutParams = null;
        try {
            layoutParams = layoutParamsClass().
                    getDeclaredConstructor(int.class, int.class)
                    .newInstance(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutParams;
    }

    /**
     * -1: match_parent
     * -2: wrap_content
     * +N: +N 表示 N dp
     */
    default T layout_dp(int width, int height) {
        // Zero and negative values pass through unchanged, so -1 and -2 keep their MATCH_PARENT
        // and WRAP_CONTENT meaning. Positive dp values are converted and truncated: 10 dp at
        // density 2.75 gives 27 px.
        return layout_xp(width <= 0 ? width : (int) doDP(width),
                height <= 0 ? height : (int) doDP(height));
    }
}
