/*
 * Manages group game rooms stored as Redis hashes: joining a given room, matching a player into an
 * open room of a play, creating rooms, and deleting them. joinRoom and matchRoom run the
 * caller-level checks, then call publicJoinRoom, which takes a lock on the session, validates the
 * room and the member, records parent reward data, and builds the connection response. matchRoom
 * sorts candidate rooms into buckets by the "black" field and "gods" membership of their players,
 * tries each candidate in turn, and if none accepts it creates a room with createGroupRooms and
 * joins it through joinRoom. Room hashes live in group1_db0, member hashes in group1_db10,
 * per-group room sorted sets and ban sets in group1_db11, and shared sets and lists in group1_db1.
 * A WebException code of 1005 or 11 from a join removes that room from the group's sorted set.
 */
package taurus.client.business;

import com.data.bean.AccountBean;
import com.data.bean.GameBean;
import com.data.bean.GroupBean;
import com.data.bean.GroupMemberBean;
import com.data.bean.GroupPlayBean;
import com.data.cache.AccountCache;
import com.data.cache.BaseCache;
import com.data.cache.GameCache;
import com.data.cache.GroupCache;
import com.data.cache.GroupMemberCache;
import com.data.util.Utility;
import com.game.GroupPublisherService;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.plugin.redis.RedisLock;
import com.taurus.core.util.Logger;
import com.taurus.core.util.StringUtil;
import com.taurus.web.WebException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import redis.clients.jedis.Jedis;

public class GroupRoomBusiness {
	private final static Logger log = Logger.getLogger(GroupRoomBusiness.class);

	// 30分钟,60分钟,90分钟,180分钟
	private static final String[] DISMISS_TIME = { "30", "60", "90", "180" };

	// 30分钟、60分钟、120分钟、180分钟
	private static final String[] KICK_TIME = { "30", "60", "120", "180" };

	/**
	 * Picks a game server key from the "game_svr:<gameId>" set in group1_db1 by keeping the last
	 * member the loop visits. Redis sets have no order, so which server is chosen is arbitrary.
	 * Returns null when the set is empty, and callers turn that into WebException 6.
	 */
	private static final String _getSvr(Jedis jedis0, GameBean gb) {
		String svr = null;
		Set<String> gamesvrs = Redis.use("group1_db1").smembers("game_svr:" + gb.id);
		for (String str : gamesvrs) {
			log.info("strList:" + str);
			svr = str;
		}

		return svr;
	}

	/**
	 * Returns true when Utility.getOldRoomV2 finds a non-empty room key for the user's session
	 * key, meaning the user is still tied to a room. The pooled connection is returned in the
	 * finally block on every path.
	 */
	public final static boolean checkRoom(int groupId, int uid) {
		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		try {
			String session = AccountCache.genKey(uid);
			String oldRoom = Utility.getOldRoomV2(jedis0, 0, session, uid);
			if (!StringUtil.isNotEmpty(oldRoom)) {
				return false;
			}
			return true;
		} finally {
			jedis0.close();
		}
	}

	/**
	 * Reads the room's status while holding a RedisLock on the room key. A missing status or "2"
	 * gives false; every other value, "3" included, gives true. The caller owns jedis0 and must
	 * close it.
	 */
	public final static boolean checkRoom(String room_key, Jedis jedis0) {
		RedisLock lock = new RedisLock(room_key, jedis0);
		lock.lock();
		try {
			String status = jedis0.hget(room_key, "status");
			if (StringUtil.isEmpty(status) || status.equals("2")) {
				return false;
			}
			return true;
		} finally {
			lock.unlock(false);
		}
	}

	/**
	 * Under a lock on the room key, reports whether the room hash has a non-empty "fake" field.
	 * The caller owns the connection.
	 */
	public final static boolean checkFakeRoom(String room_key, Jedis jedis0) {
		RedisLock lock = new RedisLock(room_key, jedis0);
		lock.lock();
		try {
			String fake = jedis0.hget(room_key, "fake");
			if (StringUtil.isEmpty(fake)) {
				return false;
			}
			return true;
		} finally {
			lock.unlock(false);
		}
	}

