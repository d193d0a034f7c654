/*
 * Redraws a Glide-loaded bitmap onto a same-sized ARGB_8888 bitmap as a rectangle with rounded
 * corners, using the radius given at construction. roundCorners takes a matching bitmap from the
 * pool or allocates one. The requested outWidth and outHeight play no part in the size.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends BitmapTransformation {
    private float radius;

    public RoundedCornersTransformation(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundCorners(bitmapPool, bitmap);
    }

    private Bitmap roundCorners(BitmapPool bitmapPool, Bitmap bitmap) {
        Bitmap rounded;
        // A null source gives a null result instead of an exception.
        if (bitmap == null) {
            rounded = null;
        } else {
            rounded = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (rounded == null) {
                rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(rounded);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle covers the whole bitmap, so for a 100x80 source with radius 12 each
            // corner becomes a 12-pixel quarter circle, and the shader maps pixels one to one.
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), this.radius, this.radius, paint);
        }
        return rounded;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
