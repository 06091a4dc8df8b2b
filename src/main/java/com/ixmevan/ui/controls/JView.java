/*
 * Plain View with the three standard constructors chained to the longest, with null attributes and
 * style 0. Its JLayoutParams hook reports ViewGroup.LayoutParams, and it draws and measures as
 * View does.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmevan.ui.JLayoutParams;

public class JView extends View implements JLayoutParams<ViewGroup.LayoutParams> {
    
    public JView(Context context) {
        this(context, null);
    }

    public JView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public Class<ViewGroup.LayoutParams> layoutParamsClass() {
        return ViewGroup.LayoutParams.class;
    }
}