	/**
	 * Shared join path used by joinRoom and matchRoom. A user who already has a room is sent back
	 * to that room, which must belong to groupId (else 1030), and skips every admission check.
	 * Otherwise the room must be open, not full, and affordable; the group, the play and the
	 * member must not be banned; no banned partner may be seated; and hp must be high enough. On
	 * success the session's room field is set and a response with the server address is returned.
	 */
	private final static ITObject publicJoinRoom(int groupId, String session, String room_key, String platform)
			throws Exception {
		// Rejects rooms that have a "fake" field before any lock or connection is taken.
		List<String> x_room_list = Redis.use("group1_db0").hmget(room_key, new String[] { "fake" });
		String fake_json = x_room_list.get(0);
		if (fake_json != null) {
			log.error("session:" + session + " public join room:" + room_key + " fail, fake != null");
			throw new WebException(10);
		}

		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		RedisLock lock = null;
		try {
			String finalRoom = room_key;
			boolean enter_old = false;
			int uid = AccountCache.getAccount(session).id;
			// A non-empty old room redirects the join to finalRoom. enter_old then bypasses the
			// admission block below, so a player can always return to the room they are already
			// in.
			String oldRoom = Utility.getOldRoomV2(jedis0, 0, session, uid);
			if (StringUtil.isNotEmpty(oldRoom)) {
				String group = jedis0.hget(oldRoom, "group");
				if (StringUtil.isEmpty(group) || Integer.parseInt(group) != groupId) {
					throw new WebException(1030);
				}
				enter_old = true;
				finalRoom = oldRoom;
			}
			// The lock is keyed by session, so concurrent joins by the same session run one at a
			// time; different sessions joining one room are not serialized here.
			lock = new RedisLock(session, jedis0);
			lock.lock();
			log.info("finalRoom:" + finalRoom);
			// Indexes used below: 0 hpOnOff, 1 hp_times, 2 limitInRoom, 3 status, 4 open, 5 svr, 6
			// game, 7 gpid, 8 group, 9 maxPlayers, 10 AA, 11 opt, 12 players.
			List<String> room_list = jedis0.hmget(finalRoom, new String[] { "hpOnOff", "hp_times", "limitInRoom",
					"status", "open", "svr", "game", "gpid", "group", "maxPlayers", "AA", "opt", "players" });
			log.info("room_list:" + room_list);
			String status = room_list.get(3);
			if (StringUtil.isEmpty(status)) {
				throw new WebException(1005);
			}
			int _status = Integer.parseInt(status);
			// Status 2 or 3 means the room can no longer be entered. The session's link to it is
			// cleared first, so the next getOldRoomV2 call does not redirect here again.
			if (_status == 2 || _status == 3) {
				Utility.delRoomBySession(jedis0, session, finalRoom);
				throw new WebException(1005);
			}
			String gm_key = GroupMemberCache.genKey(groupId, uid);
			int hp_times = 1;
			String group = room_list.get(8);
			if (StringUtil.isNotEmpty(group)) {
				String hp_times_str = room_list.get(1);
				// The room's hp_times is used only for a group room with a positive group id. For
				// example, group "5" with hp_times "10" gives 10, and group "0" keeps 1.
				hp_times = Integer.parseInt(group) > 0 ? Integer.parseInt(hp_times_str) : 1;
			}

			int gameId = Integer.parseInt(room_list.get(6));
			int hpOnOff = Integer.parseInt(room_list.get(0));
			GameBean gb = GameCache.getGame(gameId);
			String svr = room_list.get(5);
			// When the room has no server or its server key no longer exists in group1_db0, a live
			// server is picked again. It is written back at once so later joins reuse it.
			if (svr == null || !jedis0.exists(svr)) {
				svr = _getSvr(jedis0, gb);
			}

			if (svr == null) {
				log.error("publicJoinRoom room_key:" + room_key + " gm_key:" + gm_key + " svr:" + svr);
				throw new WebException(6);
			}
			jedis0.hset(finalRoom, "svr", svr);
			log.info("step1:" + room_list);
			int gpid = Integer.parseInt(room_list.get(7));
			GroupBean group_bean = GroupCache.getGroup(groupId);
			log.info("step2:" + enter_old);
			// The admission checks run only for a new seat. Rejoining an old room skips all of
			// them.
			if (!enter_old) {
				int _maxPlayers = Integer.parseInt(room_list.get(9));
				String _players = room_list.get(12);
				log.info("step3:" + enter_old);
				if (StringUtil.isNotEmpty(_players)) {
					ITArray arr = TArray.newFromJsonData(_players);
					// A room counts as full only if the seated count reaches maxPlayers and the
					// caller is not already among the players. With maxPlayers 4 and players
					// [7,8,9,12], uid 8 passes and uid 5 gets code 10.
					if (arr.size() >= _maxPlayers) {
						boolean flag = true;
						for (int i = 0; i < arr.size(); i++) {
							int player_id = arr.getInt(i);
							if (player_id == uid) {
								flag = false;
							}
						}
						if (flag) {
							log.info("publicJoinRoom enter group fail, room full:" + gm_key + " room_key:" + room_key);
							throw new WebException(10);
						}
					}
				}
				String open = room_list.get(4);
				// A missing "open" field is treated like "0": the room is closed to new players.
				if (StringUtil.isEmpty(open) || open.equals("0")) {
					log.info(
							"publicJoinRoom enter group fail, room open close:" + gm_key + " room_key:" + room_key);
					throw new WebException(10);
				}

				int AA = Integer.parseInt(room_list.get(10));
				// With AA payment each player covers a share of the pay table entry
				// "pay<opt>_<maxPlayers>", rounded up. For pay 10 and 4 players, ceil(2.5) = 3
				// diamonds are checked. A non-zero result from checkRoomDiamo becomes the
				// exception code.
				if (AA == 1) {
					int maxPlayers = Integer.parseInt(room_list.get(9));
					int opt = Integer.parseInt(room_list.get(11));
					Integer pay = gb.pay.get("pay" + opt + "_" + maxPlayers);
					if (pay == null) {
						log.warn("pay no set!");
						throw new WebException(1);
					}
					pay = (int) Math.ceil((double) pay / (double) maxPlayers);
					int result = Utility.checkRoomDiamo(jedis0, session, pay);
					if (result != 0) {
						log.error("publicJoinRoom groupId:" + groupId + " no diamo");
						throw new WebException(result);
					}
				}

				log.info("step4:" + enter_old);
				if (group_bean.ban == 1) {
					throw new WebException(1021);
				}

				GroupPlayBean gpb = GroupCache.getPlay(groupId, gpid);
				if (gpb == null || gpb.ban == 1) {
					throw new WebException(1038);
				}
				Jedis jedis10 = Redis.use("group1_db10").getJedis();
				// A second lock, on the member hash key in group1_db10, keeps the ban, hp and
				// parent reads consistent while the seat is being granted.
				RedisLock lock2 = new RedisLock(gm_key, jedis10);
				try {
					lock2.lock();
					List<String> list = jedis10.hmget(gm_key, new String[] { "ban", "hp" });
					String ban = list.get(0);
					if (StringUtil.isNotEmpty(ban) && ban.equals("1")) {
						throw new WebException(1025);
					}
					log.info("step5:" + enter_old);
					String ban_key = "ban{" + groupId + "}:" + uid;
					// The per-user ban set in group1_db11 holds user ids as strings. If any seated
					// player's id is in it, the join fails with 1037.
					Set<String> ban_set = Redis.use("group1_db11").smembers(ban_key);
					if (ban_set.size() > 0) {
						String players = room_list.get(12);
						if (StringUtil.isNotEmpty(players)) {
							ITArray arr = TArray.newFromJsonData(players);
							for (int i = 0; i < arr.size(); i++) {
								String tem = arr.getInt(i) + "";
								if (ban_set.contains(tem)) {
									throw new WebException(1037);
								}
							}
						}
					}

					log.info("step6:" + enter_old);
					// A missing or blank member hp counts as 1. A value that cannot be parsed as a
					// long makes Long.valueOf throw NumberFormatException, and the join then fails
					// with that exception.
					long uid_hp = Optional.ofNullable(jedis10.hget(gm_key, "hp"))
						       .map(String::trim)
						       .filter(s -> !s.isEmpty())
						       .map(Long::valueOf)
						       .orElse(1L);

					System.out.println("uid_hp:----值"+uid_hp);
					log.info("step6-1:" + enter_old);
					log.info("uid_hp:" + uid_hp);
					// hp above Integer.MAX_VALUE is rejected with 1047, because the limit
					// comparison below uses Integer.parseInt.
					if (uid_hp > Integer.MAX_VALUE) {
						throw new WebException(1047);
					}

					// The hp floor applies only when the room has hp on. Games in the "pass_games"
					// set skip the limitInRoom check. For example, hp 50 against limitInRoom 100
					// gives 1026, and hp 100 passes.
					if (hpOnOff == 1) {
						log.info("step6-2:" + enter_old);
						String hp = list.get(1);
						String limitInRoom = room_list.get(2);
						log.info("step6-3:" + enter_old);
						if (hp == null) {
							hp = "1";
						}
						if (Long.parseLong(hp) > Integer.MAX_VALUE) {
							throw new WebException(1047);
						}
						boolean pass = Redis.use("group1_db1").sismember("pass_games", gameId + "");
						if (!pass && StringUtil.isNotEmpty(limitInRoom)
								&& Integer.parseInt(hp) < Integer.parseInt(limitInRoom)) {
							throw new WebException(1026);
						}
					}
					// The session's room field is set only after every admission check has passed.
					jedis0.hset(session, "room", finalRoom);
					log.info("step7:" + enter_old);

					GroupMemberBean gmb = GroupCache.getMember(groupId, uid);
					log.error("gmb:" + gmb);
					// For each parent of the member, reads that parent's scores in this play's
					// reward and xipai reward sorted sets, truncated to int. Only parents with a
					// positive value are stored. For example, parent 42 with scores 3.0 and 0
					// becomes {"p":42,"r":3}. The JSON array is written to the room hash under
					// "prs_<uid>".
					List<Integer> t_list = Utility.getMemberParents(jedis10, groupId, uid, true);
					log.error("publicJoinRoom t_list:" + t_list);
					if (t_list != null) {
						ITArray list1 = TArray.newInstance();
						String p_reward_key = GroupCache.genRewardKey(groupId, gpid);
						String p_xipai_reward_key = GroupCache.genXiPaiRewardKey(groupId, gpid);
						for (Integer par : t_list) {
							log.error("p_reward_key:" + p_reward_key);
							log.error("par.toString():" + par.toString());
							Double val = jedis10.zscore(p_reward_key, par.toString());
							log.info("val:" + val);
							int r = 0;
							if (val != null) {
								r = val.intValue();
							}
							int x = 0;
							Double xipai_val = jedis10.zscore(p_xipai_reward_key, par.toString());
							if (xipai_val != null) {
								x = xipai_val.intValue();
							}
							if (r > 0 || x > 0) {
								ITObject obj = TObject.newInstance();
								obj.putInt("p", par);
								if (r > 0) {
									obj.putInt("r", r);
								}
								if (x > 0) {
									obj.putInt("x", x);
								}
								list1.addTObject(obj);// 该玩家抽水之上的玩家数值放置在list1中了
							}
						}
						log.info("list1.toJson():" + list1.toJson());
						jedis0.hset(finalRoom, "prs_" + uid, list1.toJson());
					}
				} finally {
					lock2.unlock();
				}
			}

			ITObject resData = TObject.newInstance();
			// room_id drops the "room:" prefix. The address fields come from the server hash: the
			// "intranet" field (index 2) and the "port" field (index 1).
			resData.putString("room_id", finalRoom.replace("room:", ""));
			resData.putInt("hp_times", hp_times);
			ITObject gameObj = gb.getTObject();
			resData.putTObject("game_info", gameObj);
			resData.putInt("status", _status);

			List<String> server_ip = jedis0.hmget(svr, new String[] { "ip", "port", "intranet" });
			log.info("server_ip:" + server_ip);
			resData.putString("server_ip", server_ip.get(2));
			resData.putString("server_port", server_ip.get(1));
			resData.putInt("groupId", groupId);
			resData.putInt("pid", gpid);
			resData.putInt("hpOnOff", hpOnOff);
			resData.putBoolean("ban_chat1", group_bean.ban_chat1);
			resData.putBoolean("ban_chat2", group_bean.ban_chat2);

			String lev_str = Redis.use("group1_db10").hget(gm_key, "lev");
			// A member hash with no "lev" field reports level 3.
			int lev = 3;
			if (StringUtil.isNotEmpty(lev_str)) {
				lev = Integer.parseInt(lev_str);
			}
			resData.putInt("lev", lev);

			return resData;
		} finally {
			// The session lock is released before the pooled connection is closed, because the
			// lock uses that connection.
			if (lock != null) {
				lock.unlock(false);
			}
			jedis0.close();
		}
	}

