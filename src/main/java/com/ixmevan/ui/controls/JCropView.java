/*
 * Draws a dimming overlay over the whole view, with a rectangular or circular hole in the middle
 * that marks a crop area, and an optional outline around the hole. The setters only store the
 * size, shape, colours and stroke; onMeasure fills in a default size, and onDraw rebuilds the
 * hole's path on every frame. The overlay is drawn with a clip that excludes the hole, and the
 * outline is drawn after the clip is removed.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

public class JCropView extends JView {

    //---------------------------------------------------------------------------------------private
    private Rect mRect = new Rect();
    /**
     * Fill paint for the area outside the hole; setBackgroundColor changes this paint's colour.
     */
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline paint; while its stroke width is 0, onDraw skips the outline.
     */
    private Paint mBorderPaint;
    /**
     * A size of 0 or less means unset; onMeasure then replaces both sizes.
     */
    private float mCropWidth = 0;
    private float mCropHeight = 0;
    /**
     * Selects the circular hole in onDraw instead of the rectangle.
     */
    private boolean isCircle = false;

    //---------------------------------------------------------------------------------------public
    public float offsetY = 0;

    //---------------------------------------------------------------------------------------private
    private Path mPath = new Path();

    //---------------------------------------------------------------------------------------public
    public JCropView(Context context) {
        this(context, null);
    }

    //---------------------------------------------------------------------------------------public
    public JCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //---------------------------------------------------------------------------------------public
    public JCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ARGB value; the alpha below ff lets the content underneath show through the dimmed area.
        mBackgroundPaint.setColor(0xcc000000);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setAntiAlias(true);
        // Width 0 keeps the outline off until setStrokeWidth sets a positive value.
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    //---------------------------------------------------------------------------------------public
    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the colour tints the overlay paint rather than setting a view background;
        // the new colour is used on the next draw.
        if (mBackgroundPaint != null) {
            mBackgroundPaint.setColor(color);
        }
    }

    //---------------------------------------------------------------------------------------public
    public void setCropWidth(float cropWidth) {
        mCropWidth = cropWidth;
    }

    //---------------------------------------------------------------------------------------public
    public void setCropHeight(float cropHeight) {
        mCropHeight = cropHeight;
    }

    //---------------------------------------------------------------------------------------public
    public void setCropSize(float size) {
        // Sets a square hole: both sizes become the same value.
        mCropWidth = size;
        mCropHeight = mCropWidth;
    }

    //---------------------------------------------------------------------------------------public
    public void setStrokeWidth(float width) {
        if (mBorderPaint != null) {
            mBorderPaint.setStrokeWidth(width);
        }
    }

    //---------------------------------------------------------------------------------------public
    public void setStrokeColor(int color) {
        if (mBorderPaint != null) {
            mBorderPaint.setColor(color);
        }
    }

    //---------------------------------------------------------------------------------------public
    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    //---------------------------------------------------------------------------------------public
    public boolean isCircle() {
        return isCircle;
    }

    //--------------------------------------------------------------------------------------extend
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If either size is unset, both become half the measured width; for example, a width of
        // 1080 gives a 540 by 540 hole. This check runs on every measure pass, but once positive
        // sizes are set it leaves them alone.
        if (mCropWidth <= 0 || mCropHeight <= 0) {
            mCropHeight = mCropWidth = (getMeasuredWidth() / 2f);
        }
    }

    //--------------------------------------------------------------------------------------extend
    @Override
    protected void onDraw(Canvas canvas) {
        // Saves the canvas so the DIFFERENCE clip set below can be removed with restore before the
        // outline is drawn.
        canvas.save();
        getDrawingRect(mRect);
        // The path is reused across frames, so it is reset before the new hole is added.
        mPath.reset();

        // Centres the hole horizontally; for example, view width 1000 and crop width 400 give left
        // 300.
        float left = (mRect.width() - mCropWidth) / 2f;
        // Centres vertically and then shifts the hole by offsetY; a positive offset moves it down.
        float top = offsetY + (mRect.height() - mCropHeight) / 2f;
        if (!isCircle) {
            float right = left + mCropWidth;
            float bottom = top + mCropHeight;
            mPath.addRect(left, top, right, bottom, Path.Direction.CW);
        } else {
            // The circle's diameter is the smaller of the two sizes. Top is recomputed from that
            // diameter without offsetY, while left keeps the value computed from the crop width.
            float diameter = Math.min(mCropWidth, mCropHeight);
            top = (mRect.height() - diameter) / 2f;
            float radius = diameter / 2f;
            mPath.addCircle(left + radius, top + radius, radius, Path.Direction.CW);
        }
        // darken everything outside the crop area
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawRect(mRect, mBackgroundPaint);
        canvas.restore();
        // Drawn after restore, so the whole stroke shows, including the half that falls inside the
        // hole and would otherwise be clipped out.
        if (mBorderPaint.getStrokeWidth() > 0f) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
