package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.BloodPressure;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.TestServer;

/** Blood pressure: add a reading from the history screen, see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    @Test
    public void addThenDeleteReading() {
        BloodPressureActivity list = Robolectric.setupActivity(BloodPressureActivity.class);
        idle();
        list.findViewById(R.id.llyt_add_record).performClick();
        BloodPressureAddActivity add = next(list, BloodPressureAddActivity.class);
        ((RulerView) add.findViewById(R.id.ruler_view_sbp)).scrollToValue(150f);
        ((RulerView) add.findViewById(R.id.ruler_view_dbp)).scrollToValue(95f);
        pass(1600);
        assertEquals("高", ((TextView) add.findViewById(R.id.tv_sp_status)).getText().toString());
        ((TitleBarView) add.findViewById(R.id.title_bprecord_add)).getRightTextView().performClick();
        idle();

        List<BloodPressure> rows = DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("150", rows.get(0).getSbp());
        assertEquals("95", rows.get(0).getDbp());
        waitFor(() -> TestServer.lastRequest("/md/bloodPressure/save") != null);
        assertTrue(TestServer.lastRequest("/md/bloodPressure/save").body.contains(rows.get(0).getBloodPressureId()));

        waitFor(() -> list.findViewById(R.id.rlyt_bloodpressure_item) != null);
        assertEquals("150", ((TextView) list.findViewById(R.id.tv_sbp)).getText().toString());
        list.findViewById(R.id.rlyt_bloodpressure_item).performClick();
        next(list, BloodPressureAddActivity.class).findViewById(R.id.btn_bprecord_delete).performClick();
        assertEquals("1", DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao().loadAll().get(0).getIsDel());
        waitFor(() -> TestServer.lastRequest("/md/bloodPressure/delete") != null);
        idle();
        assertNull(list.findViewById(R.id.rlyt_bloodpressure_item));
    }
}
