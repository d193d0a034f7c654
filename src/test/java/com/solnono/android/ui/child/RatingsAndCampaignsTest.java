/*
 * Drives the school-rating, rating-reply, campaign-comment and campaign-reply screens under
 * Robolectric against the backend set up by ThreadsTestBase. It then reads the rendered web pages
 * to confirm that each post was stored. Each test signs in, builds the screen from the extras its
 * page would pass, types text, clicks the post or comment menu item and waits for the screen to
 * finish. The inherited listener's events show what the screen reported back to the page. Reply
 * tests first post a rating as one user through postJson, then reply to it as another.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lidong.photopicker.PhotoPickerActivity;
import com.solnono.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * School ratings with photos and replies to them; campaign comments and replies to them. The
 * screens start with the extras their web pages pass (school or campaign id, rating id).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingsAndCampaignsTest extends ThreadsTestBase {

    /**
     * Counts matches of the regex part in text. The limit of -1 keeps trailing empty pieces, so a
     * match at the very end still counts: "a/images/b/images/" splits into three pieces, which
     * gives 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void schoolRatingUploadsPickedPhotosAndKeepsTheAddTile() throws Exception {
        signIn("13800000001");
        List<String> photos = devicePhotos(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolCommentActivity.class)
                .putExtra("extra_school_id", "103");
        SchoolCommentActivity screen = Robolectric.buildActivity(SchoolCommentActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // Before any photo is picked, the grid holds only the add tile.
        assertEquals(1, grid.getCount());

        // Tapping the add tile starts the picker. The started intent is replayed into a real
        // PhotoPickerActivity so that its result can be handed back to this screen.
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        // Child 1 of the picker is its image grid. devicePhotos(2) put two photos on the device,
        // so the grid shows exactly two.
        GridView images = (GridView) child(picker, 1);
        assertEquals(2, images.getCount());
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        // Child 0 confirms the selection. returnResult then delivers the picker's result to the
        // rating screen together with the request intent that started it.
        child(picker, 0).performClick();
        returnResult(picker, screen, started);
        // The two photos plus the add tile make three entries, and the add tile, "000000", stays
        // last.
        assertEquals(3, grid.getCount());
        assertEquals("000000", grid.getItemAtPosition(2));
        // The upload dialog is modal: the preview opens only once both photos are uploaded.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Backing out of the preview leaves the photos and the add tile.
        grid.performItemClick(null, 0, 0);
        // Cancelling the preview must leave the grid as it was.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("000000", grid.getItemAtPosition(2));

        // Deleting index 1 in the preview leaves the first picked photo followed by the add tile.
        deleteInPreview(screen, grid, 1);
        assertEquals(2, grid.getCount());
        assertEquals(photos.get(0), grid.getItemAtPosition(0));
        assertEquals("000000", grid.getItemAtPosition(1));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // An empty post is refused with a toast, and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtContent)).setText("校园很大，老师很耐心");
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        // A successful post finishes the screen and sends "comment_success" to the page.
        await(screen::isFinishing);
        assertEquals("comment_success", listener.events.get(0));
        String page = get("education/schoolDetail/103");
        assertTrue(page.contains("小明妈妈：校园很大，老师很耐心"));
        // The count is exact, so one more or one fewer image reference on the school page fails
        // the test.
        assertEquals(2, count(page, "/images/"));
    }

    @Test
    public void replyToASchoolRatingIsStored() throws Exception {
        signIn("13800000002");
        // rid extracts the new rating's id from the API response, and that id becomes
        // extra_reply_id for the reply screen.
        String rid = rid(postJson("v1/basedata/schools/101/public_ratings", "{\"content\":\"师资不错\"}"));
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolNestedCommentActivity.class)
                .putExtra("extra_title", "回复乐乐爸爸").putExtra("extra_school_id", "101").putExtra("extra_reply_id", rid);
        SchoolNestedCommentActivity screen = Robolectric.buildActivity(SchoolNestedCommentActivity.class, intent).setup().get();
        // The extra_title extra becomes the activity title.
        assertEquals("回复乐乐爸爸", screen.getTitle().toString());
        ((EditText) screen.findViewById(R.id.edtComment)).setText("同意");
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_comment);
        // Waits until the screen has reported to the page; by then it must already be finishing.
        await(() -> !listener.events.isEmpty());
        assertTrue(screen.isFinishing());
        // The stored reply renders as its own paragraph on the school page.
        assertTrue(get("education/schoolDetail/101").contains("<p>小明妈妈：同意</p>"));
    }

    @Test
    public void campaignCommentIsStoredAndThePageToldOnClose() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignReplyActivity.class)
                .putExtra("extra_school_id", "1");
        ActivityController<CampaignReplyActivity> controller = Robolectric.buildActivity(CampaignReplyActivity.class, intent).setup();
        CampaignReplyActivity screen = controller.get();
        // The campaign comment screen hides the photo grid.
        assertEquals(View.GONE, screen.findViewById(R.id.gridView).getVisibility());
        ((EditText) screen.findViewById(R.id.edtContent)).setText("开放日安排得很好");
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        await(screen::isFinishing);
        assertTrue(get("education/campaign/1").contains("小明妈妈：开放日安排得很好"));
        // Unlike the rating screen, this screen reports nothing while finishing. The event arrives
        // only when controller.destroy() drives the activity's destruction.
        assertTrue(listener.events.isEmpty());
        controller.destroy();
        assertEquals("comment_success", listener.events.get(0));
    }

    @Test
    public void replyToACampaignCommentIsStoredAndTellsThePage() throws Exception {
        signIn("13800000002");
        String rid = rid(postJson("v1/marketing/campaigns/2/public_ratings", "{\"content\":\"讲得很清楚\"}"));
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignNestedReplyActivity.class)
                .putExtra("extra_title", "回复").putExtra("extra_school_id", "2").putExtra("extra_reply_id", rid);
        CampaignNestedReplyActivity screen = Robolectric.buildActivity(CampaignNestedReplyActivity.class, intent).setup().get();
        // An empty reply is refused with a toast and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_comment);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.edtComment)).setText("有录像吗");
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_comment);
        await(screen::isFinishing);
        assertEquals("comment_success", listener.events.get(0));
        assertTrue(get("education/campaign/2").contains("<p>小明妈妈：有录像吗</p>"));
    }
}
