/*
 * Shows and edits the signed-in user's profile: nickname, baby birth date, own and baby gender,
 * grade and avatar. The profile comes from the UserUtils cache or is fetched. Each edit sends a
 * Persona holding only the changed field to updatePersonaProfile. On success fetchPersona reloads
 * the whole profile, redraws the rows, stores it in AccountManager and broadcasts a profile
 * update. The avatar path runs clickAvatar, a permission check, the camera or gallery, a crop step
 * and uploadAvatar, all through the one file at tempImageUri, which is deleted after upload or
 * when the screen finally closes.
 */
package com.solnono.android.ui.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.EduLevelChooseActivity;
import com.solnono.android.widget.SettingsItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AccountManager;
import unnamed.CircleCropTransformation;
import unnamed.IdGenerator;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import unnamed.PageTrack;
import unnamed.PersonaApi;
import unnamed.PickerDialogHelper;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.UriUtils;

/**
 * Each request code is drawn from IdGenerator so that onActivityResult and
 * onRequestPermissionsResult can tell the flows apart. None of them should equal 6709, which
 * onActivityResult matches as Crop.REQUEST_CROP.
 */
@PageTrack(label = "UserInfoViewPage")
public class UserInfoActivity extends BaseActivity implements BaseActivity.MessageListener {

    public static final int nicknameRequestCode = IdGenerator.nextId();
    private static final int cameraPermissionRequestCode = IdGenerator.nextId();
    private static final int galleryPermissionRequestCode = IdGenerator.nextId();
    private static final int pickImageRequestCode = IdGenerator.nextId();
    private static final int cropImageRequestCode = IdGenerator.nextId();
    private static final int captureImageRequestCode = IdGenerator.nextId();

    @BindView(R.id.siNickName) SettingsItem siNickName;
    @BindView(R.id.sibaby) SettingsItem siBaby;
    @BindView(R.id.siGender) SettingsItem siGender;
    @BindView(R.id.siBabyGender) SettingsItem siBabyGender;
    @BindView(R.id.sigrade) SettingsItem sigrade;
    @BindView(R.id.imageAvatar) ImageView imageAvatar;

    /**
     * Last profile shown. It stays null until the cache or a fetch supplies one, so click handlers
     * check it before writing to it.
     */
    private PersonaContent.Persona currentPersona;
    private PersonaApi personaService;
    /**
     * Shared target for the camera output, both crop outputs and the upload. It is kept across
     * recreation through onSaveInstanceState.
     */
    private Uri tempImageUri;
    /**
     * Indexed by grade minus one: grade "1" maps to eduLevelChoose_level1 and "6" to
     * eduLevelChoose_level6.
     */
    private int[] gradeLabelIds = new int[]{
            R.string.eduLevelChoose_level1, R.string.eduLevelChoose_level2,
            R.string.eduLevelChoose_level3, R.string.eduLevelChoose_level4,
            R.string.eduLevelChoose_level5, R.string.eduLevelChoose_level6};
    /**
     * Used both to parse the stored baby date and to format the picked one, for example
     * 2015/03/09.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Replaced by a fresh instance on every updateBaby call, so earlier arithmetic does not carry
     * over.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered under this key so that onMessage receives broadcasts such as the profile
        // update action.
        registerListener("UserInfoActivity",this);
        setTitle(R.string.userInfo_title);
        personaService = createApi(PersonaApi.class);
        currentPersona = UserUtils.getInstance().getPersona();
        // A cached profile renders at once. Otherwise the rows stay blank until the fetch callback
        // calls showPersona.
        if (currentPersona != null) {
            showPersona();
        }else{
            fetchPersona(AccountManager.getUserId());
        }
        // photoFileName is already set here because field initializers run before init. Camera
        // capture and both crop flows write to this one file; a recreated screen keeps its file.
        tempImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoFileName));
        // The restored uri replaces the fresh one, so a capture or crop started before recreation
        // still finds its file.
        if (savedInstanceState != null) {
            tempImageUri = savedInstanceState.getParcelable("tempImageUri");
        }
    }

    /**
     * Copies each field of currentPersona into its row and needs currentPersona non-null. Empty
     * fields clear their row to "" so a redraw drops stale text. The nickname row is the
     * exception: it keeps its old text when the nickname is empty.
     */
    private void showPersona(){
        if (!StringUtils2.isEmpty(currentPersona.getNickname())){
            siNickName.setDescription(currentPersona.getNickname());
        }
        if (!StringUtils2.isEmpty(currentPersona.getBaby1())) {
            siBaby.setDescription(currentPersona.getBaby1());
        }else{
            siBaby.setDescription("");
        }
        if (!StringUtils2.isEmpty(currentPersona.getGender())) {
            String gender = currentPersona.getGender();
            // Stored gender codes are turned into display text here; the picker handlers do the
            // reverse with toCodeGender.
            String chineseGender = UserUtils.toChineseGender(gender);
            siGender.setDescription(chineseGender);
        }else{
            siGender.setDescription("");
        }
        if (!StringUtils2.isEmpty(currentPersona.getBaby1Gender())) {
            String gender = currentPersona.getBaby1Gender();
            String chineseGender = UserUtils.toChineseGender(gender);
            siBabyGender.setDescription(chineseGender);
        }else{
            siBabyGender.setDescription("");
        }
        if (!StringUtils2.isEmpty(currentPersona.getGrade())) {
            // The grade is stored as a number string: "3" parses to 3, gives index 2 and shows
            // eduLevelChoose_level3.
            sigrade.setDescription(getResources().getString(gradeLabelIds[Integer.valueOf(currentPersona.getGrade()) - 1]));
        }else{
            sigrade.setDescription("");
        }

        // Loaded as a bitmap and cut to a circle, with icon_mine shown while loading and when
        // loading fails.
        Glide.with(this).load(currentPersona.getAvatarUrlLarge()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCropTransformation(this)).placeholder(R.mipmap.icon_mine).error(R.mipmap.icon_mine)
                .into(imageAvatar);
    }

