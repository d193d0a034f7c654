/*
 * Screen for composing a post with a title, a body and up to nine photos shown in a grid.
 * imagePaths holds the photo paths in order, followed by the add-tile marker "000000", which is
 * dropped once nine photos are chosen. The adapter draws straight from that list, and the helper
 * methods keep the marker last. Tapping the add tile opens the photo picker and tapping a photo
 * opens the preview; both results rebuild the list. The post item checks the title and content,
 * then hands them with the photos to ChoosePostTypeActivity, and finishes on its RESULT_OK.
 */
package com.solnono.android.ui.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLog;
import com.bumptech.glide.Glide;
import unnamed.PageTrack;
import unnamed.PostThreadItemClickListener;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

@PageTrack(pageName = "ArticlePublishViewPage")
public class PostThreadActivity extends BaseActivity {
    SocialApi service;
    /**
     * Used only as a log tag in onActivityResult.
     */
    private String mediaType = "IMAGE";
    @BindView(R.id.edtTitle)
    EditText edtTitle;
    @BindView(R.id.edtContent)
    EditText edtContent;
    /**
     * Photo paths in display order with the "000000" marker last while fewer than nine photos are
     * chosen; the grid adapter reads this list directly.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ImageAdapter adapter;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.txtCount)
    TextView txtCount;

    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        service = createApi(SocialApi.class);
        setTitle("发布帖子");
        // Screen width in whole inches, for example 1080 px at 480 dpi gives 2, since the integer
        // division drops the fraction.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        final int numColumns = widthPixels / densityDpi;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The adapter's getItem returns the path string, so this is either a photo path or
                // the add marker.
                String path = (String) parent.getItemAtPosition(position);

                // The picker starts from the current photos (marker removed) and caps the total at
                // nine, matching the grid's limit; its result arrives under request 100.
                if (ImageAdapter.ADD_MARK.equals(path)) {
                    PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(PostThreadActivity.this);
                    photoPickerIntent.setSelectModel(SelectModel.MULTI);
                    photoPickerIntent.setShowCarema(true);
                    photoPickerIntent.setMaxTotal(9);
                    photoPickerIntent.setSelectedPaths(photoPaths());
                    startActivityForResult(photoPickerIntent, 100);
                } else {
                    PhotoPreviewIntent previewIntent = new PhotoPreviewIntent(PostThreadActivity.this);
                    // Since the marker is always last, a photo's grid position is also its index
                    // in photoPaths(), so the preview opens on the tapped photo.
                    previewIntent.setCurrentItem(position);

                    previewIntent.setPhotoPaths(photoPaths());
                    startActivityForResult(previewIntent, 101);
                }
            }
        });
        // Seeds the list with only the add tile, so an empty post shows a single tile to tap.
        imagePaths.add("000000");
        adapter = new ImageAdapter();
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
                // Shows characters left out of 30, for example 12 typed gives 18; past 30 the
                // label keeps its last value.
                int totle = 30;
                int length = s.toString().length();
                if (length <= totle) {
                    int sub = totle - length;
                    txtCount.setText(sub + "");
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
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionbar_menu_postActivity_post:
                // Validation happens inside submitPost, yet the item counts as handled even when a
                // check fails.
                submitPost();
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            default:
                boolean handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                return handled;
        }
    }

    private void submitPost() {

        // Both fields are trimmed first, so text made only of spaces counts as empty.
        String title = edtTitle.getText().toString().trim();
        String content = edtContent.getText().toString().trim();

        if (StringUtils2.isEmpty(title)) {
            ToastUtils.showResource(PostThreadActivity.this, R.string.postActivity_titleIsNull);
            return;
        }
        // A title needs at least three characters after trimming, for example "ab" is rejected
        // with a toast.
        if (title.length() < 3) {
            ToastUtils.showResource(PostThreadActivity.this, R.string.postActivity_titleInValid);
            return;
        }
        if (StringUtils2.isEmpty(content)) {
            ToastUtils.showResource(PostThreadActivity.this, R.string.postActivity_contentIsNull);
            return;
        }

        // The incoming intent is reused, so any extras this screen received travel on with the
        // title, content and image paths (without the add tile).
        Intent intent = getIntent();
        intent.setClass(this, ChoosePostTypeActivity.class);

        intent.putExtra("extra_title", title);
        intent.putExtra("extra_content", content);
        intent.putExtra("extra_image_ids", photoPaths());

        // Request 1000; a RESULT_OK answer finishes this screen in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or preview leaves the list untouched.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                //获取照片
                case 100:
                    // Picker and preview results replace the photos in the list, with duplicates
                    // and nulls skipped.
                    ArrayList<String> photoPaths = data.getStringArrayListExtra("select_result");
                    AppLog.debug(mediaType, "list: list = [" + photoPaths.size());
                    addImagePaths(photoPaths);
                    refreshImages();
                    break;
                //获取预览照片
                case 101:
                    // The preview reports the photos still kept, which become the new list.
                    ArrayList<String> previewPaths = data.getStringArrayListExtra("preview_result");
                    AppLog.debug(mediaType, "ListExtra: ListExtra = [" + previewPaths.size());
                    addImagePaths(previewPaths);
                    refreshImages();
                    break;
                case 1000:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshImages() {
        adapter.notifyDataSetChanged();

        AppLog.debug("imagePaths", imagePaths.toString());

    }


    /**
     * Inserts before the marker so it stays last; once nine photos are in, the list hits 10
     * entries and the marker at index 9 is removed. With the marker gone, later calls add nothing
     * until a removal restores it.
     */
    private void addImagePath(String path) {
        if (imagePaths.contains("000000")) {
            if (path != null && !imagePaths.contains(path)) {
                imagePaths.add(imagePaths.size() - 1, path);
            }
            if (imagePaths.size() == 10) {
                imagePaths.remove(9);
            }
        }
    }

