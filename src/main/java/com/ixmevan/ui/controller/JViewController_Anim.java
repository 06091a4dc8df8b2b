/*
 * Builds named open and close transitions on top of two primitive calls that the implementor
 * provides. Each preset holds four animation resource ids in a fixed order: the enter and exit
 * pair for opening, then the enter and exit pair for closing. The open helpers pass all four ids
 * to frontViewController, so the back pair travels to the new screen. The close helpers use only
 * the back pair and force it over whatever the opener stored.
 */
package com.ixmevan.ui.controller;

import com.ixmevan.ui.R;

public interface JViewController_Anim {

    /**
     * Index order: [0] enters the new screen, [1] exits the current one, and [2] and [3] are the
     * enter and exit ids used on close. The direct preset uses the same resource in every slot,
     * and because that id is non-zero, finish still counts it as animated.
     */
    static final int[] ANIM_TYPE_DIRECT_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_empty, R.anim.ixmevan_empty, R.anim.ixmevan_empty, R.anim.ixmevan_empty};
    static final int[] ANIM_TYPE_PRESENT_DISMISS_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_present_in, R.anim.ixmevan_dismiss_out, R.anim.ixmevan_dismiss_in, R.anim.ixmevan_present_out};
    static final int[] ANIM_TYPE_PUSH_ZOOM_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_zoom_in, R.anim.ixmevan_zoom, R.anim.ixmevan_zoom, R.anim.ixmevan_zoom_out};
    static final int[] ANIM_TYPE_PUSH_ALPHA_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_alpha_in, R.anim.ixmevan_alpha, R.anim.ixmevan_alpha, R.anim.ixmevan_alpha_out};
    static final int[] ANIM_TYPE_PUSH_POP_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_pop_in, R.anim.ixmevan_push_out, R.anim.ixmevan_push_in, R.anim.ixmevan_pop_out};
    static final int[] ANIM_TYPE_PUSH2_POP2_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_pop_in, R.anim.ixmevan_pop_out2, R.anim.ixmevan_push_in2, R.anim.ixmevan_pop_out};
    static final int[] ANIM_TYPE_PUSH3_POP3_VIEW_CONTROLLER = new int[]{R.anim.ixmevan_pop_in, R.anim.ixmevan_empty, R.anim.ixmevan_empty, R.anim.ixmevan_pop_out};

    //------------------ Anim ------------------

    default void frontViewController(Class<? extends JViewController> cls, int requestCode, int[] type) {
        // A null or short array falls back to push/pop, e.g. new int[]{a, b} opens with the
        // push/pop ids; entries past index 3 are ignored.
        if (type == null) {
            type = JViewController_Anim.ANIM_TYPE_PUSH_POP_VIEW_CONTROLLER;
        } else if (type.length < 4) {
            type = JViewController_Anim.ANIM_TYPE_PUSH_POP_VIEW_CONTROLLER;
        }
        this.frontViewController(cls, requestCode, type[0], type[1], type[2], type[3]);
    }

    void frontViewController(Class<? extends JViewController> cls, int requestCode, int animIn, int animOut, int backAnimIn, int backAnimOut);

    void backViewController(int backAnimIn, int backAnimOut, boolean force);

    //------------------ View Direct ------------------

    default void directViewController(Class<? extends JViewController> cls) {
        // Request code defaults to 0.
        this.directViewController(cls, 0);
    }

    default void directViewController(Class<? extends JViewController> cls, int requestCode) {
        this.frontViewController(cls, requestCode, ANIM_TYPE_DIRECT_VIEW_CONTROLLER);
    }

    //------------------ View Push / Pop ------------------

    default void pushViewController(Class<? extends JViewController> cls) {
        this.pushViewController(cls, 0);
    }

    default void pushViewController(Class<? extends JViewController> cls, int requestCode) {
        this.frontViewController(cls, requestCode, ANIM_TYPE_PUSH_POP_VIEW_CONTROLLER);
    }

    /**
     * Closes with the push/pop back pair, forced over the animations the opener stored.
     */
    default void popViewController() {
        int[] type = JViewController_Anim.ANIM_TYPE_PUSH_POP_VIEW_CONTROLLER;
        this.backViewController(type[2], type[3], true);
    }

    //------------------ View Zoom / ZoomOut ------------------

    default void zoomViewController(Class<? extends JViewController> cls) {
        this.zoomViewController(cls, 0);
    }

    default void zoomViewController(Class<? extends JViewController> cls, int requestCode) {
        this.frontViewController(cls, requestCode, ANIM_TYPE_PUSH_ZOOM_VIEW_CONTROLLER);
    }

    default void zoomOutViewController() {
        int[] type = JViewController_Anim.ANIM_TYPE_PUSH_ZOOM_VIEW_CONTROLLER;
        this.backViewController(type[2], type[3], true);
    }

    /**
     * Closes with the alpha preset's back pair, however the screen was opened.
     */
    default void alphaOutViewController() {
        int[] type = JViewController_Anim.ANIM_TYPE_PUSH_ALPHA_VIEW_CONTROLLER;
        this.backViewController(type[2], type[3], true);
    }

    //------------------ View Present / Dismiss ------------------

    default void presentViewController(Class<? extends JViewController> cls) {
        this.presentViewController(cls, 0);
    }

    default void presentViewController(Class<? extends JViewController> cls, int requestCode) {
        this.frontViewController(cls, requestCode, ANIM_TYPE_PRESENT_DISMISS_VIEW_CONTROLLER);
    }

    default void dismissViewController() {
        int[] type = JViewController_Anim.ANIM_TYPE_PRESENT_DISMISS_VIEW_CONTROLLER;
        this.backViewController(type[2], type[3], true);
    }

    default void backViewController() {
        // Zero ids with force false make finish use the back animations the opener stored.
        this.backViewController(0, 0, false);
    }

}
