/*
 * Hosts a web page inside the app and bridges it with native screens. The static launchers pack
 * link, title and flags into an Intent, and init reads them back. init then configures a
 * ScrollWebView, installs the URL-routing WebViewClient, the progress and title WebChromeClient,
 * and the JsBridge exposed to page script as "solnono", and loads the link. handleUrl sends each
 * navigation to an external, native, login or new-web-view screen, or lets it load in place.
 * Scroll depth feeds maxScrollY, which ScrollCheckTask polls to reveal the animated share sheet.
 */
package com.solnono.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.DrScheme;
import com.solnono.android.net.SchemeEnum;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.net.response.social.ImageContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.ImagePreviewActivity;
import com.solnono.android.ui.child.NestedReplyActivity;
import com.solnono.android.ui.child.OutSideLinkActivity;
import com.solnono.android.ui.child.ReplyActivity;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.EventBus;
import unnamed.AppLog;
import unnamed.CityConfig;
import unnamed.CommentSubmitter;
import unnamed.DeviceInfo2;
import unnamed.Subscribe;
import unnamed.IdGenerator;
import unnamed.IntentLauncher;
import unnamed.JsAssetLoader;
import unnamed.KeyboardObserver;
import unnamed.MapNavigationDialog;
import unnamed.NetworkClients;
import unnamed.PageTrack;
import unnamed.SchemeHandler;
import unnamed.ShareContent;
import unnamed.ShareHelper;
import unnamed.ShareSheetAnimator;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.VisitedThreadStore;

/**
 * Implements MessageListener so that registerListener in init routes broadcasts to onMessage,
 * which reloads the page after a login.
 */
