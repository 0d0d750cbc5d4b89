// 替身：代替游戏平台数据模块的 com.data.cache.GroupCache。
// 圈子是 db11 的哈希 group:{gid}，玩法是 db11 的哈希 g{gid}:play:{pid}，成员是 db10 的哈希。
package com.data.cache;

import java.util.Map;

import com.data.bean.GroupBean;
import com.data.bean.GroupMemberBean;
import com.data.bean.GroupPlayBean;
import com.taurus.core.plugin.redis.Redis;

import redis.clients.jedis.Jedis;

public class GroupCache {
	private static Map<String, String> hgetAll(String db, String key) {
		try (Jedis jedis = Redis.use(db).getJedis()) {
			return jedis.hgetAll(key);
		}
	}

	private static int getInt(Map<String, String> map, String field) {
		String value = map.get(field);
		return value == null ? 0 : Integer.parseInt(value);
	}

	/** 圈子不存在时为 null */
	public static GroupBean getGroup(int groupId) {
		Map<String, String> map = hgetAll("group1_db11", "group:" + groupId);
		if (map.isEmpty()) {
			return null;
		}
		GroupBean bean = new GroupBean();
		bean.owner = getInt(map, "owner");
		bean.ban = getInt(map, "ban");
		bean.ban_chat1 = getInt(map, "ban_chat1") == 1;
		bean.ban_chat2 = getInt(map, "ban_chat2") == 1;
		bean.dissolve_opt = getInt(map, "dissolve_opt");
		bean.kick_opt = getInt(map, "kick_opt");
		return bean;
	}

	/** 玩法不存在时为 null */
	public static GroupPlayBean getPlay(int groupId, int pid) {
		Map<String, String> map = hgetAll("group1_db11", "g{" + groupId + "}:play:" + pid);
		if (map.isEmpty()) {
			return null;
		}
		GroupPlayBean bean = new GroupPlayBean();
		bean.gameId = getInt(map, "gameId");
		bean.config = map.get("config");
		bean.maxPlayers = getInt(map, "maxPlayers");
		bean.hpOnOff = getInt(map, "hpOnOff");
		bean.hpConfig = map.get("hpConfig");
		bean.hp_times = getInt(map, "hp_times");
		bean.ban = getInt(map, "ban");
		bean.rewardType = getInt(map, "rewardType");
		bean.rewardValueType = getInt(map, "rewardValueType");
		bean.xipai_rewardType = getInt(map, "xipai_rewardType");
		bean.xipai_rewardValueType = getInt(map, "xipai_rewardValueType");
		return bean;
	}

	/** 不是圈子成员时为 null */
	public static GroupMemberBean getMember(int groupId, int uid) {
		if (hgetAll("group1_db10", GroupMemberCache.genKey(groupId, uid)).isEmpty()) {
			return null;
		}
		GroupMemberBean bean = new GroupMemberBean();
		bean.groupId = groupId;
		bean.uid = uid;
		return bean;
	}

	/** db11 中圈子房间的有序集合 */
	public static String genRoomsKey(int groupId) {
		return "g{" + groupId + "}:rooms";
	}

	/** db10 中玩法抽水的有序集合 */
	public static String genRewardKey(int groupId, int pid) {
		return "g{" + groupId + "}:reward:" + pid;
	}

	/** db10 中玩法洗牌抽水的有序集合 */
	public static String genXiPaiRewardKey(int groupId, int pid) {
		return "g{" + groupId + "}:xipai_reward:" + pid;
	}
}