	/**
	 * Joins a specific room. The room key must be a member of the group's room sorted set (else
	 * 11), must not be fake, and the session must not have regTime "9999" (else 10). Players in
	 * the "gods" set face an extra check against other "gods" players already seated. The join
	 * itself runs through publicJoinRoom.
	 */
	public static ITObject joinRoom(int groupId, String roomid, String session, String platform) throws Exception {
		log.error("玩家进入房间-begin");
		String grooms_key = GroupCache.genRoomsKey(groupId);
		String room_key = roomid;

		// zrank returns null when the key is not in the sorted set, so this rejects rooms that
		// were never listed for this group or were already removed from it.
		Long tem = Redis.use("group1_db11").zrank(grooms_key, room_key);
		if (tem == null) {
			throw new WebException(11);
		}

		List<String> room_list = Redis.use("group1_db0").hmget(room_key, new String[] { "fake" });
		String fake_json = room_list.get(0);
		if (fake_json != null) {
			log.error("fake_json:" + fake_json + " is null");
			throw new WebException(10);
		}

		// 如果是机器人，不允许进人类玩家的房间
		AccountBean acc = AccountCache.getAccount(session);
		log.error("玩家进入房间:" + acc.id);
		List<String> s_list = Redis.use("group1_db0").hmget(session, new String[] { "regTime" });
		String robotInfo = s_list.get(0);
		// Sessions whose regTime field is exactly "9999" are refused with code 10 here and in
		// matchRoom.
		if (StringUtil.isNotEmpty(robotInfo) && robotInfo.equals("9999")) {
			log.error("robot:" + acc.id + " match room error");
			throw new WebException(10);
		}

		int uid = AccountCache.getAccount(session).id;

		// 获取师傅列表
		Jedis jedis10 = Redis.use("group1_db10").getJedis();
		// The parents of the member are read and each parent's "autoscore" field is parsed. A
		// non-numeric value throws NumberFormatException and aborts the join.
		List<Integer> t_list = Utility.getMemberParents(jedis10, groupId, uid, true);
		jedis10.close();
		if (t_list != null) {
			for (Integer par : t_list) {
				String gm_par_key = GroupMemberCache.genKey(groupId, par);
				String autoscore1 = Redis.use("group1_db10").hget(gm_par_key, "autoscore");
				Integer autoscore = 0;
				if (!StringUtil.isEmpty(autoscore1)) {
					autoscore = Integer.parseInt(autoscore1);
				}
			}
		}
		// 判断如果用户是幸运号用户
		{
			// 如果当前房间已经挂了用户是幸运号用户
			boolean xingyuhao = false;

			// The gods check compares the caller against every other seated player who is also in
			// "gods".
			if (Redis.use("group1_db1").sismember("gods", Integer.toString(uid))) {
				xingyuhao = true;
			}

			if (xingyuhao) {
				boolean isSpecialGods = false;
				String specail = Redis.use("group1_db1").hget("gods_special", Integer.toString(uid));
				if (StringUtil.isNotEmpty(specail)) {
					isSpecialGods = true;
				}

				List<String> player_list = Redis.use("group1_db0").hmget(room_key, new String[] { "players" });
				String players_json = player_list.get(0);
				if (StringUtil.isNotEmpty(players_json)) {
					ITArray players = TArray.newFromJsonData(players_json);
					for (int i = 0; i < players.size(); i++) {
						int player_id = players.getInt(i);
						if (player_id != uid
								&& Redis.use("group1_db1").sismember("gods", Integer.toString(player_id))) {
							boolean isPlayerSpecialGods = false;
							String specail1 = Redis.use("group1_db1").hget("gods_special",
									Integer.toString(player_id));
							if (StringUtil.isNotEmpty(specail1)) {
								isPlayerSpecialGods = true;
							}

							// This condition is true exactly when the seated player is not in
							// "gods_special", whatever the caller's own status. Trace: caller
							// plain and other plain throws; caller special and other plain throws;
							// either caller with a special other passes. The result is code 1037.
							if ((isSpecialGods || !isPlayerSpecialGods) && (!isSpecialGods || !isPlayerSpecialGods)) {
								log.error("xingyun:" + acc.id + " can't join rooms:" + room_key + " xingyun playerId:"
										+ player_id);
								throw new WebException(1037);
							}
						}
					}
				}
			}

		}

		try {
			// 加入房间
			ITObject resData = publicJoinRoom(groupId, session, room_key, platform);
			Jedis jedis11 = Redis.use("group1_db11").getJedis();
			// After a successful join, every room with score 0 is removed from the group's room
			// sorted set.
			jedis11.zremrangeByScore(grooms_key, 0, 0);
			jedis11.close();
			return resData;
		} catch (WebException e) {
			// Codes 1005 (closed room) and 11 (unknown room) take the room off the group's sorted
			// set so later matches skip it. The exception is rethrown either way.
			if (e.getCode() == 1005 || e.getCode() == 11) {
				Redis.use("group1_db11").zrem(grooms_key, new String[] { room_key });
			}
			throw e;
		}
	}

