/*
 * Screen for writing a school comment with up to nine photos. The gridView shows selectedPaths,
 * where the entry "000000" is the add-photo tile. Tapping the tile opens the multi-select picker
 * and tapping a photo opens the preview; both results return through onActivityResult to
 * onPhotosChosen. That method rebuilds selectedPaths, rebinds the grid and calls uploadPhotos,
 * which compresses and uploads each new photo on an io thread and stores the returned image id in
 * uploadedImageIds, keyed by path. The post menu item calls postRating, which sends the text with
 * the stored ids, and handlePostResult forwards the reply to onPostSuccess.
 */
package com.solnono.android.ui.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.request.content.SchoolRatingContent;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.social.UploadImageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

import rx.schedulers.Schedulers;

import rx.functions.Action0;
import unnamed.AppLog;
import rx.functions.Func1;
import unnamed.ImageCompressor;
import com.bumptech.glide.Glide;
import rx.Observable;
import unnamed.ResultCallback;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SchoolCommentResultConsumer;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.EventBus;
import unnamed.PageTrack;
import unnamed.ToastUtils;

/**
 * 学校评论
 *
 */
@PageTrack(value = "ArticlePublishViewPage")
public class SchoolCommentActivity extends BaseActivity {

    @BindView(R.id.edtTitle)
    EditText edtTitle;
    @BindView(R.id.edtContent)
    EditText edtContent;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.txtCount)
    TextView txtCount;

    /**
     * Holds the chosen paths in grid order together with the "000000" tile entry. The grid adapter
     * holds this same list object.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoGridAdapter adapter;
    /**
     * Maps each local photo path to the image id the server returned for it. uploadPhotos fills it
     * and onPhotosChosen prunes it when a path is dropped; its values are what postRating sends.
     */
    private HashMap<String, String> uploadedImageIds = new HashMap<>();
    /**
     * Used only as the log tag in onActivityResult.
     */
    private String mediaType = "IMAGE";
    SocialApi socialApi;
    private String schoolId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_comment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        socialApi = createApi(SocialApi.class);

        schoolId = getIntent().getStringExtra("extra_school_id");
        setTitle("评论");
        int ratio = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String path = (String) parent.getItemAtPosition(position);
                // The tile opens the picker with the current photos preselected and a cap of nine;
                // a photo opens the preview at the tapped position. Request codes 100 and 101
                // route the results in onActivityResult.
                if ("000000".equals(path)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(SchoolCommentActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(9); // 最多选择照片数量
                    intent.setSelectedPaths(photoPaths());
                    SchoolCommentActivity.this.startActivityForResult(intent, 100);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(SchoolCommentActivity.this);
                    intent.setCurrentItem(position);
                    // The tile is always last, so position points at the same photo in the list
                    // without it.
                    intent.setPhotoPaths(photoPaths());
                    SchoolCommentActivity.this.startActivityForResult(intent, 101);
                }
            }
        });

        // "000000" is the placeholder entry shown as the add-photo tile
        selectedPaths.add("000000");
        // The adapter keeps this same list object, so later changes to selectedPaths appear in the
        // grid once it is rebound.
        adapter = new PhotoGridAdapter(selectedPaths);
        gridView.setAdapter(adapter);

        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Counts down the characters left out of 30: 12 typed shows 18. Beyond 30 the
                // counter keeps its last value.
                if(length <= 30) {
                    txtCount.setText("" + (30 - length));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.postactivity_menu_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        if (item.getItemId() == R.id.actionbar_menu_postActivity_post) {
            postRating();
            handled = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
        }
        return handled;
    }

    private void postRating() {
        String content = edtContent.getText().toString();
        // Empty content shows a toast and nothing is sent.
        if (StringUtils2.isEmpty(content)) {
            ToastUtils.show(this, R.string.postActivity_contentIsNull);
        } else {
            ArrayList<String> imageIds = new ArrayList<>();
            // Only uploaded ids are sent, in the map's iteration order. A photo whose upload
            // failed or has not finished has no entry, so it is left out.
            for (Map.Entry<String, String> entry : uploadedImageIds.entrySet()) {
                imageIds.add(entry.getValue());
            }
            showProgress(false);
            String[] images = imageIds.toArray(new String[imageIds.size()]);
            // The text is trimmed of surrounding whitespace before sending.
            SchoolRatingContent schoolContent = new SchoolRatingContent(content.trim(), imageIds);
            request(socialApi.createSchoolRating(schoolId, schoolContent), SchoolCommentResultConsumer.create(this));
        }
    }

    private void onPostSuccess(EmptyContent content) {
        // Hides the progress, then after 500 ms leaves the screen and posts comment_success.
        hideProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
                EventBus.post("comment_success", "");
            }
        }, 500L);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the picker result and 101 the preview result. Each returns the kept paths under
        // its own extra key, and a result that is not RESULT_OK changes nothing.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    AppLog.debug(mediaType, "list: list = [" + list.size());
                    onPhotosChosen(list);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> list = data.getStringArrayListExtra("preview_result");
                    AppLog.debug(mediaType, "ListExtra: ListExtra = [" + list.size());
                    onPhotosChosen(list);
                }
                break;
        }
    }

    private void onPhotosChosen(ArrayList<String> paths) {
        // First drops the upload ids of deselected paths. This check uses the old list, so it must
        // run before the list is cleared.
        for (String path : selectedPaths) {
            if (!paths.contains(path)) {
                uploadedImageIds.remove(path);
            }
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectedPaths.clear();
        }
        // A returned list that already holds the tile entry has it removed. Otherwise the tile is
        // appended when fewer than nine photos remain, so 4 photos become 4 plus the tile, and a
        // full set of nine shows no tile.
        if (paths.contains("000000")) {
            paths.remove("000000");
        } else if (paths.size() < 9) {
            paths.add("000000");
        }
        selectedPaths.addAll(paths);
        // Uploads start after the list is rebuilt; paths already in uploadedImageIds are skipped.
        uploadPhotos();
        // A new adapter over the same list makes the grid redraw.
        adapter = new PhotoGridAdapter(selectedPaths);
        gridView.setAdapter(adapter);
        try {
            // Logs the current paths as a JSON array.
            AppLog.error("--", new JSONArray(selectedPaths).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen photos without the add tile, as the picker and the preview take them.
     */
    private ArrayList<String> photoPaths() {
        // Works on a copy, so selectedPaths keeps its tile entry.
        ArrayList<String> paths = new ArrayList<>(selectedPaths);
        paths.remove("000000");
        return paths;
    }

    public String buildTempPath(String origin) {
        // Builds a temporary path on external storage: a random UUID as the file name plus the
        // original file's extension, so /a/b.jpg gives <storage>/<uuid>.jpg. A path with no dot
        // makes substring(-1) throw StringIndexOutOfBoundsException.
        return Environment.getExternalStorageDirectory() + "/" + UUID.randomUUID().toString() + origin.substring(origin.lastIndexOf("."));
    }

    /**
     * Shows the progress dialog, then maps each path on an io thread. doOnTerminate hides the
     * progress whether the stream completes or fails.
     */
    private void uploadPhotos() {
        showProgressDialog();
        Observable.from(selectedPaths)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {

                    @Override
                    public String call(String path) {
                        String imageId = null;
                        // The check skips the "000000" tile and any path that already has an id.
                        if (!"000000".endsWith(path) && !uploadedImageIds.containsKey(path)) {
                            String tempPath = buildTempPath(path);
                            try {
                                // Compresses to a temporary copy, passing 1024.0F as the limit,
                                // then uploads that copy with execute(). That is a blocking call,
                                // made here on the io scheduler rather than the main thread.
                                ImageCompressor.compress(path, tempPath, 1024.0F);
                                ContentWrapper<UploadImageContent> value = socialApi.uploadSchoolRatingImage(schoolId, new File(tempPath)).execute().body();
                                imageId = value.getBody().getImageId();
                                // Only a non-empty id is recorded. After an exception the path
                                // stays unrecorded, so a later onPhotosChosen tries it again.
                                if (!StringUtils2.isEmpty(imageId)) {
                                    uploadedImageIds.put(path, imageId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageId = null;
                            } finally {
                                try {
                                    // The temporary copy is deleted whether or not the upload
                                    // worked.
                                    new File(tempPath).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return imageId;
                    }
                }).doOnError(new ResultCallback<Throwable>() {

            @Override
            public void call(Throwable error) {
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String imageKey) {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Grid adapter over a path list that it shares with the activity; getItem returns the path at
     * a position.
     */
    class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> paths;

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public PhotoGridAdapter(ArrayList<String> paths) {
            this.paths = paths;
            // A ten-entry list loses its last entry. The list is shared, so selectedPaths shrinks
            // as well.
            if (paths.size() == 10) {
                paths.remove(paths.size() - 1);
            }
            inflater = LayoutInflater.from(SchoolCommentActivity.this);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        public String getPath(int i) {
            return paths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageHolder holder;
            if (view == null) {
                holder = new ImageHolder();
                view = inflater.inflate(R.layout.item_image, viewGroup, false);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }

            String path = paths.get(i);
            // The tile entry shows the add-photo icon. Other paths load through Glide with center
            // crop and no animation, showing default_error while loading or on failure.
            if (path.equals("000000")) {
                holder.imageView.setImageResource(R.mipmap.icon_add_photo);
            } else {
                Glide.with(SchoolCommentActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.imageView);
            }
            return view;
        }

        class ImageHolder {
            ImageView imageView;
        }

    }

    /**
     * Forwards to the private onPostSuccess, giving a consumer outside the class a way to deliver
     * the reply.
     */
    public static void handlePostResult(SchoolCommentActivity activity, EmptyContent content) {
        activity.onPostSuccess(content);
    }
}
