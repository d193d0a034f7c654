package com.solnono.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. The item in the middle is the selected one; it is reported when the
 * data is set and whenever a drag comes to rest.
 */
public class PickerView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    private float offset;
    private float lastY;
    private boolean loop;
    private boolean canScroll = true;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        selected = 0;
        offset = 0;
        reportSelection();
        invalidate();
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(selected + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight() + offset;
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setAlpha((int) (80 + 175 * scale));
            canvas.drawText(data.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /**
     * The data index of a wheel position: wrapped when looping, -1 outside the data otherwise.
     */
    private int indexAt(int position) {
        if (loop) {
            return ((position % data.size()) + data.size()) % data.size();
        }
        return position >= 0 && position < data.size() ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each full item height moved turns the wheel by one item.
                while (offset > itemHeight() / 2 && (loop || selected > 0)) {
                    selected = indexAt(selected - 1);
                    offset -= itemHeight();
                }
                while (offset < -itemHeight() / 2 && (loop || selected < data.size() - 1)) {
                    selected = indexAt(selected + 1);
                    offset += itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                reportSelection();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void reportSelection() {
        if (listener != null && !data.isEmpty()) {
            listener.onSelect(data.get(selected));
        }
    }
}
