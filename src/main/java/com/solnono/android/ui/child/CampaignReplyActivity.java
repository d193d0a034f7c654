/*
 * Lets the user write a reply, with optional photos, for the school given in the intent and post
 * it. Chosen photo paths live in selectedPaths, which ends with the add tile "000000" while fewer
 * than nine photos are chosen, and the grid adapter shares that list. Each change of selection
 * drops the ids of removed photos, then compresses and uploads new ones on an io thread, keeping
 * path-to-id pairs in uploadedImageIds. Posting sends the trimmed text with those ids.
 * handleReplyResult leads to onReplySuccess, which leaves the screen, and every destroy announces
 * "comment_success".
 */
package com.solnono.android.ui.child;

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
import com.solnono.android.net.request.content.CampaignRatingContent;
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
import unnamed.CampaignReplyConsumer;
import unnamed.EventBus;
import rx.functions.Func1;
import unnamed.ImageCompressor;
import com.bumptech.glide.Glide;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import unnamed.PageTrack;
import unnamed.ResultCallback;
import unnamed.SchoolGroupApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

@PageTrack("ArticlePublishViewPage")
public class CampaignReplyActivity extends BaseActivity {

    @BindView(R.id.edtTitle)
    EditText edtTitle;

    @BindView(R.id.edtContent)
    EditText edtContent;

    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.txtCount)
    TextView txtCount;

    SchoolGroupApi apiService;

    private String schoolId;

    private ImageAdapter adapter;
    /**
     * Photo paths in grid order, with the "000000" add tile last when there is room. ImageAdapter
     * holds this same list object, so changes here change the grid's data.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Maps a local photo path to the image id the server returned for it. It is filled from the
     * upload thread and read when posting, so only finished uploads are sent.
     */
    private HashMap<String, String> uploadedImageIds = new HashMap<String, String>();

    private String logTag = "IMAGE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_comment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        apiService = createApi(SchoolGroupApi.class);

        // The school id keys both the image uploads and the rating post, and it is null when the
        // extra is absent.
        schoolId = getIntent().getStringExtra("extra_school_id");

        setTitle("评论");
        gridView.setVisibility(View.GONE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        int spanCount = screenWidth / densityDpi;
        // The tile "000000" opens the multi-select picker as request 100, with the camera allowed,
        // nine photos at most and the current photos preselected. Any photo opens the preview at
        // its position as request 101.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String uri = (String) parent.getItemAtPosition(position);
                if ("000000".equals(uri)) {//加号图标
                    PhotoPickerIntent intent = new PhotoPickerIntent(CampaignReplyActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(9); // 最多选择照片数量
                    intent.setSelectedPaths(photoPaths());
                    startActivityForResult(intent, 100);
                } else { //预览或者删除
                    // 预览图片使用
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(CampaignReplyActivity.this);
                    // The tile is always last in selectedPaths, so a photo's grid position equals
                    // its index in photoPaths(). For example, with [a, b, c, tile], tapping b
                    // sends index 1.
                    intent.setCurrentItem(position);
                    // Preview positions must match real photos, so the preview gets the list
                    // without the add tile.
                    intent.setPhotoPaths(photoPaths());
                    startActivityForResult(intent, 101);
                }
            }
        });

        // The grid starts with the add tile alone, so the first tap always opens the picker.
        selectedPaths.add("000000");
        adapter = new ImageAdapter(selectedPaths);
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
                // Shows how many of the 30 title characters remain; for example, 12 typed gives
                // "18". Past 30 the counter keeps its last value.
                int length = s.toString().length();
                if (length <= 30) {
                    txtCount.setText(30 - length + "");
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The post action is consumed here, and every other item falls through to the base class.
        // Both paths report their result to VdsAgent before returning.
        if (item.getItemId() == R.id.actionbar_menu_postActivity_post) {
            sendReply();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    private void sendReply() {
        String content = edtContent.getText().toString();

        // When StringUtils2 reports the content empty, only a toast shows and nothing is sent.
        if (StringUtils2.isEmpty(content)) {
            ToastUtils.show(this, R.string.postActivity_contentIsNull);
        } else {
            ArrayList<String> ids = new ArrayList<>();

            // Ids come from HashMap iteration, so their order need not follow the photo order.
            // Photos whose upload has not finished, or has failed, have no entry and are left out.
            for (Map.Entry<String, String> entry : uploadedImageIds.entrySet()) {
                ids.add(entry.getValue());
            }
            String[] idArray = ids.toArray(new String[ids.size()]);

            showProgress(false);

            // Only the sent text is trimmed; the emptiness check above ran on the untrimmed text.
            CampaignRatingContent requestContent = new CampaignRatingContent(content.trim(), ids);

            request(apiService.postCampaignRating(schoolId, requestContent),
                    CampaignReplyConsumer.create(this));

        }
    }

    private void onReplySuccess(EmptyContent emptyContent) {
        hideProgress();

        // Waits 500 ms after hiding the progress, then leaves the screen through onBackPressed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Both the picker (100) and the preview (101) return the
        // full new photo list, which replaces the current one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 选择照片
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    AppLog.debug(logTag, "list: list = [" + list.size());
                    onImagesSelected(list);
                    break;
                case 101:
                    list = data.getStringArrayListExtra("preview_result");
                    AppLog.debug(logTag, "ListExtra: ListExtra = [" + list.size());
                    onImagesSelected(list);
                    break;
            }
        }
    }

    private void onImagesSelected(ArrayList<String> list) {
        // Runs before the list is replaced: any old path missing from the new list loses its
        // uploaded id, so it won't be posted. The tile is never a key, so removing it changes
        // nothing.
        for (String path : selectedPaths) {
            if (!list.contains(path)) {
                uploadedImageIds.remove(path);
            }
        }

        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectedPaths.clear();
        }
        // A returned list that still holds the tile loses it and gets none back. Otherwise the
        // tile is appended only while fewer than nine photos are chosen; for example, nine photos
        // give nine cells and no add tile.
        if (list.contains("000000")) {
            list.remove("000000");
        } else {
            if (list.size() < 9) {
                list.add("000000");
            }
        }
        selectedPaths.addAll(list);

        // Uploads each path not yet in uploadedImageIds, so photos already uploaded are not sent
        // again when the selection changes.
        uploadImages();
        // A fresh adapter on the same list makes the grid redraw with the new paths.
        adapter = new ImageAdapter(selectedPaths);
        gridView.setAdapter(adapter);
        try {
            // Logs the current paths as a JSON array.
            JSONArray obj = new JSONArray(selectedPaths);
            AppLog.error("--", obj.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The chosen photos without the add tile, as the picker and the preview take them.
     */
    private ArrayList<String> photoPaths() {
        // Copies the list so the tile can be dropped without touching the grid's list;
        // remove(Object) drops only the first "000000".
        ArrayList<String> paths = new ArrayList<>(selectedPaths);
        paths.remove("000000");
        return paths;
    }

    /**
     * Builds a random file name at the external storage root with the source's extension; for
     * example, "/dcim/a.jpg" gives "<root>/<random UUID>.jpg". A path with no dot makes
     * substring(-1) throw.
     */
    public String createTempImagePath(String path) {
        return Environment.getExternalStorageDirectory()
                + "/"
                + UUID.randomUUID().toString()
                + path.substring(path.lastIndexOf("."));
    }

    //图片上传
    private void uploadImages() {
        // The progress dialog shown here is hidden by doOnCompleted once every path has been
        // handled.
        showProgressDialog();
        Observable.from(selectedPaths)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        String id = null;
                        // The add tile and paths that already have an id are skipped and yield
                        // null.
                        if (!"000000".endsWith(s) && !uploadedImageIds.containsKey(s)) {
                            String tempImagePath = createTempImagePath(s);
                            try {
                                // Compresses into the temp file, then uploads it with a blocking
                                // execute(), which runs on the io scheduler. A null body, a failed
                                // request or a blank id leaves no entry, so that path is tried
                                // again on the next change of selection.
                                ImageCompressor.compress(s, tempImagePath, 1024.0F);
                                ContentWrapper<UploadImageContent> response = apiService.uploadImage(schoolId,
                                        new File(tempImagePath)).execute().body();
                                id = response.getBody().getImageId();
                                if (!StringUtils2.isEmpty(id)) {
                                    uploadedImageIds.put(s, id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                id = null;
                            } finally {
                                try {
                                    // The temp copy is deleted whether or not the upload worked.
                                    new File(tempImagePath).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return id;
                    }
                })
                .doOnError(new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String data) {
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts "comment_success" on every destroy, whether or not a reply was sent.
        EventBus.post("comment_success", "");
    }

    /**
     * Grid adapter over the activity's own path list. getItem returns the path string that the
     * click listener casts to String.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<String> paths;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public ImageAdapter(ArrayList<String> paths) {
            this.paths = paths;
            // Trims a ten-entry list to nine by dropping the last entry. Because the list is
            // shared, selectedPaths loses that entry too.
            if (paths.size() == 10) {
                paths.remove(paths.size() - 1);
            }
            inflater = LayoutInflater.from(CampaignReplyActivity.this);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell once and caches its ImageView in a ViewHolder tag, so recycled cells
            // reuse the tag instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent,
                        false);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String path = paths.get(position);
            // The tile shows the add icon. Photos load through Glide, center-cropped, with the
            // same default image while loading and on failure.
            if (path.equals("000000")) {
                holder.imageView.setImageResource(R.mipmap.icon_add_photo);
            } else {
                Glide.with(CampaignReplyActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.imageView);
            }
            return convertView;
        }
        class ViewHolder {
            ImageView imageView;
        }

    }

    /**
     * Static entry that forwards a finished reply to the private onReplySuccess.
     */
    public static void handleReplyResult(CampaignReplyActivity activity, EmptyContent emptyContent) {
        activity.onReplySuccess(emptyContent);
    }

}
