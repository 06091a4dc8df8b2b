/*
 * Shows a modal alert or action sheet in a full-screen PopupWindow anchored to a parent view.
 * Callers set it up with the chained setters and addAction, then call show; the views are built at
 * that moment from the current settings. A dimmed root view hosts a card holding the title, the
 * message and one button per action, and plays enter and exit animations. Button clicks, backdrop
 * clicks and dismiss() calls all route to dismissWindow. That method runs the action's handler,
 * then either animates out or closes at once. superDismissWindow does the real close on the root
 * view's queue and then clears the actions.
 */
package com.ixmevan.ui.alert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.ixmevan.ui.R;
import com.ixmevan.ui.anim.JAnimationLoader;
import com.ixmevan.ui.controls.JTextView;
import com.ixmevan.ui.controls.JViewGroup;
import com.ixmevan.ui.selector.JSelector;
import com.ixmevan.ui.shape.JShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 弹框视图
 */
public class JAlertController {
    /**
     * Style codes for setStyle. Any value other than StyleAlert is animated, sized and positioned
     * as an action sheet.
     */
    public static final int StyleActionSheet = 200;
    public static final int StyleAlert = 100;

    /**
     * Action styles. JAlertAction gives Destructive and Light their own colors, while Default and
     * Cancel share the default color.
     */
    public static final int ActionStyleDefault = 0;
    public static final int ActionStyleDestructive = 1;
    public static final int ActionStyleLight = 2;
    public static final int ActionStyleCancel = 3;

    /**
     * ARGB colors. Gray is used for the message text, and Border for the button separator lines
     * and the button selector background.
     */
    public static final int AlertColorDefault = 0xff000000;
    public static final int AlertColorDestructive = 0xffff0000;
    public static final int AlertColorLight = 0xff3391FF;
    public static final int AlertColorGray = 0xff979797;
    public static final int AlertColorBorder = 0xffebebeb;

    private AlertWindow window;
    private Context context;

    private CharSequence title;
    private CharSequence message;
    private final List<JAlertAction> actions;

    private boolean outsideTouchable;
    private boolean allowBackPressed;
    private int style;

    private float actionFontSize;
    private float titleFontSize;
    private float messageFontSize;
    private float descrFontSize;

    /**
     * isShowing is true from show until the enter animation ends. isShow is set when the popup is
     * shown and is not cleared anywhere here, so later show calls on the same controller return
     * early. isExiting blocks repeated dismissWindow calls until the posted close runs.
     */
    private boolean isShowing;
    private boolean isShow;
    private boolean isExiting;

    /**
     * Anchor for the popup. A layout listener on it passes its measured height to the root view so
     * the card can be repositioned.
     */
    private View parentView;
    private View.OnLayoutChangeListener parentLayoutChangeListener;

    private AlertRootView rootView;

    /**
     * The action whose handler gets onDismiss after the exit animation. It is set only when that
     * handler asks for the animation.
     */
    private JAlertAction selectedAction;

    public static JAlertController create(Context ctx) {
        return new JAlertController(ctx);
    }

    private JAlertController(Context ctx) {
        allowBackPressed = true;
        style = StyleAlert;
        actionFontSize = titleFontSize = 16;
        messageFontSize = 15;
        descrFontSize = 12;

        actions = new ArrayList<>();

        context = ctx;
        // The popup covers the whole screen with a transparent background; the dimming comes from
        // AlertRootView. Focusable lets the window receive the back key, and clipping off lets it
        // extend past the screen edges.
        window = new AlertWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setClippingEnabled(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * 设置触碰弹框外取消
     */
    public JAlertController setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * 设置触碰返回键取消
     */
    public JAlertController setAllowBackPressed(boolean allowBackPressed) {
        this.allowBackPressed = allowBackPressed;
        return this;
    }

    /**
     * 弹框样式
     * @param style {@link #StyleAlert} {@link #StyleActionSheet}
     */
    public JAlertController setStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * 设置标题
     */
    public JAlertController setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * 设置内容
     */
    public JAlertController setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * 添加行为
     */
    public JAlertController addAction(CharSequence title) {
        return addAction(title, ActionStyleDefault);
    }
    public JAlertController addAction(CharSequence title, int style) {
        return addAction(title, style, null);
    }
    public JAlertController addAction(CharSequence title,
                                      int style, JAlertActionHandler handler) {
        actions.add(new JAlertAction(title, style, handler));
        return this;
    }

    /**
     * 显示弹框
     */
    public void show() {
        show(null);
    }
    public void show(View parentView) {
        // Does nothing without a context or once already shown. When no parent view is given, an
        // Activity context supplies android.R.id.content as the anchor. A non-Activity context
        // with no parent view ends without showing anything.
        if (context == null || window == null || isShow) { return; }

        this.parentView = parentView;
        if (parentView == null) {
            if (context instanceof Activity) {
                parentView = ((Activity) context)
                        .findViewById(android.R.id.content);
                this.parentView = parentView;
                // The content view is not laid out yet. A one-time listener calls show again once
                // it has a height, and nothing is shown before then.
                if (parentView != null && parentView.getHeight() == 0) {
                    parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view,
                                                   int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (view.getHeight() > 0) {
                                show(JAlertController.this.parentView);
                                JAlertController.this.parentView.removeOnLayoutChangeListener(this);
                            }
                        }
                    });
                    return;
                }
            }
        }

