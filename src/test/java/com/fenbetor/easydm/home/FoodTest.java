package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.photo.GalleryGridActivity;
import com.fenbetor.android.widget.titlebar.TitleBarView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.TestServer;

/** Diet records (with a photo sent as multipart) and the recommended food plan. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    private List<FoodRecord> records() {
        return DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao().loadAll();
    }

    @Test
    public void addRecordWithPhotoUploadsItThenDelete() throws Exception {
        FoodRecordActivity list = Robolectric.setupActivity(FoodRecordActivity.class);
        click(list.findViewById(R.id.llyt_add_record));
        FoodRecordAddActivity add = next(list, FoodRecordAddActivity.class);
        ((EditText) add.findViewById(R.id.editTxt_diet_describe)).setText("米饭 一碗");

        click(add.findViewById(R.id.imgBtn_add_picture));
        clickText(add, "从相册选择");
        Intent gallery = startedForResult(add, GalleryGridActivity.class);
        // The gallery is opened with a count extra of 4.
        assertEquals(4, gallery.getIntExtra("count", 0));
        // A real 8×8 JPEG is written to the cache directory so that the multipart upload has a
        // file to send.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meal.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The picked paths come back as a string list under "data".
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        assertEquals(2, ((android.view.ViewGroup) add.findViewById(R.id.flowlyt_pics)).getChildCount());

        pass(2000);
        click(((TitleBarView) add.findViewById(R.id.title_diet)).getRightTextView());
        assertTrue(add.isFinishing());
        // The row can exist before the upload finishes, so the test also waits for pictureUrl to
        // be filled.
        waitFor(() -> records().size() == 1 && records().get(0).getPictureUrl() != null);

        FoodRecord row = records().get(0);
        assertEquals("米饭 一碗", row.getDesc());
        // The local file path is kept in pictureAndroidUrl, and pictureUrl holds the server path
        // under /files/.
        assertEquals(photo.getPath(), row.getPictureAndroidUrl());
        assertEquals(EasyDMApplication.getInstance().getDmUser().getId(), row.getUserId());
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()), row.getEatDay());
        TestServer.Recorded sent = TestServer.lastRequest("/md/foodRecord/save");
        // A record with a photo is sent as multipart, not as a plain body.
        assertTrue(sent.header("Content-Type").startsWith("multipart/"));
        assertTrue(sent.body.contains(row.getFoodRecordId()));
        assertTrue(row.getPictureUrl().contains("/files/"));

        // the list shows it under today; a tap opens it for editing, delete marks it deleted
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_diet_list);
        idle();
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        // The day header ends with today's date followed by 今天.
        assertTrue(((TextView) list.findViewById(R.id.tv_dietrecord_date)).getText().toString().endsWith(today() + " 今天"));
        click(list.findViewById(R.id.rlyt_diet_item));
        FoodRecordAddActivity edit = next(list, FoodRecordAddActivity.class);
        assertEquals("米饭 一碗", ((TextView) edit.findViewById(R.id.editTxt_diet_describe)).getText().toString());
        click(edit.findViewById(R.id.btn_diet_delete));
        waitFor(() -> TestServer.lastRequest("/md/foodRecord/delete") != null);
        // Delete is soft: the row stays, with isDel "1".
        assertEquals("1", records().get(0).getIsDel());
        idle();
        assertEquals(0, lv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void emptyRecordIsRefused() {
        FoodRecordAddActivity add = Robolectric.buildActivity(FoodRecordAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        pass(2000);
        click(((TitleBarView) add.findViewById(R.id.title_diet)).getRightTextView());
        // A record with neither a description nor a picture is refused and no row is written.
        assertEquals("请至少输入描述或上传正确的饮食图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(records().isEmpty());
    }

    @Test
    public void dietInfoGivesFoodPlan() {
        FoodActivity food = Robolectric.setupActivity(FoodActivity.class);
        waitFor(() -> TestServer.lastRequest("/hr/foodPlan/get") != null);
        idle();
        // With no food plan yet, the empty view is shown.
        assertEquals(android.view.View.VISIBLE, food.findViewById(R.id.rlyt_no_record).getVisibility());

        click(food.findViewById(R.id.btn_add_recipes));
        DietInfoActivity diet = next(food, DietInfoActivity.class);
        waitFor(() -> TestServer.lastRequest("/hr/dietInfo/get") != null);
        idle();
        click(diet.findViewById(R.id.btn_calculate));
        // Height is the first field checked before calculating.
        assertEquals("您还未填写身高", ShadowToast.getTextOfLatestToast());
        // Height and weight are confirmed at the pickers' initial values, which is enough to pass
        // the check.
        for (int row : new int[]{R.id.rlyt_height, R.id.rlyt_weight}) {
            click(diet.findViewById(row));
            popup().getContentView().findViewById(R.id.btn_confirm).performClick(); idle();
        }
        click(diet.findViewById(R.id.rlyt_labour_info));
        Intent asked = startedForResult(diet, LabourInfoActivity.class);
        LabourInfoActivity labour = Robolectric.buildActivity(LabourInfoActivity.class, asked).setup().get();
        click(labour.findViewById(R.id.llyt_stand));
        labour.finish();
        // The labour activity's own result code and intent are delivered by hand because it was
        // built separately.
        shadowOf(diet).receiveResult(asked, shadowOf(labour).getResultCode(), shadowOf(labour).getResultIntent());
        assertEquals("站着工作", ((TextView) diet.findViewById(R.id.tv_labour_info)).getText().toString());

        click(diet.findViewById(R.id.btn_calculate));
        waitFor(diet::isFinishing);
        String sent = TestServer.lastRequest("/hr/dietInfo/save").body;
        // "Standing work" is sent as labourInfo "02". mealScale "01" goes out without being picked
        // in this test.
        assertTrue(sent, sent.contains("\"labourInfo\":\"02\"") && sent.contains("\"mealScale\":\"01\""));
        idle();
        ExpandableListView meals = (ExpandableListView) food.findViewById(R.id.lv_diet);
        // The plan has three meal groups, with breakfast first.
        assertEquals(3, meals.getExpandableListAdapter().getGroupCount());
        assertEquals("早餐", meals.getExpandableListAdapter().getGroup(0));
        assertTrue(((TextView) food.findViewById(R.id.tv_bayer)).getText().toString().contains("6"));
    }

    @Test
    public void recordsAreGroupedByDayNewestDayFirstAndByTimeWithinADay() {
        Long user = EasyDMApplication.getInstance().getDmUser().getId();
        // Day 20240302 holds a at 12:00, c at 07:00 and the deleted d. Day 20240301 holds b. The
        // expected groups are 0302 (c, then a) and then 0301 (b).
        String[][] rows = {{"a", "20240302120000", "0"}, {"b", "20240301080000", "0"}, {"c", "20240302070000", "0"}, {"d", "20240302090000", "1"}};
        for (String[] r : rows) {
            FoodRecord f = new FoodRecord();
            f.setFoodRecordId(r[0]);
            f.setUserId(user);
            f.setEatTime(r[1]);
            f.setEatDay(r[1].substring(0, 8));
            f.setIsDel(r[2]);
            f.setDesc(r[0]);
            f.setTimeCode("01");
            DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao().insert(f);
        }
        FoodRecordActivity list = Robolectric.setupActivity(FoodRecordActivity.class);
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_diet_list);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter a = lv.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        assertEquals("20240302", a.getGroup(0));
        assertEquals(2, a.getChildrenCount(0)); // the deleted one is left out
        assertEquals("c", ((FoodRecord) a.getChild(0, 0)).getDesc());
        assertEquals("a", ((FoodRecord) a.getChild(0, 1)).getDesc());
        assertEquals("b", ((FoodRecord) a.getChild(1, 0)).getDesc());
    }
}
