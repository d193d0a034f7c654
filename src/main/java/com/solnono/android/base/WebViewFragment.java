/*
 * Hosts a WebView tab that loads web pages and sends some of their link navigations to native
 * screens. It also exposes a JavaScript bridge named "solnono" for sharing, pull-to-refresh,
 * alerts, toasts, image preview and map navigation. init configures the WebView, installs the
 * clients and the bridge, and must run before any page loads. loadPage resolves relative URLs
 * against baseUrl and records currentUrl, scheme and host, which error matching, reloads, screen
 * naming and absoluteUrl all read later. handleUrl decides for each navigation whether native code
 * consumes it or the WebView loads it.
 */
package com.solnono.android.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.appsee.Appsee;
import com.appsee.AppseeListener;
import com.appsee.AppseeScreenDetectedInfo;
import com.appsee.AppseeSessionEndedInfo;
import com.appsee.AppseeSessionEndingInfo;
import com.appsee.AppseeSessionStartedInfo;
import com.appsee.AppseeSessionStartingInfo;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.DrScheme;
import com.solnono.android.net.SchemeEnum;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.social.ImageContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.ImagePreviewActivity;
import com.solnono.android.ui.child.OutSideLinkActivity;
import com.solnono.android.widget.WebViewActivity;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.AppLog;
import unnamed.SwipeRefreshListener;
import unnamed.DeviceInfo2;
import unnamed.IdGenerator;
import unnamed.IntentLauncher;
import unnamed.JsAssetLoader;
import unnamed.MapNavigationDialog;
import unnamed.NetworkClients;
import unnamed.SchemeHandler;
import unnamed.ShareContent;
import unnamed.ShareHelper;

public abstract class WebViewFragment extends BaseFragment implements BaseActivity.MessageListener, SwipeRefreshListener {

