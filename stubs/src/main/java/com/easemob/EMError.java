// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob;

/** Error codes that connection listeners are given. */
public class EMError {
    /** The same user signed in on another device. */
    public static final int CONNECTION_CONFLICT = 1;
}
