/*
 * Optional tab-bar hooks; the defaults report no item and ignore selection.
 */
package com.ixmevan.ui.fragment;

import android.content.Context;

public interface JFragment_TabBar
{
    default boolean tabBarItem(Context context) {return false;}

    default void tabBarSelectedItem() {}
}
