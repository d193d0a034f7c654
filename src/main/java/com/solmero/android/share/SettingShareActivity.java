/*
 * Share sheet that takes a link, title, description, icon URL and per-platform app ids from its
 * launch intent. Each button tap goes to WeChat, Weibo, QQ, Qzone, the clipboard, SMS, a QR screen
 * or a group picker. Every path builds its payload with buildShareContent, which fills empty
 * fields from ShareHelper defaults. WeChat and Weibo shares first pass through shareWithThumbnail,
 * which loads the icon off the main thread and falls back to a bundled icon. The QQ listener, the
 * Weibo callback and the WeChat EventBus event each finish the activity when a share result
 * arrives.
 */
package com.solmero.android.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solnono.android.R;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.ShareChooseGroupActivity;
import com.solnono.client.android.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.UUID;

import rx.schedulers.Schedulers;

import unnamed.AccountManager;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DataTracer;
import unnamed.EventBus;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import unnamed.ImageCompressor;
import com.bumptech.glide.Glide;
import rx.Observable;
import unnamed.ResultCallback;
import unnamed.ShareContent;
import unnamed.ShareHelper;
import unnamed.StringUtils2;
import unnamed.Subscribe;
import unnamed.ToastUtils;
import unnamed.WeiboHandlerFactory;
import unnamed.WeiboMessage;
import unnamed.WeiboResponse;
import unnamed.WeiboResponseHandler;
import unnamed.WeiboSendRequest;
import unnamed.WeiboShareHandler;

public class SettingShareActivity extends Activity implements View.OnClickListener, WeiboResponseHandler.Callback{

    private View wechatView;
    private View wechatFriendsView;
    private View weiboView;
    private View copyLinkView;
    private View qrCodeView;
    private View qqView;
    private View qqZoneView;
    private View smsView;
    private View groupView;
    private String link;
    private String title;
    private String description;
    private String iconUrl;
    private Button cancelButton;

    private String weiboAppKey;
    private String wechatAppId;
    private String qqAppId;
    private WeiboShareHandler weiboHandler;

    private boolean canShareGroup;
    private Tencent tencent;

    /**
     * Passed to both Tencent share calls and to onActivityResultData. Every outcome finishes the
     * activity; errors and cancels show a toast first.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            finishActivity();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast(getApplicationContext(), uiError.errorMessage);
            finishActivity();
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.drshare_xmlForumMenu_shareCancel));
            finishActivity();
        }

        private void finishActivity(){
            finish();
        }
    };

    /**
     * onCreate inflates this before any findViewById call, so an overriding layout must still
     * contain every share view id used below.
     */
    protected int getLayoutId() {
        return R.layout.drshare_layout_shares;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets weixinResponse receive the WeChat share event; onDestroy unregisters
        // it.
        EventBus.register(this);
        setContentView(getLayoutId());
        weiboAppKey = getIntent().getStringExtra("weibo_app_key");
        wechatAppId = getIntent().getStringExtra("wechat_app_id");
        qqAppId = getIntent().getStringExtra("qq_app_id");
        // A missing extra defaults to true, so the group button is shown unless the caller
        // explicitly passes false (see the visibility call below).
        canShareGroup = getIntent().getBooleanExtra("can_share_group", true);

        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        iconUrl = getIntent().getStringExtra("icon_url");
        // Swallow clicks on the popup so they don't reach the activity's touch handler
        findViewById(R.id.share_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });
        cancelButton = findViewById(R.id.share_cancel);
        cancelButton.setOnClickListener(this);



        wechatView = findViewById(R.id.share_wechat);
        wechatView.setOnClickListener(this);
        wechatFriendsView = findViewById(R.id.share_wechat_friends);
        wechatFriendsView.setOnClickListener(this);
        weiboView = findViewById(R.id.share_weibo);
        weiboView.setOnClickListener(this);
        copyLinkView = findViewById(R.id.share_copy_link);
        copyLinkView.setOnClickListener(this);
        qrCodeView = findViewById(R.id.share_qrCode);
        qrCodeView.setOnClickListener(this);
        qqView = findViewById(R.id.share_qq);
        qqView.setOnClickListener(this);
        qqZoneView = findViewById(R.id.share_qqZone);
        qqZoneView.setOnClickListener(this);
        smsView = findViewById(R.id.share_sms);
        smsView.setOnClickListener(this);
        groupView = findViewById(R.id.share_group);
        groupView.setOnClickListener(this);
        groupView.setVisibility(canShareGroup ? View.VISIBLE : View.GONE);


