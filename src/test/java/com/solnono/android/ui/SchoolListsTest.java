/*
 * Covers FollowedSchoolsActivity in its normal and compare modes, and NearlySchoolActivity with
 * and without location, against the local BackendServer. setUp pauses the Choreographer before
 * starting the server. tearDown logs out before stopping the server, so no account carries into
 * the next test. Rows are read through row, which takes the RecyclerView's attached child at an
 * index, so indexes follow on-screen order. deviceAt grants location, enables GPS and plants a
 * last known fix; the tests then deliver the permission result by hand.
 */
package com.solnono.android.ui;

import static com.solnono.android.TabsTestSupport.await;
import static com.solnono.android.TabsTestSupport.frame;
import static com.solnono.android.TabsTestSupport.call;
import static com.solnono.android.TabsTestSupport.login;
import static com.solnono.android.TabsTestSupport.started;
import static com.solnono.android.TabsTestSupport.startedClass;
import static com.solnono.android.TabsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.AllSchoolActivity;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.backend.BackendServer;
import com.tencent.TIMManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.NetworkClients;
import unnamed.SocialApi;

/**
 * The followed-schools list (opened from the Mine tab) and the nearby schools around the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolListsTest {
    /**
     * Extra key under which the web-page screen receives its URL.
     */
    private static final String LINK = "com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK";

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // Logout comes before the server stops, so the app is no longer logged in when the next
        // test starts.
        AccountManager.getInstance().logout();
        BackendServer.stop();
    }

    /**
     * Only laid-out children count, so an index past the visible rows gives null.
     */
    private static View row(RecyclerView list, int index) {
        return list.getChildAt(index);
    }

    @Test
    public void followedSchoolsOpenTheirPageJoinTheChatAndReloadOnReturn() throws Exception {
        login("13800000001");
        ActivityController<FollowedSchoolsActivity> controller = Robolectric.buildActivity(FollowedSchoolsActivity.class).setup();
        FollowedSchoolsActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rcvSchools);
        // The seeded account follows two schools; each row reads name, two labels and the join
        // button.
        await(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("浦东外国语小学", "私立", "民办", "加入群聊"), texts(row(list, 0)));
        assertEquals(Arrays.asList("徐汇实验小学", "公立", "公办", "加入群聊"), texts(row(list, 1)));

        row(list, 0).performClick();
        // Row 0, school 102, opens its detail page at the server base plus
        // education/schoolDetail/102.
        assertEquals(BackendServer.baseUrl() + "education/schoolDetail/102", started(screen).getStringExtra(LINK));

        // Not yet in the school's chat group: its profile opens, to join.
        await(() -> TIMManager.getInstance().getLoginUser() != null);
        // Login to the IM SDK is awaited first, since the join button needs a logged-in IM user to
        // check membership.
        row(list, 1).findViewById(R.id.btnFollow).performClick();
        // The profile is started asynchronously, so the test waits for it before reading the
        // intent.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent group = started(screen);
        assertEquals(GroupProfileActivity.class.getName(), group.getComponent().getClassName());

        // A school followed elsewhere shows on return, first.
        call(NetworkClients.getRetrofit().create(SocialApi.class).followSchool("10001", "201"));
        controller.pause().resume();
        await(() -> list.getChildCount() == 3);
        // After pause and resume there are three rows, and the newly followed school is first.
        assertEquals("海淀实验中学", texts(row(list, 0)).get(0));
    }

    @Test
    public void compareModeReturnsTheChosenSchoolAndANewUserSeesTheEmptyPanel() throws Exception {
        login("13800000001");
        Intent compare = new Intent(RuntimeEnvironment.getApplication(), FollowedSchoolsActivity.class)
                .putExtra("compare_schools", true).putExtra("EXTRA_TITLE", "选择对比学校");
        FollowedSchoolsActivity screen = Robolectric.buildActivity(FollowedSchoolsActivity.class, compare).setup().get();
        // EXTRA_TITLE becomes the screen title.
        assertEquals("选择对比学校", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.rcvSchools);
        await(() -> list.getChildCount() == 2);
        // In compare mode the rows have no join button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnFollow).getVisibility());
        row(list, 0).performClick();
        // Choosing a row sets RESULT_OK with the school's id and name: 102 and 浦东外国语小学 for row 0.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(102, shadowOf(screen).getResultIntent().getIntExtra("extra_result_school_id", 0));
        assertEquals("浦东外国语小学", shadowOf(screen).getResultIntent().getStringExtra("extra_result_school_name"));

        AccountManager.getInstance().logout();
        // A new account made through the WeChat OAuth login has followed no school.
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn,
                call(NetworkClients.getRetrofit().create(AccountApi.class).weixinOauthLogin("new-parent")));
        FollowedSchoolsActivity empty = Robolectric.buildActivity(FollowedSchoolsActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.layoutNoSchools).getVisibility() == View.VISIBLE);
        // With no follows, the empty panel replaces the content, and its button leads to the full
        // school list.
        assertEquals(View.GONE, empty.findViewById(R.id.layoutContent).getVisibility());
        empty.findViewById(R.id.btnAddFollow).performClick();
        assertEquals(AllSchoolActivity.class.getName(), startedClass(empty));
    }

    /**
     * The fix is stamped with the current time; the permission grant alone does not start any
     * lookup.
     */
    private static void deviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void nearbySchoolsListNearestFirstWithDistancesAndOpen() throws Exception {
        // A point near the seeded schools, so three are listed.
        deviceAt(31.1885, 121.4375);
        ActivityController<NearlySchoolActivity> controller = Robolectric.buildActivity(NearlySchoolActivity.class).setup();
        NearlySchoolActivity screen = controller.get();
        // The grant's answer comes with the resume: each school is listed once.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, 0});
        RecyclerView list = screen.findViewById(R.id.listSchools);
        // Three rows must appear, then no HTTP call may still be running and a frame is drawn, so
        // a late page would show up as extra items.
        await(() -> list.getChildCount() == 3);
        await(() -> NetworkClients.getHttpClient().dispatcher().runningCallsCount() == 0);
        frame();
        // The adapter count of 3 equals the row count, so no school was added twice.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((TextView) screen.findViewById(R.id.txtCurrentLocation)).getText().toString().startsWith("当前位置："));
        assertEquals("徐汇实验小学", texts(row(list, 0)).get(0));
        // The nearest school shows whole meters such as 850m, and the third shows kilometres with
        // one decimal such as 3.2km.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txtDistance)).getText().toString().matches("\\d+m"));
        assertTrue(((TextView) row(list, 2).findViewById(R.id.txtDistance)).getText().toString().matches("\\d+\\.\\dkm"));

        row(list, 0).performClick();
        Intent detail = started(screen);
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "education/schoolDetail/101", detail.getStringExtra(LINK));
        assertEquals("学校详情", detail.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE"));

        // The like button with no account logged in leads to CheckUserActivity.
        row(list, 0).findViewById(R.id.btnLike).performClick();
        assertEquals(CheckUserActivity.class.getName(), startedClass(screen));

        // A page that failed is asked for again when the screen returns.
        BackendServer.stop();
        controller.pause().resume();
        await(() -> ShadowToast.shownToastCount() == 1);
        controller.pause().resume();
        await(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void withoutPermissionOrNearbySchoolsThePanelsSaySo() throws Exception {
        // No permission was granted, so the no-location panel shows the missing-permission
        // message.
        NearlySchoolActivity screen = Robolectric.buildActivity(NearlySchoolActivity.class).setup().get();
        frame();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNoLocation).getVisibility());
        assertEquals("缺少定位权限", ((TextView) screen.findViewById(R.id.txtErrorInfo)).getText().toString());
        screen.findViewById(R.id.btnOpenLocation).performClick();
        // Its button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(screen).getAction());

        // Granted, but far from every school.
        deviceAt(0, 0);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, 0});
        await(() -> screen.findViewById(R.id.layoutNoSchools).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutNoLocation).getVisibility());
    }
}
