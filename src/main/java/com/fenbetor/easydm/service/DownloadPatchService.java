package com.fenbetor.easydm.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fenbetor.easydm.EasyDMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载AndFix补丁文件并加载
 */
public class DownloadPatchService extends IntentService {

    public DownloadPatchService() {
        super("DownloadPatchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url == null || url.length() == 0) {
            return;
        }
        // Fixed path, so a new download overwrites the last patch.
        File patchFile = new File(getFilesDir(), "apatch/out.apatch");
        patchFile.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            // A non-200 reply returns before the output file is opened, so the existing file is
            // not overwritten.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(patchFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // Registered only after the whole body is written and both streams are closed.
            EasyDMApplication.getInstance().addPatch(patchFile.getAbsolutePath());
        } catch (Exception e) {
            Log.d("AndFix", "download patch fail", e);
            // Removes a partial file so a half-written patch is never left for loading.
            patchFile.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
