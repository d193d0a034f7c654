/*
 * FrameLayout whose size is clamped after the normal FrameLayout measurement. The minimum width
 * and height are applied first, so a minimum beats a smaller maximum. A positive maxWidth or
 * maxHeight then caps the size, and 0 means no cap. If either dimension changes, the view is
 * measured again with an exact spec. The limits come from XML attributes or from the setters,
 * which only store the value.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 带最小宽高和最大宽高的ViewGroup
 */
public class MaxWithMinLayout extends FrameLayout {

    private static final String TAG = MaxWithMinLayout.class.getSimpleName();

    // 最大宽度
    private int maxWidth;

    // 最大高度
    private int maxHeight;

    public MaxWithMinLayout(Context context) {
        this(context, null);
    }

    public MaxWithMinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxWithMinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxWithMinLayout);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.MaxWithMinLayout_maxWidth, 0);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxWithMinLayout_maxHeight, 0);
        typedArray.recycle();
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        final int maxW = maxWidth;
        final int minWidth = ViewCompat.getMinimumWidth(this);
        // For example, a measured width of 500 with maxWidth 300 gives 300, and a measured width
        // of 350 with a minimum of 400 and maxWidth 300 gives 400.
        width = minWidth > width ? minWidth : (maxW > 0 && maxW < width ? maxW : width);
        final int maxH = maxHeight;
        final int minHeight = ViewCompat.getMinimumHeight(this);
        final int clampedHeight = minHeight > height ? minHeight : (maxH > 0 && maxH < height ? maxH : height);
        // A dimension that is unchanged keeps the parent's original spec, so its own measure mode
        // is kept.
        int widthMeasureSpecF = width != getMeasuredWidth() ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec;
        int heightMeasureSpecF = clampedHeight != getMeasuredHeight() ? MeasureSpec.makeMeasureSpec(clampedHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        // The second measure() sees EXACTLY specs equal to the clamped sizes, so it clamps to the
        // same values, finds the specs unchanged and does not measure again.
        if (widthMeasureSpecF != widthMeasureSpec || heightMeasureSpecF != heightMeasureSpec) {
            measure(widthMeasureSpecF, heightMeasureSpecF);
        }
    }
}
