package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.cache.DataCache;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import server.TestServer;

/** Height and weight records, and the body profile sent for a sport plan. */
@RunWith(RobolectricTestRunner.class)
public class BodyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    @Test
    public void addWeightIsListedSentAndCopiedToTheUser() {
        HeightWeightActivity list = Robolectric.setupActivity(HeightWeightActivity.class);
        idle();
        list.findViewById(R.id.llyt_add_record).performClick();
        HeightWeightAddActivity add = next(list, HeightWeightAddActivity.class);
        ((RulerView) add.findViewById(R.id.ruler_view_height)).scrollToValue(172f);
        ((RulerView) add.findViewById(R.id.ruler_view_weight)).scrollToValue(68f);
        pass(1600);
        ((TitleBarView) add.findViewById(R.id.title_height_weight)).getRightTextView().performClick();
        idle();

        List<BodyWeight> rows = DatabaseHelper.getInstance().getDaoSession().getBodyWeightDao().loadAll();
        // Whole ruler values are stored as strings without decimals: "172" and "68".
        assertEquals("172", rows.get(0).getHeight());
        assertEquals("68", rows.get(0).getWeight());
        // The saved weight is also copied to the user's origin weight, as an Integer.
        assertEquals(Integer.valueOf(68), EasyDMApplication.getInstance().getDmUser().getOriginWeight());
        waitFor(() -> TestServer.lastRequest("/md/bodyWeight/save") != null);
        waitFor(() -> list.findViewById(R.id.tv_hw_value) != null);
        // The list joins both values with their units, e.g. "172厘米/68公斤".
        assertEquals("172厘米/68公斤", ((TextView) list.findViewById(R.id.tv_hw_value)).getText().toString());
    }

    @Test
    public void recordWithoutHeightAndWeightIsListedAsUnknown() {
        BodyWeight bw = new BodyWeight();
        bw.setBodyWeightId("bw-empty");
        bw.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        bw.setMeasureDay(day);
        bw.setMeasureDate(day + "080000");
        // Height and weight are empty strings, not null, and each must be listed as 未知.
        bw.setHeight("");
        bw.setWeight("");
        bw.setIsDel("0");
        DatabaseHelper.getInstance().getDaoSession().getBodyWeightDao().insert(bw);
        HeightWeightActivity list = Robolectric.setupActivity(HeightWeightActivity.class);
        waitFor(() -> list.findViewById(R.id.tv_hw_value) != null);
        assertEquals("未知/未知", ((TextView) list.findViewById(R.id.tv_hw_value)).getText().toString());
    }

    @Test
    public void editingARecordWithDecimalsSavesIt() {
        BodyWeight bw = new BodyWeight();
        bw.setBodyWeightId("bw-decimal");
        bw.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        bw.setMeasureDay(day);
        bw.setMeasureDate(day + "080000");
        // The decimal values are saved back unchanged, but the user's origin weight keeps only the
        // whole part: 60.5 becomes 60.
        bw.setHeight("170.5");
        bw.setWeight("60.5");
        bw.setIsDel("0");
        DatabaseHelper.getInstance().getDaoSession().getBodyWeightDao().insert(bw);
        HeightWeightActivity list = Robolectric.setupActivity(HeightWeightActivity.class);
        waitFor(() -> list.findViewById(R.id.llyt_hw_item) != null);
        list.findViewById(R.id.llyt_hw_item).performClick();
        HeightWeightAddActivity edit = next(list, HeightWeightAddActivity.class);
        pass(1600);
        ((TitleBarView) edit.findViewById(R.id.title_height_weight)).getRightTextView().performClick();

        assertTrue(edit.isFinishing());
        assertEquals(Integer.valueOf(60), EasyDMApplication.getInstance().getDmUser().getOriginWeight());
        waitFor(() -> TestServer.lastRequest("/md/bodyWeight/update") != null);
        // The update request carries the weight exactly as stored, "60.5".
        assertTrue(TestServer.lastRequest("/md/bodyWeight/update").body.contains("\"weight\":\"60.5\""));
    }

    @Test
    public void bodyInfoRefusesAnEmptyBirthdayThenSubmits() {
        BodyInfoActivity info = Robolectric.setupActivity(BodyInfoActivity.class);
        // The form is loaded from the server first. Submitting before applyInfoMap must be refused
        // for the empty birthday.
        waitFor(() -> TestServer.lastRequest("/hr/bodyInfo/get") != null);
        idle();
        info.findViewById(R.id.btn_submit).performClick();
        assertEquals("您还未填写出生日期", ShadowToast.getTextOfLatestToast());

        // applyInfoMap fills the form from a map keyed as the server's body info.
        info.applyInfoMap(new HashMap<String, String>() {{
            put("birthday", "19700102");
            put("height", "170");
            put("weight", "66");
            put("hightBloodSugar", "9.1");
            put("lowBloodSugar", "4.2");
            put("isSport", "1");
        }});
        idle();
        info.findViewById(R.id.llyt_waistline).performClick();
        // waistlinePopup is private and read by reflection, so renaming the field breaks this
        // test.
        NumberPickerPopup waist = ReflectionHelpers.getField(info, "waistlinePopup");
        waist.getIntPicker().setValue(85);
        // The integer wheel at 85 and the decimal wheel at 5 give 85.5.
        waist.getDecimalPicker().setValue(5);
        waist.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("85.5厘米", ((TextView) info.findViewById(R.id.tv_waistline)).getText().toString());
        idle();
        // complications: picking one clears "none"
        info.findViewById(R.id.llyt_illness_info).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        IllnessInfoActivity illness = Robolectric.buildActivity(IllnessInfoActivity.class, pick).setup().get();
        // Kidney disease and neuropathy are picked. The count shows 2, and they are sent as
        // "01;05".
        illness.findViewById(R.id.rlyt_kidney_disease).performClick();
        idle();
        illness.findViewById(R.id.rlyt_neuropathy).performClick();
        illness.finish();
        // The two activities are built separately, so the picker's result is delivered to the form
        // by hand.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                shadowOf(illness).getResultIntent());
        assertEquals("2", ((TextView) info.findViewById(R.id.tv_illness_count)).getText().toString());
        idle();
        info.findViewById(R.id.btn_submit).performClick();
        waitFor(info::isFinishing);
        String body = TestServer.lastRequest("/hr/bodyInfo/save").body;
        // The body must carry the waist as picked ("85.5") and the complications joined with ";".
        assertTrue(body, body.contains("\"height\":\"170\"") && body.contains("\"birthday\":\"19700102\"")
                && body.contains("\"isSport\":\"1\"") && body.contains("\"illnessInfo\":\"01;05\"")
                && body.contains("\"waistline\":\"85.5\""));
        Long userId = EasyDMApplication.getInstance().getCurrentUserId();
        // The sport plan is cached under "<userId>_PS_SPORT" after submit and arrives
        // asynchronously, so the test polls for it.
        waitFor(() -> DataCache.get(userId + "_PS_SPORT") != null);
        assertEquals("快走 30分钟;太极拳 20分钟", DataCache.get(userId + "_PS_SPORT"));
    }
}
