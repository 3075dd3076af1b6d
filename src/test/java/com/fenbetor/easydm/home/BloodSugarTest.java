package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.BloodSugar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import server.TestServer;

/** Blood sugar: add from the home tab, edit from the history, voice entry, level rules. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest {

    /**
     * The server is started once for the class, and every test below waits on requests it has
     * recorded.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Each test starts logged in because the rows it seeds or saves carry the current user's
        // id.
        login();
    }

    private static BloodSugarDao dao() {
        return DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
    }

    @Test
    public void addFromHomeTabShowsOnHomeTabAndIsSent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.iv_menu_breakfast).performClick();
        idle();
        main.findViewById(R.id.llyt_add_premeal_blsugar).performClick();
        BloodSugarAddActivity add = next(main, BloodSugarAddActivity.class);
        ((RulerView) add.findViewById(R.id.ruler_view_bloodsugar)).scrollToValue(7.2f);
        pass(1600);
        assertEquals("7.2", ((TextView) add.findViewById(R.id.tv_record_bloodsugar)).getText().toString());
        ((TitleBarView) add.findViewById(R.id.title_blood_sugar)).getRightTextView().performClick();
        idle();

        // greenDAO's unique() fails when more than one row matches, so no other row in this
        // database may hold 7.2.
        BloodSugar row = dao().queryBuilder().where(BloodSugarDao.Properties.MeasureValue.eq("7.2")).unique();
        // The breakfast pre-meal slot must be stored with code "01" and the 空腹 label.
        assertEquals("01", row.getMonitorTimeCode());
        assertEquals("空腹", row.getMonitorTime());
        assertEquals("7.2", ((TextView) main.findViewById(R.id.tv_premeal_blsugar)).getText().toString());
        // The upload is asynchronous. The test polls until a save request naming this row's id
        // arrives, not just any save request.
        waitFor(() -> TestServer.lastRequest("/md/bloodSugar/save") != null
                && TestServer.lastRequest("/md/bloodSugar/save").body.contains(row.getBloodSugarId()));
    }

    @Test
    public void editFromHistoryKeepsBedtimePointThenDelete() {
        // The row is seeded straight into the database for today so the history list shows it.
        // 22:15 is given the bedtime point, code "07".
        BloodSugar bs = new BloodSugar();
        bs.setBloodSugarId("bs-bedtime");
        bs.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
        bs.setMeasureDay(now);
        bs.setMeasureDate(now + "221500");
        bs.setMeasureValue("8.4");
        bs.setMonitorTime("睡前");
        bs.setMonitorTimeCode("07");
        bs.setIsDel("0");
        dao().insert(bs);

        BloodSugarActivity list = Robolectric.setupActivity(BloodSugarActivity.class);
        waitFor(() -> list.findViewById(R.id.rlyt_bloodsugar_item) != null);
        list.findViewById(R.id.rlyt_bloodsugar_item).performClick();
        // Peeking leaves the started intent queued, so next() can still open it below.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        // A bedtime record is opened with a POINT extra and no MEAL extra, so editing keeps it off
        // the meal-based codes.
        assertEquals("bedtime", intent.getStringExtra("POINT"));
        assertFalse(intent.hasExtra("MEAL"));
        BloodSugarAddActivity edit = next(list, BloodSugarAddActivity.class);
        TitleBarView title = (TitleBarView) edit.findViewById(R.id.title_blood_sugar);
        assertEquals("睡前", title.getTitleText().getText().toString());
        pass(1600);
        title.getRightTextView().performClick();
        // Saving without changes must keep code "07" rather than fall back to a meal code.
        assertEquals("07", dao().load("bs-bedtime").getMonitorTimeCode());

        list.findViewById(R.id.rlyt_bloodsugar_item).performClick();
        next(list, BloodSugarAddActivity.class).findViewById(R.id.btn_bsrecord_delete).performClick();
        // Delete is soft: isDel becomes "1" and the row can still be loaded.
        assertEquals("1", dao().load("bs-bedtime").getIsDel());
        waitFor(() -> TestServer.lastRequest("/md/bloodSugar/delete") != null);
        idle();
        // The deleted row is gone from the list once the looper is idle.
        assertNull(list.findViewById(R.id.rlyt_bloodsugar_item));
    }

    @Test
    public void voiceEntryIsSavedAndAnnounced() {
        BloodSugarAddBySpeakActivity speak = Robolectric.setupActivity(BloodSugarAddBySpeakActivity.class);
        TitleBarView title = (TitleBarView) speak.findViewById(R.id.title_bs_speak);
        title.getRightTextView().performClick();
        // Saving before any recognition result shows this toast.
        assertEquals("没有识别到血糖值，请再说一遍", ShadowToast.getTextOfLatestToast());

        speak.findViewById(R.id.btn_speak).performClick();
        Bundle results = new Bundle();
        // A single recognition result that names the dinner period and says twelve point five in
        // words. It must be stored as 12.5 with code "06".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("晚餐后十二点五")));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        title.getRightTextView().performClick();

        BloodSugar row = dao().queryBuilder().where(BloodSugarDao.Properties.MeasureValue.eq("12.5")).unique();
        assertEquals("06", row.getMonitorTimeCode());
        assertTrue(speak.isFinishing());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is fired by hand with SUCCESS so that the announcement is spoken and can be read
        // back.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The level word for 12.5 after a meal is 高, the same as the 11.1 after-meal case below.
        assertEquals("血糖记录完毕，晚餐后，血糖值，12.5，高", tts.getLastSpokenText());
        waitFor(() -> TestServer.lastRequest("/md/bloodSugar/save") != null);
    }

    @Test
    public void levelAndColourFollowTheMealThresholds() {
        com.fenbetor.easydm.dict.HealthThresholds.bloodGlucoseLow = 3.9f; // goals another test loaded stay in these statics
        com.fenbetor.easydm.dict.HealthThresholds.fastingGlucoseDiabetes = 7.0f;
        com.fenbetor.easydm.dict.HealthThresholds.randomGlucoseDiabetes = 11.1f;
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        int red = res.getColor(R.color.sugar_red), green = res.getColor(R.color.sugar_green), yellow = res.getColor(R.color.sugar_yellow);
        // The thresholds are low below 3.9, pre-meal high from 7.0 and after-meal high from 11.1.
        // Both 7.0 and 11.1 sit exactly on a threshold, so those boundaries count as high.
        String[][] cases = {{"premeal", "3.8", "偏低"}, {"premeal", "6.1", "正常"}, {"premeal", "6.5", "偏高"}, {"premeal", "7.0", "高"},
                {"aftermeal", "7.8", "正常"}, {"aftermeal", "9.0", "偏高"}, {"aftermeal", "11.1", "高"}};
        for (String[] c : cases) {
            float v = Float.parseFloat(c[1]);
            // The message, e.g. "premeal6.5", names the failing case.
            assertEquals(c[0] + c[1], c[2], HealthIndicators.bloodSugarLevel(v, c[0]));
            // Normal is green and slightly high is yellow. Low and high are both red.
            int colour = c[2].equals("正常") ? green : c[2].equals("偏高") ? yellow : red;
            assertEquals(c[0] + c[1], colour, HealthIndicators.bloodSugarColor(res, v, c[0]));
        }
    }
}