	/**
	 * Matches the session into a room of play pid, or creates one. Candidates are rooms in the
	 * group's sorted set with scores from pid*10000+1101 up to pid*10000+9999, or exactly
	 * pid*10000+1101 when is_null is true. For pid 3 that is 31101..39999, or only 31101.
	 */
	public static ITObject matchRoom(int groupId, int pid, String session, String platform, boolean is_null)
			throws Exception {
		int min_value = pid * 10000 + 1101;
		int max_value = pid * 10000 + (is_null ? 1101 : 9999);
		String grooms_key = GroupCache.genRoomsKey(groupId);
		ITObject resData = null;
		Set<String> rooms = null;
		Jedis jedis = Redis.use("group1_db11").getJedis();
		try {
			// zrevrangeByScore returns the highest scores first. The loop that follows drops every
			// room whose "fake" field is set from this local candidate set; it does not remove
			// them from Redis.
			rooms = jedis.zrevrangeByScore(grooms_key, max_value, min_value);
			Set<String> delRooms = new HashSet<String>();
			for (String room : rooms) {
				List<String> room_list = Redis.use("group1_db0").hmget(room, new String[] { "fake" });
				String fake_json = room_list.get(0);
				if (fake_json == null) {
					continue;
				}
				delRooms.add(room);
			}

			rooms.removeAll(delRooms);
		} finally {
			jedis.close();
		}

		boolean isWhite = false;
		boolean isBlack = false;

		// 如果是机器人，不允许进 人类玩家的房间
		boolean xingyuhao = false;
		AccountBean acc = AccountCache.getAccount(session);
		List<String> s_list = Redis.use("group1_db0").hmget(session, new String[] { "regTime" });
		String robotInfo = s_list.get(0);
		if (StringUtil.isNotEmpty(robotInfo) && robotInfo.equals("9999")) {
			log.error("robot:" + acc.id + " match room error");
			throw new WebException(10);
		}

		int uid = acc.id;
		// 获取师傅列表
		Jedis jedis10 = Redis.use("group1_db10").getJedis();

		List<Integer> t_list = Utility.getMemberParents(jedis10, groupId, uid, true);

		String gm_keyx = GroupMemberCache.genKey(groupId, uid);
		String blackx = jedis10.hget(gm_keyx, "black");
		// The member's "black" field marks the caller: "2" sets isWhite and "1" sets isBlack. Any
		// other value leaves both false.
		if (StringUtil.isNotEmpty(blackx) && blackx.equals("2")) {
			isWhite = true;
		}

		if (StringUtil.isNotEmpty(blackx) && blackx.equals("1")) {
			isBlack = true;
		}

		jedis10.close();
		if (t_list != null) {
			for (Integer par : t_list) {
				String gm_par_key = GroupMemberCache.genKey(groupId, par);
				// The parents' "autoscore" values are parsed only. A non-numeric value still
				// throws NumberFormatException and ends the match.
				String autoscore1 = Redis.use("group1_db10").hget(gm_par_key, "autoscore");
				Integer autoscore = 0;
				if (!StringUtil.isEmpty(autoscore1)) {
					autoscore = Integer.parseInt(autoscore1);
				}
			}
		}

		if (Redis.use("group1_db1").sismember("gods", Integer.toString(uid))) {
			xingyuhao = true;
		}

		// Each branch sorts rooms that have a players field into buckets. A room is "white" if any
		// player is in "gods" or has black "2", "black" if any has black "1", and "general" if
		// neither. One room can be in both the white and black lists. Rooms without a players
		// field go into no bucket.
		if (!xingyuhao) {
			if (isWhite) {
				List<String> blackRooms = new ArrayList<String>();
				List<String> whiteRooms = new ArrayList<String>();
				List<String> genralRooms = new ArrayList<String>();
				for (String room : rooms) {
					List<String> room_list = Redis.use("group1_db0").hmget(room, new String[] { "players" });
					String players_json = room_list.get(0);
					if (players_json == null) {
						continue;
					}

					ITArray players = TArray.newFromJsonData(players_json);
					boolean hasblack = false;
					boolean haswhite = false;
					for (int i = 0; i < players.size(); i++) {
						int player_id = players.getInt(i);
						if (Redis.use("group1_db1").sismember("gods", Integer.toString(player_id))) {
							haswhite = true;
						}

						String gm_key = GroupMemberCache.genKey(groupId, player_id);
						String black = Redis.use("group1_db10").hget(gm_key, "black");
						if (StringUtil.isNotEmpty(black) && black.equals("2")) {
							haswhite = true;
						}
						if (StringUtil.isNotEmpty(black) && black.equals("1")) {
							hasblack = true;
						}
					}

					if (haswhite) {
						whiteRooms.add(room);
					}

					if (hasblack) {
						blackRooms.add(room);
					}

					if (!hasblack && !haswhite) {
						genralRooms.add(room);
					}
				}

				// A white caller prefers rooms with a black-flagged player, then general rooms,
				// then white rooms. The lists are shuffled so the pick inside a bucket is random.
				if (blackRooms.size() == 0) {
					blackRooms.addAll(genralRooms);
					if (blackRooms.size() == 0) {
						// 还是等于0
						blackRooms.addAll(whiteRooms);
					}
				}

				// Retry policy for each candidate: codes 1005 and 11 delist the room and try the
				// next. Codes 6, 1021, 1026, 1025 and 1038 end the whole match. Any other code,
				// such as 10 for a full room or 1037, moves on to the next candidate.
				if (blackRooms.size() > 0) {
					Collections.shuffle(blackRooms);
					for (String room : blackRooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				} else {
					// Reached only when all three buckets are empty. It tries the unsorted
					// candidates in score order, which at that point are rooms without a players
					// field.
					for (String room : rooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				}

			} else if (isBlack) {
				List<String> blackRooms = new ArrayList<String>();
				List<String> whiteRooms = new ArrayList<String>();
				List<String> genralRooms = new ArrayList<String>();
				for (String room : rooms) {
					List<String> room_list = Redis.use("group1_db0").hmget(room, new String[] { "players" });
					String players_json = room_list.get(0);
					if (players_json == null) {
						continue;
					}

					ITArray players = TArray.newFromJsonData(players_json);
					boolean hasblack = false;
					boolean haswhite = false;
					for (int i = 0; i < players.size(); i++) {
						int player_id = players.getInt(i);
						if (Redis.use("group1_db1").sismember("gods", Integer.toString(player_id))) {
							haswhite = true;
						}

						String gm_key = GroupMemberCache.genKey(groupId, player_id);
						String black = Redis.use("group1_db10").hget(gm_key, "black");
						if (StringUtil.isNotEmpty(black) && black.equals("1")) {
							hasblack = true;
						}
						if (StringUtil.isNotEmpty(black) && black.equals("2")) {
							haswhite = true;
						}
					}

					if (haswhite) {
						whiteRooms.add(room);
					}

					if (hasblack) {
						blackRooms.add(room);
					}

					if (!haswhite && !hasblack) {
						genralRooms.add(room);
					}
				}
				// A black caller prefers white rooms, then general rooms, then black rooms.
				if (whiteRooms.size() == 0) {
					whiteRooms.addAll(genralRooms);
					if (whiteRooms.size() == 0) {
						whiteRooms.addAll(blackRooms);
					}
				}

				if (whiteRooms.size() > 0) {
					Collections.shuffle(whiteRooms);
					for (String room : whiteRooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				} else {
					for (String room : rooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				}

			} else {
				List<String> blackRooms = new ArrayList<String>();
				List<String> whiteRooms = new ArrayList<String>();
				List<String> genralRooms = new ArrayList<String>();
				for (String room : rooms) {
					List<String> room_list = Redis.use("group1_db0").hmget(room, new String[] { "players" });
					String players_json = room_list.get(0);
					if (players_json == null) {
						continue;
					}

					ITArray players = TArray.newFromJsonData(players_json);
					boolean hasblack = false;
					boolean haswhite = false;
					for (int i = 0; i < players.size(); i++) {
						int player_id = players.getInt(i);
						if (Redis.use("group1_db1").sismember("gods", Integer.toString(player_id))) {
							haswhite = true;
						}

						String gm_key = GroupMemberCache.genKey(groupId, player_id);
						String black = Redis.use("group1_db10").hget(gm_key, "black");
						if (StringUtil.isNotEmpty(black) && black.equals("1")) {
							hasblack = true;
						}
						if (StringUtil.isNotEmpty(black) && black.equals("2")) {
							haswhite = true;
						}
					}

					if (haswhite) {
						whiteRooms.add(room);
					}

					if (hasblack) {
						blackRooms.add(room);
					}

					if (!hasblack && !haswhite) {
						genralRooms.add(room);
					}
				}
				// A caller with neither flag prefers general rooms, then black rooms, then white
				// rooms.
				if (genralRooms.size() == 0) {
					genralRooms.addAll(blackRooms);
					if (genralRooms.size() == 0) {
						// 还是等于0
						genralRooms.addAll(whiteRooms);
					}
				}

				if (genralRooms.size() > 0) {
					Collections.shuffle(genralRooms);
					for (String room : genralRooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				} else {
					for (String room : rooms) {
						try {
							resData = publicJoinRoom(groupId, session, room, platform);
							break;
						} catch (WebException e) {
							int code = e.getCode();
							if (code == 1005 || code == 11) {
								Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
							} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
								throw e;
							}
						}
					}
				}
			}
		} else {

			// For a caller in "gods" the classification skips the caller's own seat, so a room
			// they already sit in is judged by the other players.
			List<String> blackRooms = new ArrayList<String>();
			List<String> whiteRooms = new ArrayList<String>();
			List<String> genralRooms = new ArrayList<String>();
			for (String room : rooms) {
				List<String> room_list = Redis.use("group1_db0").hmget(room, new String[] { "players" });
				String players_json = room_list.get(0);
				if (players_json == null) {
					continue;
				}

				ITArray players = TArray.newFromJsonData(players_json);
				boolean hasblack = false;
				boolean haswhite = false;
				for (int i = 0; i < players.size(); i++) {
					int player_id = players.getInt(i);
					if (player_id == uid) {
						continue;
					}
					if (Redis.use("group1_db1").sismember("gods", Integer.toString(player_id))) {
						haswhite = true;
					}

					String gm_key = GroupMemberCache.genKey(groupId, player_id);
					String black = Redis.use("group1_db10").hget(gm_key, "black");
					if (StringUtil.isNotEmpty(black) && black.equals("2")) {
						haswhite = true;
					}
					if (StringUtil.isNotEmpty(black) && black.equals("1")) {
						hasblack = true;
					}
				}

				if (haswhite) {
					whiteRooms.add(room);
				}

				if (hasblack) {
					blackRooms.add(room);
				}

				if (!haswhite && !hasblack) {
					genralRooms.add(room);
				}
			}
			// A "gods" caller tries black rooms first, then general rooms. White rooms are never
			// tried, and there is no fallback to the raw candidate list, so a miss goes straight
			// to room creation.
			if (blackRooms.size() == 0) {
				blackRooms.addAll(genralRooms);
			}

			if (blackRooms.size() > 0) {
				Collections.shuffle(blackRooms);
				for (String room : blackRooms) {
					try {
						resData = publicJoinRoom(groupId, session, room, platform);
						break;
					} catch (WebException e) {
						int code = e.getCode();
						if (code == 1005 || code == 11) {
							Redis.use("group1_db11").zrem(grooms_key, new String[] { room });
						} else if (code == 6 || code == 1021 || code == 1026 || code == 1025 || code == 1038) {
							throw e;
						}
					}
				}
			}

		}

		// When no candidate accepted the player, a new room is created for the play and joined
		// through joinRoom. That reruns the listing, fake, regTime and gods checks on the new
		// room.
		if (resData == null) {
			String key = createGroupRooms(session, groupId, pid);

			resData = joinRoom(groupId, key, session, platform);
		}

		return resData;
	}

	/**
	 * Creates a room for play pid, charged to the group owner. It picks a server, charges the pay
	 * table entry, takes a room id from "free_room", writes the room hash, decrements the play's
	 * "leftover_robot" counter, and either lists the room in the group's sorted set or expires it
	 * if a "fake" field is present.
	 */
	public final static ITObject createGroupRoom(String session, int groupId, int pid) throws Exception {
		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		Jedis jedis11 = null;
		String playKey = "g{" + groupId + "}:play:" + pid;
		try {
			jedis11 = Redis.use("group1_db11").getJedis();

			GroupPlayBean gpb = GroupCache.getPlay(groupId, pid);
			if (gpb == null) {
				throw new WebException(1007);
			}
			int gameId = gpb.gameId;
			GameBean gb = GameCache.getGame(gameId);

			String svr = _getSvr(jedis0, gb);
			if (svr == null) {
				log.error("createGroupRoom gameId:" + gameId + " svr:" + svr);
				throw new WebException(6);
			}

			String grooms_key = GroupCache.genRoomsKey(groupId);

			GroupBean group = GroupCache.getGroup(groupId);
			ITObject configData = TObject.newFromJsonData(gpb.config);
			int maxPlayers = gpb.maxPlayers;
			int opt = configData.getInt("opt");
			String owner_session = AccountCache.genKey(group.owner);

			// The pay table key is built from opt and player count. For example, opt 2 and 4
			// players give "pay2_4". A missing entry gives code 1, and a price of 0 charges
			// nothing.
			Integer pay = gb.pay.get("pay" + opt + "_" + maxPlayers);
			if (pay == null) {
				log.warn("pay no set!");
				throw new WebException(1);
			}

			if (pay > 0) {
				// payDiamo returns [result code, current balance]. A non-zero code means the
				// charge did not go through, and it becomes code 7. The balance is passed to the
				// type-97 payDiamo call.
				ArrayList<Long> result_list = Utility.payDiamo(jedis0, owner_session, pay);
				if (result_list == null) {
					throw new WebException(1);
				}
				long result = result_list.get(0);
				if (result != 0) {
					log.error(
							"createGroupRoom groupId:" + groupId + " pid:" + pid + " group.owner:" + group.owner + " no diamo");
					throw new WebException(7);
				}
				long cur_diamo = result_list.get(1);
				Utility.payDiamo(97, group.owner, gameId, pay, (int) cur_diamo, groupId, pid);
			}

			// 解散与踢人选项
			int dissolve_opt = group.dissolve_opt;
			int kick_opt = group.kick_opt;

			// The id is popped from the tail of "free_room" and pushed back onto the head. The
			// list keeps its size and the id moves to the front instead of being used up.
			String newRoomId = Redis.use("group1_db1").rpop("free_room");
			Redis.use("group1_db1").lpush("free_room", newRoomId);
			String room_key = "room:" + newRoomId;

			long time = System.currentTimeMillis() / 1000;
			Map<String, String> roomMap = new HashMap<String, String>();
			roomMap.put("id", newRoomId);
			roomMap.put("owner", owner_session);
			roomMap.put("svr", svr);
			roomMap.put("AA", "0");
			roomMap.put("pay", pay + "");
			roomMap.put("agent", "1");
			roomMap.put("group", groupId + "");
			roomMap.put("gpid", pid + "");
			roomMap.put("payer", group.owner + "");
			roomMap.put("maxPlayers", maxPlayers + "");
			roomMap.put("times", gb.opt.get(opt) + "");
			roomMap.put("opt", opt + "");
			roomMap.put("status", "0");
			roomMap.put("hpOnOff", gpb.hpOnOff + "");
			roomMap.put("rewardType", gpb.rewardType + "");
			roomMap.put("rewardValueType", gpb.rewardValueType + "");

			roomMap.put("xipai_rewardType", gpb.xipai_rewardType + "");
			roomMap.put("xipai_rewardValueType", gpb.xipai_rewardValueType + "");

			// Group options 1..4 are mapped to array positions 0..3. dissolve_opt 3 gives "90",
			// and kick_opt 3 gives "120". A value outside 1..4 throws
			// ArrayIndexOutOfBoundsException.
			roomMap.put("dismiss_time", DISMISS_TIME[dissolve_opt - 1]);
			roomMap.put("kick_time", KICK_TIME[kick_opt - 1]);

			roomMap.put("hp_times", gpb.hp_times+"");
			// With hp on, limitInRoom is copied to a top-level room field, which publicJoinRoom
			// reads, and the full hp config is embedded in the options under "hpData".
			if (gpb.hpOnOff == 1) {
				ITObject hpObj = TObject.newFromJsonData(gpb.hpConfig);
				if (hpObj.getInt("limitInRoom") != null) {
					roomMap.put("limitInRoom", hpObj.getInt("limitInRoom") + "");
				}

				configData.putTObject("hpData", hpObj);
			}

			// opt and AA are removed from options because the room hash already carries them as
			// separate fields.
			configData.del("opt");
			configData.del("AA");
			roomMap.put("options", configData.toJson());
			roomMap.put("game", gameId + "");
			roomMap.put("open", "1");
			roomMap.put("round", "0");
			roomMap.put("create_time", time + "");
			roomMap.put("cache_ver", "1");
			jedis0.hmset(room_key, roomMap);

			// Only this method decrements the play's "leftover_robot" counter; createGroupRooms
			// does not.
			jedis11.hincrBy(playKey, "leftover_robot", -1);

			ITObject resData = TObject.newInstance();
			resData.putInt("gameId", gameId);
			resData.putString("roomId", newRoomId);

			String fake = jedis0.hget(room_key, "fake");
			// A "fake" field on the new room marks it status 3, bumps cache_ver and lets the hash
			// expire in 20 seconds. Otherwise the room is listed at the base score pid*10000+1101,
			// the lowest score matchRoom scans for that play.
			if (StringUtil.isNotEmpty(fake)) {
				log.info("create room:" + newRoomId + " session:" + session + " fake:" + fake + " pay:" + pay
						+ " players:" + jedis0.hget(room_key, "players"));
				Redis.use().hset(room_key, "status", "3");
				Redis.use().hincrBy(room_key, "cache_ver", 1);
				Redis.use().expire(room_key, 20);
			} else {
				Redis.use("group1_db11").zadd(grooms_key, pid * 10000 + 1101, room_key);
			}

			return resData;
		} finally {
			jedis0.close();
			if (jedis11 != null) {
				jedis11.close();
			}
		}
	}

	/**
	 * 用于匹配房间
	 * @param session
	 * @param groupId
	 * @param pid
	 * @return
	 * @throws Exception
	 */
	private final static String createGroupRooms(String session, int groupId, int pid) throws Exception {
		// Same creation steps as createGroupRoom, without the "leftover_robot" decrement. It
		// returns the full "room:<id>" key, which matchRoom passes to joinRoom.
		Jedis jedis0 = Redis.use("group1_db0").getJedis();

		try {

			GroupPlayBean gpb = GroupCache.getPlay(groupId, pid);
			if (gpb == null) {
				throw new WebException(1007);
			}
			int gameId = gpb.gameId;
			GameBean gb = GameCache.getGame(gameId);

			String svr = _getSvr(jedis0, gb);
			if (svr == null) {
				log.error("createGroupRoom gameId:" + gameId + " svr:" + svr);
				throw new WebException(6);
			}

			String grooms_key = GroupCache.genRoomsKey(groupId);

			GroupBean group = GroupCache.getGroup(groupId);
			ITObject configData = TObject.newFromJsonData(gpb.config);
			int maxPlayers = gpb.maxPlayers;
			int opt = configData.getInt("opt");
			String owner_session = AccountCache.genKey(group.owner);

			Integer pay = gb.pay.get("pay" + opt + "_" + maxPlayers);
			if (pay == null) {
				log.warn("pay no set!");
				throw new WebException(1);
			}

			if (pay > 0) {
				ArrayList<Long> result_list = Utility.payDiamo(jedis0, owner_session, pay);
				if (result_list == null) {
					throw new WebException(1);
				}
				long result = result_list.get(0);
				if (result != 0) {
					log.error(
							"createGroupRoom groupId:" + groupId + " pid:" + pid + " group.owner:" + group.owner + " no diamo");
					throw new WebException(7);
				}
				long cur_diamo = result_list.get(1);
				Utility.payDiamo(97, group.owner, gameId, pay, (int) cur_diamo, groupId, pid);
			}

			// 解散与踢人选项
			int dissolve_opt = group.dissolve_opt;
			int kick_opt = group.kick_opt;

			String newRoomId = Redis.use("group1_db1").rpop("free_room");
			Redis.use("group1_db1").lpush("free_room", newRoomId);
			String room_key = "room:" + newRoomId;

			long time = System.currentTimeMillis() / 1000;
			Map<String, String> roomMap = new HashMap<String, String>();
			roomMap.put("id", newRoomId);
			roomMap.put("owner", owner_session);
			roomMap.put("svr", svr);
			roomMap.put("AA", "0");
			roomMap.put("pay", pay + "");
			roomMap.put("agent", "1");
			roomMap.put("group", groupId + "");
			roomMap.put("gpid", pid + "");
			roomMap.put("payer", group.owner + "");
			roomMap.put("maxPlayers", maxPlayers + "");
			roomMap.put("times", gb.opt.get(opt) + "");
			roomMap.put("opt", opt + "");
			roomMap.put("status", "0");
			roomMap.put("hpOnOff", gpb.hpOnOff + "");
			roomMap.put("rewardType", gpb.rewardType + "");
			roomMap.put("rewardValueType", gpb.rewardValueType + "");

			roomMap.put("xipai_rewardType", gpb.xipai_rewardType + "");
			roomMap.put("xipai_rewardValueType", gpb.xipai_rewardValueType + "");

			// Uses the same 1-based option mapping as createGroupRoom. For example, dissolve_opt 1
			// gives "30".
			roomMap.put("dismiss_time", DISMISS_TIME[dissolve_opt - 1]);
			roomMap.put("kick_time", KICK_TIME[kick_opt - 1]);

			roomMap.put("hp_times", gpb.hp_times + "");
			if (gpb.hpOnOff == 1) {
				ITObject hpObj = TObject.newFromJsonData(gpb.hpConfig);
				if (hpObj.getInt("limitInRoom") != null) {
					roomMap.put("limitInRoom", hpObj.getInt("limitInRoom") + "");
				}

				configData.putTObject("hpData", hpObj);
			}

			configData.del("opt");
			configData.del("AA");
			roomMap.put("options", configData.toJson());
			roomMap.put("game", gameId + "");
			roomMap.put("open", "1");
			roomMap.put("round", "0");
			roomMap.put("create_time", time + "");
			roomMap.put("cache_ver", "1");
			jedis0.hmset(room_key, roomMap);

			String fake = jedis0.hget(room_key, "fake");
			if (StringUtil.isNotEmpty(fake)) {
				log.info("create room:" + newRoomId + " session:" + session + " fake:" + fake + " pay:" + pay
						+ " players:" + jedis0.hget(room_key, "players"));
				Redis.use().hset(room_key, "status", "3");
				Redis.use().hincrBy(room_key, "cache_ver", 1);
				Redis.use().expire(room_key, 20);
			} else {
				// Listing at pid*10000+1101 puts the room inside the score band the following
				// joinRoom requires, via zrank.
				Redis.use("group1_db11").zadd(grooms_key, pid * 10000 + 1101, room_key);
			}

			return room_key;
		} finally {
			jedis0.close();
		}
	}

	/**
	 * Closes a room under a lock on the room key. The room must exist (11), must not already be
	 * status 2 or 3 (1005), and must belong to groupId (1030). It then sets status 2, bumps the
	 * cache version and publishes a delete event. An empty object is returned on success.
	 */
	public final static ITObject delRoom(int groupId, String roomId) throws Exception {
		String tag_key = "room:" + roomId;
		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		RedisLock lock = new RedisLock(tag_key, jedis0);
		try {
			lock.lock();

			List<String> list = jedis0.hmget(tag_key,
					new String[] { "AA", "payer", "pay", "group", "game", "status", "gpid", "fake", "players" });
			String status = list.get(5);
			if (StringUtil.isEmpty(status)) {
				throw new WebException(11);
			}
			int _status = Integer.parseInt(status);
			if (_status == 2 || _status == 3) {
				throw new WebException(1005);
			}
			String group = list.get(3);
			int _gid = 0;
			if (StringUtil.isNotEmpty(group)) {
				_gid = Integer.parseInt(group);
			}
			String strGpid = list.get(6);
			int _gpid = 0;
			if (StringUtil.isNotEmpty(strGpid)) {
				_gpid = Integer.parseInt(strGpid);
			}
			if (_gid != groupId) {
				throw new WebException(1030);
			}
			String strFake = list.get(7);
			// Only a room still at status 0 that has no "fake" field and was not AA-paid triggers
			// a type-4 payDiamo call with the recorded payer, pay, game and play.
			if (_status == 0 && strFake == null) {

				int gameId = Integer.parseInt(list.get(4));
				boolean pay_AA = Integer.parseInt(list.get(0)) == 1;
				if (!pay_AA) {
					int payer = Integer.parseInt(list.get(1));

					int pay = Integer.parseInt(list.get(2));
					Utility.payDiamo(4, payer, gameId, pay, groupId, _gpid);
				}
			}

			// For fake rooms each seated id is removed from the "used_robot" set. Any parse or
			// Redis error in this loop is swallowed, so deletion continues.
			if (strFake != null) {
				try {
					ITArray players = TArray.newFromJsonData(list.get(8));
					for (int i = 0; i < players.size(); i++) {
						int player_id = players.getInt(i);
						Redis.use("group1_db1").srem("used_robot", new String[] { Integer.toString(player_id) });
					}

				} catch (Exception e) {
				}
			}

			// Status 2 is what checkRoom, publicJoinRoom and this method read as closed. The cache
			// version bump follows the status change.
			jedis0.hset(tag_key, "status", "2");
			BaseCache.updateCacheVer(jedis0, tag_key);

			GroupPublisherService.delRoomEvt(groupId, roomId);

			ITObject obj = TObject.newInstance();
			return obj;
		} finally {
			lock.unlock();
		}

	}

}
