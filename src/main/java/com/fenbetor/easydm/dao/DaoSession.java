/*
 * Builds one greenDAO data access object for each entity class imported above, all sharing one
 * SQLite database. The constructor works in three passes. First it copies each DAO's configuration
 * from the caller's map and gives the copy an identity scope of the requested type. Then it
 * creates each DAO from its copy, with a reference back to this session. Last it registers each
 * DAO under its entity class. All fields are final and set only in the constructor, so a getter
 * returns the same DAO instance for the whole life of the session.
 */
package com.fenbetor.easydm.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fenbetor.easydm.model.BloodPressure;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.model.City;
import com.fenbetor.easydm.model.Complications;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.Department;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugFreq;
import com.fenbetor.easydm.model.DrugType;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.FamilyHistory;
import com.fenbetor.easydm.model.FoodGlycemicIndex;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.model.FoodType;
import com.fenbetor.easydm.model.Hospital;
import com.fenbetor.easydm.model.InspectionReport;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.model.LiveBehavior;
import com.fenbetor.easydm.model.MsgCenter;
import com.fenbetor.easydm.model.PastHistory;
import com.fenbetor.easydm.model.Province;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.model.Special;
import com.fenbetor.easydm.model.Sport;
import com.fenbetor.easydm.model.SportFreq;
import com.fenbetor.easydm.model.SportType;
import com.fenbetor.easydm.model.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each built from its own copy of the DAO configuration
 * and registered for its entity type.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session configuration copies, one per DAO. Each copy carries the identity scope made for
     * this session, and the DAO of the same entity is built from it.
     */
    private final DaoConfig cityConfig;
    private final DaoConfig provinceConfig;
    private final DaoConfig drugConfig;
    private final DaoConfig drugFreqConfig;
    private final DaoConfig drugTypeConfig;
    private final DaoConfig sportConfig;
    private final DaoConfig sportFreqConfig;
    private final DaoConfig sportTypeConfig;
    private final DaoConfig foodGlycemicIndexConfig;
    private final DaoConfig foodTypeConfig;
    private final DaoConfig userConfig;
    private final DaoConfig bloodSugarConfig;
    private final DaoConfig bloodPressureConfig;
    private final DaoConfig foodRecordConfig;
    private final DaoConfig exerciseConfig;
    private final DaoConfig drugUseConfig;
    private final DaoConfig bodyWeightConfig;
    private final DaoConfig remindConfig;
    private final DaoConfig labItemConfig;
    private final DaoConfig liveBehaviorConfig;
    private final DaoConfig pastHistoryConfig;
    private final DaoConfig familyHistoryConfig;
    private final DaoConfig cureGoalConfig;
    private final DaoConfig doctorInfoConfig;
    private final DaoConfig departmentConfig;
    private final DaoConfig specialConfig;
    private final DaoConfig msgCenterConfig;
    private final DaoConfig complicationsConfig;
    private final DaoConfig hospitalConfig;
    private final DaoConfig inspectionReportConfig;

    /**
     * One DAO per entity, created once in the constructor. The DAOs exposed by getters are shared
     * by every caller of this session, so any entity cache they hold is shared as well.
     */
    private final CityDao cityDao;
    private final ProvinceDao provinceDao;
    private final DrugDao drugDao;
    private final DrugFreqDao drugFreqDao;
    private final DrugTypeDao drugTypeDao;
    private final SportDao sportDao;
    private final SportFreqDao sportFreqDao;
    private final SportTypeDao sportTypeDao;
    private final FoodGlycemicIndexDao foodGlycemicIndexDao;
    private final FoodTypeDao foodTypeDao;
    private final UserDao userDao;
    private final BloodSugarDao bloodSugarDao;
    private final BloodPressureDao bloodPressureDao;
    private final FoodRecordDao foodRecordDao;
    private final ExerciseDao exerciseDao;
    private final DrugUseDao drugUseDao;
    private final BodyWeightDao bodyWeightDao;
    private final RemindDao remindDao;
    private final LabItemDao labItemDao;
    private final LiveBehaviorDao liveBehaviorDao;
    private final PastHistoryDao pastHistoryDao;
    private final FamilyHistoryDao familyHistoryDao;
    private final CureGoalDao cureGoalDao;
    private final DoctorInfoDao doctorInfoDao;
    private final DepartmentDao departmentDao;
    private final SpecialDao specialDao;
    private final MsgCenterDao msgCenterDao;
    private final ComplicationsDao complicationsDao;
    private final HospitalDao hospitalDao;
    private final InspectionReportDao inspectionReportDao;
    /**
     * The type argument is applied to every DAO's configuration alike, so all DAOs of one session
     * either cache entities or none do. The map is keyed by DAO class, must hold an entry for each
     * DAO listed below, and is read but never changed here.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Passes the database to the base session, which the inherited transaction and class-keyed
        // helpers work on.
        super(db);

        // Map.get returns null for a DAO class the map lacks, and the chained clone() call then
        // throws a NullPointerException, so the constructor fails outright. Cloning keeps the
        // caller's map entry untouched, so the map can build further sessions.
        cityConfig = daoConfigMap.get(CityDao.class).clone();
        // With greenDAO's session scope, a DAO keeps loaded entities by key, and loading the same
        // key twice returns the same object. With no scope, each load creates a new object.
        cityConfig.initIdentityScope(type);

        provinceConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceConfig.initIdentityScope(type);

        drugConfig = daoConfigMap.get(DrugDao.class).clone();
        drugConfig.initIdentityScope(type);

        drugFreqConfig = daoConfigMap.get(DrugFreqDao.class).clone();
        drugFreqConfig.initIdentityScope(type);

        drugTypeConfig = daoConfigMap.get(DrugTypeDao.class).clone();
        drugTypeConfig.initIdentityScope(type);

        sportConfig = daoConfigMap.get(SportDao.class).clone();
        sportConfig.initIdentityScope(type);

        sportFreqConfig = daoConfigMap.get(SportFreqDao.class).clone();
        sportFreqConfig.initIdentityScope(type);

        sportTypeConfig = daoConfigMap.get(SportTypeDao.class).clone();
        sportTypeConfig.initIdentityScope(type);

        foodGlycemicIndexConfig = daoConfigMap.get(FoodGlycemicIndexDao.class).clone();
        foodGlycemicIndexConfig.initIdentityScope(type);

        foodTypeConfig = daoConfigMap.get(FoodTypeDao.class).clone();
        foodTypeConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        bloodSugarConfig = daoConfigMap.get(BloodSugarDao.class).clone();
        bloodSugarConfig.initIdentityScope(type);

        bloodPressureConfig = daoConfigMap.get(BloodPressureDao.class).clone();
        bloodPressureConfig.initIdentityScope(type);

        foodRecordConfig = daoConfigMap.get(FoodRecordDao.class).clone();
        foodRecordConfig.initIdentityScope(type);

        exerciseConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseConfig.initIdentityScope(type);

        drugUseConfig = daoConfigMap.get(DrugUseDao.class).clone();
        drugUseConfig.initIdentityScope(type);

        bodyWeightConfig = daoConfigMap.get(BodyWeightDao.class).clone();
        bodyWeightConfig.initIdentityScope(type);

        remindConfig = daoConfigMap.get(RemindDao.class).clone();
        remindConfig.initIdentityScope(type);

        labItemConfig = daoConfigMap.get(LabItemDao.class).clone();
        labItemConfig.initIdentityScope(type);

        liveBehaviorConfig = daoConfigMap.get(LiveBehaviorDao.class).clone();
        liveBehaviorConfig.initIdentityScope(type);

        pastHistoryConfig = daoConfigMap.get(PastHistoryDao.class).clone();
        pastHistoryConfig.initIdentityScope(type);

        familyHistoryConfig = daoConfigMap.get(FamilyHistoryDao.class).clone();
        familyHistoryConfig.initIdentityScope(type);

        cureGoalConfig = daoConfigMap.get(CureGoalDao.class).clone();
        cureGoalConfig.initIdentityScope(type);

        doctorInfoConfig = daoConfigMap.get(DoctorInfoDao.class).clone();
        doctorInfoConfig.initIdentityScope(type);

        departmentConfig = daoConfigMap.get(DepartmentDao.class).clone();
        departmentConfig.initIdentityScope(type);

        specialConfig = daoConfigMap.get(SpecialDao.class).clone();
        specialConfig.initIdentityScope(type);

        msgCenterConfig = daoConfigMap.get(MsgCenterDao.class).clone();
        msgCenterConfig.initIdentityScope(type);

        complicationsConfig = daoConfigMap.get(ComplicationsDao.class).clone();
        complicationsConfig.initIdentityScope(type);

        hospitalConfig = daoConfigMap.get(HospitalDao.class).clone();
        hospitalConfig.initIdentityScope(type);

        // The last config step. Every configuration is ready before the first DAO below is
        // created, because each DAO takes its finished configuration in its constructor.
        inspectionReportConfig = daoConfigMap.get(InspectionReportDao.class).clone();
        inspectionReportConfig.initIdentityScope(type);
        // Each DAO gets its own configuration and this session. Creation follows the config pass,
        // so a DAO never sees a configuration without its identity scope.
        cityDao = new CityDao(cityConfig, this);
        provinceDao = new ProvinceDao(provinceConfig, this);
        drugDao = new DrugDao(drugConfig, this);
        drugFreqDao = new DrugFreqDao(drugFreqConfig, this);
        drugTypeDao = new DrugTypeDao(drugTypeConfig, this);
        sportDao = new SportDao(sportConfig, this);
        sportFreqDao = new SportFreqDao(sportFreqConfig, this);
        sportTypeDao = new SportTypeDao(sportTypeConfig, this);
        foodGlycemicIndexDao = new FoodGlycemicIndexDao(foodGlycemicIndexConfig, this);
        foodTypeDao = new FoodTypeDao(foodTypeConfig, this);
        userDao = new UserDao(userConfig, this);
        bloodSugarDao = new BloodSugarDao(bloodSugarConfig, this);
        bloodPressureDao = new BloodPressureDao(bloodPressureConfig, this);
        foodRecordDao = new FoodRecordDao(foodRecordConfig, this);
        exerciseDao = new ExerciseDao(exerciseConfig, this);
        drugUseDao = new DrugUseDao(drugUseConfig, this);
        bodyWeightDao = new BodyWeightDao(bodyWeightConfig, this);
        remindDao = new RemindDao(remindConfig, this);
        labItemDao = new LabItemDao(labItemConfig, this);
        liveBehaviorDao = new LiveBehaviorDao(liveBehaviorConfig, this);
        pastHistoryDao = new PastHistoryDao(pastHistoryConfig, this);
        familyHistoryDao = new FamilyHistoryDao(familyHistoryConfig, this);
        cureGoalDao = new CureGoalDao(cureGoalConfig, this);
        doctorInfoDao = new DoctorInfoDao(doctorInfoConfig, this);
        departmentDao = new DepartmentDao(departmentConfig, this);
        specialDao = new SpecialDao(specialConfig, this);
        msgCenterDao = new MsgCenterDao(msgCenterConfig, this);
        complicationsDao = new ComplicationsDao(complicationsConfig, this);
        hospitalDao = new HospitalDao(hospitalConfig, this);
        inspectionReportDao = new InspectionReportDao(inspectionReportConfig, this);

        // Maps each entity class to its DAO in the base session. The inherited class-keyed
        // operations, such as insert or load by entity class, rely on this mapping, so an entity
        // left out here can only be reached through its DAO.
        registerDao(City.class, cityDao);
        registerDao(Province.class, provinceDao);
        registerDao(Drug.class, drugDao);
        registerDao(DrugFreq.class, drugFreqDao);
        registerDao(DrugType.class, drugTypeDao);
        registerDao(Sport.class, sportDao);
        registerDao(SportFreq.class, sportFreqDao);
        registerDao(SportType.class, sportTypeDao);
        registerDao(FoodGlycemicIndex.class, foodGlycemicIndexDao);
        registerDao(FoodType.class, foodTypeDao);
        registerDao(User.class, userDao);
        registerDao(BloodSugar.class, bloodSugarDao);
        registerDao(BloodPressure.class, bloodPressureDao);
        registerDao(FoodRecord.class, foodRecordDao);
        registerDao(Exercise.class, exerciseDao);
        registerDao(DrugUse.class, drugUseDao);
        registerDao(BodyWeight.class, bodyWeightDao);
        registerDao(Remind.class, remindDao);
        registerDao(LabItem.class, labItemDao);
        registerDao(LiveBehavior.class, liveBehaviorDao);
        registerDao(PastHistory.class, pastHistoryDao);
        registerDao(FamilyHistory.class, familyHistoryDao);
        registerDao(CureGoal.class, cureGoalDao);
        registerDao(DoctorInfo.class, doctorInfoDao);
        registerDao(Department.class, departmentDao);
        registerDao(Special.class, specialDao);
        registerDao(MsgCenter.class, msgCenterDao);
        registerDao(Complications.class, complicationsDao);
        registerDao(Hospital.class, hospitalDao);
        // Registration comes after every DAO exists, so no null is ever registered.
        registerDao(InspectionReport.class, inspectionReportDao);
    }
    
    /**
     * The getters only return the fields set in the constructor. Entity DAOs with no getter here
     * are still usable through the class-keyed methods that the registration above enables.
     */
    public DrugDao getDrugDao() {
        return drugDao;
    }

    public DrugFreqDao getDrugFreqDao() {
        return drugFreqDao;
    }

    public DrugTypeDao getDrugTypeDao() {
        return drugTypeDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SportFreqDao getSportFreqDao() {
        return sportFreqDao;
    }

    public SportTypeDao getSportTypeDao() {
        return sportTypeDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public BloodSugarDao getBloodSugarDao() {
        return bloodSugarDao;
    }

    public BloodPressureDao getBloodPressureDao() {
        return bloodPressureDao;
    }

    public FoodRecordDao getFoodRecordDao() {
        return foodRecordDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public DrugUseDao getDrugUseDao() {
        return drugUseDao;
    }

    public BodyWeightDao getBodyWeightDao() {
        return bodyWeightDao;
    }

    public RemindDao getRemindDao() {
        return remindDao;
    }

    public LabItemDao getLabItemDao() {
        return labItemDao;
    }

    public LiveBehaviorDao getLiveBehaviorDao() {
        return liveBehaviorDao;
    }

    public PastHistoryDao getPastHistoryDao() {
        return pastHistoryDao;
    }

    public FamilyHistoryDao getFamilyHistoryDao() {
        return familyHistoryDao;
    }

    public CureGoalDao getCureGoalDao() {
        return cureGoalDao;
    }

    public DoctorInfoDao getDoctorInfoDao() {
        return doctorInfoDao;
    }

    public ComplicationsDao getComplicationsDao() {
        return complicationsDao;
    }

    public HospitalDao getHospitalDao() {
        return hospitalDao;
    }

    /**
     * Returns the same instance on every call, and it is bound to this session's database and
     * identity scope.
     */
    public InspectionReportDao getInspectionReportDao() {
        return inspectionReportDao;
    }
}
