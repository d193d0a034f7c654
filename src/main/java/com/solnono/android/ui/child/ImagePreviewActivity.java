/*
 * Shows the images of an ImageContent in a ViewPager, one ImageView per page, with a one-based
 * "n/total" counter. startPreview puts the content in the intent, and init reads it back. Pages
 * are built on demand, load their URL and close the screen when tapped. init then jumps to the
 * chosen image and writes the counter.
 */
package com.solnono.android.ui.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.response.social.ImageContent;

import java.util.ArrayList;

/**
 * Full-screen gallery of a web page's images, opened at the one the user tapped; status_bar shows
 * which of them is on screen.
 */
public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.status_bar)
    View status_bar;

    @BindView(R.id.vpImages)
    ViewPager vpImages;

    private ArrayList<ImageContent.Image> images;

    public static void startPreview(Activity activity, ImageContent content) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("extra_image_content", content);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Precondition: the activity was started through startPreview, which puts this
        // serializable extra.
        ImageContent content = (ImageContent) getIntent().getSerializableExtra("extra_image_content");
        // A null image list becomes an empty one, so getCount gives zero pages.
        images = content.getImages() == null ? new ArrayList<ImageContent.Image>() : content.getImages();
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView returned by instantiateItem, so identity
                // decides.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any image closes the preview.
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                // Glide.with the activity ties each load to this activity's lifecycle.
                Glide.with(ImagePreviewActivity.this).load(images.get(position).getUrl()).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with addView above, so pages the pager drops leave the container.
                container.removeView((View) object);
            }
        });
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // getCurrent selects the image the user tapped.
        vpImages.setCurrentItem(content.getCurrent());
        // The counter is written directly from the item the pager actually shows, rather than
        // relying on the page listener for the first page.
        showPosition(vpImages.getCurrentItem());
    }

    /**
     * Positions are zero-based and the counter is one-based: position 2 of 5 images reads "3/5".
     * status_bar must be a TextView in the layout for this cast.
     */
    private void showPosition(int position) {
        ((TextView) status_bar).setText((position + 1) + "/" + images.size());
    }
}
