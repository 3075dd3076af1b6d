package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.SportType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_TYPE.
 */
public class SportTypeDao extends AbstractDao<SportType, Long> {

    public static final String TABLENAME = "SPORT_TYPE";

    /**
     * Properties of entity SportType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * '_id' is the row id and the key, while TYPE_NO is a separate Integer column with no
         * uniqueness declared.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeNo = new Property(1, Integer.class, "typeNo", false, "TYPE_NO");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
    }

    public SportTypeDao(DaoConfig config) {
        super(config);
    }

    public SportTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must follow the Property ordinals, since reads and binds go by position.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE_NO' INTEGER," + // 1: typeNo
                "'NAME' TEXT," + // 2: name
                "'SORT' INTEGER);"); // 3: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_TYPE'";
        db.execSQL(sql);
    }

    /**
     * clearBindings makes null fields bind as NULL. Positions are the ordinal plus one, so sort
     * (ordinal 3) binds at 4. Integer fields are widened through bindLong.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportType entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTypeNo() != null) stmt.bindLong(2, entity.getTypeNo());
        if (entity.getName() != null) stmt.bindString(3, entity.getName());
        if (entity.getSort() != null) stmt.bindLong(4, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SportType readEntity(Cursor cursor, int offset) {
        SportType entity = new SportType();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Each column is read at offset plus its ordinal. NULL values become null fields, and integer
     * columns are read with getInt.
     */
    @Override
    public void readEntity(Cursor cursor, SportType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeNo(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * The row id SQLite generated is written back into the entity and returned as the key, so a
     * later update finds the same row.
     */
    @Override
    protected Long updateKeyAfterInsert(SportType entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportType entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
