package com.fenbetor.easydm.cache;

/**
 * 饮食、运动方案使用的缓存入口，数据存于 ArticleCache。
 */
public class DataCache {
    /**
     * Shares ArticleCache with CacheStore; equal keys overwrite each other.
     */
    public static void put(String key, Object value, long expire, int type) {
        ArticleCache.put(key, value, expire, type);
    }

    public static Object get(String key) {
        return ArticleCache.get(key);
    }
}
