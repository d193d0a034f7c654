package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.ui.AboutActivity;
import com.solnono.android.widget.dropdown.DropDownMenu;
import com.solnono.backend.BackendServer;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.CityConfig;
import unnamed.SchemeHandler;

/**
 * J1-J3 of the threads area: a page's route opens the campaign calendar, whose filters reach the
 * page's script, and whose reload panel loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignCalenderTest {

    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        CityConfig.saveCity("110100", "北京", 2);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void aPageRouteOpensTheCalendarWhoseFiltersReachThePage() throws Exception {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String route = "{\"action\":\"newNativeView\",\"param\":{\"pageName\":\"campaignCalender\"}}";
        // The JSON route is URL-encoded so its quotes and braces fit in the URL; handle returns
        // true when it recognised the route and started a screen.
        assertTrue(SchemeHandler.handle(host, "solnono://" + URLEncoder.encode(route, "UTF-8"), "solnono"));
        // create().start() only, so the initial page URL is checked before resume and visible run.
        ActivityController<CampaignCalenderActivity> controller = Robolectric.buildActivity(CampaignCalenderActivity.class,
                shadowOf(host).getNextStartedActivity()).create().start();
        WebView web = controller.get().findViewById(R.id.swipe_target);
        String page = URLChooser.getWebUrl() + "/education/campaign?grade=0&types=0&locationCode=110100";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        controller.postCreate(null).resume().visible();

        DropDownMenu menu = controller.get().findViewById(R.id.menu);
        ListsTestSupport.await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() > 0);
        ListsTestSupport.pick(menu, "区域", 1);
        // The second area entry puts 110108 in the middle argument; grade and type stay "0".
        assertEquals("javascript:webBridge.setCampaignTypes(\"0\",\"110108\",\"0\")", shadowOf(web).getLastLoadedUrl());
        ListsTestSupport.pick(menu, "类型", 2);
        // The third type entry gives "3", and the area picked earlier is kept.
        assertEquals("javascript:webBridge.setCampaignTypes(\"0\",\"110108\",\"3\")", shadowOf(web).getLastLoadedUrl());

        ListsTestSupport.click(controller.get().findViewById(R.id.btnReload));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // After the reload the WebView is visible again.
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
