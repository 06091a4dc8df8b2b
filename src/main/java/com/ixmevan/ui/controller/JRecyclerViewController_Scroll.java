/*
 * Scroll commands and scroll events for the controller's list. Position checks use
 * canScrollVertically, so scroll calls do nothing once the list is at the target edge.
 * onScrollInit runs once after the list is created and, if onEnableScrollListener is true,
 * registers a listener. That listener turns RecyclerView callbacks into
 * onRecyclerViewScrollStateChanged and onRecyclerViewScrolled. JRecyclerViewController.onDestroy
 * clears the listener again.
 */
package com.ixmevan.ui.controller;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevan.ui.controls.JRecyclerView;

public interface JRecyclerViewController_Scroll extends JRecyclerViewController_View {
    /**
     * Scrolls to position 0 and returns true when canScrollTop() is true. At the top it returns
     * false without moving.
     */
    default boolean scrollToPositionTop(boolean animated) {
        JRecyclerView recyclerView = this.recyclerView();
        if (canScrollTop()) {
            if (animated) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Scrolls to the last row when canScrollBottom() is true. At the bottom it does not move.
     */
    default void scrollToPositionBottom() {
        JRecyclerView recyclerView = this.recyclerView();
        if (canScrollBottom()) {
            // Targets the adapter's last position; with 10 items that is position 9.
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    default void scrollToPosition() {

    }

    default boolean onEnableScrollListener() {
        return false;
    }

    default void onScrollInit() {
        // False by default, so no listener is added unless a subclass opts in.
        if (onEnableScrollListener()) {
            JRecyclerView recyclerView = this.recyclerView();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    JRecyclerViewController_Scroll.this.onRecyclerViewScrollStateChanged(newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // isTop means the list cannot move up any further and isBottom means it cannot
                    // move down; at rest at the top the offset is 0 and isTop is true.
                    JRecyclerViewController_Scroll.this.onRecyclerViewScrolled(recyclerView.computeVerticalScrollOffset(),
                            !recyclerView.canScrollVertically(-1),
                            !recyclerView.canScrollVertically(1),
                            dx, dy);
                }
            });
        }
    }

    default void onRecyclerViewScrollStateChanged(int newState) {

    }

    default void onRecyclerViewScrolled(int topOffset, boolean isTop, boolean isBottom, int incrementX, int incrementY) {

    }

    default boolean canScrollTop() {
        JRecyclerView recyclerView = this.recyclerView();
        // -1 asks about upward movement and 1 about downward movement.
        return recyclerView.canScrollVertically(-1);
    }

    default boolean canScrollBottom() {
        JRecyclerView recyclerView = this.recyclerView();
        return recyclerView.canScrollVertically(1);
    }

    // Stops an ongoing fling by sending a cancel touch event
    default void scrollStopAutoRolling() {
        try {
            JRecyclerView recyclerView = this.recyclerView();
            long time = SystemClock.uptimeMillis();
            // The cancel event at (0,0) uses the current time as both its down time and event
            // time; any error is ignored.
            MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            recyclerView.dispatchTouchEvent(event);
        } catch (Exception e) {}
    }
}
