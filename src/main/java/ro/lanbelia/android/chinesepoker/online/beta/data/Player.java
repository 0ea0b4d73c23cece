package ro.lanbelia.android.chinesepoker.online.beta.data;

import android.text.TextUtils;

import java.util.Arrays;

import ca.ualberta.cs.poker.Hand;

/**
 * A player's three rows, front (3 cards), middle (5) and back (5), and the natural claimed
 * (0 for none).
 */
public class Player {

    private Hand frontHand;
    private Hand middleHand;
    private Hand backHand;
    private int naturals;

    /** Fills the rows from the hand in its order: cards 1-3, 4-8 and 9-13. */
    public void init(Hand hand) {
        String[] cards = hand.toString().split(" ");
        setHands(TextUtils.join(" ", Arrays.copyOfRange(cards, 0, 3)), TextUtils.join(" ", Arrays.copyOfRange(cards, 3, 8)),
                TextUtils.join(" ", Arrays.copyOfRange(cards, 8, 13)));
    }

    public void setHands(String front, String middle, String back) {
        frontHand = new Hand(front);
        middleHand = new Hand(middle);
        backHand = new Hand(back);
    }

    public Hand getFrontHand() {
        return frontHand;
    }

    public Hand getMiddleHand() {
        return middleHand;
    }

    public Hand getBackHand() {
        return backHand;
    }

    public int getNaturals() {
        return naturals;
    }

    public void setNaturals(int naturals) {
        this.naturals = naturals;
    }
}
