/*
 * Handles one robot's game-server events through static state. A deal event records the robot's
 * seat and fills DoTest.cardInhand. Each play broadcast notes the last seat that played cards and
 * appends the reported remain to that seat's history. A prompt for the robot's seat sends out_card
 * with the choice from test.intelligentPaoDeKuaiOutCard, and an end event closes DoTest.client.
 * The deal must come first, because it clears the history and the hand that the later events build
 * on.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.client.TaurusClient;
import taurus.util.CardObj;
import taurus.util.test;

/**
 * 湖南跑得快：处理游戏服务器发来的事件
 */
public class HuNanPaoDeKuai implements TaurusClient.IEventListener {
	private final static Logger log = Logger.getLogger(HuNanPaoDeKuai.class);

	/** 机器人自己的座位号 */
	public static int seat = 0;
	/** 最后一手出牌（不是过牌）的座位号 */
	public static int guangboseat = 0;
	/** 各座位每次出牌后的剩余牌数 */
	public static Map<Integer, List<Integer>> seatRemainHistory = new HashMap<Integer, List<Integer>>();

	@Override
	public void onEvent(String cmd, ITObject param) {
		log.info("收到 {} {}", cmd, param);
		switch (cmd) {
		case "deal":// 发牌
			seat = param.getInt("seat");
			seatRemainHistory.clear();
			DoTest.cardInhand.clear();
			ITArray cards = param.getTArray("cards");
			for (int i = 0; i < cards.size(); i++) {
				DoTest.cardInhand.add(cards.getInt(i));
			}
			break;
		case "play":// 广播出牌
			int playSeat = param.getInt("seat");
			ITArray card_list = param.getTArray("card_list");
			if (card_list.size() > 0) {
				guangboseat = playSeat;
				if (playSeat == seat) {// 自己出的牌从手牌中移除
					for (int i = 0; i < card_list.size(); i++) {
						DoTest.cardInhand.remove(card_list.getInt(i));
					}
				}
			}
			// Appended on every play event, including one with an empty card_list, so each seat's
			// list gets one entry per turn; RobotTest counts these entries.
			seatRemainHistory.computeIfAbsent(playSeat, k -> new ArrayList<Integer>()).add(param.getInt("remain"));
			break;
		case "prompt":// 轮到出牌
			if (param.getInt("seat") == seat) {
				List<CardObj> hand = new ArrayList<CardObj>();
				for (int card : DoTest.cardInhand) {
					hand.add(new CardObj(card));
				}
				ITObject out = TObject.newInstance();
				out.putTArray("card", test.intelligentPaoDeKuaiOutCard(hand, param.getTObject("card_list"), seatRemainHistory));
				DoTest.client.send("out_card", out);
			}
			break;
		case "end":// 游戏结束
			DoTest.client.close();
			break;
		}
	}
}
