/*
 * Builds a root RelativeLayout around a content view, with an optional navigation bar at the top
 * and optional fixed header and footer views. Hooks from JNavigationController_View decide which
 * parts exist and whether the content sits below or above them or runs under them. Layout rules
 * are gathered into one params object and applied to the content view once every part is known.
 * The tree is built once and cached.
 */
package com.ixmevan.ui.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixmevan.ui.controls.JRelativeLayout;
import com.ixmevan.ui.navbar.JNavigationBar;
import com.ixmevan.ui.navbar.JNavigationBar_View;

public class JNavigationController extends JViewController implements JNavigationController_View, JNavigationBar_View {
    private ViewGroup contentView;
    private JNavigationBar navigationBar;
    private JRelativeLayout rootView;

    @Override
    public ViewGroup initView() {
        if (this.rootView != null) {
            return this.rootView;
        }
        // rootView is cached, so later calls return the same tree and the hooks are read only
        // once.
        this.rootView = new JRelativeLayout(getActivity());
        this.rootView.setLayoutParams(layout_match_parent());

        //base contentView
        contentView = overwriteContentView();
        if (contentView == null) {
            // A subclass may supply its own container through overwriteContentView; otherwise the
            // base JViewController view is used.
            contentView = super.initView();
        }
        this.rootView.addView(contentView);
        // Rules are collected here and applied at the end, after the header and footer checks.
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(layout_match_parent());

        //base navigationBar
        if (isNeedNavigationBar()) {
            // The offset is added in dp before doDP scales it, while the status bar height is
            // added afterwards in pixels.
            int navigationBarHeight = (int) doDP(JNavigationBar.NAVIGATION_HEIGHT + navBarHeightOffset()) + JNavigationBar.getStatusBarHeight(getContext());
            this.navigationBar = new JNavigationBar(getContext());
            this.navigationBar.setDelegate(this);
            this.navigationBar.initBuild();
            this.navigationBar.setLayoutParams(layout_xp(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight));
            // The id lets the BELOW rules below refer to the bar.
            this.navigationBar.setId(JNavigationBar.NAVIGATION_BAR_ID);
            this.rootView.addView(this.navigationBar);

            // If false, the content starts at the top and the bar, added later, is drawn over it.
            if (navBarSafeArea()) {
                contentViewParams.addRule(RelativeLayout.BELOW, this.navigationBar.getId());
            }
        }

        //base fixedHeaderView
        View fixedHeaderView = fixedHeaderView(getContext());
        if (fixedHeaderView != null) {
            fixedHeaderView.setId(FIXED_HEADER_ID);
            this.rootView.addView(fixedHeaderView);
            if (this.navigationBar != null) {
                // The header must already have layout params, since they are copied here.
                RelativeLayout.LayoutParams fixedParams = new RelativeLayout.LayoutParams(fixedHeaderView.getLayoutParams());
                fixedParams.addRule(RelativeLayout.BELOW, this.navigationBar.getId());
                fixedHeaderView.setLayoutParams(fixedParams);
            }
            if (!fixedHeaderViewOverlying()) {
                // This replaces any BELOW rule for the navigation bar, so the content sits below
                // the header, which itself sits below the bar.
                contentViewParams.addRule(RelativeLayout.BELOW, fixedHeaderView.getId());
            }
        }

        //base fixedFooterView
        View fixedFooterView = fixedFooterView(getContext());
        if (fixedFooterView != null) {
            fixedFooterView.setId(FIXED_FOOTER_ID);
            this.rootView.addView(fixedFooterView);

            // The footer must already have layout params, since they are copied here.
            RelativeLayout.LayoutParams fixedParams = new RelativeLayout.LayoutParams(fixedFooterView.getLayoutParams());
            fixedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fixedFooterView.setLayoutParams(fixedParams);

            if (!fixedFooterViewOverlying()) {
                contentViewParams.addRule(RelativeLayout.ABOVE, fixedFooterView.getId());
            }
        }

        contentView.setLayoutParams(contentViewParams);

        return this.rootView;
    }

    protected int navBarHeightOffset() {
        return 0;
    }

    protected ViewGroup overwriteContentView() {
        return null;
    }

    protected final ViewGroup contentView() {
        return this.contentView;
    }

    protected final JNavigationBar navigationBar() {
        return this.navigationBar;
    }
}
