/*
 * JLinearLayout with the three standard view constructors, the shorter ones chaining to the
 * longest with null attributes and default style 0; it adds no behavior.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class JTabBar extends JLinearLayout {
    
    public JTabBar(Context context) {
        this(context, null);
    }

    public JTabBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
