/*
 * Walks thread posting through PostThreadActivity, the photo picker, ChoosePostTypeActivity and
 * ChooseSchoolsActivity, passing each screen's result back with helpers from ThreadsTestBase. The
 * first test pins the composer's checks and the order they run in. The second test picks and
 * changes photos, fills the title and body, and picks a type and a school. It then publishes and
 * reads the thread back from group 2's list on the server.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidong.photopicker.PhotoPickerActivity;
import com.solnono.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting a thread: the composer (as the home tab's post button opens it, with no extras), the
 * type and schools step, the photo uploads and the published thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PostThreadTest extends ThreadsTestBase {

    /**
     * setText runs the field's text watchers, so counters and checks react as they do to typing.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void composerChecksTitleAndBodyBeforeGoingOn() throws Exception {
        PostThreadActivity composer = Robolectric.buildActivity(PostThreadActivity.class).setup().get();
        // With nothing entered the title check fails first; each later click passes one more
        // check, which fixes the order title, length, body.
        shadowOf(composer).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(composer, R.id.edtTitle, " 求助 ");
        // " 求助 " is 4 characters with its spaces, so the counter shows 26 of 30; the length check
        // still fails because the 2 characters left after trimming are fewer than 3.
        assertEquals("26", ((TextView) composer.findViewById(R.id.txtCount)).getText().toString());
        shadowOf(composer).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        assertEquals("标题至少3个字", ShadowToast.getTextOfLatestToast());
        type(composer, R.id.edtTitle, "求助帖");
        shadowOf(composer).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // No next screen starts while any check fails.
        assertNull(shadowOf(composer).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs: photos are decoded for real
    public void threadIsPublishedWithTypeSchoolsAndPhotos() throws Exception {
        signIn("13800000001");
        List<String> photos = devicePhotos(3);
        PostThreadActivity composer = Robolectric.buildActivity(PostThreadActivity.class).setup().get();
        GridView grid = composer.findViewById(R.id.gridView);
        // Position 0 of the still empty grid opens the picker.
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(composer).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        GridView images = (GridView) child(picker, 1);
        images.performItemClick(null, 2, 2);
        images.performItemClick(null, 0, 0);
        child(picker, 0).performClick();
        returnResult(picker, composer, started);
        assertEquals(3, grid.getCount());
        // Position 2 holds "000000", a value that the sent ids are later checked not to contain.
        assertEquals("000000", grid.getItemAtPosition(2));
        // The preview's and the picker's results replace the photos: a deleted or unticked one leaves.
        deleteInPreview(composer, grid, 0);
        assertEquals(2, grid.getCount());
        // Position 1 follows the one photo left after the preview delete, and tapping it opens the
        // picker again.
        grid.performItemClick(null, 1, 1);
        started = shadowOf(composer).getNextStartedActivity();
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        images = (GridView) child(picker, 1);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 2, 2);
        child(picker, 0).performClick();
        returnResult(picker, composer, started);
        assertEquals(3, grid.getCount());

        type(composer, R.id.edtTitle, "北京幼升小材料清单");
        type(composer, R.id.edtContent, "户口本、房产证、预防接种证");
        shadowOf(composer).clickMenuItem(R.id.actionbar_menu_postActivity_post);
        Intent next = shadowOf(composer).getNextStartedActivity();
        ArrayList<String> sent = next.getStringArrayListExtra("extra_image_ids");
        // The grid shows 3 items but only 2 ids are sent, so the third item is not an uploaded
        // photo.
        assertEquals(2, sent.size());
        assertFalse(sent.contains("000000"));

        ChoosePostTypeActivity chooser = Robolectric.buildActivity(ChoosePostTypeActivity.class, next).setup().get();
        LinearLayout types = chooser.findViewById(R.id.layoutTypes);
        // The two post types load from the server, so their buttons are awaited.
        await(() -> types.getChildCount() == 2);
        chooser.findViewById(R.id.btnPublish).performClick();
        // Publishing before a type is chosen is refused with a toast.
        assertEquals("请选择帖子类型", ShadowToast.getTextOfLatestToast());

        chooser.findViewById(R.id.layoutChooseSchools).performClick();
        Intent toSchools = shadowOf(chooser).getNextStartedActivity();
        ChooseSchoolsActivity schools = Robolectric.buildActivity(ChooseSchoolsActivity.class, toSchools).setup().get();
        ListView list = schools.findViewById(R.id.listSchools);
        await(() -> list.getCount() == 2);
        // The order of the two schools is not fixed, so the row is found by its text.
        CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
        if (!row.getText().toString().equals("浦东外国语小学")) {
            row = (CheckBox) list.getAdapter().getView(1, null, list);
        }
        row.setChecked(true);
        shadowOf(schools).clickMenuItem(R.id.actionbar_menu_choose_schools);
        returnResult(schools, chooser, toSchools);
        assertEquals("浦东外国语小学", ((TextView) chooser.findViewById(R.id.txtSchools)).getText().toString());

        types.getChildAt(1).performClick();
        assertTrue(types.getChildAt(1).isSelected());
        chooser.findViewById(R.id.btnPublish).performClick();
        // Publishing is asynchronous; on success the chooser finishes.
        await(chooser::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Handing the chooser's result back makes the composer finish as well.
        returnResult(chooser, composer, next);
        assertTrue(composer.isFinishing());

        // rowNum=1 reads only the newest thread in group 2; the second type button and the chosen
        // school are stored as threadType "2" and schoolId "102".
        JsonNode thread = new ObjectMapper().readTree(get("v1/social/groups/2/threads?rowStart=0&rowNum=1"))
                .path("content").path("threads").path(0);
        assertEquals("北京幼升小材料清单", thread.path("title").asText());
        assertEquals("2", thread.path("threadType").asText());
        assertEquals("102", thread.path("schoolId").asText());
        assertEquals(2, thread.path("imageUrls").size());
    }
}
