package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.DrugFreq;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DRUG_FREQ.
 */
public class DrugFreqDao extends AbstractDao<DrugFreq, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable; that SQL does not
     * read this constant.
     */
    public static final String TABLENAME = "DRUG_FREQ";

    /**
     * Properties of entity DrugFreq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE below, its offset from the row
         * start in readEntity, and one less than its bind index in bindValues. Change all three
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CommonName = new Property(2, String.class, "commonName", false, "COMMON_NAME");
        public final static Property Spec = new Property(3, String.class, "spec", false, "SPEC");
        public final static Property Unit = new Property(4, String.class, "unit", false, "UNIT");
        public final static Property Phenotypic = new Property(5, String.class, "phenotypic", false, "PHENOTYPIC");
        public final static Property TypeNo = new Property(6, Integer.class, "typeNo", false, "TYPE_NO");
        public final static Property UserId = new Property(7, Long.class, "userId", false, "USER_ID");
        /**
         * Declared as a Date but kept in an INTEGER column as epoch milliseconds. Queries on it
         * must compare against millisecond numbers, not date text.
         */
        public final static Property UseDate = new Property(8, java.util.Date.class, "useDate", false, "USE_DATE");
    }

    public DrugFreqDao(DaoConfig config) {
        super(config);
    }

    public DrugFreqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has the table throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DRUG_FREQ' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'COMMON_NAME' TEXT," + // 2: commonName
                "'SPEC' TEXT," + // 3: spec
                "'UNIT' TEXT," + // 4: unit
                "'PHENOTYPIC' TEXT," + // 5: phenotypic
                "'TYPE_NO' INTEGER," + // 6: typeNo
                "'USER_ID' INTEGER," + // 7: userId
                "'USE_DATE' INTEGER);"); // 8: useDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRUG_FREQ'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrugFreq entity) {
        // The statement is reused. Clearing first makes a null field store SQL NULL instead of the
        // value bound for the previous entity.
        stmt.clearBindings();
        // A null id leaves the INTEGER PRIMARY KEY unbound, so SQLite assigns the next rowid.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getCommonName() != null) stmt.bindString(3, entity.getCommonName());
        if (entity.getSpec() != null) stmt.bindString(4, entity.getSpec());
        if (entity.getUnit() != null) stmt.bindString(5, entity.getUnit());
        if (entity.getPhenotypic() != null) stmt.bindString(6, entity.getPhenotypic());
        if (entity.getTypeNo() != null) stmt.bindLong(7, entity.getTypeNo());
        if (entity.getUserId() != null) stmt.bindLong(8, entity.getUserId());
        // The Date is stored as getTime() milliseconds. A Date 1500 ms after the epoch is stored
        // as 1500 and read back as new Date(1500).
        if (entity.getUseDate() != null) stmt.bindLong(9, entity.getUseDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DrugFreq readEntity(Cursor cursor, int offset) {
        DrugFreq entity = new DrugFreq();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrugFreq entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpec(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhenotypic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeNo(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // A NULL column gives a null Date rather than a Date at zero milliseconds.
        entity.setUseDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(DrugFreq entity, long rowId) {
        // Writes the assigned rowid back so an entity inserted with a null id holds its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DrugFreq entity) {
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