        if (null != parentView) {
            isShow = true;
            isShowing = true;
            // Added once per controller and removed in dismissWindow. It forwards each relayout
            // height of the anchor to the current root view.
            if (null == parentLayoutChangeListener) {
                parentLayoutChangeListener = (view, left, top, right, bottom,
                                              oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (rootView != null) {
                        rootView.parentLayoutChange(view.getMeasuredHeight());
                    }
                };
                parentView.addOnLayoutChangeListener(parentLayoutChangeListener);
            }

            // A fresh root view is built here, so title, message, actions, style and font sizes
            // must all be set before show. Its constructor starts the enter animation.
            rootView = new AlertRootView(context);
            window.setContentView(rootView);
            window.showAtLocation(parentView, Gravity.TOP, 0, 0);
            // The current parent height is passed right away, because the layout listener only
            // fires on a later relayout.
            rootView.parentLayoutChange(parentView.getMeasuredHeight());
        }
    }

    /**
     * 释放窗口
     */
    private void dismissWindow(JAlertAction action) {
        // Repeated calls, such as a second click during the exit animation, do nothing until the
        // posted task in superDismissWindow resets isExiting.
        if (isExiting) { return; }
        isExiting = true;

        // The parent listener is detached first, so further relayouts no longer reach the closing
        // root view.
        if (parentView != null && parentLayoutChangeListener != null) {
            parentView.removeOnLayoutChangeListener(parentLayoutChangeListener);
            parentLayoutChangeListener = null;
        }
        if (null != action) {
            JAlertActionHandler handler = action.getHandler();
            if (handler != null) {
                // If onDismissAnim returns true, the action is recorded so its onDismiss follows
                // the animation. If it returns false, the close is scheduled at once, onHandler
                // runs, and the method returns; onDismiss is then never called. Either way
                // onHandler runs before the window is actually gone, because superDismissWindow
                // posts its work.
                boolean animation = handler.onDismissAnim();
                if (animation) {
                    selectedAction = action;
                } else {
                    superDismissWindow();
                }
                handler.onHandler(action);
                if (!animation) { return; }
            }
        }

        // With no handler, or a handler that wants animation, the exit animation starts and
        // AlertEndAnimation finishes the close. If no animation was loaded, the window closes
        // right away.
        if (rootView != null && rootView.endAnimation()) { return; }
        superDismissWindow();
    }

    /**
     * Nothing happens without a root view. Posting moves the close onto the root view's message
     * queue, so it runs after the current click or animation callback returns. superDismiss calls
     * PopupWindow's own dismiss, which bypasses the override that would route back into
     * dismissWindow.
     */
    private void superDismissWindow() {
        if (rootView == null) { return; }
        rootView.post(() -> {
            if (window != null) {
                isExiting = false;
                window.setOnDismissListener(null);
                window.superDismiss();
                if (selectedAction != null) {
                    JAlertActionHandler handler = selectedAction
                            .getHandler();
                    if (handler != null) {
                        handler.onDismiss(selectedAction);
                    }
                }
                onRelease();
            }
        });
    }

    /**
     * 释放对象
     */
    private void onRelease() {
        // Only the actions and the selected action are cleared; title, message and the other
        // settings remain.
        actions.clear();
        selectedAction = null;
    }

    /**
     * Full-size translucent black backdrop. It hosts the content card, plays both animations and
     * positions the card from the parent height.
     */
    class AlertRootView extends JViewGroup {
        private final AlertContentView contentView;
        private Animation startAnim;
        private Animation endAnim;
        private int parentHeight;

        AlertRootView (Context ctx) {
            super(ctx);
            setBackgroundColor(0x60000000);
            setLayoutParams(layout_match_parent());
            // A backdrop click dismisses with no action. Clicks on the card do not reach this
            // listener, because the card is clickable and consumes them.
            if (outsideTouchable) {
                setOnClickListener((v) -> dismissWindow(null));
            }
            // If loading or wiring either animation throws, both animations are dropped, and the
            // card then appears and closes without animation.
            try {
                if (style == StyleAlert) {
                    startAnim = JAnimationLoader.loadAnimation(ctx, R.anim.ixmevan_window_alert_in);
                    endAnim = JAnimationLoader.loadAnimation(ctx, R.anim.ixmevan_window_alert_out);
                } else {
                    startAnim = JAnimationLoader.loadAnimation(ctx, R.anim.ixmevan_window_actionsheet_in);
                    endAnim = JAnimationLoader.loadAnimation(ctx, R.anim.ixmevan_window_actionsheet_out);
                }
                startAnim.setAnimationListener(new AlertStartAnimation());
                endAnim.setAnimationListener(new AlertEndAnimation());
            } catch (Exception e) {
                startAnim = null;
                endAnim = null;
            }
            contentView = new AlertContentView(ctx);
            addView(contentView);
            startAnimation();
        }

        /**
         * The backdrop fades in over the same duration as the card's enter animation.
         */
        private void startAnimation() {
            if (contentView == null || startAnim == null) { return; }
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setDuration(startAnim.getDuration());
            startAnimation(alphaAnim);
            contentView.startAnimation(startAnim);
        }

        /**
         * Returns false when there is no exit animation, which tells dismissWindow to close
         * immediately. Otherwise AlertEndAnimation finishes the close.
         */
        private boolean endAnimation() {
            if (contentView == null || endAnim == null) {
                return false;
            }
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(endAnim.getDuration());
            startAnimation(alphaAnim);
            contentView.startAnimation(endAnim);
            return true;
        }

        /**
         * Stores the anchor height and requests a layout so onLayout can shift the card.
         */
        private void parentLayoutChange(int height) {
            this.parentHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            if (width <= 0 || contentView == null) { return; }
            // The card's layout height is set to the root's measured height before it is measured.
            // The card reads its own measured size when choosing the alert width.
            contentView.getLayoutParams().height = getMeasuredHeight();
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (contentView != null) {
                int bottom = getHeight();
                // The card is centered horizontally. A sheet's top puts it at the bottom, an alert
                // halves that top, and both then move by parentHeight minus the root height.
                // Example with root 2000, parent 1400 and card 600: the sheet's top is
                // 1400-600=800, so its bottom meets the parent's bottom; the alert's top is
                // 700-600=100.
                int diffHeight = -(bottom - parentHeight);

                int width = contentView.getMeasuredWidth();
                int height = contentView.getMeasuredHeight();
                int left = (getWidth() - width)/2;
                int top = bottom - height;
                if (style == StyleAlert) {
                    top/=2;
                }
                top+=(diffHeight);
                contentView.layout(left, top, left+width, top+height);
            }
        }
    }

    /**
     * White rounded card that stacks the title, the message and one button per action vertically,
     * each stretched to the card width.
     */
    class AlertContentView extends JViewGroup
        implements View.OnClickListener {
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int backgroundColor = 0xFFFFFFFF;
        private float cornerRadius = (int)doDP(12);
        private int actionPaddingTopBottom = (int)doDP(10);

        public AlertContentView (Context ctx) {
            super(ctx);
            setLayoutParams(layout_match_parent());
            setClickable(true);

            setBackground(JShape.background(backgroundColor, cornerRadius));
            // Clipping to the outline keeps the button backgrounds inside the rounded corners.
            setClipToOutline(true);
            setClipChildren(true);

            int contentPadding = (int)doDP(10);
            // Title and message views are added only when their text is non-empty. The title has
            // no bottom padding, so the gap above the message comes from the message's own
            // padding.
            if (!TextUtils.isEmpty(title)) {
                JTextView titleView = new JTextView(ctx);
                titleView.setText(title);
                titleView.setFontSize(titleFontSize);
                titleView.setGravity(Gravity.CENTER);
                titleView.setLayoutParams(layout_wrap_content());
                titleView.setPadding(contentPadding, contentPadding, contentPadding, 0);
                addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                JTextView messageView = new JTextView(ctx);
                messageView.setText(message);
                messageView.setFontSize(messageFontSize);
                messageView.setGravity(Gravity.CENTER);
                messageView.setLayoutParams(layout_wrap_content());
                messageView.setTextColor(AlertColorGray);
                messageView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                addView(messageView);
            }
            int index = 0;
            // Each button's index equals the position of its action in actions, and onClick uses
            // it to look the action up.
            for (Iterator<JAlertAction> iterator = actions.iterator(); iterator.hasNext(); index++) {
                JAlertAction action = iterator.next();
                AlertButtonView button = new AlertButtonView(getContext());
                button.index = index;
                button.setText(action.getTitle());
                button.setTextColor(action.getColor());
                button.setFontSize(actionFontSize);
                button.setGravity(Gravity.CENTER);
                button.setLayoutParams(layout_wrap_content());
                button.setOnClickListener(this);
                button.setBackground(JSelector.selectBackgroundColor(Color.TRANSPARENT, AlertColorBorder));
                button.setPadding(0, actionPaddingTopBottom, 0, actionPaddingTopBottom);
                addView(button);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = getMeasuredWidth();
            if (width <= 0) { return; }
            if (style == StyleAlert) {
                // An alert is 76% of the smaller measured side, made even; a sheet takes the full
                // width. For example, 1080x2000 gives 820.8, which truncates to 820 and is already
                // even; an odd 821 would become 822.
                maxWidth = (int)(Math.min(width, getMeasuredHeight())*0.76F);
            } else {
                maxWidth = width;
            }
            if (maxWidth % 2 == 1) { maxWidth++; }
            maxHeight = 0;

            // Each child is forced to maxWidth. The card's height is the sum of the child heights,
            // whatever height it was offered.
            for (int i = 0, n = getChildCount(); i < n; i++) {
                View childView = getChildAt(i);
                childView.getLayoutParams().width = maxWidth;
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                maxHeight+=childView.getMeasuredHeight();
            }

            setMeasuredDimension(maxWidth, maxHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children stack from top 0 with no gaps, each centered in the card's width.
            int top = 0;
            for (int i = 0, n = getChildCount(); i < n; i++) {
                View childView = getChildAt(i);
                int width = childView.getMeasuredWidth();
                int height = childView.getMeasuredHeight();
                int left = (getWidth() - width)/2;
                int right = left + width;
                childView.layout(left, top, right, top+height);
                top+=height;
            }
        }

        @Override
        public void onClick(View view) {
            // An index outside the list leaves action null, so the click still dismisses, as a
            // backdrop click would.
            JAlertAction action = null;
            if (view instanceof AlertButtonView) {
                int index = ((AlertButtonView) view).index;
                try {
                    action = actions.get(index);
                } catch (Exception e) {}
            }
            dismissWindow(action);
        }
    }

    /**
     * Text button that paints a separator along its top edge before drawing its text. A left line
     * is painted only when leftLine is true. Line thickness is 0.6 dp.
     */
    static class AlertButtonView extends JTextView {
        private int index = 0;
        private boolean leftLine = false;
        private boolean topLine = true;
        private float lineWidth = doDP(0.6F);
        private Paint linePaint;

        public AlertButtonView(Context ctx) {
            super(ctx);
            linePaint = new Paint();
            linePaint.setColor(AlertColorBorder);
            linePaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (linePaint != null) {
                if (topLine) {
                    canvas.drawRect(0, 0, getWidth(), lineWidth, linePaint);
                }
                if (leftLine) {
                    canvas.drawRect(0, 0, lineWidth, getHeight(), linePaint);
                }
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Overrides dismiss so that every dismiss() call, including the one PopupWindow makes on back
     * press, goes through dismissWindow. superDismiss performs the real close.
     */
    class AlertWindow extends PopupWindow {
        AlertWindow(int width, int height) {
            super(width, height);
        }

        void superDismiss() {
            super.dismiss();
        }

        @Override
        public void dismiss() {
            // When allowBackPressed is false, dismiss() calls are ignored. Button and backdrop
            // clicks still close the alert, because they call dismissWindow directly.
            if (allowBackPressed) {
                dismissWindow(null);
            }
        }
    }

    class AlertStartAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Marks the enter animation as finished.
            isShowing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class AlertEndAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end of the exit animation triggers the real close and the selected action's
            // onDismiss.
            superDismissWindow();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
