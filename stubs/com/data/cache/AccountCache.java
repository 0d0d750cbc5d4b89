// 替身：代替游戏平台数据模块的 com.data.cache.AccountCache。
// 会话是 db0 中的哈希 session:{uid}（id、diamo、room、regTime），Redis 中没有时从 account 表载入。
package com.data.cache;

import java.sql.SQLException;

import com.data.bean.AccountBean;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.plugin.database.DataBase;
import com.taurus.core.plugin.redis.Redis;

import redis.clients.jedis.Jedis;

public class AccountCache {
	private static final String PREFIX = "session:";

	public static String genKey(int uid) {
		return PREFIX + uid;
	}

	/** 会话对应的账号，账号不存在时为 null */
	public static AccountBean getAccount(String session) throws SQLException {
		try (Jedis jedis0 = Redis.use("group1_db0").getJedis()) {
			String id = jedis0.hget(session, "id");
			if (id == null) {
				int uid = Integer.parseInt(session.substring(PREFIX.length()));
				ITArray rows = DataBase.use().executeQueryByTArray("SELECT id, diamo FROM account WHERE id = " + uid);
				if (rows.size() == 0) {
					return null;
				}
				ITObject row = rows.getTObject(0);
				id = row.getInt("id") + "";
				jedis0.hset(session, "diamo", row.getInt("diamo") + "");
				jedis0.hset(session, "id", id);
			}
			AccountBean bean = new AccountBean();
			bean.id = Integer.parseInt(id);
			return bean;
		}
	}
}
