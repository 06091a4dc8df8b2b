/*
 * TextView with fixed defaults of black text, an ellipsis at the end of cut-off text and font size
 * 16. It adds helpers for font size, bold style, null-free text and measuring text height. Font
 * sizes pass through doDP and are applied in pixels.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmevan.ui.JLayoutParams;

public class JTextView extends TextView implements JLayoutParams<ViewGroup.LayoutParams> {
    
    public JTextView(Context context) {
        this(context, null);
    }

    public JTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.BLACK);
        setEllipsize(TextUtils.TruncateAt.END);
        // Goes through setFontSize, so the 16 is converted by doDP like any later size.
        setFontSize(16);
    }

    @NonNull
    @Override
    public Class<ViewGroup.LayoutParams> layoutParamsClass() {
        return ViewGroup.LayoutParams.class;
    }

    public final void setFontSize(float fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, doDP(fontSize));
    }

    public final void setFontBold(boolean fontBold) {
        // Uses the default typeface in the chosen style, so a font family set earlier is replaced.
        setTypeface(Typeface.defaultFromStyle(fontBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public String getTextString() {
        // Returns an empty string instead of null when no text is set.
        String text = "";
        if (getText() != null) {
            text = getText().toString();
        }
        return text;
    }

    public static int getHeight(Context c, String s, float fontSize) {
        JTextView textView = new JTextView(c);
        // A fresh view with zero padding, so the result covers the text lines alone.
        textView.setPadding(0, 0, 0, 0);
        textView.setText(s);
        textView.setFontSize(fontSize);
        // Width may grow up to a million pixels and height is unbounded, so the measured height
        // follows line breaks in the text rather than wrapping to a narrow width.
        textView.measure(MeasureSpec.makeMeasureSpec(1000000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }
}
