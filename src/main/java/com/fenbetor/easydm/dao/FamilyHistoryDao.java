package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.FamilyHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FAMILY_HISTORY.
 */
public class FamilyHistoryDao extends AbstractDao<FamilyHistory, String> {

    public static final String TABLENAME = "FAMILY_HISTORY";

    /**
     * Properties of entity FamilyHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's position in createTable, its bind index minus one
         * in bindValues, and its cursor offset in readEntity. Reordering one without the others
         * shifts values into the wrong fields.
         */
        public final static Property FamilyId = new Property(0, String.class, "familyId", true, "FAMILY_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property IllnessIcdCode = new Property(2, String.class, "illnessIcdCode", false, "ILLNESS_ICD_CODE");
        public final static Property IllnessCode = new Property(3, String.class, "illnessCode", false, "ILLNESS_CODE");
        public final static Property IllnessName = new Property(4, String.class, "illnessName", false, "ILLNESS_NAME");
        public final static Property IllnessDesc = new Property(5, String.class, "illnessDesc", false, "ILLNESS_DESC");
        public final static Property ConfirmDate = new Property(6, String.class, "confirmDate", false, "CONFIRM_DATE");
        public final static Property IsSick = new Property(7, String.class, "isSick", false, "IS_SICK");
        public final static Property UpdateDate = new Property(8, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(9, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(10, String.class, "isSync", false, "IS_SYNC");
    }

    public FamilyHistoryDao(DaoConfig config) {
        super(config);
    }

    public FamilyHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already holds the table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'FAMILY_HISTORY' (" + //
                "'FAMILY_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: familyId
                "'USER_ID' INTEGER," + // 1: userId
                "'ILLNESS_ICD_CODE' TEXT," + // 2: illnessIcdCode
                "'ILLNESS_CODE' TEXT," + // 3: illnessCode
                "'ILLNESS_NAME' TEXT," + // 4: illnessName
                "'ILLNESS_DESC' TEXT," + // 5: illnessDesc
                "'CONFIRM_DATE' TEXT," + // 6: confirmDate
                "'IS_SICK' TEXT," + // 7: isSick
                "'UPDATE_DATE' INTEGER," + // 8: updateDate
                "'CREATE_DATE' INTEGER," + // 9: createDate
                "'IS_SYNC' TEXT);"); // 10: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAMILY_HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FamilyHistory entity) {
        // The statement is reused across entities. Clearing first resets every parameter to NULL,
        // so a null field writes NULL instead of the previous entity's value.
        stmt.clearBindings();
        // A null familyId leaves parameter 1 NULL, which the NOT NULL key column rejects at
        // insert.
        if (entity.getFamilyId() != null) stmt.bindString(1, entity.getFamilyId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getIllnessIcdCode() != null) stmt.bindString(3, entity.getIllnessIcdCode());
        if (entity.getIllnessCode() != null) stmt.bindString(4, entity.getIllnessCode());
        if (entity.getIllnessName() != null) stmt.bindString(5, entity.getIllnessName());
        if (entity.getIllnessDesc() != null) stmt.bindString(6, entity.getIllnessDesc());
        if (entity.getConfirmDate() != null) stmt.bindString(7, entity.getConfirmDate());
        if (entity.getIsSick() != null) stmt.bindString(8, entity.getIsSick());
        // Dates are stored as milliseconds since the epoch, so 1000 ms after the epoch is stored
        // as 1000. They are read back through Date(long), so no time zone enters the column.
        if (entity.getUpdateDate() != null) stmt.bindLong(9, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(10, entity.getCreateDate().getTime());
        if (entity.getIsSync() != null) stmt.bindString(11, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. It is non-zero when
        // other columns precede this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FamilyHistory readEntity(Cursor cursor, int offset) {
        FamilyHistory entity = new FamilyHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyHistory entity, int offset) {
        entity.setFamilyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIllnessIcdCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIllnessCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIllnessName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIllnessDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConfirmDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSick(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCreateDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setIsSync(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected String updateKeyAfterInsert(FamilyHistory entity, long rowId) {
        // The key is a caller-supplied string, so the SQLite rowId is ignored and the entity keeps
        // the key it was inserted with.
        return entity.getFamilyId();
    }

    @Override
    public String getKey(FamilyHistory entity) {
        if (entity != null) {
            return entity.getFamilyId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
