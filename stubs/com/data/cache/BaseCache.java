// 替身：代替游戏平台数据模块的 com.data.cache.BaseCache。
package com.data.cache;

import redis.clients.jedis.Jedis;

public class BaseCache {
	/** 缓存版本加一，读者据此重新载入 */
	public static void updateCacheVer(Jedis jedis, String key) {
		jedis.hincrBy(key, "cache_ver", 1);
	}
}
