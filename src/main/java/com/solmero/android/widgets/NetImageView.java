/*
 * Starts a Glide request from a URL string, with a placeholder, an error image, centre cropping,
 * optional caching, and either a cross-fade or no animation. The setImageUrl overloads fill in
 * defaults and all end in the four-argument form. That form builds the request and attaches a
 * listener that passes failure and success on to the two optional callbacks. Animation settings
 * are read when a request is built, so they must be set before calling setImageUrl.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import unnamed.StringUtils2;

/**
 * ImageView that loads a URL through Glide, center-cropped, with an optional cross-fade and
 * success and error callbacks.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class NetImageView extends ImageView {
    // When true, requests cross-fade over animationDuration; when false, they use dontAnimate.
    protected boolean playAnimation = true;
    protected static final int ANIM_DURATION = 1000;
    // Cross-fade length in milliseconds, 1000 unless changed.
    protected int animationDuration = ANIM_DURATION;
    private OnImageLoadErrorListener onImageLoadErrorListener;
    private OnImageLoadSuccessListener onImageLoadSuccessListener;


    public void setOnImageLoadErrorListener(OnImageLoadErrorListener onImageLoadErrorListener) {
        this.onImageLoadErrorListener = onImageLoadErrorListener;
    }

    public void setOnImageLoadSuccessListener(OnImageLoadSuccessListener onImageLoadSuccessListener) {
        this.onImageLoadSuccessListener = onImageLoadSuccessListener;
    }

    public interface OnImageLoadErrorListener {
        void onError();
    }

    public interface OnImageLoadSuccessListener {
        void onSuccess();
    }

    public NetImageView(Context context) {
        super(context);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void enableAnimation(boolean isPlay) {
        this.playAnimation = isPlay;
    }

    // The long value is cast to int when stored.
    public void setAnimationDuration(long duration) {
        this.animationDuration = (int) duration;
    }

    public void setImageUrl(String url, int defaultResId, boolean useCache, int errorDrawableId) {
        // An empty URL starts no request, so the view keeps whatever it currently shows.
        if (!StringUtils2.isEmpty(url)) {
            // With useCache false, this skips the memory cache and the line below skips the disk
            // cache, so the image is fetched again each time.
            DrawableRequestBuilder<Uri> request = Glide.with(getContext()).load(Uri.parse(url)).placeholder(defaultResId).error(errorDrawableId).centerCrop().skipMemoryCache(!useCache);
            if (!useCache) {
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            (playAnimation ? request.crossFade(animationDuration) : request.dontAnimate()).listener(new RequestListener<Uri, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (onImageLoadErrorListener != null) {
                        onImageLoadErrorListener.onError();
                    }
                    // Returning false lets Glide still show the error drawable; the callback only
                    // adds a notification.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (onImageLoadSuccessListener != null) {
                        onImageLoadSuccessListener.onSuccess();
                    }
                    // Returning false lets Glide set the loaded drawable on this view as usual.
                    return false;
                }
            }).into(this);
        }
    }

    public void setImageUrl(String url, int defaultResId) {
        // The default image serves as both placeholder and error image, and caching stays on.
        setImageUrl(url, defaultResId, true, defaultResId);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, R.drawable.drw_img_default);
    }

    public void setImageUrl(String url, boolean useCache) {
        setImageUrl(url, R.drawable.drw_img_default, useCache, R.drawable.drw_img_default);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setImageResourceWithoutClean(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    // Same as the two-argument form plus a choice of caching. Note that the argument order differs
    // from the four-argument form.
    public void setImageUrl(String url, boolean useCache, int defaultResId) {
        setImageUrl(url, defaultResId, useCache, defaultResId);
    }
}
