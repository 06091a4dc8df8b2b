/*
 * Builds a round shutter button: a ring background with an inset inner disc whose color switches
 * between white and blue through a selector.
 */
package com.ixmevan.camera.view;

import android.content.Context;
import android.graphics.Color;

import com.ixmevan.ui.controls.JFrameLayout;
import com.ixmevan.ui.controls.JView;
import com.ixmevan.ui.selector.JSelector;
import com.ixmevan.ui.shape.JShape;

public class JCameraButton extends JFrameLayout {
    private final JView centerButton;
    public JCameraButton(Context context) {
        super(context);
        // space first sets the 2dp ring width and then grows to 5dp, the inner disc's margin,
        // leaving a 3dp gap inside the ring.
        int space = (int)doDP(2);
        setBackground(JShape.background(Color.TRANSPARENT, 0xffffffff, space, Float.MAX_VALUE));
        space = space + (int)doDP(3);
        LayoutParams params = layout_match_parent();
        params.leftMargin = space;
        params.topMargin = space;
        params.rightMargin = space;
        params.bottomMargin = space;
        centerButton = new JView(context);
        centerButton.setLayoutParams(params);
        centerButton.setBackground(JSelector.selectBackgroundColor( 0xffffffff, 0xff00b3ff, Float.MAX_VALUE));
        addView(centerButton);
    }

    /**
     * Listeners go to the inner disc, so only taps inside it trigger a click.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        centerButton.setOnClickListener(listener);
    }
}
