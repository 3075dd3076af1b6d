package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.Drug;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DRUG.
 */
public class DrugDao extends AbstractDao<Drug, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable; that SQL does not
     * read this constant.
     */
    public static final String TABLENAME = "DRUG";

    /**
     * Properties of entity Drug.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE below, its offset from the row
         * start in readEntity, and one less than its bind index in bindValues. Change all three
         * together or every later field shifts.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CommonName = new Property(2, String.class, "commonName", false, "COMMON_NAME");
        public final static Property Spec = new Property(3, String.class, "spec", false, "SPEC");
        public final static Property Unit = new Property(4, String.class, "unit", false, "UNIT");
        public final static Property Phenotypic = new Property(5, String.class, "phenotypic", false, "PHENOTYPIC");
        public final static Property TypeNo = new Property(6, Integer.class, "typeNo", false, "TYPE_NO");
        public final static Property Sort = new Property(7, Integer.class, "sort", false, "SORT");
    }

    public DrugDao(DaoConfig config) {
        super(config);
    }

    public DrugDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has the table throws
        // instead of doing nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DRUG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'COMMON_NAME' TEXT," + // 2: commonName
                "'SPEC' TEXT," + // 3: spec
                "'UNIT' TEXT," + // 4: unit
                "'PHENOTYPIC' TEXT," + // 5: phenotypic
                "'TYPE_NO' INTEGER," + // 6: typeNo
                "'SORT' INTEGER);"); // 7: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRUG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Drug entity) {
        // The statement is reused across entities. Clearing first is what makes a null field store
        // SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
        // A null id leaves the INTEGER PRIMARY KEY unbound, so SQLite assigns the next rowid.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getCommonName() != null) stmt.bindString(3, entity.getCommonName());
        if (entity.getSpec() != null) stmt.bindString(4, entity.getSpec());
        if (entity.getUnit() != null) stmt.bindString(5, entity.getUnit());
        if (entity.getPhenotypic() != null) stmt.bindString(6, entity.getPhenotypic());
        // Integer fields are widened to long for binding and narrowed back with getInt on read.
        if (entity.getTypeNo() != null) stmt.bindLong(7, entity.getTypeNo());
        if (entity.getSort() != null) stmt.bindLong(8, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Drug readEntity(Cursor cursor, int offset) {
        Drug entity = new Drug();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Drug entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpec(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhenotypic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeNo(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Drug entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so an entity inserted with a null
        // id holds its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Drug entity) {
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
