package com.fenbetor.easydm.consultation.chatui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.consultation.chatui.dao.DoctorUserDao;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.main.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信聊天：当前聊天用户、医生联系人和新消息通知
 */
public class ChatMessageHandler {

    /**
     * One id for all new-message notices, so each replaces the last instead of stacking; it is
     * also the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x0365;

    private Context appContext;
    private String username;
    private Map<String, DoctorUser> contactList;
    private Notifier notifier = new Notifier();

    public static ChatMessageHandler getInstance() {
        return EasyDMApplication.getInstance().chatHelper;
    }

    public void init(Context context) {
        // The application context, so this long-lived handler holds no activity.
        appContext = context.getApplicationContext();
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // 帐号在别处登录：主界面提示下线
                if (error == EMError.CONNECTION_CONFLICT) {
                    Intent intent = new Intent(appContext, MainActivity.class);
                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("conflict", true);
                    appContext.startActivity(intent);
                }
            }
        });
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public synchronized Map<String, DoctorUser> getContactList() {
        // Loaded from DoctorUserDao once. Later calls get the same map until logout or
        // setContactList replaces it.
        if (contactList == null) {
            contactList = new DoctorUserDao().getContactList();
        }
        return contactList;
    }

    public synchronized void setContactList(List<DoctorUser> users) {
        // A new map replaces the old one instead of merging, so users not in the list drop out of
        // memory.
        Map<String, DoctorUser> map = new HashMap<String, DoctorUser>();
        DoctorUserDao dao = new DoctorUserDao();
        for (DoctorUser user : users) {
            // With a duplicate username, the last user in the list wins.
            map.put(user.getUsername(), user);
            dao.saveUser(user);
        }
        contactList = map;
    }

    public void logout(EMCallBack callback) {
        // Only local state is locked; the SDK logout runs outside the lock so it isn't held while
        // logout works.
        synchronized (this) {
            contactList = null;
            username = null;
        }
        EMChatManager.getInstance().logout(callback);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 新消息通知：应用不在前台时在通知栏提示
     */
    public class Notifier {
        public void onNewMessage(EMMessage message) {
            // No notice before init, or while the app is in the foreground.
            if (appContext == null || AppUtils.isAppInForeground(appContext)) {
                return;
            }
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code instead of
            // making a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(appContext.getString(R.string.app_name))
                    .setContentText("您有新的咨询消息")
                    .setTicker("您有新的咨询消息")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
