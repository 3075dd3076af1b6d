/*
 * Shows a fixed array of drawable resource ids as ImageViews, one per position, and reuses a
 * recycled view when the list supplies one.
 */
package com.galvevo.android.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    /**
     * The private no-argument constructor means an instance can only be built with a context and
     * an image array.
     */
    private ImageAdapter() {}
    
    private Integer[] images;
    private Context context;
	
    public ImageAdapter(Context context, Integer[] images) {
		this.context = context;
		this.images = images;
	}
    
    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is tracked; position alone selects the image.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ImageView imageView;

        // A new view is centred, scaled down only if the image is larger than the view, and has no
        // padding. A recycled view keeps its earlier settings.
        if (view == null) {
            imageView = new ImageView(context);;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(0, 0, 0, 0);
            if (CounterView.debugMode) {
                imageView = (ImageView) view;
            }
        } else {
            imageView = (ImageView) view;
        }

        imageView.setImageResource(images[index]);
        return imageView;
    }
}
