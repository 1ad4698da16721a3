/*
 * Evaluates five-card hands of cards that carry a color and a numeric weight. Lists are sorted
 * with sort first, because every check reads indices 0 to 4 and most compare only neighbouring
 * cards, so equal weights must be adjacent.
 */
package ru.bellato.poker.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Card {
public int color;
public int weight;
	public Card(int color, int weight) {
		this.color = color;
		this.weight = weight;
	}

	
	public static void sort(ArrayList<Card> cards) {
		// Orders by weight only, ascending; color is ignored, and the stable Collections.sort
		// keeps equal weights in their prior order.
		Collections.sort(cards, new Comparator<Card>() {

		public int compare(Card card1, Card card2) {
			int res = 0;
			if(card1.weight<card2.weight){
				res = -1;
			} else if(card1.weight>card2.weight){
				res = 1;
			}
				return res;
			}
		});
	}

	public static boolean isFlush(ArrayList<Card> cards) {
	for (int a = 0; a<4;a++) {
		    if(cards.get(a).color != cards.get(a+1).color){
		    	return false;
		    }			
	}

		return true;
	}
	

	public static boolean isStraight(ArrayList<Card> cards) {

		// Every neighbour must be exactly one higher: 3,4,5,6,7 passes, while 3,4,5,6,8 fails at
		// the last step.
		for (int a = 0; a < 4; a++) {
			int d = cards.get(a + 1).weight - cards.get(a).weight;		
			 if(d  != 1){
				return false;
			} 			
		}
		return true;
	}

	public static boolean isFourOfKind(ArrayList<Card> cards) {
		// In a sorted hand, four equal weights fill either indices 0-3 or indices 1-4.
		return ((cards.get(0).weight == cards.get(1).weight)
				&& (cards.get(0).weight == cards.get(2).weight) && (cards
				.get(0).weight == cards.get(3).weight))
				|| (cards.get(4).weight == cards.get(3).weight
						&& cards.get(4).weight == cards.get(2).weight && cards
						.get(4).weight == cards.get(1).weight);
	}

	public static boolean isFullHouse(ArrayList<Card> cards) {
		// Matches a triple followed by a pair, or a pair followed by a triple.
		return ((cards.get(0).weight == cards.get(1).weight
				&& cards.get(0).weight == cards.get(2).weight && cards.get(3).weight == cards
				.get(4).weight))
				|| ((cards.get(4).weight == cards.get(3).weight
						&& cards.get(4).weight == cards.get(2).weight && cards
						.get(0).weight == cards.get(1).weight));
	}

	public static boolean isThreeOfKind(ArrayList<Card> cards) {
		// Checks the three possible runs of three (0-2, 2-4 and 1-3), so it also holds for
		// four-of-a-kind and full-house hands.
		return ((cards.get(0).weight == cards.get(1).weight && cards.get(0).weight == cards
				.get(2).weight))
				|| ((cards.get(4).weight == cards.get(3).weight && cards.get(4).weight == cards
						.get(2).weight))
				|| ((cards.get(1).weight == cards.get(2).weight) && cards
						.get(1).weight == cards.get(3).weight);
	}

	public static boolean isTwoPair(ArrayList<Card> cards) {
		// Counts equal adjacent neighbours; for example, 5,5,7,9,9 gives two.
		int pairs = 0;

		for (int a = 0; a < 4; a++) {
			if (cards.get(a).weight == cards.get(a + 1).weight) {
				pairs++;
			}
		}
		return pairs == 2;
	}

	public static boolean isJacksOrBetter(ArrayList<Card> cards) {

		for (int a = 0; a < 4; a++) {
			// Any equal adjacent pair with a weight above 8 counts.
			if (cards.get(a).weight == cards.get(a + 1).weight
					&& (cards.get(a).weight > 8)  ) {
				return true;
			}
		}

		return false;
	}
	

}
