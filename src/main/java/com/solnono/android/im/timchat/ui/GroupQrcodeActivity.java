/*
 * Shows a QR code for a group's share link next to the group's name and icon, and shares a
 * snapshot of that card to WeChat. init registers with the event bus, builds the link from the web
 * base URL and the group id extra, starts the async group-info load and draws the QR code at once.
 * The share button opens the bottom dialog only after group info has arrived. The dialog's buttons
 * come back to onClick, which captures layoutQrcode as a bitmap and sends it to a chat or to the
 * timeline. A WeChat result event closes the dialog, and onDestroy unregisters from the bus.
 */
package com.solnono.android.im.timchat.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMValueCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.client.android.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.DataTracer;
import unnamed.EventBus;
import unnamed.Subscribe;
import unnamed.IdGenerator;
import com.bumptech.glide.Glide;
import unnamed.ToastUtils;
import unnamed.UserProfileCache;

public class GroupQrcodeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ivSchoolIcon)
    ImageView ivSchoolIcon;

    @BindView(R.id.txtSchoolName)
    TextView txtSchoolName;

    @BindView(R.id.ivQrCode)
    ImageView ivQrCode;

    @BindView(R.id.btnShare)
    Button btnShare;

    @BindView(R.id.layoutQrcode)
    View layoutQrcode;

    private String shareUrl;
    /**
     * Null until loadGroupInfo succeeds with a non-empty list; share does nothing while it is
     * null.
     */
    private TIMGroupDetailInfo groupInfo;

    /**
     * Replaced on each showShareDialog call, so cancel and the WeChat result close only the latest
     * dialog.
     */
    private Dialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_group;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.register(this);
        setTitle("");
        String groupId = getIntent().getStringExtra("extra_group_id");
        // The group id is appended as is; if the extra is absent, string concatenation inserts the
        // text "null".
        shareUrl = URLChooser.getWebUrl() + "/education/groupShare/" + groupId;
        loadGroupInfo(groupId);
        showQrCode(shareUrl);
    }

    private void showQrCode(String url) {

        // The pixel size comes from a dimension resource and is used for both width and height, so
        // the code is square.
        int qrCodeSize = getResources().getDimensionPixelSize(R.dimen.qrcode_size);

        // 生成二维码
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        // The UTF-8 hint makes ZXing encode non-ASCII characters in the URL as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = writer.encode(url,
                    BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hints);
            // ZXing's output includes a white quiet-zone margin; cropping it lets the black
            // modules fill the ImageView. On a WriterException the stack trace is printed and the
            // image stays empty.
            matrix = cropMatrix(matrix);
            Bitmap bitmap = toBitmap(matrix);

            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private BitMatrix cropMatrix(BitMatrix matrix) {

        // 裁剪二维码白色框
        int[] rectangle = matrix.getEnclosingRectangle();
        int resWidth = rectangle[2] + 1;
        int resHeight = rectangle[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        // Starts the copy from all-white, so only bits set in the source become black.
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rectangle[0], j + rectangle[1])) {
                    resMatrix.set(i, j);
                }
            }
        }

        return resMatrix;
    }

    private Bitmap toBitmap(BitMatrix matrix) {

        int height = matrix.getHeight();
        int width = matrix.getWidth();
        // RGB_565 has no alpha, which is enough for black and white. Each bit becomes one pixel,
        // so the bitmap has the matrix's size and the ImageView does the scaling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private void loadGroupInfo(final String groupId){
        UserProfileCache.getInstance().getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> res) {
                // Only the first entry is used; an empty list leaves groupInfo null.
                if (res.size() > 0){
                    groupInfo = res.get(0);
                    txtSchoolName.setText(groupInfo.getGroupName() + "");
                    // Glide, given the activity, ties the icon load to the activity's lifecycle.
                    Glide.with(GroupQrcodeActivity.this).load(groupInfo.getFaceUrl()).into(ivSchoolIcon);
                }
            }
        });
    }

    @OnClick(R.id.btnShare)
    public void share(){
        if (groupInfo != null) {
            showShareDialog();
        }
    }

    public void showShareDialog() {

        // A new dialog is built on every call, using a layout inflated without a parent.
        shareDialog = new Dialog(this, R.style.YQTShareDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        View btnToWeChat = contentView.findViewById(R.id.share_wechat);
        View btnToWeChatTimeLine = contentView.findViewById(R.id.share_wechat_friends);
        Button btnCancel = contentView.findViewById(R.id.btnCancel);
        // All three buttons go to this activity's onClick, which tells them apart by view id.
        btnToWeChat.setOnClickListener(this);
        btnToWeChatTimeLine.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        shareDialog.setContentView(contentView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * 分享图片内容到微信
     *
     * @param isWechatFriend true 分享给微信好友，false 分享到朋友圈
     * @param bitmap 要分享的图片
     */
    private void shareImageToWechat(boolean isWechatFriend, Bitmap bitmap) {
        // Local scene codes, 0 for a chat and 1 for the timeline; they are mapped to the SDK
        // constants when the request is built.
        int WXSceneSession = 0;
        int WXSceneTimeline = 1;
        int type = isWechatFriend ? WXSceneSession : WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Without WeChat installed, a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(this, R.string.drshare_settingShare_noWechatApp);
            return;
        } else {
            api.registerApp(IdGenerator.WeChatConfig.getAppId());
        }

        // create image message
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The aspect ratio is kept for the fixed-width thumbnail: a 600 by 900 snapshot gives
        // scale 1.5 and a 300 by 450 thumbnail.
        float scale = (float) bitmap.getHeight() / bitmap.getWidth();
        String thumbDataSize = "";
        final int thumbWidth = 300;// 指定缩略图宽度
        Bitmap sbmp = Bitmap.createScaledBitmap(bitmap, thumbWidth,
                (int) (thumbWidth * scale), true);
        thumbDataSize = sbmp.getWidth() + " " + sbmp.getHeight();
        AppLog.error("thumbDataSize", thumbDataSize);
        bitmap.recycle();
        // The thumbnail is a separate bitmap from the recycled snapshot; its PNG bytes become the
        // preview data.
        msg.thumbData = bitmapToBytes(sbmp);

        // build the request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction id.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        if (type == WXSceneSession) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        //wechat to share message
        api.sendReq(req);
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG,
                100, output);
        byte[] data = output.toByteArray();
        // Integer division logs whole kilobytes: 45,000 bytes logs "43".
        String thumbDataSize = data.length / 1024 + "";
        AppLog.error("thumbDataSize", thumbDataSize);
        return data;
    }

    @Override
    public void onClick(View v) {
        // Each share button captures a fresh snapshot, sends it, then records a tracking event.
        // The dialog stays open until the cancel button or a WeChat result event closes it.
        switch (v.getId()) {
            case R.id.share_wechat_friends:
                // The share_wechat_friends button passes false, so it posts to the timeline, not
                // to a chat.
                shareImageToWechat(false, getViewBitmap(layoutQrcode));
                DataTracer.newEvent()
                        .name("groupChat.share")
                        .label("")
                        .param("provider", "weixin")
                        .param("shareTo", "wechatMoments")
                        .send();
                break;
            case R.id.share_wechat:
                shareImageToWechat(true, getViewBitmap(layoutQrcode));
                DataTracer.newEvent()
                        .name("groupChat.share")
                        .label("")
                        .param("provider", "weixin")
                        .param("shareTo", "wechatFriends")
                        .send();
                break;
            case R.id.btnCancel:
                if (null != shareDialog && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 微信分享回调
     **/
    @Subscribe
    public void onReceiveWxResult(WXEntryActivity.ShareEvent result) {
        // Success and cancel both close the dialog; any other event name leaves it open.
        if (result.eventName.equals("weixin_share")) {
            dismissShareDialog();
        } else if (result.eventName.equals("weixin_share_cancel")) {
            dismissShareDialog();
        }
    }

    private void dismissShareDialog() {
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * 获取一个 View 的缓存视图<br>
     *
     * @param view 要截取的视图
     * @return 视图缓存的位图副本
     */
    public Bitmap getViewBitmap(View view) {
        // The white cache background makes transparent parts of the card white in the snapshot.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // 获取视图的缓存
        view.buildDrawingCache();
        // The cache is copied because it is destroyed just below; the copy is the bitmap that
        // shareImageToWechat later recycles.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 释放视图的缓存
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in init, so the destroyed activity receives no more share
        // events.
        EventBus.unregister(this);
    }
}
