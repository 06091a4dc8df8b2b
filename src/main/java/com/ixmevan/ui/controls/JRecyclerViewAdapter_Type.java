/*
 * Negative view-type codes the adapters use for header, footer and section rows.
 */
package com.ixmevan.ui.controls;

public interface JRecyclerViewAdapter_Type {
    int TYPE_HEADER = -100;
    int TYPE_SECTION_HEADER = -200;
    int TYPE_FOOTER = -500;
    int TYPE_SECTION_FOOTER = -400;
    int TYPE_ITEM = -300;
}
