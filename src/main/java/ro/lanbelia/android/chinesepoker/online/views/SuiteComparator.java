package ro.lanbelia.android.chinesepoker.online.views;

import java.util.Comparator;

import ca.ualberta.cs.poker.Card;

/**
 * Groups cards by suit, the suit with the most cards first (the counts per suit given), then by
 * rank within a suit.
 */
public class SuiteComparator implements Comparator<Card> {

    private final int[] suitCounts;

    public SuiteComparator(int[] suitCounts) {
        this.suitCounts = suitCounts;
    }

    public int compare(Card a, Card b) {
        if (a.getSuit() != b.getSuit()) {
            int bySize = suitCounts[b.getSuit()] - suitCounts[a.getSuit()];
            return bySize != 0 ? bySize : a.getSuit() - b.getSuit();
        }
        return a.getRank() - b.getRank();
    }
}
