package com.fenbetor.easydm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.easydm.model.DoctorInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOCTOR_INFO.
 */
public class DoctorInfoDao extends AbstractDao<DoctorInfo, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOCTOR_INFO";

    /**
     * Properties of entity DoctorInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is username, not doctorId. doctorId has no uniqueness constraint, so two rows
         * may share it.
         */
        public final static Property Username = new Property(0, String.class, "username", true, "USERNAME");
        public final static Property DoctorId = new Property(1, String.class, "doctorId", false, "DOCTOR_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
        public final static Property HospitalId = new Property(5, String.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property HospitalName = new Property(6, String.class, "hospitalName", false, "HOSPITAL_NAME");
        public final static Property Department = new Property(7, String.class, "department", false, "DEPARTMENT");
        public final static Property JobTitle = new Property(8, String.class, "jobTitle", false, "JOB_TITLE");
        public final static Property Speciality = new Property(9, String.class, "speciality", false, "SPECIALITY");
        public final static Property Special = new Property(10, String.class, "special", false, "SPECIAL");
        public final static Property Introduce = new Property(11, String.class, "introduce", false, "INTRODUCE");
        public final static Property Certification = new Property(12, String.class, "certification", false, "CERTIFICATION");
        public final static Property CertificationCode = new Property(13, String.class, "certificationCode", false, "CERTIFICATION_CODE");
        public final static Property AttentionCode = new Property(14, String.class, "attentionCode", false, "ATTENTION_CODE");
        /**
         * Counts, levels and rates are stored as TEXT, so ordering by them in a query is textual:
         * "100" sorts before "20".
         */
        public final static Property FansCount = new Property(15, String.class, "fansCount", false, "FANS_COUNT");
        public final static Property Levels = new Property(16, String.class, "levels", false, "LEVELS");
        public final static Property LevelExceed = new Property(17, String.class, "levelExceed", false, "LEVEL_EXCEED");
        public final static Property Attitudes = new Property(18, String.class, "attitudes", false, "ATTITUDES");
        public final static Property AttitudeExceed = new Property(19, String.class, "attitudeExceed", false, "ATTITUDE_EXCEED");
        public final static Property Recommends = new Property(20, String.class, "recommends", false, "RECOMMENDS");
        public final static Property RecommendExceed = new Property(21, String.class, "recommendExceed", false, "RECOMMEND_EXCEED");
        /**
         * Sort is the only integer column. It is bound with bindLong but read back with getInt, so
         * stored values must fit in an int to round-trip.
         */
        public final static Property Sort = new Property(22, Integer.class, "sort", false, "SORT");
    }

    public DoctorInfoDao(DaoConfig config) {
        super(config);
    }

    public DoctorInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME is TEXT PRIMARY KEY NOT NULL. A null username is rejected and a duplicate
        // violates the key, as no id is generated.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR_INFO' (" + //
                "'USERNAME' TEXT PRIMARY KEY NOT NULL ," + // 0: username
                "'DOCTOR_ID' TEXT," + // 1: doctorId
                "'NAME' TEXT," + // 2: name
                "'AVATAR' TEXT," + // 3: avatar
                "'USER_TYPE' TEXT," + // 4: userType
                "'HOSPITAL_ID' TEXT," + // 5: hospitalId
                "'HOSPITAL_NAME' TEXT," + // 6: hospitalName
                "'DEPARTMENT' TEXT," + // 7: department
                "'JOB_TITLE' TEXT," + // 8: jobTitle
                "'SPECIALITY' TEXT," + // 9: speciality
                "'SPECIAL' TEXT," + // 10: special
                "'INTRODUCE' TEXT," + // 11: introduce
                "'CERTIFICATION' TEXT," + // 12: certification
                "'CERTIFICATION_CODE' TEXT," + // 13: certificationCode
                "'ATTENTION_CODE' TEXT," + // 14: attentionCode
                "'FANS_COUNT' TEXT," + // 15: fansCount
                "'LEVELS' TEXT," + // 16: levels
                "'LEVEL_EXCEED' TEXT," + // 17: levelExceed
                "'ATTITUDES' TEXT," + // 18: attitudes
                "'ATTITUDE_EXCEED' TEXT," + // 19: attitudeExceed
                "'RECOMMENDS' TEXT," + // 20: recommends
                "'RECOMMEND_EXCEED' TEXT," + // 21: recommendExceed
                "'SORT' INTEGER);"); // 22: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DoctorInfo entity) {
        // The statement is reused. Clearing ensures every null field is written as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
        if (entity.getUsername() != null) stmt.bindString(1, entity.getUsername());
        if (entity.getDoctorId() != null) stmt.bindString(2, entity.getDoctorId());
        if (entity.getName() != null) stmt.bindString(3, entity.getName());
        if (entity.getAvatar() != null) stmt.bindString(4, entity.getAvatar());
        if (entity.getUserType() != null) stmt.bindString(5, entity.getUserType());
        if (entity.getHospitalId() != null) stmt.bindString(6, entity.getHospitalId());
        if (entity.getHospitalName() != null) stmt.bindString(7, entity.getHospitalName());
        if (entity.getDepartment() != null) stmt.bindString(8, entity.getDepartment());
        if (entity.getJobTitle() != null) stmt.bindString(9, entity.getJobTitle());
        if (entity.getSpeciality() != null) stmt.bindString(10, entity.getSpeciality());
        if (entity.getSpecial() != null) stmt.bindString(11, entity.getSpecial());
        if (entity.getIntroduce() != null) stmt.bindString(12, entity.getIntroduce());
        if (entity.getCertification() != null) stmt.bindString(13, entity.getCertification());
        if (entity.getCertificationCode() != null) stmt.bindString(14, entity.getCertificationCode());
        if (entity.getAttentionCode() != null) stmt.bindString(15, entity.getAttentionCode());
        if (entity.getFansCount() != null) stmt.bindString(16, entity.getFansCount());
        if (entity.getLevels() != null) stmt.bindString(17, entity.getLevels());
        if (entity.getLevelExceed() != null) stmt.bindString(18, entity.getLevelExceed());
        if (entity.getAttitudes() != null) stmt.bindString(19, entity.getAttitudes());
        if (entity.getAttitudeExceed() != null) stmt.bindString(20, entity.getAttitudeExceed());
        if (entity.getRecommends() != null) stmt.bindString(21, entity.getRecommends());
        if (entity.getRecommendExceed() != null) stmt.bindString(22, entity.getRecommendExceed());
        // Bind indexes are ordinal + 1, so sort (ordinal 22) binds at 23. A new property must take
        // the next ordinal and index here and in readEntity.
        if (entity.getSort() != null) stmt.bindLong(23, entity.getSort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DoctorInfo readEntity(Cursor cursor, int offset) {
        DoctorInfo entity = new DoctorInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DoctorInfo entity, int offset) {
        entity.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDoctorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHospitalId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHospitalName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDepartment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJobTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSpeciality(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpecial(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIntroduce(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCertification(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCertificationCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAttentionCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFansCount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLevels(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLevelExceed(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAttitudes(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAttitudeExceed(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRecommends(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRecommendExceed(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // A NULL sort stays null instead of becoming 0, because the column is checked with isNull
        // before getInt.
        entity.setSort(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
    }

    @Override
    protected String updateKeyAfterInsert(DoctorInfo entity, long rowId) {
        return entity.getUsername();
    }

    @Override
    public String getKey(DoctorInfo entity) {
        if (entity != null) {
            return entity.getUsername();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
