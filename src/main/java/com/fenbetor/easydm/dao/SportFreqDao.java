package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.SportFreq;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_FREQ.
 */
public class SportFreqDao extends AbstractDao<SportFreq, Long> {

    public static final String TABLENAME = "SPORT_FREQ";

    /**
     * Properties of entity SportFreq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * '_id' is the SQLite row id alias, and USER_ID is a separate Long column with no
         * constraint declared here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SportType = new Property(3, Integer.class, "sportType", false, "SPORT_TYPE");
        public final static Property SportTypeName = new Property(4, String.class, "sportTypeName", false, "SPORT_TYPE_NAME");
        public final static Property SportTime = new Property(5, String.class, "sportTime", false, "SPORT_TIME");
        public final static Property BurnCalories = new Property(6, Integer.class, "burnCalories", false, "BURN_CALORIES");
        /**
         * useDate is stored as epoch milliseconds in an INTEGER column, whereas sportTime stays
         * text. A Date with getTime() of 86400000 is stored as 86400000.
         */
        public final static Property UseDate = new Property(7, java.util.Date.class, "useDate", false, "USE_DATE");
    }

    public SportFreqDao(DaoConfig config) {
        super(config);
    }

    public SportFreqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column list must keep the Property ordinal order, because reads and binds are
        // positional.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_FREQ' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'NAME' TEXT," + // 2: name
                "'SPORT_TYPE' INTEGER," + // 3: sportType
                "'SPORT_TYPE_NAME' TEXT," + // 4: sportTypeName
                "'SPORT_TIME' TEXT," + // 5: sportTime
                "'BURN_CALORIES' INTEGER," + // 6: burnCalories
                "'USE_DATE' INTEGER);"); // 7: useDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_FREQ'";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so that null fields bind as NULL instead of values from an earlier
     * entity. Positions are the ordinal plus one, so useDate (ordinal 7) binds at 8 via getTime().
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportFreq entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getName() != null) stmt.bindString(3, entity.getName());
        if (entity.getSportType() != null) stmt.bindLong(4, entity.getSportType());
        if (entity.getSportTypeName() != null) stmt.bindString(5, entity.getSportTypeName());
        if (entity.getSportTime() != null) stmt.bindString(6, entity.getSportTime());
        if (entity.getBurnCalories() != null) stmt.bindLong(7, entity.getBurnCalories());
        if (entity.getUseDate() != null) stmt.bindLong(8, entity.getUseDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SportFreq readEntity(Cursor cursor, int offset) {
        SportFreq entity = new SportFreq();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * A NULL USE_DATE becomes a null Date, and any other value is turned back into a Date from its
     * stored milliseconds.
     */
    @Override
    public void readEntity(Cursor cursor, SportFreq entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSportType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSportTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSportTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBurnCalories(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUseDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    }

    /**
     * Because _id is the row id, the generated value is copied into the entity and returned as its
     * key.
     */
    @Override
    protected Long updateKeyAfterInsert(SportFreq entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(SportFreq entity) {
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
