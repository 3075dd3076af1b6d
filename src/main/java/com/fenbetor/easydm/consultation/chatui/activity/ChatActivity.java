package com.fenbetor.easydm.consultation.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.doctor.DoctorInformationActivity;
import com.fenbetor.easydm.model.DoctorInfo;

import java.util.List;

/**
 * 与一位医生（或助手）的聊天：消息列表、发送文字，问卷消息打开 QuestionnaireActivity。
 * Extra "doctorInfo" (DoctorInfo). doctorInfo and instance are set only while a chat is open.
 */
public class ChatActivity extends ChatBaseActivity implements EMEventListener {
    /**
     * Static so other classes can reach the open chat. onDestroy clears them only if this instance
     * is still the current one.
     */
    public static DoctorInfo doctorInfo;
    public static ChatActivity instance;

    private EMConversation conversation;
    private List<EMMessage> messages;
    private MessageAdapter adapter;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        instance = this;
        // The extra must be present: a null doctorInfo makes the name lookups below throw.
        doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctorInfo");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_chat);
        // Falls back to the username when the doctor has no name.
        titleBar.setTitleText(doctorInfo.getName() != null ? doctorInfo.getName() : doctorInfo.getUsername());
        // For username 10000 the right text is hidden, so that chat has no doctor information
        // link.
        if ("10000".equals(doctorInfo.getUsername())) {
            titleBar.getRightTextView().setVisibility(View.GONE);
        }
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, DoctorInformationActivity.class)
                        .putExtra("username", doctorInfo.getUsername()));
            }
        });
        conversation = EMChatManager.getInstance().getConversation(doctorInfo.getUsername());
        messages = conversation.getAllMessages();
        adapter = new MessageAdapter();
        ListView listView = (ListView) findViewById(R.id.lv_chat_messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = messages.get(position);
                // Only messages with a questionnaireId attribute open the questionnaire; taps on
                // others do nothing.
                if (message.getStringAttribute("questionnaireId", null) != null) {
                    startActivity(new Intent(ChatActivity.this, QuestionnaireActivity.class).putExtra("message", message));
                }
            }
        });
        input = (EditText) findViewById(R.id.et_chat_input);
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so blank input sends nothing.
                sendText(input.getText().toString().trim());
            }
        });
    }

    private void sendText(String content) {
        if (content.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(doctorInfo.getUsername());
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback is not assumed to run on the main thread, so view work is posted to
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Input is cleared only on success, so the text of a failed message stays
                        // for another try.
                        input.setText("");
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("消息发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refresh() {
        // Showing the list marks every message in the conversation read.
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        // Listens only while in front; onPause unregisters, and the refresh above catches messages
        // that came in meanwhile.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
    }

    @Override
    protected void onPause() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the statics, so an older chat closing after a newer one
        // opened does not wipe them.
        if (instance == this) {
            instance = null;
            doctorInfo = null;
        }
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so every field below is set for each message and no old content
                // remains.
                convertView = getLayoutInflater().inflate(R.layout.listview_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            // Any message not from the doctor is shown as sent by the user.
            boolean sent = !doctorInfo.getUsername().equals(message.getFrom());
            TextView text = (TextView) convertView.findViewById(R.id.tv_chat_message);
            // Non-text bodies show as empty text.
            text.setText(message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "");
            text.setBackgroundResource(sent ? R.color.light_blue : R.color.white);
            ((LinearLayout) convertView).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            return convertView;
        }
    }
}
