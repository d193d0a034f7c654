/*
 * TextView that draws the decimal part of an amount at its own text size. setMoneyText places an
 * AbsoluteSizeSpan from the decimal point to the end of the text. The span size comes from the
 * dcmTextSize attribute, or else from the current text size. When attributes are given, init reads
 * them and converts the initial XML text once. Text set through plain setText is shown unchanged.
 */
package com.solmero.android.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 金额 TextView
 * 使用指定字号来显示金额的小数部分
 */
public class MoneyTextView extends TextView {
    /**
     * Size of the decimal part in pixels, since AbsoluteSizeSpan(int) reads its argument as
     * pixels.
     */
    private int textSize;
    private int textColor;

    public MoneyTextView(Context context) {
        super(context);
        init(context, null);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public MoneyTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes, the decimals keep the current text size and the initial text is not
        // converted.
        textSize = (int) getTextSize();
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable._MoneyTextView);
            textSize = typedArray.getDimensionPixelSize(R.styleable._MoneyTextView_dcmTextSize, (int) getTextSize());
            textColor = typedArray.getColor(R.styleable._MoneyTextView_dcmTextColor, getCurrentTextColor());
            typedArray.recycle();
            setMoneyText(getText());
        }
    }

    public void setMoneyText(CharSequence text) {
        // split drops trailing empty pieces, so only text with exactly one '.' followed by at
        // least one character counts. For example, "12.50" and ".5" are converted, while "12.",
        // "12" and "1.2.3" are left as they are.
        final boolean isMoneyText = text != null && text.toString().split("\\.").length == 2;
        setText(isMoneyText ? buildMoneyText(text) : text);
    }

    private CharSequence buildMoneyText(CharSequence text) {
        final Spannable result = new SpannableString(text);
        final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        // The span starts at the '.' itself, so the decimal point is drawn at the decimal size
        // too, as in "12" followed by a smaller ".50".
        result.setSpan(sizeSpan, text.toString().indexOf('.'), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
