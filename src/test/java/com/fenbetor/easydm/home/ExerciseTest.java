package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Exercise;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.TestServer;

/** Exercise records: sport picked from the catalogue, calories from its rate per 30 minutes. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    /**
     * Rows with sport id "#" are left out, so index 0 is the row this test saved through the form.
     */
    private static List<Exercise> manual() {
        List<Exercise> out = new ArrayList<Exercise>();
        for (Exercise e : DatabaseHelper.getInstance().getDaoSession().getExerciseDao().loadAll()) {
            if (!"#".equals(e.getSportId())) out.add(e);
        }
        return out;
    }

    private static void save(ExerciseAddActivity add) {
        pass(2000);
        click(((TitleBarView) add.findViewById(R.id.title_sport)).getRightTextView());
    }

    @Test
    public void addExerciseThenEditAndDelete() {
        ExerciseActivity home = Robolectric.setupActivity(ExerciseActivity.class);
        click(home.findViewById(R.id.btn_exercise_add));
        ExerciseAddActivity add = next(home, ExerciseAddActivity.class);

        click(add.findViewById(R.id.rlyt_sport_type));
        SportTypeActivity types = next(add, SportTypeActivity.class);
        pass(300);
        ListView sports = (ListView) types.findViewById(R.id.lv_sportitem_list);
        waitFor(() -> sports.getAdapter() != null); // the recent sports shown first
        ListView typeList = (ListView) types.findViewById(R.id.lv_sporttype_list);
        // Position 1 is the second type. getChildAt(1) needs the type list to be laid out already.
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        waitFor(() -> sports.getAdapter().getCount() > 0);
        // A null view is passed, so the item handler must rely on the position alone.
        sports.performItemClick(null, 0, 0);
        assertTrue(types.isFinishing());
        assertEquals("散步", ((TextView) add.findViewById(R.id.tv_sport_type)).getText().toString());

        ((EditText) add.findViewById(R.id.editTxt_sport_timelong)).setText("40");
        save(add);
        assertTrue(add.isFinishing());
        Exercise row = manual().get(0);
        assertEquals("散步", row.getSportName());
        assertEquals("40", row.getSportDuration());
        assertEquals("100", row.getBurnCalories()); // 75 kcal per 30 min
        waitFor(() -> TestServer.lastRequest("/hr/exercise/save") != null);
        assertTrue(TestServer.lastRequest("/hr/exercise/save").body.contains(row.getExerciseId()));

        click(((TitleBarView) home.findViewById(R.id.title_sport)).getRightTextView());
        ExerciseRecordActivity records = next(home, ExerciseRecordActivity.class);
        ExpandableListView lv = (ExpandableListView) records.findViewById(R.id.lv_sport_list);
        // The record list loads asynchronously, so the test waits for exactly one day group.
        waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 1);
        idle();
        click(records.findViewById(R.id.rlyt_sport_item));
        ExerciseAddActivity edit = next(records, ExerciseAddActivity.class);
        ((EditText) edit.findViewById(R.id.editTxt_sport_timelong)).setText("60");
        save(edit);
        waitFor(() -> TestServer.lastRequest("/hr/exercise/update") != null);
        // Editing to 60 minutes recomputes the calories: 75 × 60 / 30 = 150.
        assertEquals("150", manual().get(0).getBurnCalories());

        idle();
        click(records.findViewById(R.id.rlyt_sport_item));
        ExerciseAddActivity del = next(records, ExerciseAddActivity.class);
        click(del.findViewById(R.id.btn_sport_delete));
        waitFor(() -> TestServer.lastRequest("/hr/exercise/delete") != null);
        // Delete is soft: the row stays, with isDel "1".
        assertEquals("1", manual().get(0).getIsDel());
    }

    @Test
    public void durationAndSportAreRequired() {
        ExerciseAddActivity add = Robolectric.buildActivity(ExerciseAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        // Duration is checked before sport type, so the empty form reports the missing duration
        // first.
        save(add);
        assertEquals("请输入运动时长", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editTxt_sport_timelong)).setText("30");
        save(add);
        assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refused save may write a row.
        assertTrue(manual().isEmpty());
    }

    @Test
    public void sportFoundBySearchIsChosen() {
        ExerciseAddActivity add = Robolectric.buildActivity(ExerciseAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        click(add.findViewById(R.id.rlyt_sport_type));
        SportTypeActivity types = next(add, SportTypeActivity.class);
        click(types.findViewById(R.id.llyt_search));
        SportSearchActivity search = next(types, SportSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_sport_list);
        waitFor(() -> found.getAdapter() != null);
        EditText word = (EditText) search.findViewById(R.id.etv_search_word);
        word.setText("滑雪");
        // A word with no match shows the no-result view.
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.rlyt_no_result).getVisibility());
        word.setText("游泳");
        assertEquals(1, found.getAdapter().getCount());
        // A null view is passed, so the item handler must rely on the position alone.
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals("游泳", ((TextView) add.findViewById(R.id.tv_sport_type)).getText().toString());
    }
}
