/*
 * Tests the search screen opened with a type extra. The recommended hint and tags come from the
 * saved city, and a search by tag or typed text loads the result WebView. It also covers the
 * bottom school banner, the page's JavaScript bridge and the saved history. Result URLs are the
 * web URL plus "/education/search2/", the city code, the type and the keyword, so a type such as
 * "social/" keeps its trailing slash. History lives in PreferenceUtils under "history", newest
 * first, as the expected lists show.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.backend.BackendServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CityConfig;
import unnamed.PreferenceUtils;

/**
 * J20-J21: the search screen (recommended hint and tags, history) and its web results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Starts a fresh backend and saves Beijing's city code, which appears in every expected result
     * URL.
     */
    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        CityConfig.saveCity("110100", "北京", 2);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Builds and fully sets up a SearchActivity. The type, for example "school/", becomes the path
     * segment before the keyword.
     */
    private static SearchActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("extra_search_TYPE", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void tagSearchShowsResultsSchoolBannerAndFollowsThePage() throws Exception {
        SearchActivity activity = open("social/");
        EditText input = activity.findViewById(R.id.edtContent);
        // The hint comes from the backend, so the test waits for it before reading the tags.
        await(() -> "搜索学校、帖子".equals(String.valueOf(input.getHint())));
        LinearLayout left = activity.findViewById(R.id.layoutRecLeft);
        LinearLayout right = activity.findViewById(R.id.layoutRecRight);
        assertEquals(Arrays.asList("幼升小"), texts(left));
        assertEquals(Arrays.asList("海淀"), texts(right));

        // Tapping the right-hand tag shows the result container, hides the recommendations and
        // loads the tag as the keyword.
        right.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutRec).getVisibility());
        WebView web = activity.findViewById(R.id.swipe_target);
        assertEquals(URLChooser.getWebUrl() + "/education/search2/110100/social/海淀", shadowOf(web).getLastLoadedUrl());
        View banner = activity.findViewById(R.id.layoutBottomBanner);
        // The banner appears only after the school lookup for the keyword returns.
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("海淀实验中学"), texts(banner));
        // Tapping the banner opens that school's detail page and hides the banner.
        banner.performClick();
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLChooser.getWebUrl() + "/education/schoolDetail/201",
                school.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        assertEquals(View.GONE, banner.getVisibility());

        // The page reports the keyword it searched and a tag that switches the search to schools.
        SearchFragment.SearchJsBridge bridge = (SearchFragment.SearchJsBridge) shadowOf(web).getJavascriptInterface("solnono");
        bridge.setSearchKeyword("小升初");
        // The tag "school" switches the search type, so the next typed search loads under school/
        // instead of social/.
        bridge.commonJSMethodManager("{\"parameters\":{\"tag\":\"school\"}}");
        bridge.setShareIcon(true);
        ListsTestSupport.settle();
        assertEquals("小升初", input.getText().toString());
        input.setText("实验");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(URLChooser.getWebUrl() + "/education/search2/110100/school/实验", shadowOf(web).getLastLoadedUrl());
        // After the searches for 海淀, then 小升初, then 实验, the newest is first in the stored history.
        assertEquals(Arrays.asList("实验", "小升初", "海淀"), PreferenceUtils.get(activity, "history"));
    }

    @Test
    public void historyRowsSearchDeleteAndClearWhileABlankSearchDoesNothing() throws Exception {
        // Seeds three entries before the screen opens, so it builds three rows on creation.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "history",
                new java.util.ArrayList<>(Arrays.asList("学区房", "幼升小", "海淀")));
        SearchActivity activity = open("school/");
        ViewGroup rows = activity.findViewById(R.id.layout_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHistoryFrame).getVisibility());
        assertEquals(3, rows.getChildCount());
        assertTrue(texts(rows.getChildAt(0)).contains("学区房"));

        EditText input = activity.findViewById(R.id.edtContent);
        input.setText("");
        // A blank search leaves the result container hidden.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, activity.findViewById(R.id.searchContainer).getVisibility());

        // A row's icon deletes only that entry. Removing the middle one leaves the outer two in
        // order, both in storage and on screen.
        rows.getChildAt(1).findViewById(R.id.imgIcon).performClick();
        assertEquals(Arrays.asList("学区房", "海淀"), PreferenceUtils.get(activity, "history"));
        assertEquals(2, rows.getChildCount());

        // Adds an entry so the clear button has something to remove. Clearing empties storage and
        // hides the history frame.
        activity.saveHistory("小升初");
        activity.findViewById(R.id.deleteHistory).performClick();
        assertEquals(Arrays.asList(), PreferenceUtils.get(activity, "history"));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutHistoryFrame).getVisibility());

        // Tapping a row searches its text.
        PreferenceUtils.put(activity, "history", new java.util.ArrayList<>(Arrays.asList("海淀")));
        // A new screen reads the reseeded history, and tapping its row searches that text under
        // school/.
        SearchActivity again = open("school/");
        ((ViewGroup) again.findViewById(R.id.layout_history)).getChildAt(0).performClick();
        assertEquals(URLChooser.getWebUrl() + "/education/search2/110100/school/海淀",
                shadowOf((WebView) again.findViewById(R.id.swipe_target)).getLastLoadedUrl());
    }
}
