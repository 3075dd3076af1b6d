package com.fenbetor.android.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenbetor.android.R;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.widget.imagepreview.ImagePagerPreviewActivity;
import com.fenbetor.android.widget.progressbar.NumberProgressBar;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带进度条的webView
 */
public class AdvancedWebView extends FrameLayout {
    private WebView webView = null;
    private NumberProgressBar progressBar = null;
    boolean flag = false;
    private RelativeLayout connectErrorLayout;
    private LinearLayout checkNetworkLayout;
    private LinearLayout refreshUrlLayout;
    private OnPageFinishedListener pageFinishedListener = null;
    private Context context;

    /**
     * Returns the height reported from the page through resize(), in CSS pixels. Zero means no
     * height has been reported yet, so it falls back to the WebView's own content height.
     */
    public int getContentHeight() {
        return contentHeight == 0 ? webView.getContentHeight() : contentHeight;
    }

    private int contentHeight;

    public AdvancedWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Remote debugging is switched on only for debuggable builds on API 19 or later.
        // setWebContentsDebuggingEnabled does not exist below API 19.
        if (Build.VERSION.SDK_INT >= 19 && AppUtils.isDebuggable(getContext())) {
            //设置webview开启远程调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
        LayoutInflater.from(context).inflate(R.layout.webview_advanced, this);
        webView = (WebView) findViewById(R.id.webview_show);
        progressBar = (NumberProgressBar) findViewById(R.id.npbar_webview);
        connectErrorLayout = (RelativeLayout) findViewById(R.id.llyt_connect_error);
        checkNetworkLayout = (LinearLayout) findViewById(R.id.llyt_check_network);
        refreshUrlLayout = (LinearLayout) findViewById(R.id.llyt_refresh_url);
        checkNetworkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openNetworkSettings();
            }
        });
        refreshUrlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload first, then swap the error layout back out. A renewed failure will show
                // it again through onReceivedError.
                webView.reload();
                connectErrorLayout.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                progressBar.setVisibility(View.VISIBLE);


            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress 100 hides the bar but keeps its space. onPageFinished hides it fully
                // later.
                if (progress == 100) {
                    progressBar.setVisibility(INVISIBLE);

                } else {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Exposes this object to page scripts under the name "WebView", on API 17 or later only.
        // The injected scripts below call WebView.resize(...) through this name, so renaming it
        // breaks height reporting. Older versions report the height through a URL instead.
        if (Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(this, "WebView");
        }
        /**
         * 当网页操作之后，才发生一系列变化
         *
         */
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Empties the page body so the failed content does not show once the error layout
                // replaces the WebView.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.INVISIBLE);
                connectErrorLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT >= 17) {
                    // Height is ceil(top + bottom) of the body rectangle, in CSS pixels. For
                    // example, top 0 and bottom 799.4 give 800. resize() later scales this by
                    // screen density.
                    webView.loadUrl("javascript:WebView.resize(Math.ceil(document.body.getBoundingClientRect().top+document.body.getBoundingClientRect().bottom))");
                } else {
                    String handleGingerbreadStupidity = "javascript: window.location='http://handlerresize:webviewheight:'+Math.ceil(document.body.getBoundingClientRect().top+document.body.getBoundingClientRect().bottom);";
                    webView.loadUrl(handleGingerbreadStupidity);
                }

                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished2();
                }
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }

            // 如果不重写此方法 当在webview中点击某个连接时，会调用系统的服务，
            // 用手机自带的浏览器打开，重写后可以等待加载完成再去打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payload after the prefix must be JSON with "urls", a comma-separated string,
                // and optionally "index". A missing index gives 0. A missing "urls" key or bad
                // JSON is only logged, and the URL is still consumed.
                if (url.startsWith("ima-api:action=showImage&data=")) {
                    url = url.substring("ima-api:action=showImage&data=".length());
                    try {
                        JSONObject json = new JSONObject(url);
                        int idx = json.optInt("index");
                        String[] urls = json.getString("urls").split(",");
                        openImagePreview(AdvancedWebView.this.context, idx, urls);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Any URL containing "handlerresize" is swallowed. Only below API 17 is it parsed,
                // with ':' as the separator. The tokens are "http", "//handlerresize",
                // "webviewheight" and then the height, so the fourth token must be an integer.
                if (url.contains("handlerresize")) {
                    if (Build.VERSION.SDK_INT < 17) {

                        StringTokenizer st = new StringTokenizer(url, ":");
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        String wHeight = st.nextToken();
                        resize(Integer.parseInt(wHeight));
                    }
                    return true;
                }
                // Every other link loads inside this WebView rather than in an external browser.
                view.loadUrl(url);

                return true;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

    }

    /**
     * Enables support for zooming
     *
     * @param value
     */
    public void setSupportZoom(boolean value) {
        webView.getSettings().setSupportZoom(value);
    }

    /**
     * Enables build in zoom controls
     *
     * @param value
     */
    public void setBuiltInZoomControls(boolean value) {
        webView.getSettings().setBuiltInZoomControls(value);
    }

    public void setJavaScriptEnabled(boolean value) {
        webView.getSettings().setJavaScriptEnabled(value);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void setCacheMode(int value) {
        webView.getSettings().setCacheMode(value);
    }

    public void setWebViewClient(WebViewClient value) {
        webView.setWebViewClient(value);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public Boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public float getScale() {
        return webView.getScale();
    }

    /**
     * 设置webview加载出来的字体大小
     *
     * @param fontSize 1.最小2.小3.正常4.大5.最大
     */
    public void setTextSizeForWebView(int fontSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            switch (fontSize) {
                case 1:
                    // Each case returns early when the zoom is already set, which skips the resize
                    // script. Values outside 1 to 5 change no zoom but still trigger a resize.
                    if (webView.getSettings().getTextZoom() == 85) {
                        return;
                    }
                    webView.getSettings().setTextZoom(85);
                    break;
                case 2:
                    if (webView.getSettings().getTextZoom() == 90) {
                        return;
                    }
                    webView.getSettings().setTextZoom(90);
                    break;
                case 3:
                    if (webView.getSettings().getTextZoom() == 100) {
                        return;
                    }
                    webView.getSettings().setTextZoom(100);
                    break;
                case 4:
                    if (webView.getSettings().getTextZoom() == 110) {
                        return;
                    }
                    webView.getSettings().setTextZoom(110);
                    break;
                case 5:
                    if (webView.getSettings().getTextZoom() == 120) {
                        return;
                    }
                    webView.getSettings().setTextZoom(120);
                    break;
            }

            // A new text zoom changes the content height, so the page is asked to report its
            // height again.
            if (Build.VERSION.SDK_INT >= 17) {
                webView.loadUrl("javascript:WebView.resize(Math.ceil(document.body.getBoundingClientRect().top+document.body.getBoundingClientRect().bottom))");
            } else {
                webView.loadUrl("javascript: window.location='http://handlerresize:webviewheight:'+Math.ceil(document.body.getBoundingClientRect().top+document.body.getBoundingClientRect().bottom);");
            }

        }
    }

    public void openImagePreview(Context context, int index, String[] imageUrls) {
        ImagePagerPreviewActivity.start(context, index, imageUrls);
    }

    /**
     * Page scripts call this on a background thread, so the layout change is posted to the UI
     * thread. The context must be an Activity, or the cast throws.
     */
    @JavascriptInterface
    public void resize(int contentHeight) {
        final int height = contentHeight;

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdvancedWebView.this.contentHeight = height;
                // Sets full screen width and height scaled to device pixels. For example, 800 CSS
                // pixels at density 2.0 gives 1600 px.
                webView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                        (int) (contentHeight * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Called after the built-in finish handling has queued the height script, but before the
     * progress bar is hidden.
     */
    public interface OnPageFinishedListener {
        void onPageFinished2();
    }

    public void setOnPageFinishedListener(OnPageFinishedListener mListener) {
        this.pageFinishedListener = mListener;
    }
}
