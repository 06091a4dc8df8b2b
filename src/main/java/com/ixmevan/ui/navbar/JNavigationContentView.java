/*
 * LinearLayout-based content area that JNavigationBar.initBuild creates and offsets below the
 * status bar. The shorter constructors chain to the full one with null attributes and style 0.
 */
package com.ixmevan.ui.navbar;

import android.content.Context;
import android.util.AttributeSet;

import com.ixmevan.ui.controls.JLinearLayout;

/*
 * 描述: JNavigationBar 内容
 */ 
public class JNavigationContentView extends JLinearLayout
{
    public JNavigationContentView(Context context) {this(context, null);}

    public JNavigationContentView(Context context, AttributeSet attributeSet) {this(context, attributeSet, 0);}

    public JNavigationContentView(Context context, AttributeSet attributeSet, int defStyle) { super(context, attributeSet, defStyle);}
}
