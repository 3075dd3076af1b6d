package com.fenbetor.easydm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenbetor.easydm.db.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * 数据缓存：值写入缓存目录下的文件，CACHE_ENTRY 表记录键、文件、大小与过期时间（CacheEntry）。
 */
public class ArticleCache {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    private static final String TABLE = "CACHE_ENTRY";

    private static File cacheDir;
    private static DatabaseHelper helper;
    private static int mode = MODE_ON;
    private static boolean tableReady;

    /**
     * 只记下目录与数据库，首次读写时才打开数据库（启动页据数据库文件是否存在决定是否写入字典数据）。
     */
    public static void init(String name, Context context, DatabaseHelper databaseHelper) {
        // Each name gets its own folder under the app cache dir.
        cacheDir = new File(context.getCacheDir(), name);
        cacheDir.mkdirs();
        helper = databaseHelper;
        // Reset so the table is checked again on the first db() call with the new helper.
        tableReady = false;
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table is created lazily on first use after init; IF NOT EXISTS makes a second run
        // harmless.
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE,"
                    + " file TEXT, size INTEGER, serializable INTEGER, type INTEGER, time INTEGER, expire INTEGER)");
            tableReady = true;
        }
        return db;
    }

    public static void setMode(int cacheMode) {
        mode = cacheMode;
    }

    /**
     * @param expire 有效时长（毫秒）
     */
    public static synchronized void put(String key, Object value, long expire, int type) {
        // Null values are never stored, so a null from get always means missing, expired or
        // unreadable.
        if (mode == MODE_OFF || helper == null || value == null) return;
        File file = new File(cacheDir, UUID.randomUUID().toString());
        // Values that are not Serializable are stored as their toString text, so get returns a
        // String for them.
        boolean serializable = value instanceof Serializable;
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(serializable ? value : value.toString());
            out.close();
            // If the file is too large, it is dropped and any older entry for the key is kept.
            if (file.length() > CacheEntry.maxSize) {
                file.delete();
                return;
            }
            // The old row and file are removed only after the new file is written, so a failed
            // write keeps the old value.
            remove(key);
            long now = System.currentTimeMillis();
            ContentValues row = new ContentValues();
            row.put("key", key);
            row.put("file", file.getAbsolutePath());
            row.put("size", file.length());
            row.put("serializable", serializable ? 1 : 0);
            row.put("type", type);
            row.put("time", now);
            // expire is stored as an absolute time, e.g. 60000 ms saved at time 1000 expires at
            // 61000.
            row.put("expire", now + expire);
            db().insert(TABLE, null, row);
        } catch (Exception e) {
            Log.e("ArticleCache", "put " + key, e);
            file.delete();
        }
    }

    /**
     * 返回未过期的缓存值，没有或已过期时返回 null。
     */
    public static synchronized Object get(String key) {
        if (mode == MODE_OFF || helper == null) return null;
        CacheEntry entry = null;
        // key is UNIQUE, so at most one row matches.
        Cursor cursor = db().query(TABLE, null, "key = ?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                entry = new CacheEntry();
                entry.readFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e("ArticleCache", "get " + key, e);
        } finally {
            cursor.close();
        }
        if (entry == null) return null;
        // Expired entries are deleted when read; nothing removes them in the background.
        if (entry.getExpire() < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(entry.getFile()));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            Log.e("ArticleCache", "read " + key, e);
            // A missing or unreadable file returns null but leaves its row in place.
            return null;
        }
    }

    private static void remove(String key) {
        SQLiteDatabase db = db();
        Cursor cursor = db.query(TABLE, new String[]{"file"}, "key = ?", new String[]{key}, null, null, null);
        // Files are deleted first, while the rows still say where they are.
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        db.delete(TABLE, "key = ?", new String[]{key});
    }
}
