// 替身：代替游戏平台数据模块的 com.data.util.Utility：玩家旧房间、钻石扣还与记录、师傅链。
package com.data.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.data.cache.AccountCache;
import com.data.cache.GroupMemberCache;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.StringUtil;

import redis.clients.jedis.Jedis;

public class Utility {
	/** 钻石不足 */
	private static final int NO_DIAMO = 7;

	/** 会话所在的房间，房间已不存在或已解散（status 2、3）时清除并返回 null；本项目 type 只传 0 */
	public static String getOldRoomV2(Jedis jedis0, int type, String session, int uid) {
		String room = jedis0.hget(session, "room");
		if (StringUtil.isEmpty(room)) {
			return null;
		}
		String status = jedis0.hget(room, "status");
		if (StringUtil.isEmpty(status) || status.equals("2") || status.equals("3")) {
			delRoomBySession(jedis0, session, room);
			return null;
		}
		return room;
	}

	/** 会话仍指向该房间时清除 */
	public static void delRoomBySession(Jedis jedis0, String session, String room) {
		if (room.equals(jedis0.hget(session, "room"))) {
			jedis0.hdel(session, "room");
		}
	}

	/** 钻石够付 pay 时为 0，否则为错误码 */
	public static int checkRoomDiamo(Jedis jedis0, String session, int pay) throws SQLException {
		AccountCache.getAccount(session);
		String diamo = jedis0.hget(session, "diamo");
		return StringUtil.isNotEmpty(diamo) && Integer.parseInt(diamo) >= pay ? 0 : NO_DIAMO;
	}

	/** 扣除会话的钻石，返回 [结果, 余额]，结果 0 为成功；账号不存在时为 null */
	public static ArrayList<Long> payDiamo(Jedis jedis0, String session, int pay) throws SQLException {
		if (AccountCache.getAccount(session) == null) {
			return null;
		}
		ArrayList<Long> result = new ArrayList<Long>();
		long balance = jedis0.hincrBy(session, "diamo", -pay);
		if (balance < 0) {
			balance = jedis0.hincrBy(session, "diamo", pay);
			result.add((long) NO_DIAMO);
		} else {
			result.add(0L);
		}
		result.add(balance);
		return result;
	}

	/** 记录一笔钻石变动（type 97 开房扣费，4 解散退还）到 db1 的 diamo_log */
	public static void payDiamo(int type, int uid, int gameId, int pay, int cur_diamo, int groupId, int pid) {
		ITArray record = TArray.newInstance();
		for (int value : new int[] { type, uid, gameId, pay, cur_diamo, groupId, pid }) {
			record.addInt(value);
		}
		Redis.use("group1_db1").lpush("diamo_log", record.toJson());
	}

	/** 退还 uid 的钻石并记录 */
	public static void payDiamo(int type, int uid, int gameId, int pay, int groupId, int pid) throws SQLException {
		String session = AccountCache.genKey(uid);
		AccountCache.getAccount(session);
		long cur_diamo = Redis.use("group1_db0").hincrBy(session, "diamo", pay);
		payDiamo(type, uid, gameId, pay, (int) cur_diamo, groupId, pid);
	}

	/** 成员的师傅链（成员哈希的 parentId），all 为 false 时只取直属师傅 */
	public static List<Integer> getMemberParents(Jedis jedis10, int groupId, int uid, boolean all) {
		List<Integer> parents = new ArrayList<Integer>();
		String parent = jedis10.hget(GroupMemberCache.genKey(groupId, uid), "parentId");
		while (StringUtil.isNotEmpty(parent) && !parents.contains(Integer.parseInt(parent))) {
			parents.add(Integer.parseInt(parent));
			if (!all) {
				break;
			}
			parent = jedis10.hget(GroupMemberCache.genKey(groupId, Integer.parseInt(parent)), "parentId");
		}
		return parents;
	}
}