        // Only on re-creation is the Weibo handler built and given the launch intent here, so a
        // Weibo result carried by that intent still reaches onResponse. On a fresh start,
        // shareToWeibo creates the handler lazily.
        if (savedInstanceState != null) {
            weiboHandler = WeiboHandlerFactory.create(this, weiboAppKey);
            weiboHandler.register();
            weiboHandler.handleIntent(getIntent(), this);
        }
        ShareEventUtil.trackClickButton();
        // One Tencent instance serves both QQ and Qzone shares for the life of the activity and is
        // released in onDestroy.
        tencent = Tencent.createInstance(qqAppId, this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A Weibo result arriving as a new intent is handled only if a handler exists, which means
        // a Weibo share was started or the activity was re-created.
        if (weiboHandler != null) {
            weiboHandler.handleIntent(intent, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps on the popup are consumed by its own click listener, so only touches outside it
        // reach here, and any such touch closes the sheet.
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path in this class calls this override, so the fade-out exit animation
        // applies to all of them.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The WeChat, Weibo, QQ and Qzone cases return and leave the sheet open until their result
        // callback finishes it. The remaining cases break and fall through to finish below.
        switch (view.getId()) {
            case R.id.share_wechat:
                DataTracer.getInstance().trackShare(link, "weixin");
                share(true, true);
                return;
            case R.id.share_wechat_friends:
                DataTracer.getInstance().trackShare(link, "weixin");
                share(true, false);
                return;
            case R.id.share_weibo:
                DataTracer.getInstance().trackShare(link, "weibo");
                share(false, false);
                return;
            case R.id.share_copy_link:
                copyLink();
                break;
            case R.id.share_qrCode:
                showQrCode();
                break;
            case R.id.share_qq:
                DataTracer.getInstance().trackShare(link, "qq");
                shareToQq();
                return;
            case R.id.share_qqZone:
                DataTracer.getInstance().trackShare(link, "qq");
                shareToQzone();
                return;
            case R.id.share_sms:
                sendSms();
                break;
            case R.id.share_group:
                // A user who is not logged in gets the account check screen, and the sheet then
                // closes without sharing.
                if (AccountManager.getInstance().isLoggedIn()) {
                    shareToGroup();
                } else {
                    startActivity(new Intent(this, CheckUserActivity.class));
                }
                break;
            case R.id.share_cancel:
                break;
        }
        finish();
    }

    private void shareToGroup() {
        // The tracking event and the ShareInfo below use the raw intent fields rather than
        // buildShareContent, so empty values are passed on without the ShareHelper defaults.
        DataTracer.newEvent().setEvent("YQTConversation")
                .putData("title", title)
                .putData("description", description)
                .putData("thumbnail", iconUrl)
                .putData("media", link)
                .send();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setMedia(link);
        shareInfo.setThumbnail(iconUrl);
        shareInfo.setTitle(title);
        shareInfo.setDescription(description);

        Intent intent = new Intent(this, ShareChooseGroupActivity.class);
        intent.putExtra("extra_share_info", shareInfo);
        startActivity(intent);
        finish();
    }

    /**
     * @param forWechat       true：微信；false：微博
     * @param toWechatSession true：微信会话；false：微信朋友圈
     */
    private void share(boolean forWechat, boolean toWechatSession) {
        shareWithThumbnail(forWechat, toWechatSession);
    }

    /**
     * thumbnailBitmap is null when no icon URL was given or loading failed; the bundled share icon
     * is used in that case.
     */
    private void shareToWechat(boolean toWechatSession, Bitmap thumbnailBitmap) {
        ShareEventUtil.trackShare(toWechatSession ?
                ShareEventUtil.EventShare.SHARE_TO_WEIXIN : ShareEventUtil.EventShare.SHARE_TO_WEIXIN_FRIENDS);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Clearing the flag lets the user tap again after the toast. On the success path the flag
        // stays set, so further WeChat or Weibo taps are ignored for this activity instance.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(this, R.string.drshare_settingShare_noWechatApp);
            shareInProgress = false;
            return;
        }
        // The app id from the launch intent is registered before sendReq so the request is
        // attributed to it.
        api.registerApp(wechatAppId);

        ShareContent currentContent = buildShareContent();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = currentContent.link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = currentContent.title;
        msg.description = currentContent.description;

        Bitmap thumb;
        if (thumbnailBitmap == null) {
            thumb = BitmapFactory.decodeResource(getResources(), ShareHelper.shareIconRes);
        } else {
            // The compressed copy is preferred; if compression returns null, the loaded bitmap is
            // sent as it is.
            Bitmap compressedBitmap = ImageCompressor.compress(thumbnailBitmap, 100, 100);
            if (compressedBitmap != null) {
                thumb = compressedBitmap;
            } else {
                thumb = thumbnailBitmap;
            }
        }
        msg.thumbData = ImageCompressor.toBytes(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millis; for example, millis 1234
        // gives "webpage1234".
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // A true toWechatSession sends to a chat session, and false posts to the timeline.
        req.scene = toWechatSession ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareToWeibo(Bitmap thumbnailBitmap) {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_TO_WEIBO);
        // Created lazily on the first Weibo share unless onCreate already built it during
        // re-creation. onNewIntent relies on this field being non-null.
        if (weiboHandler == null) {
            weiboHandler = WeiboHandlerFactory.create(this, weiboAppKey);
            weiboHandler.register();
        }
        if (!weiboHandler.isSupported()) {
            ToastUtils.showToast(this, R.string.drshare_settingShare_noWeiboApp);
            shareInProgress = false;
            return;
        }
        WebpageObject webpage = new WebpageObject();
        // Each share gets a fresh random identifier.
        webpage.identify = UUID.randomUUID().toString();
        ShareContent currentContent = buildShareContent();
        webpage.title = currentContent.title;
        webpage.description = currentContent.description;
        webpage.actionUrl = currentContent.link;
        // The title doubles as the default post text.
        webpage.defaultText = currentContent.title;

        Bitmap thumb;
        if (thumbnailBitmap == null) {
            thumb = BitmapFactory.decodeResource(getResources(), ShareHelper.shareIconRes);
        } else {
            Bitmap compressedBitmap = ImageCompressor.compress(thumbnailBitmap, 100, 100);
            if (compressedBitmap != null) {
                thumb = compressedBitmap;
            } else {
                thumb = thumbnailBitmap;
            }
        }
        webpage.setThumbImage(thumb);

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = webpage;

        WeiboSendRequest request = new WeiboSendRequest();
        // Unlike createTransaction, this id is the bare millis string with no type prefix.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        weiboHandler.send(this, request);
    }

    private void copyLink() {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_COPY_LINK);
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // An empty link is replaced by ShareHelper.defaultLink before it is copied.
        ShareContent currentContent = buildShareContent();
        String link = currentContent.link;
        cmb.setPrimaryClip(ClipData.newPlainText("url", link));
        ToastUtils.showToast(this, R.string.drshare_settingShare_linkCopied);
    }

    @Override
    public void onResponse(WeiboResponse response) {
        // Code 0 shows a success toast and code 2 a failure toast. Other codes show nothing, but
        // every response still closes the sheet.
        switch (response.errCode) {
            case 0:
                ToastUtils.showToast(this, "分享成功！");
                break;
            case 2:
                ToastUtils.showToast(this, "分享失败！");
                break;
        }
        finish();
    }

    /**
     * A null type gives only the millis; otherwise the type is prefixed.
     */
    private String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Guards the WeChat and Weibo paths against repeated taps while a share is under way.
     */
    private boolean shareInProgress;
    /**
     * Loads the icon if there is one, then calls shareToWechat or shareToWeibo on the main thread.
     * Both of those clear shareInProgress only when the target app is unavailable.
     */
    private void shareWithThumbnail(final boolean forWechat, final boolean toWechatSession) {
        if(shareInProgress) {
            return;
        }
        shareInProgress = true;
        // Without an icon URL nothing needs loading, so the share runs synchronously with the
        // bundled icon.
        if (StringUtils2.isEmpty(iconUrl)) {
            if (forWechat) {
                shareToWechat(toWechatSession, null);
            } else {
                shareToWeibo(null);
            }
            return;
        }

        // Glide's get() blocks, so loading runs on the io scheduler. The result is delivered back
        // on the main thread before the share methods show toasts or call the SDKs.
        Observable.just(iconUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String iconUrl) {
                        try {
                            Bitmap bitmap = Glide.with(SettingShareActivity.this)
                                    .load(iconUrl)
                                    .asBitmap()
                                    .into(512, 512)
                                    .get();
                            // A null result is turned into an error so that it takes the same
                            // fallback path as a failed load.
                            if (bitmap == null) {
                                throw new RuntimeException("bitmap is null");
                            }
                            return bitmap;
                        } catch (Exception e) {
                            // Wraps checked exceptions as unchecked ones so Rx routes them to the
                            // error callback below.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallback<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (forWechat) {
                            shareToWechat(toWechatSession, bitmap);
                        } else {
                            shareToWeibo(bitmap);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed load still shares, using the bundled icon in place of the
                        // thumbnail.
                        if (forWechat) {
                            shareToWechat(toWechatSession, null);
                        } else {
                            shareToWeibo(null);
                        }
                    }
                });
    }

