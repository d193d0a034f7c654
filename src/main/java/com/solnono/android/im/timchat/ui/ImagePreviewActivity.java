/*
 * Previews a local image file and returns its path, with an "original image" flag, to the caller.
 * onCreate reads the path extra and sets the title's more-text action to return RESULT_OK with
 * path and isOri, then finish. loadImage then decodes a downsampled copy, fitted to the screen and
 * rotated, into the ImageView. The checkbox label shows the file size from formatSize. A file that
 * is missing or has no readable width finishes the activity with no result set; an empty path
 * leaves it open with no image.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qcloud.ui.TemplateTitle;
import com.solnono.android.R;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends Activity {
    private CheckBox isOriCheckBox;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image_preview);

        //获取图片路径
        Intent intent = getIntent();
        path = intent.getStringExtra("path");

        isOriCheckBox = findViewById(R.id.isOri);

        //初始化标题
        TemplateTitle title = findViewById(R.id.imagePreviewTitle);
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("path", path);

                //读取原图按钮是否被选中
                boolean isOri=isOriCheckBox.isChecked();
                intent.putExtra("isOri",isOri);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadImage();
    }

    /*加载&显示图片*/
    private void loadImage(){
        if (!path.equals("")) {
            File file = new File(path);
            if (file.exists()) {
                //获取图片原始大小
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, option);
                // Finishes when no width could be read: an empty file or one that is not an image.
                if (option.outWidth <= 0) {
                    finish();
                    return;
                }

                long oldSize = file.length();
                if (oldSize == 0) {
                    // A zero-length report falls back to an estimate: 3000 by 2000 pixels gives
                    // 2,000,000 bytes, shown as "1M".
                    oldSize = option.outWidth * option.outHeight / 3;
                }

                //计算适配手机尺寸的缩小比例
                int scale = 1;
                int maxWidth = 0;
                int maxHeight = 0;
                int oldWidth = option.outWidth;
                int oldHeight = option.outHeight;

                // The longer side is fitted to the screen, and the other side is scaled to keep
                // the ratio. For example, 4000 by 3000 on a 1080-wide display gives 1080 by 810.
                if (oldWidth > oldHeight) {
                    maxWidth = getWindowManager().getDefaultDisplay().getWidth();
                    maxHeight = oldHeight * maxWidth / oldWidth;
                } else {
                    maxHeight = getWindowManager().getDefaultDisplay().getHeight();
                    maxWidth = oldWidth * maxHeight / oldHeight;
                }
                if (oldHeight > maxHeight || oldWidth > maxWidth) {
                    int heightRatio = oldHeight / 2;
                    int widthRatio = oldWidth / 2;
                    // The sample size doubles while both halved sides, divided by scale, still
                    // exceed the target. For 4000 by 3000 against 1080 by 810: at scale 1, 1500 >
                    // 810 and 2000 > 1080, so scale becomes 2. At scale 2, 750 is not above 810,
                    // so scale stays 2.
                    while ((heightRatio / scale > maxHeight) && (widthRatio / scale) > maxWidth) {
                        scale *= 2;
                    }
                }

                //设置原图按钮的文本
                isOriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatSize(oldSize) + ")");

                //缩小图片
                try {
                    //按指定缩小比例获取图片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    // Scales the subsampled bitmap to exactly the target size. In the example,
                    // 1080 / 2000 and 810 / 1500 both give 0.54.
                    float scaleW = (float) maxWidth / (oldWidth / scale);
                    float scaleH = (float) maxHeight / (oldHeight / scale);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleW, scaleH);

                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    ExifInterface exifInterface = new ExifInterface(path);
                    int iOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Orientation values other than these three get scaling only.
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
                    // Applies the scaling and rotation in a single filtered copy.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    //显示图片
                    ImageView imageview = findViewById(R.id.image);
                    imageview.setImageBitmap(newBitmap);
                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
        }
    }

    /*格式化图片大小*/
    private String formatSize(long size){
        // Units use truncating integer division: 500 gives "500B", 1536 gives "1K", and 5,242,880
        // gives "5M".
        StringBuilder sb=new StringBuilder();
        if(size<1024){
            sb.append(size).append("B");
        }else if(size<1024*1024){
            sb.append(size/1024).append("K");
        }else{
            sb.append((size/1024)/1024).append("M");
        }
        return sb.toString();
    }

}
