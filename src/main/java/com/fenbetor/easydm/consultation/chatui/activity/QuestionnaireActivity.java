/*
 * Shows the questionnaire carried by a chat message in a bridged web view and reports answers back
 * over chat. onCreate injects the views and calls loadQuestionnaire, which reads the message from
 * the intent, picks the review or detail page by its is_answer attribute, and passes parameters to
 * the page's JavaScript. When the page calls answerFromWeb, submitAnswer first rewrites the stored
 * message's attributes and then sends a CMD message with the answer id to the original sender. All
 * these steps share the message field, so loadQuestionnaire must run before any answer arrives.
 */
package com.fenbetor.easydm.consultation.chatui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;

import java.util.HashMap;
import java.util.Map;

public class QuestionnaireActivity extends ChatBaseActivity {
    @InjectView(R.id.title_webview)
    TitleBarView mTitleWebview;
    @InjectView(R.id.web_questionnaire)
    BridgeWebView mWebQuestionnaire;

    private Gson gson = new Gson();
    private EMMessage message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        ButterKnife.inject(this);

        loadQuestionnaire();
    }

    public void loadQuestionnaire() {
        // The intent must carry a parcelable EMMessage under "message" whose body is a
        // TextMessageBody; its text becomes the title.
        message = getIntent().getParcelableExtra("message");
        mTitleWebview.setTitleText(((TextMessageBody) message.getBody()).getMessage());
        mWebQuestionnaire.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        Map<String, String> map = new HashMap<>();
        // is_answer defaults to "0", so a message without the attribute opens the detail page for
        // answering; only "1" opens the review page.
        if ("1".equals(message.getStringAttribute("is_answer", "0"))) {
            mWebQuestionnaire.loadUrl("file:///android_asset/htmls/questionnaireReview.html");
            // 已填写预览
            map.put("questionnaireId", message.getStringAttribute("questionnaireId", ""));
            map.put("path", AppHelper.apiConfig.getBaseUrl());
            map.put("answerId", message.getStringAttribute("answerId", ""));
            map.put("patientId", EasyDMApplication.getInstance().getDmUser().getWebUserId());
        } else {
            // 问卷详情
            mWebQuestionnaire.loadUrl("file:///android_asset/htmls/questionnaireDetail.html");
            // The detail page gets the authorization value and base path, while the review page
            // gets answerId and patientId instead of authorization.
            map.put("questionnaireId", message.getStringAttribute("questionnaireId", ""));
            map.put("authorization", AppHelper.authorization);
            map.put("path", AppHelper.apiConfig.getBaseUrl());
        }
        mWebQuestionnaire.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page sends JSON such as {"answerId":"42"}, which is parsed into a string map; only
        // answerId is used, and a missing key passes null on.
        mWebQuestionnaire.registerHandler("answerFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, String> map = gson.fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
                //点击提交后将答案id发送给app处理
                submitAnswer(map.get("answerId"));
            }
        });
        // The map built above goes to the page's functionInJs handler as JSON; the reply is
        // ignored.
        mWebQuestionnaire.callHandler("functionInJs", gson.toJson(map), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                //接收调用js方法返回的值
            }
        });
    }

    //提交答案
    public void submitAnswer(String answerId) {
        //更新消息体
        updateAnswerMessage(answerId);
        //发送透传
        sendAnswerCommand(answerId);
    }

    //更新消息体
    public void updateAnswerMessage(String answerId) {
        // Reloads the message from the chat manager by id so the changes land on the stored copy,
        // then saves it; questionnaireId is copied from the reloaded message onto itself.
        message = EMChatManager.getInstance().getMessage(message.getMsgId());
        message.setAttribute("is_answer", "1");
        message.setAttribute("answerId", answerId);
        message.setAttribute("questionnaireId", message.getStringAttribute("questionnaireId", ""));
        message.setAttribute("patientId", EasyDMApplication.getInstance().getDmUser().getWebUserId());
        message.setAttribute("path", AppHelper.apiConfig.getBaseUrl());
        EMChatManager.getInstance().updateMessageBody(message);
    }

    //发送透传
    private void sendAnswerCommand(String answerId) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody cmdBody = new CmdMessageBody("questionnaire_answer");
        // The command goes back to the message's sender, and the patient user name is taken from
        // the message's recipient.
        cmdMsg.setReceipt(message.getFrom());
        cmdMsg.setAttribute("is_answer", "1");
        cmdMsg.setAttribute("answerId", answerId);
        cmdMsg.setAttribute("patientUserName", message.getTo());
        cmdMsg.setAttribute("msgId", message.getMsgId());
        cmdMsg.setAttribute("patientId", EasyDMApplication.getInstance().getDmUser().getWebUserId());
        cmdMsg.setAttribute("path", AppHelper.apiConfig.getBaseUrl());
        cmdMsg.addBody(cmdBody);
        EMChatManager.getInstance().sendMessage(cmdMsg, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first and leaves the activity only when there
        // is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebQuestionnaire.canGoBack()) {
            mWebQuestionnaire.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
