package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.InspectionReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table INSPECTION_REPORT.
 */
public class InspectionReportDao extends AbstractDao<InspectionReport, String> {

    /**
     * Maps InspectionReport rows to INSPECTION_REPORT, keyed by the String reportId. The column
     * order is shared by Properties, createTable, bindValues and readEntity, so changing it in one
     * place without the others shifts every value into the wrong field.
     */
    public static final String TABLENAME = "INSPECTION_REPORT";

    /**
     * Properties of entity InspectionReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It equals the cursor offset in readEntity and is one
         * less than the bind index in bindValues, because SQLite parameters start at 1.
         */
        public final static Property ReportId = new Property(0, String.class, "reportId", true, "REPORT_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property PatientId = new Property(2, String.class, "patientId", false, "PATIENT_ID");
        public final static Property ExamDate = new Property(3, String.class, "examDate", false, "EXAM_DATE");
        public final static Property PictureUrl = new Property(4, String.class, "pictureUrl", false, "PICTURE_URL");
        public final static Property PictureAndroidUrl = new Property(5, String.class, "pictureAndroidUrl", false, "PICTURE_ANDROID_URL");
        public final static Property IsDel = new Property(6, String.class, "isDel", false, "IS_DEL");
        public final static Property IsSync = new Property(7, String.class, "isSync", false, "IS_SYNC");
        /**
         * Dates are stored as INTEGER epoch milliseconds. EXAM_DATE above is a plain string and
         * gets no such conversion.
         */
        public final static Property CreateDate = new Property(8, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(9, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public InspectionReportDao(DaoConfig config) {
        super(config);
    }

    public InspectionReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS the statement throws when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'INSPECTION_REPORT' (" + //
                "'REPORT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: reportId
                "'USER_ID' INTEGER," + // 1: userId
                "'PATIENT_ID' TEXT," + // 2: patientId
                "'EXAM_DATE' TEXT," + // 3: examDate
                "'PICTURE_URL' TEXT," + // 4: pictureUrl
                "'PICTURE_ANDROID_URL' TEXT," + // 5: pictureAndroidUrl
                "'IS_DEL' TEXT," + // 6: isDel
                "'IS_SYNC' TEXT," + // 7: isSync
                "'CREATE_DATE' INTEGER," + // 8: createDate
                "'UPDATE_DATE' INTEGER);"); // 9: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INSPECTION_REPORT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InspectionReport entity) {
        // The statement is reused across rows. Clearing it first keeps every null field below as
        // NULL instead of carrying over the previous row's value.
        stmt.clearBindings();
        if (entity.getReportId() != null) stmt.bindString(1, entity.getReportId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getPatientId() != null) stmt.bindString(3, entity.getPatientId());
        if (entity.getExamDate() != null) stmt.bindString(4, entity.getExamDate());
        if (entity.getPictureUrl() != null) stmt.bindString(5, entity.getPictureUrl());
        if (entity.getPictureAndroidUrl() != null) stmt.bindString(6, entity.getPictureAndroidUrl());
        if (entity.getIsDel() != null) stmt.bindString(7, entity.getIsDel());
        if (entity.getIsSync() != null) stmt.bindString(8, entity.getIsSync());
        // A Date of 1000 ms binds the long 1000, and readEntity rebuilds it as new Date(1000).
        if (entity.getCreateDate() != null) stmt.bindLong(9, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(10, entity.getUpdateDate().getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor. Column 0 of the
        // entity is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public InspectionReport readEntity(Cursor cursor, int offset) {
        InspectionReport entity = new InspectionReport();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InspectionReport entity, int offset) {
        // Each column is checked with isNull first, so a NULL value comes back as null instead of
        // a type default.
        entity.setReportId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPatientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExamDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPictureUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPictureAndroidUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsDel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSync(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdateDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
    }

    @Override
    protected String updateKeyAfterInsert(InspectionReport entity, long rowId) {
        // The key is supplied by the caller, so rowId is ignored and the entity is not touched. A
        // null reportId is rejected by the NOT NULL primary key.
        return entity.getReportId();
    }

    @Override
    public String getKey(InspectionReport entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getReportId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True marks instances as mutable, so the base class may load values into an existing
        // object through the three-argument readEntity.
        return true;
    }

}
