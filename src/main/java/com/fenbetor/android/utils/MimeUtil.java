package com.fenbetor.android.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MimeUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void delete(String path) {
        // The result is ignored. A missing file or a failed delete passes silently.
        new File(path).delete();
    }

    public static void writeFile(String path, String content, boolean append) {
        FileOutputStream out = null;
        try {
            // With append false, the file is truncated first.
            out = new FileOutputStream(path, append);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // Errors are only logged, so the caller cannot tell the write failed.
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** MIME type from the file extension, application/octet-stream when unknown. */
    public static String getMimeType(String fileName) {
        // No dot gives application/octet-stream. "a.tar.gz" looks up "gz".
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}
