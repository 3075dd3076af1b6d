package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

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
        // Readings are stored and uploaded for the logged-in user.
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
        // Gives the rulers time to finish scrolling before their values and the status are read.
        pass(1600);
        // 150/95 must be rated "高".
        assertEquals("高", ((TextView) add.findViewById(R.id.tv_sp_status)).getText().toString());
        ((TitleBarView) add.findViewById(R.id.title_bprecord_add)).getRightTextView().performClick();
        idle();

        List<BloodPressure> rows = DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao().loadAll();
        // The reading is stored locally at once; the upload below happens in the background.
        assertEquals(1, rows.size());
        assertEquals("150", rows.get(0).getSbp());
        assertEquals("95", rows.get(0).getDbp());
        waitFor(() -> TestServer.lastRequest("/md/bloodPressure/save") != null);
        // The upload must carry the id of the stored row.
        assertTrue(TestServer.lastRequest("/md/bloodPressure/save").body.contains(rows.get(0).getBloodPressureId()));

        waitFor(() -> list.findViewById(R.id.rlyt_bloodpressure_item) != null);
        assertEquals("150", ((TextView) list.findViewById(R.id.tv_sbp)).getText().toString());
        list.findViewById(R.id.rlyt_bloodpressure_item).performClick();
        next(list, BloodPressureAddActivity.class).findViewById(R.id.btn_bprecord_delete).performClick();
        // Delete keeps the row and marks IsDel "1"; the list then leaves it out.
        assertEquals("1", DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao().loadAll().get(0).getIsDel());
        waitFor(() -> TestServer.lastRequest("/md/bloodPressure/delete") != null);
        idle();
        assertNull(list.findViewById(R.id.rlyt_bloodpressure_item));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rulerDrawsItsScaleAndFollowsADrag() {
        BloodPressureAddActivity add = Robolectric.buildActivity(BloodPressureAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        pass(1600);
        View screen = add.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));   // a frame: the ruler scrolls to 120
        RulerView ruler = (RulerView) add.findViewById(R.id.ruler_view_sbp);
        // "drawn" is a mutable copy of the blank bitmap, so any pixel the ruler paints makes them
        // differ.
        Bitmap blank = Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888), drawn = blank.copy(Bitmap.Config.ARGB_8888, true);
        ruler.draw(new Canvas(drawn));
        assertFalse("no scale within the ruler", drawn.sameAs(blank));

        TextView sbp = (TextView) add.findViewById(R.id.tv_record_sbp);
        assertEquals("120", sbp.getText().toString());
        // The drag goes to the strip two levels up, which handles the ruler's touches.
        View strip = (View) ruler.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // A 100 px drag to the left over 150 ms.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 30, 0));
        // Lets any fling after the release settle before the value is read.
        pass(200);
        int value = Integer.parseInt(sbp.getText().toString());
        assertTrue("" + value, value > 120 && value <= 135);   // dragged left by 100 px, 8 px a mmHg
    }
}