@PageTrack(name = "SLDeepLinkWebViewPage")
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements BaseActivity.MessageListener {

    /**
     * Title from the launching Intent. getPageTitle replaces null with the app name, and
     * onReceivedTitle may later override the shown title unless specificTitle is set.
     */
    protected String title;
    /**
     * The URL first loaded. handleUrl overwrites it with each navigation it lets the WebView load,
     * so onReceivedError and getScreenName follow the current page.
     */
    protected String link;
    /**
     * Created in code in init rather than bound from the layout, and inserted at index 0 of
     * layoutWebParent, behind that parent's other children.
     */
    ScrollWebView webView;
    /**
     * Assigned and hidden in onCreateOptionsMenu and toggled by JsBridge.setShareIcon; it is null
     * until the options menu has been created.
     */
    private MenuItem shareMenuItem;
    /**
     * Records whether the page allows sharing, set through setShareEnabled; ScrollCheckTask reads
     * it from its timer thread before showing the share sheet.
     */
    boolean shareEnabled;

    /**
     * Container of the share sheet. share, shareRabbit and shareCarrot are its pieces, made
     * transparent and then animated in one after another by showShareMenu.
     */
    @BindView(R.id.layoutShare)
    View layoutShare;

    @BindView(R.id.share)
    View share;

    @BindView(R.id.shareCarrot)
    View shareCarrot;

    @BindView(R.id.shareRabbit)
    View shareRabbit;

    private boolean shareShown;

    /**
     * Button inside layoutReload; showReload(true) shows this screen in place of the web view when
     * the main link fails to load.
     */
    @BindView(R.id.btnReload)
    Button btnReload;

    @BindView(R.id.layoutReload)
    View layoutReload;

    /**
     * Loading indicator. The chrome client shows it while progress is below 100 and hides it at
     * 100.
     */
    @BindView(R.id.layoutLoading)
    View layoutLoading;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.layoutWebParent)
    RelativeLayout layoutWebParent;

    /**
     * Inline comment composer holding edtComment and tvSend, shown by the bridge's comment methods
     * and hidden together with flLayerMask.
     */
    @BindView(R.id.ll_comment)
    LinearLayout llComment;

    /**
     * Dimming layer behind the composer; tapping it closes the composer and the keyboard.
     */
    @BindView(R.id.fl_layer_mask)
    LinearLayout flLayerMask;

    @BindView(R.id.edtComment)
    EditText edtComment;

    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * Built on demand from the inherited retrofit instance when a nested reply is sent.
     */
    SocialApi commentApi;

    /**
     * Request code shared by both reply screens the bridge starts for results.
     */
    private static final int REQUEST_CODE_REPLY = IdGenerator.nextId();

    /**
     * When true, titles reported by the page are ignored and the launcher's title stays.
     */
    private boolean specificTitle;

    /**
     * Created on the first map request and reused for later ones.
     */
    private MapNavigationDialog locationHelper;
    /**
     * Group sharing on, orientation unchanged, no licence layout, and the title follows the page.
     */
    public static void start(Context mContext, String link, String title) {
        launch(mContext, link, title, true, false, false, false);
    }

    //自适应标题的Activity
    public static void startAdaptiveTitle(Context mContext, String link, String title) {
        // Same flags as start(Context, String, String): the page's own title replaces the passed
        // one once it arrives.
        launch(mContext, link, title, true, false, false, false);
    }

    //指定标题的Activity
    public static void startSpecificTitle(Context mContext, String link, String title) {
        // Differs from startAdaptiveTitle only by specificTitle=true, which keeps the passed title
        // fixed.
        launch(mContext, link, title, true, false, false, true);
    }

    /**
     * Every starter funnels here. The extra keys must match those init reads back. The title may
     * be null or empty, but getPageTitle falls back to the app name only on null.
     */
    public static void launch(Context mContext, String link, String title, boolean canShareGroup, boolean enableLandscape, boolean withLicence, boolean specificTitle) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", title);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", link);
        intent.putExtra("extra_can_share_group", canShareGroup);
        intent.putExtra("extra_enablelandscape", enableLandscape);
        intent.putExtra("extra_license", withLicence);
        intent.putExtra("extra_specific_title", specificTitle);
        mContext.startActivity(intent);
    }

    /**
     * Lets callers turn off group sharing; all other flags stay at their defaults.
     */
    public static void start(Context mContext, String link, String title, boolean canShareGroup) {
        launch(mContext, link, title, canShareGroup, false, false, false);
    }

    /**
     * Only a true enableLandscape unlocks rotation; init leaves the orientation alone otherwise.
     */
    public static void startLandscape(Context mContext, String link, String title, boolean enableLandscape) {
        launch(mContext, link, title, true, enableLandscape, false, false);
    }

    /**
     * The licence flag makes init fit the page to the screen width with a wide viewport and
     * overview mode.
     */
    public static void startLicense(Context mContext, String link, String title) {
        launch(mContext, link, title, true, false, true, false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.web_display;
    }

    /**
     * Order matters here. The web view must exist before its settings, client and bridge are
     * attached, and link must be read before loadPage and the check that decides on scroll
     * tracking.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration lets commentSuccess receive events; onDestroy unregisters.
        EventBus.register(this);
        // Guards against adding a second web view if init runs again on the same instance.
        if(webView == null) {
            webView = new ScrollWebView(WebViewActivity.this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutWebParent.addView(webView, 0, layoutParams);
        }
        boolean enableLandscape = getIntent().getBooleanExtra("extra_enablelandscape", false);
        if (enableLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Hooks this activity into BaseActivity's broadcast delivery so onMessage receives the
        // login action.
        registerListener(this, this);
        title = getIntent().getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE");
        link = getIntent().getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK");
        // Defaults to true, matching the field's initial value, when the extra is absent.
        canShareGroup = getIntent().getBooleanExtra("extra_can_share_group", true);
        specificTitle = getIntent().getBooleanExtra("extra_specific_title", false);

        webView.getSettings().setBuiltInZoomControls(false);
        // Needed for the javascript: URLs this class loads and for page script to reach the
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(createWebViewClient());
        // Page script sees the bridge as window.solnono; getShareInfo depends on this name when it
        // runs solnono.share(...).
        webView.addJavascriptInterface(new JsBridge(), "solnono");
        // Installs the chrome client through VdsAgent instead of calling setWebChromeClient
        // directly.
        VdsAgent.setWebChromeClient(webView, createWebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Licence pages are laid out with a wide viewport and zoomed out to fit the screen width.
        boolean license=getIntent().getBooleanExtra("extra_license",false);
        if (license) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        // Every request from this view carries the app's own user-agent string.
        webView.getSettings().setUserAgentString(NetworkClients.getUserAgent());
        // Shows the launcher's title, or the app name when none was passed, until the page reports
        // its own title.
        setTitle(getPageTitle());
        loadPage(link);

//        for School detail page , Its special
        if(!link.contains("education/schoolDetail")) {
            setupScrollCallback();
        }

        // Any touch goes through onWebViewTouch, which never consumes it.
        webView.setOnTouchListener((view, motionEvent) -> onWebViewTouch(view, motionEvent));
    }

    //不要在web荀上做长按选择
    private boolean onWebViewTouch(View view, MotionEvent motionEvent) {
        // On each touch-down, page script clears the current text selection. Returning false still
        // lets the WebView scroll and handle taps.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            webView.loadUrl("javascript:getSelection().removeAllRanges()");
        }

        return false;
    }

    // 给appsee用的screenName
    final String getScreenName() {
        // Maps the link to a screen name. By default the name is the part of the link before '?'.
        // Known paths replace it with a fixed name, checked in order so the first match wins. For
        // example, '.../post/12?a=1' gives 'article_detail', while an unmatched '.../about?x=1'
        // gives '.../about'. A null link gives an empty string.
        if (link != null) {

            // The character class makes '?' literal, and parts[0] is the whole link when there is
            // no '?'.
            String[] parts = link.split("[?]");
            String screenName = parts[0];

            if(link.contains("/post/")) {
                screenName = "article_detail";
            } else if(link.contains("/schoolDetail/")) {
                screenName = "school_detail";
            } else if(link.contains("/route2/")) {
                screenName = "school_upgrade";
            } else if(link.contains("/topics/")) {
                screenName = "topic_pk";
            } else if(link.contains("/campaign/")){
                // List pages are told apart from detail pages only inside the campaign branch.
                if (link.contains("/campaign/list/")) {
                    screenName = "campaign_list";
                } else {
                    screenName = "campaign_detail";
                }

            }
            else if(link.startsWith(URLChooser.getWebUrl() + "/tools/comparison/list?")) {
                screenName = "compare_school";
            } else if(link.startsWith(URLChooser.getWebUrl()+"/education/messages/feed")){
                screenName = "user_feed";
            } else if(link.startsWith(URLChooser.getWebUrl()+"/tools/comparison/result?")){
                screenName = "compare_school_result";
            } else if(link.equals(URLChooser.getWebUrl() + "/education/Messages")) {
                screenName = "user_notification";
            }

            return screenName;

        } else {
            return "";
        }

    }

    /**
     * Starts recording scroll depth. ScrollCheckTask first runs after 60 000 ms, then every 1 000
     * ms, until it cancels itself or onDestroy cancels the timer.
     */
    private void setupScrollCallback() {
        webView.setOnScrollCallBack((scrollY, oldScrollY) -> updateMaxScroll(scrollY, oldScrollY));

        // Each Timer has its own background thread, which is why ScrollCheckTask posts its UI
        // work.
        scrollTimer = new Timer();
        scrollTimer.schedule(new ScrollCheckTask(this),
                60000,
                1000);
    }

    /**
     * Exists only when scroll tracking was set up, hence the null check in onDestroy.
     */
    private Timer scrollTimer;
    /**
     * Shared mapper for share data, scheme payloads and image content parsed in this activity.
     */
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Built when the activity is constructed, so its posts run on the UI thread; setShareIcon uses
     * it, while the other bridge methods use the inherited handler.
     */
    Handler mainHandler = new Handler();
    private long lastLoadTime = 0L;
    /**
     * Deepest scrollY seen, in pixels. With a 1 200-px web view, the share sheet is due once this
     * reaches 2 400.
     */
    int maxScrollY = 0;
    /**
     * Passed to ShareHelper as whether group sharing is offered; init overwrites it from the
     * Intent.
     */
    private boolean canShareGroup = true;

    // remembers the furthest scroll position reached
    private void updateMaxScroll(int scrollY, int oldScrollY) {
        // oldScrollY is ignored, and scrolling back up never lowers the maximum.
        if(scrollY > maxScrollY) {
            maxScrollY = scrollY;
        }
    }

    /**
     * Unregisters the event bus and stops the timer first, so no event or timer run reaches the
     * web view after teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        // Detaches the web view from its parent before destroying it. Any exception during
        // teardown is printed and swallowed.
        try {
            ((ViewGroup) webView.getParent()).removeView(webView);
            super.onDestroy();
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fallback in title, so later calls return the same value. An empty title is
     * returned as is.
     */
    public String getPageTitle() {
        if (title == null) {
            title = getString(R.string.app_name);
        }
        return title;
    }

    /**
     * Protected, so subclasses can replace how progress and titles are shown.
     */
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both indicators hide. Below that, each is shown if hidden and the bar
                // follows the value; for example, 40 sets the bar to 40.
                if (newProgress == 100) {
                    layoutLoading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (layoutLoading.getVisibility() != View.VISIBLE)
                        layoutLoading.setVisibility(View.VISIBLE);
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the current title is not blanked.
                if (!TextUtils.isEmpty(title)) {
                    if (!specificTitle) {
                        setTitle(title);
                    }
                }
            }
        };
    }

    /**
     * Calls the page's onPageActive() function. onResume calls this, so the page hears of every
     * return to the foreground, including the first.
     */
    public void notifyPageActive() {
        if(webView != null) {
            webView.loadUrl("javascript:onPageActive()");
        }
    }

    /**
     * Protected, so subclasses can change routing, local asset serving or error handling.
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means handleUrl took the URL and the WebView loads nothing itself.
                return handleUrl(view, url);
            }

            // JsAssetLoader may answer a request locally. A null answer, or any exception, falls
            // back to the normal network load.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response;
                try {
                    response = JsAssetLoader.interceptRequest(request.getUrl().toString());

                    if (response != null) {
                        return response;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }

                return super.shouldInterceptRequest(view, request);
            }

            // Same local lookup for the older string-URL callback, with the same fallback.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                try {
                    response = JsAssetLoader.interceptRequest(url);
                    if (response != null) {
                        return response;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return super.shouldInterceptRequest(view, url);
                }

                return super.shouldInterceptRequest(view, url);
            }

            // Only a failure of the page's own URL shows the reload screen; failed sub-resources
            // are ignored. The comparison ignores letter case only.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.getUrl().toString().equalsIgnoreCase(link)) {
                    showReload(true);
                }
            }

            // Pre-Lollipop variant with the same main-page-only rule.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (failingUrl.equalsIgnoreCase(link)) {
                    showReload(true);
                }
            }

            // Cancelling stops the load of any page with a certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // Android默认的处理方式
            }
        };
    }

    /**
     * Swaps the web view and the reload screen, so exactly one of them is visible.
     */
    private void showReload(boolean show) {
        if(show) {
            layoutReload.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            layoutReload.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the app handles the URL and false when the WebView should load it. Rules
     * run in order: http and https open in OutSideLinkActivity, the DOMContentLoaded marker hides
     * progress, newNativeView URLs go to SchemeHandler, solnono URLs carry a JSON action, and tel,
     * sms and mailto go to the system. Anything else loads in place and becomes link. Any
     * exception is logged and the URL also loads in place.
     */
    protected boolean handleUrl(WebView view, String url) {
        try {

            //外部网页链接
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Web links followed inside the page leave this view; only loadUrl calls, which
                // skip this callback, load web pages here.
                OutSideLinkActivity.start(this, url);
                return true;
            }

            //DomContentLoaded自定义消息
            if ("solnono://DOMContentLoaded".equalsIgnoreCase(url)) {
                // The page signals readiness through this fake navigation, which is consumed
                // without loading.
                hideProgress();
                return true;
            }

            AppLog.error("WebView", url);


            Uri uri = Uri.parse(url);
            // A URL without a scheme leaves this null; the equals call below then throws, and the
            // catch lets the WebView load the URL.
            String scheme = uri.getScheme();



            //原生界面跳转传参
            if (url.contains("newNativeView")) {
                // The progress dialog shows before SchemeHandler tries the URL. If it declines,
                // checking falls through to the rules below, and onStop closes any dialog left
                // open.
                showProgressDialog();
                if (SchemeHandler.handle(this, url, "solnono")) {
                    return true;
                }
            }


            //原生登录或跳新webview
            if (scheme.equals("solnono")) {
                url = URLDecoder.decode(url, "UTF-8").replace("solnono://", "");
                DrScheme drScheme = objectMapper.readValue(url, DrScheme.class);

                if (drScheme.getAction() == SchemeEnum.login){
                    openLogin();
                    return true;
                }
                else if(drScheme.getAction() == SchemeEnum.externalLink){
                    String externalUrl=drScheme.getParam().getUrl();
                    if (externalUrl!=null){
                        OutSideLinkActivity.start(this,externalUrl);
                    }
                    return true;
                }
                else if (drScheme.getAction() == SchemeEnum.newWebView) {
                    // The suffix test is case-sensitive and has no dot. PDFs open in a new
                    // fixed-title view through an external document viewer, with the PDF address
                    // encoded as its url parameter.
                    if(drScheme.getParam().getUrl().endsWith("pdf")){
                        WebViewActivity.startSpecificTitle(this, "https://docs.google.com/gview?embedded=true&url="+Uri.encode(drScheme.getParam().getUrl()), getString(R.string.webTitle_schoolPDF));
                    }
                    else {
                        String targetUrl;
                        // A relative path, or a param that requests it, gets the web base URL
                        // prepended; '/a/b' becomes the base plus '/a/b'.
                        if (drScheme.getParam().isAppendPrefix() || drScheme.getParam().getUrl().startsWith("/")) {
                            targetUrl = URLChooser.getWebUrl() + drScheme.getParam().getUrl();
                        } else {
                            targetUrl = drScheme.getParam().getUrl();
                        }
                        // Only the app's own hosts open in a new WebViewActivity. Its empty title
                        // stays blank until that page reports its own title, because the fallback
                        // applies only to null.
                        if (isAppPageUrl(targetUrl)) {
                            WebViewActivity.startAdaptiveTitle(this, targetUrl, "");
                        } else {
                            OutSideLinkActivity.start(this, targetUrl);
                        }
                    }

                    return true;
                }
                else if (drScheme.getAction() == SchemeEnum.switchTab
                        && "finance".equals(drScheme.getParam().getPageName())){
                    // Only the 'finance' page name switches the main screen to the Message tab;
                    // other switchTab targets fall through to the rules below.
                    BroadCastUtil.switchTab(this, MainTab.Message);
                    return true;
                }
            }


            //电话、短信等跳原生
            if (scheme.equalsIgnoreCase("tel")
                    || scheme.equalsIgnoreCase("sms")
                    || scheme.equalsIgnoreCase("mailto")) {
                // Phone, SMS and mail links go to the system instead of loading in the web view.
                IntentLauncher.launch(this, url);
                return true;
            }

            // Reached only for URLs the WebView will load itself. Keeping link current lets
            // onReceivedError and getScreenName match the new page.
            link = url;


        } catch (final Exception e) {
            // Parsing or decoding failures end here, and false makes the WebView load the URL.
            AppLog.logException(e);
        }

        return false;
    }

    /**
     * Clears the local session before CheckUserActivity opens, so the user must sign in again;
     * JsBridge.login does the same.
     */
    private void openLogin() {
        AccountManager.getInstance().clearLocalSession();
        openActivity(CheckUserActivity.class);
    }

    /**
     * Compares only hosts, ignoring case, with the web and data base URLs; scheme, port and path
     * do not matter. A URL without a host, such as a relative path, is never an app page.
     */
    public static boolean isAppPageUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(URLChooser.getWebUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(URLChooser.getDataUrl()).getHost());
    }

    // Load and show page
    private void loadPage(String strUrl) {
        AppLog.debug("WebViewActivity", "load page: " + strUrl);
        // App pages get 'cid' and 'dev-id' headers carrying the channel and device id; other sites
        // get no extra headers.
        if (isAppPageUrl(strUrl)) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("cid", AccountManager.getChannel());
            extraHeaders.put("dev-id", DeviceInfo2.getDeviceId());
            webView.loadUrl(strUrl, extraHeaders);
        } else {
            webView.loadUrl(strUrl);
        }
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Reloads the current page and hides the reload screen; if the load fails again,
     * onReceivedError shows the screen once more.
     */
    @OnClick
    public void reload() {
        webView.reload();

        showReload(false);
    }

    /**
     * The share item starts hidden until the page reveals it through JsBridge.setShareIcon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forum_share, menu);
        shareMenuItem = menu.findItem(R.id.actionbar_menu_share);
        shareMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The share item asks the page for its share data instead of sharing directly; the data
     * returns through JsBridge.share. Both paths report their result to VdsAgent before returning.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        if (item.getItemId() == R.id.actionbar_menu_share) {
            getShareInfo();
            handled = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
        }
        return handled;
    }

    /**
     * Back first walks the web view's history and leaves the activity only when there is no
     * earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports RESULT_OK on every exit, including when page script closes the window.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Closes any progress dialog left open, such as the one handleUrl shows for newNativeView
     * URLs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * A login broadcast reloads the page so it reflects the new session; other actions are
     * ignored.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("solmero.com.action.LOGIN")) {
            webView.reload();
        }
    }

    /**
     * Must run on the UI thread; ScrollCheckTask posts it there. The pieces start transparent,
     * then three animations chain: the panel slides in from initTransY, the rabbit from half of
     * it, then the carrot from the full value. With a 200-px dimension, the rabbit starts 100 px
     * off.
     */
    public void showShareMenu() {
        int initTransY = getResources().getDimensionPixelSize(R.dimen.share_translationY);
        shareCarrot.setAlpha(0f);
        shareRabbit.setAlpha(0f);
        share.setAlpha(0f);
        layoutShare.setVisibility(View.VISIBLE);
        // first step, share panel
        ShareSheetAnimator animator1 = new ShareSheetAnimator();
        animator1.animateIn(this, share, initTransY,
                () -> animateRabbit(initTransY));

        shareShown = true;
    }

    /**
     * Runs when the panel's animation finishes, then starts the carrot's.
     */
    private void animateRabbit(int initTransY) {
        ShareSheetAnimator animator2 = new ShareSheetAnimator();
        animator2.animateIn(WebViewActivity.this, shareRabbit, initTransY / 2,
                () -> animateCarrot(initTransY));
    }

    private void animateCarrot(int initTransY) {
        ShareSheetAnimator animator2 = new ShareSheetAnimator();
        animator2.animateIn(WebViewActivity.this, shareCarrot, initTransY, null);
    }

    /**
     * Runs window.getShareInfo() in the page and passes its result straight to JsBridge.share, so
     * the page must define that function.
     */
    @OnClick
    public void getShareInfo() {
        webView.loadUrl("javascript:solnono.share(window.getShareInfo())");
    }

    /**
     * Called on the bridge thread, so the share sheet is built and shown from the inherited
     * handler.
     */
    private void shareContent(final ShareInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareContent shareContent = new ShareContent(info.getMedia(), info.getThumbnail(), info.getTitle(), info.getDescription());
                ShareHelper.shareWithOptions(WebViewActivity.this, shareContent, canShareGroup);
            }
        });
    }

    /**
     * Tells the page it is active again after super.onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notifyPageActive();
    }

    /**
     * Page script calls these methods as solnono.<name>. They run off the UI thread, so those that
     * touch views or start screens post to a handler first. The private constructor lets only this
     * activity create the bridge.
     */
    public class JsBridge {

        private JsBridge() {}

        /**
         * Finishing goes through the overridden finish, so the caller still gets RESULT_OK.
         */
        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        /**
         * Shows or hides the toolbar share item and records whether the timed share sheet may
         * appear. It runs on mainHandler because menu changes need the UI thread.
         */
        @JavascriptInterface
        public void setShareIcon(final boolean isShow) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareMenuItem.setVisible(isShow);
                    setShareEnabled(isShow);
                }
            });
        }

        /**
         * Invalid share JSON is printed and no share sheet appears.
         */
        @JavascriptInterface
        public void share(String shareInfoJson) {

            try {
                final ShareInfo shareInfo = objectMapper.readValue(shareInfoJson, ShareInfo.class);
                shareContent(shareInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same as openLogin: the session is cleared before CheckUserActivity opens.
         */
        @JavascriptInterface
        public void login() {
            AccountManager.getInstance().clearLocalSession();
            openActivity(CheckUserActivity.class);
        }

        /**
         * Opens the inline composer for postId: shows it, sets the send button from any text
         * already present, focuses the field and forces the keyboard open. Each call adds another
         * TextWatcher and replaces the click listeners, so the latest postId is the one submitted.
         */
        @JavascriptInterface
        public void openCommentView(final String postId) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    llComment.setVisibility(View.VISIBLE);
                    flLayerMask.setVisibility(View.VISIBLE);

                    // Text that is only spaces leaves send disabled here. The watcher below
                    // enables it for any non-empty text, and the click handler checks again for
                    // blank input.
                    if (edtComment.getText().toString().trim().length() > 0) {  //判断评论是否为空
                        tvSend.setClickable(true);
                        tvSend.setBackgroundResource(R.drawable.bg_reply_button);
                    } else {
                        tvSend.setClickable(false);
                        tvSend.setBackgroundResource(R.drawable.bg_disabled_reply_button);
                    }
                    edtComment.setHint(getString(R.string.reply_edt_hint));
                    edtComment.requestFocus();
                    InputMethodManager inputMethod = (InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethod.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
                    // Keeps the send button's clickability and background in step with whether the
                    // field has any characters.
                    edtComment.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.toString().length() > 0) {  //判断评论是否有内容
                                tvSend.setClickable(true);
                                tvSend.setBackgroundResource(R.drawable.bg_reply_button);
                            } else {
                                tvSend.setClickable(false);
                                tvSend.setBackgroundResource(R.drawable.bg_disabled_reply_button);
                            }
                        }
                    });
                    // Send and mask listeners are replaced on every call, so only the latest
                    // postId is used.
                    tvSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Blank text shows a tip instead of sending; otherwise
                            // CommentSubmitter posts it and the field is cleared.
                            if (!StringUtils2.isNotBlank(edtComment.getText().toString())) {
                                Toast toast=Toast.makeText(WebViewActivity.this, R.string.null_content_tips, Toast.LENGTH_SHORT);
                                if (toast instanceof Toast) {
                                    VdsAgent.showToast(toast);
                                } else toast.show();
                            } else {
                                CommentSubmitter.submitComment(postId, edtComment);
                                edtComment.setText("");
                            }
                        }
                    });
                    // Tapping the dim layer closes the composer and hides the keyboard without
                    // clearing the typed text.
                    flLayerMask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            llComment.setVisibility(View.GONE);
                            flLayerMask.setVisibility(View.GONE);
                            edtComment.requestFocus();
                            InputMethodManager inputMethod = (InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            inputMethod.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                        }
                    });

                    //隐藏输入框
                    KeyboardObserver.attach(WebViewActivity.this, new KeyboardObserver.KeyboardListener() {
                        @Override
                        public void onKeyboardShown(int bottom) {

                        }

                        // When the keyboard closes, the composer and mask close with it, whatever
                        // closed the keyboard.
                        @Override
                        public void onKeyboardHidden(int bottom) {
                            llComment.setVisibility(View.GONE);
                            flLayerMask.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Starts ReplyActivity in topic comment mode for tid; the result returns under
         * REQUEST_CODE_REPLY.
         */
        @JavascriptInterface
        public void openTopicCommentView(String tid) {
            handler.post(() -> showReplyView(tid));
        }

        /**
         * Called on the handler's thread from openTopicCommentView, with the thread id and a fixed
         * screen title.
         */
        private void showReplyView(String tid) {
            Intent intent = new Intent(WebViewActivity.this, ReplyActivity.class);
            intent.putExtra("extra_comment_type", "comment_type_pk");
            intent.putExtra("thread_id", tid);
            intent.putExtra("extra_title", "发表观点");
            startActivityForResult(intent, REQUEST_CODE_REPLY);
        }

        /**
         * Expects JSON with postId, replyId and username. For example,
         * {"postId":"1","replyId":"7","username":"u1"} puts u1 in the hint and replies to 7 under
         * post 1.
         */
        @JavascriptInterface
        public void openNestedCommentView(final String postArr) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object;
                    final String postId, replyId, userName;
                    try {
                        // A missing key or invalid JSON prints the error and returns before any
                        // view changes.
                        object = new JSONObject(postArr);
                        postId = object.getString("postId");
                        replyId = object.getString("replyId");
                        userName = object.getString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    llComment.setVisibility(View.VISIBLE);
                    flLayerMask.setVisibility(View.VISIBLE);
                    edtComment.setHint(getString(R.string.nested_reply_userName, userName));

                    if (edtComment.getText().toString().trim().length() > 0) {  //判断评论是否有内容
                        tvSend.setClickable(true);
                        tvSend.setBackgroundResource(R.drawable.bg_reply_button);
                    } else {
                        tvSend.setClickable(false);
                        tvSend.setBackgroundResource(R.drawable.bg_disabled_reply_button);
                    }
                    edtComment.requestFocus();
                    InputMethodManager inputMethod = (InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethod.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
                    edtComment.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.toString().length() > 0) {  //判断评论是否有内容
                                tvSend.setClickable(true);
                                tvSend.setBackgroundResource(R.drawable.bg_reply_button);
                            } else {
                                tvSend.setClickable(false);
                                tvSend.setBackgroundResource(R.drawable.bg_disabled_reply_button);
                            }
                        }
                    });
                    flLayerMask.setOnClickListener(new View.OnClickListener() {  //点击半透明区域隐藏评论框
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            llComment.setVisibility(View.GONE);
                            flLayerMask.setVisibility(View.GONE);
                            InputMethodManager inputMethod = (InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            inputMethod.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                        }
                    });
                    tvSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this,v);
                            if (!StringUtils2.isNotBlank(edtComment.getText().toString())) {
                                Toast toast=Toast.makeText(WebViewActivity.this, R.string.null_content_tips, Toast.LENGTH_SHORT);
                                if (toast instanceof Toast) {
                                    VdsAgent.showToast(toast);
                                } else toast.show();
                            } else {
                                // Sends the reply in the configured group. On success, the field
                                // is cleared, the composer and keyboard close, and
                                // 'comment_success' is posted on the EventBus.
                                commentApi = retrofit.create(SocialApi.class);
                                request(commentApi.replyToThreadWithImages(CityConfig.groupId, postId, edtComment.getText().toString(), null, replyId), content -> {
                                    // reply posted: clear and close the comment box
                                    edtComment.setText("");
                                    llComment.setVisibility(View.GONE);
                                    flLayerMask.setVisibility(View.GONE);
                                    edtComment.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                                    EventBus.post("comment_success", "");
                                });
                            }
                        }
                    });

                    //隐藏输入框
                    KeyboardObserver.attach(WebViewActivity.this, new KeyboardObserver.KeyboardListener() {
                        @Override
                        public void onKeyboardShown(int bottom) {

                        }

                        @Override
                        public void onKeyboardHidden(int bottom) {
                            llComment.setVisibility(View.GONE);
                            flLayerMask.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Expects JSON with topicId, replyId, username, time and content; topicId travels to
         * NestedReplyActivity as the tid extra.
         */
        @JavascriptInterface
        public void openTopicNestedCommentView(String spValue) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object;
                    String postId, replyId, userName, time, content;
                    try {
                        object = new JSONObject(spValue);
                        postId = object.getString("topicId");
                        replyId = object.getString("replyId");
                        userName = object.getString("username");
                        time = object.getString("time");
                        content = object.getString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached only when all five keys parsed; the result returns under
                    // REQUEST_CODE_REPLY.
                    Intent intent=new Intent(WebViewActivity.this, NestedReplyActivity.class);
                    intent.putExtra("extra_time", time);
                    intent.putExtra("extra_content", content);
                    intent.putExtra("extra_reply_id", replyId);
                    intent.putExtra("extra_tid", postId);
                    intent.putExtra("extra_userName", userName);
                    intent.putExtra("extra_type", "comment_type_pk");
                    startActivityForResult(intent, REQUEST_CODE_REPLY);
                }
            });
        }

        /**
         * Calls onBackPressed, then broadcasts a switch of the main screen to the Mine tab.
         */
        @JavascriptInterface
        public void openFavoriteView() {
            handler.post(() -> {
                onBackPressed();
                BroadCastUtil.switchTab(WebViewActivity.this, MainTab.Mine);
            });
        }

        /**
         * Invalid image JSON is printed and no preview opens.
         */
        @JavascriptInterface
        public void openImageView(final String imageContent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageContent objectImg = objectMapper.readValue(imageContent, ImageContent.class);
                        ImagePreviewActivity.startPreview(WebViewActivity.this, objectImg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Shows msg through the activity's showMessage on the handler's thread.
         */
        @JavascriptInterface
        public void alert(String msg) {
            handler.post(() -> showMessage(msg));
        }

        private void showMessage(String msg) {
            WebViewActivity.this.showMessage(msg);
        }

        /**
         * Shows the toast through VdsAgent.
         */
        private void showToast(String msg) {
            Toast toast = Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT);
            if(toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else toast.show();
        }

        @JavascriptInterface
        public void toast(String msg) {
            handler.post(() -> showToast(msg));
        }

        /**
         * Parses on the bridge thread with its own mapper; invalid JSON is printed and nothing is
         * stored.
         */
        @JavascriptInterface
        public void savePostInfo(final String threadContent) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                final HomePageThreadContent.ThreadsBean threadBean = objectMapper.readValue(threadContent,
                        HomePageThreadContent.ThreadsBean.class);
                // Saving the visited thread runs on a new thread so the bridge call returns
                // without waiting.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        VisitedThreadStore.addVisitedThread(WebViewActivity.this, threadBean);
                    }
                }.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects JSON with latitude and longitude strings; a missing key prints the error and
         * shows no dialog.
         */
        @JavascriptInterface
        public void callMapActionSheet(String value){
            handler.post(() -> showMap(value));
        }

        private void showMap(String jsonValue) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonValue);
                // The navigation dialog is built once and reused for later requests.
                if (locationHelper == null) {
                    locationHelper = new MapNavigationDialog(WebViewActivity.this);
                }
                locationHelper.showDialog(jsonObject.getString("latitude"), jsonObject.getString("longitude"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * These static forwarders only call the matching private method on the given activity.
     */
    public static boolean onWebViewTouch(WebViewActivity activity, View view, MotionEvent motionEvent) {
        return activity.onWebViewTouch(view, motionEvent);
    }

    public static void updateMaxScroll(WebViewActivity activity, int scrollY, int oldScrollY) {
        activity.updateMaxScroll(scrollY, oldScrollY);
    }

    public static void animateRabbit(WebViewActivity activity, int initTransY) {
        activity.animateRabbit(initTransY);
    }

    public static void animateCarrot(WebViewActivity activity, int initTransY) {
        activity.animateCarrot(initTransY);
    }

    /**
     * Delivered through the EventBus registration in init. On a 'comment_success' action, it calls
     * the page's onPostedReply() while the web view exists; a null action makes equals throw.
     */
    @Subscribe
    public void commentSuccess(Intent intent){
        String action = intent.getAction();
        if (action.equals("comment_success")&&webView!=null){
            webView.loadUrl("javascript:onPostedReply()");
        }
    }

}
