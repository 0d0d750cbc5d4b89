/*
 * Calls test.intelligentPaoDeKuaiOutCard directly. The hand is built from card codes and the
 * previous play is given as JSON, and each test asserts the exact codes chosen, in order. Each
 * test starts with the robot at seat 1 and seat 2 as the last player to play cards, because the
 * choice depends on guangboseat. The remain history map is passed in.
 */
package taurus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TObject;

import hunan.HuNanPaoDeKuai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 机器人出牌：test.intelligentPaoDeKuaiOutCard
 */
class CardChoiceTest {
	private final Map<Integer, List<Integer>> history = new HashMap<Integer, List<Integer>>();

	@BeforeEach
	void seats() {
		HuNanPaoDeKuai.seat = 1;
		HuNanPaoDeKuai.guangboseat = 2;
		history.clear();
	}

	/** 手牌 hand 对 card_list（JSON，null 为先出）选出的牌 */
	private List<Integer> choose(String cardList, Integer... hand) {
		List<CardObj> cards = new ArrayList<CardObj>();
		for (int card : hand) {
			cards.add(new CardObj(card));
		}
		ITArray out = test.intelligentPaoDeKuaiOutCard(cards, cardList == null ? null : TObject.newFromJsonData(cardList), history);
		List<Integer> chosen = new ArrayList<Integer>();
		for (int i = 0; i < out.size(); i++) {
			chosen.add(out.getInt(i));
		}
		return chosen;
	}

	@Test
	void leadsFromTheHand() {
		// Leading with the RobotTest hand, the chooser is expected to play the straight of ranks 4
		// to 9.
		assertEquals(Arrays.asList(104, 105, 106, 107, 108, 109),
				choose(null, 103, 203, 104, 105, 205, 106, 107, 108, 109, 110, 210, 111, 112, 113, 114, 415));
	}

	@Test
	void answersWithCardsThatBeatThePlay() {
		// 单张
		assertEquals(Arrays.asList(114), choose("{\"card_list\":[313],\"min_card\":13,\"len\":1,\"type\":1}", 103, 106, 114, 208));
		// 对子
		assertEquals(Arrays.asList(110, 210), choose("{\"card_list\":[309,409],\"min_card\":9,\"len\":2,\"type\":2}", 103, 105, 110, 210, 112));
		// 顺子
		assertEquals(Arrays.asList(105, 106, 107, 108, 109),
				choose("{\"card_list\":[303,304,305,306,307],\"min_card\":3,\"len\":5,\"type\":3}", 105, 106, 107, 108, 109, 313));
		// 炸弹只能用更大的炸弹
		assertEquals(Arrays.asList(109, 209, 309, 409),
				choose("{\"card_list\":[105,205,305,405],\"min_card\":5,\"len\":4,\"type\":8}", 104, 109, 209, 309, 409, 112));
	}

	@Test
	void passesWhenNothingBeatsThePlay() {
		// A 2 (rank 15) is the top single, so 114 cannot beat it. The only pair, 103/203, is below
		// a pair of 13s.
		assertEquals(Arrays.asList(), choose("{\"card_list\":[315],\"min_card\":15,\"len\":1,\"type\":1}", 103, 106, 114, 208));
		assertEquals(Arrays.asList(), choose("{\"card_list\":[313,413],\"min_card\":13,\"len\":2,\"type\":2}", 103, 203, 106, 114));
	}

	@Test
	void playsTheBiggestSingleWhenAnotherSeatHasOneCardLeft() {
		// Seat 2's last remain is 1. The robot then answers a single with its biggest single, 415,
		// even though a smaller card would also win.
		history.put(2, new ArrayList<Integer>(Arrays.asList(5, 1)));
		assertEquals(Arrays.asList(415), choose("{\"card_list\":[306],\"min_card\":6,\"len\":1,\"type\":1}", 103, 107, 110, 113, 415));
		// 最大的单牌也压不住：不要
		assertEquals(Arrays.asList(), choose("{\"card_list\":[315],\"min_card\":15,\"len\":1,\"type\":1}", 103, 107, 110, 113, 414));
		// 自己先出、只剩三张以下：先出对子，没有对子出最大的单牌
		assertEquals(Arrays.asList(105, 205), choose(null, 105, 205, 113));
		// There is no pair among 105, 109 and 113, so the biggest single, 113, is led.
		assertEquals(Arrays.asList(113), choose(null, 105, 109, 113));
	}

	@Test
	void leadsFreelyWhenEveryoneElsePassed() {
		// guangboseat equal to the robot's seat means its own play went round unanswered, so the
		// 315 in card_list does not have to be beaten.
		HuNanPaoDeKuai.guangboseat = 1;
		// 自己的 2 无人能压，轮回自己时照样先出
		assertEquals(Arrays.asList(104, 105, 106, 107, 108),
				choose("{\"card_list\":[315],\"min_card\":15,\"len\":1,\"type\":1}", 104, 105, 106, 107, 108, 112));
		// 有人只剩一张：先出对子
		history.put(3, new ArrayList<Integer>(Arrays.asList(1)));
		assertEquals(Arrays.asList(107, 207), choose("{\"card_list\":[315],\"min_card\":15,\"len\":1,\"type\":1}", 103, 107, 207, 112));
	}
}