    @OnClick
    public void updateNickname() {
        Intent intent = new Intent(this, UpdateNickNameActivity.class);
        // The new nickname comes back through onActivityResult under nicknameRequestCode.
        startActivityForResult(intent, nicknameRequestCode);
    }

    @OnClick
    public void setGrade() {
        // Started without a request code, so no result reaches onActivityResult. The current grade
        // is passed only when one is known.
        Intent intent = new Intent(this, EduLevelChooseActivity.class);
        intent.putExtra("extra_back_main", false);
        if (currentPersona != null && !StringUtils2.isEmpty(currentPersona.getGrade())) {
            intent.putExtra("extra_grade", currentPersona.getGrade());
        }
        startActivity(intent);
    }

    @OnClick
    public void updateBaby() {
        try {
            calendar = Calendar.getInstance();
            // The allowed window runs from 20 years ago up to one second after now.
            final long maxDate = calendar.getTimeInMillis() + 1000;
            calendar.add(Calendar.YEAR,-20);
            long minTime = calendar.getTimeInMillis();
            //解析出已经存在的日期，若没有则设为当前时间
            final Calendar pickedDate = Calendar.getInstance();
            if (currentPersona != null && !StringUtils2.isEmpty(currentPersona.getBaby1())) {
                try {
                    // A parse failure is only printed, and pickedDate keeps the current time.
                    pickedDate.setTime(dateFormat.parse(currentPersona.getBaby1()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //解析出的宝宝日期不在指定范围之中，则以最晚日期减去10秒作为选取时间
            if (pickedDate.getTimeInMillis() >= maxDate || pickedDate.getTimeInMillis() <= minTime) {
                pickedDate.setTimeInMillis(maxDate - 10 * 1000);
            }
            int year = pickedDate.get(Calendar.YEAR);
            int month = pickedDate.get(Calendar.MONTH);
            int day = pickedDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only the date changes; the time of day left in pickedDate is dropped by the
                    // date-only format.
                    pickedDate.set(year,monthOfYear,dayOfMonth);
                    String newDate = dateFormat.format(pickedDate.getTime());
                    // The request carries only baby1, and the row shows the new date before the
                    // server answers.
                    PersonaContent.Persona persona = new PersonaContent.Persona();
                    persona.setBaby1(newDate);
                    siBaby.setDescription(newDate);
                    updatePersona(persona);
                }
            }, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(maxDate); //最晚日期为当前日期
            datePickerDialog.getDatePicker().setMinDate(minTime); //最早日期为当前日期减20年
            VdsAgent.showDialog(datePickerDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    public void updateGender() {
        // Offers the entries of R.array.gender. The label is shown in the row, while the cache and
        // the request get the gender code.
        new PickerDialogHelper(this, new PickerDialogHelper.OnPickedListener() {
            @Override
            public void onPicked(String selectedItem) {
                siGender.setDescription(selectedItem);
                if (currentPersona != null) currentPersona.setGender(UserUtils.toCodeGender(selectedItem));
                PersonaContent.Persona persona = new PersonaContent.Persona();
                persona.setGender(UserUtils.toCodeGender(selectedItem));
                updatePersona(persona);
            }
        }, R.array.gender).show();
    }

    @OnClick
    public void updateBabyGender() {
        // Same flow as updateGender, but it writes the baby's gender field.
        new PickerDialogHelper(this, new PickerDialogHelper.OnPickedListener() {
            @Override
            public void onPicked(String selectedItem) {
                siBabyGender.setDescription(selectedItem);
                if (currentPersona != null) currentPersona.setBaby1Gender(UserUtils.toCodeGender(selectedItem));
                PersonaContent.Persona persona = new PersonaContent.Persona();
                persona.setBaby1Gender(UserUtils.toCodeGender(selectedItem));
                updatePersona(persona);
            }
        }, R.array.gender).show();
    }

    /**
     * Sends a partial profile. On success it refetches the full profile instead of merging the
     * change locally.
     */
    public void updatePersona(PersonaContent.Persona persona) {
        request(personaService.updatePersonaProfile(AccountManager.getUserId(), persona),
                new ResultCallback<EmptyContent>() {
                    @Override
                    public void call(EmptyContent result) {
                        fetchPersona(AccountManager.getUserId());
                    }
                });
    }

    /**
     * On success this replaces currentPersona, redraws the rows, stores the profile in
     * AccountManager and notifies other screens in that order.
     */
    public void fetchPersona(String userId) {
        request(personaService.getPersonaProfile(userId),
                new ResultCallback<PersonaContent>() {
                    @Override
                    public void call(PersonaContent result) {
                        currentPersona = result.getAttributes();
                        showPersona();
                        AccountManager.getInstance().updatePersona(result.getAttributes());
                        BroadCastUtil.notifyProfileUpdated(UserInfoActivity.this);
                    }
                });
    }

    @OnClick
    public void clickAvatar() {
        // Item 0 takes a photo and item 1 picks one from the gallery. Each first passes through
        // its permission check.
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.takephoto),
                                getString(R.string.pickphoto)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if(which==0){
                                    checkCameraPermissionThenCapture();
                                }else {
                                    checkGalleryPermissionThenPick();
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Reads uri.getPath(), so it expects a file uri such as tempImageUri. The progress dialog
     * stays up until onAvatarUploaded.
     */
    public void uploadAvatar(Uri uri){
        showProgressDialog();
        File file = new File(uri.getPath());
        request(personaService.uploadAvatar(AccountManager.getUserId(), file), this::onAvatarUploaded);
    }

    /**
     * Deletes the temp file, hides the progress dialog, then refetches the profile so the new
     * avatar URL is shown.
     */
    private void onAvatarUploaded(EmptyContent result) {
        deleteTempImage();
        hideProgress();
        fetchPersona(AccountManager.getUserId());
    }

    /**
     * Entry point for UserInfoEmptyCallback, the upload callback as a class.
     */
    public static void dispatchAvatarUploaded(UserInfoActivity activity, EmptyContent result) {
        activity.onAvatarUploaded(result);
    }

    /**
     * On API 23 and above it collects only the permissions not yet granted. If any are missing it
     * asks for them and leaves the launch to onRequestPermissionsResult; otherwise, and on older
     * APIs, it launches at once.
     */
    private void checkCameraPermissionThenCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missingPermissions = new ArrayList<>();
            addIfPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE, missingPermissions);
            addIfPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE, missingPermissions);
            addIfPermissionMissing(Manifest.permission.CAMERA, missingPermissions);
            if (missingPermissions.size() > 0) {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), cameraPermissionRequestCode);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Only called behind SDK_INT >= M checks, because checkSelfPermission needs API 23.
     */
    @TargetApi(23)
    private void addIfPermissionMissing(String permission, ArrayList<String> missingPermissions) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(permission);
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image into tempImageUri; its existence is checked when the
        // result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        startActivityForResult(intent, captureImageRequestCode);
    }

    /**
     * Same check as the camera path, without the CAMERA permission.
     */
    private void checkGalleryPermissionThenPick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missingPermissions = new ArrayList<>();
            addIfPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE, missingPermissions);
            addIfPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE, missingPermissions);
            if (missingPermissions.size() > 0) {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), galleryPermissionRequestCode);
            } else {
                launchGalleryPick();
            }
        } else {
            launchGalleryPick();
        }
    }

    private void launchGalleryPick() {
        // The chosen image's uri comes back as the result data and is read in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, pickImageRequestCode);
    }

    /**
     * A millisecond timestamp followed by yqt.jpg, so each activity instance gets its own file in
     * the external storage root; one recreated from saved state takes over its predecessor's file.
     */
    public final String photoFileName = System.currentTimeMillis() + "yqt.jpg";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in init, so after recreation the camera or crop result lands in the file this
        // instance knows.
        outState.putParcelable("tempImageUri", tempImageUri);
    }

    @Override
    protected void onDestroy() {
        // Skipped during configuration changes, so the recreated instance can still use the file
        // at the uri it restores.
        if (!isChangingConfigurations()) deleteTempImage();
        super.onDestroy();
    }

    /**
     * Any failure while deleting is only printed.
     */
    private void deleteTempImage() {
        try {
            File file = new File(tempImageUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system crop screen to write a square 512 by 512 JPEG into tempImageUri. The source
     * is the picked image, and the result arrives under cropImageRequestCode.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", tempImageUri);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("aspectX", 512);
        intent.putExtra("aspectY", 512);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, cropImageRequestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The nickname is applied locally when present, and the profile is refetched whether or
        // not the extra is there.
        if (requestCode == nicknameRequestCode && data != null) {
            String nickName = data.getStringExtra("extra_nickname");
            if (nickName != null){
                siNickName.setDescription(nickName);
                if (currentPersona != null) currentPersona.setNickname(nickName);
            }
            fetchPersona(AccountManager.getUserId());
        } else if (requestCode == pickImageRequestCode) {
            // Decided by the data alone: with no data uri, or a path that UriUtils cannot resolve
            // to an existing file, nothing happens.
            if (null != data && data.getData() != null){
                String picPath = UriUtils.getPath(this, data.getData());
                boolean isFileExists = fileExists(picPath);
                if (isFileExists) {
                    cropImage(data.getData());
                }
            }
        } else if (requestCode == cropImageRequestCode && resultCode == RESULT_OK) {
            uploadAvatar(tempImageUri);
        } else if (requestCode == captureImageRequestCode) {
            // Decided by whether the file exists, not by the result code. Crop then writes a
            // square of at most 512 pixels back over the same file and answers under
            // Crop.REQUEST_CROP.
            if (fileExists(tempImageUri.getPath())) {
                Crop.of(tempImageUri, tempImageUri).asSquare().withMaxSize(512, 512).start(this);
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Like the crop result, this uploads the cropped image at tempImageUri.
            uploadAvatar(tempImageUri);
        }
    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The deferred camera or gallery launch runs only when every requested permission was
        // granted.
        if(requestCode == cameraPermissionRequestCode){
            if(allPermissionsGranted(grantResults)){
                launchCamera();
            }
        }
        if(requestCode == galleryPermissionRequestCode){
            if(allPermissionsGranted(grantResults)){
                launchGalleryPick();
            }
        }
    }

    /**
     * Stops at the first denial, shows the message once and returns false. An empty result array
     * returns true.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults){
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                showMessageWithAction(getString(R.string.readExternalStorage), getString(R.string.message_iKonw),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        });
                return false;
            }
        }
        return true;
    }

    private boolean fileExists(String path){
        return new File(path).exists();
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Reloads from the UserUtils cache only for this action; other messages are ignored.
        if(intent != null && intent.getAction()!=null && intent.getAction().equals("solmero.com.action.UPDATE_PROFILE")){
            currentPersona = UserUtils.getInstance().getPersona();
            showPersona();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a nickname set in UpdateNickNameActivity locks the row when
        // the user comes back: it is disabled and its arrow hidden.
        boolean nicknameSet  = UserUtils.getInstance().getUserInfo().getUserAccount().getNicknameSet();
        siNickName.setEnabled(!nicknameSet);
        siNickName.setShowArrow(!nicknameSet);
    }
}
