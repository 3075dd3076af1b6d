package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.Hospital;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HOSPITAL.
 */
public class HospitalDao extends AbstractDao<Hospital, String> {

    public static final String TABLENAME = "HOSPITAL";

    /**
     * Properties of entity Hospital.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * There are three columns. Ordinals 0 to 2 line up with bind indexes 1 to 3 and cursor
         * offsets +0 to +2.
         */
        public final static Property HospitalId = new Property(0, String.class, "hospitalId", true, "HOSPITAL_ID");
        public final static Property HospitalName = new Property(1, String.class, "hospitalName", false, "HOSPITAL_NAME");
        /**
         * HOSPITAL_CODE and HOSPITAL_NAME carry no uniqueness constraint, so two rows may share a
         * code or a name.
         */
        public final static Property HospitalCode = new Property(2, String.class, "hospitalCode", false, "HOSPITAL_CODE");
    }

    public HospitalDao(DaoConfig config) {
        super(config);
    }

    public HospitalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HOSPITAL_ID is a TEXT key declared NOT NULL. It is not a rowid alias, so the id must be
        // set before insert.
        db.execSQL("CREATE TABLE " + constraint + "'HOSPITAL' (" + //
                "'HOSPITAL_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: hospitalId
                "'HOSPITAL_NAME' TEXT," + // 1: hospitalName
                "'HOSPITAL_CODE' TEXT);"); // 2: hospitalCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOSPITAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Hospital entity) {
        stmt.clearBindings();
        // A null hospitalId stays NULL after clearBindings, and the insert fails on the key
        // constraint.
        if (entity.getHospitalId() != null) stmt.bindString(1, entity.getHospitalId());
        if (entity.getHospitalName() != null) stmt.bindString(2, entity.getHospitalName());
        if (entity.getHospitalCode() != null) stmt.bindString(3, entity.getHospitalCode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Hospital readEntity(Cursor cursor, int offset) {
        Hospital entity = new Hospital();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Hospital entity, int offset) {
        entity.setHospitalId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHospitalName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHospitalCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(Hospital entity, long rowId) {
        // This returns the caller's string key. The numeric rowId plays no part in identifying a
        // hospital.
        return entity.getHospitalId();
    }

    @Override
    public String getKey(Hospital entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getHospitalId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
