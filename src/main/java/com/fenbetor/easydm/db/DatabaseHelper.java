package com.fenbetor.easydm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.easydm.dao.DaoMaster;
import com.fenbetor.easydm.dao.DaoSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;

/**
 * 数据库：greenDAO 的 OpenHelper，只读字典表（药品、运动、食物、医院……）由 assets/dict_data.txt 填充。
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {
    public static final String DB_NAME = "easydm.db";
    /** 字典数据文件：以 "@表名 列名..." 开头的段落，其后每行一条记录，制表符分隔，空值留空。 */
    public static final String DICT_FILE = "dict_data.txt";

    private static DatabaseHelper instance;
    private final Context context;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null);
        this.context = context;
    }

    /**
     * A new helper is built whenever AppUtil.getContext() returns a different object than the
     * cached one. The new helper starts without a DaoMaster or DaoSession.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context context = AppUtil.getContext();
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public boolean databaseExists() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    /**
     * 建库建表并写入字典数据。
     */
    public void prepareDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        // The whole dictionary load runs in one transaction. On an IOException it is never marked
        // successful, so every row inserted so far is rolled back. Other exceptions also roll back
        // through finally and then propagate.
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DICT_FILE), "UTF-8"));
            String sql = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with '#' are skipped before any header or row
                // handling.
                if (line.trim().length() == 0 || line.startsWith("#")) continue;
                // The -1 limit keeps trailing empty cells, so "a\t\t" gives 3 cells rather than 1.
                // Each row then still has one cell per column.
                String[] cells = line.split("\t", -1);
                if (line.startsWith("@")) {
                    // A header such as "@drug\tid\tname" becomes INSERT INTO 'drug' ('id','name')
                    // VALUES (?,?). Every following data line must have exactly that many cells. A
                    // data line before the first header has no statement to run.
                    sql = "INSERT INTO '" + cells[0].substring(1) + "' ('"
                            + TextUtils.join("','", Arrays.copyOfRange(cells, 1, cells.length)) + "') VALUES ("
                            + TextUtils.join(",", Collections.nCopies(cells.length - 1, "?")) + ")";
                } else {
                    Object[] args = new Object[cells.length];
                    // An empty cell is bound as SQL NULL, not as an empty string.
                    for (int i = 0; i < cells.length; i++) args[i] = cells[i].length() == 0 ? null : cells[i];
                    db.execSQL(sql, args);
                }
            }
            reader.close();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("DatabaseHelper", "dictionary data not loaded", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 升级时补建新增的表。
     */
    public void createTables() {
        // With ifNotExists true, existing tables and their rows are kept. Only missing tables are
        // created.
        DaoMaster.createAllTables(getWritableDatabase(), true);
    }

    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // The DaoMaster is bound to the writable database the first time it is requested.
            daoMaster = new DaoMaster(getWritableDatabase());
        }
        return daoMaster;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade only adds missing tables. Existing tables are neither dropped nor altered.
        DaoMaster.createAllTables(db, true);
    }
}
