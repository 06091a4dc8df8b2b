/*
 * Adds pixel-based font sizing and a bold toggle to a stock Button, and reports
 * ViewGroup.LayoutParams as the layout parameter type it accepts.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixmevan.ui.JLayoutParams;
import com.ixmevan.ui.R;

public class JButton extends Button implements JLayoutParams<ViewGroup.LayoutParams> {

    //---------------------------------------------------------------------------------------public
    public JButton(Context context) {
        this(context, null);
    }
    //---------------------------------------------------------------------------------------public
    public JButton(Context context, AttributeSet attrs) {
        // Falls back to R.attr.buttonStyle as the default style attribute, so the button keeps its
        // theme styling when it is built with only attributes or with none.
        this(context, attrs, R.attr.buttonStyle);
    }
    //---------------------------------------------------------------------------------------public
    public JButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //-----------------------------------------------------------------------------------implements
    @Override
    public Class<ViewGroup.LayoutParams> layoutParamsClass() {
        return ViewGroup.LayoutParams.class;
    }
    //---------------------------------------------------------------------------------------public
    public void setFontSize(float size) {
        // The size goes through doDP and is applied with COMPLEX_UNIT_PX, so the platform does no
        // further unit scaling on the result.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, doDP(size));
    }
    //---------------------------------------------------------------------------------------public
    public void setFontBold(boolean fontBold) {
        // Switches only between the default bold and normal typefaces, so any custom font family
        // is replaced.
        setTypeface(Typeface.defaultFromStyle(fontBold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
