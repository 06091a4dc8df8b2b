/*
 * The single accessor the recycler mixin interfaces use to reach the list.
 */
package com.ixmevan.ui.controller;

import com.ixmevan.ui.controls.JRecyclerView;

public interface JRecyclerViewController_View {
    JRecyclerView recyclerView();
}
