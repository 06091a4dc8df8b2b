/*
 * Extends EditText with pixel-based font sizing, a sized hint, keyboard show and hide helpers,
 * opt-in listeners that hide the keyboard when focus is lost or swallow editor actions, and
 * control over whether a parent may intercept touches. An inner InputFilter caps input length
 * either by char count or by a weight per character, picked by the dbcs flag. onTouchEvent adjusts
 * parent interception on finger down and adds a click for the tap that first takes focus, before
 * the normal handling in super runs.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmevan.ui.JLayoutParams;
import com.ixmevan.ui.R;

public class JEditText extends EditText implements JLayoutParams<ViewGroup.LayoutParams> {

    //-----------------------------------------------------------------------------------------public
    public static JEditText editText(Context context) {
        // Inflates without a container, so the layout parameters come from the layout's own root
        // attributes.
        return editText(context, null);
    }

    //---------------------------------------------------------------------------------------public
    public static JEditText editText(Context context, ViewGroup container) {
        // The layout's root element must be a JEditText or the cast fails. With attachToRoot
        // false, the container only supplies layout parameters and the view is not added to it.
        return (JEditText) LayoutInflater.from(context).inflate(R.layout.ixmevan_editext, container, false);
    }

    //----------------------------------------------------------------------------------------private
    private boolean dbcs;
    /**
     * Cap used by InputLengthFilter: a char count when dbcs is false, or a total weight from
     * getCount when it is true.
     */
    private int maxLength;
    private InputLengthFilter inputLengthFilter;
    /**
     * Records the last value passed to setDisFocus.
     */
    private boolean disFocus;
    /**
     * Stores the flag passed to setDisableLinefeed, so it is true while line feeds are disabled.
     */
    private boolean linefeed;
    /**
     * When false, finger down asks the parent not to intercept the gesture.
     */
    private boolean allowParentTouchEvent;

    //---------------------------------------------------------------------------------------public
    public JEditText(Context context) {
        super(context);
        // initBuild runs from every constructor, so text colour and size defaults apply however
        // the view is created.
        initBuild(context, null);
    }

    //---------------------------------------------------------------------------------------public
    public JEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBuild(context, null);
    }

    //---------------------------------------------------------------------------------------public
    public JEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBuild(context, attrs);
    }

    //-----------------------------------------------------------------------------------implements
    @Override
    public Class<ViewGroup.LayoutParams> layoutParamsClass() {
        return ViewGroup.LayoutParams.class;
    }

    //-------------------------------------------------------------------------------------protected
    protected void initBuild(Context context, AttributeSet attrs) {
        // Called from the constructors, so an override in a subclass runs before that subclass's
        // own field initialisers.
        setTextColor(0xff000000);
        setFontSize(17);
    }

    //---------------------------------------------------------------------------------------public
    public final void setScrollBar(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
        setVerticalScrollBarEnabled(enabled);
    }

    //---------------------------------------------------------------------------------------public
    public void clearOverScrollMode() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //---------------------------------------------------------------------------------------public
    public void setFontSize(float size) {
        // The size goes through doDP and is applied in pixel units, so no further scaling is done.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, doDP(size));
    }

    //---------------------------------------------------------------------------------------public
    public void setFontBold(boolean fontBold) {
        setTypeface(Typeface.defaultFromStyle(fontBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    //---------------------------------------------------------------------------------------public
    public void setHintFontSize(float size) {
        // Rebuilds the hint as plain text with one AbsoluteSizeSpan covering all of it, which
        // drops any existing styling. It does nothing while the hint is null, so the hint must be
        // set first.
        CharSequence hint = getHint();
        if (hint != null) {
            SpannableString span = new SpannableString(hint.toString());
            // The size after doDP is truncated to an int, since AbsoluteSizeSpan takes an integer
            // size.
            span.setSpan(new AbsoluteSizeSpan((int) doDP(size)),
                    0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(new SpannedString(span));
        }
    }

    //---------------------------------------------------------------------------------------public
    public void setFocus(boolean focus) {
        Object object = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is not an InputMethodManager, neither focus nor keyboard changes.
        if (object instanceof InputMethodManager) {
            InputMethodManager manager = (InputMethodManager) object;
            if (focus) {
                // The view is made focusable before requestFocus, because requestFocus does not
                // give focus to a view that is not focusable.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                manager.showSoftInput(this, 0);
            } else {
                clearFocus();
                // Hides the keyboard using this view's window token; the focus has already been
                // cleared on the line above.
                manager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    //---------------------------------------------------------------------------------------public
    public String getTextString() {
        // Returns an empty string instead of null when there is no Editable.
        Editable editable = getText();
        if (editable != null) {
            return editable.toString();
        }
        return "";
    }

    //---------------------------------------------------------------------------------------public
    public void setDisFocus(boolean disable) {
        // The assignment stores the flag and its value picks the branch. Either branch replaces
        // any OnFocusChangeListener set elsewhere.
        if ((disFocus = disable)) {
            this.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    // Losing focus leads to setFocus(false), which hides the soft keyboard for
                    // this window.
                    setFocus(false);
                }
            });
        } else {
            this.setOnFocusChangeListener(null);
        }
    }

    //---------------------------------------------------------------------------------------public
    public boolean isDisFocus() {
        return disFocus;
    }

    //---------------------------------------------------------------------------------------public
    public void setDisableLinefeed(boolean disable) {
        // Either branch replaces any OnEditorActionListener set elsewhere.
        if ((linefeed = disable)) {
            // Returns true, marking the action as handled, for IME actions that come with no key
            // event and for Enter key events; other keys are left to default handling.
            this.setOnEditorActionListener((v, actionId, event) ->
                    event == null || KeyEvent.KEYCODE_ENTER == event.getKeyCode());
        } else {
            this.setOnEditorActionListener(null);
        }
    }

    //---------------------------------------------------------------------------------------public
    public boolean isLinefeed() {
        // Returns the disable flag from setDisableLinefeed, so true means line feeds are disabled.
        return linefeed;
    }

    //---------------------------------------------------------------------------------------public
    class InputLengthFilter implements InputFilter {

        /**
         * Follows the InputFilter contract: returning null accepts the source unchanged, returning
         * an empty string rejects it, and any other return value replaces it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int dstart, int dend) {
            if (!dbcs) {
                final int added = end - start;
                // Length of the existing text once the span being replaced is removed.
                final int input = destination.length() - (dend - dstart);
                // For example, maxLength 10, existing length 8, nothing replaced and 5 chars added
                // give keep 2, so only the first 2 chars are kept.
                int keep = maxLength - input;
                if (keep <= 0) {
                    return "";
                } else if (keep >= added) {
                    return null;
                } else {
                    // Turns the count into an end index in source. If the last kept char is a high
                    // surrogate it is dropped so a surrogate pair is not split, and nothing is
                    // kept when that leaves no chars.
                    keep += start;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            } else {
                // Weighted mode: the count covers the whole existing text, including any span
                // being replaced.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                final int count = getCount(destination.toString());
                if (count >= maxLength) {
                    return "";
                }
                final int findCount = getCount(source.toString()) + count;
                if (findCount <= maxLength) {
                    return source;
                } else {
                    // For example, maxLength 10, existing weight 7 and source weight 6 give
                    // getByCount(source, 3).
                    return getByCount(source.toString(), maxLength - count);
                }
            }
        }

        /**
         * Takes chars from the front while the running weight stays within count, and stops at the
         * first char that would go over, even if a lighter char comes after it.
         */
        private String getByCount(String text, int count) {
            char[] chars = text.toCharArray();
            String result = "";
            int countResult = 0;
            for (char ch : chars) {
                if (getCount(ch) + countResult > count) {
                    break;
                }
                countResult += getCount(ch);
                result = result + ch;
            }
            return result;
        }

        private int getCount(String text) {
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            char[] chars = text.toCharArray();
            int result = 0;
            for (char ch : chars) {
                result += getCount(ch);
            }
            return result;
        }

        private int getCount(char ch) {
            // A char's weight is 1 if its encoding in the default charset takes at most 2 bytes,
            // otherwise 2. With UTF-8, ASCII weighs 1 and most CJK characters, at 3 bytes, weigh
            // 2.
            return String.valueOf(ch).getBytes().length <= 2 ? 1 : 2;
        }
    }

    //---------------------------------------------------------------------------------------public
    public void setAllowParentTouchEvent(boolean allowParentTouchEvent) {
        this.allowParentTouchEvent = allowParentTouchEvent;
    }

    //---------------------------------------------------------------------------------------public
    public boolean isAllowParentTouchEvent() {
        return allowParentTouchEvent;
    }

    //--------------------------------------------------------------------------------------extend
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses getAction without a mask, so only single-pointer down and up match these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // While parent touch events are not allowed, this stops scrolling ancestors
                    // from taking over the gesture that started on this field.
                    parent.requestDisallowInterceptTouchEvent(!allowParentTouchEvent);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // super clicks on up unless the tap takes the focus; this click stands in for that
                // tap alone, so each completed tap clicks once and a cancelled one never.
                if (isFocusable() && isFocusableInTouchMode() && !isFocused()) {
                    super.performClick();
                }
                break;
            }
        }
        // Super always runs, so focus, cursor and selection handling go on as usual.
        return super.onTouchEvent(event);
    }
}
