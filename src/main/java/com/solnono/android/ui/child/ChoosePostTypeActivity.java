/*
 * Second posting step: init reads the title, text and photo paths from the intent, loads the city
 * group and onGroupLoaded lists its thread types as tappable rows. Taps on the rows, the schools
 * panel and the publish button all reach onItemClick, which stores the chosen type, opens the
 * school picker or starts publish. publish pushes each photo path through upload, which fills the
 * parallel uploadedPaths and imageIds lists, and afterwards publishThread sends the thread with
 * the collected ids and the chosen school ids. onPublished closes the screen. The static methods
 * at the end forward to these private steps, passing the activity first.
 */
package com.solnono.android.ui.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.request.content.PostContent;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.net.response.social.GroupContent;
import com.solnono.android.net.response.social.UploadImageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.AppLog;
import unnamed.ChoosePostTypeAction;
import unnamed.ChoosePostTypeClickListener;
import unnamed.ChoosePostTypeEmptyConsumer;
import unnamed.ChoosePostTypeErrorConsumer;
import unnamed.ChoosePostTypeGroupConsumer;
import unnamed.ChoosePostTypeLogConsumer;
import unnamed.ChoosePostTypeStringFunc;
import unnamed.ChoosePostTypeThrowableConsumer;
import unnamed.CityConfig;
import unnamed.ImageCompressor;
import unnamed.PreferenceUtils;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * Second step of posting: the thread type of the city's group and the schools the thread is
 * about are chosen here, then the photos are uploaded and the thread is published. Finishes with
 * RESULT_OK once published, which closes the composer too.
 */
public class ChoosePostTypeActivity extends BaseActivity {

    @BindView(R.id.layoutTypes)
    LinearLayout layoutTypes;
    @BindView(R.id.layoutChooseSchools)
    View layoutChooseSchools;
    @BindView(R.id.txtSchools)
    TextView txtSchools;
    @BindView(R.id.btnPublish)
    Button btnPublish;

