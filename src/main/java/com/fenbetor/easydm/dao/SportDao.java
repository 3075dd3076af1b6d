package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.Sport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT.
 */
public class SportDao extends AbstractDao<Sport, Long> {

    public static final String TABLENAME = "SPORT";

    /**
     * Properties of entity Sport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * '_id' is declared INTEGER PRIMARY KEY, so it is the row id. A null id on insert lets
         * SQLite assign it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * SportType, BurnCalories and Sort are Java Integers kept in INTEGER columns. They are
         * bound through bindLong, which widens them, and read back with getInt.
         */
        public final static Property SportType = new Property(2, Integer.class, "sportType", false, "SPORT_TYPE");
        public final static Property SportTypeName = new Property(3, String.class, "sportTypeName", false, "SPORT_TYPE_NAME");
        public final static Property SportTime = new Property(4, String.class, "sportTime", false, "SPORT_TIME");
        public final static Property BurnCalories = new Property(5, Integer.class, "burnCalories", false, "BURN_CALORIES");
        public final static Property Sort = new Property(6, Integer.class, "sort", false, "SORT");
    }

    public SportDao(DaoConfig config) {
        super(config);
    }

    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must follow the Property ordinals, since readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'SPORT_TYPE' INTEGER," + // 2: sportType
                "'SPORT_TYPE_NAME' TEXT," + // 3: sportTypeName
                "'SPORT_TIME' TEXT," + // 4: sportTime
                "'BURN_CALORIES' INTEGER," + // 5: burnCalories
                "'SORT' INTEGER);"); // 6: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT'";
        db.execSQL(sql);
    }

    /**
     * clearBindings makes every null field bind as NULL instead of a leftover value. Positions are
     * the ordinal plus one, so sort (ordinal 6) binds at 7.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sport entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getSportType() != null) stmt.bindLong(3, entity.getSportType());
        if (entity.getSportTypeName() != null) stmt.bindString(4, entity.getSportTypeName());
        if (entity.getSportTime() != null) stmt.bindString(5, entity.getSportTime());
        if (entity.getBurnCalories() != null) stmt.bindLong(6, entity.getBurnCalories());
        if (entity.getSort() != null) stmt.bindLong(7, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sport readEntity(Cursor cursor, int offset) {
        Sport entity = new Sport();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Each column is read at offset plus its ordinal, and a NULL column becomes a null field
     * rather than 0.
     */
    @Override
    public void readEntity(Cursor cursor, Sport entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSportType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSportTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSportTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBurnCalories(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSort(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /**
     * The row id SQLite assigned is written back into the entity so it can be updated or deleted
     * by key later.
     */
    @Override
    protected Long updateKeyAfterInsert(Sport entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(Sport entity) {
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
