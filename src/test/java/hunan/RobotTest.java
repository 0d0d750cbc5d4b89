/*
 * Runs real robots against the game-server double that TestData seeds. After tcp_test or doTest,
 * the robot's session must point at the room, the robot must have played until the server ended
 * the game, and each served play's leftover_robot must read 0. The assertions read static state
 * left in HuNanPaoDeKuai and DoTest, so that state carries over from one call to the next.
 */
package hunan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taurus.core.plugin.redis.Redis;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import redis.clients.jedis.Jedis;

/**
 * 机器人开房、进房、打完一局（JiQiRens.tcp_test），与分配机器人（DoTest.doTest）
 */
@Timeout(60)
class RobotTest {
	/** stubs/pdk/game.txt 发给机器人（1 号位）的手牌与轮到它的次数 */
	private static final List<Integer> DEALT = Arrays.asList(103, 203, 104, 105, 205, 106, 107, 108, 109, 110, 210, 111,
			112, 113, 114, 415);
	/**
	 * assertPlayedToTheEnd expects seat 1's remain history to hold exactly this many entries, one
	 * for each of the robot's turns.
	 */
	private static final int PROMPTS = 6;

	@BeforeEach
	void seed() throws Exception {
		TestData.seed();
		// Reset so that the refusal test can show that tcp_test never built a client.
		DoTest.client = null;
	}

	private static String leftoverRobot(int pid) {
		return Redis.use("group1_db11").hget("g{1}:play:" + pid, "leftover_robot");
	}

	/** 机器人打完了一局：每次轮到它都出了自己手里的牌，手牌随之减少 */
	private static void assertPlayedToTheEnd() {
		List<Integer> remain = HuNanPaoDeKuai.seatRemainHistory.get(1);
		assertEquals(PROMPTS, remain.size());
		// The last remain the server reported for seat 1 must equal the robot's local hand size,
		// which shows that the local removals match what the server accepted.
		assertEquals(DoTest.cardInhand.size(), (int) remain.get(PROMPTS - 1));
		assertTrue(DoTest.cardInhand.size() < DEALT.size());
		assertTrue(DEALT.containsAll(DoTest.cardInhand));
	}

	@Test
	void robotTakesARoomAndPlaysTheGame() throws Exception {
		new JiQiRens().tcp_test(10001, 1, 1);

		assertEquals("room:" + DoTest.roomId, Redis.use().hget("session:10001", "room"));
		assertPlayedToTheEnd();
		assertEquals("0", leftoverRobot(1));

		// 第一间房还在时再派到同一玩法：joinRoom 让它回到原来的房间，以那间房进游戏服务器
		new JiQiRens().tcp_test(10001, 1, 1);
		assertEquals("room:" + DoTest.roomId, Redis.use().hget("session:10001", "room"));
	}

	@Test
	void robotDoesNotConnectWhenTheRoomCannotBeCreated() throws Exception {
		// 圈主的钻石不够开房
		Redis.use().hset("session:20001", "id", "20001");
		Redis.use().hset("session:20001", "diamo", "1");

		new JiQiRens().tcp_test(10001, 1, 1);

		assertNull(DoTest.client);
		assertEquals("1", leftoverRobot(1));
	}

	@Test
	void doTestGivesEachPlayOneRobot() throws Exception {
		new DoTest().doTest();

		String room1 = Redis.use().hget("session:10001", "room");
		String room2 = Redis.use().hget("session:10002", "room");
		assertNotEquals(room1, room2);
		assertNotEquals(Redis.use().hget(room1, "gpid"), Redis.use().hget(room2, "gpid"));
		assertPlayedToTheEnd();
		assertEquals("0", leftoverRobot(1));
		assertEquals("0", leftoverRobot(2));

		// 玩法都不再要机器人
		HuNanPaoDeKuai.seatRemainHistory.clear();
		new DoTest().doTest();
		// No play event arrived, so no robot reached a game in this round.
		assertTrue(HuNanPaoDeKuai.seatRemainHistory.isEmpty());
		try (Jedis jedis11 = Redis.use("group1_db11").getJedis()) {
			// Only the two rooms from the first doTest are listed, so the second round created
			// none.
			assertEquals(2L, jedis11.zcard("g{1}:rooms"));
		}
	}
}
