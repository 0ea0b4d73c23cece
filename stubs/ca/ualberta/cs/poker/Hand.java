/*
 * Stand-in for the poker library's Hand (not the real library): cards read from a string such as
 * "Ah Td 2c", counted from 1.
 */
package ca.ualberta.cs.poker;

import java.util.ArrayList;
import java.util.List;

public class Hand {

    private final List<Card> cards = new ArrayList<Card>();

    public Hand(String s) {
        for (String c : s.trim().split("\\s+")) {
            if (c.length() > 0) {
                cards.add(new Card(c));
            }
        }
    }

    public int size() {
        return cards.size();
    }

    public Card getCard(int i) {
        return cards.get(i - 1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Card c : cards) {
            sb.append(sb.length() > 0 ? " " : "").append(c);
        }
        return sb.toString();
    }
}
