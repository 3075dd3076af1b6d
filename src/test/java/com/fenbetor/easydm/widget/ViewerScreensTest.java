package com.fenbetor.easydm.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.android.widget.imagepreview.ImagePagerPreviewActivity;
import com.fenbetor.android.widget.imagepreview.ImgPreviewActivity;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.guide.MainGuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.TestServer;

/** Screens that show what their caller passes: a web page, photos, the upgrade guide. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

    /**
     * Started once for the whole class; every test that fetches a file builds its URL from this
     * server's base URL.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void webViewLoadsThePassedUrlUnderItsTitle() {
        // Any path the server answers will do, because the shadow WebView only records the URL
        // passed to it and does not render it.
        String url = TestServer.baseUrl() + "/files/banner-p1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", url).putExtra("TITLE", "活动");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview_show)).getLastLoadedUrl());
        assertEquals("活动", ((TitleBarView) screen.findViewById(R.id.title_webview)).getTitleText().getText().toString());
    }

    @Test
    public void pagerShowsServerPhotoWhereLocalFileIsGoneAndTapCloses() throws Exception {
        String server = TestServer.baseUrl() + "/files/banner-p2.png";
        // Neither local path exists. Page 0 has an empty server URL and page 1 has a real one, and
        // index 1 opens on the page that must fall back to the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerPreviewActivity.class)
                .putExtra("image_urls", new String[]{"/no/such/a.jpg", "/no/such/b.jpg"})
                .putExtra("image_server_urls", new String[]{"", server})
                .putExtra("image_index", 1);
        ImagePagerPreviewActivity screen = Robolectric.buildActivity(ImagePagerPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // The image loads asynchronously, so this polls in 100 ms steps, for up to 10 s, until the
        // server has seen the request.
        for (long end = System.currentTimeMillis() + 10000; TestServer.lastRequest("/files/banner-p2.png") == null
                && System.currentTimeMillis() < end; ) StartRunner.settle(100);
        assertNotNull(TestServer.lastRequest("/files/banner-p2.png"));
        // Takes the pager's last child as the page for the current item.
        ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        shown.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singlePreviewShowsTheLocalPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 40×30 bitmap, so that a width of 40 below can only come from this file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgPreviewActivity.class).putExtra("path", photo.getPath());
        ImgPreviewActivity screen = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
        // The preview puts its ImageView directly as the first child of the content view.
        ImageView iv = (ImageView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void guideClosesOnTap() {
        MainGuideActivity screen = Robolectric.buildActivity(MainGuideActivity.class).setup().get();
        screen.findViewById(R.id.flyt_main_guide).performClick();
        assertTrue(screen.isFinishing());
    }
}
