// Stand-in for the outside library AndFix (no registry serves it): own plain code written from the app's calls.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps the paths of the patch files it is given for the app version; it applies no patch. */
public class PatchManager {
    private final Context context;
    private String appVersion;
    private final List<String> patchPaths = new ArrayList<String>();

    public PatchManager(Context context) {
        this.context = context;
    }

    /**
     * Only keeps the version; AndFix init drops patches of another version.
     */
    public void init(String appVersion) {
        this.appVersion = appVersion;
    }

    /** Would apply the kept patches; nothing is applied here. */
    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        if (!new File(path).isFile()) throw new FileNotFoundException(path);
        patchPaths.add(path);
    }

    public void removeAllPatch() {
        patchPaths.clear();
    }
}
