/*
 * Checks, on the Robolectric runner, the card comparators and the way CardHolder5 lays out five
 * cards. sorted() copies a Hand's cards into a list, sorts the list with the given comparator and
 * returns its text, so each expected string fixes a whole order. assertLefts reads the left margin
 * and width of the five card views after onSizeChanged is called directly with chosen sizes.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.lanbelia.android.chinesepoker.online.beta.R;

/** The rules the play table and the result screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static String sorted(String cards, Comparator<Card> comparator) {
        Hand hand = new Hand(cards);
        List<Card> list = new ArrayList<Card>();
        // Hand counts from 1, so the loop runs from 1 to size() inclusive.
        for (int i = 1; i <= hand.size(); i++) {
            list.add(hand.getCard(i));
        }
        Collections.sort(list, comparator);
        return list.toString();
    }

    @Test
    public void valueOrdersByRankThenSuitAndSuitGroupsTheLargestSuitFirst() {
        // ValueComparator(1) sorts by rising rank, with equal ranks ordered by suit index, clubs
        // (0) before spades (3).
        assertEquals("[2c, 2s, Kd, Ah]", sorted("Kd 2s Ah 2c", new ValueComparator(1)));
        // With -1 only the rank order is reversed: the two 2s still come clubs before spades.
        assertEquals("[Ah, Kd, 2c, 2s]", sorted("Kd 2s Ah 2c", new ValueComparator(-1)));
        // clubs 1, diamonds 0, hearts 2, spades 1: hearts first, then clubs before spades
        assertEquals("[2h, 4h, Ac, 3s]", sorted("4h 3s Ac 2h", new SuiteComparator(new int[] {1, 0, 2, 1})));
    }

    private static void assertLefts(CardHolder5 holder, int... lefts) {
        int[] ids = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5};
        for (int i = 0; i < 5; i++) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findViewById(ids[i]).getLayoutParams();
            assertEquals(lefts[i], lp.leftMargin);
            // Each card keeps a width of 75 whatever the holder's width.
            assertEquals(75, lp.width);
        }
    }

    @Test
    public void cardHolderCentresCardsThatFitAndOverlapsThemEvenlyOtherwise() {
        CardHolder5 holder = new CardHolder5(RuntimeEnvironment.getApplication());
        holder.onSizeChanged(480, 100, 0, 0);
        // At width 480 the five cards need 375, so they are centred: (480 - 375) / 2 = 52 in
        // integer division, then steps of 75.
        assertLefts(holder, 52, 127, 202, 277, 352);
        holder.onSizeChanged(300, 100, 480, 100);
        // At width 300 the 375 no longer fit, so the cards overlap with an even step of 48 from
        // 15, and the fifth card ends at 282.
        assertLefts(holder, 15, 63, 111, 159, 207);
    }
}
