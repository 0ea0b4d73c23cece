/*
 * Wires one click listener per natural button. A click stores that natural's number on the player,
 * closes the dialog and notifies the play fragment given to setup.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.data.Player;

/**
 * Lists the naturals; the one chosen (1 to 8, in the order of the list) is set on the player and
 * the play screen sends it with the hand.
 */
public class NaturalsFragmentDialog extends DialogFragment {

    /**
     * The position in this array gives the number: btn13Colors is 1, btnDragon 2 and btnNoFace 8.
     */
    private static final int[] BUTTONS = {R.id.btn13Colors, R.id.btnDragon, R.id.btn12Colors, R.id.btnPairsAndTrips,
            R.id.btnStraights, R.id.btnFlushes, R.id.btnPairs, R.id.btnNoFace};

    private Player player;
    private GamePlayFragment fragment;

    /**
     * Must run before any button is clicked, since player and fragment are plain fields and stay
     * null otherwise.
     */
    public void setup(Player player, GamePlayFragment fragment) {
        this.player = player;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_naturals, container, false);
        for (int i = 0; i < BUTTONS.length; i++) {
            // A final copy per iteration, because the listener captures the value while i keeps
            // changing.
            final int natural = i + 1;
            view.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    player.setNaturals(natural);
                    dismiss();
                    fragment.setNaturals();
                }
            });
        }
        return view;
    }
}
