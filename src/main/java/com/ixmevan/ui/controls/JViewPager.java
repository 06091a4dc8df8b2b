/*
 * ViewPager that can switch off swiping, records whether a finger is down, and can reshape long
 * page jumps. setScroll gates both interception and touch handling. onTouchEvent updates isTouch
 * and fires the touchingOut hook from JViewPager_Expand when a gesture ends. setCurrentItem reads
 * skipSpanType before passing the move to ViewPager.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ixmevan.ui.JLayoutParams;

public class JViewPager extends ViewPager implements JLayoutParams<ViewPager.LayoutParams>, JViewPager_Expand
{
    /**
     * When false, the pager neither intercepts nor pages, but it still consumes the touches it
     * receives.
     */
    private             boolean isScroll    = true;
    private             boolean isTouch     = false;
    /**
     * Stays 0 unless set, which matches neither SKIP_SPAN constant, so every jump goes straight to
     * ViewPager.
     */
    private             int     skipSpanType;

    public JViewPager(Context context) {this(context, null);}

    public JViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setId(VIEW_PAGER_ID);
    }

    @Override public Class<LayoutParams> layoutParamsClass() {return LayoutParams.class;}

    public final boolean isTouch() {return isTouch;}

    public final void setScroll(boolean scroll) {isScroll = scroll;}

    public final void setSkipSpanType(int type) {this.skipSpanType = type;}

    @Override public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!isScroll) return false;
        // Exceptions from the pager's intercept handling are treated as "not intercepted"
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        // getAction() is compared unmasked, so only a plain ACTION_UP or ACTION_CANCEL marks the
        // gesture as ended.
        isTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!isTouch) touchingOut();
        return isScroll ? super.onTouchEvent(ev) : true;
    }

    @Override public void setCurrentItem(int item, boolean smoothScroll)
    {
        if (skipSpanType == SKIP_SPAN_CRACK || skipSpanType == SKIP_SPAN_FLOW) {
            int current = getCurrentItem();
            if (skipSpanType == SKIP_SPAN_CRACK) {
                // Jumps of two or more pages go to the target without animation; the call below
                // then lands on the same page again.
                if (Math.abs(current - item) > 1) super.setCurrentItem(item, false);
            } else {
                // Positive when moving back. Example: current 0 and item 5 give -5; with
                // smoothScroll true the pager snaps to 4 unanimated, then animates one page to 5.
                // Adjacent moves skip this branch.
                int crack = (current - item);
                if (Math.abs(crack) > 1) {
                    if (crack > 0) {
                        super.setCurrentItem(item + 1, !smoothScroll);
                        super.setCurrentItem(item, smoothScroll);
                    } else {
                        super.setCurrentItem(item - 1, !smoothScroll);
                        super.setCurrentItem(item, smoothScroll);
                    }
                }
            }
        }
        super.setCurrentItem(item, smoothScroll);
    }

 @Override public final JViewPager viewPager() {return this;}
}
