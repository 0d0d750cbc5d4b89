// 替身：代替 taurus 框架的 com.taurus.core.plugin.redis.Redis，交给 Jedis 3 连接真实的 Redis。
// group1_db0/1/10/11 是同一台 Redis 的 0/1/10/11 号库；地址由 redis.host、redis.port 设置，默认本机。
package com.taurus.core.plugin.redis;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

public class Redis {
	private static final Map<String, Redis> INSTANCES = new ConcurrentHashMap<String, Redis>();

	private final JedisPool pool;

	private Redis(int database) {
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(64);
		pool = new JedisPool(config, System.getProperty("redis.host", "127.0.0.1"),
				Integer.getInteger("redis.port", Protocol.DEFAULT_PORT), Protocol.DEFAULT_TIMEOUT, null, database);
	}

	public static Redis use(String name) {
		return INSTANCES.computeIfAbsent(name, n -> new Redis(Integer.parseInt(n.substring(n.lastIndexOf("_db") + 3))));
	}

	/** 默认库 group1_db0 */
	public static Redis use() {
		return use("group1_db0");
	}

	public Jedis getJedis() {
		return pool.getResource();
	}

	/** 借一个连接执行，用完归还 */
	private <T> T call(Function<Jedis, T> command) {
		try (Jedis jedis = getJedis()) {
			return command.apply(jedis);
		}
	}

	public String hget(String key, String field) {
		return call(jedis -> jedis.hget(key, field));
	}

	public long hset(String key, String field, String value) {
		return call(jedis -> jedis.hset(key, field, value));
	}

	public List<String> hmget(String key, String... fields) {
		return call(jedis -> jedis.hmget(key, fields));
	}

	public long hincrBy(String key, String field, long value) {
		return call(jedis -> jedis.hincrBy(key, field, value));
	}

	public long expire(String key, int seconds) {
		return call(jedis -> jedis.expire(key, seconds));
	}

	public Set<String> smembers(String key) {
		return call(jedis -> jedis.smembers(key));
	}

	public boolean sismember(String key, String member) {
		return call(jedis -> jedis.sismember(key, member));
	}

	public long srem(String key, String... members) {
		return call(jedis -> jedis.srem(key, members));
	}

	public String rpop(String key) {
		return call(jedis -> jedis.rpop(key));
	}

	public long lpush(String key, String... values) {
		return call(jedis -> jedis.lpush(key, values));
	}

	public long zadd(String key, double score, String member) {
		return call(jedis -> jedis.zadd(key, score, member));
	}

	public Long zrank(String key, String member) {
		return call(jedis -> jedis.zrank(key, member));
	}

	public long zrem(String key, String... members) {
		return call(jedis -> jedis.zrem(key, members));
	}
}
