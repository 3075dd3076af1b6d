package com.fenbetor.easydm.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.easydm.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：extra "count" 为最多可选张数，返回 extra "data" 为选中图片路径列表
 */
public class GalleryGridActivity extends Activity {

    /**
     * Filled once in onCreate, newest first; positions here are the grid positions used by the
     * click listener and the adapter.
     */
    private List<String> photos = new ArrayList<String>();
    /**
     * Starts as a copy of SelectedPhotos.paths, so toggling here never changes that shared list.
     * It is returned whole, preselected paths included.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_grid);
        // Defaults to 1 when the caller passes no limit.
        maxCount = getIntent().getIntExtra("count", 1);
        // If more paths are preselected than maxCount allows, the user can only deselect until the
        // count drops below the limit.
        selected.addAll(SelectedPhotos.paths);
        loadPhotos();

        GridView gridView = (GridView) findViewById(R.id.gv_gallery);
        final PhotoAdapter adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A tap toggles the photo. A new pick is refused once the limit is reached, but an
                // already selected photo can still be removed.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    ToastUtils.show("最多选择" + maxCount + "张图片");
                } else {
                    selected.add(path);
                }
                // Redraws the grid so the changed cell's alpha reflects the new state.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("data", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Size is set only when a cell is first created, and recycled cells keep it. The
                // grid is assumed to be three columns: a 1080 px wide grid gives 360 px cells.
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            String path = photos.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, imageView);
            // Half-transparent marks a selected photo.
            imageView.setAlpha(selected.contains(path) ? 0.5f : 1f);
            return imageView;
        }
    }
}
