/*
 * Checks GroupRoomBusiness against sample data that is reseeded before each test. createGroupRoom
 * must charge the group owner and list the room. joinRoom and delRoom must throw a given
 * WebException code for each refused case. matchRoom must join a listed room or create a new one.
 * checkRoom and checkFakeRoom must read the status and fake fields of a room hash. Results are
 * read straight from Redis databases 0, 1, 10 and 11.
 */
package taurus.client.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.web.WebException;

import hunan.TestData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.function.Executable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * 圈子房间：开房、进房、匹配、解散（示例数据：圈子 1，圈主 20001，玩法 1、2，游戏 66 房费 2）
 */
class GroupRoomBusinessTest {
	private static final String ROBOT = "session:10001";
	private static final String PLAYER = "session:10002";
	private static final String OWNER = "session:20001";

	@BeforeEach
	void seed() throws Exception {
		TestData.seed();
	}

	private static String createRoom() throws Exception {
		// The robot's session creates the room in group 1, play 1; the owner is the one charged,
		// as the 998 check shows.
		return "room:" + GroupRoomBusiness.createGroupRoom(ROBOT, 1, 1).getString("roomId");
	}

	private static Redis db(int index) {
		return Redis.use("group1_db" + index);
	}

	/**
	 * Passes only when the call throws a WebException with exactly this code; any other exception,
	 * or none, fails the test.
	 */
	private static void assertCode(int code, Executable call) {
		assertEquals(code, assertThrows(WebException.class, call).getCode());
	}

	private static String ownerDiamo() {
		return db(0).hget(OWNER, "diamo");
	}

	/** 会话已载入且钻石为 diamo */
	private static void setDiamo(String session, int diamo) {
		// Writing id makes AccountCache treat the session as loaded, so the account table is not
		// read and this diamo value is the one that gets checked.
		db(0).hset(session, "id", session.substring(session.indexOf(':') + 1));
		db(0).hset(session, "diamo", diamo + "");
	}

	@Test
	void createGroupRoomChargesTheOwnerAndListsTheRoom() throws Exception {
		String room = createRoom();

		// The owner starts at 1000, as the refund test shows; the fee of 2 leaves 998.
		assertEquals("998", ownerDiamo());
		Map<String, String> hash;
		try (Jedis jedis0 = db(0).getJedis()) {
			hash = jedis0.hgetAll(room);
		}
		assertEquals("1", hash.get("group"));
		assertEquals("1", hash.get("gpid"));
		assertEquals("20001", hash.get("payer"));
		assertEquals("svr:1", hash.get("svr"));
		assertEquals("0", hash.get("status"));
		assertEquals("30", hash.get("dismiss_time"));
		assertEquals("0", db(11).hget("g{1}:play:1", "leftover_robot"));
		assertEquals(0L, db(11).zrank("g{1}:rooms", room));
		// Each diamo_log entry is the JSON array [type, uid, gameId, pay, balance, groupId, pid]
		// that Utility.payDiamo pushes; pop reads the newest entry.
		assertEquals("[97,20001,66,2,998,1,1]", db(1).rpop("diamo_log"));
	}

	@Test
	void createGroupRoomRefuses() throws Exception {
		// The refusals below build on each other, because nothing is reseeded between them. Here 1
		// diamond against a fee of 2 gives 7, and leftover_robot stays at 1.
		setDiamo(OWNER, 1);
		assertCode(7, () -> createRoom());
		assertEquals("1", db(11).hget("g{1}:play:1", "leftover_robot"));
		assertCode(1007, () -> GroupRoomBusiness.createGroupRoom(ROBOT, 1, 9));
		db(11).hset("g{1}:play:1", "config", "{\"opt\":2}");
		assertCode(1, () -> createRoom());
		db(1).srem("game_svr:66", "svr:1");
		assertCode(6, () -> createRoom());
	}

	@Test
	void joinRoomAnswersWithTheGameServer() throws Exception {
		String room = createRoom();

		ITObject res = GroupRoomBusiness.joinRoom(1, room, PLAYER, "web");

		assertEquals(room, "room:" + res.getString("room_id"));
		assertEquals("127.0.0.1", res.getString("server_ip"));
		assertEquals(db(0).hget("svr:1", "port"), res.getString("server_port"));
		assertEquals(66, res.getTObject("game_info").getInt("id"));
		assertEquals(1, res.getInt("pid"));
		assertEquals(room, db(0).hget(PLAYER, "room"));
	}

