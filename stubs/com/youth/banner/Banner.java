// Stand-in for Banner of youth Banner (com.youth.banner), which no registry serves.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerClickListener;

/**
 * Image carousel: shows one image at a time, loaded through its {@link ImageLoader}, and after
 * {@link #start()} moves to the next one every delay time, from the last back to the first. A tap
 * reports the shown image's position to the click listener, the first image being 1.
 */
public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private boolean started;
    private BannerClickListener clickListener;
    private final List<ImageView> pages = new ArrayList<>();
    private int current;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                show((current + 1) % pages.size());
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Starts the rotation. */
    public Banner start() {
        started = true;
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
        return this;
    }

    /** Replaces the images and shows the first. */
    public void update(List<?> imageUrls) {
        removeAllViews();
        pages.clear();
        for (Object path : imageUrls) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), path, page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(current + 1);
                    }
                }
            });
            pages.add(page);
        }
        show(0);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
