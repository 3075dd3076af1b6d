/*
 * Tests the profile screens of a newly registered user against TestServer: personal info and
 * avatar, cure goals, family and other health-record switches, and data sync. Each test logs in
 * with a new phone number and subscribes to EventBus, so the events list collects the BusEvent
 * types the screens post. The static HealthThresholds that a saved goal changes are captured when
 * the instance is built and restored in unregister. Child screens are built by hand from the
 * intents their parent started, and their results are fed back with receiveResult.
 */
package com.fenbetor.easydm.profile;

import static com.fenbetor.easydm.profile.AccountTest.click;
import static com.fenbetor.easydm.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.fenbetor.easydm.photo.GalleryGridActivity;
import com.fenbetor.easydm.photo.ShowCropImageActivity;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.android.AppHelper;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.dao.DaoSession;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.FamilyHistory;
import com.fenbetor.easydm.service.SyncService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import server.TestServer;

/** Personal info, cure goal, family history and sync screens of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Static, so it survives across test instances and gives each login a different number suffix:
     * 0, 1, 2 and so on.
     */
    private static int users;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        TestSupport.debounceOff();
        EasyDMApplication.getInstance().autoLogin();
        AccountTest.loginAs("1390000000" + users++, "secret1");
        // Subscribes this instance; from here until unregister, onEvent logs every posted
        // BusEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Field initializers run when JUnit builds the instance, before login() and the test, so these
     * are the values in force before the test changes any.
     */
    private final float[] limits = {HealthThresholds.bloodGlucoseLow, HealthThresholds.fastingGlucoseDiabetes,
            HealthThresholds.randomGlucoseDiabetes, HealthThresholds.systolicBpLimit, HealthThresholds.diastolicBpLimit};

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // the thresholds are static: later tests expect the defaults back
        HealthThresholds.bloodGlucoseLow = limits[0];
        HealthThresholds.fastingGlucoseDiabetes = limits[1];
        HealthThresholds.randomGlucoseDiabetes = limits[2];
        // The two blood-pressure limits are ints; they are kept in the float array and cast back
        // here.
        HealthThresholds.systolicBpLimit = (int) limits[3];
        HealthThresholds.diastolicBpLimit = (int) limits[4];
    }

    /**
     * EventBus calls this method by its name for every BusEvent posted while this instance is
     * registered.
     */
    public void onEvent(BusEvent event) {
        events.add(event.getType());
    }

    @Test
    public void nicknameAndSexAreSavedToServer() throws Exception {
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        click(info, R.id.llyt_user_nickname);
        // The nickname editor is started for a result. Its intent builds the editor here and later
        // routes the reply.
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class, edit.intent).setup().get();
        AccountTest.type(editor, R.id.editTxt_userinfo_edit, "Sugar");
        ((TitleBarView) editor.findViewById(R.id.title_userinfo_edit)).getRightTextView().performClick();
        // Hands the editor's result intent back to the info screen.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Sugar", text(info, R.id.tv_user_nickname));

        click(info, R.id.llyt_user_sex);
        DialogChooseActivity choose = Robolectric.buildActivity(DialogChooseActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.lv_dialog_list);
        // Clicking the view of chooser position 1 picks the entry shown as 男 and closes the
        // chooser.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("男", text(info, R.id.tv_user_sex));

        ((TitleBarView) info.findViewById(R.id.title_persin_info)).getRightTextView().performClick();
        waitFor(info::isFinishing);
        // The server's copy of the user, read back through the helper.
        Map user = (Map) server("/web/user/getWebUserInfo", null).get("entity");
        assertEquals("Sugar", user.get("nickname"));
        assertEquals("1", user.get("sexCode"));
        assertEquals("Sugar", EasyDMApplication.getInstance().getDmUser().getNickname());
        assertTrue(events.contains("NICKNAME_CHANGE"));
        controller.destroy();
    }

    @Test
    public void savingFromTheExitPromptKeepsTheEditsWhenTheRequestFails() throws Exception {
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        click(info, R.id.llyt_user_sex);
        DialogChooseActivity choose = Robolectric.buildActivity(DialogChooseActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.lv_dialog_list);
        list.getAdapter().getView(1, null, list).performClick();
        // Back with an unsaved change is consumed and brings up the save prompt.
        assertTrue(info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.idle();
        // The server is stopped after the prompt is up, so the save request fails.
        TestServer.stop();
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertFalse(info.isFinishing());
            // After the failed save, the screen is still open and the edit is still shown.
            assertEquals("男", text(info, R.id.tv_user_sex));
        } finally {
            // Restarted in finally so the server is running for later tests even when an assertion
            // fails.
            TestServer.start();
        }
        controller.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        // Native graphics mode makes bitmaps really encode and decode, and external storage is
        // reported as mounted for the avatar flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 300×200 solid-colour PNG in the cache directory is the picked photo.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        click(info, R.id.llyt_user_avatar);
        ArrayList<View> found = new ArrayList<>();
        // The avatar row opens a chooser whose gallery entry is found by its text.
        info.getWindow().getDecorView().findViewsWithText(found, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(GalleryGridActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("data", chosen));

        // After the gallery reply, the screen starts the cropper for a result with type GALLERY.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("GALLERY", crop.getStringExtra("type"));
        ShowCropImageActivity cropper = Robolectric.buildActivity(ShowCropImageActivity.class, crop).setup().get();
        click(cropper, R.id.btn_crop_ok);
        // Confirming the crop uploads the picture, and the AVATAR_CHANGE event marks that the
        // upload finished.
        waitFor(() -> events.contains("AVATAR_CHANGE"));
        assertTrue(TestServer.lastRequest("/hr/baseInfo/photo/upload").header("Content-Type").startsWith("multipart/"));
        // The avatar view finally shows a decoded bitmap 100 pixels wide.
        waitFor(() -> ((ImageView) info.findViewById(R.id.iv_user_avatar)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_user_avatar)).getDrawable()).getBitmap().getWidth() == 100);
        controller.destroy();
    }

    @Test
    public void cureGoalComesFromServerAndGoesBackWithThresholds() throws Exception {
        Map<String, String> goal = new HashMap<>();
        goal.put("cureGoalId", "goal-1");
        goal.put("bsPreMeal", "7.0");
        goal.put("bsAfterMeal", "10.0");
        goal.put("bsLowerLimit", "4.0");
        goal.put("sbp", "135");
        goal.put("dbp", "85");
        // Stores a goal on the server first, so the screen has to load it from there.
        server("/hr/cureGoal/set", goal);
        CureGoalActivity screen = Robolectric.setupActivity(CureGoalActivity.class);
        waitFor(() -> "7.0 mmol/L".equals(text(screen, R.id.tv_bloodsugar_premeal)));

        click(screen, R.id.llyt_bloodsugar_premeal);
        ((NumberPicker) screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.numberPicker_int)).setValue(8);
        ((NumberPicker) screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.numberPicker_decimal)).setValue(5);
        screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("8.5 mmol/L", text(screen, R.id.tv_bloodsugar_premeal));
        ((TitleBarView) screen.findViewById(R.id.title_cure_goal)).getRightTextView().performClick();
        waitFor(screen::isFinishing);

        // Saving copies the goal into the static thresholds: pre-meal 8.5 into
        // fastingGlucoseDiabetes, and the server's sbp of 135 into systolicBpLimit.
        assertEquals(8.5f, HealthThresholds.fastingGlucoseDiabetes, 0.001f);
        assertEquals(135, HealthThresholds.systolicBpLimit);
        // Both the server and the local CureGoal row keyed goal-1 hold the new value as a string.
        assertEquals("8.5", ((Map) server("/hr/cureGoal/get", null).get("entity")).get("bsPreMeal"));
        assertEquals("8.5", DatabaseHelper.getInstance().getDaoSession().getCureGoalDao().load("goal-1").getBsPreMeal());
    }

    @Test
    public void goalWithOnlyTheFastingValueSavesAndReopens() {
        // Read first, to show that an untouched after-meal field leaves its threshold unchanged.
        float afterMeal = HealthThresholds.randomGlucoseDiabetes;
        CureGoalActivity screen = Robolectric.setupActivity(CureGoalActivity.class);
        // Waits until the save button has a click listener before editing.
        waitFor(() -> screen.mTitleCureGoal.getRightTextView().hasOnClickListeners());
        click(screen, R.id.llyt_bloodsugar_premeal);
        ((NumberPicker) screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.numberPicker_int)).setValue(8);
        ((NumberPicker) screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.numberPicker_decimal)).setValue(0);
        screen.bloodSugarPremealPopup.getContentView().findViewById(R.id.btn_confirm).performClick();
        TestSupport.clickText(screen, "保存");
        waitFor(screen::isFinishing);
        assertEquals(8.0f, HealthThresholds.fastingGlucoseDiabetes, 0.001f);
        assertEquals(afterMeal, HealthThresholds.randomGlucoseDiabetes, 0.001f);

        // A new screen loads the stored goal and shows it with one decimal.
        CureGoalActivity again = Robolectric.setupActivity(CureGoalActivity.class);
        waitFor(() -> again.mTitleCureGoal.getRightTextView().hasOnClickListeners());
        assertEquals("8.0 mmol/L", text(again, R.id.tv_bloodsugar_premeal));
    }

    @Test
    public void afterMealPickerOpensWithinItsLimit() throws Exception {
        Map<String, String> goal = new HashMap<>();
        goal.put("bsAfterMeal", "7.0");
        server("/hr/cureGoal/set", goal);
        CureGoalActivity screen = Robolectric.setupActivity(CureGoalActivity.class);
        waitFor(() -> "7.0 mmol/L".equals(text(screen, R.id.tv_bloodsugar_aftermeal)));
        click(screen, R.id.llyt_bloodsugar_aftermeal);
        // Confirming without moving the picker yields 7.8 rather than the stored 7.0.
        screen.bloodSugarAftermealPopup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("7.8 mmol/L", text(screen, R.id.tv_bloodsugar_aftermeal));
    }

    @Test
    public void sportDurationOpensOnFirstTapWithoutGoal() {
        CureGoalActivity screen = Robolectric.setupActivity(CureGoalActivity.class);
        waitFor(() -> TestServer.lastRequest("/hr/cureGoal/get") != null && screen.mTitleCureGoal.getRightTextView().hasOnClickListeners());
        click(screen, R.id.llyt_sport_duration);
        // With no goal, the duration picker opens on the first tap, and its starting value is 30
        // minutes.
        screen.sportDurationPopup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("30分钟", text(screen, R.id.tv_sport_duration));
    }

    @Test
    public void decimalSugarIntakeShowsTheRangeMessage() {
        CureGoalActivity screen = Robolectric.setupActivity(CureGoalActivity.class);
        waitFor(() -> screen.mTitleCureGoal.getRightTextView().hasOnClickListeners());
        // A decimal intake is rejected with the range message even though 20.5 lies within 0-50.
        AccountTest.type(screen, R.id.editTxt_take_sugar, "20.5");
        TestSupport.clickText(screen, "保存");
        assertEquals("每日摄入糖分目标范围0-50", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void familyHistorySwitchesAreSavedAndShownAgain() {
        FamilyHistoryActivity screen = Robolectric.setupActivity(FamilyHistoryActivity.class);
        screen.findViewById(R.id.switch_relative_diabetes).performClick();
        screen.findViewById(R.id.switch_relative_ckd).performClick();
        ((TitleBarView) screen.findViewById(R.id.title_family_history)).getRightTextView().performClick();
        waitFor(screen::isFinishing);
        // Sent answers keyed by illness code: the two switched conditions are 1 and the untouched
        // BP is 0.
        Map<String, String> sick = sentFamilyHistory();
        assertEquals("1", sick.get("DM"));
        assertEquals("1", sick.get("CKD"));
        assertEquals("0", sick.get("BP"));
        assertEquals(6, DatabaseHelper.getInstance().getDaoSession().getFamilyHistoryDao().loadAll().size());
        assertTrue(events.contains("INTEGRITY_DEGREE_CHANGE"));

        // shown again from the stored rows: saving untouched sends the same answers
        FamilyHistoryActivity again = Robolectric.setupActivity(FamilyHistoryActivity.class);
        ((TitleBarView) again.findViewById(R.id.title_family_history)).getRightTextView().performClick();
        waitFor(again::isFinishing);
        // Saving the reloaded screen sends the same answers and still leaves six rows, so rows are
        // replaced rather than added.
        assertEquals(sick, sentFamilyHistory());
        assertEquals(6, DatabaseHelper.getInstance().getDaoSession().getFamilyHistoryDao().loadAll().size());
    }

    @Test
    public void healthRecordScreensSendTheirAnswers() {
        PastHistoryActivity past = Robolectric.setupActivity(PastHistoryActivity.class);
        past.findViewById(R.id.switch_diabetes).performClick();
        save(past, R.id.title_past_history);
        // The regex needs one JSON object, with no closing brace in between, that holds the DM
        // code followed by isSick 1.
        assertTrue(TestServer.lastRequest("/hr/pastHistory/set").body.matches(".*\\{[^}]*\"illnessIcdCode\":\"DM\"[^}]*\"isSick\":\"1\".*"));

        ComplicationActivity complication = Robolectric.setupActivity(ComplicationActivity.class);
        complication.findViewById(R.id.switch_hypoglycemia).performClick();
        save(complication, R.id.title_complication);
        assertTrue(TestServer.lastRequest("/hr/complications/set").body.matches(".*\\{[^}]*\"illnessIcdCode\":\"E16.201\"[^}]*\"isSick\":\"1\".*"));

        LiveBehaviorActivity behavior = Robolectric.setupActivity(LiveBehaviorActivity.class);
        behavior.findViewById(R.id.switch_smoking).performClick();
        save(behavior, R.id.title_live_behavior);
        assertTrue(TestServer.lastRequest("/hr/liveBehavior/update").body.contains("\"isSmoking\":\"1\""));

        // The lab value takes its date from this selected date; it is sent without dashes.
        EasyDMApplication.getInstance().setCurrentSelectDate("2026-03-02"); // the home tab sets it
        BiochemicalIndexesActivity lab = Robolectric.setupActivity(BiochemicalIndexesActivity.class);
        click(lab, R.id.llyt_HbA1c);
        ((NumberPicker) lab.hbA1cPopup.getContentView().findViewById(R.id.numberPicker_int)).setValue(6);
        ((NumberPicker) lab.hbA1cPopup.getContentView().findViewById(R.id.numberPicker_decimal)).setValue(8);
        lab.hbA1cPopup.getContentView().findViewById(R.id.btn_confirm).performClick();
        save(lab, R.id.title_biochemical_indexes);
        String sent = TestServer.lastRequest("/hr/labitem/update").body;
        assertTrue(sent, sent.contains("\"value\":\"6.8\"") && sent.contains("\"checkDate\":\"20260302\""));
    }

    @Test
    public void syncShowsCountsAndStopsSpinnerWhenDone() {
        DaoSession dao = DatabaseHelper.getInstance().getDaoSession();
        Long userId = EasyDMApplication.getInstance().getDmUser().getId();
        // Two values already flagged as synced, so the phone count is 2 while the server count is
        // still 0.
        for (String id : new String[]{"bs-1", "bs-2"}) {
            BloodSugar s = new BloodSugar();
            s.setBloodSugarId(id);
            s.setUserId(userId);
            s.setMeasureDay("20260102");
            s.setMonitorTimeCode("01");
            s.setMeasureValue("5.1");
            s.setIsDel("0");
            s.setIsSync("1");
            s.setCreateDate(new Date());
            s.setUpdateDate(new Date());
            dao.getBloodSugarDao().insert(s);
        }
        ActivityController<SyncDataActivity> controller = Robolectric.buildActivity(SyncDataActivity.class).setup();
        SyncDataActivity screen = controller.get();
        waitFor(() -> "2".equals(text(screen, R.id.tv_phone_count)) && "0".equals(text(screen, R.id.tv_server_count)));
        assertEquals("未同步", text(screen, R.id.tv_sync_days_ago));

        click(screen, R.id.iv_btn_sync);
        // The sync button is animated while a sync runs.
        assertNotNull(screen.findViewById(R.id.iv_btn_sync).getAnimation());
        Intent intent;
        // Skips services started earlier until the SyncService intent turns up.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncService.class.getName().equals(intent.getComponent().getClassName()));
        // The service is run by hand. When it completes, the server count becomes 2, the animation
        // stops and the 未同步 label is replaced.
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        waitFor(() -> "2".equals(text(screen, R.id.tv_server_count)));
        assertNull(screen.findViewById(R.id.iv_btn_sync).getAnimation());
        assertNotEquals("未同步", text(screen, R.id.tv_sync_days_ago));
        controller.destroy();
    }

    private static void save(Activity screen, int titleId) {
        ((TitleBarView) screen.findViewById(titleId)).getRightTextView().performClick();
        // Returns once the screen is finishing after its save.
        waitFor(screen::isFinishing);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Map<String, String> sentFamilyHistory() {
        Map<String, String> sick = new HashMap<>();
        // Parses the last family-history request body as a JSON list of row maps; a later row with
        // the same code overwrites an earlier one.
        for (Object row : new Gson().fromJson(TestServer.lastRequest("/hr/familyHistory/set").body, List.class)) {
            sick.put((String) ((Map) row).get("illnessIcdCode"), (String) ((Map) row).get("isSick"));
        }
        return sick;
    }

    /** A request of the logged-in user, as another device of the account would send it. */
    static Map server(String path, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Sends the logged-in user's authorization, so the server treats the call as coming from
        // that account.
        c.setRequestProperty("Authorization", AppHelper.authorization);
        OutputStream out = c.getOutputStream();
        // A null body is sent as an empty JSON object.
        out.write(new Gson().toJson(body == null ? new HashMap<>() : body).getBytes("UTF-8"));
        out.close();
        // Reads the JSON reply into a raw Map; callers take its entity member.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), Map.class);
    }
}
