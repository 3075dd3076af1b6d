package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.BloodSugar;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BLOOD_SUGAR.
 */
public class BloodSugarDao extends AbstractDao<BloodSugar, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BLOOD_SUGAR";

    /**
     * Properties of entity BloodSugar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor offset in readEntity and one less than the bind index
         * in bindValues. Columns differ from BLOOD_PRESSURE after MONITOR_TIME_CODE, so indexes
         * cannot be copied between the two DAOs.
         */
        public final static Property BloodSugarId = new Property(0, String.class, "bloodSugarId", true, "BLOOD_SUGAR_ID");
        /**
         * userId is a Long, so a missing id is stored as SQL NULL rather than 0.
         */
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property MeasureDay = new Property(2, String.class, "measureDay", false, "MEASURE_DAY");
        public final static Property MeasureDate = new Property(3, String.class, "measureDate", false, "MEASURE_DATE");
        public final static Property MonitorTime = new Property(4, String.class, "monitorTime", false, "MONITOR_TIME");
        public final static Property MonitorTimeCode = new Property(5, String.class, "monitorTimeCode", false, "MONITOR_TIME_CODE");
        /**
         * The measured value is TEXT, so SQL ordering is lexical: "10.2" sorts before "5.6".
         */
        public final static Property MeasureValue = new Property(6, String.class, "measureValue", false, "MEASURE_VALUE");
        public final static Property Unit = new Property(7, String.class, "unit", false, "UNIT");
        public final static Property ComplaintCode = new Property(8, String.class, "complaintCode", false, "COMPLAINT_CODE");
        public final static Property ComplaintName = new Property(9, String.class, "complaintName", false, "COMPLAINT_NAME");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
        public final static Property IsDel = new Property(11, String.class, "isDel", false, "IS_DEL");
        public final static Property DataOriginCode = new Property(12, String.class, "dataOriginCode", false, "DATA_ORIGIN_CODE");
        public final static Property DeviceId = new Property(13, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Dates are stored as INTEGER millisecond values from Date.getTime(). A null date leaves
         * the column NULL.
         */
        public final static Property UpdateDate = new Property(14, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(15, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(16, String.class, "isSync", false, "IS_SYNC");
    }

    public BloodSugarDao(DaoConfig config) {
        super(config);
    }

    public BloodSugarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, this can run against an existing database without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BLOOD_SUGAR' (" + //
                "'BLOOD_SUGAR_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: bloodSugarId
                "'USER_ID' INTEGER," + // 1: userId
                "'MEASURE_DAY' TEXT," + // 2: measureDay
                "'MEASURE_DATE' TEXT," + // 3: measureDate
                "'MONITOR_TIME' TEXT," + // 4: monitorTime
                "'MONITOR_TIME_CODE' TEXT," + // 5: monitorTimeCode
                "'MEASURE_VALUE' TEXT," + // 6: measureValue
                "'UNIT' TEXT," + // 7: unit
                "'COMPLAINT_CODE' TEXT," + // 8: complaintCode
                "'COMPLAINT_NAME' TEXT," + // 9: complaintName
                "'REMARK' TEXT," + // 10: remark
                "'IS_DEL' TEXT," + // 11: isDel
                "'DATA_ORIGIN_CODE' TEXT," + // 12: dataOriginCode
                "'DEVICE_ID' TEXT," + // 13: deviceId
                "'UPDATE_DATE' INTEGER," + // 14: updateDate
                "'CREATE_DATE' INTEGER," + // 15: createDate
                "'IS_SYNC' TEXT);"); // 16: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every stored reading. With ifExists true, a missing table
        // raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOOD_SUGAR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BloodSugar entity) {
        // The statement is reused, and a null field skips its bind. Clearing makes skipped slots
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, each the Property ordinal plus one: measureValue has ordinal 6
        // and binds at index 7.
        if (entity.getBloodSugarId() != null) stmt.bindString(1, entity.getBloodSugarId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getMeasureDay() != null) stmt.bindString(3, entity.getMeasureDay());
        if (entity.getMeasureDate() != null) stmt.bindString(4, entity.getMeasureDate());
        if (entity.getMonitorTime() != null) stmt.bindString(5, entity.getMonitorTime());
        if (entity.getMonitorTimeCode() != null) stmt.bindString(6, entity.getMonitorTimeCode());
        if (entity.getMeasureValue() != null) stmt.bindString(7, entity.getMeasureValue());
        if (entity.getUnit() != null) stmt.bindString(8, entity.getUnit());
        if (entity.getComplaintCode() != null) stmt.bindString(9, entity.getComplaintCode());
        if (entity.getComplaintName() != null) stmt.bindString(10, entity.getComplaintName());
        if (entity.getRemark() != null) stmt.bindString(11, entity.getRemark());
        if (entity.getIsDel() != null) stmt.bindString(12, entity.getIsDel());
        if (entity.getDataOriginCode() != null) stmt.bindString(13, entity.getDataOriginCode());
        if (entity.getDeviceId() != null) stmt.bindString(14, entity.getDeviceId());
        // For example, a Date whose getTime() is 1500 is stored as 1500 and read back as new
        // Date(1500).
        if (entity.getUpdateDate() != null) stmt.bindLong(15, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(16, entity.getCreateDate().getTime());
        if (entity.getIsSync() != null) stmt.bindString(17, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so every read adds it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BloodSugar readEntity(Cursor cursor, int offset) {
        BloodSugar entity = new BloodSugar();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodSugar entity, int offset) {
        entity.setBloodSugarId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The isNull checks keep SQL NULL as null, because getLong and getString alone would not.
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMeasureDay(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMeasureDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMonitorTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMonitorTimeCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMeasureValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setComplaintCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComplaintName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsDel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataOriginCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeviceId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdateDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setCreateDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setIsSync(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected String updateKeyAfterInsert(BloodSugar entity, long rowId) {
        // The key is the string ID set on the entity, not the SQLite rowId. BLOOD_SUGAR_ID is NOT
        // NULL, so the ID must be set before insert.
        return entity.getBloodSugarId();
    }

    @Override
    public String getKey(BloodSugar entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getBloodSugarId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
