/*
 * Shows a row of five card images and sizes and places them to fit whatever size the view is
 * given. The constructors inflate the card layout and keep the five image views, which setCard and
 * onSizeChanged then work on, so neither touches a card before setup has run. On every size change
 * each card gets the full view height, a 3:4 width and a left margin. The cards sit centered side
 * by side when they fit and overlap evenly when they don't.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ro.lanbelia.android.chinesepoker.online.beta.R;

public class CardHolder5 extends RelativeLayout {
	private ImageView card1, card2, card3, card4, card5;
	
	public CardHolder5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public CardHolder5(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CardHolder5(Context context) {
		super(context);
		setup(context);
	}
	
	private void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.card_holder_5, this);
		
		card1 = (ImageView)child.findViewById(R.id.card_1);
		card2 = (ImageView)child.findViewById(R.id.card_2);
		card3 = (ImageView)child.findViewById(R.id.card_3);
		card4 = (ImageView)child.findViewById(R.id.card_4);
		card5 = (ImageView)child.findViewById(R.id.card_5);
		
		System.out.println("setup " + getMeasuredHeight());
	}
	
	/**
	 * Positions are 1-based: 1 to 5 map to card1 through card5.
	 */
	public void setCard(int no, int resourceId) {
		ImageView card = null;
		switch(no) {
		case 1:
			card = card1;
			break;
		case 2:
			card = card2;
			break;
		case 3:
			card = card3;
			break;
		case 4:
			card = card4;
			break;
		case 5:
			card = card5;
			break;
		}
		card.setImageResource(resourceId);
	}
	
	/**
	 * Width follows from height at 3:4, so a height of 200 gives a width of 150; the left margin
	 * alone sets the card's horizontal position in the RelativeLayout.
	 */
	private void updateCardSize(ImageView card, int height, int leftMargin) {
		LayoutParams lp = (LayoutParams)card.getLayoutParams();
		lp.height = height;
		lp.width = height*3/4;
		lp.leftMargin = leftMargin;
		card.setLayoutParams(lp);
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		System.out.println("on size changed " + w + " " + h);
		// Cards use the middle 90% of the width and start 5% in. With w=1000 and h=200: totalWidth
		// 900, startingLine 50, card width 150; 750 fits, so the start moves to 125 and the lefts
		// are 125, 275, 425, 575, 725.
		int totalWidth = w*9/10;
		int startingLine = w*5/100;
		int left1 = startingLine, left2, left3, left4, left5;
		
		int singleCardWidth = h*3/4;
		// Cards sit side by side and centered if they fit, otherwise they overlap evenly
		if(totalWidth>=5*singleCardWidth) {
			startingLine += (totalWidth-5*singleCardWidth)/2;
			left1 = startingLine;
			left2 = left1 + singleCardWidth;
			left3 = left2 + singleCardWidth;
			left4 = left3 + singleCardWidth;
			left5 = left4 + singleCardWidth;
		} else {
			// With w=600 and h=200: totalWidth 540, start 30, card width 150; 750 doesn't fit, so
			// separation is (540-150)/4=97 and the lefts are 30, 127, 224, 321, 418.
			int separation = (totalWidth - singleCardWidth) / 4;
			left1 = startingLine;
			left2 = left1 + separation;
			left3 = left2 + separation;
			left4 = left3 + separation;
			left5 = left4 + separation;
		}
		
		updateCardSize(card1, h, left1);
		updateCardSize(card2, h, left2);
		updateCardSize(card3, h, left3);
		updateCardSize(card4, h, left4);
		updateCardSize(card5, h, left5);
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The new layout params are set inside a size change; posting requestLayout runs it on a
		// later turn of the message loop, after the current pass, so the params get applied.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
}
