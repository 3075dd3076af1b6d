package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.FoodRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FOOD_RECORD.
 */
public class FoodRecordDao extends AbstractDao<FoodRecord, String> {

    public static final String TABLENAME = "FOOD_RECORD";

    /**
     * Properties of entity FoodRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 18 give 19 columns. bindValues uses indexes 1 to 19 and readEntity uses
         * offsets +0 to +18, so all three must change together when a column is added or moved.
         */
        public final static Property FoodRecordId = new Property(0, String.class, "foodRecordId", true, "FOOD_RECORD_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * EAT_DAY and EAT_TIME are plain strings. Only UPDATE_DATE and CREATE_DATE use the
         * millisecond INTEGER mapping.
         */
        public final static Property EatDay = new Property(2, String.class, "eatDay", false, "EAT_DAY");
        public final static Property EatTime = new Property(3, String.class, "eatTime", false, "EAT_TIME");
        public final static Property TimeCode = new Property(4, String.class, "timeCode", false, "TIME_CODE");
        public final static Property TimeName = new Property(5, String.class, "timeName", false, "TIME_NAME");
        /**
         * SUGAR_WHOLE and CALORIES_WHOLE are TEXT, so SQL comparisons and ordering on them work on
         * strings unless cast. For example, "9" sorts after "10".
         */
        public final static Property SugarWhole = new Property(6, String.class, "sugarWhole", false, "SUGAR_WHOLE");
        public final static Property CaloriesWhole = new Property(7, String.class, "caloriesWhole", false, "CALORIES_WHOLE");
        public final static Property PictureUrl = new Property(8, String.class, "pictureUrl", false, "PICTURE_URL");
        public final static Property PictureAndroidUrl = new Property(9, String.class, "pictureAndroidUrl", false, "PICTURE_ANDROID_URL");
        public final static Property PictureIosUrl = new Property(10, String.class, "pictureIosUrl", false, "PICTURE_IOS_URL");
        public final static Property ComplaintCode = new Property(11, String.class, "complaintCode", false, "COMPLAINT_CODE");
        public final static Property ComplaintName = new Property(12, String.class, "complaintName", false, "COMPLAINT_NAME");
        public final static Property Desc = new Property(13, String.class, "desc", false, "DESC");
        public final static Property Remark = new Property(14, String.class, "remark", false, "REMARK");
        /**
         * IS_DEL is an ordinary column. Deleting through this DAO removes the row, and nothing
         * here filters on this flag.
         */
        public final static Property IsDel = new Property(15, String.class, "isDel", false, "IS_DEL");
        public final static Property UpdateDate = new Property(16, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property CreateDate = new Property(17, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property IsSync = new Property(18, String.class, "isSync", false, "IS_SYNC");
    }

    public FoodRecordDao(DaoConfig config) {
        super(config);
    }

    public FoodRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DESC is an SQL keyword. The quotes in this statement let it serve as a column name, and
        // any hand-written query on this column needs the same quoting.
        db.execSQL("CREATE TABLE " + constraint + "'FOOD_RECORD' (" + //
                "'FOOD_RECORD_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: foodRecordId
                "'USER_ID' INTEGER," + // 1: userId
                "'EAT_DAY' TEXT," + // 2: eatDay
                "'EAT_TIME' TEXT," + // 3: eatTime
                "'TIME_CODE' TEXT," + // 4: timeCode
                "'TIME_NAME' TEXT," + // 5: timeName
                "'SUGAR_WHOLE' TEXT," + // 6: sugarWhole
                "'CALORIES_WHOLE' TEXT," + // 7: caloriesWhole
                "'PICTURE_URL' TEXT," + // 8: pictureUrl
                "'PICTURE_ANDROID_URL' TEXT," + // 9: pictureAndroidUrl
                "'PICTURE_IOS_URL' TEXT," + // 10: pictureIosUrl
                "'COMPLAINT_CODE' TEXT," + // 11: complaintCode
                "'COMPLAINT_NAME' TEXT," + // 12: complaintName
                "'DESC' TEXT," + // 13: desc
                "'REMARK' TEXT," + // 14: remark
                "'IS_DEL' TEXT," + // 15: isDel
                "'UPDATE_DATE' INTEGER," + // 16: updateDate
                "'CREATE_DATE' INTEGER," + // 17: createDate
                "'IS_SYNC' TEXT);"); // 18: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored record. With ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FoodRecord entity) {
        // Clearing resets every parameter to NULL, so a null field skipped below is written as
        // NULL rather than keeping the value bound for the previous record.
        stmt.clearBindings();
        // Without a foodRecordId the key column stays NULL, and the insert fails its NOT NULL
        // constraint.
        if (entity.getFoodRecordId() != null) stmt.bindString(1, entity.getFoodRecordId());
        if (entity.getUserId() != null) stmt.bindLong(2, entity.getUserId());
        if (entity.getEatDay() != null) stmt.bindString(3, entity.getEatDay());
        if (entity.getEatTime() != null) stmt.bindString(4, entity.getEatTime());
        if (entity.getTimeCode() != null) stmt.bindString(5, entity.getTimeCode());
        if (entity.getTimeName() != null) stmt.bindString(6, entity.getTimeName());
        if (entity.getSugarWhole() != null) stmt.bindString(7, entity.getSugarWhole());
        if (entity.getCaloriesWhole() != null) stmt.bindString(8, entity.getCaloriesWhole());
        if (entity.getPictureUrl() != null) stmt.bindString(9, entity.getPictureUrl());
        if (entity.getPictureAndroidUrl() != null) stmt.bindString(10, entity.getPictureAndroidUrl());
        if (entity.getPictureIosUrl() != null) stmt.bindString(11, entity.getPictureIosUrl());
        if (entity.getComplaintCode() != null) stmt.bindString(12, entity.getComplaintCode());
        if (entity.getComplaintName() != null) stmt.bindString(13, entity.getComplaintName());
        if (entity.getDesc() != null) stmt.bindString(14, entity.getDesc());
        if (entity.getRemark() != null) stmt.bindString(15, entity.getRemark());
        if (entity.getIsDel() != null) stmt.bindString(16, entity.getIsDel());
        // getTime() gives milliseconds since the epoch. A Date 1.5 s after the epoch is stored as
        // 1500, and readEntity rebuilds the same instant from it.
        if (entity.getUpdateDate() != null) stmt.bindLong(17, entity.getUpdateDate().getTime());
        if (entity.getCreateDate() != null) stmt.bindLong(18, entity.getCreateDate().getTime());
        if (entity.getIsSync() != null) stmt.bindString(19, entity.getIsSync());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * This builds a new entity and fills it through the three-argument overload, so both paths
     * share one column mapping.
     */
    @Override
    public FoodRecord readEntity(Cursor cursor, int offset) {
        FoodRecord entity = new FoodRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FoodRecord entity, int offset) {
        entity.setFoodRecordId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEatDay(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEatTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSugarWhole(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCaloriesWhole(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPictureUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPictureAndroidUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPictureIosUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComplaintCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setComplaintName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDesc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRemark(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsDel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdateDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setCreateDate(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setIsSync(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * The SQLite rowId is not the key here. The string id set before insert is returned unchanged.
     */
    @Override
    protected String updateKeyAfterInsert(FoodRecord entity, long rowId) {
        return entity.getFoodRecordId();
    }

    @Override
    public String getKey(FoodRecord entity) {
        if (entity != null) {
            return entity.getFoodRecordId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
