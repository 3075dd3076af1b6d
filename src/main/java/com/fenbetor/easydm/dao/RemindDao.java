package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.Remind;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table REMIND.
 */
public class RemindDao extends AbstractDao<Remind, String> {

    /**
     * Every statement in this DAO uses this table name, and it must match the 'REMIND' literal in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "REMIND";

    /**
     * Properties of entity Remind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here serves as a position in three places. readEntity reads the column at
         * offset plus the ordinal, bindValues binds it at the ordinal plus one, and createTable
         * lists columns in the same order. Changing one means changing all three. The key is a
         * String and is not the SQLite row id.
         */
        public final static Property RemindId = new Property(0, String.class, "remindId", true, "REMIND_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Point = new Property(4, String.class, "point", false, "POINT");
        public final static Property StartDate = new Property(5, String.class, "startDate", false, "START_DATE");
        public final static Property Freq = new Property(6, String.class, "freq", false, "FREQ");
        public final static Property FreqCode = new Property(7, String.class, "freqCode", false, "FREQ_CODE");
        public final static Property Times = new Property(8, String.class, "times", false, "TIMES");
        public final static Property DrugDetail = new Property(9, String.class, "drugDetail", false, "DRUG_DETAIL");
        public final static Property IsRemind = new Property(10, String.class, "isRemind", false, "IS_REMIND");
        public final static Property IsDel = new Property(11, String.class, "isDel", false, "IS_DEL");
        public final static Property IsSync = new Property(12, String.class, "isSync", false, "IS_SYNC");
        /**
         * Dates are stored as epoch milliseconds in INTEGER columns, so a Date whose getTime() is
         * 1000 is stored as 1000. START_DATE, by contrast, is plain text and is never converted.
         */
        public final static Property CreateDate = new Property(13, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(14, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public RemindDao(DaoConfig config) {
        super(config);
    }

    public RemindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already holds the table without raising
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must follow the Property ordinals, because reads go by position and not by
        // name.
        db.execSQL("CREATE TABLE " + constraint + "'REMIND' (" + //
                "'REMIND_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: remindId
                "'USER_ID' INTEGER," + // 1: userId
                "'TYPE' TEXT," + // 2: type
                "'TITLE' TEXT," + // 3: title
                "'POINT' TEXT," + // 4: point
                "'START_DATE' TEXT," + // 5: startDate
                "'FREQ' TEXT," + // 6: freq
                "'FREQ_CODE' TEXT," + // 7: freqCode
                "'TIMES' TEXT," + // 8: times
                "'DRUG_DETAIL' TEXT," + // 9: drugDetail
                "'IS_REMIND' TEXT," + // 10: isRemind
                "'IS_DEL' TEXT," + // 11: isDel
                "'IS_SYNC' TEXT," + // 12: isSync
                "'CREATE_DATE' INTEGER," + // 13: createDate
                "'UPDATE_DATE' INTEGER);"); // 14: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REMIND'";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so that a null field binds as SQL NULL instead of a value left
     * from an earlier entity. Bind positions are 1-based, so updateDate (ordinal 14) binds at 15.
     * If remindId is null, position 1 stays NULL and the NOT NULL key rejects the row.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Remind entity) {
        stmt.clearBindings();
        if (entity.getRemindId() != null) stmt.bindString(1, entity.getRemindId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getType() != null) stmt.bindString(3, entity.getType());
        if (entity.getTitle() != null) stmt.bindString(4, entity.getTitle());
        if (entity.getPoint() != null) stmt.bindString(5, entity.getPoint());
        if (entity.getStartDate() != null) stmt.bindString(6, entity.getStartDate());
        if (entity.getFreq() != null) stmt.bindString(7, entity.getFreq());
        if (entity.getFreqCode() != null) stmt.bindString(8, entity.getFreqCode());
        if (entity.getTimes() != null) stmt.bindString(9, entity.getTimes());
        if (entity.getDrugDetail() != null) stmt.bindString(10, entity.getDrugDetail());
        if (entity.getIsRemind() != null) stmt.bindString(11, entity.getIsRemind());
        if (entity.getIsDel() != null) stmt.bindString(12, entity.getIsDel());
        if (entity.getIsSync() != null) stmt.bindString(13, entity.getIsSync());
        if (entity.getCreateDate() != null) stmt.bindLong(14, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(15, entity.getUpdateDate().getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Remind readEntity(Cursor cursor, int offset) {
        Remind entity = new Remind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset marks where this entity's columns start in the cursor row, which lets them follow
     * other columns in a wider query. Any NULL column becomes a null field rather than 0 or an
     * empty string.
     */
    @Override
    public void readEntity(Cursor cursor, Remind entity, int offset) {
        entity.setRemindId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoint(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFreq(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFreqCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDrugDetail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRemind(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsDel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsSync(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setUpdateDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
    }

    /**
     * REMIND_ID is a TEXT key, not the row id, so rowId is ignored. The caller must set remindId
     * before inserting.
     */
    @Override
    protected String updateKeyAfterInsert(Remind entity, long rowId) {
        return entity.getRemindId();
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public String getKey(Remind entity) {
        if (entity != null) {
            return entity.getRemindId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
