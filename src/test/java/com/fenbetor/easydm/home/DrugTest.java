package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.model.Remind;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.TestServer;

/** Drug use records and drug reminders: drug picked from the catalogue, dose and use method from the pickers. */
@RunWith(RobolectricTestRunner.class)
public class DrugTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    /** Picks the first drug of the second type (the first type is the user's recent drugs) and fills dose and use. */
    private static void fillDrugRow(Activity add) {
        click(add.findViewById(R.id.llyt_choose_drug));
        DrugTypeActivity types = next(add, DrugTypeActivity.class);
        pass(300);
        ListView drugs = (ListView) types.findViewById(R.id.lv_drugitem_list);
        waitFor(() -> drugs.getAdapter() != null); // the recent drugs shown first
        ListView typeList = (ListView) types.findViewById(R.id.lv_drugtype_list);
        // Position 1 is the second type. getChildAt(1) needs the type list to be laid out already.
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        waitFor(() -> drugs.getAdapter().getCount() > 0);
        // A null view is passed, so the item handler must rely on the position alone.
        drugs.performItemClick(null, 0, 0);
        // Choosing a drug closes the catalogue and writes its name into the row.
        assertTrue(types.isFinishing());
        assertEquals("格华止", ((EditText) add.findViewById(R.id.editTxt_drug_name)).getText().toString());

        click(add.findViewById(R.id.llyt_choose_dose));
        // Both pickers are confirmed at their initial values. The test only requires that some
        // dose appears.
        popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        click(add.findViewById(R.id.llyt_choose_use_method));
        popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        assertFalse(((EditText) add.findViewById(R.id.editTxt_drug_dose)).getText().toString().isEmpty());
    }

    private static void save(Activity add, int titleId) {
        // Every save in this class goes through here, so the wait before the tap is the same for
        // each.
        pass(2000);
        click(((TitleBarView) add.findViewById(titleId)).getRightTextView());
    }

    @Test
    public void addDrugUseThenEditAndDelete() {
        DrugUseActivity list = Robolectric.setupActivity(DrugUseActivity.class);
        click(list.findViewById(R.id.llyt_add_record));
        DrugUseAddActivity add = next(list, DrugUseAddActivity.class);
        fillDrugRow(add);
        String dose = ((EditText) add.findViewById(R.id.editTxt_drug_dose)).getText().toString();
        save(add, R.id.title_drug_add);
        assertTrue(add.isFinishing());

        List<DrugUse> rows = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao().loadAll();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getDrugDetail().contains("格华止"));
        // The regex keeps only the "usage" value from the stored JSON detail. For example, if the
        // detail holds "usage":"0.5", the dose text must start with "0.5".
        assertTrue(dose.startsWith(rows.get(0).getDrugDetail().replaceAll(".*\"usage\":\"([^\"]*)\".*", "$1")));
        // The test polls until a save request naming this row's id arrives.
        waitFor(() -> TestServer.lastRequest("/hr/drugUse/save") != null
                && TestServer.lastRequest("/hr/drugUse/save").body.contains(rows.get(0).getDrugUseId()));

        idle();
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_drug_list);
        // The one record makes one group.
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        click(list.findViewById(R.id.card_view_drug));
        DrugUseAddActivity edit = next(list, DrugUseAddActivity.class);
        ((EditText) edit.findViewById(R.id.editTxt_drug_comment)).setText("饭后");
        save(edit, R.id.title_drug_add);
        waitFor(() -> TestServer.lastRequest("/hr/drugUse/update") != null);
        // The edited comment is stored as the record's remark.
        assertEquals("饭后", DatabaseHelper.getInstance().getDaoSession().getDrugUseDao().loadAll().get(0).getRemark());

        click(list.findViewById(R.id.card_view_drug));
        DrugUseAddActivity del = next(list, DrugUseAddActivity.class);
        click(del.findViewById(R.id.btn_drug_delete));
        waitFor(() -> TestServer.lastRequest("/hr/drugUse/delete") != null);
        // Delete is soft: the row stays, with isDel "1".
        assertEquals("1", DatabaseHelper.getInstance().getDaoSession().getDrugUseDao().loadAll().get(0).getIsDel());
        idle();
        // The deleted record's group is gone once the list is refreshed.
        assertEquals(0, lv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void drugUseWithoutDrugIsRefused() {
        // OPERATION "add" opens an empty form. Saving it must show the toast and keep the activity
        // open.
        DrugUseAddActivity add = Robolectric.buildActivity(DrugUseAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        save(add, R.id.title_drug_add);
        assertEquals("请完善用药信息", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void drugListEndsWithoutLoadingFooter() {
        DrugUseActivity list = Robolectric.setupActivity(DrugUseActivity.class);
        click(list.findViewById(R.id.llyt_add_record));
        DrugUseAddActivity add = next(list, DrugUseAddActivity.class);
        ((EditText) add.findViewById(R.id.editTxt_drug_name)).setText("自备药");
        click(add.findViewById(R.id.llyt_choose_dose));
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        save(add, R.id.title_drug_add);
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_drug_list);
        // The footer is the first child of the view built for the adapter's last row.
        View footer = ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
        waitFor(() -> footer.getVisibility() == View.VISIBLE);   // the last row is in view: the next page is asked for
        waitFor(() -> footer.getVisibility() == View.GONE);      // it is empty: "正在加载..." goes
    }

    @Test
    public void handTypedDrugSavesTheUnitTheWheelShows() {
        DrugUseAddActivity add = Robolectric.buildActivity(DrugUseAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        ((EditText) add.findViewById(R.id.editTxt_drug_name)).setText("自备药");
        click(add.findViewById(R.id.llyt_choose_dose));
        NumberPicker unit = (NumberPicker) popup().getContentView().findViewById(R.id.drugunit_picker);
        // The unit is read from the wheel's displayed values at its current index, so the check
        // holds whatever unit the wheel starts on.
        String shown = unit.getDisplayedValues()[unit.getValue()];
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        save(add, R.id.title_drug_add);
        String detail = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao().loadAll().get(0).getDrugDetail();
        assertTrue(shown + " " + detail, detail.contains("\"unit\":\"" + shown + "\""));
    }

    @Test
    public void addDrugReminder() {
        DrugRemindAddActivity add = Robolectric.buildActivity(DrugRemindAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        // A reminder with no drug row is refused before any row is written.
        save(add, R.id.title_remind_add);
        assertEquals("您未录入任何药品", ShadowToast.getTextOfLatestToast());
        fillDrugRow(add);
        save(add, R.id.title_remind_add);
        assertTrue(add.isFinishing());

        List<Remind> rows = DatabaseHelper.getInstance().getDaoSession().getRemindDao().loadAll();
        assertEquals(1, rows.size());
        // A drug reminder is stored with type "01".
        assertEquals("01", rows.get(0).getType());
        assertTrue(rows.get(0).getDrugDetail().contains("格华止"));
        // The start date is eight digits, the yyyyMMdd shape.
        assertTrue(rows.get(0).getStartDate().matches("\\d{8}"));
        waitFor(() -> TestServer.lastRequest("/hr/remind/save") != null);
        assertTrue(TestServer.lastRequest("/hr/remind/save").body.contains(rows.get(0).getRemindId()));
    }

    @Test
    public void drugFoundBySearchFillsTheRow() {
        DrugUseAddActivity add = Robolectric.buildActivity(DrugUseAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        click(add.findViewById(R.id.llyt_choose_drug));
        DrugTypeActivity types = next(add, DrugTypeActivity.class);
        click(types.findViewById(R.id.llyt_search));
        DrugSearchActivity search = next(types, DrugSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_drug_list);
        waitFor(() -> found.getAdapter() != null);
        EditText word = (EditText) search.findViewById(R.id.etv_search_word);
        word.setText("没有这种药");
        // A word with no match shows the no-result view.
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.rlyt_no_result).getVisibility());
        word.setText("二甲双胍缓释");
        // The partial name matches one entry, whose full name ends in 片.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // Choosing from search closes both the search and the catalogue that opened it.
        assertTrue(types.isFinishing());
        assertEquals("二甲双胍缓释片", ((EditText) add.findViewById(R.id.editTxt_drug_name)).getText().toString());
    }
}
