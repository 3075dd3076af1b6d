package com.fenbetor.easydm.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.profile.AccountTest;
import com.fenbetor.easydm.wxapi.WeiXinActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;

/** About screen rows and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Re-arms clicks before each test, since a click in the previous test may have left them
     * blocked.
     */
    @Before
    public void rearmClicks() throws Exception {
        TestSupport.debounceOff();
    }

    @Test
    public void feedbackIsSentWithThePhone() {
        // autoLogin first sets up the temporary user that the login takes over.
        EasyDMApplication.getInstance().autoLogin();
        AccountTest.loginAs("13700000001", "secret1");
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Clicking with empty text only shows the toast and sends nothing.
        AccountTest.click(feedback, R.id.btn_feedback);
        assertEquals("请输入您宝贵的建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editTxt_feedback)).setText("请增加夜间模式");
        AccountTest.click(feedback, R.id.btn_feedback);
        // The screen finishes once the feedback has been sent, so waiting for that orders the
        // request check after it.
        TestSupport.waitFor(feedback::isFinishing);
        String body = TestServer.lastRequest("/info/feedback/save").body;
        // The body doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("请增加夜间模式") && body.contains("13700000001"));
    }

    @Test
    public void rowsOpenDisclaimerLinksQrCodeAndUpdateCheck() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        AccountTest.click(about, R.id.llyt_disclaimer);
        Intent disclaimer = shadowOf(about).getNextStartedActivity();
        WebView page = (WebView) Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get().findViewById(R.id.webVi_disclaimer);
        assertEquals("file:///android_asset/htmls/disclaimer.html", shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is missing, so the loaded URL points at a bundled file.
        about.getAssets().open("htmls/disclaimer.html").close();
        AccountTest.click(about, R.id.llyt_official_website);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // No component is set, so the system picks the app that handles the view intent.
        assertNull("any browser may open it", web.getComponent());
        AccountTest.click(about, R.id.llyt_weixin);
        Intent qr = shadowOf(about).getNextStartedActivity();
        assertEquals(WeiXinActivity.class.getName(), qr.getComponent().getClassName());
        // Building the QR screen checks that it opens with that intent.
        Robolectric.buildActivity(WeiXinActivity.class, qr).setup();
        AccountTest.click(about, R.id.llyt_check_version);
        // The version check posts its result to the main looper, so the looper runs before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.tv_check_app_version)).getText().toString());
    }
}
