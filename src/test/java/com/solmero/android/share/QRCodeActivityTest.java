/*
 * Checks QRCodeActivity under Robolectric with native graphics. Two tests open the screen through
 * a shared helper that waits for either the QR image or a toast, then either decode the shown
 * bitmap back with ZXing or read the error toast. The crop test calls the static cropMatrix
 * directly on a small hand-built matrix and needs no activity.
 */
package com.solmero.android.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnono.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The link shown as a QR code (J7) and the border crop it uses (J51).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    private static QRCodeActivity open(String link) throws InterruptedException {
        // The link travels in the "strQRcode" extra, the same key the share sheet uses when it
        // opens this screen.
        Intent intent = new Intent().putExtra("strQRcode", link);
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class, intent).setup();
        ImageView image = controller.get().findViewById(R.id.imgQRcode);
        // The code is encoded on a worker thread and handed to the main thread.
        for (int i = 0; i < 100 && image.getDrawable() == null && ShadowToast.shownToastCount() == 0; i++) {
            // Polls up to 100 rounds of 20 ms, about 2 s, draining the main looper each round; the
            // loop ends early once a drawable is set or any toast has been shown, so the success
            // and the error case both return promptly.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void theLinkIsShownAsAReadableQrCodeAndUpCloses() throws Exception {
        String link = "http://127.0.0.1/education/groupShare/g1";
        QRCodeActivity screen = open(link);
        // Reads the drawable's bitmap back as ARGB ints and binarizes them, so the reader sees
        // exactly the pixels the ImageView shows.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgQRcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // The PURE_BARCODE hint has the reader treat the bitmap as an unrotated code alone on a
        // plain background; the decoded text must equal the link exactly.
        assertEquals(link, new QRCodeReader().decode(binary,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        // A menu item with the home id stands in for the up arrow in the action bar.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingToEncodeShowsTheErrorToast() throws Exception {
        // With a null extra there is nothing to encode, so open returns once the error toast
        // appears rather than waiting out the full 2 s.
        QRCodeActivity screen = open(null);
        assertEquals(screen.getString(R.string.drshare_settingShare_qrcodeError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropKeepsTheEnclosingRectangleFromItsCorner() {
        // Bits set at (3,4) and (6,8): the crop starts at (3,4), so they land at (0,0) and (3,4).
        // The expected 5x6 size is one column and one row more than the 4x5 span between the two
        // bits.
        BitMatrix matrix = new BitMatrix(10, 10);
        matrix.set(3, 4);
        matrix.set(6, 8);
        BitMatrix cropped = QRCodeActivity.cropMatrix(matrix);
        assertNotNull(cropped);
        assertArrayEquals(new int[]{5, 6}, new int[]{cropped.getWidth(), cropped.getHeight()});
        assertTrue(cropped.get(0, 0));
        assertTrue(cropped.get(3, 4));
        // Exactly two set bits shows the crop copied those bits and added none of its own.
        assertEquals(2, countSet(cropped));
    }

    /**
     * Scans every column and row of the matrix and counts the set cells.
     */
    private static int countSet(BitMatrix matrix) {
        int n = 0;
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                n += matrix.get(x, y) ? 1 : 0;
            }
        }
        return n;
    }
}
