/*
 * Delegate hook; the bar draws its bottom divider unless this returns false.
 */
package com.ixmevan.ui.navbar;

public interface JNavigationBar_View
{
    default boolean isNavBarLineEnable() {return true;}
}
