// Stand-in for the outside library JsBridge (no registry serves it): own plain code written from the app's calls.
package com.github.lzyzsd.jsbridge;

/** Handles a call from the page; function answers it. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
