// Stand-in for the outside library JsBridge (no registry serves it): own plain code written from the app's calls.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
