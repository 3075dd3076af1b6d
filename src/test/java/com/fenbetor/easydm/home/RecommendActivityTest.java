package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.consultation.chatui.activity.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/** Doctors' comments on the user's records, from /cm/total/find; consulting follows the doctor and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void showsCommentsAndConsultFollowsTheDoctor() {
        login();
        RecommendActivity screen = Robolectric.setupActivity(RecommendActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_recommend_list);
        // The adapter is only set once the server's reply has been handled.
        waitFor(() -> list.getAdapter() != null);
        idle();
        assertTrue(TestServer.lastRequest("/cm/total/find").body.contains("pageSize"));
        // Footer views are not comments, so they are left out of the count of three.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("早餐搭配合理，主食可再减少一些。", ((TextView) row.findViewById(R.id.tv_doctor_recommend)).getText().toString());

        click(row.findViewById(R.id.btn_consultation));
        // A one-element array lets the lambda hand back the started intent, since a captured local
        // must be effectively final.
        Intent[] next = {null};
        // The chat may be started asynchronously after the follow request, so this polls instead
        // of reading once.
        waitFor(() -> (next[0] = shadowOf(screen.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The follow request carries the id of the doctor whose row was clicked.
        assertNotNull(TestServer.lastRequest("/dr/doctor/attention/d2/1"));
        assertEquals("d2", ((com.fenbetor.easydm.model.DoctorInfo) next[0].getSerializableExtra("doctorInfo")).getDoctorId());
    }
}
