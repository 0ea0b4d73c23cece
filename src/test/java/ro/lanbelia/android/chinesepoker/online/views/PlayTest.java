/*
 * Plays rounds on the play table. deal() logs in, joins the first room, clicks Ready and stores
 * the play screen's CPView in the table field, which every helper then drives or reads. Touches go
 * to the centre of rectangles from table.place, and placed cards are read back by letting the
 * table fill a fresh Player. The tests cover the countdown, placing and returning cards, both sort
 * orders, sending the rows, surrender with its question dialog, and the naturals dialog. Results
 * are read from the first entry of the result screen.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.lanbelia.android.chinesepoker.online.beta.AppTestBase;
import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.data.Player;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GamePlayFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameResultFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.QuestionDialog;

/** The play table, from the lobby's Join and the room's Ready to the results. */
public class PlayTest extends AppTestBase {

    /**
     * Set by deal(); every other helper needs deal() to have run first.
     */
    private CPView table;

    private void deal() {
        login();
        ((android.widget.ListView) main.findViewById(R.id.lstRooms)).getAdapter().getView(0, null, null)
                .findViewById(R.id.button_join).performClick();
        screen(GameResultFragment.class);
        click(R.id.ready);
        screen(GamePlayFragment.class);
        table = (CPView) main.findViewById(R.id.cpView);
        // Gives the table a fixed 480 by 640 frame, so the rectangles from place() and the touch
        // coordinates match in every run.
        table.layout(0, 0, 480, 640);
    }

    private void touch(Rect place) {
        // A single ACTION_DOWN at the rectangle's centre, with no ACTION_UP, is the whole touch
        // the tests send.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, place.centerX(), place.centerY(), 0));
        idle();
    }

    private Player rows() {
        Player player = new Player();
        table.populatePlayer(player);
        return player;
    }

    private String cards() {
        Player p = rows();
        // For a full table this gives the 13 cards separated by spaces; when every row is empty,
        // trim reduces the two separators to "".
        return (p.getFrontHand() + " " + p.getMiddleHand() + " " + p.getBackHand()).trim();
    }

    private int readyVisibility() {
        return main.findViewById(R.id.ready).getVisibility();
    }

    private String results() {
        waitFor(() -> main.getActiveFragment() instanceof GameResultFragment);
        // The first child of the centre panel is taken as the own player's result entry.
        View me = ((android.view.ViewGroup) main.findViewById(R.id.center_panel)).getChildAt(0);
        return ((android.widget.TextView) me.findViewById(R.id.name)).getText() + " "
                + ((android.widget.TextView) me.findViewById(R.id.points)).getText();
    }

    @Test
    public void dealShowsThe13CardsAndTheTimeLeft() {
        deal();
        // The countdown starts at 120 and follows the main looper's clock: idling 3 seconds leaves
        // 117.
        assertEquals(120, table.getSecondsLeft());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(117, table.getSecondsLeft());
        click(R.id.btnKickers);
        // After Kickers fills the rows, 13 distinct card strings show that the deal holds no card
        // twice.
        assertEquals(13, new java.util.HashSet<String>(java.util.Arrays.asList(cards().split(" "))).size());
    }

    @Test
    public void touchPlacesAndReturnsCardsAndReadyShowsWhenTheRowsAreFull() {
        deal();
        assertEquals(View.INVISIBLE, readyVisibility());
        // Rows 0 to 2 are front, middle and back, as the sizes checked below show, and row 3 holds
        // the cards still to place. Two touches on its slot 0 put two cards in front, and a touch
        // on front slot 0 returns one.
        touch(table.place(3, 0));
        touch(table.place(3, 0));
        assertEquals(2, rows().getFrontHand().size());
        touch(table.place(0, 0));
        assertEquals(1, rows().getFrontHand().size());
        click(R.id.btnKickers);
        // Ready shows only while every row is full. Kickers fills them, and taking back the fifth
        // back card (row 2, slot 4) hides Ready again and leaves 4 cards in the back row.
        assertEquals(View.VISIBLE, readyVisibility());
        touch(table.place(2, 4));
        assertEquals(View.INVISIBLE, readyVisibility());
        assertEquals(4, rows().getBackHand().size());
        click(R.id.btnReset);
        assertEquals("", cards());
    }

