/*
 * Checks how JNavigationController lays out its root RelativeLayout. The JNavigationBar at child 1
 * covers the status bar plus 48dp, and the content at child 0 sits below it through a BELOW rule.
 * Bare turns off the bar's line and the safe area, so the content starts at the top, under the
 * bar. Framed adds non-overlying fixed header and footer views at children 2 and 3; the header
 * sits between the bar and the content and the footer below the content.
 */
package com.ixmevan.ui.controller;

import static com.ixmevan.ui.UiExample.screen;
import static com.ixmevan.ui.UiExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixmevan.ui.navbar.JNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigation-bar layout. */
@RunWith(RobolectricTestRunner.class)
public class JNavigationControllerTest {
    public static class Bare extends JNavigationController {
        @Override public boolean isNavBarLineEnable() { return false; }
        @Override public boolean navBarSafeArea() { return false; }
    }

    public static class Framed extends JNavigationController {
        @Override public View fixedHeaderView(Context context) { return view(context); }
        @Override public boolean fixedHeaderViewOverlying() { return false; }
        @Override public View fixedFooterView(Context context) { return view(context); }
        @Override public boolean fixedFooterViewOverlying() { return false; }

        private View view(Context context) {
            View view = new View(context);
            // Full width (-1 is MATCH_PARENT) and 50 px tall, so both fixed views take up height
            // in the layout.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, 50));
            return view;
        }
    }

    private static ViewGroup root(Activity activity) {
        // The screen's root is the first child of the activity's content frame.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int rule(View view, int verb) {
        // Assumes the view sits in a RelativeLayout. getRule returns 0 for a verb that was never
        // set, which the Bare test relies on.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(verb);
    }

    @Test
    public void theBarWithItsLineSitsUnderTheStatusBarAboveTheContent() {
        Activity activity = start(screen(JNavigationController.class)).get();
        ViewGroup root = root(activity);
        JNavigationBar bar = (JNavigationBar) root.getChildAt(1);
        float density = activity.getResources().getDisplayMetrics().density;
        int statusBar = JNavigationBar.getStatusBarHeight(activity);
        // The cast truncates 48 * density before the status bar is added; at density 2 with a 48
        // px status bar the height is 96 + 48 = 144.
        assertEquals((int) (48 * density) + statusBar, bar.getLayoutParams().height);
        // The bar's inner content is pushed down by the status bar height so it draws below the
        // status bar.
        assertEquals(statusBar, ((FrameLayout.LayoutParams) bar.getContentView().getLayoutParams()).topMargin);
        assertEquals(statusBar, bar.getContentView().getTop());
        assertNotNull(bar.getLineView());
        // The line is one density pixel high, truncated to an int, and it ends at the bar's bottom
        // edge.
        assertEquals((int) density, bar.getLineView().getHeight());
        assertEquals(bar.getHeight(), bar.getLineView().getBottom());
        assertEquals(bar.getId(), rule(root.getChildAt(0), RelativeLayout.BELOW));
        assertEquals(bar.getBottom(), root.getChildAt(0).getTop());
    }

    @Test
    public void withoutLineOrSafeAreaTheContentRunsUnderTheBar() {
        ViewGroup root = root(start(screen(Bare.class)).get());
        assertNull(((JNavigationBar) root.getChildAt(1)).getLineView());
        // No BELOW rule and a top of 0: the content starts at the root's top, under the bar.
        assertEquals(0, rule(root.getChildAt(0), RelativeLayout.BELOW));
        assertEquals(0, root.getChildAt(0).getTop());
    }

    @Test
    public void theFixedHeaderAndFooterFrameTheContent() {
        ViewGroup root = root(start(screen(Framed.class)).get());
        View content = root.getChildAt(0), bar = root.getChildAt(1), header = root.getChildAt(2), footer = root.getChildAt(3);
        assertEquals(bar.getId(), rule(header, RelativeLayout.BELOW));
        assertEquals(header.getId(), rule(content, RelativeLayout.BELOW));
        assertEquals(footer.getId(), rule(content, RelativeLayout.ABOVE));
        assertEquals(bar.getBottom(), header.getTop());
        assertEquals(header.getBottom(), content.getTop());
        assertEquals(footer.getTop(), content.getBottom());
        // The footer reaches the bottom of the root, so the content ends where the footer begins
        // and the footer fills the rest.
        assertEquals(root.getHeight(), footer.getBottom());
    }
}
