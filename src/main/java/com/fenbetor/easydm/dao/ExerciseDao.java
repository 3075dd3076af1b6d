package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.Exercise;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EXERCISE.
 */
public class ExerciseDao extends AbstractDao<Exercise, String> {

    /**
     * Must match the table name written literally in createTable and dropTable; that SQL does not
     * read this constant.
     */
    public static final String TABLENAME = "EXERCISE";

    /**
     * Properties of entity Exercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a caller-supplied string in a TEXT PRIMARY KEY NOT NULL column. An entity
         * with a null exerciseId fails on insert, and no id is generated for it.
         */
        public final static Property ExerciseId = new Property(0, String.class, "exerciseId", true, "EXERCISE_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property SportId = new Property(2, String.class, "sportId", false, "SPORT_ID");
        public final static Property SportName = new Property(3, String.class, "sportName", false, "SPORT_NAME");
        /**
         * An Integer widened to long for binding and read back with getInt. This is the only
         * numeric field besides userId; the fields that follow are all text.
         */
        public final static Property SportType = new Property(4, Integer.class, "sportType", false, "SPORT_TYPE");
        public final static Property SportTypeName = new Property(5, String.class, "sportTypeName", false, "SPORT_TYPE_NAME");
        public final static Property SportDay = new Property(6, String.class, "sportDay", false, "SPORT_DAY");
        public final static Property SportDate = new Property(7, String.class, "sportDate", false, "SPORT_DATE");
        /**
         * Duration, steps, distance and calories are stored as TEXT. Ordering or comparing them in
         * SQL is by text, so "900" sorts after "1200", and sums need an explicit cast.
         */
        public final static Property SportDuration = new Property(8, String.class, "sportDuration", false, "SPORT_DURATION");
        public final static Property SportSteps = new Property(9, String.class, "sportSteps", false, "SPORT_STEPS");
        public final static Property SportDistance = new Property(10, String.class, "sportDistance", false, "SPORT_DISTANCE");
        public final static Property BurnCalories = new Property(11, String.class, "burnCalories", false, "BURN_CALORIES");
        public final static Property DataOriginCode = new Property(12, String.class, "dataOriginCode", false, "DATA_ORIGIN_CODE");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property IsDel = new Property(14, String.class, "isDel", false, "IS_DEL");
        /**
         * IsSync sits before CreateDate and UpdateDate here, while DrugUseDao puts the dates first
         * and in the opposite order. Positions cannot be copied between the two classes.
         */
        public final static Property IsSync = new Property(15, String.class, "isSync", false, "IS_SYNC");
        /**
         * Declared as a Date but kept in an INTEGER column as epoch milliseconds.
         */
        public final static Property CreateDate = new Property(16, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(17, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public ExerciseDao(DaoConfig config) {
        super(config);
    }

    public ExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has the table throws
        // instead of doing nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'EXERCISE' (" + //
                "'EXERCISE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: exerciseId
                "'USER_ID' INTEGER," + // 1: userId
                "'SPORT_ID' TEXT," + // 2: sportId
                "'SPORT_NAME' TEXT," + // 3: sportName
                "'SPORT_TYPE' INTEGER," + // 4: sportType
                "'SPORT_TYPE_NAME' TEXT," + // 5: sportTypeName
                "'SPORT_DAY' TEXT," + // 6: sportDay
                "'SPORT_DATE' TEXT," + // 7: sportDate
                "'SPORT_DURATION' TEXT," + // 8: sportDuration
                "'SPORT_STEPS' TEXT," + // 9: sportSteps
                "'SPORT_DISTANCE' TEXT," + // 10: sportDistance
                "'BURN_CALORIES' TEXT," + // 11: burnCalories
                "'DATA_ORIGIN_CODE' TEXT," + // 12: dataOriginCode
                "'REMARK' TEXT," + // 13: remark
                "'IS_DEL' TEXT," + // 14: isDel
                "'IS_SYNC' TEXT," + // 15: isSync
                "'CREATE_DATE' INTEGER," + // 16: createDate
                "'UPDATE_DATE' INTEGER);"); // 17: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXERCISE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise entity) {
        // The statement is reused across entities. Clearing first makes every null field store SQL
        // NULL instead of the value bound for the previous entity.
        stmt.clearBindings();
        // Bind indexes are the property ordinal plus one, so exerciseId at ordinal 0 binds at 1
        // and updateDate at ordinal 17 binds at 18.
        if (entity.getExerciseId() != null) stmt.bindString(1, entity.getExerciseId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getSportId() != null) stmt.bindString(3, entity.getSportId());
        if (entity.getSportName() != null) stmt.bindString(4, entity.getSportName());
        if (entity.getSportType() != null) stmt.bindLong(5, entity.getSportType());
        if (entity.getSportTypeName() != null) stmt.bindString(6, entity.getSportTypeName());
        if (entity.getSportDay() != null) stmt.bindString(7, entity.getSportDay());
        if (entity.getSportDate() != null) stmt.bindString(8, entity.getSportDate());
        if (entity.getSportDuration() != null) stmt.bindString(9, entity.getSportDuration());
        if (entity.getSportSteps() != null) stmt.bindString(10, entity.getSportSteps());
        if (entity.getSportDistance() != null) stmt.bindString(11, entity.getSportDistance());
        if (entity.getBurnCalories() != null) stmt.bindString(12, entity.getBurnCalories());
        if (entity.getDataOriginCode() != null) stmt.bindString(13, entity.getDataOriginCode());
        if (entity.getRemark() != null) stmt.bindString(14, entity.getRemark());
        if (entity.getIsDel() != null) stmt.bindString(15, entity.getIsDel());
        if (entity.getIsSync() != null) stmt.bindString(16, entity.getIsSync());
        // The Date is stored as getTime() milliseconds. A createDate 1500 ms after the epoch is
        // stored as 1500 and read back as new Date(1500).
        if (entity.getCreateDate() != null) stmt.bindLong(17, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(18, entity.getUpdateDate().getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column and is text, so it is read with getString at the offset
        // itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Exercise readEntity(Cursor cursor, int offset) {
        Exercise entity = new Exercise();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exercise entity, int offset) {
        // Offsets run from the row start in the same order as the CREATE TABLE columns. A query
        // that selects columns in another order would fill the wrong fields.
        entity.setExerciseId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSportName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSportType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSportTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSportDay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSportDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSportDuration(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSportSteps(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSportDistance(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBurnCalories(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataOriginCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsDel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsSync(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A NULL column gives a null Date rather than a Date at zero milliseconds.
        entity.setCreateDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdateDate(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
    }

    @Override
    protected String updateKeyAfterInsert(Exercise entity, long rowId) {
        // The rowId is not used, because the table's key is the text column. The id set before
        // insert is returned unchanged, so it must already be present.
        return entity.getExerciseId();
    }

    @Override
    public String getKey(Exercise entity) {
        if (entity != null) {
            return entity.getExerciseId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
