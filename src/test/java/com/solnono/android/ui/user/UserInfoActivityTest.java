/*
 * Exercises the user profile screen under Robolectric against a local backend: each row shows a
 * field of the signed-in persona, and each way of changing a field is checked both on screen and
 * on the server. setUp pauses the choreographer, starts the backend, signs in, builds the screen
 * and waits for the nickname row, so every test begins with a loaded profile. Server state is read
 * back through serverPersona, a blocking profile request. Changes saved asynchronously are polled
 * with await. Teardown logs out, stops the backend and unpauses the choreographer so later tests
 * get normal frames.
 */
package com.solnono.android.ui.user;

import static com.solnono.android.ui.account.AccountTestSupport.await;
import static com.solnono.android.ui.account.AccountTestSupport.click;
import static com.solnono.android.ui.account.AccountTestSupport.settle;
import static com.solnono.android.ui.account.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.EduLevelChooseActivity;
import com.solnono.android.widget.PickerView;
import com.solnono.backend.BackendServer;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.LoadingDialog;
import unnamed.NetworkClients;
import unnamed.PersonaApi;

/**
 * The profile screen: its rows from the persona, and each way of changing them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Kept beside the screen so tests can drive its lifecycle: pause and resume it, or destroy it
     * and build a new one from saved state.
     */
    private ActivityController<UserInfoActivity> controller;
    /**
     * Reassigned whenever a test builds a new instance, so description always reads the current
     * screen.
     */
    private UserInfoActivity screen;

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        BackendServer.start();
        signIn("13800000001");
        controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        screen = controller.get();
        // The nickname row serves as the readiness signal: once it shows the expected name, the
        // persona has been loaded and bound to the rows.
        await(() -> "小明妈妈".equals(description(R.id.siNickName)));
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        BackendServer.stop();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Each row is a compound view whose value text sits in a child with id txtDescription.
     */
    private String description(int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.txtDescription)).getText().toString();
    }


    /**
     * Reads the persona of account 10001 straight from the backend with a blocking call, apart
     * from what the app has stored. An I/O failure becomes an AssertionError, so the test fails
     * without the helper declaring the exception.
     */
    private static PersonaContent.Persona serverPersona() {
        try {
            return NetworkClients.getRetrofit().create(PersonaApi.class).getPersonaProfile("10001").execute().body().getContent().getAttributes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRowsShowThePersonaAndTheGenderIsPicked() throws Exception {
        // The rows format the stored persona: genders as labels, the baby's birthday as
        // year/month/day with slashes, and the grade by its name.
        assertEquals("女", description(R.id.siGender));
        assertEquals("2016/09/01", description(R.id.sibaby));
        assertEquals("男", description(R.id.siBabyGender));
        assertEquals("三年级", description(R.id.sigrade));

        // Cancel closes the picker and keeps the gender.
        click(screen.findViewById(R.id.siGender));
        // The picker is a dialog, and the latest one shown is the one the click just opened.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.tvCancel).performClick();
        // Cancel dismisses the dialog without saving anything.
        assertFalse(cancelled.isShowing());
        assertEquals("女", description(R.id.siGender));

        // Finish without turning the wheel picks the first label.
        click(screen.findViewById(R.id.siGender));
        // Finishing with the wheel untouched saves its first label, so the shown gender switches
        // labels and the server receives M.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFinish).performClick();
        assertEquals("男", description(R.id.siGender));
        await(() -> "M".equals(serverPersona().getGender()));
        // The baby's gender stays M on the server, so saving the parent's gender left that field
        // alone.
        assertEquals("M", serverPersona().getBaby1Gender());

        // The baby's gender: a swipe up turns the wheel to the second label.
        click(screen.findViewById(R.id.siBabyGender));
        Dialog babyGender = ShadowDialog.getLatestDialog();
        PickerView wheel = babyGender.findViewById(R.id.picker);
        // Touching down at y=200 and then moving and releasing at y=100 is a 100-pixel swipe up,
        // which turns the wheel by one label.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        babyGender.findViewById(R.id.tvFinish).performClick();
        assertEquals("女", description(R.id.siBabyGender));
        await(() -> "F".equals(serverPersona().getBaby1Gender()));
        // The parent's gender, saved as M earlier in this test, is unaffected by the baby's
        // change.
        assertEquals("M", serverPersona().getGender());
    }

    @Test
    public void theGendersArePickedWhileTheProfileCannotLoad() throws Exception {
        // No stored persona, and the server is gone: the profile never loads.
        settle();
        // With no stored persona, the screen has nothing to show locally.
        UserUtils.getInstance().setPersona(null);
        String server = BackendServer.baseUrl();
        BackendServer.stop();
        // The stopped server's address is placed in the server_base_url property before the new
        // screen is built, and the property is cleared at the end of the test.
        System.setProperty("server_base_url", server);
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Both gender pickers still work with no persona loaded: finishing either one with the
        // wheel untouched shows the first label.
        for (int row : new int[]{R.id.siGender, R.id.siBabyGender}) {
            click(screen.findViewById(row));
            ShadowDialog.getLatestDialog().findViewById(R.id.tvFinish).performClick();
            assertEquals("男", description(row));
        }
        // Cleared so later tests do not start with the stopped server's address.
        System.clearProperty("server_base_url");
    }

    @Test
    public void theBirthdayIsPickedFromACalendar() throws Exception {
        click(screen.findViewById(R.id.sibaby));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the row shows 2018/06/01.
        picker.updateDate(2018, 5, 1);
        // The positive button both updates the row and saves the date, and the save is checked on
        // the server afterwards.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2018/06/01", description(R.id.sibaby));
        await(() -> "2018/06/01".equals(serverPersona().getBaby1()));
    }

    @Test
    public void theNicknameIsChangedOnce() throws Exception {
        click(screen.findViewById(R.id.siNickName));
        // The nickname row starts the rename screen for a result; the request is kept so the
        // result can be fed back to this screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Built from the very intent the profile screen sent, so the rename screen receives the
        // current name the same way it would in the app.
        UpdateNickNameActivity rename = Robolectric.buildActivity(UpdateNickNameActivity.class, request.intent).setup().get();
        EditText name = rename.findViewById(R.id.edtNickName);
        assertEquals("小明妈妈", name.getText().toString());
        // A name of a single space counts as empty and is rejected with the empty-name toast.
        name.setText(" ");
        click(rename.findViewById(R.id.btnSave));
        assertEquals(rename.getString(R.string.updateNickName_empty), ShadowToast.getTextOfLatestToast());

        name.setText("小明的妈妈");
        click(rename.findViewById(R.id.btnSave));
        // Saving goes through the network before the rename screen finishes, hence the wait.
        await(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        // The two activities were built separately, so the rename result is delivered to the
        // profile screen by hand.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("小明的妈妈", description(R.id.siNickName));
        assertEquals("小明的妈妈", serverPersona().getNickname());
        // After a pause and resume, the nickname row is disabled, so the nickname can be changed
        // only once.
        controller.pause().resume();
        assertFalse(screen.findViewById(R.id.siNickName).isEnabled());
    }

    @Test
    public void theGradeIsChosenOnItsOwnScreen() throws Exception {
        click(screen.findViewById(R.id.sigrade));
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(EduLevelChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The extra is read with a default of true, so this assertion fails if the chooser was not
        // told to stay off the main screen.
        assertFalse(choose.getBooleanExtra("extra_back_main", true));
        EduLevelChooseActivity grades = Robolectric.buildActivity(EduLevelChooseActivity.class, choose).setup().get();
        // The current grade, three, is preselected as level 3.
        assertTrue(((RadioButton) grades.findViewById(R.id.rbLevel3)).isChecked());

        // Picking level 5 saves grade 5 and finishes the chooser without opening another screen.
        click(grades.findViewById(R.id.rbLevel5));
        await(grades::isFinishing);
        assertNull(shadowOf(grades).getNextStartedActivity());
        assertEquals("5", serverPersona().getGrade());
        // The profile update reaches this screen, which repaints from the stored persona.
        await(() -> "五年级".equals(description(R.id.sigrade)));
    }

    @Test
    public void aPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // Granting camera and storage permissions up front sends the avatar flow straight to the
        // camera or gallery, without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // May be null; the later wait compares through String.valueOf so that a null on either
        // side still compares.
        String before = serverPersona().getAvatarUrlLarge();
        click(screen.findViewById(R.id.cardAvatar));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the choice dialog is the camera.
        choice.getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen is closed while the camera is open and made anew from its saved state.
        Bundle saved = new Bundle();
        // The screen is destroyed after saving its state, as can happen while the camera is in
        // front. The rebuilt screen then has to recall the photo path from that state.
        controller.pause().stop().saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(UserInfoActivity.class).setup(saved);
        screen = controller.get();
        // The test plays the camera: it writes a 64×64 JPEG at the path the capture intent gave as
        // its output.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera result carries no data intent; the rebuilt screen finds the photo through its
        // restored state and asks for a crop.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // A cancelled crop uploads nothing.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // No loading dialog is shown, so no upload has started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // An OK crop starts the upload, and the wait ends once the server reports a different
        // large avatar URL.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> !String.valueOf(before).equals(String.valueOf(serverPersona().getAvatarUrlLarge())));
        assertNotEquals(before, serverPersona().getAvatarUrlLarge());
        // The File body went out typed by its extension: the server keeps and serves that type.
        assertEquals("image/jpeg", NetworkClients.getHttpClient().newCall(new okhttp3.Request.Builder()
                .url(serverPersona().getAvatarUrlLarge()).build()).execute().header("Content-Type"));

        // From the gallery: the picked file goes to the system crop, which writes the upload.
        String taken = serverPersona().getAvatarUrlLarge();
        // The second item of the choice dialog is the gallery.
        click(screen.findViewById(R.id.cardAvatar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Written next to the camera photo, whose folder already exists.
        File picked = new File(photo.getParentFile(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery result carries a file Uri, and the screen passes that Uri as the data of a
        // crop request to the system cropper.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult systemCrop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", systemCrop.intent.getAction());
        assertEquals(Uri.fromFile(picked), systemCrop.intent.getData());
        // A cancelled system crop uploads nothing.
        shadowOf(screen).receiveResult(systemCrop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The test plays the cropper: it writes a JPEG to the output Uri the screen put in the
        // crop request.
        File cropped = new File(((Uri) systemCrop.intent.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK result with no data tells the screen to upload the file at its own output path.
        shadowOf(screen).receiveResult(systemCrop.intent, Activity.RESULT_OK, null);
        await(() -> !String.valueOf(taken).equals(String.valueOf(serverPersona().getAvatarUrlLarge())));
    }
}
