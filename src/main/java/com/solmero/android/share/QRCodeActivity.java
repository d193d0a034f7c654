/*
 * Shows a QR code for the string passed in the "strQRcode" intent extra. onCreate reads the string
 * and starts a worker thread that encodes it at 440 by 440, crops the margin around the code, and
 * renders it to a black-and-white bitmap. The result goes back through QrHandler as message 1 with
 * the bitmap or message 0 on failure. On the main thread, the handler shows the bitmap or a toast.
 * onDestroy drops any result messages still queued.
 */
package com.solmero.android.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.solnono.android.R;

import java.util.Hashtable;

import unnamed.WeakHandler;
import unnamed.ToastUtils;

public class QRCodeActivity extends AppCompatActivity {
    private ImageView qrImage;
    /**
     * Written on the main thread before the worker starts and read on the worker thread.
     */
    private volatile String qrContent;
    private Handler handler;

    Runnable encodeTask = new Runnable() {
        @Override
        public void run() {
            generateQrCode(qrContent, 440, 440);
        }
    };

    /**
     * getEnclosingRectangle gives left, top, width and height of the set modules; the copy is
     * sized from width and height plus one and shifted by left and top, so if the rectangle is
     * {20, 20, 400, 400}, the result is 401 by 401 and its (0, 0) is the original (20, 20).
     */
    public static BitMatrix cropMatrix(BitMatrix original) {
        int[] rec = original.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (original.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Drops any result message still waiting in the queue when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drshare_fragment_qrcode);
        // Created before the worker starts because generateQrCode posts its result through this
        // handler.
        handler = new QrHandler(this);
        // A null or empty extra makes QRCodeWriter.encode throw, which the catch below reports as
        // message 0.
        qrContent = getIntent().getStringExtra("strQRcode");
        new Thread(encodeTask).start();
        qrImage = findViewById(R.id.imgQRcode);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // 返回键的回调
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 生成二维码
     */
    public void generateQrCode(String content, int qrWidth, int qrHeight) {
        // UTF-8 lets non-ASCII text be encoded; level H gives the highest error correction at the
        // cost of a denser code.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//信息编码
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//纠错等级
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            // Cropping removes the quiet-zone margin that the writer adds around the code.
            bitMatrix = cropMatrix(bitMatrix);
            int width = bitMatrix.getWidth();//返回位矩阵的宽度
            int height = bitMatrix.getHeight();//返回位矩阵的高度
            // Row-major layout: for a width of 401, module (3, 2) lands at index 2 * 401 + 3 =
            // 805; set modules become opaque black and the rest opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))//位矩阵相应位置有点
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // The message is bound to the main-thread handler, so sendToTarget moves the bitmap
            // off this worker thread.
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            message.what = 1;// 成功生成，1
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = 0;// 失败生成，0
            message.sendToTarget();
        }
    }

    /**
     * 消息处理,这种静态自定义handler 不会造成内存泄漏
     */
    static class QrHandler extends WeakHandler<QRCodeActivity> {
        QrHandler(QRCodeActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(@NonNull QRCodeActivity owner, Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.show(owner, owner.getString(R.string.drshare_settingShare_qrcodeError));
                    break;
                case 1:
                    owner.qrImage.setImageBitmap((Bitmap) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }
}
