package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.DrugUse;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DRUG_USE.
 */
public class DrugUseDao extends AbstractDao<DrugUse, String> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "DRUG_USE";

    /**
     * Properties of entity DrugUse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a string the caller supplies. The column is TEXT PRIMARY KEY NOT NULL, so
         * inserting an entity whose drugUseId is null fails the NOT NULL constraint; SQLite
         * assigns nothing here.
         */
        public final static Property DrugUseId = new Property(0, String.class, "drugUseId", true, "DRUG_USE_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property MonitorTime = new Property(2, String.class, "monitorTime", false, "MONITOR_TIME");
        public final static Property MonitorTimeCode = new Property(3, String.class, "monitorTimeCode", false, "MONITOR_TIME_CODE");
        public final static Property UseDay = new Property(4, String.class, "useDay", false, "USE_DAY");
        /**
         * Here useDate is a String in a TEXT column. The same name in DrugFreqDao is a Date stored
         * as milliseconds, so values cannot be compared across the two tables directly.
         */
        public final static Property UseDate = new Property(5, String.class, "useDate", false, "USE_DATE");
        public final static Property DrugDetail = new Property(6, String.class, "drugDetail", false, "DRUG_DETAIL");
        public final static Property ComplaintCode = new Property(7, String.class, "complaintCode", false, "COMPLAINT_CODE");
        public final static Property ComplaintName = new Property(8, String.class, "complaintName", false, "COMPLAINT_NAME");
        /**
         * DESC is an SQL keyword. The quoted name in createTable is what lets it be a column, and
         * hand-written SQL naming this column must quote it too.
         */
        public final static Property Desc = new Property(9, String.class, "desc", false, "DESC");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
        public final static Property IsDel = new Property(11, String.class, "isDel", false, "IS_DEL");
        /**
         * UpdateDate comes before CreateDate here, while ExerciseDao orders them the other way.
         * Ordinals and bind indexes cannot be copied between the two classes.
         */
        public final static Property UpdateDate = new Property(12, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(13, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(14, String.class, "isSync", false, "IS_SYNC");
    }

    public DrugUseDao(DaoConfig config) {
        super(config);
    }

    public DrugUseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has the table throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DRUG_USE' (" + //
                "'DRUG_USE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: drugUseId
                "'USER_ID' INTEGER," + // 1: userId
                "'MONITOR_TIME' TEXT," + // 2: monitorTime
                "'MONITOR_TIME_CODE' TEXT," + // 3: monitorTimeCode
                "'USE_DAY' TEXT," + // 4: useDay
                "'USE_DATE' TEXT," + // 5: useDate
                "'DRUG_DETAIL' TEXT," + // 6: drugDetail
                "'COMPLAINT_CODE' TEXT," + // 7: complaintCode
                "'COMPLAINT_NAME' TEXT," + // 8: complaintName
                "'DESC' TEXT," + // 9: desc
                "'REMARK' TEXT," + // 10: remark
                "'IS_DEL' TEXT," + // 11: isDel
                "'UPDATE_DATE' INTEGER," + // 12: updateDate
                "'CREATE_DATE' INTEGER," + // 13: createDate
                "'IS_SYNC' TEXT);"); // 14: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRUG_USE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrugUse entity) {
        // The statement is reused. Clearing first makes every null field store SQL NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
        // A null key is left unbound, which the NOT NULL primary key then rejects.
        if (entity.getDrugUseId() != null) stmt.bindString(1, entity.getDrugUseId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getMonitorTime() != null) stmt.bindString(3, entity.getMonitorTime());
        if (entity.getMonitorTimeCode() != null) stmt.bindString(4, entity.getMonitorTimeCode());
        if (entity.getUseDay() != null) stmt.bindString(5, entity.getUseDay());
        if (entity.getUseDate() != null) stmt.bindString(6, entity.getUseDate());
        if (entity.getDrugDetail() != null) stmt.bindString(7, entity.getDrugDetail());
        if (entity.getComplaintCode() != null) stmt.bindString(8, entity.getComplaintCode());
        if (entity.getComplaintName() != null) stmt.bindString(9, entity.getComplaintName());
        if (entity.getDesc() != null) stmt.bindString(10, entity.getDesc());
        if (entity.getRemark() != null) stmt.bindString(11, entity.getRemark());
        if (entity.getIsDel() != null) stmt.bindString(12, entity.getIsDel());
        // Dates are stored as getTime() milliseconds. An updateDate 1500 ms after the epoch is
        // stored as 1500.
        if (entity.getUpdateDate() != null) stmt.bindLong(13, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(14, entity.getCreateDate().getTime());
        if (entity.getIsSync() != null) stmt.bindString(15, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column and is text, so it is read with getString at the offset
        // itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DrugUse readEntity(Cursor cursor, int offset) {
        DrugUse entity = new DrugUse();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrugUse entity, int offset) {
        entity.setDrugUseId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMonitorTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonitorTimeCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUseDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUseDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDrugDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setComplaintCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setComplaintName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsDel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        // A NULL column gives a null Date rather than a Date at zero milliseconds.
        entity.setCreateDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setIsSync(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected String updateKeyAfterInsert(DrugUse entity, long rowId) {
        // The rowId is not used, because the table's key is the text column. The id the caller set
        // before insert is returned unchanged, so it must already be set.
        return entity.getDrugUseId();
    }

    @Override
    public String getKey(DrugUse entity) {
        if (entity != null) {
            return entity.getDrugUseId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
