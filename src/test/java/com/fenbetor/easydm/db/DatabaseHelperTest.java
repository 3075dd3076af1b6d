package com.fenbetor.easydm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.easydm.dao.DaoSession;
import com.fenbetor.easydm.dao.DrugDao;
import com.fenbetor.easydm.dao.DrugTypeDao;
import com.fenbetor.easydm.dao.SportDao;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugType;
import com.fenbetor.easydm.model.Sport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {
    @Before
    public void setUp() {
        // Set before the first DatabaseHelper call, which works on the application's context.
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    /** First start: the database is created and the dictionary tables hold the asset's rows. */
    @Test
    public void prepareDatabaseSeedsDictionaryTables() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // Robolectric gives each test a fresh data directory, so no database file exists yet.
        assertFalse(helper.databaseExists());
        helper.prepareDatabase();
        assertTrue(helper.databaseExists());

        DaoSession session = helper.getDaoSession();
        List<DrugType> types = session.getDrugTypeDao().queryBuilder().orderAsc(DrugTypeDao.Properties.Sort).list();
        // These checks depend on the rows shipped in the asset; changing the asset changes the
        // expected values.
        assertEquals(99, types.get(0).getTypeNo().intValue());
        List<Drug> metformin = session.getDrugDao().queryBuilder().where(DrugDao.Properties.TypeNo.eq(1))
                .orderAsc(DrugDao.Properties.Sort).list();
        assertEquals("盐酸二甲双胍片", metformin.get(0).getCommonName());
        List<Sport> sports = session.getSportDao().queryBuilder().where(SportDao.Properties.SportType.eq(3)).list();
        assertEquals(2, sports.size());
        assertEquals("30", sports.get(0).getSportTime());
        assertTrue(session.getHospitalDao().count() > 0);
        // Fetched through the generic getDao, which must resolve the same DAO as a named getter.
        assertTrue(session.getDao(com.fenbetor.easydm.model.FoodGlycemicIndex.class).count() > 0);
    }

    /** The upgrade path re-runs table creation on an existing database without harm. */
    @Test
    public void createTablesKeepsExistingRows() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        helper.prepareDatabase();
        long drugs = helper.getDaoSession().getDrugDao().count();
        // createTables must leave the existing tables and rows alone, so the count is unchanged.
        helper.createTables();
        assertEquals(drugs, helper.getDaoSession().getDrugDao().count());
    }
}
