/*
 * Tests the in-app web page screen under Robolectric against a local backend. Each test opens a
 * page through startAdaptiveTitle on the main activity and builds the started activity from that
 * intent. It then calls, as the page would, either the bridge object registered under the name
 * solnono or the web view client's url hook. Results come from the web view's shadow (loaded urls,
 * headers, reload and back calls), from the next started intent, and from dialogs, toasts and
 * popups. Some checks also fetch the page over HTTP to confirm a post reached the backend. Bridge
 * calls whose effect is posted to the main thread are followed by idling the main looper before
 * the assertions.
 */
package com.solnono.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.ImagePreviewActivity;
import com.solnono.android.ui.child.NestedReplyActivity;
import com.solnono.android.ui.child.OutSideLinkActivity;
import com.solnono.android.ui.child.ReplyActivity;
import com.solnono.android.ui.child.SchoolCommentActivity;
import com.solnono.backend.BackendServer;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.NetworkClients;

/**
 * In-app web pages (J1-J11, J14): a screen opens a page, the page's links and solnono:// actions
 * route into the app, and the page's script calls the bridge. Under Robolectric no script runs, so
 * the tests call the bridge and the web view client as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Hosts every page opened; tab-switch actions are checked on its radio buttons.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens a page of the web host the way the app's screens do. */
    private ActivityController<WebViewActivity> open(String path) {
        // Carries the lifecycle on from created, so the page is resumed and visible as a user
        // would see it.
        return created(path).postCreate(null).resume().visible();
    }

    /** The page before it resumes (resuming runs the page's onPageActive script). */
    private ActivityController<WebViewActivity> created(String path) {
        // Opening through the screen's own launcher fills the extras the activity reads. The title
        // is empty, so the page's own title can be checked.
        WebViewActivity.startAdaptiveTitle(main, URLChooser.getWebUrl() + path, "");
        // The page is built from the intent the launcher started on the main activity, and it is
        // only created and started.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).create().start();
    }

    private static ShadowWebView web(WebViewActivity page) {
        // The shadow records what the web view was asked to do; it loads nothing itself.
        return shadowOf(page.webView);
    }

    private static WebViewActivity.JsBridge bridge(WebViewActivity page) {
        // Page scripts reach the app through the object added under the interface name solnono, so
        // that is the bridge the tests call.
        return (WebViewActivity.JsBridge) web(page).getJavascriptInterface("solnono");
    }

    /** The page navigating to a url: true when the app took it over. */
    private static boolean navigate(WebViewActivity page, String url) {
        // True means the app handled the url and the web view must not load it; false leaves the
        // url to the web view.
        return web(page).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
    }

    private static String scheme(String json) throws Exception {
        return "solnono://" + URLEncoder.encode(json, "UTF-8");
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the class name of the started component, the action for an implicit intent such
        // as a dial, or null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
        // time so posted work runs. On timeout it returns without failing, and the next assertion
        // reports the problem.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String page(String path) throws Exception {
        // Fetched with a fresh OkHttp client, apart from the app's own client, to see what the
        // server now serves for that path.
        Request request = new Request.Builder().url(URLChooser.getWebUrl() + path).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static void signIn() throws Exception {
        // Logs in over the account API and saves the result as a normal login, so the app is
        // signed in without going through the sign-in screens.
        LoginContent login = NetworkClients.getRetrofit().create(AccountApi.class)
                .login("13800000001", "abc123", null, null).execute().body().getContent();
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
    }

    @Test
    public void aThreadPageLoadsWithTheAppHeadersShowsProgressTitleAndReloadPanel() {
        // Stopped at created-and-started, so the first load and its headers can be checked before
        // a resume script replaces the last loaded url.
        ActivityController<WebViewActivity> controller = created("/education/post/1/1");
        WebViewActivity page = controller.get();
        String link = URLChooser.getWebUrl() + "/education/post/1/1";
        assertEquals(link, web(page).getLastLoadedUrl());
        // Pages on the web host get the app's channel as the cid header, plus a dev-id header.
        assertEquals(AccountManager.getChannel(), web(page).getLastAdditionalHttpHeaders().get("cid"));
        assertTrue(web(page).getLastAdditionalHttpHeaders().containsKey("dev-id"));
        // Another host gets none, even when its query holds the app's address.
        WebViewActivity.startAdaptiveTitle(main, "https://www.example.org/share?from=" + link, "");
        // Creating the activity is enough for its first load.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        assertNull(web(other).getLastAdditionalHttpHeaders());
        controller.postCreate(null).resume().visible();
        // The web view sends the same user agent as the app's network client.
        assertEquals(NetworkClients.getUserAgent(), page.webView.getSettings().getUserAgentString());

        // The progress callback shows the bar with its value while loading and hides it at 100.
        web(page).getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(40, page.progressBar.getProgress());
        web(page).getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        // The page's title replaces the empty title given when the page was opened.
        web(page).getWebChromeClient().onReceivedTitle(page.webView, "徐汇实验小学今年的招生简章出来了");
        assertEquals("徐汇实验小学今年的招生简章出来了", page.getTitle());

        // A load error swaps the web view for the reload panel; the reload button swaps them back
        // and asks the web view to reload exactly once.
        web(page).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "down", link);
        assertEquals(View.VISIBLE, page.layoutReload.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        page.btnReload.performClick();
        assertEquals(View.GONE, page.layoutReload.getVisibility());
        assertEquals(1, web(page).getReloadInvocations());
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() {
        WebViewActivity page = open("/education/schoolDetail/101").get();
        // With page history, back steps back inside the web view and consumes the key, so the
        // screen stays open.
        web(page).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());

        web(page).setCanGoBack(false);
        // With no history, a full down-and-up back key pair finishes the screen.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksAndSchemeActionsRouteIntoTheApp() throws Exception {
        WebViewActivity page = open("/education/post/1/2").get();
        // An outside https link goes to the outside-link screen instead of loading in place.
        assertTrue(navigate(page, "https://www.example.org/a"));
        assertEquals(OutSideLinkActivity.class.getName(), started(page));

        // A relative newWebView link opens another page of the web host.
        assertTrue(navigate(page, scheme("{\"action\":\"newWebView\",\"param\":{\"url\":\"/education/schoolDetail/101\"}}")));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(URLChooser.getWebUrl() + "/education/schoolDetail/101",
                next.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        // A PDF url is wrapped in an embedded document viewer link with the url percent-encoded,
        // and the new page gets the school PDF title.
        assertTrue(navigate(page, scheme("{\"action\":\"newWebView\",\"param\":{\"url\":\"https://files.example.org/a.pdf\"}}")));
        next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Ffiles.example.org%2Fa.pdf",
                next.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        assertEquals(page.getString(R.string.webTitle_schoolPDF), next.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE"));
        // externalLink passes its url on in a link extra.
        assertTrue(navigate(page, scheme("{\"action\":\"externalLink\",\"param\":{\"url\":\"https://www.example.org/b\"}}")));
        assertEquals("https://www.example.org/b", shadowOf(page).getNextStartedActivity().getStringExtra("link"));

        // switchTab with pageName finance checks the message tab on the main activity; the looper
        // is idled first so the switch has run.
        assertTrue(navigate(page, scheme("{\"action\":\"switchTab\",\"param\":{\"pageName\":\"finance\"}}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabMessage)).isChecked());

        // A tel: url opens the dialer via ACTION_DIAL.
        assertTrue(navigate(page, "tel:02112345678"));
        assertEquals(Intent.ACTION_DIAL, started(page));
        // DOMContentLoaded is taken by the app, while an action it does not know is left to the
        // web view.
        assertTrue(navigate(page, "solnono://DOMContentLoaded"));
        assertFalse(navigate(page, "solnono://" + URLEncoder.encode("{\"action\":\"unknown\"}", "UTF-8")));
    }

    @Test
    public void newNativeViewRoutesOpenTheAppScreensWithTheirExtras() throws Exception {
        WebViewActivity page = open("/education/schoolDetail/101").get();
        // schoolComment opens the school comment screen with the schoolId as extra_school_id and
        // no reply id.
        assertTrue(navigate(page, scheme("{\"action\":\"newNativeView\",\"param\":{\"pageName\":\"schoolComment\",\"schoolId\":\"101\"}}")));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(SchoolCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("extra_school_id"));
        assertNull(intent.getStringExtra("extra_reply_id"));
        // A screen the app does not have is left to the page.
        assertFalse(navigate(page, scheme("{\"action\":\"newNativeView\",\"param\":{\"pageName\":\"nowhere\"}}")));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void loginFromThePageEndsTheSessionAndOpensSignIn() throws Exception {
        signIn();
        WebViewActivity page = open("/education/Messages").get();
        // The bridge's login ends the current session before opening the sign-in screen.
        bridge(page).login();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(CheckUserActivity.class.getName(), started(page));
        // The login scheme action opens sign-in as well.
        assertTrue(navigate(page, scheme("{\"action\":\"login\"}")));
        assertEquals(CheckUserActivity.class.getName(), started(page));
    }

    @Test
    public void aCommentFromThePageIsPostedAndTheReplyReachesThePage() throws Exception {
        signIn();
        WebViewActivity page = open("/education/post/1/1").get();
        // The comment box is opened on the main thread, so the looper is idled before the box is
        // checked.
        bridge(page).openCommentView("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.llComment.getVisibility());
        page.edtComment.setText("材料清单已经整理好了");
        // Once there is text, the send button is clickable.
        assertTrue(page.tvSend.isClickable());
        page.tvSend.performClick();
        // Posting is asynchronous, and the toast marks that it finished.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(page("/education/post/1/1").contains("材料清单已经整理好了"));
        // The event reaches the page, which reloads its replies.
        assertEquals("javascript:onPostedReply()", web(page).getLastLoadedUrl());

        // A nested reply carries the post, the reply and the user name, and the name goes into the
        // box's hint.
        bridge(page).openNestedCommentView("{\"postId\":\"1\",\"replyId\":\"1\",\"username\":\"小明妈妈\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.nested_reply_userName, "小明妈妈"), page.edtComment.getHint().toString());
        page.edtComment.setText("谢谢分享");
        page.tvSend.performClick();
        // This time the wait is for the box to close after sending.
        await(() -> page.llComment.getVisibility() == View.GONE);
        assertEquals("javascript:onPostedReply()", web(page).getLastLoadedUrl());
        assertTrue(page("/education/post/1/1").contains("谢谢分享"));
    }

    @Test
    public void emptyCommentsAreNotSentAndTheMaskClosesTheBox() {
        WebViewActivity page = open("/education/post/1/1").get();
        bridge(page).openCommentView("1");
        shadowOf(Looper.getMainLooper()).idle();
        // Whitespace-only text counts as empty, so nothing is sent and the empty-content toast
        // shows.
        page.edtComment.setText("  ");
        page.tvSend.performClick();
        assertEquals(page.getString(R.string.null_content_tips), ShadowToast.getTextOfLatestToast());
        // Tapping the mask behind the box hides both the box and the mask.
        page.flLayerMask.performClick();
        assertEquals(View.GONE, page.llComment.getVisibility());
        assertEquals(View.GONE, page.flLayerMask.getVisibility());
    }

    @Test
    public void topicCommentsOpenTheReplyScreens() {
        WebViewActivity page = open("/education/post/1/1").get();
        // Topic comments go to the native reply screen instead of the page's box, with type
        // comment_type_pk and the topic id as thread_id.
        bridge(page).openTopicCommentView("7");
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = shadowOf(page).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("comment_type_pk", reply.getStringExtra("extra_comment_type"));
        assertEquals("7", reply.getStringExtra("thread_id"));

        // A nested topic reply opens the nested reply screen with the reply id and user name from
        // the JSON.
        bridge(page).openTopicNestedCommentView("{\"topicId\":\"7\",\"replyId\":\"3\",\"username\":\"乐乐爸爸\",\"time\":\"昨天\",\"content\":\"同意\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent nested = shadowOf(page).getNextStartedActivity();
        assertEquals(NestedReplyActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals("3", nested.getStringExtra("extra_reply_id"));
        assertEquals("乐乐爸爸", nested.getStringExtra("extra_userName"));
    }

    @Test
    public void bridgeShowsMessagesImagesAndRemembersThePost() throws Exception {
        WebViewActivity page = open("/education/post/1/1").get();
        // alert shows the app's own dialog, with the message in txtContent.
        bridge(page).alert("报名已截止");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("报名已截止", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        bridge(page).toast("已收藏");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        String image = URLChooser.getWebUrl() + "/images/thread-1";
        // The JSON gives the total, the current index and the image urls, and the preview built
        // from it shows position 1 of 1.
        bridge(page).openImageView("{\"total\":1,\"current\":0,\"images\":[{\"url\":\"" + image + "\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), gallery.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, gallery).setup().get();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.status_bar)).getText().toString());

        // A field the app does not know is ignored. The post is stored as visited under its tid,
        // and the store is polled because the save is not immediate.
        bridge(page).savePostInfo("{\"tid\":1,\"title\":\"徐汇实验小学今年的招生简章出来了\",\"unknownField\":true}");
        await(() -> !unnamed.VisitedThreadStore.getVisitedThreads(page).isEmpty());
        assertEquals(1, unnamed.VisitedThreadStore.getVisitedThreads(page).get(0).getTid());
    }

    @Test
    public void favoritesGoBackToTheMineTabAndCloseWindowFinishes() {
        WebViewActivity page = open("/education/post/1/1").get();
        // Opening favorites finishes the page and checks the Mine tab on the main activity.
        bridge(page).openFavoriteView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabMine)).isChecked());

        WebViewActivity other = open("/education/post/1/2").get();
        // closeWindow finishes the page straight away, with no looper idle needed.
        bridge(other).closeWindow();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theMapChooserListsInstalledMapsAndNavigatesToEachPlace() {
        // Only one map app is installed, so the sheet shows that app's row and hides the other.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        WebViewActivity page = open("/education/schoolDetail/101").get();

        // The coordinates arrive as strings in the JSON, and the call opens a popup sheet.
        bridge(page).callMapActionSheet("{\"latitude\":\"31.188\",\"longitude\":\"121.437\"}");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_baidu).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_gaode).getVisibility());
        // Cancel dismisses the popup.
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A second place gets its own coordinates.
        bridge(page).callMapActionSheet("{\"latitude\":\"39.983\",\"longitude\":\"116.316\"}");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_baidu).performClick();
        // Choosing the installed app starts a driving route aimed at its package, with the second
        // place's latitude,longitude as the destination, so the sheet did not keep the first
        // place.
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertEquals("baidumap://map/direction?destination=39.983,116.316&mode=driving", route.getDataString());
    }

    @Test
    public void thePageIsToldOfResumesAndReloadsOnSignIn() throws Exception {
        ActivityController<WebViewActivity> controller = open("/education/Messages");
        // Resuming loads onPageActive() as a javascript: url, and does so again after a pause and
        // resume.
        assertEquals("javascript:onPageActive()", web(controller.get()).getLastLoadedUrl());
        controller.pause().resume();
        assertEquals("javascript:onPageActive()", web(controller.get()).getLastLoadedUrl());
        // A logged-in broadcast makes the page reload exactly once.
        com.solnono.android.common.util.BroadCastUtil.notifyLoggedIn(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(controller.get()).getReloadInvocations());
    }

    @Test
    public void sharingIsOfferedWhenThePageAllowsItAndSendsThePageShareInfo() {
        WebViewActivity page = open("/education/post/1/1").get();
        // The flag change is posted, so the looper is idled before the flag is read.
        bridge(page).setShareIcon(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.shareEnabled);
        // The share menu item asks the page for its share info by loading a script that passes
        // window.getShareInfo() back to the bridge's share method.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_menu_share));
        assertEquals("javascript:solnono.share(window.getShareInfo())", web(page).getLastLoadedUrl());

        // share receives that info as JSON and starts a share screen carrying the title extra.
        bridge(page).share("{\"media\":\"" + URLChooser.getWebUrl() + "/education/post/1/1\",\"thumbnail\":\"\",\"title\":\"招生简章\",\"description\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertNotNull(share);
        assertEquals("招生简章", share.getStringExtra("title"));

        // Passing false clears the flag again.
        bridge(page).setShareIcon(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.shareEnabled);
    }

    @Test
    public void afterTwoScreensOfScrollingTheSharePanelSpringsIn() {
        WebViewActivity page = open("/education/post/1/1").get();
        // Sharing is enabled directly here instead of through the bridge.
        page.setShareEnabled(true);
        // The web view is laid out 800 pixels tall, so scrolling to 1700 passes two screens (2 ×
        // 800 = 1600).
        page.webView.layout(0, 0, 480, 800);
        page.webView.scrollTo(0, 1700);
        // The scroll check is run once by hand, and its effect is then let through by idling the
        // looper.
        new ScrollCheckTask(page).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.layoutShare.getVisibility());
    }
}
