/*
 * Converts between CardObj lists and ITArrays of card codes, keeping list order; toTArray1 handles
 * the one-card case.
 */
package taurus.util;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 牌与 ITArray 中牌编码的互转
 */
public class CardUtil {
	public static ITArray toTArray(List<CardObj> cards) {
		ITArray arr = TArray.newInstance();
		for (CardObj card : cards) {
			arr.addInt(card.card);
		}
		return arr;
	}

	public static ITArray toTArray1(CardObj card) {
		return toTArray(Collections.singletonList(card));
	}

	/**
	 * Each code becomes a new CardObj, so cardMod is recomputed as code % 100.
	 */
	public static List<CardObj> toList(ITArray arr) {
		List<CardObj> cards = new ArrayList<CardObj>();
		for (int i = 0; i < arr.size(); i++) {
			cards.add(new CardObj(arr.getInt(i)));
		}
		return cards;
	}
}
