package ro.lanbelia.android.chinesepoker.online.views;

import java.util.Comparator;

import ca.ualberta.cs.poker.Card;

/**
 * Orders cards by rank, ascending for direction 1 and descending for -1; cards of one rank by
 * suit.
 */
public class ValueComparator implements Comparator<Card> {

    private final int direction;

    public ValueComparator(int direction) {
        this.direction = direction;
    }

    public int compare(Card a, Card b) {
        int byRank = direction * (a.getRank() - b.getRank());
        return byRank != 0 ? byRank : a.getSuit() - b.getSuit();
    }
}
