// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
