/*
 * RelativeLayout with only a Context constructor, whose JLayoutParams hook reports
 * RelativeLayout.LayoutParams; inside this class the bare name LayoutParams resolves to that
 * inherited nested type.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ixmevan.ui.JLayoutParams;

public class JRelativeLayout extends RelativeLayout implements JLayoutParams<RelativeLayout.LayoutParams> {
    
    public JRelativeLayout(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<LayoutParams> layoutParamsClass() {
        return LayoutParams.class;
    }
}
