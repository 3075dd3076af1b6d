package com.fenbetor.easydm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it sends every existing database through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CityDao.createTable(db, ifNotExists);
        ProvinceDao.createTable(db, ifNotExists);
        DrugDao.createTable(db, ifNotExists);
        DrugFreqDao.createTable(db, ifNotExists);
        DrugTypeDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        SportFreqDao.createTable(db, ifNotExists);
        SportTypeDao.createTable(db, ifNotExists);
        FoodGlycemicIndexDao.createTable(db, ifNotExists);
        FoodTypeDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        BloodSugarDao.createTable(db, ifNotExists);
        BloodPressureDao.createTable(db, ifNotExists);
        FoodRecordDao.createTable(db, ifNotExists);
        ExerciseDao.createTable(db, ifNotExists);
        DrugUseDao.createTable(db, ifNotExists);
        BodyWeightDao.createTable(db, ifNotExists);
        RemindDao.createTable(db, ifNotExists);
        LabItemDao.createTable(db, ifNotExists);
        LiveBehaviorDao.createTable(db, ifNotExists);
        PastHistoryDao.createTable(db, ifNotExists);
        FamilyHistoryDao.createTable(db, ifNotExists);
        CureGoalDao.createTable(db, ifNotExists);
        DoctorInfoDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        SpecialDao.createTable(db, ifNotExists);
        MsgCenterDao.createTable(db, ifNotExists);
        ComplicationsDao.createTable(db, ifNotExists);
        HospitalDao.createTable(db, ifNotExists);
        InspectionReportDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CityDao.dropTable(db, ifExists);
        ProvinceDao.dropTable(db, ifExists);
        DrugDao.dropTable(db, ifExists);
        DrugFreqDao.dropTable(db, ifExists);
        DrugTypeDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        SportFreqDao.dropTable(db, ifExists);
        SportTypeDao.dropTable(db, ifExists);
        FoodGlycemicIndexDao.dropTable(db, ifExists);
        FoodTypeDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        BloodSugarDao.dropTable(db, ifExists);
        BloodPressureDao.dropTable(db, ifExists);
        FoodRecordDao.dropTable(db, ifExists);
        ExerciseDao.dropTable(db, ifExists);
        DrugUseDao.dropTable(db, ifExists);
        BodyWeightDao.dropTable(db, ifExists);
        RemindDao.dropTable(db, ifExists);
        LabItemDao.dropTable(db, ifExists);
        LiveBehaviorDao.dropTable(db, ifExists);
        PastHistoryDao.dropTable(db, ifExists);
        FamilyHistoryDao.dropTable(db, ifExists);
        CureGoalDao.dropTable(db, ifExists);
        DoctorInfoDao.dropTable(db, ifExists);
        DepartmentDao.dropTable(db, ifExists);
        SpecialDao.dropTable(db, ifExists);
        MsgCenterDao.dropTable(db, ifExists);
        ComplicationsDao.dropTable(db, ifExists);
        HospitalDao.dropTable(db, ifExists);
        InspectionReportDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because onUpgrade is not implemented. Each subclass decides how an existing
     * database is migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a new database, so no table should exist
            // yet. An existing one would make execSQL throw.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so tables absent from the old schema do not make the drop fail. All user
            // data is lost before the tables are recreated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered for newSession to have its configuration in daoConfigMap.
        registerDaoClass(CityDao.class);
        registerDaoClass(ProvinceDao.class);
        registerDaoClass(DrugDao.class);
        registerDaoClass(DrugFreqDao.class);
        registerDaoClass(DrugTypeDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SportFreqDao.class);
        registerDaoClass(SportTypeDao.class);
        registerDaoClass(FoodGlycemicIndexDao.class);
        registerDaoClass(FoodTypeDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(BloodSugarDao.class);
        registerDaoClass(BloodPressureDao.class);
        registerDaoClass(FoodRecordDao.class);
        registerDaoClass(ExerciseDao.class);
        registerDaoClass(DrugUseDao.class);
        registerDaoClass(BodyWeightDao.class);
        registerDaoClass(RemindDao.class);
        registerDaoClass(LabItemDao.class);
        registerDaoClass(LiveBehaviorDao.class);
        registerDaoClass(PastHistoryDao.class);
        registerDaoClass(FamilyHistoryDao.class);
        registerDaoClass(CureGoalDao.class);
        registerDaoClass(DoctorInfoDao.class);
        registerDaoClass(DepartmentDao.class);
        registerDaoClass(SpecialDao.class);
        registerDaoClass(MsgCenterDao.class);
        registerDaoClass(ComplicationsDao.class);
        registerDaoClass(HospitalDao.class);
        registerDaoClass(InspectionReportDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities, so loading the same key twice within one session returns
        // the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
