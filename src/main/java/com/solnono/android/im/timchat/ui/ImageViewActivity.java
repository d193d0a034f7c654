/*
 * Shows an image full screen and closes on a tap on the root layout. The filename extra is
 * resolved to a path by FileUtil.getFilePath. decodeSampledBitmap reads the bounds, picks a
 * power-of-two sample size against half the screen, then decodes the image and rotates it from its
 * EXIF orientation. When it returns null, the ImageView is left empty.
 */
package com.solnono.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnono.android.R;
import com.solnono.android.im.timchat.utils.FileUtil;

import java.io.IOException;

public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设定全屏幕显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.im_activity_image_view);

        //界面点击事件
        RelativeLayout relativeLayout = findViewById(R.id.root);
        // A tap on the root layout closes the viewer.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        Intent intent = getIntent();
        String filename = intent.getStringExtra("filename");
        ImageView imageview = findViewById(R.id.image);
        Bitmap bitmap = decodeSampledBitmap(FileUtil.getFilePath(filename));
        if (bitmap != null) {
            imageview.setImageBitmap(bitmap);
        }
    }

    private Bitmap decodeSampledBitmap(String filename) {
        int oldWidth = 0;
        int oldHeight = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        //原图片尺寸
        oldWidth = options.outWidth;
        oldHeight = options.outHeight;

        //适配手机尺寸的缩小比例
        int scale = 1;
        int maxWidth = 0;
        int maxHeight = 0;
        // The target is half the display along the longer side. For example, 4000 by 3000 on a
        // 1080-wide display gives 540 by 405.
        if (oldWidth > oldHeight) {
            maxWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            maxHeight = oldHeight * maxWidth / oldWidth;
        } else {
            maxHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            maxWidth = oldWidth * maxHeight / oldHeight;
        }
        if (oldHeight > maxHeight || oldWidth > maxWidth) {
            int heightRatio = oldHeight / 2;
            int widthRatio = oldWidth / 2;
            // For that example: at scale 1, 1500 > 405 and 2000 > 540, so scale becomes 2. At
            // scale 2, 750 > 405 and 1000 > 540, so scale becomes 4. At scale 4, 375 is not above
            // 405, so the loop stops and the decode is about 1000 by 750.
            while ((heightRatio / scale > maxHeight) && (widthRatio / scale) > maxWidth) {
                scale *= 2;
            }
        }

        Bitmap bitmap = null;
        try {
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap decoded = BitmapFactory.decodeFile(filename, options);
            // A file the decoder cannot read shows a not-found toast and returns null.
            if (decoded == null) {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }

            ExifInterface exifInterface = new ExifInterface(filename);
            int iOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Orientation values other than 90 and 180 degrees leave the image unrotated.
            switch (iOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    //不旋转
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180f);
                    break;
            }
            // The matrix only rotates; the ImageView handles any further scaling.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        } catch (IOException e) {
        }
        // Null when decoding failed or the EXIF read threw an IOException, which is swallowed
        // above.
        return bitmap;
    }
}
