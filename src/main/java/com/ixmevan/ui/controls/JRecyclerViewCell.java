/*
 * Adds nothing to JFrameLayout but a constructor taking only a Context.
 */
package com.ixmevan.ui.controls;

import android.content.Context;

import androidx.annotation.NonNull;

public class JRecyclerViewCell extends JFrameLayout {
    
    public JRecyclerViewCell(@NonNull Context context) {
        super(context);
    }
}
