package com.fenbetor.easydm.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbetor.android.widget.button.FilterDropDownButton;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.model.Hospital;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import server.TestServer;

/** Doctor list, filter and paging, and following a doctor, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static int rows(ListView list) {
        // -1 means no adapter yet, distinct from an empty list; the footer rows are left out of
        // the count.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Reads the private "popup" field by name; a rename turns every use into a test failure.
     */
    private static PopupWindow popup(Object button) {
        try {
            Field f = FilterDropDownButton.class.getDeclaredField("popup");
            f.setAccessible(true);
            return (PopupWindow) f.get(button);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listFiltersByHospital() {
        DoctorListActivity a = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_doctor_list);
        // The first page from the server holds 5 doctors.
        TestSupport.until(() -> rows(list) == 5);

        a.findViewById(R.id.fdb_choose_hospital).performClick();
        final ListView hospitals = (ListView) popup(a.findViewById(R.id.fdb_choose_hospital)).getContentView().findViewById(R.id.lv_hospital);
        TestSupport.until(() -> hospitals.getAdapter().getCount() == 4);
        int h2 = 0;
        while (!"h2".equals(((Hospital) hospitals.getAdapter().getItem(h2)).getHospitalId())) h2++;
        hospitals.performItemClick(null, h2, h2);
        TestSupport.until(() -> rows(list) == 2);
        // Picking h2 must send its hospital code in the search's JSON body.
        assertTrue(TestServer.lastRequest("/dr/doctor/search").body.contains("\"hospitalCode\":\"361999\""));
        for (int i = 0; i < 2; i++) assertEquals("h2", ((DoctorInfo) list.getItemAtPosition(i)).getHospitalId());
    }

    @Test
    public void searchFiltersTheDoctorsByName() {
        DoctorSearchActivity a = Robolectric.buildActivity(DoctorSearchActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_doctor_list);
        TestSupport.until(() -> list.getAdapter() != null);
        ((EditText) a.findViewById(R.id.etv_search_word)).setText("李");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李静", ((DoctorInfo) list.getAdapter().getItem(0)).getName());
        ((EditText) a.findViewById(R.id.etv_search_word)).setText("孙");
        // A name with no match shows the empty-result view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_no_result).getVisibility());
    }

    @Test
    public void offlineListPagesFromTheStoredDoctors() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the list read from the database instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        DoctorInfoDao dao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
        // 25 rows sorted 1 to 25: the first page shows 20, and the rest come with the next page.
        for (int i = 1; i <= 25; i++) {
            DoctorInfo d = new DoctorInfo();
            d.setUsername("x" + i);
            d.setDoctorId("x" + i);
            d.setName("医生" + i);
            d.setSort(i);
            dao.insert(d);
        }
        DoctorListActivity a = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_doctor_list);
        TestSupport.until(() -> rows(list) == 20);
        assertEquals("医生1", ((DoctorInfo) list.getItemAtPosition(0)).getName());
        // Moving to the last shown row loads the next page.
        list.setSelection(19);
        TestSupport.until(() -> rows(list) == 25);
        assertEquals("医生25", ((DoctorInfo) list.getItemAtPosition(24)).getName());
    }

    @Test
    public void followingAndUnfollowingChangesTheFansCount() {
        TestSupport.login("13900000201");
        Intent intent = new Intent().putExtra("username", "doc1003");
        DoctorInformationActivity a = Robolectric.buildActivity(DoctorInformationActivity.class, intent).setup().get();
        final Button fans = (Button) a.findViewById(R.id.btn_fans);
        // The server reports 7 fans for this doctor before the follow.
        TestSupport.until(() -> "粉丝数(7)".contentEquals(fans.getText()));

        a.findViewById(R.id.btn_attention).performClick();
        TestSupport.until(() -> "粉丝数(8)".contentEquals(fans.getText()));
        // The last path segment is the new state: 1 follows, 0 unfollows.
        assertNotNull(TestServer.lastRequest("/dr/doctor/attention/d3/1"));
        DoctorInfoDao dao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
        // The follow is also stored locally on the doctor's row.
        assertEquals("1", dao.queryBuilder().where(DoctorInfoDao.Properties.DoctorId.eq("d3")).unique().getAttentionCode());

        a.findViewById(R.id.btn_attention).performClick();
        // Unfollowing asks for confirmation first; only the positive button sends it.
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> "粉丝数(7)".contentEquals(fans.getText()));
        assertNotNull(TestServer.lastRequest("/dr/doctor/attention/d3/0"));
    }

    @Test
    public void storedDoctorWithoutFansCountOrCertificationCodeOpensAndIsFollowed() {
        TestSupport.login("13900000202");
        DoctorInfo stored = new DoctorInfo();
        stored.setUsername("doc1004");
        stored.setDoctorId("d4");
        stored.setName("陈芳");
        stored.setCertification("已认证");
        stored.setAttentionCode("0");
        DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao().insertOrReplace(stored);
        // With no fans count stored, following shows 1, so a missing count is taken as zero.
        Intent intent = new Intent().putExtra("doctorInfo", stored); // as the doctor list opens a row
        DoctorInformationActivity a = Robolectric.buildActivity(DoctorInformationActivity.class, intent).setup().get();
        assertEquals("已认证", ((TextView) a.findViewById(R.id.tv_doctor_cetification)).getText().toString());
        final Button fans = (Button) a.findViewById(R.id.btn_fans);

        a.findViewById(R.id.btn_attention).performClick();
        TestSupport.until(() -> "粉丝数(1)".contentEquals(fans.getText()));
        assertNotNull(TestServer.lastRequest("/dr/doctor/attention/d4/1"));
    }
}
