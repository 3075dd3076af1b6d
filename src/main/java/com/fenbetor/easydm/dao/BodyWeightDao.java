package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.BodyWeight;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BODY_WEIGHT.
 */
public class BodyWeightDao extends AbstractDao<BodyWeight, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BODY_WEIGHT";

    /**
     * Properties of entity BodyWeight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor offset and one less than the bind index. Here IS_SYNC,
         * CREATE_DATE and UPDATE_DATE come in a different order from the other measurement tables.
         */
        public final static Property BodyWeightId = new Property(0, String.class, "bodyWeightId", true, "BODY_WEIGHT_ID");
        /**
         * userId is a Long, so a missing id is stored as SQL NULL rather than 0.
         */
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * Height and weight are TEXT, so SQL ordering is lexical: "100" sorts before "65".
         */
        public final static Property Height = new Property(2, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(3, String.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Weight = new Property(4, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(5, String.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property MeasureDay = new Property(6, String.class, "measureDay", false, "MEASURE_DAY");
        public final static Property MeasureDate = new Property(7, String.class, "measureDate", false, "MEASURE_DATE");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property DataOriginCode = new Property(9, String.class, "dataOriginCode", false, "DATA_ORIGIN_CODE");
        public final static Property IsDel = new Property(10, String.class, "isDel", false, "IS_DEL");
        public final static Property IsSync = new Property(11, String.class, "isSync", false, "IS_SYNC");
        /**
         * Dates are stored as INTEGER millisecond values from Date.getTime(). A null date leaves
         * the column NULL.
         */
        public final static Property CreateDate = new Property(12, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(13, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public BodyWeightDao(DaoConfig config) {
        super(config);
    }

    public BodyWeightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, this can run against an existing database without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BODY_WEIGHT' (" + //
                "'BODY_WEIGHT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: bodyWeightId
                "'USER_ID' INTEGER," + // 1: userId
                "'HEIGHT' TEXT," + // 2: height
                "'HEIGHT_UNIT' TEXT," + // 3: heightUnit
                "'WEIGHT' TEXT," + // 4: weight
                "'WEIGHT_UNIT' TEXT," + // 5: weightUnit
                "'MEASURE_DAY' TEXT," + // 6: measureDay
                "'MEASURE_DATE' TEXT," + // 7: measureDate
                "'REMARK' TEXT," + // 8: remark
                "'DATA_ORIGIN_CODE' TEXT," + // 9: dataOriginCode
                "'IS_DEL' TEXT," + // 10: isDel
                "'IS_SYNC' TEXT," + // 11: isSync
                "'CREATE_DATE' INTEGER," + // 12: createDate
                "'UPDATE_DATE' INTEGER);"); // 13: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every stored record. With ifExists true, a missing table
        // raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BODY_WEIGHT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BodyWeight entity) {
        // The statement is reused, and null fields skip their bind. Clearing keeps the previous
        // entity's values from leaking into those slots.
        stmt.clearBindings();
        // Bind indexes are 1-based, each the Property ordinal plus one: createDate has ordinal 12
        // and binds at index 13.
        if (entity.getBodyWeightId() != null) stmt.bindString(1, entity.getBodyWeightId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getHeight() != null) stmt.bindString(3, entity.getHeight());
        if (entity.getHeightUnit() != null) stmt.bindString(4, entity.getHeightUnit());
        if (entity.getWeight() != null) stmt.bindString(5, entity.getWeight());
        if (entity.getWeightUnit() != null) stmt.bindString(6, entity.getWeightUnit());
        if (entity.getMeasureDay() != null) stmt.bindString(7, entity.getMeasureDay());
        if (entity.getMeasureDate() != null) stmt.bindString(8, entity.getMeasureDate());
        if (entity.getRemark() != null) stmt.bindString(9, entity.getRemark());
        if (entity.getDataOriginCode() != null) stmt.bindString(10, entity.getDataOriginCode());
        if (entity.getIsDel() != null) stmt.bindString(11, entity.getIsDel());
        if (entity.getIsSync() != null) stmt.bindString(12, entity.getIsSync());
        if (entity.getCreateDate() != null) stmt.bindLong(13, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(14, entity.getUpdateDate().getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so every read adds it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BodyWeight readEntity(Cursor cursor, int offset) {
        BodyWeight entity = new BodyWeight();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BodyWeight entity, int offset) {
        entity.setBodyWeightId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The isNull checks keep SQL NULL as null, because getLong and getString alone would not.
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHeight(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeightUnit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeightUnit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMeasureDay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeasureDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDataOriginCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsDel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsSync(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setUpdateDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
    }

    @Override
    protected String updateKeyAfterInsert(BodyWeight entity, long rowId) {
        // The key is the string ID set on the entity, not the SQLite rowId. BODY_WEIGHT_ID is NOT
        // NULL, so the ID must be set before insert.
        return entity.getBodyWeightId();
    }

    @Override
    public String getKey(BodyWeight entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getBodyWeightId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