    @BindView(R.id.swipe_target) protected WebView webview;
    @BindView(R.id.swipeToLoadLayout) protected SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.txtCustomTitle) protected TextView txtCustomTitle;
    @BindView(R.id.btnReload) Button btnReload;
    @BindView(R.id.layoutReload) View layoutReload;

    protected String baseUrl;

    /**
     * The last URL given to loadPage, after any baseUrl prefix. It is compared with failing URLs,
     * reloaded after login, logout or the reload button, and mapped to an analytics screen name.
     */
    protected String currentUrl;
    /**
     * Set together with host by loadPage from currentUrl. absoluteUrl joins them to turn relative
     * bridge links into full URLs, so they stay null until a page has been loaded.
     */
    private String scheme;
    private String host;
    private MapNavigationDialog locationHelper;
    private ObjectMapper objectMapper;
    /**
     * Taken once per class load from IdGenerator and used as the request code when WebViewActivity
     * is started for a result.
     */
    public static final int requestCode = IdGenerator.nextId();
    /**
     * Null until onCreateOptionsMenu runs. It stays hidden until the page calls
     * setShareIcon(true).
     */
    private MenuItem shareMenuItem;
    /**
     * Created in init. Bridge methods are invoked off the UI thread, so they post their UI work
     * through this handler.
     */
    protected Handler handler;

    protected boolean initialized;
    /**
     * Non-null once registerAppseeListener has run, which keeps repeated loadPage calls from
     * adding a second listener.
     */
    private AppseeListener appseeListener;

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress hides the progress indicator and also stops the pull-to-refresh
                // spinner, so any completed load ends a refresh.
                if (newProgress == 100) {
                    dismissProgress(true);
                    swipeToLoadLayout.setRefreshing(false);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    public void addJsBridge(){
        // Page scripts reach the JsBridge methods marked @JavascriptInterface as window.solnono.
        // init calls this before the first loadPage.
        webview.addJavascriptInterface(new JsBridge(), "solnono");
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps the WebView from consuming keys when it has no back
                // history, so the host handles them, for example to leave the screen.
                return !webview.canGoBack();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page URL (case-insensitive match with currentUrl)
                // shows the error view. Failing sub-resources such as images are ignored.
                if (request.getUrl().toString().equalsIgnoreCase(currentUrl)) {
                    showErrorView(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Same rule for the older callback, which reports the failing URL as a string.
                if (failingUrl.equalsIgnoreCase(currentUrl)) {
                    showErrorView(true);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // JsAssetLoader may answer the request with a local response. A null result or
                    // an exception falls back to the default network load.
                    final WebResourceResponse resourceResponse = JsAssetLoader.interceptRequest(request.getUrl().toString());
                    if (resourceResponse != null){
                        return resourceResponse;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    final WebResourceResponse resourceResponse = JsAssetLoader.interceptRequest(url);
                    if (resourceResponse != null){
                        return resourceResponse;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate problem is never
                // shown.
                handler.cancel();
            }

        };
    }

    protected void showErrorView(boolean isFailed) {
        if (isFailed) {
            // Loads the bundled error page and swaps the web content for the reload layout. The
            // false branch only restores visibility and leaves the page load to the caller.
            webview.loadUrl("file:///android_asset/error.html");
            layoutReload.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);
        } else {
            layoutReload.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDomContentLoaded() {

    }

    /**
     * Returns true when native code has consumed the URL, and false to let the WebView load it.
     * Checks run in order, and the first match wins: the DOM-ready marker, external http(s) pages,
     * newNativeView URLs, solnono JSON actions, then tel, sms and mailto. Any exception, such as
     * unparsable scheme JSON or a URL with no scheme, is logged and yields false.
     */
    protected boolean handleUrl(WebView view, String url) {
        try {
            if ("solnono://DOMContentLoaded".equalsIgnoreCase(url)) {
                onDomContentLoaded();
                hideProgress();
                return true;
            }

            AppLog.debug("webview", url);
            String scheme = Uri.parse(url).getScheme();

            //外部网页链接不在带桥接的页面里打开
            if ((url.startsWith("http://") || url.startsWith("https://")) && !WebViewActivity.isAppPageUrl(url)) {
                // An http or https URL that WebViewActivity does not recognise as an app page
                // opens in OutSideLinkActivity, so it never runs with the bridge attached.
                OutSideLinkActivity.start(getActivity(), url);
                return true;
            }

            if (url.contains("newNativeView")) {
                // The progress dialog is shown before SchemeHandler runs. If SchemeHandler
                // declines the URL, the checks below continue while the dialog is still showing.
                showProgressDialog();
                if (SchemeHandler.handle(getActivity(), url, "solnono")){
                    return true;
                }
            }

            if (scheme.equals("solnono")) {

                AppLog.debug("webview", url);
                final String schemeJson = URLDecoder.decode(url, "UTF-8").replace("solnono://", "");
                DrScheme dr = objectMapper.readValue(schemeJson, DrScheme.class);

                if (dr.getAction() == SchemeEnum.login) {
                    openLogin();  //跳转用户登陆/开户界面
                    return true;
                }

                if (dr.getAction() == SchemeEnum.newWebView) {
                    openWebPage(dr.getParam().getUrl(), dr.getParam().getTitle(), dr.getParam().isAppendPrefix());
                    return true;
                }

                // Only a switchTab request for pageName "finance" is handled. It broadcasts a
                // switch to MainTab.Message.
                if(dr.getAction() == SchemeEnum.switchTab &&
                        "finance".equals(dr.getParam().getPageName())){
                    BroadCastUtil.sendSwitchTab(getContext(), MainTab.Message);
                    return true;
                }
            }

            if (scheme.equalsIgnoreCase("tel") || scheme.equalsIgnoreCase("sms") || scheme.equalsIgnoreCase("mailto")) {
                IntentLauncher.launch(getActivity(), url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logException(e);
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run, and shareMenuItem would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The VdsAgent calls report the selection and its result. A share item click is always
        // reported as handled.
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        if (id == R.id.actionbar_menu_share) {
            shareWebPage();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_share, menu);
        shareMenuItem = menu.findItem(R.id.actionbar_menu_share);
        shareMenuItem.setVisible(false);
    }

    private void openWebPage(String link, String title, boolean isAppendPreFix) {
        String realUrl = link;
        if (isAppendPreFix || link.startsWith("/")) {
            realUrl = absoluteUrl(link);
        }
        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", realUrl);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", title);

        startActivityForResult(intent, requestCode);
    }

    private void openLogin() {
        // 清除本地session
        AccountManager.getInstance().clearLocalSession();
        openActivity(CheckUserActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview_tab;
    }

    @Override
    protected void init(Bundle savedInstance) {
        // Handler and objectMapper are created here because the bridge and handleUrl use them on
        // every call. The bridge is added before any page loads.
        handler = new Handler();
        swipeToLoadLayout.setOnRefreshListener(this);
        baseUrl = URLChooser.getWebUrl();
        initialized = true;
        objectMapper = new ObjectMapper();
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        addJsBridge();
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setGeolocationEnabled(true);

        // 开启 Application Caches 功能
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setUserAgentString(NetworkClients.getUserAgent());
        // File-scheme pages may read files (as the bundled error page needs) but not other files
        // through scripts or other origins.
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        // WebContentsDebuggingEnabled exists only from KitKat, so older versions skip the call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webview.setWebViewClient(createWebViewClient());
        WebChromeClient chromeClient = createWebChromeClient();
        if (!(webview instanceof WebView)) {
            webview.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webview, chromeClient);
        }

        // Registers this fragment for the broadcasts that arrive in onMessage.
        registerListener(this, this);
    }

    /**
     * Maps currentUrl to an analytics screen name. Path tests run in order and the first match
     * wins; if nothing matches, the URL before its first '?' is used. For example,
     * ".../post/12?a=1" gives "article_detail", ".../about?a=1" gives ".../about", and a null
     * currentUrl gives "".
     */
    private String getScreenName() {
        if (currentUrl != null) {
            String[] sa = currentUrl.split("[?]");
            String pageName = sa[0];
            if (currentUrl.contains("/post/")) {
                pageName = "article_detail";
            } else if (currentUrl.contains("/schoolDetail/")) {
                pageName = "school_detail";
            } else if (currentUrl.contains("/route2/")) {
                pageName = "school_upgrade";
            } else if (currentUrl.contains("/topics/")) {
                pageName = "topic_pk";
            } else if (currentUrl.contains("/campaign/")) {
                if (currentUrl.contains("/campaign/list/")) {
                    pageName = "campaign_list";
                } else {
                    pageName = "campaign_detail";
                }
            } else if (currentUrl.startsWith(URLChooser.getWebUrl() + "/tools/comparison/list?")) {
                pageName = "compare_school";
            } else if (currentUrl.startsWith(URLChooser.getWebUrl() + "/education/messages/feed")) {
                pageName = "user_feed";
            } else if (currentUrl.startsWith(URLChooser.getWebUrl() + "/tools/comparison/result?")) {
                pageName = "compare_school_result";
            } else if (currentUrl.equals(URLChooser.getWebUrl() + "/education/Messages")) {
                pageName = "user_notification";
            }
            return pageName;
        } else {
            return "";
        }
    }
    private void registerAppseeListener() {
        if (appseeListener != null) {
            return;
        }
        // Of all the callbacks, only screen detection acts. It names the screen from currentUrl at
        // that moment.
        Appsee.addAppseeListener(appseeListener = new AppseeListener() {
            @Override
            public void onAppseeSessionStarting(AppseeSessionStartingInfo appseeSessionStartingInfo) {

            }

            @Override
            public void onAppseeSessionStarted(AppseeSessionStartedInfo appseeSessionStartedInfo) {

            }

            @Override
            public void onAppseeSessionEnding(AppseeSessionEndingInfo appseeSessionEndingInfo) {

            }

            @Override
            public void onAppseeSessionEnded(AppseeSessionEndedInfo appseeSessionEndedInfo) {

            }

            @Override
            public void onAppseeScreenDetected(AppseeScreenDetectedInfo appseeScreenDetectedInfo) {
                appseeScreenDetectedInfo.setScreenName(getScreenName());
            }
        });
    }

    /**
     * URLs not starting with "http" are treated as paths on baseUrl; for example, "/home" becomes
     * baseUrl + "/home". Channel and device-id headers are added only when the URL contains the
     * web or data base URL.
     */
    public void loadPage(String url) {
        Log.d("WebViewFragment", "load page: " + url);

        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = baseUrl + url;
        }

        currentUrl = url;

        registerAppseeListener();

        Uri uri = Uri.parse(url);
        scheme = uri.getScheme();
        // getAuthority keeps any port, so absoluteUrl rebuilds links on the same port.
        host = uri.getAuthority();// host with its port, if any
        if (url.contains(URLChooser.getWebUrl()) || url.contains(URLChooser.getDataUrl())) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", AccountManager.getChannel());
            params.put("dev-id", DeviceInfo2.getDeviceId());
            webview.loadUrl(url, params);
        } else {
            webview.loadUrl(url);
        }
    }

    private String absoluteUrl(String url) {
        return scheme + "://" + host + url;
    }

    @Override
    public void onDestroy() {
        // The Appsee listener is removed and the WebView is destroyed before the fragment's own
        // teardown.
        Appsee.removeAppseeListener(appseeListener);
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    public void setCustomTitle(String title) {
        txtCustomTitle.setText(title);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // A login or logout broadcast reloads the current page so it reflects the new session.
        if ("solmero.com.action.LOGIN".equals(intent.getAction()) || "solmero.com.action.LOGOUT".equals(intent.getAction())) {
            loadPage(currentUrl);
        }
    }

    @OnClick
    public void reload() {
        // History is cleared first, so the error page loaded by showErrorView cannot be reached
        // with back navigation after the reload.
        webview.clearHistory();
        loadPage(currentUrl);
        showErrorView(false);
        showProgress(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the page's onPageActive script function is called.
        notifyPageActive();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
    }

    public void notifyPageActive() {
        if (webview != null) {
            webview.loadUrl("javascript:onPageActive()");
        }
    }

    public void shareWebPage() {
        // Asks the page for its share info; the page answers by calling the bridge's share method
        // with JSON.
        webview.loadUrl("javascript:solnono.share(window.getShareInfo())");
    }

    private void shareContent(ShareInfo share) {
        ShareContent content = new ShareContent(share.getMedia(), share.getThumbnail(), share.getTitle(), share.getDescription());
        ShareHelper.share(getBaseActivity(), content);
    }

    protected void finishRefresh() {
        swipeToLoadLayout.setRefreshing(false);
        hideProgress();
    }

    @Override
    public void onRefresh() {
        // The page's onPullDown script starts its refresh. It should call pullDownComplete when
        // done, and the ten-second delayed task ends the refresh otherwise.
        webview.loadUrl("javascript:onPullDown()");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, 10000);
    }

    /**
     * Exposed to page scripts under the name "solnono". Calls arrive off the UI thread, so methods
     * that touch views post their work through handler or runOnUiThread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void setShareIcon(final boolean enabled) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page whose screen has no share menu (SearchFragment) has nothing to show.
                    if (shareMenuItem != null) {
                        shareMenuItem.setVisible(enabled);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(String shareInfo) {
            try {
                // Jackson maps the page's JSON to ShareInfo. Malformed JSON is printed and nothing
                // is shared.
                ShareInfo share = objectMapper.readValue(shareInfo, ShareInfo.class);
                shareContent(share);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void login() {
            // Same effect as the solnono login action: the local session is cleared and
            // CheckUserActivity opens.
            AccountManager.getInstance().clearLocalSession();
            openActivity(CheckUserActivity.class);
        }

        @JavascriptInterface
        public void pullDownComplete() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }

        @JavascriptInterface
        public void openImageView(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ImageContent content = objectMapper.readValue(json, ImageContent.class);
                        ImagePreviewActivity.startPreview(getBaseActivity(), content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        public void showAlert(String msg) {
            showMessage(msg);
        }

        @JavascriptInterface
        public void alert(String msg) {
            handler.post(() -> showAlert(msg));
        }

        public void showToast(String msg) {
            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            }else {
                VdsAgent.showToast((Toast) toast);
            }
        }

        @JavascriptInterface
        public void toast(String msg) {
            handler.post(() -> showToast(msg));
        }

        @JavascriptInterface
        public int getTopBarHeight() {
            // Returns the toolbar height in pixels while it is visible, and 0 otherwise, so the
            // page can offset its content.
            final Toolbar toolbar = getToolbar();
            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                return toolbar.getHeight();
            }
            return 0;
        }

        @JavascriptInterface
        public void setUnreadMessageCount(int count) {
            // Passes the page's unread count on to other screens as an "action_read_all_msg"
            // broadcast.
            Intent broadcastIntent = new Intent("action_read_all_msg");
            broadcastIntent.putExtra("extra_unread_count", count);
            ActivityNavigator.sendBroadcast(getActivity(), broadcastIntent);
        }

        @JavascriptInterface
        public void callMapActionSheet(String position) {
            // position is expected to be JSON with string fields latitude and longitude. It is
            // handled on the handler's thread.
            handler.post(() -> updateLocation(position));
        }

        /** Bridge for the runnable that callMapActionSheet posts. */
        public static void updateLocation(JsBridge bridge, String position) {
            bridge.updateLocation(position);
        }

        public void updateLocation(String position) {
            try {
                // One MapNavigationDialog is created lazily and reused. Invalid JSON or a missing
                // key is printed, and no dialog appears.
                JSONObject object = new JSONObject(position);
                if (locationHelper == null) {
                    locationHelper = new MapNavigationDialog(getBaseActivity());
                }
                locationHelper.showDialog(object.getString("latitude"), object.getString("longitude"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
