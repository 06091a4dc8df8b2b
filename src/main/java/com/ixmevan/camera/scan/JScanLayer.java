/*
 * Draws a scanning sweep: a vertical layout with a fading blue gradient fill and a 4dp solid blue
 * line held at its bottom edge, which a repeating translate animation carries down across the
 * view. The animation is built on the first layout pass because it needs the measured height, so
 * startAnim and stopAnim do nothing until the view has been laid out.
 */
package com.ixmevan.camera.scan;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ixmevan.ui.controls.JLinearLayout;
import com.ixmevan.ui.controls.JView;

public class JScanLayer extends JLinearLayout{

    private Animation animation;

    public JScanLayer(Context context) {
        this(context, null);
    }

    public JScanLayer(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public JScanLayer(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        setGravity(Gravity.BOTTOM);
        setOrientation(VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[] {0x0000a2ff, 0x6000a2ff});
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        setBackground(drawable);

        JView view = new JView(context);
        view.setBackgroundColor(0xff00a2ff);
        view.setLayoutParams(layout_dp(LayoutParams.MATCH_PARENT, 4));
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Created only once; the offsets run from one full height above to one full height below,
        // e.g. a 300px tall layer moves from -300 to +300 over 4 seconds.
        if(animation == null){
            animation = new TranslateAnimation(0,0,- getHeight(), getHeight());
            animation.setDuration(4000);
            animation.setRepeatCount(Animation.INFINITE);
            setAnimation(animation);
        }
    }

    public void startAnim(){
        // Before the first layout there is no animation to start or cancel.
        if(animation != null){
            animation.startNow();
        }
    }

    public void stopAnim(){
        if(animation != null){
            animation.cancel();
        }
    }
}
