// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.update;

/** What an update check found; there is never an update here, so it holds nothing. */
public class UpdateResponse {
}
