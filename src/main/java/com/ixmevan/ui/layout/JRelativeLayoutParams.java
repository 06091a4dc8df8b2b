/*
 * Chainable RelativeLayout.LayoutParams: every setter calls addRule and returns this, so rules can
 * be stacked in one expression, such as
 * layoutParams_wrap_content().setLayout_alignParentTop(true).setLayout_toRightOf(id). Boolean
 * setters write RelativeLayout.TRUE or 0, and 0 clears that rule again. Anchor setters store the
 * given view id as the rule's subject. A later call with the same verb replaces the earlier value.
 */
package com.ixmevan.ui.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_BASELINE;
import static android.widget.RelativeLayout.ALIGN_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_END;
import static android.widget.RelativeLayout.ALIGN_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_END;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_START;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.ALIGN_RIGHT;
import static android.widget.RelativeLayout.ALIGN_START;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.END_OF;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;
import static android.widget.RelativeLayout.START_OF;
import static android.widget.RelativeLayout.TRUE;

public class JRelativeLayoutParams extends RelativeLayout.LayoutParams
{
    /**
     * Fills the parent in both directions and starts with no rules set.
     */
    public static JRelativeLayoutParams layoutParams_match_parent() {return new JRelativeLayoutParams(MATCH_PARENT, MATCH_PARENT);}

    public static JRelativeLayoutParams layoutParams_wrap_content() {return new JRelativeLayoutParams(WRAP_CONTENT, WRAP_CONTENT);}

    public JRelativeLayoutParams(int width, int height) {super(width, height);}

    /**
     * Java picks the ViewGroup.LayoutParams overload of the parent constructor from this
     * parameter's static type.
     */
    public JRelativeLayoutParams(ViewGroup.LayoutParams source) {super(source);}

    public JRelativeLayoutParams setLayout_centerInParent(boolean centerInParent)
    {
        // Passing false removes centering that an earlier call set.
        addRule(CENTER_IN_PARENT, centerInParent ? TRUE : 0);
        return this;
    }

    /**
     * Both flags are written on each call, so setLayout_center(true, false) also clears any
     * earlier vertical centering.
     */
    public JRelativeLayoutParams setLayout_center(boolean horizontal, boolean vertical)
    {
        addRule(CENTER_HORIZONTAL, horizontal ? TRUE : 0);
        addRule(CENTER_VERTICAL, vertical ? TRUE : 0);
        return this;
    }

    /**
     * The anchor is the id of a view in the same RelativeLayout; an anchor of 0 leaves the rule
     * unset.
     */
    public JRelativeLayoutParams setLayout_toLeftOf(int anchor)
    {
        addRule(LEFT_OF, anchor);
        return this;
    }

    /**
     * Mapped to ABOVE, which places this view over the anchor.
     */
    public JRelativeLayoutParams setLayout_toTopOf(int anchor)
    {
        addRule(ABOVE, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_toRightOf(int anchor)
    {
        addRule(RIGHT_OF, anchor);
        return this;
    }

    /**
     * Mapped to BELOW, which places this view under the anchor.
     */
    public JRelativeLayoutParams setLayout_toBottomOf(int anchor)
    {
        addRule(BELOW, anchor);
        return this;
    }

    /**
     * START_OF and END_OF follow layout direction, unlike the LEFT_OF and RIGHT_OF setters above.
     */
    public JRelativeLayoutParams setLayout_toStartOf(int anchor)
    {
        addRule(START_OF, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_toEndOf(int anchor)
    {
        addRule(END_OF, anchor);
        return this;
    }

    /**
     * Aligns text baselines with the anchor rather than an edge.
     */
    public JRelativeLayoutParams setLayout_alignBaseline(int anchor)
    {
        addRule(ALIGN_BASELINE, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignLeft(int anchor)
    {
        addRule(ALIGN_LEFT, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignTop(int anchor)
    {
        addRule(ALIGN_TOP, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignRight(int anchor)
    {
        addRule(ALIGN_RIGHT, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignBottom(int anchor)
    {
        addRule(ALIGN_BOTTOM, anchor);
        return this;
    }

    /**
     * Start and end alignment resolve against the layout direction.
     */
    public JRelativeLayoutParams setLayout_alignStart(int anchor)
    {
        addRule(ALIGN_START, anchor);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignEnd(int anchor)
    {
        addRule(ALIGN_END, anchor);
        return this;
    }

    /**
     * Parent-edge setters take a flag, not an anchor id, because the parent is implied.
     */
    public JRelativeLayoutParams setLayout_alignParentLeft(boolean align)
    {
        addRule(ALIGN_PARENT_LEFT, align ? TRUE : 0);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignParentTop(boolean align)
    {
        addRule(ALIGN_PARENT_TOP, align ? TRUE : 0);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignParentRight(boolean align)
    {
        addRule(ALIGN_PARENT_RIGHT, align ? TRUE : 0);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignParentBottom(boolean align)
    {
        addRule(ALIGN_PARENT_BOTTOM, align ? TRUE : 0);
        return this;
    }

    /**
     * Follows layout direction, as the alignStart and alignEnd setters do.
     */
    public JRelativeLayoutParams setLayout_alignParentStart(boolean align)
    {
        addRule(ALIGN_PARENT_START, align ? TRUE : 0);
        return this;
    }

    public JRelativeLayoutParams setLayout_alignParentEnd(boolean align)
    {
        addRule(ALIGN_PARENT_END, align ? TRUE : 0);
        return this;
    }
}
