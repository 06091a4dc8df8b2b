/*
 * Mix-in for JViewPager: viewPager() supplies the pager that the defaults act on, and touchingOut
 * is a no-op hook called when a touch gesture ends.
 */
package com.ixmevan.ui.controls;

import androidx.viewpager.widget.ViewPager;

public interface JViewPager_Expand
{
    static final int VIEW_PAGER_ID     = 0x7f0c0001;
	
    static final int SKIP_SPAN_FLOW   = 200;
    
	   static final int SKIP_SPAN_CRACK  = 100;
	
	JViewPager viewPager();

	default void     clearOverScrollMode()     {viewPager().setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);}

	default void     touchingOut()    {}
}
