/*
 * ViewGroup with a Context constructor and an empty onLayout, so it places no children itself; its
 * JLayoutParams hook reports ViewGroup.LayoutParams.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixmevan.ui.JLayoutParams;

public class JViewGroup extends ViewGroup implements JLayoutParams<ViewGroup.LayoutParams> {
    
    public JViewGroup(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<LayoutParams> layoutParamsClass() {
        return LayoutParams.class;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
    }
}
