/*
 * Adds nothing to a FrameLayout except declaring FrameLayout.LayoutParams as the layout parameter
 * type for JLayoutParams.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixmevan.ui.JLayoutParams;

public class JFrameLayout extends FrameLayout implements JLayoutParams<FrameLayout.LayoutParams> {

    //---------------------------------------------------------------------------------------public
    public JFrameLayout(Context context) {
        // The constructors chain to the three-argument form with a default style attribute of 0.
        this(context, null);
    }
    //---------------------------------------------------------------------------------------public
    public JFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    //---------------------------------------------------------------------------------------public
    public JFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //-----------------------------------------------------------------------------------implements
    @Override
    public Class<FrameLayout.LayoutParams> layoutParamsClass() {
        // Gives JLayoutParams the class of layout parameters this container expects.
        return FrameLayout.LayoutParams.class;
    }
}
