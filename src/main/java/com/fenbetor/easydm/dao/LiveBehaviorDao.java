package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.LiveBehavior;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LIVE_BEHAVIOR.
 */
public class LiveBehaviorDao extends AbstractDao<LiveBehavior, String> {

    /**
     * Maps LiveBehavior rows to LIVE_BEHAVIOR, keyed by the String liveBehaviorId. In this table
     * UPDATE_DATE comes before CREATE_DATE and IS_SYNC is last. That order differs from
     * INSPECTION_REPORT and LAB_ITEM, so copy positions from this class, not from those.
     */
    public static final String TABLENAME = "LIVE_BEHAVIOR";

    /**
     * Properties of entity LiveBehavior.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LiveBehaviorId = new Property(0, String.class, "liveBehaviorId", true, "LIVE_BEHAVIOR_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * Smoking and drinking flags are stored as TEXT, not as booleans or integers.
         */
        public final static Property IsSmoking = new Property(2, String.class, "isSmoking", false, "IS_SMOKING");
        public final static Property IsDrinking = new Property(3, String.class, "isDrinking", false, "IS_DRINKING");
        public final static Property ExerciseIntensityCode = new Property(4, String.class, "exerciseIntensityCode", false, "EXERCISE_INTENSITY_CODE");
        public final static Property ExerciseIntensity = new Property(5, String.class, "exerciseIntensity", false, "EXERCISE_INTENSITY");
        public final static Property ExerciseFreqCode = new Property(6, String.class, "exerciseFreqCode", false, "EXERCISE_FREQ_CODE");
        public final static Property ExerciseFreq = new Property(7, String.class, "exerciseFreq", false, "EXERCISE_FREQ");
        public final static Property ExerciseDuration = new Property(8, String.class, "exerciseDuration", false, "EXERCISE_DURATION");
        /**
         * Ordinal 9 is UPDATE_DATE and 10 is CREATE_DATE. bindValues and readEntity use the same
         * reversed order.
         */
        public final static Property UpdateDate = new Property(9, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(10, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(11, String.class, "isSync", false, "IS_SYNC");
    }

    public LiveBehaviorDao(DaoConfig config) {
        super(config);
    }

    public LiveBehaviorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This throws when the table already exists unless ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "'LIVE_BEHAVIOR' (" + //
                "'LIVE_BEHAVIOR_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: liveBehaviorId
                "'USER_ID' INTEGER," + // 1: userId
                "'IS_SMOKING' TEXT," + // 2: isSmoking
                "'IS_DRINKING' TEXT," + // 3: isDrinking
                "'EXERCISE_INTENSITY_CODE' TEXT," + // 4: exerciseIntensityCode
                "'EXERCISE_INTENSITY' TEXT," + // 5: exerciseIntensity
                "'EXERCISE_FREQ_CODE' TEXT," + // 6: exerciseFreqCode
                "'EXERCISE_FREQ' TEXT," + // 7: exerciseFreq
                "'EXERCISE_DURATION' TEXT," + // 8: exerciseDuration
                "'UPDATE_DATE' INTEGER," + // 9: updateDate
                "'CREATE_DATE' INTEGER," + // 10: createDate
                "'IS_SYNC' TEXT);"); // 11: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // This throws on a missing table unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIVE_BEHAVIOR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiveBehavior entity) {
        // The statement is reused, so stale bindings are cleared first. Fields that are null are
        // then left unbound and insert as NULL.
        stmt.clearBindings();
        if (entity.getLiveBehaviorId() != null) stmt.bindString(1, entity.getLiveBehaviorId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getIsSmoking() != null) stmt.bindString(3, entity.getIsSmoking());
        if (entity.getIsDrinking() != null) stmt.bindString(4, entity.getIsDrinking());
        if (entity.getExerciseIntensityCode() != null) stmt.bindString(5, entity.getExerciseIntensityCode());
        if (entity.getExerciseIntensity() != null) stmt.bindString(6, entity.getExerciseIntensity());
        if (entity.getExerciseFreqCode() != null) stmt.bindString(7, entity.getExerciseFreqCode());
        if (entity.getExerciseFreq() != null) stmt.bindString(8, entity.getExerciseFreq());
        if (entity.getExerciseDuration() != null) stmt.bindString(9, entity.getExerciseDuration());
        // Dates are written as epoch milliseconds. Ordinal 9 uses bind index 10, so a Date of 2000
        // ms is stored as 2000 in UPDATE_DATE.
        if (entity.getUpdateDate() != null) stmt.bindLong(10, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(11, entity.getCreateDate().getTime());
        // IS_SYNC is the last column here, at bind index 12.
        if (entity.getIsSync() != null) stmt.bindString(12, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LiveBehavior readEntity(Cursor cursor, int offset) {
        LiveBehavior entity = new LiveBehavior();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveBehavior entity, int offset) {
        // isNull guards every read so NULL columns return null. The offsets follow the reversed
        // date order used in bindValues.
        entity.setLiveBehaviorId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsSmoking(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDrinking(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExerciseIntensityCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExerciseIntensity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExerciseFreqCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExerciseFreq(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExerciseDuration(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setCreateDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setIsSync(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(LiveBehavior entity, long rowId) {
        // The caller provides the key, so rowId is ignored. A null liveBehaviorId fails the NOT
        // NULL primary key on insert.
        return entity.getLiveBehaviorId();
    }

    @Override
    public String getKey(LiveBehavior entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getLiveBehaviorId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets loaded values be written into an existing LiveBehavior instance.
        return true;
    }

}
