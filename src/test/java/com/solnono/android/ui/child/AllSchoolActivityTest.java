/*
 * Exercises AllSchoolActivity, whose WebView (swipe_target) shows a schools page that tests read
 * back through the shadow's last loaded URL. Picks in the DropDownMenu are turned into javascript:
 * URLs loaded into that same WebView, so each filter change is checked as a string. In compare
 * mode, set by the compare_schools extra, a school picked through the page's JavaScript bridge or
 * returned by FollowedSchoolsActivity ends the screen with RESULT_OK, its id and name. The pick is
 * also appended to the list stored under key_choose_schools. Every test starts the backend and
 * saves city 110100, which is the locationCode in each expected URL.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.ui.FollowedSchoolsActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.widget.dropdown.DropDownMenu;
import com.solnono.backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.PreferenceUtils;

/**
 * J1-J4: all schools of the city filtered by grade, area and type; the compare mode that returns a
 * picked school (from the page or from the followed schools) and keeps it in key_choose_schools;
 * reloading the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSchoolActivityTest {

    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        // Saved before any screen opens, because the page URL and the area filter are built from
        // the stored city code.
        CityConfig.saveCity("110100", "北京", 2);
    }

    @After
    public void tearDown() {
        // Clears the session left by the signed-in compare test, so it does not reach the next
        // test.
        AccountManager.getInstance().clearLocalSession();
        BackendServer.stop();
    }

    /** Opens the screen, checking the page it loads before onResume tells that page it is active. */
    private static AllSchoolActivity open(Intent intent, String page) {
        ActivityController<AllSchoolActivity> controller = Robolectric.buildActivity(AllSchoolActivity.class, intent).create().start();
        // The expected URL is the current web base URL plus the page path, so the check holds for
        // whichever server URLChooser points at.
        assertEquals(URLChooser.getWebUrl() + page,
                shadowOf((WebView) controller.get().findViewById(R.id.swipe_target)).getLastLoadedUrl());
        return controller.postCreate(null).resume().visible().get();
    }

    private static AllSchoolActivity compare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSchoolActivity.class);
        intent.putExtra("compare_schools", true);
        intent.putExtra("EXTRA_TITLE", "添加对比学校");
        // grade=0 and type=0 are the unfiltered starting values; 110100 is the city saved in
        // setUp.
        return open(intent, "/education/tools/comparison/list?grade=0&type=0&locationCode=110100");
    }

    /**
     * Only id and name are set, the two fields the screen returns and the tests check.
     */
    private static FollowedSchools.SchoolsBean school(int id, String name) {
        FollowedSchools.SchoolsBean school = new FollowedSchools.SchoolsBean();
        school.setId(id);
        school.setName(name);
        return school;
    }

    @Test
    public void filtersTheSchoolsPageAndReloadsIt() throws Exception {
        AllSchoolActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AllSchoolActivity.class),
                "/education/schools/0/110100/0");
        WebView web = activity.findViewById(R.id.swipe_target);
        assertEquals("全部学校", ((TextView) activity.findViewById(R.id.txtCustomTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFollowedSchools).getVisibility());

        DropDownMenu menu = activity.findViewById(R.id.menu);
        // The filter tabs are filled asynchronously, so the test waits until the menu's first
        // child has entries before picking.
        await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() > 0);
        // The second area entry gives code 110108, which becomes the middle argument of
        // schoolReload while grade and type stay "0".
        ListsTestSupport.pick(menu, "区域", 1);
        assertEquals("javascript:schoolReload(\"0\",\"110108\",\"0\")", shadowOf(web).getLastLoadedUrl());
        ListsTestSupport.pick(menu, "学段", 2);
        // The third grade entry gives "3" and the second type entry gives "1"; the area 110108
        // chosen earlier is kept in the call.
        ListsTestSupport.pick(menu, "类型", 1);
        assertEquals("javascript:schoolReload(\"3\",\"110108\",\"1\")", shadowOf(web).getLastLoadedUrl());
        assertTrue(ListsTestSupport.texts(menu.getChildAt(0)).containsAll(java.util.Arrays.asList("小学", "海淀区", "公办")));

        ListsTestSupport.click(activity.findViewById(R.id.btnReload));
        // Reload loads the initial page URL again rather than a URL with the current filters.
        assertEquals(URLChooser.getWebUrl() + "/education/schools/0/110100/0", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void compareModeTicksKeptSchoolsAndReturnsAPick() throws Exception {
        ArrayList<FollowedSchools.SchoolsBean> kept = new ArrayList<>();
        kept.add(school(101, "徐汇实验小学"));
        // A kept school with id 101 is stored before opening, so the page can be told which
        // schools are already ticked.
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "key_choose_schools", kept);

        AllSchoolActivity activity = compare();
        WebView web = activity.findViewById(R.id.swipe_target);
        assertEquals("添加对比学校", ((TextView) activity.findViewById(R.id.txtCustomTitle)).getText().toString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "solnono://DOMContentLoaded");
        assertEquals("javascript:webBridge.setChecklist([101])", shadowOf(web).getLastLoadedUrl());

        DropDownMenu menu = activity.findViewById(R.id.menu);
        await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() > 0);
        ListsTestSupport.pick(menu, "区域", 2);
        // In compare mode the filter call is changeSchoolCollection with unquoted numbers; the
        // third area entry gives 110105.
        assertEquals("javascript:webBridge.changeSchoolCollection(0,110105,0)", shadowOf(web).getLastLoadedUrl());

        ((AllSchoolFragment.SchoolSelectBridge) shadowOf(web).getJavascriptInterface("solnono"))
                .selectSchool("{\"id\":201,\"name\":\"海淀实验中学\"}");
        // The bridge call with the school JSON sets the result and finishes the screen; the pick
        // is appended after the kept school, so the list grows from 1 to 2 with id 201 at index 1.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(201, shadow.getResultIntent().getIntExtra("extra_result_school_id", 0));
        assertEquals("海淀实验中学", shadow.getResultIntent().getStringExtra("extra_result_school_name"));
        assertTrue(activity.isFinishing());
        List<FollowedSchools.SchoolsBean> now = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(activity, "key_choose_schools");
        assertEquals(2, now.size());
        assertEquals(201, now.get(1).getId());
    }

    @Test
    public void compareModeChoosesFromFollowedSchoolsOnceSignedIn() throws Exception {
        AllSchoolActivity out = compare();
        // While signed out, the followed-schools row starts CheckUserActivity through the
        // application, and that intent is cleared so later checks do not read it.
        ListsTestSupport.click(out.findViewById(R.id.layoutFollowedSchools));
        assertEquals(CheckUserActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        signIn("13800000001");
        // A new screen is opened after signing in, because the visibility and action of the
        // followed-schools row are checked when the screen is built.
        AllSchoolActivity activity = compare();
        View followed = activity.findViewById(R.id.layoutFollowedSchools);
        assertEquals(View.VISIBLE, followed.getVisibility());
        ListsTestSupport.click(followed);
        // Signed in, the row starts FollowedSchoolsActivity for a result and passes on the compare
        // flag and the title.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FollowedSchoolsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("compare_schools", false));
        assertEquals("添加对比学校", request.intent.getStringExtra("EXTRA_TITLE"));

        Intent picked = new Intent().putExtra("extra_result_school_id", 102).putExtra("extra_result_school_name", "浦东外国语小学");
        // receiveResult delivers the picked school as if FollowedSchoolsActivity had returned it;
        // the screen forwards id 102, finishes, and adds the pick at the end of the stored list.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(102, shadowOf(activity).getResultIntent().getIntExtra("extra_result_school_id", 0));
        assertTrue(activity.isFinishing());
        List<FollowedSchools.SchoolsBean> now = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(activity, "key_choose_schools");
        assertEquals(102, now.get(now.size() - 1).getId());
    }
}
