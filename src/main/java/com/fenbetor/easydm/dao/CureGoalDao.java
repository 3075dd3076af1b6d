package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.CureGoal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CURE_GOAL.
 */
public class CureGoalDao extends AbstractDao<CureGoal, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CURE_GOAL";

    /**
     * Properties of entity CureGoal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal fixes a column's position: bind index is ordinal + 1 and cursor column is
         * offset + ordinal. Adding or moving a property shifts every later index in bindValues and
         * readEntity.
         */
        public final static Property CureGoalId = new Property(0, String.class, "cureGoalId", true, "CURE_GOAL_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * Properties 2 to 11 are String and stored as TEXT. Ordering or comparing them in a query
         * is textual, so "10" sorts before "9".
         */
        public final static Property BsPreMeal = new Property(2, String.class, "bsPreMeal", false, "BS_PRE_MEAL");
        public final static Property BsAfterMeal = new Property(3, String.class, "bsAfterMeal", false, "BS_AFTER_MEAL");
        public final static Property BsLowerLimit = new Property(4, String.class, "bsLowerLimit", false, "BS_LOWER_LIMIT");
        public final static Property A1c = new Property(5, String.class, "a1c", false, "A1C");
        public final static Property Sbp = new Property(6, String.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(7, String.class, "dbp", false, "DBP");
        public final static Property Weight = new Property(8, String.class, "weight", false, "WEIGHT");
        public final static Property SportDuration = new Property(9, String.class, "sportDuration", false, "SPORT_DURATION");
        public final static Property TakeCalories = new Property(10, String.class, "takeCalories", false, "TAKE_CALORIES");
        public final static Property SugarContent = new Property(11, String.class, "sugarContent", false, "SUGAR_CONTENT");
        /**
         * Both dates are stored as INTEGER milliseconds since the epoch.
         */
        public final static Property UpdateDate = new Property(12, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(13, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(14, String.class, "isSync", false, "IS_SYNC");
    }

    public CureGoalDao(DaoConfig config) {
        super(config);
    }

    public CureGoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CURE_GOAL_ID is caller-supplied TEXT and NOT NULL. A row with a null id is rejected, and
        // a second insert with the same id violates the key.
        db.execSQL("CREATE TABLE " + constraint + "'CURE_GOAL' (" + //
                "'CURE_GOAL_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: cureGoalId
                "'USER_ID' INTEGER," + // 1: userId
                "'BS_PRE_MEAL' TEXT," + // 2: bsPreMeal
                "'BS_AFTER_MEAL' TEXT," + // 3: bsAfterMeal
                "'BS_LOWER_LIMIT' TEXT," + // 4: bsLowerLimit
                "'A1C' TEXT," + // 5: a1c
                "'SBP' TEXT," + // 6: sbp
                "'DBP' TEXT," + // 7: dbp
                "'WEIGHT' TEXT," + // 8: weight
                "'SPORT_DURATION' TEXT," + // 9: sportDuration
                "'TAKE_CALORIES' TEXT," + // 10: takeCalories
                "'SUGAR_CONTENT' TEXT," + // 11: sugarContent
                "'UPDATE_DATE' INTEGER," + // 12: updateDate
                "'CREATE_DATE' INTEGER," + // 13: createDate
                "'IS_SYNC' TEXT);"); // 14: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CURE_GOAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CureGoal entity) {
        // Clearing first makes each null field bind as NULL rather than the value left from the
        // previous entity bound to this reused statement.
        stmt.clearBindings();
        if (entity.getCureGoalId() != null) stmt.bindString(1, entity.getCureGoalId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getBsPreMeal() != null) stmt.bindString(3, entity.getBsPreMeal());
        if (entity.getBsAfterMeal() != null) stmt.bindString(4, entity.getBsAfterMeal());
        if (entity.getBsLowerLimit() != null) stmt.bindString(5, entity.getBsLowerLimit());
        if (entity.getA1c() != null) stmt.bindString(6, entity.getA1c());
        if (entity.getSbp() != null) stmt.bindString(7, entity.getSbp());
        if (entity.getDbp() != null) stmt.bindString(8, entity.getDbp());
        if (entity.getWeight() != null) stmt.bindString(9, entity.getWeight());
        if (entity.getSportDuration() != null) stmt.bindString(10, entity.getSportDuration());
        if (entity.getTakeCalories() != null) stmt.bindString(11, entity.getTakeCalories());
        if (entity.getSugarContent() != null) stmt.bindString(12, entity.getSugarContent());
        // For example, a Date 2 seconds after the epoch is written as 2000.
        if (entity.getUpdateDate() != null) stmt.bindLong(13, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(14, entity.getCreateDate().getTime());
        if (entity.getIsSync() != null) stmt.bindString(15, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CureGoal readEntity(Cursor cursor, int offset) {
        CureGoal entity = new CureGoal();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CureGoal entity, int offset) {
        entity.setCureGoalId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBsPreMeal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBsAfterMeal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBsLowerLimit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setA1c(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSbp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDbp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSportDuration(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTakeCalories(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSugarContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setCreateDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setIsSync(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected String updateKeyAfterInsert(CureGoal entity, long rowId) {
        return entity.getCureGoalId();
    }

    @Override
    public String getKey(CureGoal entity) {
        if (entity != null) {
            return entity.getCureGoalId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
