/*
 * Crops a Glide-loaded bitmap to its largest centered square and paints that square as an
 * anti-aliased circle. transform hands the work to cropCircle. cropCircle takes an ARGB_8888
 * bitmap from the pool, or allocates one when none fits. The requested outWidth and outHeight are
 * not used, so the result's size depends only on the source.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return cropCircle(bitmapPool, bitmap);
    }

    private Bitmap cropCircle(BitmapPool bitmapPool, Bitmap bitmap) {
        // For a 300x200 source, min is 200, left is (300-200)/2 = 50 and top is 0, so the shader
        // is shifted 50 pixels left and source columns 50..249 fill the square.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - min) / 2;
        int top = (bitmap.getHeight() - min) / 2;
        Bitmap circle = bitmapPool.get(min, min, Bitmap.Config.ARGB_8888);
        if (circle == null) {
            circle = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (!(left == 0 && top == 0)) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // A 200-pixel square gives a radius of 100, centered at (100, 100), so the circle touches
        // all four edges.
        float radius = min / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        return circle;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
