/*
 * Tests the visited-thread picker. One thread is stored through VisitedThreadStore, chosen in the
 * list and confirmed. The result must come back with code 1999 and a ShareInfo holding the
 * thread's title and post URL.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.social.HomePageThreadContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CityConfig;
import unnamed.VisitedThreadStore;

/**
 * Picking one of the visited threads to share into a chat (J31).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareThreadActivityTest {

    @Test
    public void thePickedThreadComesBackAsAShare() throws Exception {
        // Jackson builds the ThreadsBean from JSON, with tid 12, which becomes the last path
        // segment of the shared URL.
        VisitedThreadStore.addVisitedThread(RuntimeEnvironment.getApplication(), new ObjectMapper().readValue(
                "{\"tid\":12,\"title\":\"期中考试安排\",\"contentShort\":\"下周三\",\"user\":{\"username\":\"小明\"}}",
                HomePageThreadContent.ThreadsBean.class));
        ShareThreadActivity picker = Robolectric.buildActivity(ShareThreadActivity.class).setup().get();
        // With one thread stored, the empty view stays hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.layoutEmpty).getVisibility());
        RecyclerView threads = picker.findViewById(R.id.rv);
        // Measuring and laying out the list creates the view holder for position 0, so the choose
        // icon can be clicked.
        threads.measure(0, 0);
        threads.layout(0, 0, 1000, 2000);
        threads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivChooseN).performClick();

        shadowOf(picker).clickMenuItem(R.id.confirm);
        assertEquals(1999, shadowOf(picker).getResultCode());
        ShareInfo share = (ShareInfo) shadowOf(picker).getResultIntent().getSerializableExtra("share_info");
        assertEquals("期中考试安排", share.getTitle());
        // The media URL joins CityConfig.groupId and the thread's tid.
        assertEquals(URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/12", share.getMedia());
    }
}