    private SocialApi socialApi;
    private String title;
    private String content;
    /** Local paths of the photos to upload, as the composer passed them. */
    private ArrayList<String> imagePaths;
    /** Paths already uploaded and, at the same index, the image ids the server gave them. */
    private final ArrayList<String> uploadedPaths = new ArrayList<>();
    private final ArrayList<String> imageIds = new ArrayList<>();
    /**
     * Null until a type row is tapped; publish stops with a toast while it is empty.
     */
    private String threadType;
    /**
     * Stays empty unless the school picker returns RESULT_OK; an empty list makes publishThread
     * send null school ids.
     */
    private List<FollowedSchools.SchoolsBean> schools = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_post_type;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.choosePostType_title);
        socialApi = createApi(SocialApi.class);
        title = getIntent().getStringExtra("extra_title");
        content = getIntent().getStringExtra("extra_content");
        // A missing extra becomes an empty list, so Observable.from in publish emits no paths and
        // goes straight to completion.
        imagePaths = getIntent().getStringArrayListExtra("extra_image_ids");
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        layoutChooseSchools.setOnClickListener(ChoosePostTypeClickListener.create(this));
        btnPublish.setOnClickListener(ChoosePostTypeClickListener.create(this));

        showProgress(true);
        request(socialApi.getGroup(CityConfig.groupId), ChoosePostTypeGroupConsumer.create(this));
    }

    /**
     * One row per thread type of the group, its code kept as the row's tag.
     */
    private void onGroupLoaded(GroupContent group) {
        hideProgress();
        // Cleared first so a second load does not add rows twice; a null group or type list leaves
        // the list empty.
        layoutTypes.removeAllViews();
        if (group == null || group.getGroupThreadTypes() == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (GroupContent.GroupThreadTypesBean type : group.getGroupThreadTypes()) {
            TextView item = (TextView) inflater.inflate(R.layout.item_post_type, layoutTypes, false);
            item.setText(type.getName());
            // onItemClick reads this tag back as the threadType sent with the thread.
            item.setTag(type.getCode());
            item.setOnClickListener(ChoosePostTypeClickListener.create(this));
            layoutTypes.addView(item);
        }
    }

    /**
     * The schools panel and the publish button are matched by id, so any other view that reaches
     * here is treated as a type row.
     */
    private void onItemClick(View view) {
        if (view.getId() == R.id.layoutChooseSchools) {
            startActivityForResult(new Intent(this, ChooseSchoolsActivity.class), 1001);
        } else if (view.getId() == R.id.btnPublish) {
            publish();
        } else {
            threadType = (String) view.getTag();
            // Only the tapped row ends up selected; every other row is deselected.
            for (int i = 0; i < layoutTypes.getChildCount(); i++) {
                layoutTypes.getChildAt(i).setSelected(layoutTypes.getChildAt(i) == view);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The picker leaves its choice in preferences under "key_choose_schools" instead of in
            // the result intent; null becomes an empty list and clears the earlier choice.
            List<FollowedSchools.SchoolsBean> chosen = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(
                    this, "key_choose_schools");
            schools = chosen != null ? chosen : new ArrayList<FollowedSchools.SchoolsBean>();
            StringBuilder names = new StringBuilder();
            for (FollowedSchools.SchoolsBean school : schools) {
                // Names are joined with "、", so the schools A and B show as "A、B".
                names.append(names.length() > 0 ? "、" : "").append(school.getName());
            }
            txtSchools.setText(names);
        }
    }

    /**
     * Uploads the photos one by one on the io scheduler, then publishes on the main thread. A
     * failed upload stops the run; publishing again uploads only what is not uploaded yet.
     */
    private void publish() {
        if (StringUtils2.isEmpty(threadType)) {
            ToastUtils.show(this, R.string.choosePostType_typeIsNull);
            return;
        }
        showProgress(false);
        // map runs upload for each path on the io scheduler. An exception from upload goes to
        // doOnError and then to the subscriber's error consumer, and doOnCompleted is reached only
        // after every path has mapped.
        Observable.from(imagePaths)
                .subscribeOn(Schedulers.io())
                .map(ChoosePostTypeStringFunc.create(this, imagePaths, uploadedPaths, imageIds))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ChoosePostTypeErrorConsumer.create(this))
                .doOnCompleted(ChoosePostTypeAction.create(this, title, content, imageIds))
                .subscribe(ChoosePostTypeLogConsumer.getInstance(), ChoosePostTypeThrowableConsumer.create(this));
    }

    /**
     * Runs on the io scheduler: compresses the photo to a temp file, uploads it and records its
     * id. A photo uploaded before gives its recorded id again.
     */
    private String upload(ArrayList<String> paths, ArrayList<String> uploaded, ArrayList<String> ids, String path) {
        // uploaded and ids share their indexes. Example: photo 1 succeeded and photo 2 failed, so
        // a retry finds photo 1 at index 0 and returns ids.get(0) without uploading it again.
        int index = uploaded.indexOf(path);
        if (index >= 0) {
            return ids.get(index);
        }
        int dot = path.lastIndexOf('.');
        // The temp file keeps the source's extension: "x/y.png" gives a random UUID name ending in
        // ".png", and a path with no dot gets ".jpg".
        File temp = new File(getCacheDir(), UUID.randomUUID() + (dot >= 0 ? path.substring(dot) : ".jpg"));
        try {
            ImageCompressor.compress(path, temp.getPath(), 1024.0F);
            ContentWrapper<UploadImageContent> result = socialApi.uploadGroupThreadImage(CityConfig.groupId, temp)
                    .execute().body();
            // A null reply, an unsuccessful reply or an empty image id throws with the server's
            // message, which ends the whole upload run.
            if (result == null || !result.isSuccessful() || StringUtils2.isEmpty(result.getBody().getImageId())) {
                throw new IllegalStateException(result == null ? null : result.getMessage());
            }
            // The log line shows the position, for example "uploaded 2/3" for the second of three
            // photos.
            AppLog.debug("ChoosePostType", "uploaded " + (paths.indexOf(path) + 1) + "/" + paths.size());
            // The path and its id are added together, only after success, so their indexes stay
            // aligned.
            uploaded.add(path);
            ids.add(result.getBody().getImageId());
            return result.getBody().getImageId();
        } catch (java.io.IOException e) {
            // The IOException is wrapped as an unchecked exception so it leaves map as an Rx
            // error.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on failure, so compressed copies do not pile up in the cache.
            temp.delete();
        }
    }

    private void publishThread(String title, String content, ArrayList images) {
        StringBuilder schoolIds = new StringBuilder();
        for (FollowedSchools.SchoolsBean school : schools) {
            // School ids are joined with commas, for example 3 and 7 give "3,7"; with no school
            // the field is sent as null.
            schoolIds.append(schoolIds.length() > 0 ? "," : "").append(school.getId());
        }
        request(socialApi.createGroupThread(CityConfig.groupId, new PostContent(title, content, images,
                schoolIds.length() > 0 ? schoolIds.toString() : null, threadType)), ChoosePostTypeEmptyConsumer.create(this));
    }

    private void onPublished() {
        hideProgress();
        ToastUtils.show(this, R.string.choosePostType_success);
        setResult(RESULT_OK);
        finish();
    }

    public static void showGroupTypes(ChoosePostTypeActivity activity, GroupContent group) {
        activity.onGroupLoaded(group);
    }

    public static void selectItem(ChoosePostTypeActivity activity, View view) {
        activity.onItemClick(view);
    }

    public static Object uploadImage(ChoosePostTypeActivity activity, ArrayList paths, ArrayList uploaded,
                                     ArrayList ids, String path) {
        return activity.upload(paths, uploaded, ids, path);
    }

    public static void postThread(ChoosePostTypeActivity activity, String title, String content, ArrayList images) {
        activity.publishThread(title, content, images);
    }

    public static void onPostSuccess(ChoosePostTypeActivity activity, EmptyContent content) {
        activity.onPublished();
    }

    /**
     * The upload run failed: the progress goes away (the toast comes from handlePostError).
     */
    public static void onPublishError(ChoosePostTypeActivity activity, Throwable error) {
        AppLog.error("ChoosePostType", error);
        activity.hideProgress();
    }

    public static void handlePostError(ChoosePostTypeActivity activity, Throwable error) {
        // The error itself is not shown; every failed run gives the same upload-failed toast.
        ToastUtils.show(activity, R.string.choosePostType_uploadFailed);
    }

    /**
     * Each uploaded id passes here; nothing is done with it, postThread reads the collected ids.
     */
    public static void skipString(String imageId) {
    }
}
