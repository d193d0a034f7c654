package com.solmero.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 背景模糊的View
 */
public class BlurBgImageView extends View {
    private Rect srcRect = new Rect();
    private Paint paint = new Paint();
    private Bitmap bitmap;
    public BlurBgImageView(Context context) {
        super(context);
    }

    public BlurBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null or recycled bitmaps are ignored, so the image already shown stays in place.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        this.bitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        final Rect dstRect = canvas.getClipBounds();
        // Long math (the product passes int range for a full-HD bitmap) reduces to width *
        // clipBottom / clipRight, the top slice of the bitmap that matches the clip's aspect ratio.
        // For example, a 200x400 bitmap in a 100x100 clip gives 200, so a 200x200 source area is
        // drawn.
        int bottom = (int) ((long) bitmap.getHeight() * bitmap.getWidth() * dstRect.bottom / dstRect.right / bitmap.getHeight());
        srcRect.set(0, 0, bitmap.getWidth(), bottom);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        super.onDraw(canvas);
    }
}
