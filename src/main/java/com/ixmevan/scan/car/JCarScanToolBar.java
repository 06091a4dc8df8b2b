/*
 * Builds the bottom overlay of the plate scanner: a bold white hint line stacked above a round
 * flashlight button. The button's background follows its selected state: translucent black when
 * not selected and red when selected. The controller reads both views through the getters and
 * toggles that state on tap.
 */
package com.ixmevan.scan.car;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmevan.scan.R;
import com.ixmevan.ui.controls.JLinearLayout;
import com.ixmevan.ui.controls.JTextView;
import com.ixmevan.ui.shape.JShape;

/**
 * 扫描车牌车辆工具条
 */

public class JCarScanToolBar extends JLinearLayout {
    /*
     (1 提示文案，
     (2 闪光灯按钮
     */
    private JTextView textView;
    private ImageView flashlightView;

    public JCarScanToolBar(Context context) {
        this(context, null);
    }

    public JCarScanToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCarScanToolBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Vertical stacking with bottom gravity pins both children to the bottom, with the text
        // above the button.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = layout_match_parent_horizontal();
        layoutParams.bottomMargin = (int) doDP(20);
        textView = new JTextView(context);
        textView.setText("请对准车牌号");
        textView.setFontSize(18);
        textView.setFontBold(true);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        int backgroundColor = 0x80000000;//半透明
        // A radius larger than half the size rounds the 52 dp button into a full circle.
        float radius = Float.MAX_VALUE;
        GradientDrawable unSelectedBackground = JShape.background(backgroundColor, radius);
        backgroundColor = 0xfffb0d42;
        GradientDrawable selectedBackground = JShape.background(backgroundColor, radius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The first matching state wins: this entry matches whenever the button isn't selected,
        // and the empty set catches the selected case.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unSelectedBackground);
        stateListDrawable.addState(new int[]{}, selectedBackground);

        layoutParams = layout_dp(52, 52);
        // The 86 dp margin lifts the button off the bottom edge, while the text's 20 dp bottom
        // margin spaces the text from the button.
        layoutParams.bottomMargin = (int) doDP(86);
        flashlightView = new ImageView(context);
        flashlightView.setImageResource(R.mipmap.ixmevan_flashlight_nor);
        flashlightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flashlightView.setLayoutParams(layoutParams);
        flashlightView.setBackground(stateListDrawable);
        addView(flashlightView);
    }

    public JTextView getTextView() {
        return textView;
    }

    public ImageView getFlashlightView() {
        return flashlightView;
    }
}
