package com.fenbetor.android.widget.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Full-screen photos to swipe through, starting at "image_index". "image_urls" holds local paths
 * or URLs; where a local file is missing, the URL at the same place in "image_server_urls" is
 * shown instead. With no "image_urls" the server URLs are shown. A tap closes the screen.
 */
public class ImagePagerPreviewActivity extends Activity {

    /**
     * Sends no "image_server_urls", so a missing local file goes to the loader as its raw path.
     */
    public static void start(Context context, int index, String[] urls) {
        Intent intent = new Intent(context, ImagePagerPreviewActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    static String uriOf(String[] images, String[] server, int i) {
        String image = images[i];
        if (image != null && image.startsWith("/") && new File(image).exists()) return "file://" + image;
        if (server != null && i < server.length && server[i].length() > 0) return server[i];
        return image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] server = getIntent().getStringArrayExtra("image_server_urls");
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        // Falls back to the server URLs, then to no pages, so the adapter never holds a null
        // array.
        final String[] images = urls != null ? urls : server != null ? server : new String[0];
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(uriOf(images, server, position), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are dropped from the container as the pager discards them and are rebuilt
                // on return.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the start page exists; ViewPager clamps an index past the end.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        setContentView(pager);
    }
}
