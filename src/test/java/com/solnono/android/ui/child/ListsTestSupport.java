package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.request.content.PostContent;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.social.ThreadsContent;
import com.solnono.android.widget.dropdown.DropDownMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.solnono.backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import okhttp3.Request;
import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.NetworkClients;
import unnamed.SocialApi;
import unnamed.WrapperAdapter;

/**
 * Waiting for the backend stand-in, signing in as the app does, and making threads and favourites
 * through the server's own endpoints.
 */
class ListsTestSupport {

    /**
     * Starts the backend stand-in. Frames come only as the clock moves, so a running loading
     * spinner lets the main looper idle.
     */
    static void startBackend() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        BackendServer.start();
    }

    /** Lets OkHttp's threads and the main looper run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts a pull-to-refresh and fails it: the server holds the request until it is cancelled,
     * then the error dialog is awaited.
     */
    static void failRefresh(LRecyclerView list) throws InterruptedException {
        synchronized (BackendServer.state()) {
            list.setRefreshing(true);
            NetworkClients.getHttpClient().dispatcher().cancelAll();
        }
        await(() -> ShadowDialog.getLatestDialog() != null);
    }

    /** Runs what is posted to the main looper, with the frames that let it through. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Clicks a view bound by ButterKnife, whose click latch opens again only on the next main
     * looper pass (a test that ended before it would leave the latch shut).
     */
    static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        settle();
    }

    static LoginContent signIn(String phone) throws Exception {
        LoginContent login = NetworkClients.getRetrofit().create(AccountApi.class)
                .login(phone, "abc123", null, null).execute().body().getContent();
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
        return login;
    }

    /** Posts a thread as the signed-in user in group gid. */
    static void post(int gid, String title) throws Exception {
        NetworkClients.getRetrofit().create(SocialApi.class)
                .createGroupThread(gid, new PostContent(title, title + " 的正文", new ArrayList(), null, null)).execute();
    }

    /** Favourites (or un-favourites) a thread as the signed-in user, through the thread's page. */
    static void toggleFavorite(int gid, long tid) throws Exception {
        NetworkClients.getHttpClient().newCall(new Request.Builder()
                .url(URLChooser.getWebUrl() + "/education/post/" + gid + "/" + tid + "/favorite")
                .post(new FormBody.Builder().build()).build()).execute().close();
    }

    /** Posts count threads titled prefix01, prefix02, ... in group gid and favourites them, oldest first. */
    static List<Long> postAndFavorite(int gid, String prefix, int count) throws Exception {
        List<Long> tids = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            post(gid, String.format("%s%02d", prefix, i));
        }
        long uid = Long.parseLong(AccountManager.getUserId());
        List<ThreadsContent.Threads> mine = NetworkClients.getRetrofit().create(SocialApi.class)
                .getUserThreads(uid, 0, 100).execute().body().getContent().getThreads();
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).getTitle().startsWith(prefix)) {
                tids.add(mine.get(i).getTid());
            }
        }
        java.util.Collections.sort(tids);
        for (long tid : tids) {
            toggleFavorite(gid, tid);
        }
        return tids;
    }

    /** The row view of the wrapped adapter's position (the list's refresh row and headers skipped). */
    static View row(RecyclerView list, int position) {
        WrapperAdapter adapter = (WrapperAdapter) list.getAdapter();
        int offset = adapter.getItemCount() - adapter.getInnerAdapter().getItemCount() - footers(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(offset + position);
        return holder == null ? null : holder.itemView;
    }

    private static int footers(RecyclerView list) {
        return ((WrapperAdapter) list.getAdapter()).getFooterView() == null ? 0 : 1;
    }

    static int count(RecyclerView list) {
        return ((WrapperAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The texts of all TextViews under root, in tree order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Picks a row of a column: a tap on the column title, then on the row. */
    static void pick(DropDownMenu menu, String columnTitle, int row) {
        ViewGroup bar = (ViewGroup) menu.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && columnTitle.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        ListView list = (ListView) menu.getChildAt(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Types a keyword into a search screen's box and presses the keyboard's search key. */
    static void search(Activity activity, String keyword) {
        EditText input = activity.findViewById(R.id.edtSearch);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
