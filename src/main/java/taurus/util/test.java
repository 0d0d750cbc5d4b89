/*
 * Picks the cards a bot plays in a shedding card game, given its hand, the table's last play and a
 * per-seat history of remaining card counts. intelligentPaoDeKuaiOutCard splits into a leading
 * path (empty table, or this seat equal to guangboseat) and a responding path, and overrides both
 * with pair or highest-single plays when another seat's latest count is 1. Leading builds
 * candidate plays, works out the hand left after each, scores both and keeps the best; responding
 * lists only plays of the table's type above min_card, falling back to bombs, and scores them the
 * same way. Most decisions read only a card's cardMod (15 for 2, 14 for A, 13 for K per the code's
 * comments), and play types are integer codes: 1 single, 2 pair, 3 straight, 4 consecutive pairs,
 * 5 trio with kickers, 6 trio with pair, 8 bomb, 12 four with two. Several finders sort or trim
 * the list they are given in place, so the order of calls on a shared list matters.
 */
package taurus.util;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;

import hunan.HuNanPaoDeKuai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class test {


	/**
	 * 智能出牌逻辑（主入口）  带剩余牌数历史记录的版本
	 */
	public static ITArray intelligentPaoDeKuaiOutCard(List<CardObj> cardInhand, ITObject card_list,Map<Integer, List<Integer>> seatRemainHistory) {

		// Returns CardUtil's conversion of the chosen list; on the response path that list is
		// empty when nothing in hand beats the table play.
		System.out.println("机器人手牌 cardInhand: " + cardInhand);
		System.out.println("card_list: " + card_list);

		
		// Read from a static field of HuNanPaoDeKuai, so it must hold this bot's seat before the
		// call; it is used only to leave this seat out of the remaining-count checks.
		int seat = HuNanPaoDeKuai.seat;

		// Sorting a copy keeps the caller's cardInhand order; the sorted copy feeds the strategy
		// methods, while the one-card-left branches below read the unsorted original.
		List<CardObj> sortedHand = new ArrayList<>(cardInhand);
		Collections.sort(sortedHand);

		List<CardObj> playCards;
		// Short-circuit order matters: getTArray is only reached after the null and key checks, so
		// a missing or empty card_list counts as a leading turn.
		boolean isFirstTurn = card_list == null || !card_list.containsKey("card_list") ||
				card_list.getTArray("card_list").size() == 0;

		if (isFirstTurn) {
			System.out.println("进入自己先出牌-----------");
			// findQuickWinPlay and tryPlayTrioWithOne, reached from here, re-sort sortedHand in
			// place, which is harmless because it is a local copy.
			playCards = intelligentFirstPlayWithRemainConsideration(sortedHand, seatRemainHistory);
			return CardUtil.toTArray(playCards);
		} else {
			ITArray opponentCardsArray = card_list.getTArray("card_list");
			List<CardObj> opponentCards = CardUtil.toList(opponentCardsArray);
			// min_card, len and type describe the play to beat; len goes straight through as the
			// length argument, which the straight finder reads as a card count and the
			// consecutive-pair finder as a pair count.
			int minCard = card_list.getInt("min_card");
			int len = card_list.getInt("len");
			int type = card_list.getInt("type");

			// When this seat equals guangboseat the branch leads even though the table holds
			// cards: min_card is never compared, and the result is a pair, the highest single, or
			// a normal lead.
			if(HuNanPaoDeKuai.seat == HuNanPaoDeKuai.guangboseat) {
				Map<Integer, Integer> otherSeatsLastRemain = getOtherSeatsLastRemain(seat, seatRemainHistory);
				boolean hasAnyEqualOne = otherSeatsLastRemain.values().stream()
						.anyMatch(value -> value == 1);
				if (hasAnyEqualOne) {
					System.out.println("进入对面只剩下一张牌");
					// findAnyPair returns the two first cards of the lowest value with at least
					// two cards; e.g. a hand 3,3,9,9,K gives 3,3, and a hand with no repeated
					// value gives an empty list, which the size check catches.
					List<CardObj> pair = findAnyPair(cardInhand);
					System.out.println("检测到对手只剩一张牌，优先出对子压制111"+pair);
					if(pair.size()==2) {
						System.out.println("推荐出牌: " + pair + " (对子压制)");
						return CardUtil.toTArray(pair);

					}else{
						System.out.println("检测到对手只剩一张牌 没有对子，出最大单牌");
						// Highest cardMod in the hand; findMaxSingleCard needs a non-empty hand
						// because its orElse argument calls get(0) before the stream runs.
						CardObj maxSingleCard = findMaxSingleCard(cardInhand);
						return CardUtil.toTArray1(maxSingleCard);

					}
				}else{
					playCards = intelligentFirstPlayWithRemainConsideration(sortedHand, seatRemainHistory);
					return CardUtil.toTArray(playCards);

				}

			}else {
				// 检查所有其他座位是否有剩余牌数为1的座位
				Map<Integer, Integer> otherSeatsLastRemain = getOtherSeatsLastRemain(seat, seatRemainHistory);
				boolean hasAnyEqualOne = otherSeatsLastRemain.values().stream()
						.anyMatch(value -> value == 1);
				// findMaxSingleCard is only evaluated when a seat is at 1 and the table play is a
				// single; e.g. table single 10 (min_card 10) and our top card K (13) forces the K,
				// while a table pair or a top card not above min_card goes to the normal response
				// search.
				if (hasAnyEqualOne && type == 1 && findMaxSingleCard(cardInhand).cardMod > minCard) {
					System.out.println("进入对面只剩下一张牌，出最大单牌");
					// 只剩下一张牌，打最大的单牌（假设 cardInhand 是当前手牌）
					CardObj maxSingleCard = findMaxSingleCard(cardInhand);
					return CardUtil.toTArray1(maxSingleCard);
				}else{
					// The response search may return an empty list, meaning no play in hand beats
					// the table.
					playCards = intelligentResponsePlayWithRemainConsideration(sortedHand, minCard, len, opponentCards, type);
					return CardUtil.toTArray(playCards);
				}

			}

		}
	}




	/**
	 * 手牌结构分析
	 */
	private static HandAnalysis analyzeHandStructure(List<CardObj> handCards) {
		// valueCount is computed first because every counter below reads it, and
		// setAnalysisFeatures runs last because it copies the already-filled counters into the
		// features map.
		HandAnalysis analysis = new HandAnalysis();

		// 1. 基础牌型统计
		analysis.valueCount = getValueCount(handCards);
		// Counts distinct values from 3 to 8 held exactly once, not cards; e.g. 3,5,5,7,8,9 gives
		// 3 (for 3, 7 and 8).
		analysis.smallSingleCount = countSmallSingles(handCards, analysis.valueCount);
		// Counts distinct values of 13 or more, so K,K,A gives 2.
		analysis.bigCardCount = countBigCards(analysis.valueCount);
		analysis.pairCount = countPairs(analysis.valueCount);
		analysis.trioCount = countTrios(analysis.valueCount);
		analysis.bombCount = countBombs(analysis.valueCount);

		// 2. 顺子潜力分析
		analysis.maxStraightLength = findMaxStraightLength(handCards);

		// 3. 连对潜力分析
		analysis.maxConsecutivePairs = findMaxConsecutivePairs(handCards);

		// 4. 牌型特征判断
		analysis.hasControlCards = analysis.bigCardCount > 0;

		// 5. 所有可能的首出牌组合
		analysis.allPossiblePlays = collectAllPossibleFirstPlays(handCards);

		// 6. 牌型特征
		setAnalysisFeatures(analysis);

		return analysis;
	}

	/**
	 * 智能首轮出牌策略（结合剩余牌数优化）
	 */
	private static List<CardObj> intelligentFirstPlayWithRemainConsideration(List<CardObj> handCards, Map<Integer, List<Integer>> seatRemainHistory) {
		// An empty hand gives an empty play rather than reaching findMaxCard, which would fail on
		// get(0).
		if (handCards.isEmpty()) return new ArrayList<>();

		System.out.println("=== 检测飞机牌型 ===");
		// Checked before any hand-size rule, so any hand with two adjacent trio values and enough
		// kickers leads with the airplane.
		List<CardObj> airplanePlay = findAndPlayAirplane(handCards);
		if (!airplanePlay.isEmpty()) {
			System.out.println("推荐飞机出牌: " + airplanePlay + " (类型:飞机带四张)");
			return airplanePlay;
		}

		// 4-8张手牌尝试快速出完
		if (handCards.size() >= 4 && handCards.size() <= 8) {
			System.out.println("=== 4-8张手牌快速出完策略 ===");
			// For 4 to 8 cards this always returns: findQuickWinPlay's last step plays the middle
			// card, so its result is never empty and nothing below is reached for these sizes.
			List<CardObj> quickWinPlay = findQuickWinPlay(handCards);
			if (!quickWinPlay.isEmpty()) {
				System.out.println("推荐快速出牌: " + quickWinPlay + " (类型:" + getPlayType(quickWinPlay) + ")");
				return quickWinPlay;
			}
		}

		// 三张及以下的出牌
		if (handCards.size() <= 3 ) {
			// For three or fewer cards both this call and the fallback pick the lowest pair,
			// because findBestCardToPlay can only succeed through a pair here; with no pair the
			// highest card is played, e.g. 4,9,K gives K.
			List<CardObj> bestCard = findBestCardToPlay(handCards, seatRemainHistory);
			if(bestCard.isEmpty()) {
				System.out.println("没有对子出最大的单牌");
				List<CardObj> pair = findAnyPair(handCards);
				if(pair.isEmpty()) {
					CardObj maxCard = findMaxCard(handCards);
					return Collections.singletonList(maxCard);
				}
				return pair;
			}

			return bestCard;
		}

		// 15张手牌
		if (handCards.size() == 15) {
			// 统计三张组合数量（必须正好有3个三张）
			Map<Integer, Integer> valueCount = getValueCount(handCards);
			// Only values with exactly three cards count, so a bomb value is not a trio here; a
			// 15-card hand with trios 4, 7 and 10 goes to tryPlayTrioWithOne.
			List<Integer> trioValues = valueCount.entrySet().stream()
					.filter(entry -> entry.getValue() == 3)
					.map(Map.Entry::getKey)
					.sorted()
					.collect(Collectors.toList());
			if (trioValues.size() != 3) {
				// 不构成三个三带结构，按启发式出牌
				System.out.println("三张数量不是3个，不构成完美三个三带结构");
				// Same heuristic as the general path below, used when a 15-card hand does not have
				// exactly three trio values.
				HandAnalysis analysis = analyzeHandStructure(handCards);
				List<CardObj> bestFirstPlay = selectBestFirstPlayWithBigCardProtection(handCards, analysis);
				System.out.println("=== 分析结果 ===");
				System.out.println("牌型特征: " + analysis.features.get("feature"));
				System.out.println("小单牌: " + analysis.smallSingleCount + ", 大牌: " + analysis.bigCardCount +
						", 对子: " + analysis.pairCount + ", 顺子长度: " + analysis.maxStraightLength);
				System.out.println("推荐首出: " + bestFirstPlay +  " (类型:" + getPlayType(bestFirstPlay) + ")");
				return bestFirstPlay;
			}

			// 尝试出三张带两张
			return tryPlayTrioWithOne(handCards, valueCount);
		}

		// ==================== 启发式出牌 ====================
		// 1. 先分析手牌结构
		HandAnalysis analysis = analyzeHandStructure(handCards);

		// 2. 选择最佳首出牌（考虑大牌保护）
		List<CardObj> bestFirstPlay = selectBestFirstPlayWithBigCardProtection(handCards, analysis);

		// Logs the heuristic result, which serves 9 to 14 cards and 16 or more once the airplane
		// check has failed.
		System.out.println("=== 分析结果 ===");
		System.out.println("牌型特征: " + analysis.features.get("feature") );
		System.out.println("小单牌: " + analysis.smallSingleCount + ", 大牌: " + analysis.bigCardCount +
				", 对子: " + analysis.pairCount + ", 顺子长度: " + analysis.maxStraightLength);
		System.out.println("推荐首出: " + bestFirstPlay +  " (类型:" + getPlayType(bestFirstPlay) + ")");

		return bestFirstPlay;

	}


	/**
	 * 计算孤立分数
	 */
	private static int calculateIsolationScore(Map<Integer, Integer> valueCount, int value) {
		// Higher means more cut off: 10 if the value is held once, 5 for each missing neighbour at
		// distance 1 and 2 for each missing one at distance 2; a lone 7 with no 5, 6, 8 or 9
		// scores 10+5+5+2+2=24, the maximum.
		int score = 0;

		// 检查单牌
		if (valueCount.getOrDefault(value, 0) == 1) score += 10;

		// 检查邻居
		if (valueCount.getOrDefault(value - 1, 0) == 0) score += 5;
		if (valueCount.getOrDefault(value + 1, 0) == 0) score += 5;
		if (valueCount.getOrDefault(value - 2, 0) == 0) score += 2;
		if (valueCount.getOrDefault(value + 2, 0) == 0) score += 2;

		return score;
	}

	/**
	 * 查找并出飞机（连三张）
	 */
	private static List<CardObj> findAndPlayAirplane(List<CardObj> handCards) {
		// 1. 获取所有三张值
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		// Values with three or more cards, so a bomb value can join a chain; the sorted order is
		// what the run detection below relies on.
		List<Integer> trioValues = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 3)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());

		// 至少有两个三张
		if (trioValues.size() < 2) {
			return new ArrayList<>();
		}

		// 2. 找出所有可能的连续三张链
		List<List<Integer>> airplaneChains = new ArrayList<>();
		List<Integer> currentChain = new ArrayList<>();

		// Splits the sorted trio values into runs of adjacent values and keeps runs of two or
		// more; e.g. 5,6,7,10,11,13 gives [5,6,7] and [10,11], and the lone 13 is dropped.
		for (int i = 0; i < trioValues.size(); i++) {
			if (currentChain.isEmpty()) {
				currentChain.add(trioValues.get(i));
			} else {
				int lastValue = currentChain.get(currentChain.size() - 1);
				int currentValue = trioValues.get(i);

				if (currentValue == lastValue + 1) {
					// 连续
					currentChain.add(currentValue);
				} else {
					// 不连续，保存当前链（至少2个）
					if (currentChain.size() >= 2) {
						airplaneChains.add(new ArrayList<>(currentChain));
					}
					// 开始新链
					currentChain.clear();
					currentChain.add(currentValue);
				}
			}
		}

		//保存最后一个链
		if (currentChain.size() >= 2) {
			airplaneChains.add(new ArrayList<>(currentChain));
		}

		// No run of two adjacent trio values means no airplane; otherwise the longest run wins,
		// and Stream.max keeps the earlier run on equal size, so [4,5] beats [9,10].
		if (airplaneChains.isEmpty()) {
			return new ArrayList<>();
		}

		// 3. 选择最长的飞机链
		List<Integer> bestAirplane = airplaneChains.stream()
				.max(Comparator.comparingInt(List::size))
				.orElse(airplaneChains.get(0));

		System.out.println("找到飞机链: " + bestAirplane + " (长度:" + bestAirplane.size() + ")");

		List<CardObj> airplane = new ArrayList<>();

		// 4. 添加三张
		for (int value : bestAirplane) {
			// 找出该值的三张（取前3张）
			List<CardObj> trio = handCards.stream()
					.filter(card -> card.cardMod == value)
					.limit(3)
					.collect(Collectors.toList());
			// Takes the first three cards of each value in hand order; for a bomb value the fourth
			// card stays out of the airplane and cannot become a kicker, since the kicker search
			// removes every card of the chain values.
			airplane.addAll(trio);
		}

		// 5. 找带牌（考虑剩余牌能否一次性出完）
		List<CardObj> carryCards = findBestCarryCardsForAirplane(handCards, bestAirplane, valueCount);

		// 6. 确定需要的带牌数量
		int requiredCarryCount = bestAirplane.size() * 2;  // 每个三张带两张

		// Two kickers per trio, e.g. a two-trio chain needs 4 kickers for 10 cards; with fewer
		// available the whole airplane is dropped and an empty list lets the caller try other
		// plays.
		if (carryCards.size() >= requiredCarryCount) {
			airplane.addAll(carryCards.subList(0, requiredCarryCount));
			System.out.println("形成飞机带" + requiredCarryCount + "张: " +
					airplane.stream().map(card -> card.cardMod).collect(Collectors.toList()));
			return airplane;
		}

		System.out.println("飞机带牌不足，需要" + requiredCarryCount + "张，实际只有" + carryCards.size() + "张");
		return new ArrayList<>();
	}


	/**
	 * 为飞机找到最佳带牌方案（考虑所有可能的带牌组合）
	 */
	private static List<CardObj> findBestCarryCardsForAirplane(List<CardObj> handCards,
															   List<Integer> airplaneValues,
															   Map<Integer, Integer> valueCount) {
		// Must match the count findAndPlayAirplane uses, because options are scored on exactly
		// this many kickers.
		int requiredCarryCount = airplaneValues.size() * 2;

		// 1. 从手牌中移除飞机部分
		List<CardObj> availableCards = new ArrayList<>(handCards);
		// Removes every card of each chain value, including the fourth card of a bomb value, so
		// kickers never share a value with the airplane.
		for (int value : airplaneValues) {
			availableCards.removeIf(card -> card.cardMod == value);
		}

		System.out.println("可用带牌: " +
				availableCards.stream().map(card -> card.cardMod)
						.sorted()
						.collect(Collectors.toList()));

		// 2. 枚举所有可能的带牌组合
		List<CarryOption> options = analyzeAllCarryOptions(availableCards, requiredCarryCount);

		// 3. 选择最优带牌方案
		CarryOption bestOption = selectBestCarryOption(options);

		// bestOption is null only when no combination was generated, which happens on the
		// enumeration path when fewer than requiredCarryCount cards remain; the conservative
		// fallback can then also come back short, and the caller rejects it.
		if (bestOption != null) {
			System.out.println("最优带牌方案: " +
					bestOption.carryCards.stream().map(card -> card.cardMod)
							.collect(Collectors.toList()) +
					", 剩余手数: " + bestOption.remainingTurns +
					", 剩余牌型: " + bestOption.remainingPattern);
			return bestOption.carryCards;
		}

		// 4. 如果找不到最优方案，使用保守策略
		return findConservativeCarryCards(availableCards, requiredCarryCount);
	}

	/**
	 * 带牌方案选项
	 */
	static class CarryOption {
		/**
		 * One candidate kicker set: score alone decides selection in selectBestCarryOption, while
		 * remainingTurns and remainingPattern feed the log.
		 */
		List<CardObj> carryCards;      // 带牌
		List<CardObj> remainingCards;  // 带牌后剩余的手牌
		int remainingTurns;           // 预计剩余手数
		String remainingPattern;      // 剩余牌型描述
		int score;                    // 方案分数
	}

	/**
	 * 分析所有可能的带牌方案
	 */
	private static List<CarryOption> analyzeAllCarryOptions(List<CardObj> availableCards, int requiredCount) {
		List<CarryOption> options = new ArrayList<>();

		// 生成所有可能的带牌组合（简化：只考虑几种常见组合）
		List<List<CardObj>> allCombinations = generateCarryCombinations(availableCards, requiredCount);

		for (List<CardObj> combination : allCombinations) {
			// 计算剩余手牌
			List<CardObj> remainingCards = new ArrayList<>(availableCards);
			// removeAll drops every list element equal to any element of the combination by
			// CardObj.equals, so the remainder depends on how that method compares cards.
			remainingCards.removeAll(combination);

			// 分析剩余手牌
			RemainAnalysis analysis = analyzeRemainingHand(remainingCards);

			// 创建选项
			CarryOption option = new CarryOption();
			option.carryCards = combination;
			option.remainingCards = remainingCards;
			option.remainingTurns = analysis.estimatedTurns;
			option.remainingPattern = analysis.bestPattern;
			// Scored on the remainder's estimated turns and pattern plus the kickers' own shape
			// and values.
			option.score = calculateCarryOptionScore(analysis, combination);

			options.add(option);
		}

		return options;
	}

	/**
	 * 生成所有可能的带牌组合（简化版）
	 */
	private static List<List<CardObj>> generateCarryCombinations(List<CardObj> availableCards, int requiredCount) {
		// Above 8 candidate cards a short heuristic list is used; at 8 or fewer every subset of
		// exactly requiredCount cards is enumerated, e.g. 8 cards choosing 4 gives C(8,4)=70
		// combinations, each analysed and scored.
		List<List<CardObj>> combinations = new ArrayList<>();

		// 简化策略：只考虑几种常见带牌方式
		if (availableCards.size() > 8) {
			// 如果可选牌太多，使用启发式方法
			return generateHeuristicCarryCombinations(availableCards, requiredCount);
		}

		// 如果可选牌不多，用递归生成所有组合
		generateCombinationsRecursive(availableCards, requiredCount, 0, new ArrayList<>(), combinations);
		return combinations;
	}

	/**
	 * 递归生成所有组合
	 */
	private static void generateCombinationsRecursive(List<CardObj> availableCards,
													  int requiredCount,
													  int startIndex,
													  List<CardObj> current,
													  List<List<CardObj>> combinations) {
		// Builds index-ordered subsets by backtracking, so each set of positions appears once; a
		// partial set that cannot reach requiredCount simply runs out of indices and adds nothing.
		if (current.size() == requiredCount) {
			// current is shared across the whole recursion, so a copy is stored before it is
			// changed again.
			combinations.add(new ArrayList<>(current));
			return;
		}

		for (int i = startIndex; i < availableCards.size(); i++) {
			current.add(availableCards.get(i));
			generateCombinationsRecursive(availableCards, requiredCount, i + 1, current, combinations);
			// Undoes the add so the next index is tried on the same prefix.
			current.remove(current.size() - 1);
		}
	}


	/**
	 * 启发式方法生成带牌组合
	 */
	private static List<List<CardObj>> generateHeuristicCarryCombinations(List<CardObj> availableCards, int requiredCount) {
		List<List<CardObj>> combinations = new ArrayList<>();
		// Strategies 2 to 4 each run only if all earlier ones produced nothing, and strategy 4
		// always adds a list, so the result is never empty; straight-preserving options are
		// appended afterwards in every case.
		Map<Integer, Integer> valueCount = getValueCount(availableCards);

		// 策略1: 对子带
		List<Integer> allPairs = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());

		// 最多尝试最小的3个对子
		for (int i = 0; i < Math.min(3, allPairs.size()); i++) {
			// Only the three lowest pair values are tried, and a combination appears only when
			// requiredCount is 4: the pair plus the two lowest singles of 10 or below left after
			// removing it.
			int pairValue = allPairs.get(i);

			List<CardObj> pair = availableCards.stream()
					.filter(card -> card.cardMod == pairValue)
					.limit(2)
					.collect(Collectors.toList());

			if (pair.size() == 2) {
				List<CardObj> remainingCards = new ArrayList<>(availableCards);
				remainingCards.removeAll(pair);

				// 一对带法
				if (requiredCount == 4) {
					// 找两个单牌
					List<CardObj> singles = getAvailableSingles(remainingCards).stream()
							.filter(card -> card.cardMod <= 10)
							.limit(2)
							.collect(Collectors.toList());

					if (singles.size() == 2) {
						List<CardObj> combination = new ArrayList<>(pair);
						combination.addAll(singles);
						combinations.add(combination);
					}
				}
			}
		}

		// 策略2: 全是小单牌带
		if (combinations.isEmpty()) {
			// Lowest cards whose value is held once among all available cards and is 10 or below;
			// used only if exactly requiredCount of them exist.
			List<CardObj> smallSingles = availableCards.stream()
					.filter(card -> valueCount.getOrDefault(card.cardMod, 0) == 1)
					.filter(card -> card.cardMod <= 10)
					.sorted(Comparator.comparingInt(card -> card.cardMod))
					.limit(requiredCount)
					.collect(Collectors.toList());

			if (smallSingles.size() == requiredCount) {
				combinations.add(smallSingles);
			}
		}

		// 策略3: 对子+单牌混合
		if (combinations.isEmpty()) {
			// 选最小的对子
			Optional<Integer> pairOpt = allPairs.stream().findFirst();
			if (pairOpt.isPresent()) {
				// Lowest pair plus the lowest requiredCount-2 other cards of any count, so this
				// can split another pair or trio.
				int pairValue = pairOpt.get();
				List<CardObj> pair = availableCards.stream()
						.filter(card -> card.cardMod == pairValue)
						.limit(2)
						.collect(Collectors.toList());

				if (pair.size() == 2) {
					List<CardObj> remainingCards = new ArrayList<>(availableCards);
					remainingCards.removeAll(pair);

					// 找requiredCount-2个单牌
					List<CardObj> neededSingles = remainingCards.stream()
							.filter(card -> card.cardMod != pairValue)
							.sorted(Comparator.comparingInt(card -> card.cardMod))
							.limit(requiredCount - 2)
							.collect(Collectors.toList());

					if (neededSingles.size() == requiredCount - 2) {
						List<CardObj> combination = new ArrayList<>(pair);
						combination.addAll(neededSingles);
						combinations.add(combination);
					}
				}
			}
		}

		// 策略4: 如果还没有方案，任意选择最小的牌
		if (combinations.isEmpty()) {
			// Last resort: the lowest cards by cardMod; since more than 8 cards are available
			// here, this list is normally full length.
			List<CardObj> anySingles = availableCards.stream()
					.sorted(Comparator.comparingInt(card -> card.cardMod))
					.limit(requiredCount)
					.collect(Collectors.toList());
			combinations.add(anySingles);
		}



		// 检查是否有保留顺子的方案
		List<List<CardObj>> straightPreservingCombinations = generateStraightPreservingCombinations(
				availableCards, requiredCount);
		// Added whatever the earlier strategies produced, so both kinds compete on score in
		// selectBestCarryOption.
		combinations.addAll(straightPreservingCombinations);


		return combinations;
	}

	/**
	 * 生成保留顺子的带牌方案
	 */
	private static List<List<CardObj>> generateStraightPreservingCombinations(
			List<CardObj> availableCards, int requiredCount) {

		// Adds one candidate per consecutive window of 5 or more distinct values, so overlapping
		// windows can add identical combinations; windows here include value 15, unlike
		// findStraightsAbove.
		List<List<CardObj>> combinations = new ArrayList<>();

		// 1. 获取所有可用的不重复牌值
		List<Integer> values = availableCards.stream()
				.map(card -> card.cardMod)
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		System.out.println("分析顺子保留策略，可用牌值: " + values);

		// 2. 检查可能形成的顺子
		for (int length = 5; length <= values.size(); length++) {
			// Every window length and start is tried, e.g. 7 distinct values give windows of
			// length 5, 6 and 7 at each valid start.
			for (int start = 0; start <= values.size() - length; start++) {
				// 取可能的顺子值
				List<Integer> potentialStraight = values.subList(start, start + length);

				// 检查是否为连续数字
				if (isConsecutive(potentialStraight, 0, potentialStraight.size())) {
					System.out.println("发现顺子: " + potentialStraight);

					// 检查顺子外的牌是否够用来带牌
					Set<Integer> straightSet = new HashSet<>(potentialStraight);
					// Cards whose value is not in the window; these are spent first so the window
					// can stay intact.
					List<CardObj> outsideCards = availableCards.stream()
							.filter(card -> !straightSet.contains(card.cardMod))
							.collect(Collectors.toList());

					System.out.println("顺子外牌: " + outsideCards.stream()
							.map(card -> card.cardMod)
							.collect(Collectors.toList()));

					// 情况A: 顺子外牌足够带完美方案
					if (outsideCards.size() >= requiredCount) {
						// 从顺子外牌中选择最小的带牌
						List<CardObj> combination = outsideCards.stream()
								.sorted(Comparator.comparingInt(card -> card.cardMod))
								.limit(requiredCount)
								.collect(Collectors.toList());

						combinations.add(combination);
						System.out.println("完美方案: 从顺子外取牌 " +
								combination.stream().map(card -> card.cardMod).collect(Collectors.toList()));
					}
					// 情况B: 顺子外牌不够，需要从顺子里取一些
					else if (outsideCards.size() > 0) {
						//计算从顺子中需要取几张
						int neededFromStraight = requiredCount - outsideCards.size();

						// 从顺子中优先取对子（不是顺子核心），或者取顺子两端的牌
						List<CardObj> bestStraightCards = getBestCardsFromStraight(
								availableCards, potentialStraight, neededFromStraight);

						// A window with no outside cards adds nothing, and case B only adds when
						// the straight supplies exactly the shortfall.
						if (bestStraightCards.size() == neededFromStraight) {
							List<CardObj> combination = new ArrayList<>(outsideCards);
							combination.addAll(bestStraightCards);
							combinations.add(combination);
							System.out.println("较好方案: 顺子外" + outsideCards.size() + "张 + 顺子内" + neededFromStraight + "张 = " +
									combination.stream().map(card -> card.cardMod).collect(Collectors.toList()));
						}
					}
				}
			}
		}

		return combinations;
	}

	/**
	 * 从顺子中获取最佳的带牌（尽量保留顺子核心）
	 */
	private static List<CardObj> getBestCardsFromStraight(List<CardObj> availableCards,
														  List<Integer> straight, int neededCount) {
		// Takes at most one card per straight value: first from values held twice or more, then
		// from the low end, then from the high end; e.g. straight 5..9 with two 7s needing 2 gives
		// a 7 and then the 5.
		List<CardObj> selected = new ArrayList<>();
		Map<Integer, Integer> valueCount = getValueCount(availableCards);

		// 1. 优先取有对子的牌（不是顺子核心）
		for (int value : straight) {
			if (valueCount.getOrDefault(value, 0) > 1 && selected.size() < neededCount) {
				// 有对子，取一个
				CardObj card = availableCards.stream()
						.filter(c -> c.cardMod == value)
						.findFirst()
						.orElse(null);
				if (card != null) {
					selected.add(card);
				}
			}
		}

		// 2. 如果还需要，从顺子开头开始取
		if (selected.size() < neededCount) {
			// 先取最小的（顺子开头）
			for (int i = 0; i < straight.size() && selected.size() < neededCount; i++) {
				int value = straight.get(i);
				// Values already picked are skipped so the straight loses at most one card of each
				// value.
				if (!selected.stream().anyMatch(card -> card.cardMod == value)) {
					CardObj card = availableCards.stream()
							.filter(c -> c.cardMod == value)
							.findFirst()
							.orElse(null);
					if (card != null) {
						selected.add(card);
					}
				}
			}
		}

		// 3. 如果还需要，取最大的（顺子结尾）
		if (selected.size() < neededCount) {
			for (int i = straight.size() - 1; i >= 0 && selected.size() < neededCount; i--) {
				int value = straight.get(i);
				if (!selected.stream().anyMatch(card -> card.cardMod == value)) {
					CardObj card = availableCards.stream()
							.filter(c -> c.cardMod == value)
							.findFirst()
							.orElse(null);
					if (card != null) {
						selected.add(card);
					}
				}
			}
		}

		return selected;
	}

	/**
	 * 计算带牌方案分数
	 */
	private static int calculateCarryOptionScore(RemainAnalysis analysis, List<CardObj> carryCards) {
		// Worked case: 2 estimated turns, pattern 有对子, kickers four distinct singles with top
		// value 9 gives (10-2)*100=800, minus 4*20=80, plus 15, total 735; an empty remainder (0
		// turns) scores 1000 but gets no one-turn bonus.
		int score = 0;

		// 1. 剩余手数越少越好
		score += (10 - analysis.estimatedTurns) * 100;

		// 2. 剩余一手出完的方案优先
		if (analysis.estimatedTurns == 1) {
			score += 500;
		}

		// 3. 剩余能形成顺子或连对的方案优先
		if (analysis.bestPattern.contains("顺子")) {
			// Substring checks match both the one-turn labels (顺子出完, 连对出完) and the 有顺子/有连对 labels
			// from getBestPattern, so either earns the bonus.
			score += 300;
		}
		if (analysis.bestPattern.contains("连对")) {
			score += 200;
		}

		// 4. 带单牌扣分
		Map<Integer, Integer> carryCount = getValueCount(carryCards);
		// Counts distinct kicker values held once, and the pair count below counts values held
		// twice, so a kicker set 4,4,9,J scores one pair and two singles.
		long singleCarryCount = carryCount.values().stream().filter(c -> c == 1).count();
		score -= singleCarryCount * 20;

		// 5. 尽量用对子带
		long pairCarryCount = carryCount.values().stream().filter(c -> c == 2).count();
		score += pairCarryCount * 25;

		// 6. 带牌值越小越好
		int maxCarryValue = carryCards.stream().mapToInt(c -> c.cardMod).max().orElse(0);
		// orElse(0) only applies to an empty kicker list, which then also gets the small-value
		// bonus.
		if (maxCarryValue <= 10) {
			score += 15;
		}

		System.out.println("方案评分: 带牌=" + carryCards.stream().map(c -> c.cardMod).collect(Collectors.toList()) +
				", 剩余手数=" + analysis.estimatedTurns + ", 牌型=" + analysis.bestPattern +
				", 分数=" + score);

		return score;
	}

	/**
	 * 快速分析剩余手牌
	 */
	private static RemainAnalysis analyzeRemainingHand(List<CardObj> remainingCards) {
		// Checks run from most to least favourable and return at the first match, so a remainder
		// that is both a straight and a valid play is labelled 顺子出完.
		RemainAnalysis analysis = new RemainAnalysis();

		if (remainingCards.isEmpty()) {
			analysis.estimatedTurns = 0;
			analysis.bestPattern = "出完";
			return analysis;
		}

		// 快速检查主要牌型
		// 1. 检查是否可以一口气出完
		List<List<CardObj>> straights = findStraightsAbove(remainingCards, -1, remainingCards.size());
		// With the window length equal to the remainder size, a match needs every card distinct,
		// none of value 15, and all adjacent, i.e. the whole remainder is one straight of at least
		// 5.
		if (remainingCards.size() >= 5 && !straights.isEmpty()) {
			analysis.estimatedTurns = 1;
			analysis.bestPattern = "顺子出完";
			return analysis;
		}

		// 2. 检查连对
		if (remainingCards.size() % 2 == 0) {
			// A match needs size/2 adjacent pair values each holding at least two cards, which
			// uses up every card, so this holds only when the whole remainder is consecutive pairs
			// of at least two pairs.
			List<List<CardObj>> consecutivePairs = findConsecutivePairsAbove(remainingCards, -1, remainingCards.size() / 2);
			if (!consecutivePairs.isEmpty()) {
				analysis.estimatedTurns = 1;
				analysis.bestPattern = "连对出完";
				return analysis;
			}
		}

		// 3. 检查是否可以一次性出完（简化检查）
		if (canPlayInOneTurn(remainingCards)) {
			analysis.estimatedTurns = 1;
			analysis.bestPattern = "一次性出完";
			return analysis;
		}

		// 4. 估算剩余手数（简化计算）
		analysis.estimatedTurns = estimateTurnsForRemaining(remainingCards,getValueCount(remainingCards));
		analysis.bestPattern = getBestPattern(remainingCards);

		return analysis;
	}

	/**
	 * 剩余手牌分析结果
	 */
	static class RemainAnalysis {
		/**
		 * estimatedTurns is 0 only for an empty remainder and at least 1 otherwise; bestPattern is
		 * one of the fixed labels set in analyzeRemainingHand or getBestPattern.
		 */
		int estimatedTurns;
		String bestPattern;

	}

	/**
	 * 快速检查是否可以一次性出完
	 */
	private static boolean canPlayInOneTurn(List<CardObj> cards) {
		// True when getPlayType recognises the whole list as one play, including a lone single,
		// pair, bomb or trio with kickers.
		int type = getPlayType(cards);
		return type != -1;
	}

	/**
	 * 估算剩余手牌的手数
	 */
	private static int estimateTurnsForRemaining(List<CardObj> cards, Map<Integer, Integer> count) {


		// Each bomb, trio and pair is one turn and each trio absorbs one single; e.g. counts
		// {1,1,1,2,3} give 1 pair + 1 trio + (3-1) singles = 4, and the result is never below 1.
		int turns = 0;

		// 简单计算
		int singles = 0, pairs = 0, trios = 0, bombs = 0;
		for (int c : count.values()) {
			switch (c) {
				case 1: singles++; break;
				case 2: pairs++; break;
				case 3: trios++; break;
				case 4: bombs++; break;
			}
		}

		turns += bombs;  // 炸弹各算一手
		turns += trios;  // 三张各算一手
		turns += pairs;  // 对子
		// Math.max keeps extra trios from cancelling turns: two trios and one single give 2 trio
		// turns and 0 single turns.
		turns += Math.max(0, singles - trios);  // 剩余单牌
		turns = Math.max(1, turns);

		return turns;
	}

	/**
	 * 获取最佳牌型
	 */
	private static String getBestPattern(List<CardObj> cards) {
		// Straights of 5 and pairs of 2 are only probed for 5 or more cards; smaller hands are
		// labelled 有对子 if any value repeats, otherwise 多单牌.
		if (cards.size() >= 5) {
			List<List<CardObj>> straights = findStraightsAbove(cards, -1, 5);
			if (!straights.isEmpty()) {
				return "有顺子";
			}

			List<List<CardObj>> consecutivePairs = findConsecutivePairsAbove(cards, -1, 2);
			if (!consecutivePairs.isEmpty()) {
				return "有连对";
			}
		}

		Map<Integer, Integer> count = getValueCount(cards);
		if (count.values().stream().anyMatch(c -> c >= 2)) {
			return "有对子";
		}

		return "多单牌";
	}

	/**
	 * 选择最佳带牌方案
	 */
	private static CarryOption selectBestCarryOption(List<CarryOption> options) {
		// Highest score wins; on equal scores Stream.max keeps the earlier option, i.e. generation
		// order breaks ties, and an empty list gives null.
		return options.stream()
				.max(Comparator.comparingInt(option -> option.score))
				.orElse(null);
	}

	/**
	 * 保守带牌策略（如果复杂分析不可行）
	 */
	private static List<CardObj> findConservativeCarryCards(List<CardObj> availableCards, int requiredCount) {
		// Fills whole pairs of 10 or below first, then singles of 10 or below, then the lowest
		// remaining cards; e.g. needing 4 with pairs 4, 6 and 9 gives 4,4,6,6. It can return fewer
		// than requiredCount when too few cards are available.
		List<CardObj> carryCards = new ArrayList<>();

		// 1. 优先找小对子
		List<Integer> smallPairs = getAvailableSmallPairs(availableCards);
		for (int pairValue : smallPairs) {
			if (carryCards.size() + 2 <= requiredCount) {
				List<CardObj> pair = availableCards.stream()
						.filter(card -> card.cardMod == pairValue)
						.limit(2)
						.collect(Collectors.toList());

				if (pair.size() == 2) {
					carryCards.addAll(pair);
					// Removes taken cards from the list passed in, so later steps do not pick them
					// again; that list is the caller's local copy.
					availableCards.removeAll(pair);  // 从可用牌中移除
				}
			}
		}

		// 2. 如果还不够，从单牌中取
		if (carryCards.size() < requiredCount) {
			List<CardObj> singles = getAvailableSingles(availableCards).stream()
					.filter(card -> card.cardMod <= 10)  // 优先小单牌
					.collect(Collectors.toList());

			for (CardObj single : singles) {
				if (carryCards.size() < requiredCount) {
					carryCards.add(single);
					availableCards.remove(single);
				}
			}
		}

		// 3. 如果还不够，从剩余牌中取任意牌
		if (carryCards.size() < requiredCount) {
			List<CardObj> allCards = new ArrayList<>(availableCards);
			allCards.sort(Comparator.comparingInt(card -> card.cardMod));

			for (CardObj card : allCards) {
				if (carryCards.size() < requiredCount) {
					// Step 3 does not remove cards, but its sorted list excludes nothing already
					// taken because steps 1 and 2 removed theirs.
					carryCards.add(card);
				}
			}
		}

		return carryCards;
	}

	// ==================== 辅助方法 ====================

	/**
	 * 获取可用的单牌（不拆对、不拆三）
	 */
	private static List<CardObj> getAvailableSingles(List<CardObj> cards) {
		// Cards whose value is held exactly once in this list, lowest first, so pairs and trios
		// are never split.
		Map<Integer, Integer> count = getValueCount(cards);
		return cards.stream()
				.filter(card -> count.getOrDefault(card.cardMod, 0) == 1)
				.sorted(Comparator.comparingInt(card -> card.cardMod))
				.collect(Collectors.toList());
	}

	/**
	 * 获取可用的小对子（10及以下）
	 */
	private static List<Integer> getAvailableSmallPairs(List<CardObj> cards) {
		// Exactly two cards, so trio and bomb values are left out, and only values of 10 or below.
		Map<Integer, Integer> count = getValueCount(cards);
		return count.entrySet().stream()
				.filter(entry -> entry.getValue() == 2)
				.filter(entry -> entry.getKey() <= 10)  // 优先小对子
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());
	}

	/**
	 * 获取所有可用的对子
	 */
	private static List<Integer> getAllAvailablePairs(List<CardObj> cards) {
		// Any value with two or more cards, lowest first, so trio and bomb values are included.
		Map<Integer, Integer> count = getValueCount(cards);
		return count.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());
	}


	/**
	 * 4-8张手牌快速出完专用策略
	 */
	private static List<CardObj> findQuickWinPlay(List<CardObj> handCards) {

		// 1. 对手牌进行排序，方便后续分析
		List<CardObj> sortedHand = new ArrayList<>(handCards);
		Collections.sort(sortedHand);

		// 2. 优先检查三张带牌
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		// tryPlayTrioWithOne sorts handCards in place; the checks run in the order trio with two,
		// consecutive pairs, straight, then the middle card.
		List<CardObj> cardObjs = tryPlayTrioWithOne(handCards, valueCount);
		if (!cardObjs.isEmpty()) {
			System.out.println("7-9张专用  ++ 先出三带");
			return cardObjs;
		}

		// 3. 检查是否能出连对
		List<CardObj> chainPair = findChainPair(handCards);
		if (!chainPair.isEmpty()) {
			System.out.println("7-9张专用  ++ 先出连对");
			return chainPair;
		}

		// 4. 检查是否能出顺子（快速减少手牌）
		List<CardObj> play = tryPlayStraight(handCards);
		if (!play.isEmpty()) {
			System.out.println("7-9张专用  ++ 先出顺子");
			return play;
		}

		// 5. 如果都没有，出中间位置的牌
		return findControlPlayForQuickWin(handCards);
	}

	/**
	 * 查找连对
	 *
	 * @param handCards
	 * @return
	 */
	private static List<CardObj> findChainPair(List<CardObj> handCards) {
		// Fewer than 4 cards cannot hold two pairs, so the search is skipped.
		if (handCards.size() < 4) return new ArrayList<>();

		Map<Integer, Integer> valueCount = getValueCount(handCards);

		// 找到所有可以成对的牌值
		List<Integer> pairValues = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.filter(value -> value < 15) // 排除2（2不能当连对）
				.sorted()
				.collect(Collectors.toList());

		// Values of 15 or more are excluded before chaining, so a pair of 2s never joins a run.
		if (pairValues.size() < 2) return new ArrayList<>();

		// 找到所有连续对子的组合
		List<List<Integer>> allChains = new ArrayList<>();
		List<Integer> currentChain = new ArrayList<>();

		// Same run splitting as the airplane search: pair values 4,5,6,9,10 give [4,5,6] and
		// [9,10].
		for (int i = 0; i < pairValues.size(); i++) {
			if (currentChain.isEmpty()) {
				currentChain.add(pairValues.get(i));
			} else {
				int lastValue = currentChain.get(currentChain.size() - 1);
				int currentValue = pairValues.get(i);

				if (currentValue == lastValue + 1) {
					currentChain.add(currentValue);
				} else {
					// 保存当前连对链
					if (currentChain.size() >= 2) {
						allChains.add(new ArrayList<>(currentChain));
					}
					// 开始新链
					currentChain.clear();
					currentChain.add(currentValue);
				}
			}
		}

		// 保存最后一个链
		if (currentChain.size() >= 2) {
			allChains.add(new ArrayList<>(currentChain));
		}

		if (allChains.isEmpty()) return new ArrayList<>();

		// 选择最长的连对链
		List<Integer> bestChain = allChains.stream()
				.max(Comparator.comparingInt(List::size))
				.orElse(allChains.get(0));

		// 构建连对
		List<CardObj> result = new ArrayList<>();
		// The longest run wins and Stream.max keeps the lower run on a tie; each value contributes
		// its first two cards, so a trio or bomb value gives only two.
		for (int value : bestChain) {
			result.addAll(getPairByValue(handCards, value));
		}

		return result;
	}

	private static List<CardObj> tryPlayStraight(List<CardObj> handCards) {



		// Only values 3 to 14 can be in a straight here, so 15 is left out.
		int MIN_STRAIGHT_VALUE = 3;
		int MAX_STRAIGHT_VALUE = 14;

		// 1. 获取所有可能的顺子值（3到14）
		List<Integer> distinctValues = handCards.stream()
				.map(c -> c.cardMod)
				.filter(value -> value >= MIN_STRAIGHT_VALUE &&
						value <= MAX_STRAIGHT_VALUE)
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		System.out.println("可用的顺子值: " + distinctValues);

		if (distinctValues.size() < 5) {
			return new ArrayList<>(); // 不足5张，无法形成顺子
		}

		// 2. 从最大可能的长度开始尝试
		int maxPossibleLength = Math.min(distinctValues.size(), 12);

		// Longest lengths first and lowest start first, so the first match is the longest, lowest
		// straight; e.g. distinct values 3,4,5,6,7,8,10 give the six-card 3..8.
		for (int length = maxPossibleLength; length >= 5; length--) {
			for (int i = 0; i <= distinctValues.size() - length; i++) {
				// 检查是否连续
				if (isConsecutive(distinctValues, i, length)) {
					// 获取这段连续的值
					List<Integer> straightValues = distinctValues.subList(i, i + length);

					System.out.println("找到" + length + "张顺子: " + straightValues);

					// 构建顺子
					return buildStraight(handCards, straightValues);
				}
			}
		}

		return new ArrayList<>();
	}

	/**
	 * 查找一次性出完的组合
	 */
	private static List<CardObj> findOneShotPlay(List<CardObj> handCards) {
		// Returns a single play that empties the hand, or an empty list; checks run straight,
		// consecutive pairs, then bomb with two for exactly 6 cards.
		int handSize = handCards.size();

		// 检查顺子
		if (handSize >= 5) {
			// findStraightsAbove returns lists of length len, so only the pass with len equal to
			// handSize can return.
			for (int len = handSize; len >= 5; len--) {
				List<List<CardObj>> straights = findStraightsAbove(handCards, -1, len);
				if (!straights.isEmpty()) {
					// 找一个刚好能一次性出完的顺子
					for (List<CardObj> straight : straights) {
						if (straight.size() == handSize) {
							return straight;
						}
					}
				}
			}
		}

		// 检查连对
		if (handSize >= 4 && handSize % 2 == 0) {
			// A match of handSize/2 consecutive pairs uses every card, so the first result empties
			// the hand.
			int pairCount = handSize / 2;
			List<List<CardObj>> consecutivePairs = findConsecutivePairsAbove(handCards, -1, pairCount);
			if (!consecutivePairs.isEmpty()) {
				return consecutivePairs.get(0);
			}
		}

		Map<Integer, Integer> valueCount = getValueCount(handCards);

		// 检查四带二
		if (handSize == 6) {
			// 找炸弹
			for (Map.Entry<Integer, Integer> entry : valueCount.entrySet()) {
				// With 6 cards and a value held four times, exactly two other cards remain, so
				// subList(0, 2) takes both.
				if (entry.getValue() == 4) {
					List<CardObj> bomb = handCards.stream()
							.filter(card -> card.cardMod == entry.getKey())
							.limit(4)
							.collect(Collectors.toList());
					List<CardObj> otherCards = handCards.stream()
							.filter(card -> card.cardMod != entry.getKey())
							.collect(Collectors.toList());
					if (otherCards.size() >= 2) {
						List<CardObj> result = new ArrayList<>(bomb);
						result.addAll(otherCards.subList(0, 2));
						return result;
					}
				}
			}
		}

		return new ArrayList<>();
	}

	/**
	 * 查找顺子+剩余牌能快速出完的组合
	 */
	private static List<CardObj> findStraightComboPlay(List<CardObj> handCards) {
		// Tries straights of 5 up to min(8, handSize-1) cards, so at least one card always stays
		// behind, and returns the first straight whose remainder of at most 3 cards is good or
		// forms a pair or trio.
		int handSize = handCards.size();

		for (int straightLen = 5; straightLen <= Math.min(8, handSize - 1); straightLen++) {
			List<List<CardObj>> straights = findStraightsAbove(handCards, -1, straightLen);

			for (List<CardObj> straight : straights) {
				List<CardObj> remainHand = removeCards(handCards, straight);
				int remainSize = remainHand.size();

				// 剩余张数小且构成好牌型
				if (remainSize <= 3) {
					boolean remainIsGood = isRemainHandGood(remainHand);
					if (remainIsGood) {
						System.out.println("顺子" + straightLen + "张 + 剩余" + remainSize + "张好牌");
						return straight;
					}
				}

				// 剩余张数刚好能一次性出完（2张对子或3张三张）
				if (remainSize == 2 || remainSize == 3) {
					// allMatch on count equal to remainSize means a single value: two of a kind
					// for 2 cards or three of a kind for 3.
					Map<Integer, Integer> remainCount = getValueCount(remainHand);
					boolean isPairOrTrio = remainCount.values().stream()
							.allMatch(count -> count == remainSize);

					if (isPairOrTrio) {
						System.out.println("顺子" + straightLen + "张 + 对子/三张");
						return straight;
					}
				}
			}
		}

		return new ArrayList<>();
	}

	/**
	 * 查找连对+剩余牌能快速出完的组合
	 */
	private static List<CardObj> findConsecutivePairComboPlay(List<CardObj> handCards) {
		// Tries 2 to 4 pairs and returns the first whose remainder is a good hand of at most 3
		// cards or is at least 5 cards forming one straight.
		int handSize = handCards.size();

		for (int pairCount = 2; pairCount <= 4; pairCount++) {
			int requiredCards = pairCount * 2;

			if (requiredCards <= handSize) {
				// findConsecutivePairsAbove sorts handCards in place, so the caller's list is
				// reordered by cardMod.
				List<List<CardObj>> consecutivePairs = findConsecutivePairsAbove(handCards, -1, pairCount);

				for (List<CardObj> pairs : consecutivePairs) {
					List<CardObj> remainHand = removeCards(handCards, pairs);
					int remainSize = remainHand.size();

					// 剩余张数小且构成好牌型
					if (remainSize <= 3 && isRemainHandGood(remainHand)) {
						System.out.println(pairCount + "连对 + 剩余" + remainSize + "张好牌");
						return pairs;
					}

					// 剩余牌型为顺子且长度合适
					if (remainSize >= 5) {
						List<List<CardObj>> remainStraights = findStraightsAbove(remainHand, -1, remainSize);
						if (!remainStraights.isEmpty()) {
							System.out.println(pairCount + "连对 + " + remainSize + "顺子");
							return pairs;
						}
					}
				}
			}
		}

		return new ArrayList<>();
	}

	/**
	 * 查找三带X能快速出完的组合
	 */
	private static List<CardObj> findTrioComboPlay(List<CardObj> handCards) {
		// Only 5-card hands can yield a play: a trio plus a remaining pair of one value; any other
		// size returns an empty list.
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		int handSize = handCards.size();

		// 收集可以作为三张的牌值
		List<Integer> trioValues = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() == 3)
				.map(Map.Entry::getKey)
				.collect(Collectors.toList());

		for (int trioValue : trioValues) {
			List<CardObj> trio = handCards.stream()
					.filter(card -> card.cardMod == trioValue)
					.limit(3)
					.collect(Collectors.toList());

			List<CardObj> remainAfterTrio = removeCards(handCards, trio);

			// 手牌5张：三带对
			if (handSize == 5) {
				// 检查剩余2张是否为对子
				if (remainAfterTrio.size() == 2) {
					Map<Integer, Integer> remainCount = getValueCount(remainAfterTrio);
					if (remainCount.size() == 1) {
						List<CardObj> result = new ArrayList<>(trio);
						result.addAll(remainAfterTrio);
						return result;
					}
				}
			}

		}

		return new ArrayList<>();
	}


	/**
	 * 查找控制牌（中等牌，便于后续出牌）
	 */
	private static List<CardObj> findControlPlayForQuickWin(List<CardObj> handCards) {
		// 选择中间位置的牌

		return Collections.singletonList(findMediumCardForQuickWin(handCards));
	}

	/**
	 * 检查剩余手牌是否"好牌型"
	 */
	private static boolean isRemainHandGood(List<CardObj> remainHand) {
		// Good means empty, all values 13 or more, a single value, or a spread of at most 2; e.g.
		// 9,10,J passes (11-9=2) while 3,Q fails.
		if (remainHand.isEmpty()) return true;

		// 检查是否全部是大牌（13及以上）
		boolean allBigCards = remainHand.stream().allMatch(card -> card.cardMod >= 13);
		if (allBigCards) return true;

		// 检查是否能形成对子或三张
		Map<Integer, Integer> remainCount = getValueCount(remainHand);
		if (remainCount.size() == 1) return true; // 对子或三张

		// 检查牌值是否相近
		int maxValue = remainHand.stream().mapToInt(c -> c.cardMod).max().orElse(0);
		int minValue = remainHand.stream().mapToInt(c -> c.cardMod).min().orElse(0);
		if (maxValue - minValue <= 2) return true; // 连续或相邻

		return false;
	}

	/**
	 * 找到控制对子
	 */
	private static List<CardObj> findControlPair(List<CardObj> handCards) {
		// Lowest value with two or more cards, returned as its first two cards; empty when no
		// value repeats.
		Map<Integer, Integer> valueCount = getValueCount(handCards);

		// 找到所有对子，优先选小对子
		List<Integer> allPairs = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());

		if (allPairs.isEmpty()) return new ArrayList<>();

		// 选择最小的对子
		return getPairByValue(handCards, allPairs.get(0));
	}

	/**
	 * 检查出完对子后是否还有控制力
	 */
	private static boolean hasControlAfterPlay(List<CardObj> handCards, int playPairValue, Map<Integer, Integer> valueCount) {
		// playPairValue must be a key of valueCount: get returns null otherwise and unboxing
		// throws; the answer is whether a higher pair remains.
		Map<Integer, Integer> tempCount = new HashMap<>(valueCount);
		tempCount.put(playPairValue, tempCount.get(playPairValue) - 2);

		// 检查是否还有比playPairValue大的对子
		return tempCount.entrySet().stream()
				.anyMatch(entry -> entry.getValue() >= 2 && entry.getKey() > playPairValue);
	}

	/**
	 * 根据值获取对子
	 */
	private static List<CardObj> getPairByValue(List<CardObj> handCards, int value) {
		// Up to two cards of the value in hand order; fewer if the hand holds fewer.
		return handCards.stream()
				.filter(card -> card.cardMod == value)
				.limit(2)
				.collect(Collectors.toList());
	}

	/**
	 * 找到中等牌（用于速决策略）
	 */
	private static CardObj findMediumCardForQuickWin(List<CardObj> handCards) {
		// 排序
		List<CardObj> sortedHand = new ArrayList<>(handCards);
		Collections.sort(sortedHand);

		// 取中间位置的牌
		int middleIndex = sortedHand.size() / 2;
		// Index size/2 in CardObj's natural order, e.g. the third card of 4 or 5; an empty hand
		// throws.
		return sortedHand.get(middleIndex);
	}

	/**
	 * 尝试出三张带两张
	 * 按牌值从小到大找第一个能带上两张牌的三张
	 */
	private static List<CardObj> tryPlayTrioWithOne(List<CardObj> handCards, Map<Integer, Integer> valueCount) {
		// Sorts the caller's list in place by cardMod so the lowest trio value is met first, and
		// returns the trio plus two kickers; e.g. 5,5,5,8,9,K,K gives 5,5,5,8,9. valueCount must
		// describe the same cards.
		System.out.println("三张牌型");
		// 按值排序，方便查找
		handCards.sort(Comparator.comparingInt(c -> c.cardMod));

		// 遍历所有三张组合
		for (CardObj card : handCards) {
			// Each card of a trio value passes this check, but kicker selection does not depend on
			// which one, so the first card of the lowest trio value decides the result.
			if (valueCount.getOrDefault(card.cardMod, 0) >= 3) {
				// 找三张，取前3个
				List<CardObj> trio = handCards.stream()
						.filter(c -> c.cardMod == card.cardMod)
						.limit(3)
						.collect(Collectors.toList());

				// 找两张带牌
				List<CardObj> sideCards = findBestSideCardsForTrio(handCards, card.cardMod, valueCount);

				// 如果找到了2张侧牌，就可以出
				if (sideCards.size() >= 2) {
					// 构建：3张相同 + 2张带牌
					List<CardObj> result = new ArrayList<>(trio);
					// Only the first two kickers are used, and a trio with fewer than two lets the
					// loop move on to the next trio value.
					result.addAll(sideCards.subList(0, 2));  // 添加两张带牌
					System.out.println("全是三张牌型" + result);

					return result;
				}
			}
		}

		// 没有找到可出的三张
		return new ArrayList<>();
	}

	/**
	 * 为三张寻找最佳的两张侧牌
	 */
	private static List<CardObj> findBestSideCardsForTrio(List<CardObj> handCards, int trioValue,
														  Map<Integer, Integer> valueCount) {
		// 1. 排除当前三张及其它三张
		List<CardObj> candidateCards = new ArrayList<>();
		// Candidates exclude the trio's own value and any value held three or more times, so other
		// trios and bombs are never broken for kickers.
		for (CardObj card : handCards) {
			if (card.cardMod != trioValue && valueCount.getOrDefault(card.cardMod, 0) < 3) {
				candidateCards.add(card);
			}
		}

		List<CardObj> bestChoice = new ArrayList<>();

		// 2. 优先找单牌
		List<CardObj> singleCards = findSingleCards(candidateCards, valueCount);

		// Two lowest cards whose value is held once in the whole hand win first.
		if (singleCards.size() >= 2) {
			return singleCards.subList(0, Math.min(2, singleCards.size()));
		}

		// 3. 找最小的对子
		List<CardObj> pairCards = findSmallestPair(candidateCards, valueCount);
		// With under two singles the lowest exactly-two pair is taken whole, e.g. 6,6,6,9,J,J
		// gives J,J.
		if (!pairCards.isEmpty()) {
			// 单牌不够，先带对子然后补单牌
			if (pairCards.size() >= 2) {
				return pairCards.subList(0, 2);  // 直接返回对子
			} else {
				bestChoice.add(pairCards.get(0));  // 只带一张对子
			}
		}

		// 4. 如果没有合适对子，带任意牌
		for (CardObj card : candidateCards) {
			// Fills up with candidates in hand order, starting from the single card if there is
			// one.
			if (bestChoice.size() < 2 && !bestChoice.contains(card) &&
					valueCount.getOrDefault(card.cardMod, 0) < 3) {
				bestChoice.add(card);
			}
		}

		// Can hold fewer than two cards, e.g. 6,6,6,9 gives only 9, which tryPlayTrioWithOne
		// treats as no play.
		return bestChoice;
	}

	/**
	 * 找最小的对子
	 */
	private static List<CardObj> findSmallestPair(List<CardObj> cards, Map<Integer, Integer> valueCount) {
		// Keeps the pair with the lowest value among values held exactly twice in valueCount;
		// empty if there is none.
		List<CardObj> pairCards = new ArrayList<>();

		for (CardObj card : cards) {
			if (valueCount.getOrDefault(card.cardMod, 0) == 2) {
				// 找其他对子，选最小的
				List<CardObj> pair = cards.stream()
						.filter(c -> c.cardMod == card.cardMod)
						.limit(2)
						.collect(Collectors.toList());
				if (pairCards.isEmpty() || (pair.size() >= 2 && pair.get(0).cardMod < pairCards.get(0).cardMod)) {
					pairCards = pair;
				}
			}
		}

		return pairCards;
	}


	/**
	 * 找单牌
	 */
	private static List<CardObj> findSingleCards(List<CardObj> cards, Map<Integer, Integer> valueCount) {
		// valueCount comes from the full hand, so a card counts as single only if its value
		// appears once in the hand, not just in this list.
		List<CardObj> singleCards = new ArrayList<>();

		for (CardObj card : cards) {
			if (valueCount.getOrDefault(card.cardMod, 0) == 1) {
				singleCards.add(card);
			}
		}

		// 排序，小牌优先
		singleCards.sort(Comparator.comparingInt(c -> c.cardMod));
		return singleCards;
	}

	/**
	 * 找最大单牌
	 */
	private static CardObj findMaxCard(List<CardObj> handCards) {
		// Ties keep the first card; needs a non-empty list since orElse evaluates get(0) first.
		return handCards.stream()
				.max(Comparator.comparingInt(c -> c.cardMod))
				.orElse(handCards.get(0));
	}




	/**
	 * 带大牌保护的最佳首出牌选择
	 */
	private static List<CardObj> selectBestFirstPlayWithBigCardProtection(List<CardObj> handCards, HandAnalysis analysis) {
		// Plays of type 8 and plays flagged as too heavy in big cards are skipped before any
		// scoring, so they never become candidates.
		List<PlayOptionWithRemain> candidates = new ArrayList<>();

		// 分析所有可能的首出牌组合
		for (List<CardObj> play : analysis.allPossiblePlays) {
			int playType = getPlayType(play);

			// 首轮跳过炸弹
			if (playType == 8) {
				System.out.println("首轮跳过炸弹: " + play);
				continue;
			}
			// 检查是否打出太多大牌（首轮禁止）
			if (containsTooManyBigCardsInFirstRound(play)) {
				System.out.println("首轮跳过多大牌组合: " + play);
				continue;
			}

			// 生成剩余手牌
			List<CardObj> remainHand = removeCards(handCards, play);

			// 分析剩余手牌
			RemainHandAnalysis remainAnalysis = analyzeRemainHand(remainHand);

			// 创建候选出牌方案
			PlayOption option = new PlayOption(play, playType);
			PlayOptionWithRemain optionWithRemain = new PlayOptionWithRemain(option, remainHand, remainAnalysis);

			// 首轮专用评分（考虑大牌保护）
			calculateFirstRoundScore(optionWithRemain, analysis, handCards);

			candidates.add(optionWithRemain);
		}

		// 选择最佳方案
		return selectBestCandidate(candidates, analysis, handCards);
	}

	/**
	 * 首轮专用评分（结合大牌保护）
	 */
	private static void calculateFirstRoundScore(PlayOptionWithRemain option, HandAnalysis analysis, List<CardObj> originalHand) {
		// Bombs and bomb-splitting plays return early with -10000 and -1000; selectBestCandidate
		// drops anything at -500 or below, so both are out.
		int score = 0;
		int playType = option.type;

		// 1. 基础安全检查（一票否决）
		// 1.1 禁止出炸弹
		if (playType == 8) {
			score -= 10000;
			option.totalScore = score;
			return;
		}

		// 1.2 禁止拆炸弹
		if (isBreakingBomb(option.cards, originalHand)) {
			score -= 1000;
			option.totalScore = score;
			return;
		}

		// 1.3 禁止打出太多大牌（首轮保护）
		if (containsTooManyBigCardsInFirstRound(option.cards)) {
			score -= 500;
		}

		// 2. 基于手牌结构的精细评分
		score += evaluateFirstRoundByHandStructure(option, analysis, originalHand);

		// 3. 剩余手牌综合评分
		score += option.analysis.remainScore;

		// 4. 控制力加分
		score += Math.min(option.cards.size() * 5, 20);  // 出牌张数越多越好，最多20分

		// The size bonus is capped at 20: a single gets 5, a pair 10, and four or more cards 20.
		option.totalScore = score;
	}

	/**
	 * 检查首轮是否打出太多大牌（10及以上）
	 */
	private static boolean containsTooManyBigCardsInFirstRound(List<CardObj> cards) {
		// (size+2)/3 is size/3 rounded up, so a single or pair is flagged with one card of 10 or
		// more, and a five-card straight 8,9,10,J,Q (three such cards, threshold 2) is flagged
		// too.
		long bigCardCount = cards.stream().filter(card -> card.cardMod >= 10).count();
		return bigCardCount >= (cards.size() + 2) / 3; // 约1/3及以上就算太多
	}

	/**
	 * 按手牌结构评分首轮出牌
	 */
	private static  int evaluateFirstRoundByHandStructure(PlayOptionWithRemain option, HandAnalysis analysis, List<CardObj> originalHand) {
		// Adds bonuses by hand shape; several rules can stack, e.g. a small single with three or
		// more small singles in hand gets 20 plus 10.
		int score = 0;
		int playType = option.type;
		int handSize = originalHand.size();

		// 1. 小单牌多时，优先出三带、顺子或小单牌
		if (analysis.smallSingleCount >= 3) {
			if (playType == 5 || playType == 3) {
				score += 25;
			}
			if (playType == 1 && isSmallCard(option.cards.get(0))) {
				score += 20;
			}
		}

		// 2. 顺子潜力大时，保护顺子
		if (analysis.maxStraightLength >= 6 && playType == 3) {
			// 出顺子但不要全出光
			int length = option.cards.size();
			// Straight bonus only for 5 to 7 cards when the hand can make a straight of six or
			// more.
			if (length >= 5 && length <= 7) {
				score += 14;
			}
		}

		// 3. 连对潜力大时，保护连对
		if (analysis.maxConsecutivePairs >= 3 && playType == 4) {
			// 出连对但不要全出光
			int pairCount = option.cards.size() / 2;
			if (pairCount >= 2 && pairCount <= 3) { // 出2-3连对
				score += 18;
			}
		}

		// 4. 大牌多时，避免轻易打大牌
		if (handSize > 6) {
			// Only for hands above 6 cards: a top value of 14 or more costs 15 and a top of 13
			// costs 8.
			int maxPlayValue = option.cards.stream().mapToInt(c -> c.cardMod).max().orElse(0);
			if (maxPlayValue >= 14) { // 不要轻易出A
				score -= 15;
			} else if (maxPlayValue >= 13) { // 不要轻易出K
				score -= 8;
			}
		}

		// 5. 对子多时，优先出对子
		if (analysis.pairCount >= 4 && playType == 2) {
			int maxValue = option.cards.stream().mapToInt(c -> c.cardMod).max().orElse(0);
			if (maxValue <= 10) { // 优先出小对
				score += 15;
			}
		}

		// 6. 优先出单小牌
		if (playType == 1 && isSmallCard(option.cards.get(0))) {
			score += 10;
		}

		// 7. 优先出 三带一  优先出小单牌
		if (playType == 5) {
			CardObj singleCard = findSingleCardInTrioWithOne(option.cards); // 找到三带一里的单牌
			if (singleCard != null && isSmallCard(singleCard)) {
				score += 15;
			}
		}

		return score;
	}

	/**
	 * 找到三带一里的单牌
	 */
	private static CardObj findSingleCardInTrioWithOne(List<CardObj> cards) {
		// Needs exactly four cards and returns the card of the value held once, or null; HashMap
		// order decides if more than one value is held once.
		if (cards.size() != 4) {
			return null;
		}

		Map<Integer, List<CardObj>> groups = groupByValue(cards);
		for (Map.Entry<Integer, List<CardObj>> entry : groups.entrySet()) {
			if (entry.getValue().size() == 1) {
				return entry.getValue().get(0);
			}
		}

		return null;
	}

	/**
	 * 选择最佳候选方案
	 */
	private static List<CardObj> selectBestCandidate(List<PlayOptionWithRemain> candidates,
													 HandAnalysis analysis,
													 List<CardObj> originalHand) {
		// 过滤无效方案
		List<PlayOptionWithRemain> validCandidates = candidates.stream()
				.filter(opt -> opt.totalScore > -500) // 排除严重错误的方案
				.filter(opt -> !isBomb(opt.type))     // 排除炸弹（首轮不出）
				.collect(Collectors.toList());

		// The score floor removes the -1000 and -10000 vetoes; if nothing survives, a middle card
		// is played instead.
		if (validCandidates.isEmpty()) {
			// 如果都没有合适的，出一张中等牌
			return Arrays.asList(findMediumCardForFirstRound(originalHand));
		}

		// 按评分排序，取最高分
		validCandidates.sort((a, b) -> Integer.compare(b.totalScore, a.totalScore));

		// List.sort is stable, so equal scores keep collection order: singles, pairs, straights,
		// consecutive pairs, then trios with kickers.
		System.out.println("=== 首轮候选分析 ===");
		for (int i = 0; i < Math.min(3, validCandidates.size()); i++) {
			PlayOptionWithRemain opt = validCandidates.get(i);
			System.out.println("候选" + (i+1) + ": " + opt.cards +
					" 类型:" + opt.type + " 分数:" + opt.totalScore);
		}

		return validCandidates.get(0).cards;
	}

	/**
	 * 查找中等牌
	 */
	private static CardObj findMediumCardForFirstRound(List<CardObj> handCards) {
		// 排序
		List<CardObj> sortedHand = new ArrayList<>(handCards);
		// First card in CardObj's natural order with value 8 to 12, then 7 to 13, then the middle
		// card; an empty hand throws.
		Collections.sort(sortedHand);

		// 选择中等的牌（8-12范围）
		List<CardObj> mediumCards = sortedHand.stream()
				.filter(card -> card.cardMod >= 8 && card.cardMod <= 12)
				.collect(Collectors.toList());

		if (!mediumCards.isEmpty()) {
			return mediumCards.get(0);
		}

		// 如果找不到，放宽到7-13范围
		List<CardObj> fallbackCards = sortedHand.stream()
				.filter(card -> card.cardMod >= 7 && card.cardMod <= 13)
				.collect(Collectors.toList());

		if (!fallbackCards.isEmpty()) {
			return fallbackCards.get(0);
		}

		// 最后手段：选择中间位置的牌
		int middleIndex = sortedHand.size() / 2;
		return sortedHand.get(middleIndex);
	}

	/**
	 * 找最小牌
	 */
	private static CardObj findSmallestCard(List<CardObj> handCards) {
		// Ties keep the first card; needs a non-empty list because orElse evaluates get(0) first.
		return handCards.stream()
				.min(Comparator.comparingInt(c -> c.cardMod))
				.orElse(handCards.get(0));
	}

	/**
	 * 检查是否是炸弹类型
	 */
	private static boolean isBomb(int playType) {
		return playType == 8;
	}

	/**
	 * 收集所有可能的首出牌组合
	 */
	private static List<List<CardObj>> collectAllPossibleFirstPlays(List<CardObj> handCards) {
		// Singles above 12 are left out here, so K, A and 2 are never led alone; pairs take the
		// first two cards of each value.
		List<List<CardObj>> allPlays = new ArrayList<>();

		// 1. 单牌（排除大牌）
		allPlays.addAll(findSinglesAbove(handCards, -1).stream()
				.filter(play -> play.get(0).cardMod <= 12) // 排除K、A、2
				.collect(Collectors.toList()));

		// 2. 对子
		allPlays.addAll(findPairsAbove(handCards, -1));

		// 3. 顺子（多种长度）
		for (int len = 5; len <= 8; len++) {
			// Straights of 5 to 8 cards, each starting at every valid lowest value.
			allPlays.addAll(findStraightsAbove(handCards, -1, len));
		}

		// 4. 连对
		for (int pairCount = 2; pairCount <= 4; pairCount++) {
			// findConsecutivePairsAbove sorts handCards in place by cardMod.
			allPlays.addAll(findConsecutivePairsAbove(handCards, -1, pairCount));
		}

		// 5. 三张带牌
		allPlays.addAll(findTrioWithOneAbove(handCards, -1));



		return allPlays;
	}

	/**
	 * 带大牌保护的结构评分
	 */
	private static void calculateStructuralScoreWithBigCardProtection(PlayOptionWithRemain option,
																	  HandAnalysis analysis,
																	  List<CardObj> originalHand) {
		// Like calculateFirstRoundScore but without the bomb veto, with a big-card penalty, and
		// with an uncapped 8 points per card played.
		int score = 0;

		// 1. 安全检查
		if (isBreakingBomb(option.cards, originalHand)) {
			score -= 1000;
			option.totalScore = score;
			return;
		}

		// 2. 大牌保护
		score -= calculateBigCardPenalty(option.cards, originalHand);

		// 3. 按手牌特征调整评分
		score += evaluateByHandStructureWithBigCardProtection(option, analysis, originalHand);

		// 4. 剩余手牌评分
		score += option.analysis.remainScore;

		// 5. 控制力
		score += option.cards.size() * 8;

		option.totalScore = score;
	}

	/**
	 * 计算出大牌的惩罚分
	 */
	private static int calculateBigCardPenalty(List<CardObj> playCards, List<CardObj> originalHand) {
		// Penalty only when the play holds cards of 13 or more; e.g. K,K from a hand with two big
		// cards gives 50 for the full ratio, 30 for few big cards and 10 per K, total 100.
		int penalty = 0;
		List<CardObj> originalBigCards = originalHand.stream()
				.filter(card -> card.cardMod >= 13)  // K以上
				.collect(Collectors.toList());

		List<CardObj> playBigCards = playCards.stream()
				.filter(card -> card.cardMod >= 13)
				.collect(Collectors.toList());

		if (!playBigCards.isEmpty()) {
			// 1. 基础惩罚：出大牌越多惩罚越大
			double bigCardRatio = (double) playBigCards.size() / playCards.size();
			// The compound assignment truncates the double to int, so one big card in three gives
			// 16, not 16.67.
			penalty += bigCardRatio * 50;

			// 2. 原始大牌少时额外惩罚
			if (originalBigCards.size() <= 3) {
				penalty += 30;  // 大牌少的时候更要珍惜
			}

			// 3. 关键牌惩罚：出2、A、K更严重
			for (CardObj card : playCards) {
				if (card.cardMod == 15) {  // 2
					penalty += 25;
				} else if (card.cardMod == 14) {  // A
					penalty += 15;
				} else if (card.cardMod == 13) {  // K
					penalty += 10;
				}
			}
		}

		return penalty;
	}

	/**
	 * 带大牌保护的手牌结构评分
	 */
	private static int evaluateByHandStructureWithBigCardProtection(PlayOptionWithRemain option,
																	HandAnalysis analysis,
																	List<CardObj> originalHand) {
		// The opening block applies above 10 cards, the endgame block at 6 or fewer, and the
		// general rules after them at every size, so their points add up.
		int score = 0;
		int playType = option.type;
		int handSize = originalHand.size();

		// ========== 首轮特别策略：保护大牌 ==========
		if (handSize > 10) {  // 首轮
			// 1. 首轮优先出小牌
			if (playType == 1) {  // 单牌
				CardObj card = option.cards.get(0);
				if (card.cardMod <= 10) {  // 10以下
					score += 20;
				} else if (card.cardMod >= 13) {  // K以上
					score -= 25;
				}
			}

			// 2. 首轮优先出顺子/连对（快速减少手牌）
			if (playType == 3 || playType == 4) {
				boolean containsBigCard = option.cards.stream()
						.anyMatch(card -> card.cardMod >= 13);
				if (!containsBigCard) {
					score += 35;
				} else {
					score += 15;  // 含大牌的顺子/连对稍差
				}
			}

			// 3. 首轮避免出大对子（控制牌保护）
			if (playType == 2) {
				int maxValue = option.cards.stream()
						.mapToInt(c -> c.cardMod).max().orElse(0);
				if (maxValue >= 12) {  // Q以上对子
					score -= 20;
				}
			}
		}

		// ========== 终局策略：打大牌取胜 ==========
		if (handSize <= 6) {

			// 终局策略：处理剩余3张及以下的情况
			if (handSize <= 3) {
				// 单牌优先出大牌
				if (playType == 1) {  // 单牌
					CardObj card = option.cards.get(0);
					if (card.cardMod >= 13) { // K以上
						score += 50;
					}
				}

				// 对子优先出大对
				if (playType == 2) {  // 对子
					int maxValue = option.cards.stream()
							.mapToInt(c -> c.cardMod).max().orElse(0);
					if (maxValue < 10) { // 对子小于10扣分
						score -= 30;
					}
				}
			}

			// 终局：能一次性出完的组合优先
			if (option.cards.size() == handSize) {
				// Emptying the hand adds 80; leaving one or two cards adds 40.
				score += 80;
			} else if (option.cards.size() >= handSize - 2) {
				score += 40;
			}
		}


		// ========== 中局策略：保护炸弹，但可以出大牌 ==========
		// 1. 小单牌多时，优先出三带/顺子
		if (analysis.smallSingleCount >= 3) {
			if (playType == 5 || playType == 3) {
				score += 30;
			}
			if (playType == 1 && isSmallCard(option.cards.get(0))) {
				score += 15;
			}
		}

		// 2. 连对潜力大时，出连对
		if (analysis.maxConsecutivePairs >= 3 && playType == 4) {
			score += 25;
		}

		// 3. 大牌多时，可以积极打大牌
		if (analysis.bigCardCount >= 2 && (playType == 4 || playType == 3)) {
			// 出顺子/连对时用大牌收尾效果更好
			score += 15;
		}

		// 4. 对子多时，优先出对子
		if (analysis.pairCount >= 4 && (playType == 2 || playType == 4)) { // 对子/连对
			score += 20;
		}

		// 5. 避免过早拆散好牌
		if (containsBigCards(option.cards) && analysis.smallSingleCount > 0 && handSize > 6) {
			// A play with a card of 13 or more loses 25 while small singles remain and the hand is
			// over 6 cards.
			score -= 25; // 中局有小单牌时，别过早出大牌
		}

		// 6. 出牌控制力检查
		score += evaluatePlayControl(option, originalHand);

		return score;
	}

	/**
	 * 牌型特征判断
	 */
	static class HandAnalysis {
		/**
		 * features copies the counters under string keys plus a feature label, filled only by
		 * setAnalysisFeatures; valueCount stays null until analyzeHandStructure runs.
		 */
		Map<String, Object> features = new HashMap<>();  // 牌型特征描述

		Map<Integer, Integer> valueCount;
		int smallSingleCount;
		int bigCardCount;
		int pairCount;
		int trioCount;
		int bombCount;
		int maxStraightLength;
		int maxConsecutivePairs;
		boolean hasControlCards;
		/**
		 * Filled by collectAllPossibleFirstPlays and read by
		 * selectBestFirstPlayWithBigCardProtection.
		 */
		List<List<CardObj>> allPossiblePlays = new ArrayList<>();
	}


	/**
	 * 出牌控制力评估
	 */
	private static int evaluatePlayControl(PlayOptionWithRemain option, List<CardObj> originalHand) {
		// Rewards high singles and pairs (a single 2 gets 40), penalises singles of 8 or below and
		// pairs of 9 or below, and gives straights and consecutive pairs 2 points per card.
		int score = 0;
		int playType = option.type;
		int maxPlayValue = option.cards.stream().mapToInt(c -> c.cardMod).max().orElse(0);

		// 1. 单牌按牌值调整
		if (playType == 1) { // 单牌
			if (maxPlayValue >= 15) { // 2
				score += 40;
			} else if (maxPlayValue >= 14) { // A
				score += 30;
			} else if (maxPlayValue >= 13) { // K
				score += 20;
			} else if (maxPlayValue <= 8) { // 小牌
				score -= 10;
			}
		}

		// 2. 对子按牌值调整
		if (playType == 2) { // 对子
			if (maxPlayValue >= 13) { // 大对子
				score += 25;
			} else if (maxPlayValue <= 9) { // 小对
				score -= 15;
			}
		}

		// 3. 顺子/连对按张数加分
		if (playType == 3 || playType == 4) { // 顺子/连对
			// 这些牌型通常能消化手牌，可以积极出
			score += option.cards.size() * 2;
		}

		// 4. 炸弹加分
		if (playType == 8) { // 炸弹
			score += 60;
		}

		return score;
	}


	/**
	 * 查找最佳要打出的牌
	 */
	private static List<CardObj> findBestCardToPlay(List<CardObj> handCards, Map<Integer, List<Integer>> seatRemainHistory) {

		// Acts only when another seat's last count is 1, otherwise returns an empty list; uses the
		// static seat field like the entry method.
		Map<Integer, Integer> otherSeatsLastRemain = getOtherSeatsLastRemain(HuNanPaoDeKuai.seat, seatRemainHistory);
		boolean hasAnyEqualOne = otherSeatsLastRemain.values().stream()
				.anyMatch(value -> value == 1);
		if (hasAnyEqualOne) {
			System.out.println("检测到对手只剩一张牌，优先查找能出完的牌型");

			// 优先查找快速出完的组合
			List<CardObj> trioPlay = tryPlayTrioWithOne(handCards, getValueCount(handCards));
			// With three or fewer cards, as the only caller here passes, a trio cannot get two
			// kickers and findChainPair needs four cards, so only the pair step can succeed.
			if (!trioPlay.isEmpty()) {
				System.out.println("找到能出完的三带牌型: " + trioPlay);
				return trioPlay;
			}

			// 查找连对能出完的组合
			List<CardObj> consecutivePairs = findChainPair(handCards);
			if (!consecutivePairs.isEmpty()) {
				System.out.println("找到能出完的连对牌型: " + consecutivePairs);
				return consecutivePairs;
			}

			System.out.println("未找到能出完的牌型，优先出对子压制");
			List<CardObj> pair = findAnyPair(handCards);
			if (pair != null && pair.size() == 2) {
				System.out.println("推荐出牌: " + pair + " (对子压制)");
				return pair;
			}
		}
		return new ArrayList<>();
	}



	/**
	 * 查找任意对子
	 */
	private static List<CardObj> findAnyPair(List<CardObj> handCards) {
		// Lowest value with two or more cards, first two cards in hand order; an empty list, never
		// null, when no value repeats.
		Map<Integer, List<CardObj>> valueGroups = groupByValue(handCards);

		return valueGroups.entrySet().stream()
				.filter(entry -> entry.getValue().size() >= 2)
				.min(Comparator.comparingInt(Map.Entry::getKey))
				.map(entry -> entry.getValue().subList(0, 2))
				.orElse(new ArrayList<>());
	}


	/**
	 * 统计小单牌
	 */
	private static int countSmallSingles(List<CardObj> handCards, Map<Integer, Integer> valueCount) {
		// handCards is not read; the result comes from valueCount alone.
		return (int) valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() == 1)
				.filter(entry -> entry.getKey() >= 3 && entry.getKey() <= 8)
				.count();
	}

	/**
	 * 统计大牌
	 */
	private static int countBigCards(Map<Integer, Integer> valueCount) {
		// Counts values, not cards, so two Ks count as one.
		return (int) valueCount.keySet().stream()
				.filter(value -> value >= 13)
				.count();
	}

	/**
	 * 判断是否是小牌
	 */
	private static boolean isSmallCard(CardObj card) {
		// Small means 3 to 8 inclusive, the same range countSmallSingles uses.
		return card.cardMod >= 3 && card.cardMod <= 8;
	}

	/**
	 * 检查是否包含大牌
	 */
	private static boolean containsBigCards(List<CardObj> cards) {
		return cards.stream().anyMatch(card -> card.cardMod >= 13);
	}

	/**
	 * 检查是否拆炸弹
	 */
	private static boolean isBreakingBomb(List<CardObj> playCards, List<CardObj> originalHand) {
		// 1. 统计原始手牌中每个牌值的数量
		Map<Integer, Integer> originalCount = getValueCount(originalHand);

		// 2. 统计出牌中每个牌值的数量
		Map<Integer, Integer> playCount = getValueCount(playCards);

		// 3. 检查每个牌值
		for (Map.Entry<Integer, Integer> entry : playCount.entrySet()) {
			// Splitting is flagged only for values held four or more times in hand and played with
			// fewer than four; e.g. four 7s in hand and a pair of 7s played returns true.
			int cardValue = entry.getKey();
			int playCountForValue = entry.getValue();
			int originalCountForValue = originalCount.getOrDefault(cardValue, 0);

			// 如果原始手牌有4张（炸弹），但出牌只出了部分（1-3张），就是拆炸弹
			if (originalCountForValue >= 4 && playCountForValue < 4) {
				return true;
			}
		}

		return false;
	}


	/**
	 * 智能响应出牌策略（结合剩余牌数优化）
	 */
	private static List<CardObj> intelligentResponsePlayWithRemainConsideration(
			List<CardObj> handCards, int minCard, int len, List<CardObj> opponentCards, int type) {

		// Scores every legal answer by the play itself and the hand it leaves, and returns the
		// best, or an empty list when none exists.
		if (handCards.isEmpty()) return new ArrayList<>();

		// 1. 找出所有可能的合法出牌组合（包含剩余手牌分析）
		List<PlayOptionWithRemain> validOptions = findValidResponseOptionsWithRemain(handCards, minCard, len, type);

		// 2. 选择最佳出牌组合（考虑剩余牌数）
		PlayOptionWithRemain bestOption = selectBestOptionWithRemain(validOptions, handCards.size(), false);

		// 没有能压的牌
		if (bestOption == null) return new ArrayList<>();

		System.out.println("响应出牌选择: " + bestOption.cards +
				", 类型: " + bestOption.type +
				", 综合分数: " + bestOption.totalScore +
				", 预计手数: " + bestOption.getEstimatedTurns());

		return bestOption.cards;
	}

	// ==================== 剩余手牌分析 ====================

	/**
	 * 出牌选项（带剩余手牌分析）
	 */
	static class PlayOptionWithRemain {
		/**
		 * cards shares the list of the PlayOption it was built from; totalScore stays 0 until a
		 * scoring method sets it.
		 */
		List<CardObj> cards;        // 要出的牌
		int type;                   // 牌型类型
		int totalScore;             // 综合分数（结合剩余牌分析）
		List<CardObj> remainHand;   // 剩余手牌
		RemainHandAnalysis analysis; // 剩余手牌分析

		public PlayOptionWithRemain(PlayOption option, List<CardObj> remainHand, RemainHandAnalysis analysis) {
			this.cards = option.cards;
			this.type = option.type;
			this.remainHand = remainHand;
			this.analysis = analysis;
			this.totalScore = 0;
		}

		public int getEstimatedTurns() {
			return analysis.estimatedTurns;
		}
	}

	/**
	 * 原始出牌选项
	 */
	static class PlayOption {
		/**
		 * Plain play plus type code used to build PlayOptionWithRemain.
		 */
		List<CardObj> cards;        // 要出的牌
		int type;                   // 牌型类型
		int score;                  // 基础分数

		public PlayOption(List<CardObj> cards, int type) {
			this.cards = cards;
			this.type = type;
			this.score = 0;
		}
	}

	/**
	 * 剩余手牌分析结果
	 */
	static class RemainHandAnalysis {
		/**
		 * For an empty remainder only isWin and remainScore are set; every other field keeps its
		 * zero default.
		 */
		boolean isWin = false;           // 是否能出完
		int cardCount = 0;               // 剩余牌数
		int maxCardValue = 0;            // 最大牌值
		int minCardValue = 0;            // 最小牌值
		double avgCardValue = 0.0;       // 平均牌值
		int singleCount = 0;            // 单牌数量
		int pairCount = 0;              // 对子数量
		int trioCount = 0;              // 三张数量
		int straightPotential = 0;       // 顺子潜力（连续牌长度）
		int consecutivePairPotential = 0; // 连对潜力（连续对子组数）
		int estimatedTurns = 0;          // 预计出完手数
		int remainScore = 0;             // 剩余手牌分数
		int bigCardRemain = 0;           // 剩余大牌数量
	}

	/**
	 * 找出所有合法的响应出牌组合（带剩余手牌分析）
	 */
	private static List<PlayOptionWithRemain> findValidResponseOptionsWithRemain(List<CardObj> handCards, int minCard, int len, int type) {
		// Options are listed for the table's type only; other codes such as 6 or 12 give no basic
		// options and go straight to the bomb fallback.
		List<PlayOptionWithRemain> validOptions = new ArrayList<>();

		// 先找出所有可能的组合（包括炸弹）
		List<PlayOption> basicOptions = new ArrayList<>();

		// 判断是否是少牌情况（剩余牌数少于一定数量）
		boolean isFewCards = handCards.size() <= 15;

		switch (type) {
			case 1:
				// At 15 cards or fewer, values held exactly four times are excluded from singles,
				// pairs, straights, consecutive pairs and trios, so bombs are not split; larger
				// hands may split them.
				if (isFewCards) {
					// 少牌时，不拆炸弹选项
					basicOptions.addAll(findSinglesAboveWithoutBreakingBomb(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 1))
							.collect(Collectors.toList()));
				} else {
					// 正常情况，允许拆炸弹
					basicOptions.addAll(findSinglesAbove(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 1))
							.collect(Collectors.toList()));
				}
				break;

			case 2:
				if (isFewCards) {
					// 少牌时，不拆炸弹选项
					basicOptions.addAll(findPairsAboveWithoutBreakingBomb(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 2))
							.collect(Collectors.toList()));
				} else {
					basicOptions.addAll(findPairsAbove(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 2))
							.collect(Collectors.toList()));
				}
				break;

			case 3:
				if (isFewCards) {
					// 少牌时，不拆炸弹选项
					basicOptions.addAll(findStraightsAboveWithoutBreakingBomb(handCards, minCard, len).stream()
							.map(cards -> new PlayOption(cards, 3))
							.collect(Collectors.toList()));
				} else {
					basicOptions.addAll(findStraightsAbove(handCards, minCard, len).stream()
							.map(cards -> new PlayOption(cards, 3))
							.collect(Collectors.toList()));
				}
				break;

			case 4:
				if (isFewCards) {
					// 少牌时，不拆炸弹选项
					basicOptions.addAll(findConsecutivePairsAboveWithoutBreakingBomb(handCards, minCard, len).stream()
							.map(cards -> new PlayOption(cards, 4))
							.collect(Collectors.toList()));
				} else {
					basicOptions.addAll(findConsecutivePairsAbove(handCards, minCard, len).stream()
							.map(cards -> new PlayOption(cards, 4))
							.collect(Collectors.toList()));
				}
				break;


			case 5:
				if (isFewCards) {
					// 少牌时，不拆炸弹选项
					basicOptions.addAll(findTrioWithOneAboveWithoutBreakingBomb(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 5))
							.collect(Collectors.toList()));
				} else {
					basicOptions.addAll(findTrioWithOneAbove(handCards, minCard).stream()
							.map(cards -> new PlayOption(cards, 5))
							.collect(Collectors.toList()));
				}
				break;

			// A bomb on the table can only be answered by a higher bomb; the fallback below does
			// not run for type 8.
			case 8:
				// 对方出炸弹，只能用更大的炸弹
				basicOptions.addAll(findBombsAbove(handCards, minCard).stream()
						.map(cards -> new PlayOption(cards, 8))
						.collect(Collectors.toList()));
				break;
		}

		// 没有可压的牌时，考虑用炸弹
		if (basicOptions.isEmpty() && type != 8) {
			// With no legal answer, every bomb of any value is offered; both branches below add
			// the same list.
			List<PlayOption> bombOptions = findBombsAbove(handCards, -1).stream()
					.map(cards -> new PlayOption(cards, 8))
					.collect(Collectors.toList());

			if (isFewCards) {
				if (!bombOptions.isEmpty()) {
					basicOptions.addAll(bombOptions);
				}
			} else {
				basicOptions.addAll(bombOptions);
			}
		}

		// 2. 对每个基本选项进行剩余手牌分析
		addOptionsWithRemainAnalysis(validOptions, basicOptions, handCards);

		return validOptions;
	}

	/**
	 * 找出大于minValue的三张带两张（不拆炸弹）
	 */
	private static List<List<CardObj>> findTrioWithOneAboveWithoutBreakingBomb(List<CardObj> handCards, int minValue) {
		// 首先找出所有炸弹（4张相同牌）
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		// Drops bomb values first, then offers at most one play per trio value above minValue,
		// unlike findTrioWithOneAbove, which lists every kicker pair.
		Set<Integer> bombs = findBombValues(valueCount);

		List<List<CardObj>> result = new ArrayList<>();

		// 从没有炸弹的手牌中找三张
		List<CardObj> cardsWithoutBombs = handCards.stream()
				.filter(card -> !bombs.contains(card.cardMod))
				.collect(Collectors.toList());

		Map<Integer, Integer> valueCountWithoutBombs = getValueCount(cardsWithoutBombs);
		List<Integer> trioCandidates = valueCountWithoutBombs.entrySet().stream()
				.filter(entry -> entry.getValue() >= 3 && entry.getKey() > minValue)
				.map(Map.Entry::getKey)
				.collect(Collectors.toList());

		for (int trioValue : trioCandidates) {
			// 找两张不拆炸弹的带牌
			List<CardObj> carryCards = findTwoCarryCardsWithoutBombs(cardsWithoutBombs, trioValue);

			if (carryCards.size() == 2) {
				// Trio cards are taken in hand order, and the play is only built when two kickers
				// were found.
				List<CardObj> play = cardsWithoutBombs.stream()
						.filter(card -> card.cardMod == trioValue)
						.limit(3)
						.collect(Collectors.toList());

				play.addAll(carryCards);
				result.add(play);
			}
		}

		return result;
	}


	/**
	 * 找两张带牌（不拆炸弹）
	 */
	private static List<CardObj> findTwoCarryCardsWithoutBombs(List<CardObj> cardsWithoutBombs, int excludeValue) {
		List<CardObj> availableCards = cardsWithoutBombs.stream()
				.filter(card -> card.cardMod != excludeValue)
				.collect(Collectors.toList());

		Map<Integer, Integer> valueCount = getValueCount(availableCards);

		// 优先找对子
		Optional<Integer> pairCandidate = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.findFirst();

		if (pairCandidate.isPresent()) {
			int pairValue = pairCandidate.get();
			// The pair is the first in HashMap iteration order, not necessarily the lowest, and
			// can come from another trio.
			return availableCards.stream()
					.filter(card -> card.cardMod == pairValue)
					.limit(2)
					.collect(Collectors.toList());
		}

		// 找两张不同值的单牌
		List<CardObj> sortedCards = availableCards.stream()
				.sorted(Comparator.comparingInt(card -> card.cardMod))
				.collect(Collectors.toList());

		// Two cards of different values, lowest first; fewer than two distinct values gives an
		// empty list.
		if (sortedCards.size() >= 2) {
			Set<Integer> usedValues = new HashSet<>();
			List<CardObj> result = new ArrayList<>();

			for (CardObj card : sortedCards) {
				if (!usedValues.contains(card.cardMod)) {
					result.add(card);
					usedValues.add(card.cardMod);
					if (result.size() == 2) {
						return result;
					}
				}
			}
		}

		return new ArrayList<>();
	}


	/**
	 * 找大于minValue的单牌（不拆炸弹）
	 */
	private static List<List<CardObj>> findSinglesAboveWithoutBreakingBomb(List<CardObj> handCards, int minValue) {
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		Set<Integer> bombs = findBombValues(valueCount);

		// Each card becomes its own option, so two 9s give two identical single options.
		return handCards.stream()
				.filter(card -> card.cardMod > minValue && !bombs.contains(card.cardMod))
				.map(Collections::singletonList)
				.collect(Collectors.toList());
	}

	/**
	 * 找大于minValue的对子（不拆炸弹）
	 */
	private static List<List<CardObj>> findPairsAboveWithoutBreakingBomb(List<CardObj> handCards, int minValue) {
		// One pair per value above minValue, so a trio value is offered as a pair.
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		Set<Integer> bombs = findBombValues(valueCount);

		// 找出所有对子，排除有炸弹的值
		return valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2 && entry.getKey() > minValue)
				.filter(entry -> !bombs.contains(entry.getKey())) // 排除有炸弹的值
				.map(entry -> handCards.stream()
						.filter(card -> card.cardMod == entry.getKey())
						.limit(2)
						.collect(Collectors.toList()))
				.collect(Collectors.toList());
	}

	/**
	 * 找大于minValue的顺子（不拆炸弹）
	 */
	private static List<List<CardObj>> findStraightsAboveWithoutBreakingBomb(List<CardObj> handCards, int minValue, int len) {
		// Bomb values are removed before searching, so a straight cannot use one card of a bomb.
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		Set<Integer> bombs = findBombValues(valueCount);

		// 从手牌中过滤掉炸弹
		List<CardObj> cardsWithoutBombs = handCards.stream()
				.filter(card -> !bombs.contains(card.cardMod))
				.collect(Collectors.toList());

		// 在没有炸弹的手牌中找顺子
		return findStraightsAbove(cardsWithoutBombs, minValue, len);
	}

	/**
	 * 找大于minValue的连对（不拆炸弹）
	 */
	private static List<List<CardObj>> findConsecutivePairsAboveWithoutBreakingBomb(List<CardObj> handCards, int minValue, int len) {
		// Same as the straight case: bomb values are removed before the search.
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		Set<Integer> bombs = findBombValues(valueCount);

		// 从手牌中过滤掉有炸弹的值
		List<CardObj> cardsWithoutBombs = handCards.stream()
				.filter(card -> !bombs.contains(card.cardMod))
				.collect(Collectors.toList());

		// 在没有炸弹的手牌中找连对
		return findConsecutivePairsAbove(cardsWithoutBombs, minValue, len);
	}

	/**
	 * 找到牌面中的炸弹（4张相同牌面值）
	 */
	private static Set<Integer> findBombValues(Map<Integer, Integer> valueCount) {
		// Exactly four cards; the counters elsewhere use four or more.
		return valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() == 4)
				.map(Map.Entry::getKey)
				.collect(Collectors.toSet());
	}

	/**
	 * 为每个出牌选项分析剩余手牌并计算分数
	 */
	private static void addOptionsWithRemainAnalysis(List<PlayOptionWithRemain> target,
													 List<PlayOption> source,
													 List<CardObj> originalHand) {
		// Every option is scored against the full hand size so calculateTotalScore can check that
		// all played cards left the hand.
		for (PlayOption option : source) {
			// 计算出牌后剩余的手牌
			List<CardObj> remainHand = calculateRemainHand(originalHand, option.cards);

			// 分析剩余手牌
			RemainHandAnalysis analysis = analyzeRemainHand(remainHand);

			// 创建带剩余分析的出牌选项
			PlayOptionWithRemain optionWithRemain = new PlayOptionWithRemain(option, remainHand, analysis);

			// 计算综合分数
			calculateTotalScore(optionWithRemain, originalHand.size());

			target.add(optionWithRemain);
		}
	}

	/**
	 * 计算出牌后剩余的手牌
	 */
	private static List<CardObj> calculateRemainHand(List<CardObj> originalHand, List<CardObj> playCards) {
		// Removes one card per played card, matching both cardMod and card rather than equals, so
		// each played card takes out at most one hand card.
		List<CardObj> remainHand = new ArrayList<>(originalHand);

		for (CardObj playCard : playCards) {
			// 移除第一个匹配的牌
			Iterator<CardObj> iterator = remainHand.iterator();
			while (iterator.hasNext()) {
				CardObj card = iterator.next();
				if (card.cardMod == playCard.cardMod && card.card == playCard.card) {
					iterator.remove();
					break;
				}
			}
		}

		return remainHand;
	}

	/**
	 * 剩余手牌分析
	 */
	private static RemainHandAnalysis analyzeRemainHand(List<CardObj> remainHand) {
		// An empty remainder scores 1000, far above the usual range, so a play that empties the
		// hand dominates calculateTotalScore.
		RemainHandAnalysis analysis = new RemainHandAnalysis();

		if (remainHand.isEmpty()) {
			// 出完了，胜利！
			analysis.isWin = true;
			analysis.estimatedTurns = 0;
			analysis.remainScore = 1000; // 最高分
			return analysis;
		}

		// 1. 基本信息
		analysis.cardCount = remainHand.size();
		analysis.maxCardValue = remainHand.stream().mapToInt(c -> c.cardMod).max().orElse(0);
		analysis.minCardValue = remainHand.stream().mapToInt(c -> c.cardMod).min().orElse(0);
		analysis.avgCardValue = remainHand.stream().mapToInt(c -> c.cardMod).average().orElse(0);

		// 2. 牌型分析
		Map<Integer, Integer> valueCount = getValueCount(remainHand);
		// Trios count as three or more, so a bomb value adds to trioCount here.
		analysis.singleCount = (int) valueCount.values().stream().filter(count -> count == 1).count();
		analysis.pairCount = (int) valueCount.values().stream().filter(count -> count == 2).count();
		analysis.trioCount = (int) valueCount.values().stream().filter(count -> count >= 3).count();
		analysis.bigCardRemain = (int) remainHand.stream().filter(card -> card.cardMod >= 13).count();

		// 3. 顺子潜力分析
		analysis.straightPotential = analyzeStraightPotential(remainHand);

		// 4. 连对潜力分析
		analysis.consecutivePairPotential = analyzeConsecutivePairPotential(remainHand);

		// 5. 预计出完手数估算
		analysis.estimatedTurns = estimateRemainingTurns(remainHand,valueCount);

		// 6. 计算剩余手牌分数
		analysis.remainScore = calculateRemainHandScore(analysis);

		return analysis;
	}

	/**
	 * 估算剩余手牌出完需要的手数
	 */
	private static int estimateRemainingTurns(List<CardObj> remainHand,Map<Integer, Integer> valueCount) {
		// Each trio can carry a single: e.g. 3 singles, 1 pair and 1 trio give 0 + max(1, 3-1) + 1
		// = 3, where estimateTurnsForRemaining gives 4 for the same counts.
		if (remainHand.isEmpty()) return 0;

		int estimatedTurns = 0;

		// 简化估算：按牌型分类
		int singleCount = 0;
		int pairCount = 0;
		int trioCount = 0;
		int bombCount = 0;

		for (int count : valueCount.values()) {
			switch (count) {
				case 1: singleCount++; break;
				case 2: pairCount++; break;
				case 3: trioCount++; break;
				case 4: bombCount++; break;
			}
		}

		// 炸弹各算一手
		estimatedTurns += bombCount;

		// 三张带牌或单牌
		estimatedTurns += Math.max(trioCount, singleCount - trioCount);

		// 剩余对子
		estimatedTurns += pairCount;

		// 如果为0但还有牌，设为1
		estimatedTurns = Math.max(1, estimatedTurns);

		return estimatedTurns;
	}

	/**
	 * 分析顺子潜力
	 */
	private static int analyzeStraightPotential(List<CardObj> remainHand) {
		// 获取不重复的牌值（排除15）
		List<Integer> distinctValues = remainHand.stream()
				.map(c -> c.cardMod)
				.filter(value -> value != 15)
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		// Value 15 is excluded, fewer than 5 distinct values give 0, and the longest run counts
		// only if at least 5; e.g. 3,4,5,6,7,9 gives 5.
		if (distinctValues.size() < 5) return 0;

		// 找最长的连续序列
		int maxStraightLength = 1;
		int currentLength = 1;

		for (int i = 1; i < distinctValues.size(); i++) {
			if (distinctValues.get(i) - distinctValues.get(i - 1) == 1) {
				currentLength++;
				maxStraightLength = Math.max(maxStraightLength, currentLength);
			} else {
				currentLength = 1;
			}
		}

		return maxStraightLength >= 5 ? maxStraightLength : 0;
	}

	/**
	 * 分析连对潜力
	 */
	private static int analyzeConsecutivePairPotential(List<CardObj> remainHand) {
		// Longest run of adjacent values held twice or more, 0 if below 2; value 15 is not
		// excluded here.
		Map<Integer, Integer> valueCount = getValueCount(remainHand);

		// 找出所有对子
		List<Integer> pairValues = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());

		if (pairValues.size() < 2) return 0;

		// 找最长的连续对子
		int maxConsecutivePairs = 1;
		int currentConsecutive = 1;

		for (int i = 1; i < pairValues.size(); i++) {
			if (pairValues.get(i) - pairValues.get(i - 1) == 1) {
				currentConsecutive++;
				maxConsecutivePairs = Math.max(maxConsecutivePairs, currentConsecutive);
			} else {
				currentConsecutive = 1;
			}
		}

		return maxConsecutivePairs >= 2 ? maxConsecutivePairs : 0;
	}

	/**
	 * 计算剩余手牌分数
	 */
	private static int calculateRemainHandScore(RemainHandAnalysis analysis) {
		// Worked case: 6 cards, 3 turns, 1 big card, 2 singles, 2 pairs gives (20-6)*5=70 +
		// (10-3)*8=56 + 12 - 4 + 6 = 140.
		int score = 0;

		// 1. 剩余牌越少越好
		score += (20 - analysis.cardCount) * 5;

		// 2. 剩余手数越少越好
		score += (10 - analysis.estimatedTurns) * 8;

		// 3. 剩余大牌加分
		score += analysis.bigCardRemain * 12;

		// 4. 顺子潜力越大越好
		if (analysis.straightPotential >= 5) {
			score += analysis.straightPotential * 3;
		}

		// 5. 连对潜力越大越好
		if (analysis.consecutivePairPotential >= 2) {
			score += analysis.consecutivePairPotential * 4;
		}

		// 6. 牌型均衡性
		score -= analysis.singleCount * 2; // 单牌太多不好
		score += analysis.pairCount * 3;   // 对子多而好
		score += analysis.trioCount * 5;   // 三张多而好

		// Clamped at 0, so very weak remainders all score the same.
		return Math.max(0, score);
	}

	/**
	 * 计算综合分数
	 */
	private static void calculateTotalScore(PlayOptionWithRemain option, int originalHandSize) {
		// Pair of 8s with remainScore 140 and 3 turns: base 8 + 280 - 30 - 8 = 250; the remainder
		// counts double, so it outweighs the play's own type.
		int totalScore = 0;

		// 1. 基础牌型分
		totalScore += getBaseTypeScore(option.type);

		// 2. 剩余手牌分
		totalScore += option.analysis.remainScore * 2;

		// 3. 预计手数分
		totalScore -= option.analysis.estimatedTurns * 10;

		// 4. 出牌牌值惩罚
		int maxPlayValue = option.cards.stream().mapToInt(c -> c.cardMod).max().orElse(0);
		// The play's top value is subtracted directly, so a lower play of the same shape scores
		// higher.
		totalScore -= maxPlayValue;

		// 5. 手数差异奖励
		if (originalHandSize == option.analysis.cardCount + option.cards.size()) {
			// 正常情况，一次出一组
			if (maxPlayValue > 12) {
				// The enclosing check holds whenever every played card left the remainder,
				// including an emptied hand; plays topping above 12 then lose 15 and straights or
				// consecutive pairs gain 15.
				totalScore -= 15;
			}

			// 鼓励出顺子、连对
			if (option.type == 3 ||
					option.type == 4) {
				totalScore += 15;
			}
		}

		// 6. 炸弹特殊处理
		if (option.type == 8) {
			// 如果剩余牌还很多，谨慎出炸弹
			if (option.analysis.cardCount > 8) {
				// Bombs lose 30 when more than 8 cards would remain and gain 25 otherwise.
				totalScore -= 30;
			} else {
				// 剩余牌少，炸弹可以用来清场
				totalScore += 25;
			}
		}

		option.totalScore = totalScore;
	}

	/**
	 * 获取基础牌型分数
	 */
	private static int getBaseTypeScore(int type) {
		// Unlisted codes, including -1, score 10.
		switch (type) {
			case 1: return 5;      // 单牌
			case 2: return 8;      // 对子
			case 3: return 25;     // 顺子
			case 4: return 20;     // 连对
			case 5: return 15;     // 三带一
			case 8: return 30;     // 炸弹
			case 6: return 18;     // 三带对
			case 12: return 12;    // 四带二
			default: return 10;
		}
	}

	/**
	 * 选择最佳出牌组合（带剩余手牌考虑）
	 */
	private static PlayOptionWithRemain selectBestOptionWithRemain(
			List<PlayOptionWithRemain> options, int handSize, boolean isFirstPlay) {

		// Highest totalScore, earlier option on ties; null when the list is empty.
		return options.stream()
				.max(Comparator.comparingInt(option -> option.totalScore))
				.orElse(options.isEmpty() ? null : options.get(0));
	}


	// ==================== 牌型查找方法 ====================

	/**
	 * 将牌按值分组
	 */
	private static Map<Integer, List<CardObj>> groupByValue(List<CardObj> handCards) {
		// HashMap keyed by cardMod; each group keeps the input order of its cards.
		Map<Integer, List<CardObj>> groups = new HashMap<>();
		for (CardObj card : handCards) {
			groups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
		}
		return groups;
	}

	/**
	 * 找最大的单牌
	 */
	private static CardObj findMaxSingleCard(List<CardObj> handCards) {
		// Ties keep the first card; needs a non-empty list because orElse evaluates get(0) first.
		return handCards.stream()
				.max(Comparator.comparingInt(c -> c.cardMod))
				.orElse(handCards.get(0));
	}

	/**
	 * 寻找大于指定值的单牌
	 */
	private static List<List<CardObj>> findSinglesAbove(List<CardObj> handCards, int minValue) {
		// Every card above minValue becomes its own single-card play, duplicates included.
		List<List<CardObj>> result = new ArrayList<>();
		for (CardObj card : handCards) {
			if (card.cardMod > minValue) {
				result.add(Arrays.asList(card));
			}
		}
		return result;
	}

	/**
	 * 寻找大于指定值的对子
	 */
	private static List<List<CardObj>> findPairsAbove(List<CardObj> handCards, int minValue) {
		// First two cards of each value above minValue, in HashMap iteration order.
		List<List<CardObj>> result = new ArrayList<>();
		Map<Integer, List<CardObj>> valueGroups = groupByValue(handCards);

		for (List<CardObj> cards : valueGroups.values()) {
			if (cards.size() >= 2 && cards.get(0).cardMod > minValue) {
				result.add(Arrays.asList(cards.get(0), cards.get(1)));
			}
		}
		return result;
	}

	/**
	 * 寻找大于指定值的顺子
	 */
	private static List<List<CardObj>> findStraightsAbove(List<CardObj> handCards, int minValue, int length) {
		// Value 15 is excluded, and each window of exactly length adjacent values whose lowest
		// value is above minValue is returned; e.g. values 3..8, length 5 and minValue 3 give only
		// 4..8.
		List<List<CardObj>> result = new ArrayList<>();
		List<Integer> distinctValues = handCards.stream()
				.map(c -> c.cardMod)
				.filter(value -> value != 15)
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		for (int i = 0; i <= distinctValues.size() - length; i++) {
			if (isConsecutive(distinctValues, i, length) && distinctValues.get(i) > minValue) {
				// One card per value, taken as the first of that value in hand order.
				result.add(buildStraight(handCards, distinctValues.subList(i, i + length)));
			}
		}
		return result;
	}

	/**
	 * 寻找大于指定值的连对
	 */
	private static List<List<CardObj>> findConsecutivePairsAbove(List<CardObj> handCards, int minValue, int pairCount) {
		// Sorts the caller's list in place by cardMod, then returns every window of pairCount
		// adjacent pair values whose lowest is above minValue; fewer than 2 pairs asked for gives
		// an empty list.
		List<List<CardObj>> result = new ArrayList<>();

		// 1. 检查输入有效性
		if (handCards.isEmpty() || pairCount < 2) {
			return result;
		}

		// 2. 对手牌进行排序，方便按值分组
		handCards.sort(Comparator.comparingInt(c -> c.cardMod));

		// 3. 按牌值分组
		Map<Integer, List<CardObj>> valueGroups = new HashMap<>();
		for (CardObj card : handCards) {
			valueGroups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
		}

		// 4. 找出所有可以组成对子的牌值（至少有两张）
		List<Integer> pairValues = new ArrayList<>();
		for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
			if (entry.getValue().size() >= 2) {
				pairValues.add(entry.getKey());
			}
		}

		// 5. 如果可组成对子的牌值不足，无法形成连对
		if (pairValues.size() < pairCount) {
			return result;
		}

		// 6. 对牌值进行排序
		Collections.sort(pairValues);

		// 7. 查找连续的pairCount个牌值
		for (int i = 0; i <= pairValues.size() - pairCount; i++) {
			// 检查是否连续（如：3,4,5 或 10,J,Q）
			boolean isConsecutive = true;
			// e.g. pair values 5,6,7,9 with pairCount 2 and minValue 5: [5,6] fails minValue,
			// [6,7] is returned, and [7,9] is not adjacent.
			for (int j = i; j < i + pairCount - 1; j++) {
				if (pairValues.get(j + 1) - pairValues.get(j) != 1) {
					isConsecutive = false;
					break;
				}
			}

			if (isConsecutive) {
				// 检查连对的最小值是否比minValue大
				if (pairValues.get(i) > minValue) {
					// 构建连对：每个值取两张牌
					List<CardObj> consecutivePairs = new ArrayList<>();
					for (int k = i; k < i + pairCount; k++) {
						int value = pairValues.get(k);
						// 取这个值的两张牌
						List<CardObj> pair = valueGroups.get(value).subList(0, 2);
						// The first two cards after the sort, so a trio or bomb value gives only
						// two.
						consecutivePairs.addAll(pair);
					}

					result.add(consecutivePairs);
				}
			}
		}

		return result;
	}

	/**
	 * 寻找大于指定值的炸弹
	 */
	private static List<List<CardObj>> findBombsAbove(List<CardObj> handCards, int minValue) {
		// Sorts the caller's list in place; a bomb is every card of a value held four or more
		// times, in HashMap iteration order.
		List<List<CardObj>> result = new ArrayList<>();

		// 1. 对手牌进行排序，方便按值分组
		handCards.sort(Comparator.comparingInt(c -> c.cardMod));

		// 2. 按牌值分组，统计每种牌的数量
		Map<Integer, List<CardObj>> valueGroups = new HashMap<>();
		for (CardObj card : handCards) {
			valueGroups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
		}

		// 3. 检查每种牌值的数量，找出大于等于4张的
		for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
			int cardValue = entry.getKey();
			List<CardObj> cards = entry.getValue();


			// 4. 检查是否满足炸弹条件且大于指定值
			if (cards.size() >= 4 && cardValue > minValue) {
				// 5. 该值的所有牌构成炸弹
				result.add(cards);
			}
		}

		// An empty list means no bomb above minValue.
		return result;

	}


	/**
	 * 寻找大于指定值的三张带两张
	 */
	private static List<List<CardObj>> findTrioWithOneAbove(List<CardObj> handCards, int minValue) {
		// Trio values above minValue are handled lowest first, each using its first three cards; a
		// bomb value also counts as a trio here.
		List<List<CardObj>> result = new ArrayList<>();

		// 1. 按牌面值分组
		Map<Integer, List<CardObj>> valueGroups = groupByValue(handCards);

		// 2. 找出所有可能的三张（牌面值大于minValue）
		List<Integer> trioValues = new ArrayList<>();
		for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
			if (entry.getValue().size() >= 3 && entry.getKey() > minValue) {
				trioValues.add(entry.getKey());
			}
		}

		// 3. 按值从小到大排序
		Collections.sort(trioValues);

		// 4. 按从小到大的顺序处理
		for (int trioValue : trioValues) {
			// 取前三张
			List<CardObj> trio = valueGroups.get(trioValue).subList(0, 3);

			// 5. 收集所有可用的带牌：排除当前三张的同面值牌
			List<CardObj> availableCards = new ArrayList<>();
			// The kicker pool holds every card of other values, including other trios and bombs.
			for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
				if (entry.getKey() != trioValue) {
					availableCards.addAll(entry.getValue());
				}
			}

			// 6. 需要从可用牌中取两张作为带牌
			if (availableCards.size() < 2) {
				// With fewer than two other cards no kicker pair exists, so the trio is skipped.
				continue;
			}

			// 7. 找出所有组合（不重复组合）
			findTrioCombinations(result, trio, availableCards);
		}

		return result;
	}

	/**
	 * 寻找三张带两张的所有组合
	 */
	private static void findTrioCombinations(List<List<CardObj>> result, List<CardObj> trio, List<CardObj> availableCards) {
		// 对可用牌按牌面值排序
		availableCards.sort(Comparator.comparingInt(c -> c.cardMod));

		// 用于检测重复组合
		Set<String> combinationSet = new HashSet<>();

		// Every pair of distinct pool positions is tried after sorting by cardMod; pairs whose
		// card fields are equal are skipped.
		for (int i = 0; i < availableCards.size() - 1; i++) {
			CardObj card1 = availableCards.get(i);

			for (int j = i + 1; j < availableCards.size(); j++) {
				CardObj card2 = availableCards.get(j);

				// 确保两张带牌是不同的牌
				if (card1.card != card2.card) {
					// 生成组合的唯一标识符
					String comboKey = card1.cardMod <= card2.cardMod ?
							card1.cardMod + "-" + card2.cardMod :
							card2.cardMod + "-" + card1.cardMod;

					// 检查是否已经生成过相同的组合
					if (!combinationSet.contains(comboKey)) {
						// Keyed by values only, so kicker sets 4,9 from different cards appear
						// once per trio, while 4,4 is kept as its own set; e.g. pool 4,4,9 gives
						// 4-4 and 4-9.
						combinationSet.add(comboKey);

						// 构建完整的牌型： 三张+两张带牌
						List<CardObj> play = new ArrayList<>(trio);
						play.add(card1);
						play.add(card2);

						result.add(play);
					}
				}
			}
		}
	}

	/**
	 * 寻找大于指定值的三带二（未实现，返回空）
	 */
	private static List<List<CardObj>> findTrioWithPairAbove(List<CardObj> handCards, int minValue) {
		List<List<CardObj>> result = new ArrayList<>();
		return result;
	}

	/**
	 * 寻找大于指定值的四带二（未实现，返回空）
	 */
	private static List<List<CardObj>> findFourWithTwoPairsAbove(List<CardObj> handCards, int minValue) {
		List<List<CardObj>> result = new ArrayList<>();
		return result;
	}

	// ==================== 工具方法 ====================

	/**
	 * 检查从start开始的length个数是否连续
	 */
	private static boolean isConsecutive(List<Integer> values, int start, int length) {
		// Checks each adjacent difference in the window is 1; length 1 is always true, and the
		// caller must keep start+length within the list.
		for (int i = start; i < start + length - 1; i++) {
			if (values.get(i + 1) - values.get(i) != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 构建顺子（从牌池中取出对应数字的牌）
	 */
	private static List<CardObj> buildStraight(List<CardObj> handCards, List<Integer> values) {
		// First card of each value in hand order; value 15 is skipped, so the result can be
		// shorter than values.
		List<CardObj> straight = new ArrayList<>();
		for (int value : values) {
			// 找到这个值的一张牌（不能是15）
			for (CardObj card : handCards) {
				if (card.cardMod == value && value != 15) {
					straight.add(card);
					break;
				}
			}
		}
		return straight;
	}

	/**
	 * 统计对子数量
	 */
	private static int countPairs(Map<Integer, Integer> valueCount) {
		// Exactly two cards, so trios and bombs are not counted as pairs.
		return (int) valueCount.values().stream().filter(count -> count == 2).count();
	}

	/**
	 * 统计三张数量
	 */
	private static int countTrios(Map<Integer, Integer> valueCount) {
		// Exactly three, so bombs are not trios here.
		return (int) valueCount.values().stream().filter(count -> count == 3).count();
	}

	/**
	 * 统计炸弹数量
	 */
	private static int countBombs(Map<Integer, Integer> valueCount) {
		// Four or more cards per value.
		return (int) valueCount.values().stream().filter(count -> count >= 4).count();
	}

	/**
	 * 找最长的顺子长度
	 */
	private static int findMaxStraightLength(List<CardObj> handCards) {
		// Same rule as analyzeStraightPotential: without 15, at least 5 distinct values, and 0
		// unless the longest run reaches 5.
		List<Integer> distinctValues = handCards.stream()
				.map(c -> c.cardMod)
				.filter(value -> value != 15) // 排除15
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		if (distinctValues.size() < 5) return 0;

		int maxLength = 1;
		int currentLength = 1;

		for (int i = 1; i < distinctValues.size(); i++) {
			if (distinctValues.get(i) - distinctValues.get(i - 1) == 1) {
				currentLength++;
				maxLength = Math.max(maxLength, currentLength);
			} else {
				currentLength = 1;
			}
		}

		return maxLength >= 5 ? maxLength : 0;
	}

	/**
	 * 找最长的连对
	 */
	private static int findMaxConsecutivePairs(List<CardObj> handCards) {
		// Pair values include trios, bombs and 15; fewer than two pair values give 0.
		Map<Integer, Integer> valueCount = getValueCount(handCards);
		List<Integer> pairValues = valueCount.entrySet().stream()
				.filter(entry -> entry.getValue() >= 2)
				.map(Map.Entry::getKey)
				.sorted()
				.collect(Collectors.toList());

		if (pairValues.size() < 2) return 0;

		int maxLength = 1;
		int currentLength = 1;

		for (int i = 1; i < pairValues.size(); i++) {
			if (pairValues.get(i) - pairValues.get(i - 1) == 1) {
				currentLength++;
				maxLength = Math.max(maxLength, currentLength);
			} else {
				currentLength = 1;
			}
		}

		// Unlike the straight measure there is no floor: two pair values that are not adjacent
		// still give 1.
		return maxLength;
	}

	/**
	 * 设置牌型特征
	 */
	private static void setAnalysisFeatures(HandAnalysis analysis) {
		// 存储分析特征
		analysis.features.put("smallSingleCount", analysis.smallSingleCount);
		// Counters are copied under their field names, then one feature label is chosen by the
		// first rule that matches in the fixed order below, so three small singles plus a
		// seven-card straight is labelled 多小单牌.
		analysis.features.put("bigCardCount", analysis.bigCardCount);
		analysis.features.put("pairCount", analysis.pairCount);
		analysis.features.put("trioCount", analysis.trioCount);
		analysis.features.put("bombCount", analysis.bombCount);
		analysis.features.put("maxStraightLength", analysis.maxStraightLength);
		analysis.features.put("maxConsecutivePairs", analysis.maxConsecutivePairs);

		// 牌型特征判断
		if (analysis.smallSingleCount >= 3) {
			// 多小单牌
			analysis.features.put("feature","多小单牌" );
		} else if (analysis.maxStraightLength >= 6) {
			// 长顺子
			analysis.features.put("feature","长顺子" );
		} else if (analysis.maxConsecutivePairs >= 3) {
			// 长连对
			analysis.features.put("feature","长连对" );
		} else if (analysis.pairCount >= 4) {
			// 多对子
			analysis.features.put("feature","多对子" );
		} else if (analysis.bigCardCount >= 3) {
			// 多大牌
			analysis.features.put("feature","多大牌" );
		} else {
			// 均衡牌型
			analysis.features.put("feature","均衡牌型" );
		}
	}

	/**
	 * 从手牌中移除指定的牌
	 */
	private static List<CardObj> removeCards(List<CardObj> originalHand, List<CardObj> cardsToRemove) {
		// Same first-match removal as calculateRemainHand, matching cardMod and card; the input
		// list is not changed.
		List<CardObj> remainHand = new ArrayList<>(originalHand);

		for (CardObj cardToRemove : cardsToRemove) {
			// 移除第一个匹配的牌
			Iterator<CardObj> iterator = remainHand.iterator();
			while (iterator.hasNext()) {
				CardObj card = iterator.next();
				if (card.cardMod == cardToRemove.cardMod && card.card == cardToRemove.card) {
					iterator.remove();
					break;
				}
			}
		}

		return remainHand;
	}

	/**
	 * 获取牌型类型
	 */
	private static int getPlayType(List<CardObj> cards) {
		// Order matters: 3,3,4,4 is consecutive pairs (4) before any trio rule, 3,3,3,4,4 is 6,
		// four equal cards reach the bomb test (8), and 7,7,7,7,9,9 is 12; unrecognised lists and
		// null or empty give -1.
		if (cards == null || cards.isEmpty()) {
			return -1;
		}

		int size = cards.size();
		Map<Integer, Integer> valueCount = getValueCount(cards);

		// 单牌
		if (size == 1) {
			return 1;
		}

		// 对子
		if (size == 2 && valueCount.size() == 1) {
			return 2;
		}

		// 顺子（5张及以上）
		if (size >= 5 && isStraight(cards)) {
			return 3;
		}

		// 连对（4张及以上，偶数张）
		if (size >= 4 && size % 2 == 0 && isConsecutivePairs(cards)) {
			return 4;
		}

		// 三带一（4张）、三带两张单牌（5张）
		if ((size == 4 || size == 5) && hasTrioWithSingle(valueCount)) {
			// Covers three plus one single (4 cards) and three plus two different singles (5
			// cards).
			return 5;
		}

		// 三带对（5张）
		if (size == 5 && hasTrioWithPair(valueCount)) {
			return 6;
		}

		// 炸弹（4张及以上）
		if (size >= 4 && valueCount.size() == 1) {
			return 8;
		}

		// 四带二（6张）
		if (size == 6 && hasFourWithTwo(valueCount)) {
			return 12;
		}

		return -1; // 无效牌型
	}

	/**
	 * 判断是否为顺子
	 */
	private static boolean isStraight(List<CardObj> cards) {
		// Needs at least 5 cards, no 15, every value distinct and all adjacent; A (14) is allowed.
		if (cards.size() < 5) return false;

		List<Integer> values = cards.stream()
				.map(c -> c.cardMod)
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		// 不能包含2（15）
		if (values.contains(15)) return false;

		// 必须都是单牌（不重复）
		if (values.size() != cards.size()) return false;

		// 检查是否连续
		for (int i = 1; i < values.size(); i++) {
			if (values.get(i) - values.get(i - 1) != 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断是否为连对
	 */
	private static boolean isConsecutivePairs(List<CardObj> cards) {
		// Every value must be held exactly twice and the values adjacent; value 15 is allowed
		// here, unlike isStraight.
		if (cards.size() < 4 || cards.size() % 2 != 0) return false;

		Map<Integer, Integer> valueCount = getValueCount(cards);

		// 每个牌面值都应该是2张
		for (int count : valueCount.values()) {
			if (count != 2) {
				return false;
			}
		}

		// 检查牌值是否连续
		List<Integer> values = valueCount.keySet().stream()
				.sorted()
				.collect(Collectors.toList());

		for (int i = 1; i < values.size(); i++) {
			if (values.get(i) - values.get(i - 1) != 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断是否为三带一
	 */
	private static boolean hasTrioWithSingle(Map<Integer, Integer> valueCount) {
		// True when one value is held three times and another once, whatever else the map holds.
		if (valueCount.size() < 2) return false;

		boolean hasTrio = valueCount.values().stream().anyMatch(count -> count == 3);
		boolean hasSingle = valueCount.values().stream().anyMatch(count -> count == 1);

		return hasTrio && hasSingle;
	}

	/**
	 * 判断是否为三带二
	 */
	private static boolean hasTrioWithPair(Map<Integer, Integer> valueCount) {
		// Exactly two values, one held three times and one twice.
		if (valueCount.size() != 2) return false;

		boolean hasTrio = valueCount.values().stream().anyMatch(count -> count == 3);
		boolean hasPair = valueCount.values().stream().anyMatch(count -> count == 2);

		return hasTrio && hasPair;
	}

	/**
	 * 判断是否为四带二
	 */
	private static boolean hasFourWithTwo(Map<Integer, Integer> valueCount) {
		// A value held four times plus either exactly two single values or a pair.
		if (valueCount.size() < 2) return false;

		boolean hasFour = valueCount.values().stream().anyMatch(count -> count == 4);
		boolean hasTwoSingles = valueCount.values().stream().filter(count -> count == 1).count() == 2;
		boolean hasOnePair = valueCount.values().stream().anyMatch(count -> count == 2);

		return hasFour && (hasTwoSingles || hasOnePair);
	}

	/**
	 * 获取各个牌面值的数量
	 */
	private static Map<Integer, Integer> getValueCount(List<CardObj> cards) {
		// Maps cardMod to how many cards in the list carry it.
		Map<Integer, Integer> countMap = new HashMap<>();
		for (CardObj card : cards) {
			countMap.put(card.cardMod, countMap.getOrDefault(card.cardMod, 0) + 1);
		}
		return countMap;
	}


	/**
	 * 获取其他座位的剩余牌数
	 */
	public static Map<Integer, Integer> getOtherSeatsLastRemain(int currentSeat, Map<Integer, List<Integer>> seatRemainHistory) {
		// Takes the last recorded count of each other seat and skips this seat and empty
		// histories; e.g. {0:[16,14], 1:[16,9,1], 2:[]} for seat 0 gives {1:1}. The map must not
		// be null.
		Map<Integer, Integer> result = new HashMap<>();

		for (Map.Entry<Integer, List<Integer>> entry : seatRemainHistory.entrySet()) {
			int seat = entry.getKey();
			List<Integer> remainList = entry.getValue();

			// 排除当前座位
			if (seat != currentSeat && !remainList.isEmpty()) {
				int lastRemain = remainList.get(remainList.size() - 1);
				result.put(seat, lastRemain);
			}
		}

		return result;
	}

}
