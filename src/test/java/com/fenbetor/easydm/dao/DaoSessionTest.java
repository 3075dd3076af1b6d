package com.fenbetor.easydm.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.fenbetor.easydm.model.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.WhereCondition;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoSessionTest {
    private DaoSession session;

    @Before
    public void setUp() {
        // An in-memory database, so each test starts with empty tables and no file is left behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The false flag creates the tables without "IF NOT EXISTS", which is fine only because
        // the database was just created empty.
        DaoMaster.createAllTables(db, false);
        // With no identity scope, loadAll builds new objects from the rows; with a cache it could
        // hand back the inserted object and the column check would compare it with itself.
        session = new DaoMaster(db).newSession(IdentityScopeType.None);
    }

    /** Every DAO writes and reads back each column in its own place. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void everyEntityRoundTripsAllColumns() throws Exception {
        // Only the entities listed here are checked; a new entity has to be added to be covered.
        List<Class<?>> entities = Arrays.<Class<?>>asList(City.class, Province.class, Drug.class, DrugFreq.class,
                DrugType.class, Sport.class, SportFreq.class, SportType.class, FoodGlycemicIndex.class, FoodType.class,
                User.class, BloodSugar.class, BloodPressure.class, FoodRecord.class, Exercise.class, DrugUse.class,
                BodyWeight.class, Remind.class, LabItem.class, LiveBehavior.class, PastHistory.class, FamilyHistory.class,
                CureGoal.class, DoctorInfo.class, Department.class, Special.class, MsgCenter.class, Complications.class,
                Hospital.class, InspectionReport.class);
        for (Class<?> type : entities) {
            AbstractDao dao = session.getDao(type);
            Object entity = type.newInstance();
            for (Property p : dao.getProperties()) {
                // Each value carries the property's ordinal (ordinal 3 gives "v3", 103L, 203 or
                // Date(300003)), so two columns swapped in the mapping show up as a mismatch.
                Object v = p.type == String.class ? "v" + p.ordinal : p.type == Long.class ? (Object) (100L + p.ordinal)
                        : p.type == Integer.class ? (Object) (200 + p.ordinal) : new Date(300000L + p.ordinal);
                // The property name must equal the field name, and any property type other than
                // String, Long or Integer gets a Date.
                field(type, p.name).set(entity, v);
            }
            dao.insertOrReplace(entity);
            // A second insert of the same key must replace the row, so the count below stays 1.
            dao.insertOrReplace(entity);
            List<?> rows = dao.loadAll();
            assertEquals(type.getSimpleName(), 1, rows.size());
            for (Property p : dao.getProperties()) {
                assertEquals(type.getSimpleName() + "." + p.name, field(type, p.name).get(entity), field(type, p.name).get(rows.get(0)));
            }
        }
    }

    /**
     * getDeclaredField sees only fields declared on the class itself, not inherited ones.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The blood sugar list query: one user, not deleted, newest first; a business id upserts. */
    @Test
    public void bloodSugarQueryByUserNotDeletedOrdered() {
        BloodSugarDao dao = session.getBloodSugarDao();
        dao.insertOrReplace(sugar("a", 1L, "20260101080000", "0", "5.1"));
        dao.insertOrReplace(sugar("b", 1L, "20260102080000", "0", "6.2"));
        dao.insertOrReplace(sugar("c", 1L, "20260103080000", "1", "7.3"));
        dao.insertOrReplace(sugar("d", 2L, "20260104080000", "0", "8.4"));
        // Same business id as "a", so this row replaces it and "a" now reads 5.5.
        dao.insertOrReplace(sugar("a", 1L, "20260101080000", "0", "5.5"));
        // "c" is deleted and "d" belongs to user 2, so only "a" and "b" match.
        List<BloodSugar> list = dao.queryBuilder()
                .where(BloodSugarDao.Properties.UserId.eq(1L), BloodSugarDao.Properties.IsDel.eq("0"))
                .orderDesc(BloodSugarDao.Properties.MeasureDate).list();
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).getBloodSugarId());
        assertEquals("5.5", list.get(1).getMeasureValue());
        // This counts across users and deleted flags; only "b" falls on that day.
        assertEquals(1, dao.queryBuilder().where(BloodSugarDao.Properties.MeasureDay.eq("20260102")).count());
    }

    private static BloodSugar sugar(String id, Long user, String date, String del, String value) {
        // MeasureDay is the first eight characters of the timestamp, its yyyyMMdd part.
        return new BloodSugar(id, user, date.substring(0, 8), date, null, "01", value, "mmol/L", null, null, null, del, null, null, null, null, "0");
    }

    /** User ids come from insert(); recent drugs are trimmed with the screens' own sub-select. */
    @Test
    public void userIdFromInsertAndRecentDrugTrim() {
        User user = new User();
        user.setIsTempUser(1);
        // insert returns the new row id and also sets it on the entity, as the next line checks.
        long id = session.getUserDao().insert(user);
        assertEquals(Long.valueOf(id), user.getId());
        // IsTempUser was set as an Integer, but the query passes the string "1"; SQLite applies
        // the integer column's affinity to it, so the row still matches.
        assertEquals(1, session.getUserDao().queryBuilder().where(UserDao.Properties.IsTempUser.eq((Object) "1")).list().size());

        DrugFreqDao freqDao = session.getDrugFreqDao();
        for (String name : new String[]{"first", "second"}) {
            DrugFreq freq = new DrugFreq();
            freq.setName(name);
            freq.setUserId(id);
            freq.setUseDate(new Date());
            freqDao.insert(freq);
        }
        // The sub-select takes the smallest _ID in the whole table, not per user, so the oldest
        // row ("first") is removed.
        freqDao.queryBuilder().where(new WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        List<DrugFreq> left = freqDao.queryBuilder().where(DrugFreqDao.Properties.UserId.eq(id)).list();
        assertEquals(1, left.size());
        assertEquals("second", left.get(0).getName());
    }
}