    @Test
    public void sortAlternatesByValueAndBySuit() {
        deal();
        // The first Sort orders by value, and Kickers then fills the rows in that order, so front,
        // middle and back read as one run of non-decreasing ranks.
        click(R.id.btnSort);
        click(R.id.btnKickers);
        Hand hand = new Hand(cards());
        // Hand counts from 1, so i runs from 1 to 12 and compares each card with the next.
        for (int i = 1; i < 13; i++) {
            assertTrue(hand.getCard(i).getRank() <= hand.getCard(i + 1).getRank());
        }
        click(R.id.btnReset);
        // A second Sort switches to the suit order: suits are grouped with the most numerous
        // first, and ranks rise inside a suit.
        click(R.id.btnSort);
        click(R.id.btnKickers);
        hand = new Hand(cards());
        // counts[s] is how many of the 13 cards have suit s, used to check that a change of suit
        // never goes to a larger group.
        int[] counts = new int[4];
        for (int i = 1; i <= 13; i++) {
            counts[hand.getCard(i).getSuit()]++;
        }
        for (int i = 1; i < 13; i++) {
            Card a = hand.getCard(i), b = hand.getCard(i + 1);
            assertTrue(a.getSuit() == b.getSuit() ? a.getRank() <= b.getRank() : counts[a.getSuit()] >= counts[b.getSuit()]);
        }
    }

    @Test
    public void readySendsTheRowsAndTheResultsShowThemAndReadyDealsAgain() {
        deal();
        click(R.id.btnKickers);
        // Turns the first front card into the drawable name the result screen uses: "Td" gives
        // "card_10d" and "Ah" gives "card_ah".
        String front = rows().getFrontHand().getCard(1).toString().toLowerCase().replace("t", "10");
        click(R.id.ready);
        assertTrue(results().startsWith("Ana Score: "));
        View me = ((android.view.ViewGroup) main.findViewById(R.id.center_panel)).getChildAt(0);
        ImageView card = (ImageView) me.findViewById(R.id.card_front).findViewById(R.id.card_1);
        // The image's drawable must have been created from the resource found under that name.
        assertEquals(main.getResources().getIdentifier("card_" + front, "drawable", main.getPackageName()),
                shadowOf(card.getDrawable()).getCreatedFromResId());
        // The result screen shows four entries in the centre panel.
        assertEquals(4, ((android.view.ViewGroup) main.findViewById(R.id.center_panel)).getChildCount());
        click(R.id.ready);
        screen(GamePlayFragment.class);
    }

    @Test
    public void surrenderAsksAndSendsOnlyOnOk() {
        deal();
        click(R.id.surrender);
        assertTrue(dialog("dialog") instanceof QuestionDialog);
        // Cancel closes the question dialog without ending the round, so a second surrender can
        // still be tried.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(dialog("dialog"));
        click(R.id.surrender);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK sends the surrender, and the round ends with a score of -9 for the own player.
        assertEquals("Ana Score: -9", results());
    }

    @Test
    public void surrenderAwayFromThePlayScreenIsReportedNotThrown() {
        deal();
        // With the play fragment removed, the surrender click must not open a dialog. Instead the
        // failed cast is logged as an Error event from GamePlayActionBarFragment.
        main.getSupportFragmentManager().beginTransaction().remove(main.getActiveFragment()).commit();
        idle();
        click(R.id.surrender);
        assertNull(dialog("dialog"));
        assertTrue(logged("event Error GamePlayActionBarFragment invalid cast 0"));
    }

    @Test
    public void naturalsSendTheNaturalChosen() {
        deal();
        click(R.id.btnNaturals);
        // The naturals dialog is the fragment tagged "dialog"; its Dragon button sends that
        // choice, and the round ends with a score of 9.
        dialog("dialog").getView().findViewById(R.id.btnDragon).performClick();
        assertEquals("Ana Score: 9", results());
    }
}