	@Test
	void joinRoomRefuses() throws Throwable {
		// room:100005 is the id the first createRoom gets after a reseed; the loop asserts this
		// before each case.
		String room = "room:100005";
		// A LinkedHashMap keeps insertion order, so the status 2 case runs last, and the
		// assertNull after the loop sees its effects.
		Map<Executable, Integer> cases = new LinkedHashMap<Executable, Integer>();
		cases.put(() -> db(11).zrem("g{1}:rooms", room), 11);
		cases.put(() -> db(0).hset(room, "fake", "1"), 10);
		cases.put(() -> db(0).hset(PLAYER, "regTime", "9999"), 10);
		cases.put(() -> db(0).hset(room, "players", "[1,2,3]"), 10);
		cases.put(() -> db(0).hset(room, "open", "0"), 10);
		// The player's session already points at a room of group 2 whose status 0 counts as live
		// for Utility.getOldRoomV2.
		cases.put(() -> {
			db(0).hset("room:7", "group", "2");
			db(0).hset("room:7", "status", "0");
			db(0).hset(PLAYER, "room", "room:7");
		}, 1030);
		cases.put(() -> {
			db(1).srem("game_svr:66", "svr:1");
			try (Jedis jedis0 = db(0).getJedis()) {
				jedis0.del("svr:1");
			}
		}, 6);
		cases.put(() -> db(11).hset("group:1", "ban", "1"), 1021);
		cases.put(() -> db(11).hset("g{1}:play:1", "ban", "1"), 1038);
		cases.put(() -> db(10).hset("g{1}:m10002", "ban", "1"), 1025);
		// The same code, 1037, is expected whether player 7 is listed in ban{1}:10002 or both 7
		// and 10002 are in gods.
		cases.put(() -> {
			db(0).hset(room, "players", "[7]");
			try (Jedis jedis11 = db(11).getJedis()) {
				jedis11.sadd("ban{1}:10002", "7");
			}
		}, 1037);
		cases.put(() -> {
			db(0).hset(room, "players", "[7]");
			try (Jedis jedis1 = db(1).getJedis()) {
				jedis1.sadd("gods", "7", "10002");
			}
		}, 1037);
		// 3000000000 does not fit in an int.
		cases.put(() -> db(10).hset("g{1}:m10002", "hp", "3000000000"), 1047);
		cases.put(() -> {
			db(0).hset(room, "hpOnOff", "1");
			db(0).hset(room, "limitInRoom", "100");
			db(10).hset("g{1}:m10002", "hp", "50");
		}, 1026);
		cases.put(() -> db(0).hset(room, "status", "2"), 1005);
		// Each case reseeds, recreates the room, applies its one change and then expects the
		// player's joinRoom to throw that case's code.
		for (Map.Entry<Executable, Integer> c : cases.entrySet()) {
			TestData.seed();
			assertEquals(room, createRoom());
			c.getKey().execute();
			assertCode(c.getValue(), () -> GroupRoomBusiness.joinRoom(1, room, PLAYER, "web"));
		}
		// 最后一例：已解散的房间从圈子的房间列表中移除
		assertNull(db(11).zrank("g{1}:rooms", room));
	}

	@Test
	void checkRoomFollowsTheSessionsRoom() throws Exception {
		// False before any join, true once joinRoom has stored the room in the player's session,
		// and false again after delRoom, which also removes the session's room field.
		assertFalse(GroupRoomBusiness.checkRoom(1, 10002));
		String room = createRoom();
		GroupRoomBusiness.joinRoom(1, room, PLAYER, "web");
		assertTrue(GroupRoomBusiness.checkRoom(1, 10002));
		GroupRoomBusiness.delRoom(1, room.substring(5));
		assertFalse(GroupRoomBusiness.checkRoom(1, 10002));
		assertNull(db(0).hget(PLAYER, "room"));
	}

	@Test
	void checkRoomAndCheckFakeRoomReadTheRoomHash() throws Exception {
		// With no room hash, both checks are false. Status 0 alone counts as a room. Status 2 with
		// fake 1 counts only as a fake room.
		try (Jedis jedis0 = db(0).getJedis()) {
			assertFalse(GroupRoomBusiness.checkRoom("room:1", jedis0));
			assertFalse(GroupRoomBusiness.checkFakeRoom("room:1", jedis0));
			jedis0.hset("room:1", "status", "0");
			assertTrue(GroupRoomBusiness.checkRoom("room:1", jedis0));
			assertFalse(GroupRoomBusiness.checkFakeRoom("room:1", jedis0));
			jedis0.hset("room:1", "status", "2");
			jedis0.hset("room:1", "fake", "1");
			assertFalse(GroupRoomBusiness.checkRoom("room:1", jedis0));
			assertTrue(GroupRoomBusiness.checkFakeRoom("room:1", jedis0));
		}
	}

