package com.fenbetor.easydm.cache;

/**
 * 知识页面使用的缓存入口，数据存于 ArticleCache。
 */
public class CacheStore {
    /**
     * Same storage as DataCache, so keys must differ between the two.
     */
    public static void save(String key, Object value, long expire, int type) {
        ArticleCache.put(key, value, expire, type);
    }

    public static Object load(String key) {
        return ArticleCache.get(key);
    }
}
