/*
 * Navigation bar frame that holds a content view and an optional divider of height 1 along its
 * bottom, both built lazily by initBuild. setLayoutParams pushes the content view below the status
 * bar. The status bar height is looked up once and cached for all bars. initBuild must run before
 * setLayoutParams, or the content offset is not applied.
 */
package com.ixmevan.ui.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixmevan.ui.controls.JFrameLayout;
import com.ixmevan.ui.controls.JView;

/**
 * 描述： Navigation Bar 控件
 */
public class JNavigationBar extends JFrameLayout implements JNavigationBar_View
{
	private JNavigationBar_View  delegate;

	public static final  int     NAVIGATION_BAR_ID	= -18;

	public static final  int     NAVIGATION_HEIGHT	= 48;

	/**
	 * -1 means the height has not been read yet. A lookup that yields 0 is stored but fails the >
	 * 0 check, so it runs again on the next call.
	 */
	private static int           statusBarHeight		= -1;

	private              JView		 lineView;

	public               JNavigationContentView		contentView;

	public JNavigationBar(Context context)
	{
		this(context, null);
	}

	public JNavigationBar(Context context, AttributeSet attributeSet)
	{
		this(context, attributeSet, 0);
	}

	public JNavigationBar(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		setBackgroundColor(0xFFF8F8F8);
	}

	public void initBuild()
	{
		if (contentView == null)
		{
			addView(contentView = new JNavigationContentView(getContext()));
		}

		// A delegate that has been set decides alone; otherwise this bar's own isNavBarLineEnable
		// applies, which is true unless overridden.
		if ( delegate != null ? delegate.isNavBarLineEnable() : isNavBarLineEnable() )
		{
			// These guards let initBuild run repeatedly without adding the content view or the
			// line twice.
			if (lineView == null)
			{
				FrameLayout.LayoutParams lineParams = this.layout_dp(LayoutParams.MATCH_PARENT, 1);
				lineParams.gravity = Gravity.BOTTOM;

				lineView = new JView(getContext());
				lineView.setLayoutParams(lineParams);
				lineView.setBackgroundColor(0xFFE9E9E9);
				addView(lineView);
			}
		}
	}

	public void setDelegate(JNavigationBar_View delegate) {this.delegate = delegate;}
	public JView getLineView() {return lineView;}

	public JNavigationContentView getContentView()
	{
		return contentView;
	}

	@Override 
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		if (contentView != null)
		{
			int height = getStatusBarHeight(getContext());
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			if (layoutParams == null)
			{
				layoutParams = layout_match_parent_horizontal();
			}
			// Example: a 200 px bar with a 60 px status bar gives the content a top margin of 60
			// and a height of 140; params.height is used as a pixel count.
			layoutParams.topMargin = height;
			layoutParams.height = params.height - height;
			contentView.setLayoutParams(layoutParams);
		}
		super.setLayoutParams(params);
	}

	public static int getStatusBarHeight(Context context)
	{
		if (statusBarHeight > 0) {
			return statusBarHeight;
		}

		int statusBarHeight = 0;
		// getIdentifier returns 0 when the platform has no such dimen, which leaves the height at
		// 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}

		JNavigationBar.statusBarHeight = statusBarHeight;
		return statusBarHeight;
	}
}
