package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.FoodGlycemicIndex;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FOOD_GLYCEMIC_INDEX.
 */
public class FoodGlycemicIndexDao extends AbstractDao<FoodGlycemicIndex, Long> {

    public static final String TABLENAME = "FOOD_GLYCEMIC_INDEX";

    /**
     * Properties of entity FoodGlycemicIndex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key stays at position 0 because readKey reads offset + 0. Its column name is "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeNo = new Property(1, Integer.class, "typeNo", false, "TYPE_NO");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * GI is held as TEXT, so ordering by Properties.Gi sorts strings. For example, "100" comes
         * before "55".
         */
        public final static Property Gi = new Property(3, String.class, "gi", false, "GI");
        public final static Property GiDesc = new Property(4, String.class, "giDesc", false, "GI_DESC");
        public final static Property Sort = new Property(5, Integer.class, "sort", false, "SORT");
    }

    public FoodGlycemicIndexDao(DaoConfig config) {
        super(config);
    }

    public FoodGlycemicIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so inserting with
        // a null id lets SQLite assign the next one.
        db.execSQL("CREATE TABLE " + constraint + "'FOOD_GLYCEMIC_INDEX' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE_NO' INTEGER," + // 1: typeNo
                "'NAME' TEXT," + // 2: name
                "'GI' TEXT," + // 3: gi
                "'GI_DESC' TEXT," + // 4: giDesc
                "'SORT' INTEGER);"); // 5: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD_GLYCEMIC_INDEX'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FoodGlycemicIndex entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTypeNo() != null) stmt.bindLong(2, entity.getTypeNo());
        if (entity.getName() != null) stmt.bindString(3, entity.getName());
        if (entity.getGi() != null) stmt.bindString(4, entity.getGi());
        if (entity.getGiDesc() != null) stmt.bindString(5, entity.getGiDesc());
        if (entity.getSort() != null) stmt.bindLong(6, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FoodGlycemicIndex readEntity(Cursor cursor, int offset) {
        FoodGlycemicIndex entity = new FoodGlycemicIndex();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FoodGlycemicIndex entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // TYPE_NO and SORT are read with getInt, so the Integer fields hold 32-bit values even
        // though the columns are declared INTEGER.
        entity.setTypeNo(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGi(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGiDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(FoodGlycemicIndex entity, long rowId) {
        // The rowId SQLite assigned is written into the entity, so after insert getId() returns
        // the stored id rather than null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FoodGlycemicIndex entity) {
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
