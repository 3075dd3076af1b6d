// Stand-in for the outside library JsBridge (no registry serves it): own plain code written from the app's calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with named handlers on both sides. When a page has loaded it gets the object
 * window.WebViewJavascriptBridge with registerHandler(name, function(data, respond)) and
 * callHandler(name, data, function(answer)), and the event "WebViewJavascriptBridgeReady" on document;
 * calls made from here before that wait for it.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {
    private static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function s(d){return d==null?null:(typeof d=='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='j'+(++n);if(cb)c[id]=cb;BridgeNative.send(name,s(data),id);},"
            + "_receive:function(name,data,id){var fn=h[name];if(fn)fn(data,function(r){BridgeNative.reply(id,s(r));});},"
            + "_reply:function(id,data){var f=c[id];delete c[id];if(f)f(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    /** Scripts waiting for the page to load; null once it has. */
    private List<String> waiting = new ArrayList<String>();
    private int lastId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page reaches this object through a JavaScript interface, while JsBridge passes
        // messages through an iframe URL that its WebViewClient catches.
        addJavascriptInterface(new NativeSide(), "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_SIDE, null);
                List<String> scripts = waiting;
                waiting = null;
                if (scripts != null) for (String script : scripts) evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (waiting == null) waiting = new ArrayList<String>();
        super.loadUrl(url);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Calls the page's handler of this name with data; its answer goes to callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "n" + (++lastId);
        if (callback != null) callbacks.put(id, callback);
        runScript("WebViewJavascriptBridge._receive(" + JSONObject.quote(name) + "," + quote(data) + "," + JSONObject.quote(id) + ")");
    }

    private static String quote(String text) {
        return text == null ? "null" : JSONObject.quote(text);
    }

    private void runScript(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                if (waiting != null) waiting.add(script);
                else evaluateJavascript(script, null);
            }
        });
    }

    /** What the page calls; the calls come on a WebView thread and are handled on the UI thread. */
    private class NativeSide {
        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler != null) handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            runScript("WebViewJavascriptBridge._reply(" + JSONObject.quote(id) + "," + quote(answer) + ")");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void reply(final String id, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(id);
                    if (callback != null) callback.onCallBack(data);
                }
            });
        }
    }
}
