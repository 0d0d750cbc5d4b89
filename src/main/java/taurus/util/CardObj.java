package taurus.util;

/**
 * 一张牌：card = 花色 * 100 + 点数，cardMod = 点数（3..15，14 为 A，15 为 2），按点数排序
 */
public class CardObj implements Comparable<CardObj> {
	/** 牌编码 */
	public int card;
	/** 点数 */
	public int cardMod;

	public CardObj(int card) {
		this.card = card;
		// The rank is the last two digits: 415 gives 15 (the 2) and 203 gives 3.
		this.cardMod = card % 100;
	}

	@Override
	public int compareTo(CardObj other) {
		// Only the rank is compared, so 103 and 203 compare as equal although they are different
		// cards.
		return Integer.compare(cardMod, other.cardMod);
	}

	@Override
	public String toString() {
		return String.valueOf(card);
	}
}
