package com.fenbetor.android.widget.viewpager.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One image page of a CarouselViewPager, loaded from a URL, with a bundle for the caller's data. */
public class SliderPage {

    private final Context context;
    private final Bundle bundle = new Bundle();
    private String imageUrl;
    /**
     * Resource ids for the image loader; they stay 0 when their setter is not called.
     */
    private int defaultImage, errorImage, emptyImage;
    private OnSliderClickListener listener;

    public SliderPage(Context context) {
        this.context = context;
    }

    public SliderPage setImageUrl(String url) {
        imageUrl = url;
        return this;
    }

    public SliderPage setDefaultImage(int res) {
        defaultImage = res;
        return this;
    }

    public SliderPage setErrorImage(int res) {
        errorImage = res;
        return this;
    }

    public SliderPage setEmptyImage(int res) {
        emptyImage = res;
        return this;
    }

    public SliderPage setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The same Bundle is returned every time, so callers put their data straight into it.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /** Builds the page's view and starts loading its image. */
    public View getView() {
        // A new ImageView on each call; the pager calls this whenever it instantiates the page.
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after getView still takes
                // effect.
                if (listener != null) listener.onSliderClick(SliderPage.this);
            }
        });
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
                .showImageOnFail(errorImage).showImageForEmptyUri(emptyImage).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(imageUrl, iv, options);
        return iv;
    }

    public interface OnSliderClickListener {
        void onSliderClick(SliderPage slider);
    }
}