	@Test
	void matchRoomJoinsAListedRoomOrCreatesOne() throws Exception {
		String room = createRoom();
		assertEquals(room, "room:" + GroupRoomBusiness.matchRoom(1, 1, PLAYER, "web", false).getString("room_id"));

		// Play 2 has no room yet, so one is created for the robot and the owner is charged again:
		// 1000 - 2 - 2 = 996.
		ITObject res = GroupRoomBusiness.matchRoom(1, 2, ROBOT, "web", false);
		String created = "room:" + res.getString("room_id");
		assertEquals("2", db(0).hget(created, "gpid"));
		assertEquals(created, db(0).hget(ROBOT, "room"));
		assertEquals("996", ownerDiamo());
	}

	@Test
	void matchRoomFollowsBlackAndWhite() throws Exception {
		// 房间里各有一个黑名单玩家 7、白名单玩家 8、普通玩家 9
		Map<String, String> rooms = new LinkedHashMap<String, String>();
		for (String player : new String[] { "7", "8", "9" }) {
			String room = createRoom();
			db(0).hset(room, "players", "[" + player + "]");
			rooms.put(player, room);
		}
		db(10).hset("g{1}:m7", "black", "1");
		db(10).hset("g{1}:m8", "black", "2");
		// 白名单玩家进有黑名单玩家的房间，黑名单玩家进有白名单玩家的房间，其他玩家进普通房间
		String[][] expected = { { "2", "7" }, { "1", "8" }, { "0", "9" } };
		for (String[] e : expected) {
			db(10).hset("g{1}:m10002", "black", e[0]);
			// Blanked each round so the previous match does not leave the player already in a
			// room.
			db(0).hset(PLAYER, "room", "");
			assertEquals(rooms.get(e[1]), "room:" + GroupRoomBusiness.matchRoom(1, 1, PLAYER, "web", false).getString("room_id"));
		}
	}

	@Test
	@Timeout(10)
	void delRoomRefundsThePayerAndPublishes() throws Exception {
		String room = createRoom();
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		JedisPubSub sub = new JedisPubSub() {
			@Override
			public void onMessage(String channel, String message) {
				events.add(message);
			}
		};
		// subscribe blocks until unsubscribe is called, so it runs on its own thread; the wait
		// loop makes sure the channel is subscribed before delRoom publishes.
		Thread listener = new Thread(() -> {
			try (Jedis jedis = db(11).getJedis()) {
				jedis.subscribe(sub, "group_evt");
			}
		});
		listener.start();
		while (!sub.isSubscribed()) {
			Thread.sleep(10);
		}
		try {
			GroupRoomBusiness.delRoom(1, room.substring(5));
		} finally {
			sub.unsubscribe();
		}

		assertEquals("1000", ownerDiamo());
		assertEquals("2", db(0).hget(room, "status"));
		ITObject evt = TObject.newFromJsonData(events.poll(5, TimeUnit.SECONDS));
		assertEquals("del_room", evt.getString("cmd"));
		assertEquals(1, evt.getInt("gid"));
		assertEquals("100005", evt.getString("roomid"));
		listener.join();
	}

	@Test
	void delRoomRefundsOnlyAnUnstartedRoomThatIsNotAA() throws Exception {
		// For a started room, an AA room and a fake room, the owner keeps 998, meaning nothing is
		// refunded; only the fake room takes robot 10001 out of used_robot.
		for (String[] field : new String[][] { { "status", "1" }, { "AA", "1" }, { "fake", "1" } }) {
			TestData.seed();
			String room = createRoom();
			db(0).hset(room, field[0], field[1]);
			db(0).hset(room, "players", "[10001]");
			try (Jedis jedis1 = db(1).getJedis()) {
				jedis1.sadd("used_robot", "10001");
			}
			GroupRoomBusiness.delRoom(1, room.substring(5));
			assertEquals("998", ownerDiamo());
			// 假房间放出其中的机器人
			assertEquals(field[0].equals("fake"), !db(1).sismember("used_robot", "10001"));
		}
	}

	@Test
	void delRoomRefuses() throws Exception {
		// An unknown room gives 11 and another group's room gives 1030. The first delete sets
		// status 2, so a second delete gives 1005.
		assertCode(11, () -> GroupRoomBusiness.delRoom(1, "1"));
		String room = createRoom();
		assertCode(1030, () -> GroupRoomBusiness.delRoom(2, room.substring(5)));
		GroupRoomBusiness.delRoom(1, room.substring(5));
		assertCode(1005, () -> GroupRoomBusiness.delRoom(1, room.substring(5)));
	}
}
