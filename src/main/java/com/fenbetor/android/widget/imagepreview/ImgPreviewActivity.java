package com.fenbetor.android.widget.imagepreview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the local photo at extra "path" full screen; a tap closes it. */
public class ImgPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(Color.BLACK);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra("path");
        // A null or empty path leaves a black screen; a file that cannot be decoded gives a null
        // bitmap and also shows nothing.
        if (path != null && path.length() > 0) {
            iv.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(iv);
    }
}
