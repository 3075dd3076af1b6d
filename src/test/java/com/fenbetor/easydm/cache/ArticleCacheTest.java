package com.fenbetor.easydm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.easydm.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A plain Application keeps the app's start from creating the database before the check below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleCacheTest {
    @Test
    public void storesReplacesAndExpiresValues() throws Exception {
        // The context is set first, since the cache init is given the application.
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        ArticleCache.init("EasyDM", RuntimeEnvironment.getApplication(), DatabaseHelper.getInstance());
        // The application inits the cache before the splash screen asks whether the database exists.
        assertFalse(DatabaseHelper.getInstance().databaseExists());
        ArticleCache.put("EXCLUSIVE_DOCTOR", new ArrayList<String>(Arrays.asList("a")), 60000L, 1);
        // A second put under the same key replaces the first list instead of adding to it.
        ArticleCache.put("EXCLUSIVE_DOCTOR", new ArrayList<String>(Arrays.asList("b", "c")), 60000L, 1);
        assertEquals(Arrays.asList("b", "c"), ArticleCache.get("EXCLUSIVE_DOCTOR"));

        // Lifetime is 1 ms. The 5 ms sleep leaves it expired, so get returns null.
        DataCache.put("1_PS_FOOD", "{}", 1L, 1);
        Thread.sleep(5);
        assertNull(DataCache.get("1_PS_FOOD"));
        // An unknown key gives null rather than throwing.
        assertNull(CacheStore.load("unknown"));
    }
}
