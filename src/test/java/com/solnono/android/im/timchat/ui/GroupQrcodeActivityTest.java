/*
 * Checks the group QR card in GroupQrcodeActivity and its share sheet. Native graphics mode gives
 * the QR bitmap real pixels, so ZXing can decode them. setUp starts the backend and logs the app
 * in. open creates a group with the given id and a fixed name through TIMGroupManager, idles the
 * main looper, and then builds the card set up and visible with the id under extra_group_id. The
 * share test installs a WeChat package partway through, so both the missing-app toast and the
 * WeChat answer path are covered.
 */
package com.solnono.android.im.timchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.client.android.wxapi.WXEntryActivity;
import com.solnono.android.im.ImTestSupport;
import com.solnono.backend.BackendServer;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;

/**
 * The group QR card (J13) and its share to WeChat as an image (J14).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupQrcodeActivityTest {
    /**
     * The application whose package manager the share test changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ImTestSupport.loginApp();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private GroupQrcodeActivity open(String groupId) {
        // The creation callbacks do nothing; the idle that follows lets the creation finish before
        // the card looks the group up.
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam()
                .setGroupId(groupId).setGroupName("阳光小学家长群"), new TIMValueCallBack<String>() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess(String id) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, GroupQrcodeActivity.class).putExtra("extra_group_id", groupId);
        return Robolectric.buildActivity(GroupQrcodeActivity.class, intent).setup().visible().get();
    }

    @Test
    public void cardShowsTheGroupAndAQrCodeOfItsShareLink() throws Exception {
        GroupQrcodeActivity card = open("g1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("阳光小学家长群", ((TextView) card.findViewById(R.id.txtSchoolName)).getText().toString());

        // The QR image is read back from the ImageView's BitmapDrawable, so the image view must
        // hold a bitmap drawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels go in as ARGB ints, are binarized, and are decoded with PURE_BARCODE, which
        // tells ZXing that the image holds only the code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code holds the web share link for the group: the web URL, then
        // /education/groupShare/, then the id g1.
        assertEquals(URLChooser.getWebUrl() + "/education/groupShare/g1", text);
    }

    @Test
    public void cardIsSharedToWechatAsAnImageAndTheAnswerClosesTheDialog() {
        GroupQrcodeActivity card = open("g2");
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.btnShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // With no WeChat package installed, tapping friends only shows the no-WeChat toast and
        // leaves the dialog open.
        dialog.findViewById(R.id.share_wechat_friends).performClick();
        assertEquals(card.getString(R.string.drshare_settingShare_noWechatApp), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A bare PackageInfo named com.tencent.mm is enough for the package manager to report
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        dialog.findViewById(R.id.share_wechat).performClick();
        Intent answer = shadowOf(card).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Setting up WXEntryActivity with the started intent stands in for WeChat's answer; after
        // an idle the share dialog must be closed.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
