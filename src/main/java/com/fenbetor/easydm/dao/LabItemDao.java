package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.LabItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LAB_ITEM.
 */
public class LabItemDao extends AbstractDao<LabItem, String> {

    /**
     * Maps LabItem rows to LAB_ITEM, keyed by the String labItemId. Property ordinals, CREATE
     * TABLE column order, bind indices minus one and cursor offsets must all agree. Inserting a
     * column means renumbering all four.
     */
    public static final String TABLENAME = "LAB_ITEM";

    /**
     * Properties of entity LabItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LabItemId = new Property(0, String.class, "labItemId", true, "LAB_ITEM_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property TypeCode = new Property(2, String.class, "typeCode", false, "TYPE_CODE");
        public final static Property TypeName = new Property(3, String.class, "typeName", false, "TYPE_NAME");
        /**
         * VALUE and both limits are TEXT. SQL comparisons or ORDER BY on them are textual, so "10"
         * sorts before "9".
         */
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Unit = new Property(5, String.class, "unit", false, "UNIT");
        public final static Property LowerLimit = new Property(6, String.class, "lowerLimit", false, "LOWER_LIMIT");
        public final static Property UpperLimit = new Property(7, String.class, "upperLimit", false, "UPPER_LIMIT");
        public final static Property CheckDate = new Property(8, String.class, "checkDate", false, "CHECK_DATE");
        public final static Property IsDel = new Property(9, String.class, "isDel", false, "IS_DEL");
        public final static Property IsSync = new Property(10, String.class, "isSync", false, "IS_SYNC");
        /**
         * Both dates are INTEGER milliseconds since the epoch, while CHECK_DATE stays a raw
         * string.
         */
        public final static Property CreateDate = new Property(11, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(12, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public LabItemDao(DaoConfig config) {
        super(config);
    }

    public LabItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This throws if LAB_ITEM already exists and ifNotExists is false.
        db.execSQL("CREATE TABLE " + constraint + "'LAB_ITEM' (" + //
                "'LAB_ITEM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: labItemId
                "'USER_ID' INTEGER," + // 1: userId
                "'TYPE_CODE' TEXT," + // 2: typeCode
                "'TYPE_NAME' TEXT," + // 3: typeName
                "'VALUE' TEXT," + // 4: value
                "'UNIT' TEXT," + // 5: unit
                "'LOWER_LIMIT' TEXT," + // 6: lowerLimit
                "'UPPER_LIMIT' TEXT," + // 7: upperLimit
                "'CHECK_DATE' TEXT," + // 8: checkDate
                "'IS_DEL' TEXT," + // 9: isDel
                "'IS_SYNC' TEXT," + // 10: isSync
                "'CREATE_DATE' INTEGER," + // 11: createDate
                "'UPDATE_DATE' INTEGER);"); // 12: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LAB_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LabItem entity) {
        // The statement is reused for every row, and a null field below is simply not bound.
        // Clearing first ensures such fields are written as NULL rather than as the last row's
        // value.
        stmt.clearBindings();
        if (entity.getLabItemId() != null) stmt.bindString(1, entity.getLabItemId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getTypeCode() != null) stmt.bindString(3, entity.getTypeCode());
        if (entity.getTypeName() != null) stmt.bindString(4, entity.getTypeName());
        if (entity.getValue() != null) stmt.bindString(5, entity.getValue());
        if (entity.getUnit() != null) stmt.bindString(6, entity.getUnit());
        if (entity.getLowerLimit() != null) stmt.bindString(7, entity.getLowerLimit());
        if (entity.getUpperLimit() != null) stmt.bindString(8, entity.getUpperLimit());
        if (entity.getCheckDate() != null) stmt.bindString(9, entity.getCheckDate());
        if (entity.getIsDel() != null) stmt.bindString(10, entity.getIsDel());
        if (entity.getIsSync() != null) stmt.bindString(11, entity.getIsSync());
        // Ordinal 11 becomes bind index 12. For example, a Date of 5000 ms is stored as 5000.
        if (entity.getCreateDate() != null) stmt.bindLong(12, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(13, entity.getUpdateDate().getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, which starts at offset within the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LabItem readEntity(Cursor cursor, int offset) {
        LabItem entity = new LabItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LabItem entity, int offset) {
        // isNull is tested before each read so NULL maps back to null. The reads mirror bindValues
        // index for index, shifted down by one.
        entity.setLabItemId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTypeCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLowerLimit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpperLimit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCheckDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSync(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
    }

    @Override
    protected String updateKeyAfterInsert(LabItem entity, long rowId) {
        // The String key comes from the entity itself, so the SQLite rowId is not used. Inserting
        // without a labItemId fails the NOT NULL primary key.
        return entity.getLabItemId();
    }

    @Override
    public String getKey(LabItem entity) {
        // A null entity returns a null key.
        if (entity != null) {
            return entity.getLabItemId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True means the base class may refill an existing LabItem from a cursor instead of
        // creating a new one.
        return true;
    }

}
