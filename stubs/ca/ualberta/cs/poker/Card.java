/*
 * Stand-in for the poker library's Card (not the real library): a rank 0..12 (2 to ace) and a
 * suit 0..3 (clubs, diamonds, hearts, spades), written as "Ah", "Td", "2c".
 */
package ca.ualberta.cs.poker;

public class Card {

    static final String RANKS = "23456789TJQKA";
    static final String SUITS = "cdhs";

    private final int rank;
    private final int suit;

    public Card(String s) {
        rank = RANKS.indexOf(Character.toUpperCase(s.charAt(0)));
        suit = SUITS.indexOf(Character.toLowerCase(s.charAt(1)));
        if (s.length() != 2 || rank < 0 || suit < 0) {
            throw new IllegalArgumentException("bad card " + s);
        }
    }

    public int getRank() {
        return rank;
    }

    public int getSuit() {
        return suit;
    }

    @Override
    public String toString() {
        return "" + RANKS.charAt(rank) + SUITS.charAt(suit);
    }
}
