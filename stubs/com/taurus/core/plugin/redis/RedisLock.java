// 替身：代替 taurus 框架的 com.taurus.core.plugin.redis.RedisLock，在 Redis 中以 SET NX PX 加锁。
package com.taurus.core.plugin.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.SetParams;

public class RedisLock {
	/** 锁的最长持有时间（毫秒），持有者异常退出后自动释放 */
	private static final long EXPIRE_MS = 10000;

	private final String lockKey;
	private final Jedis jedis;
	private boolean locked = false;

	public RedisLock(String key, Jedis jedis) {
		this.lockKey = "lock:" + key;
		this.jedis = jedis;
	}

	public void lock() {
		while (!"OK".equals(jedis.set(lockKey, "1", SetParams.setParams().nx().px(EXPIRE_MS)))) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		locked = true;
	}

	/** 解锁并归还连接 */
	public void unlock() {
		unlock(true);
	}

	/** 解锁，close 为 true 时同时归还连接 */
	public void unlock(boolean close) {
		if (locked) {
			jedis.del(lockKey);
			locked = false;
		}
		if (close) {
			jedis.close();
		}
	}
}
