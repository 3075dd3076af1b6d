package com.fenbetor.android.image;

import android.content.Context;

import com.fenbetor.android.AppHelper;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader downloader that sends the session's Authorization header with each image
 * request.
 */
public class AppImageDownloader extends BaseImageDownloader {

    public AppImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // Read for each connection, so a token set or cleared after login applies to the next
        // image.
        if (AppHelper.authorization != null) {
            conn.setRequestProperty("Authorization", AppHelper.authorization);
        }
        return conn;
    }
}
