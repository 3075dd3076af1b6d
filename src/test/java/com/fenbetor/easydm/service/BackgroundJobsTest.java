package com.fenbetor.easydm.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChatService;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.StartRunner;
import com.umeng.message.UmengService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.TestServer;

/** The daemon started by system broadcasts, and the patch download. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void broadcastStartsDaemonWhichStartsItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EasyDMApplication.getInstance().pendingIntent = null;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND; // the daemon checks the scheduler only then
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        while (shadowOf(app).getNextStartedService() != null) ;
        // Services started during application start-up were drained just above, so the next one
        // read comes from this broadcast.
        app.sendBroadcast(new Intent("android.intent.action.USER_PRESENT"));
        // Receivers run on the main looper, so USER_PRESENT is delivered only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        // in a process of its own the application would not set itself up
        assertEquals(app.getPackageName(), app.getPackageManager().getServiceInfo(daemon.getComponent(), 0).processName);

        // This runs onStartCommand with flags 0 and start id 1, as a first start by the system
        // would.
        Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1);
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName() + " " + i.getAction());
        }
        assertTrue(started.contains(AlarmIntentService.class.getName() + " android.intent.action.ALARM_NEXT"));
        // Services started without an action are recorded with the word "null" in the string.
        assertTrue(started.contains(UmengService.class.getName() + " null"));
        assertTrue(started.contains(EMChatService.class.getName() + " null"));
        assertTrue(started.contains(PedometerService.class.getName() + " null"));
    }

    @Test
    public void patchIsDownloadedAndHandedToTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.settle(500); // the application sets up its patch manager in the background
        String url = TestServer.baseUrl() + "/files/banner-p1.png";
        Intent intent = new Intent(app, DownloadPatchService.class).putExtra("url", url);
        // The "url" extra is the only input the service gets.
        Robolectric.buildIntentService(DownloadPatchService.class, intent).create().handleIntent();

        assertEquals("GET", TestServer.lastRequest("/files/banner-p1.png").method);
        // The AndFix log line naming this absolute path is the evidence that the downloaded file
        // was handed over as a patch.
        String path = new File(app.getFilesDir(), "apatch/out.apatch").getAbsolutePath();
        boolean added = false;
        // The |= lets any one matching line among the tag's logs pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndFix")) added |= item.msg.equals("apatch:" + path + " added.");
        assertTrue(added);
    }
}
