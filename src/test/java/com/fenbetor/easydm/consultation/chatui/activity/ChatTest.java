package com.fenbetor.easydm.consultation.chatui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.doctor.DoctorListActivity;
import com.fenbetor.easydm.main.fragment.ConsultationFragment;
import com.fenbetor.easydm.model.DoctorInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TestServer;

/** Chat with a doctor through the in-process chat stand-in, listed and swiped away on the consultation tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void sentTextShowsInTheChatAndTheConsultationListUntilSwipedAway() {
        // Each test uses its own phone, so accounts on the server do not collide.
        TestSupport.login("13900000301");
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUsername("doc1004");
        doctor.setName("赵医生");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("doctorInfo", doctor)).setup().get();
        // ChatActivity publishes itself as instance when it is created.
        assertSame(chat, ChatActivity.instance);
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("最近空腹血糖偏高");
        chat.findViewById(R.id.btn_chat_send).performClick();
        final ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
        // Sending is asynchronous, so the looper runs until the message is listed.
        TestSupport.until(() -> messages.getAdapter().getCount() == 1);
        assertEquals("最近空腹血糖偏高", ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_chat_message)).getText().toString());

        // A bare FragmentActivity hosts the tab alone, without MainActivity's start.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ConsultationFragment tab = new ConsultationFragment();
        // commitNow builds the fragment's view at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ExpandableListView list = (ExpandableListView) tab.getView().findViewById(R.id.lv_consultation_list);
        assertEquals("我的咨询", list.getExpandableListAdapter().getGroup(0));
        assertEquals("doc1004", ((DoctorInfo) list.getExpandableListAdapter().getChild(0, 0)).getUsername());

        // Child rows are laid out only after the group is expanded.
        list.expandGroup(0);
        TestSupport.until(() -> row(list) != null);
        ViewGroup row = row(list);
        swipeLeft(list, row);
        // A positive scroll shows the row slid left, uncovering its hidden views.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        // With its only conversation removed, the list falls back to two groups, the exclusive
        // doctor's first.
        TestSupport.until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("专属医生", list.getExpandableListAdapter().getGroup(0));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("doc1004"));
    }

    @Test
    public void questionnaireMessageOpensTheQuestionnaireAndItsAnswerIsStored() {
        TestSupport.login("13900000302");
        EMMessage question = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        question.addBody(new TextMessageBody("糖尿病自我管理问卷"));
        question.setFrom("doc1003");
        question.setTo("13900000302");
        question.setAttribute("questionnaireId", "q-7");
        EMChatManager.getInstance().saveMessage(question, false);
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUsername("doc1003");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("doctorInfo", doctor)).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
        // Position 0 is the only message, the questionnaire.
        messages.performItemClick(null, 0, 0);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), next.getComponent().getClassName());

        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, next).setup().get();
        // Answering writes is_answer and answerId onto the original received message.
        page.submitAnswer("a-1");
        EMMessage stored = EMChatManager.getInstance().getMessage(question.getMsgId());
        assertEquals("1", stored.getStringAttribute("is_answer", "0"));
        assertEquals("a-1", stored.getStringAttribute("answerId", ""));
        assertEquals("q-7", stored.getStringAttribute("questionnaireId", ""));
    }

    @Test
    public void consultedDoctorIsListedByNameAndTheExclusiveDoctorOnce() {
        TestSupport.login("13900000303");
        // The doctor list screen stores the doctors locally; the test waits until a known one is
        // stored.
        Robolectric.buildActivity(DoctorListActivity.class).setup();
        TestSupport.until(() -> DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao().load("doc1004") != null);
        for (String doctor : new String[]{"doc1004", "doc1001"}) {
            EMMessage answer = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            answer.addBody(new TextMessageBody("请按时测血糖"));
            answer.setFrom(doctor);
            answer.setTo("13900000303");
            EMChatManager.getInstance().saveMessage(answer, false);
        }
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ConsultationFragment tab = new ConsultationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ExpandableListView list = (ExpandableListView) tab.getView().findViewById(R.id.lv_consultation_list);
        assertEquals("我的咨询", list.getExpandableListAdapter().getGroup(0));
        // Two conversations but one child: the exclusive doctor is not listed again under
        // consultations.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // The name comes from the stored doctor row, not the chat username.
        assertEquals("陈芳", ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
    }

    @Test
    public void exclusiveDoctorChatOpensWithTheWelcomeAndSwipingItAwayKeepsTheDoctor() {
        TestSupport.login("13900000304");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ConsultationFragment tab = new ConsultationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ExpandableListView list = (ExpandableListView) tab.getView().findViewById(R.id.lv_consultation_list);
        list.expandGroup(0);
        TestSupport.until(() -> row(list) != null);
        // The click needs the flat list position, converted from the packed position of child 0 in
        // group 0.
        list.performItemClick(row(list), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Opening the exclusive doctor's chat creates its conversation holding a welcome message.
        TestSupport.until(() -> EMChatManager.getInstance().getAllConversations().containsKey("doc1001"));
        assertEquals(ChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TextMessageBody) EMChatManager.getInstance().getConversation("doc1001").getLastMessage().getBody()).getMessage().contains("王明"));

        ViewGroup row = row(list);
        swipeLeft(list, row);
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        TestSupport.until(() -> !EMChatManager.getInstance().getAllConversations().containsKey("doc1001"));
        assertEquals("专属医生", list.getExpandableListAdapter().getGroup(0));
        // Removing that conversation keeps the exclusive doctor listed, so the group still has two
        // children.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void signInElsewhereShowsTheOfflineNoticeWhoseButtonsDoWhatTheySay() throws Exception {
        TestSupport.login("13900000305");
        EasyDMApplication.getPreferences().edit().putInt("INSTALL_APP_VERSION", 1).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the chat login started by MainActivity time to finish.
        StartRunner.settle(500);
        assertTrue(EMChat.getInstance().isLoggedIn());

        // newIntent hands the conflict intent to the running MainActivity, as a second start of
        // the screen would.
        main.newIntent(conflict());
        TestSupport.idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        // The positive button logs in to chat again.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(EMChat.getInstance().isLoggedIn());

        main.newIntent(conflict());
        TestSupport.idle();
        // The negative button closes the screen and ends the app login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(main.get().isFinishing());
        assertFalse(EasyDMApplication.getInstance().isLoggedIn());
    }

    /** A second device signs in: the intent the chat helper starts the main screen with. */
    private static Intent conflict() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The queue was drained just before, so the next started activity read below is the one
        // this call starts.
        EMChatManager.getInstance().signInElsewhere();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("conflict", false));
        return started;
    }

    private static ViewGroup row(ExpandableListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Child index i is the flat position offset by the first visible row.
            int flat = list.getFirstVisiblePosition() + i;
            if (ExpandableListView.getPackedPositionType(list.getExpandableListPosition(flat)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    private static void swipeLeft(ExpandableListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The touch starts 20 px from the list's right edge, at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 40 px, 10 ms apart, reach 400 px left of the start at 100 ms. The
            // release follows at 120 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, right - 400, y, 0));
    }
}
