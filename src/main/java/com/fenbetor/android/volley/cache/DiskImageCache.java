package com.fenbetor.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenbetor.android.volley.image.VolleyImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps as files in the app's cache folder (keys are file-name safe); the oldest files go once
 * the folder passes maxSize bytes.
 */
public class DiskImageCache implements VolleyImageLoader.ImageCache {
    private final File dir;
    /**
     * Bytes, as an int, so the limit cannot exceed about 2 GB.
     */
    private final int maxSize;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public DiskImageCache(Context context, int maxSize, Bitmap.CompressFormat format, int quality) {
        this.dir = new File(context.getCacheDir(), "images");
        this.maxSize = maxSize;
        this.format = format;
        this.quality = quality;
        // The result is ignored. If the folder cannot be made, writes fail and are only logged.
        dir.mkdirs();
    }

    @Override
    public synchronized Bitmap getBitmap(String key) {
        // The key is the file name, so it must be file-name safe, e.g. from KeyUtils.encode.
        File file = new File(dir, key);
        if (!file.exists()) return null;
        // Touching on read makes trim drop the least recently read files, not the oldest written.
        file.setLastModified(System.currentTimeMillis());
        // A damaged file decodes to null and stays on disk.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    public synchronized void putBitmap(String key, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, key));
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        // The new file has the newest time, so it goes last. It is still deleted if it alone
        // exceeds maxSize.
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        // Oldest lastModified first.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // For example, maxSize 100 with sizes 40, 30 and 50 (oldest first) totals 120. Deleting
        // the 40 gives 80, and trimming stops.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            // The size is subtracted even if delete fails.
            files[i].delete();
        }
    }
}
