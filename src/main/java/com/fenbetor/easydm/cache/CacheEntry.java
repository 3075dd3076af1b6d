package com.fenbetor.easydm.cache;

import android.database.Cursor;

import java.io.File;
import java.text.ParseException;

public class CacheEntry {
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. The field is public, static and mutable, so it is shared
     * by every user of the class.
     */
    public static int maxSize=2*1024*1024;//缓存文件的最大值，单位为字节

    private long id;
    private String key;
    private File file;
    private long size;
    private int serializable;   //是否是可序列化对象
    private int type;
    private long time;
    private long expire;

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSerializable() {
        return serializable;
    }

    public void setSerializable(int serializable) {
        this.serializable = serializable;
    }

    /**
     * Every named column must be present in the cursor. key, file and size are set only when their
     * column is non-null, so otherwise the previous values stay. size is null-checked as a string
     * and then read as a long.
     */
    public void readFromCursor(Cursor cursor) throws ParseException {
        setId(cursor.getLong(cursor.getColumnIndex("id")));
        if (cursor.getString(cursor.getColumnIndex("key")) != null) {
            setKey(cursor.getString(cursor.getColumnIndex("key")));
        }
        if(cursor.getString(cursor.getColumnIndex("file"))!=null){
            setFile(new File(cursor.getString(cursor.getColumnIndex("file"))));
        }
        if(cursor.getString(cursor.getColumnIndex("size"))!=null){
            setSize(cursor.getLong(cursor.getColumnIndex("size")));
        }
        setSerializable(cursor.getInt(cursor.getColumnIndex("serializable")));
        setType(cursor.getInt(cursor.getColumnIndex("type")));
        setTime(cursor.getLong(cursor.getColumnIndex("time")));
        setExpire(cursor.getLong(cursor.getColumnIndex("expire")));
    }
}
