// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
