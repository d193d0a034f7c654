package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales bitmaps down to a size limit and turns them into the bytes of a share thumbnail; writes
 * smaller copies of picked photos for upload.
 */
public class ImageCompressor {

    /**
     * The bitmap scaled down to fit maxWidth x maxHeight, keeping its aspect ratio; one that already fits is
     * returned as it is. Null for no bitmap.
     */
    public static Bitmap compress(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * PNG bytes of the bitmap, recycling it afterwards when asked.
     */
    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Writes srcPath's image to dstPath with its longer side at most maxSide pixels: PNG when
     * dstPath ends in ".png", JPEG otherwise. An unreadable source leaves dstPath unwritten.
     */
    public static void compress(String srcPath, String dstPath, float maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        bitmap = compress(bitmap, (int) maxSide, (int) maxSide);
        boolean png = dstPath.toLowerCase().endsWith(".png");
        try (OutputStream out = new FileOutputStream(dstPath)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }
}
