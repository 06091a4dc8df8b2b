/*
 * Adds to a LinearLayout a declaration of LinearLayout.LayoutParams as its layout parameter type,
 * plus builders that take a weight. Each weighted builder calls the matching two-argument builder
 * from JLayoutParams and then sets the weight on the result.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixmevan.ui.JLayoutParams;

public class JLinearLayout extends LinearLayout implements JLayoutParams<LinearLayout.LayoutParams> {

    //---------------------------------------------------------------------------------------public
    public JLinearLayout(Context context) {
        this(context, null);
    }
    //---------------------------------------------------------------------------------------public
    public JLinearLayout(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with a default style attribute of 0.
        this(context, attrs, 0);
    }
    //---------------------------------------------------------------------------------------public
    public JLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //-----------------------------------------------------------------------------------implements
    @Override
    public Class<LinearLayout.LayoutParams> layoutParamsClass() {
        // This class is what the two-argument layout_xp and layout_dp builders work with, so their
        // results can be given a weight.
        return LinearLayout.LayoutParams.class;
    }
    //---------------------------------------------------------------------------------------public
    public LinearLayout.LayoutParams layout_xp(int width, int height, float weight) {
        // Width and height go to the two-argument layout_xp unchanged; only the weight is added
        // here.
        LinearLayout.LayoutParams params = layout_xp(width, height);
        params.weight = weight;
        return params;
    }
    //---------------------------------------------------------------------------------------public
    public LinearLayout.LayoutParams layout_dp(int width, int height, float weight) {
        // Same as the layout_xp form, built with layout_dp instead.
        LinearLayout.LayoutParams params = layout_dp(width, height);
        params.weight = weight;
        return params;
    }
}
