/*
 * Drives the lab value and inspection report screens end to end for a logged-in user. Each
 * screen's follow-up screen is obtained with next(...), and results are checked in three places:
 * the local database through the DAO session, the request the app sent to TestServer, and the
 * views of the screens still open. The server is started once for the class, and each test logs in
 * again in setUp. Deleting keeps the row with isDel 1, and the lists no longer show it.
 */
package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.home.fragment.BiochemicalIndicatorCurveFragment;
import com.fenbetor.easydm.home.fragment.BiochemicalIndicatorListViewFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.fenbetor.easydm.model.InspectionReport;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.photo.GalleryGridActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.TestServer;

/** Lab values (indicator detail: curve and list) and inspection reports (photos sent as multipart). */
@RunWith(RobolectricTestRunner.class)
public class LabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server instance serves every test of the class.
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Runs before each test so every screen opens with a logged-in user.
        login();
    }

    private static ListView valueList(BiochemicalIndicatorDetailActivity detail) {
        // Switches the detail page to its list tab. idle lets the fragment change run before the
        // fragments are searched.
        click(detail.findViewById(R.id.rb_listview));
        idle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // The list fragment's root view is the ListView itself.
            if (f instanceof BiochemicalIndicatorListViewFragment) return (ListView) f.getView();
        }
        // Thrown when no list fragment is attached after switching tabs.
        throw new AssertionError("no list page");
    }

    private static List<LabItem> labItems() {
        // Loads every lab row, flagged-deleted ones included, so a deleted value still appears as
        // one row.
        return DatabaseHelper.getInstance().getDaoSession().getLabItemDao().loadAll();
    }

    @Test
    public void addLabValueShowsInDetailListThenDelete() {
        BiochemicalIndicatorActivity menu = Robolectric.setupActivity(BiochemicalIndicatorActivity.class);
        click(menu.findViewById(R.id.rlyt_hbalc));
        BiochemicalIndicatorDetailActivity detail = next(menu, BiochemicalIndicatorDetailActivity.class);
        // A new user has no values yet, so the empty-state view must show before anything is
        // added.
        waitFor(() -> detail.findViewById(R.id.rlyt_no_record).getVisibility() == View.VISIBLE);

        click(detail.findViewById(R.id.llyt_add_record));
        BiochemicalIndicatorAddActivity add = next(detail, BiochemicalIndicatorAddActivity.class);
        click(add.findViewById(R.id.llyt_item));
        // Confirms the picker without moving it, so the saved value is the picker's starting
        // value.
        popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        String shown = ((TextView) add.findViewById(R.id.tv_value)).getText().toString();
        // The shown text is the number followed by a space and %, for example 6.5 %. The value
        // check below strips those two characters.
        assertTrue(shown, shown.endsWith(" %"));
        click(((TitleBarView) add.findViewById(R.id.title_biochemical_indicaor_add)).getRightTextView());
        assertTrue(add.isFinishing());

        LabItem row = labItems().get(0);
        assertEquals("A1C", row.getTypeCode());
        assertEquals(shown.substring(0, shown.length() - 2), row.getValue());
        assertEquals("4.0", row.getLowerLimit());
        // The stored check date is today() with its dashes removed.
        assertEquals(today().replace("-", ""), row.getCheckDate());
        waitFor(() -> TestServer.lastRequest("/hr/labitem/save") != null);
        // The upload runs asynchronously, and its body must contain the stored row's id.
        assertTrue(TestServer.lastRequest("/hr/labitem/save").body.contains(row.getLabItemId()));

        // Lets the detail page react to the new value before its views are read.
        idle();
        assertEquals(View.GONE, detail.findViewById(R.id.rlyt_no_record).getVisibility());
        LineChart curve = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof BiochemicalIndicatorCurveFragment) curve = (LineChart) f.getView();
        }
        // With a single value, the curve's highest point equals that value.
        assertEquals(Float.parseFloat(row.getValue()), curve.getData().getYMax(), 0.001f);
        ListView list = valueList(detail);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the only row opens the editor showing the same text.
        list.performItemClick(null, 0, 0);
        BiochemicalIndicatorAddActivity edit = next(detail, BiochemicalIndicatorAddActivity.class);
        assertEquals(shown, ((TextView) edit.findViewById(R.id.tv_value)).getText().toString());
        click(edit.findViewById(R.id.btn_delete));
        waitFor(() -> TestServer.lastRequest("/hr/labitem/delete") != null);
        // The row is kept and flagged rather than removed.
        assertEquals("1", labItems().get(0).getIsDel());
        idle();
        // The same adapter now reports no rows, and the empty-state view is back.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlyt_no_record).getVisibility());
    }

    @Test
    public void triglycerideWithOneDecimalIsOfferedAndKeptAsTheSameValue() {
        // Built in memory and passed as the editor's extras, without a database row.
        LabItem tg = new LabItem(); // a value with one decimal, as another client may have stored it
        tg.setTypeCode("TG");
        tg.setTypeName("甘油三酯");
        tg.setValue("1.5");
        tg.setUnit("mmol/L");
        tg.setCheckDate("20260302");
        Intent intent = new Intent().putExtra("OPERATION", "edit").putExtra("item", tg); // as the value list opens a row
        BiochemicalIndicatorAddActivity edit = Robolectric.buildActivity(BiochemicalIndicatorAddActivity.class, intent).setup().get();
        TextView value = (TextView) edit.findViewById(R.id.tv_value);
        assertEquals("1.5 mmol/L", value.getText().toString());
        click(edit.findViewById(R.id.llyt_item));
        popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        // Confirming the untouched picker rewrites the text with two decimals, while the number
        // itself is unchanged: 1.5 and 1.50.
        assertEquals("1.50 mmol/L", value.getText().toString());
    }

    @Test
    public void addInspectionReportWithPhoto() throws Exception {
        InspectionReportActivity list = Robolectric.setupActivity(InspectionReportActivity.class);
        // Waits until the list has asked the server for its reports before going on.
        waitFor(() -> TestServer.lastRequest("/hr/inspectionReport/get") != null);
        click(list.findViewById(R.id.llyt_add_report));
        InspectionReportAddActivity add = next(list, InspectionReportAddActivity.class);
        pass(2000);
        TitleBarView title = (TitleBarView) add.findViewById(R.id.title_inspection_report);
        click(title.getRightTextView());
        // Saving before any picture is chosen is refused with this toast.
        assertEquals("请上传正确的检验单图片", ShadowToast.getTextOfLatestToast());

        click(add.findViewById(R.id.imgBtn_add_picture));
        clickText(add, "从相册选择");
        // The gallery must have been started for a result; its intent is used below to deliver the
        // reply.
        Intent gallery = startedForResult(add, GalleryGridActivity.class);
        // Writes an 8×8 JPEG into the cache directory so the picked path points to an existing
        // image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The gallery reply carries the chosen paths as a string list under data.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        click(title.getRightTextView());
        waitFor(add::isFinishing);

        List<InspectionReport> rows = DatabaseHelper.getInstance().getDaoSession().getInspectionReportDao().loadAll();
        assertEquals(1, rows.size());
        // The local row keeps the device path of the picture.
        assertEquals(photo.getPath(), rows.get(0).getPictureAndroidUrl());
        assertEquals(today().replace("-", ""), rows.get(0).getExamDate());
        TestServer.Recorded sent = TestServer.lastRequest("/hr/inspectionReport/save");
        // The save goes out as a multipart request whose body includes the new report id.
        assertTrue(sent.header("Content-Type").startsWith("multipart/"));
        assertTrue(sent.body.contains(rows.get(0).getReportId()));
        idle();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.lv_inspection_report);
        assertEquals(1, grid.getAdapter().getItemCount());

        // The RecyclerView has no child views until it is measured and laid out. This explicit
        // 1080×1920 pass creates the row views so rlyt_time can be found.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewById(R.id.rlyt_time));
        InspectionReportAddActivity edit = next(list, InspectionReportAddActivity.class);
        click(edit.findViewById(R.id.btn_delete));
        waitFor(edit::isFinishing);
        // Deleting flags the report with isDel 1, and the grid drops it after idle.
        assertEquals("1", DatabaseHelper.getInstance().getDaoSession().getInspectionReportDao().loadAll().get(0).getIsDel());
        assertNotNull(TestServer.lastRequest("/hr/inspectionReport/delete"));
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
    }
    @Test
    public void savingFromTheExitPromptWithoutAPictureKeepsTheReportOpen() {
        InspectionReportActivity list = Robolectric.setupActivity(InspectionReportActivity.class);
        click(list.findViewById(R.id.llyt_add_report));
        InspectionReportAddActivity add = next(list, InspectionReportAddActivity.class);
        // A date is picked and confirmed first. Back is then consumed (onKeyDown returns true) and
        // leaves a prompt dialog open.
        click(add.findViewById(R.id.tv_date));
        popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle();
        // Saving from the prompt runs the same picture check, and the screen stays open.
        assertEquals("请上传正确的检验单图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