    /**
     * Rebuilds from scratch: clear, re-add the marker, then add each path through addImagePath's
     * duplicate, null and limit checks.
     */
    private void addImagePaths(List<String> photoPaths) {
        imagePaths.clear();
        imagePaths.add("000000");
        for (String path : photoPaths) {
            addImagePath(path);
        }
    }

    /**
     * The chosen photos without the add tile, as the picker and the preview take them.
     */
    private ArrayList<String> photoPaths() {
        // Works on a copy so imagePaths keeps its marker; remove(Object) drops the single marker
        // entry.
        ArrayList<String> paths = new ArrayList<>(imagePaths);
        paths.remove("000000");
        return paths;
    }

    /**
     * Removing a photo from a full list re-adds the marker at the end, so the add tile comes back.
     */
    private void removeImagePath(String path) {
        if (imagePaths.contains(path)) {
            imagePaths.remove(path);
            if (!imagePaths.contains("000000")) {
                imagePaths.add("000000");
            }
        }
    }

    /**
     * Static entry point that lets the click listener class reach the adapter's private
     * removeImage (an inner class may hold no static method).
     */
    public static void onDeleteClick(ImageAdapter adapter, String path, View v) {
        adapter.removeImage(path, v);
    }

    /**
     * Reads the outer imagePaths directly, so every change to that list must be followed by
     * notifyDataSetChanged, as refreshImages does.
     */
    public class ImageAdapter extends BaseAdapter {
        /**
         * Must equal the literal "000000" the outer methods use, or the add tile is drawn as a
         * photo.
         */
        private static final String ADD_MARK = "000000";

        private ImageAdapter() {
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        public String getPath(int position) {
            return imagePaths.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when photos are added or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.deleteIcon = convertView.findViewById(R.id.icon_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = imagePaths.get(position);
            if (path.equals(ADD_MARK)) {
                // Cancels any photo load still pending on a recycled cell, so it cannot later
                // cover the add icon.
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.mipmap.icon_add_photo);
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                Glide.with(PostThreadActivity.this).load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop().crossFade().into(holder.imageView);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // The listener is set on every bind because cells are recycled and must delete
                // their current path, not the one they first showed.
                holder.deleteIcon.setOnClickListener(PostThreadItemClickListener.create(this, path));//删除
            }

            return convertView;
        }

        /**
         * Deletes via the outer list and redraws the grid.
         */
        private void removeImage(String path, View v) {
            removeImagePath(path);
            refreshImages();

        }

        class ViewHolder {
            ImageView imageView;
            View deleteIcon;
        }


    }

}
