package com.fenbetor.easydm.consultation.chatui.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.db.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人的本地存储
 */
public class DoctorUserDao {

    private static final String TABLE = "DOCTOR_USER";

    /**
     * Each call runs CREATE TABLE IF NOT EXISTS before returning the handle, so the table exists
     * before any read or write and callers need no setup step.
     */
    private SQLiteDatabase getDb() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (USERNAME TEXT PRIMARY KEY, NICK TEXT, NAME TEXT, AVATAR TEXT)");
        return db;
    }

    /**
     * 保存联系人并更新内存中的联系人列表
     */
    public void save(DoctorUser user) {
        // The row is written before the in-memory contact map changes, so if saveUser throws, the
        // map stays unchanged.
        saveUser(user);
        EasyDMApplication.getInstance().getDoctorContacts().put(user.getUsername(), user);
    }

    public void saveUser(DoctorUser user) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", user.getUsername());
        values.put("NICK", user.getNick());
        values.put("NAME", user.getName());
        values.put("AVATAR", user.getAvatar());
        // replace overwrites any row with the same USERNAME primary key, so saving a contact twice
        // keeps a single row.
        getDb().replace(TABLE, null, values);
    }

    /**
     * Only the stored row is removed; the in-memory contact map is left as it is.
     */
    public void deleteUser(String username) {
        getDb().delete(TABLE, "USERNAME = ?", new String[]{username});
    }

    public Map<String, DoctorUser> getContactList() {
        Map<String, DoctorUser> users = new HashMap<String, DoctorUser>();
        Cursor cursor = getDb().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 to 3 follow the CREATE TABLE order USERNAME, NICK, NAME, AVATAR,
                // because the query passes null columns and so returns every column in table
                // order.
                DoctorUser user = new DoctorUser(cursor.getString(0));
                user.setNick(cursor.getString(1));
                user.setName(cursor.getString(2));
                user.setAvatar(cursor.getString(3));
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
