package com.fenbetor.easydm.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.event.BusEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 头像裁剪：extra "data" 为图片路径，"type" 为 GALLERY 或 CAMERA；取中间正方形上传并保存为头像
 */
public class ShowCropImageActivity extends Activity {

    private Bitmap avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_crop_image);
        // Both failure paths below close the screen. A null path or an unreadable file ends here
        // with a toast.
        Bitmap source = BitmapUtil.decodeSampledFile(getIntent().getStringExtra("data"), 400, 400);
        if (source == null) {
            ToastUtils.show("图片读取失败");
            finish();
            return;
        }
        // Centre square crop. For a 300x400 bitmap, size is 300 and the crop starts at (0, 50).
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Only this 100x100 copy is uploaded and saved. The larger square is just the preview.
        avatar = Bitmap.createScaledBitmap(square, 100, 100, true);
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(square);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        // Fixed name in the cache dir, so each upload overwrites the previous file.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            ToastUtils.show("图片保存失败");
            return;
        }
        List<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> part = new HashMap<String, String>();
        // Each map is one multipart part, named "files" and pointing at the file to send.
        part.put("files", file.getAbsolutePath());
        files.add(part);
        UserApi.uploadPhoto(files, new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The avatar is stored locally under the current username only after the
                    // server accepts it. A failed upload leaves the old local avatar in place.
                    String username = EasyDMApplication.getInstance().getDmUser().getUsername();
                    BitmapUtil.saveToPrivateStorage(ShowCropImageActivity.this, avatar, username,
                            BitmapUtil.Extension.jpg, 100);
                    BusEvent event = new BusEvent();
                    // Other screens listen for AVATAR_CHANGE to reload the avatar.
                    event.setType("AVATAR_CHANGE");
                    EventBus.getDefault().post(event);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(String.valueOf(response.getMessage()));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ToastUtils.show("头像上传失败");
            }
        });
    }
}