    private void sendSms() {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_SMS);
        ShareContent content = buildShareContent();
        String link = content.link;
        String title = content.title;

        // An smsto URI with no number lets the user pick the recipient. The body is "title: link";
        // for example, title "Hi" and link "x" give "Hi: x".
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", title + ": " + link);
        startActivity(sendIntent);
    }

    private void showQrCode() {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_QRCODE);
        Intent intent = new Intent();
        // The QR screen gets the link, with the default applied, under the "strQRcode" extra.
        intent.putExtra("strQRcode", buildShareContent().link);
        intent.setClass(SettingShareActivity.this,QRCodeActivity.class);
        startActivity(intent);
    }

    private void shareToQq() {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_TO_QQ);
        ShareContent content = buildShareContent();
        String targetUrl = content.link;
        String imageUrl = content.imageUrl;
        String title = content.title;
        String summary = content.description;

        Bundle params = new Bundle();
        // Default type shares a link with a title and summary. The image URL is added only when
        // the content has one.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        tencent.shareToQQ(SettingShareActivity.this, params, uiListener);
    }

    private void shareToQzone() {
        ShareEventUtil.trackShare(ShareEventUtil.EventShare.SHARE_TO_QQZONE);
        ShareContent content = buildShareContent();
        String targetUrl = content.link;
        String imageUrl = content.imageUrl;
        String title = content.title;
        String summary = content.description;

        Bundle params = new Bundle();
        // Qzone takes a list of image URLs. An empty list is still put when no icon exists.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            imageUrls.add(imageUrl);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        tencent.shareToQzone(SettingShareActivity.this, params, uiListener);
    }

    /**
     * Each text field falls back to its ShareHelper default when empty; for example, an empty
     * title becomes ShareHelper.defaultTitle. imageUrl is instead set to null when empty, so
     * callers can test for its absence.
     */
    private ShareContent buildShareContent() {
        ShareContent content = new ShareContent();
        if (!TextUtils.isEmpty(link)) {
            content.link = link;
        } else {
            content.link = ShareHelper.defaultLink;
        }
        if (!TextUtils.isEmpty(title)) {
            content.title = title;
        } else {
            content.title = ShareHelper.defaultTitle;
        }
        if (StringUtils2.isEmpty(iconUrl)) {
            content.imageUrl = null;
        } else {
            content.imageUrl = iconUrl;
        }
        if (!TextUtils.isEmpty(description)) {
            content.description = description;
        } else {
            content.description = ShareHelper.defaultDescription;
        }
        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes of the QQ and Qzone share screens
        if (requestCode == 10103
                || requestCode == 10104) {
            // Hands the QQ or Qzone result to the SDK together with uiListener, so the outcome
            // reaches the same listener that finishes the activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Receives the WeChat share event type declared in WXEntryActivity through EventBus. Any such
     * event closes the sheet, whatever it contains.
     */
    @Subscribe
    public void weixinResponse(WXEntryActivity.ShareEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // The null check covers an onDestroy that runs before onCreate reached the Tencent
        // creation.
        if(tencent != null) {
            tencent.releaseResource();
        }
    }
}
