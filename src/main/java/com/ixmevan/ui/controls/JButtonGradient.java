/*
 * Builds a button whose background is a StateListDrawable holding three top-to-bottom
 * GradientDrawables: one for pressed, one for disabled and one for every other state. The
 * constructor sets text defaults, creates the three drawables from the default colours, radius and
 * stroke, and installs them. Each setter then updates the stored field and the matching drawable
 * directly, so changes apply to the existing background without rebuilding it. Corner radius and
 * stroke width are shared by all three drawables, while gradient colours and stroke colours are
 * kept separately for each state.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixmevan.ui.R;

public class JButtonGradient extends JButton {

    //--------------------------------------------------------------------------------private,final
    private final GradientDrawable mDrawableNormal;
    /**
     * Pressed-state gradient, chosen ahead of every other state in the state list.
     */
    private final GradientDrawable mDrawablePress;
    /**
     * Gradient for the disabled state, used whenever the button is not enabled and not pressed.
     */
    private final GradientDrawable mDrawableInvalid;

    //---------------------------------------------------------------------------------------private
    private int[] mGradientColorNormal;
    private int[] mGradientColorPress;
    private int[] mGradientColorInvalid;

    /**
     * Holds the radius after doDP, not the raw value the caller passed.
     */
    private float mRadius;

    /**
     * A width of 0 means the drawables start with no visible stroke until setStrokeWidth is
     * called.
     */
    private int mStrokeWidth = 0;
    /**
     * Stroke colours start with zero alpha, so a width set on its own draws nothing until a colour
     * is given.
     */
    private int mStrokeColorNormal = 0x00ffffff;
    private int mStrokeColorPress = 0x00ffffff;
    private int mStrokeColorInvalid = 0x00ffffff;

    //---------------------------------------------------------------------------------------public
    public JButtonGradient(Context context) {
        this(context, null);
    }
    //---------------------------------------------------------------------------------------public
    public JButtonGradient(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }
    //---------------------------------------------------------------------------------------public
    public JButtonGradient(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Text defaults are applied before the background is built; any later setter call
        // overrides them.
        setAllCaps(false);
        setFontSize(17);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        // Each array holds two colour stops, drawn from the top of the button to the bottom.
        mGradientColorNormal = new int[]{0xff4F97FF, 0xff3484F8};
        mGradientColorPress = new int[]{0xffffec00, 0xffff0000};
        mGradientColorInvalid = new int[]{0xffff0000, 0xffffec00};
        // Built from a literal 10 passed through doDP, the same conversion setRadius uses.
        mRadius = doDP(10);

        GradientDrawable normal = new GradientDrawable();
        normal.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        normal.setColors(mGradientColorNormal);
        normal.setStroke(mStrokeWidth, mStrokeColorNormal);
        normal.setCornerRadius(mRadius);
        mDrawableNormal = normal;

        GradientDrawable press = new GradientDrawable();
        press.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        press.setColors(mGradientColorPress);
        press.setStroke(mStrokeWidth, mStrokeColorPress);
        press.setCornerRadius(mRadius);
        mDrawablePress = press;

        GradientDrawable invalid = new GradientDrawable();
        invalid.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        invalid.setColors(mGradientColorInvalid);
        invalid.setStroke(mStrokeWidth, mStrokeColorInvalid);
        invalid.setCornerRadius(mRadius);
        mDrawableInvalid = invalid;

        // StateListDrawable uses the first entry that matches, so this order matters: pressed
        // beats disabled, and the empty state set matches anything, so it must come last or it
        // would hide the other two.
        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{android.R.attr.state_pressed}, mDrawablePress);
        state.addState(new int[]{-android.R.attr.state_enabled}, mDrawableInvalid);
        state.addState(new int[]{}, mDrawableNormal);
        setBackground(state);
    }
    //---------------------------------------------------------------------------------------public
    public void setRadius(float radius) {
        // getRadius returns this converted value, so passing getRadius back into setRadius applies
        // doDP a second time.
        this.mRadius = doDP(radius);
        if (mDrawableNormal != null) {
            mDrawableNormal.setCornerRadius(mRadius);
        }
        if (mDrawablePress != null) {
            mDrawablePress.setCornerRadius(mRadius);
        }
        if (mDrawableInvalid != null) {
            mDrawableInvalid.setCornerRadius(mRadius);
        }
    }
    //---------------------------------------------------------------------------------------public
    public float getRadius() {
        return mRadius;
    }
    //---------------------------------------------------------------------------------------public
    public void setStrokeNormalColor(int color) {
        if (mDrawableNormal != null) {
            // The assignment inside the argument stores the new colour and passes it on in one
            // step; the width stays the shared mStrokeWidth.
            mDrawableNormal.setStroke(mStrokeWidth, mStrokeColorNormal = color);
        }
    }
    //---------------------------------------------------------------------------------------public
    public void setStrokePressColor(int color) {
        if (mDrawablePress != null) {
            mDrawablePress.setStroke(mStrokeWidth, mStrokeColorPress = color);
        }
    }
    //---------------------------------------------------------------------------------------public
    public void setStrokeInvalidColor(int color) {
        if (mDrawableInvalid != null) {
            mDrawableInvalid.setStroke(mStrokeWidth, mStrokeColorInvalid = color);
        }
    }
    //---------------------------------------------------------------------------------------public
    public void setStrokeWidth(int width) {
        // The width is passed through unchanged as pixels, unlike the radius, which goes through
        // doDP. Every drawable gets the same width and keeps its own stroke colour.
        if (mDrawableNormal != null) {
            mDrawableNormal.setStroke(mStrokeWidth = width, mStrokeColorNormal);
        }
        if (mDrawablePress != null) {
            mDrawablePress.setStroke(mStrokeWidth = width, mStrokeColorPress);
        }
        if (mDrawableInvalid != null) {
            mDrawableInvalid.setStroke(mStrokeWidth = width, mStrokeColorInvalid);
        }
    }
    //---------------------------------------------------------------------------------------public
    public void setGradientColorNormal(int[] colors) {
        if (mDrawableNormal != null) {
            // Stores the caller's array reference, so the getter later returns that same array.
            mGradientColorNormal = colors;
            mDrawableNormal.setColors(colors);
        }
    }
    //---------------------------------------------------------------------------------------public
    public int[] getGradientColorNormal() {
        // Returns the stored array itself, not a copy.
        return this.mGradientColorNormal;
    }
    //---------------------------------------------------------------------------------------public
    public void setGradientColorPress(int[] colors) {
        if (mDrawablePress != null) {
            mGradientColorPress = colors;
            mDrawablePress.setColors(colors);
        }
    }
    //---------------------------------------------------------------------------------------public
    public int[] getGradientColorPress() {
        return this.mGradientColorPress;
    }
    //---------------------------------------------------------------------------------------public
    public void setGradientColorInvalid(int[] colors) {
        if (mDrawableInvalid != null) {
            mGradientColorInvalid = colors;
            mDrawableInvalid.setColors(colors);
        }
    }
    //---------------------------------------------------------------------------------------public
    public int[] getGradientColorInvalid() {
        return this.mGradientColorInvalid;
    }
}
