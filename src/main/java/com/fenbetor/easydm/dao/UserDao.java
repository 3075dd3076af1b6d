package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The local key '_id' is the SQLite row id. WEB_USER_ID is a separate text column with no
         * link to _id enforced here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WebUserId = new Property(1, String.class, "webUserId", false, "WEB_USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property TelMobile = new Property(3, String.class, "telMobile", false, "TEL_MOBILE");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Sex = new Property(7, String.class, "sex", false, "SEX");
        public final static Property SexCode = new Property(8, String.class, "sexCode", false, "SEX_CODE");
        /**
         * Birthday and DiagnoseDate are kept as raw text with no conversion, while CreateDate and
         * UpdateDate are Dates stored as epoch milliseconds.
         */
        public final static Property Birthday = new Property(9, String.class, "birthday", false, "BIRTHDAY");
        public final static Property DmType = new Property(10, String.class, "dmType", false, "DM_TYPE");
        public final static Property DmTypeCode = new Property(11, String.class, "dmTypeCode", false, "DM_TYPE_CODE");
        public final static Property DiagnoseDate = new Property(12, String.class, "diagnoseDate", false, "DIAGNOSE_DATE");
        /**
         * OriginHeight, OriginWeight and IsTempUser are Java Integers in INTEGER columns, bound
         * through bindLong and read with getInt. A NULL column comes back as null, not 0.
         */
        public final static Property OriginHeight = new Property(13, Integer.class, "originHeight", false, "ORIGIN_HEIGHT");
        public final static Property OriginWeight = new Property(14, Integer.class, "originWeight", false, "ORIGIN_WEIGHT");
        public final static Property IsTempUser = new Property(15, Integer.class, "isTempUser", false, "IS_TEMP_USER");
        public final static Property LastSyncState = new Property(16, String.class, "lastSyncState", false, "LAST_SYNC_STATE");
        public final static Property CreateDate = new Property(17, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(18, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The nineteen columns must keep the Property ordinal order (0 to 18), because readEntity
        // and bindValues rely on position.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'WEB_USER_ID' TEXT," + // 1: webUserId
                "'USERNAME' TEXT," + // 2: username
                "'TEL_MOBILE' TEXT," + // 3: telMobile
                "'NICKNAME' TEXT," + // 4: nickname
                "'NAME' TEXT," + // 5: name
                "'AVATAR' TEXT," + // 6: avatar
                "'SEX' TEXT," + // 7: sex
                "'SEX_CODE' TEXT," + // 8: sexCode
                "'BIRTHDAY' TEXT," + // 9: birthday
                "'DM_TYPE' TEXT," + // 10: dmType
                "'DM_TYPE_CODE' TEXT," + // 11: dmTypeCode
                "'DIAGNOSE_DATE' TEXT," + // 12: diagnoseDate
                "'ORIGIN_HEIGHT' INTEGER," + // 13: originHeight
                "'ORIGIN_WEIGHT' INTEGER," + // 14: originWeight
                "'IS_TEMP_USER' INTEGER," + // 15: isTempUser
                "'LAST_SYNC_STATE' TEXT," + // 16: lastSyncState
                "'CREATE_DATE' INTEGER," + // 17: createDate
                "'UPDATE_DATE' INTEGER);"); // 18: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With IF EXISTS, dropping a missing table is not an error. Without it, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so that every null field binds as NULL instead of a value left
     * from the previous entity. Positions are the ordinal plus one, so updateDate (ordinal 18)
     * binds at 19. A null id leaves position 1 NULL, and SQLite then assigns a new row id.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getWebUserId() != null) stmt.bindString(2, entity.getWebUserId());
        if (entity.getUsername() != null) stmt.bindString(3, entity.getUsername());
        if (entity.getTelMobile() != null) stmt.bindString(4, entity.getTelMobile());
        if (entity.getNickname() != null) stmt.bindString(5, entity.getNickname());
        if (entity.getName() != null) stmt.bindString(6, entity.getName());
        if (entity.getAvatar() != null) stmt.bindString(7, entity.getAvatar());
        if (entity.getSex() != null) stmt.bindString(8, entity.getSex());
        if (entity.getSexCode() != null) stmt.bindString(9, entity.getSexCode());
        if (entity.getBirthday() != null) stmt.bindString(10, entity.getBirthday());
        if (entity.getDmType() != null) stmt.bindString(11, entity.getDmType());
        if (entity.getDmTypeCode() != null) stmt.bindString(12, entity.getDmTypeCode());
        if (entity.getDiagnoseDate() != null) stmt.bindString(13, entity.getDiagnoseDate());
        if (entity.getOriginHeight() != null) stmt.bindLong(14, entity.getOriginHeight());
        if (entity.getOriginWeight() != null) stmt.bindLong(15, entity.getOriginWeight());
        if (entity.getIsTempUser() != null) stmt.bindLong(16, entity.getIsTempUser());
        if (entity.getLastSyncState() != null) stmt.bindString(17, entity.getLastSyncState());
        // Each date is stored as its getTime() value. For example, a Date of 1000 ms after the
        // epoch is stored as 1000.
        if (entity.getCreateDate() != null) stmt.bindLong(18, entity.getCreateDate().getTime());
        if (entity.getUpdateDate() != null) stmt.bindLong(19, entity.getUpdateDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset marks where the user's columns start in the cursor row, and each column is read at
     * offset plus its ordinal. Date columns are rebuilt from stored milliseconds, and NULL becomes
     * a null field.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWebUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTelMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSexCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBirthday(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDmType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDmTypeCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDiagnoseDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOriginHeight(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setOriginWeight(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setIsTempUser(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setLastSyncState(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateDate(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setUpdateDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
    }

    /**
     * Because _id is the row id, the generated value is copied into the entity and returned as its
     * key. For example, the first insert into an empty table gives id 1.
     */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(User entity) {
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
