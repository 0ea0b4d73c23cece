package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;

import ro.lanbelia.android.chinesepoker.online.beta.data.Player;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GamePlayFragment;

/**
 * The play table: the front (3 cards), middle (5) and back (5) rows on top, the cards not placed
 * yet below them, and the time left. Touching a card of the stack moves it to the first row with
 * room; touching a placed card puts it back on the stack. The fragment's ready shows while every
 * row is full.
 */
public class CPView extends View {

    private static final int COLUMNS = 7;
    private static final String SUIT_SIGNS = "\u2663\u2666\u2665\u2660";

    private final List<Card> stack = new ArrayList<Card>();
    private final Card[][] rows = {new Card[3], new Card[5], new Card[5]};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GamePlayFragment fragment;
    private long deadline;

    public CPView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GamePlayFragment fragment, Hand hand, long timeLeft) {
        this.fragment = fragment;
        for (int i = 1; i <= hand.size(); i++) {
            stack.add(hand.getCard(i));
        }
        deadline = SystemClock.uptimeMillis() + timeLeft * 1000;
        invalidate();
    }

    public long getSecondsLeft() {
        return Math.max(0, (deadline - SystemClock.uptimeMillis() + 999) / 1000);
    }

    public void sortStack(Comparator<Card> comparator) {
        Collections.sort(stack, comparator);
        invalidate();
    }

    public void reset() {
        for (Card[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                if (row[i] != null) {
                    stack.add(row[i]);
                    row[i] = null;
                }
            }
        }
        changed();
    }

    /** Fills the rows' empty places with the cards left, in the stack's order. */
    public void completeHands() {
        for (Card[] row : rows) {
            for (int i = 0; i < row.length && !stack.isEmpty(); i++) {
                if (row[i] == null) {
                    row[i] = stack.remove(0);
                }
            }
        }
        changed();
    }

    /** Sets the player's rows to the cards placed in them. */
    public void populatePlayer(Player player) {
        String[] hands = {"", "", ""};
        for (int r = 0; r < 3; r++) {
            for (Card card : rows[r]) {
                hands[r] += card != null ? card + " " : "";
            }
        }
        player.setHands(hands[0], hands[1], hands[2]);
    }

    private void changed() {
        invalidate();
        boolean full = true;
        for (Card[] row : rows) {
            for (Card card : row) {
                full &= card != null;
            }
        }
        fragment.setPlayEnabled(full);
    }

    /** Where place i of row r (0 front, 1 middle, 2 back) lies, or card i of the stack for r == 3. */
    Rect place(int r, int i) {
        int w = getWidth() / COLUMNS, h = w * 4 / 3, gap = h / 8;
        int left = r < 3 ? (COLUMNS - rows[r].length) * w / 2 + i * w : (i % COLUMNS) * w;
        int top = gap + (r < 3 ? r : 3 + i / COLUMNS) * (h + gap);
        return new Rect(left + 2, top, left + w - 2, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX(), y = (int) event.getY();
        for (int i = 0; i < stack.size(); i++) {
            if (place(3, i).contains(x, y)) {
                for (Card[] row : rows) {
                    for (int j = 0; j < row.length; j++) {
                        if (row[j] == null) {
                            row[j] = stack.remove(i);
                            changed();
                            return true;
                        }
                    }
                }
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int j = 0; j < rows[r].length; j++) {
                if (rows[r][j] != null && place(r, j).contains(x, y)) {
                    stack.add(rows[r][j]);
                    rows[r][j] = null;
                    changed();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(27, 94, 32));
        for (int r = 0; r < 3; r++) {
            for (int j = 0; j < rows[r].length; j++) {
                drawCard(canvas, rows[r][j], place(r, j));
            }
        }
        for (int i = 0; i < stack.size(); i++) {
            drawCard(canvas, stack.get(i), place(3, i));
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(place(0, 0).height() / 4f);
        canvas.drawText(getSecondsLeft() + "s", place(0, 3).left, place(0, 0).centerY(), paint);
        if (getSecondsLeft() > 0) {
            postInvalidateDelayed(1000);
        }
    }

    /** A white card with its rank and suit, red for diamonds and hearts; an empty place as a frame. */
    private void drawCard(Canvas canvas, Card card, Rect place) {
        paint.setStyle(card == null ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setColor(card == null ? Color.rgb(165, 214, 167) : Color.WHITE);
        canvas.drawRoundRect(new RectF(place), 6, 6, paint);
        paint.setStyle(Paint.Style.FILL);
        if (card != null) {
            paint.setColor(card.getSuit() == 1 || card.getSuit() == 2 ? Color.rgb(198, 40, 40) : Color.BLACK);
            paint.setTextSize(place.height() / 3f);
            String text = card.toString().substring(0, 1).replace("T", "10") + SUIT_SIGNS.charAt(card.getSuit());
            canvas.drawText(text, place.left + 4, place.top + place.height() / 3f, paint);
        }
    }
}
