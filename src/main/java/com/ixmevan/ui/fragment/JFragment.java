/*
 * Fragment base whose final onCreate runs initData, initView, viewWillLoad and viewDidLoad in that
 * order. It keeps the built root so that onCreateView returns it instead of inflating.
 */
package com.ixmevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixmevan.ui.JLayoutParams;
import com.ixmevan.ui.controller.JViewController_View;

/**
 * 描述： {@link Fragment} 辅助类
 */
public abstract class JFragment extends Fragment implements JLayoutParams<ViewGroup.LayoutParams>, JFragment_TabBar, JViewController_View
{
    private ViewGroup rootView;

    @Override public Class<ViewGroup.LayoutParams> layoutParamsClass() {return ViewGroup.LayoutParams.class;}

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        rootView = initView();
        viewWillLoad(rootView);
        viewDidLoad(rootView);
    }

    /**
     * Ignores the inflater and container, because the root already exists from onCreate.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {return rootView;}

    /**
     * Caches the default view, so repeated calls return the same ViewGroup; an override must
     * return the root it wants used.
     */
    @Override public ViewGroup initView() {return rootView != null ? rootView : (rootView = JViewController_View.defaultView(getContext()));}

    @Override public void initData(Bundle savedInstanceState) {}
 
}
