/*
 * Builds the play screen: a Hand made from the card string passed to newInstance is given,
 * together with the remaining time, to CPView. The buttons sort, reset, complete hands and open
 * the naturals dialog. A finished arrangement is read back from CPView into a Player and sent as
 * front, middle and back hand strings in a "submit_hand" request, or as a surrender flag alone,
 * and a waiting dialog follows. The naturals dialog receives a Player built from the hand plus
 * this fragment, and setNaturals submits that Player. A "results" extension response moves the
 * activity to the result screen.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.data.Player;
import ro.lanbelia.android.chinesepoker.online.views.CPView;
import ro.lanbelia.android.chinesepoker.online.views.SuiteComparator;
import ro.lanbelia.android.chinesepoker.online.views.ValueComparator;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;

public class GamePlayFragment extends BaseFragment {

    private CPView cpView;
    private Hand hand;
    private int sortType = 1;
    private Player player;

    /**
     * The values travel in the arguments Bundle, so createView reads the same cards and time when
     * the fragment is recreated.
     */
    public static GamePlayFragment newInstance(String cards, long timeLeft) {
        GamePlayFragment fragment = new GamePlayFragment();
        Bundle b = new Bundle();
        b.putString("cards", cards);
        b.putLong("time", timeLeft);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_fragment, container, false);

        cpView = (CPView) view.findViewById(R.id.cpView);
        hand = new Hand(getArguments().getString("cards"));
        // The sort toggle is reset with each new view, so the first Sort press sorts by value.
        sortType = 1;

        long timeLeft = getArguments().getLong("time");
        cpView.init(this, hand, timeLeft);

        view.findViewById(R.id.btnSort).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Alternates between sorting by suit and by value
                if (sortType != 1) {
                    // Counts the cards of each suit across hand positions 1 to 13 for
                    // SuiteComparator; getSuit must lie between 0 and 3 to index this array.
                    int[] suitCounts = new int[4];
                    for (int i = 0; i < 13; i++) {
                        Card c = hand.getCard(i + 1);
                        suitCounts[c.getSuit()] += 1;
                    }
                    cpView.sortStack(new SuiteComparator(suitCounts));
                } else {
                    cpView.sortStack(new ValueComparator(1));
                }
                // Flips between 1 and -1: at 1 a press sorts by value and sets -1, and the next
                // press sorts by suit and sets 1 again.
                sortType = sortType * -1;
            }
        });

        view.findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cpView.reset();
            }
        });

        view.findViewById(R.id.btnKickers).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cpView.completeHands();
            }
        });

        view.findViewById(R.id.btnNaturals).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                NaturalsFragmentDialog dialog = new NaturalsFragmentDialog();
                // Kept in the field because setNaturals reads it, so setNaturals needs this button
                // to have been pressed first.
                player = new Player();
                player.init(hand);
                dialog.setup(player, GamePlayFragment.this);
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        return view;
    }

    @Override
    public void processEvent(BaseEvent event) {
        if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
            // Commands other than "results" are only logged.
            String command = (String) event.getArguments().get("cmd");
            debug("Extension Response command=" + command);
            SFSObject params = (SFSObject) event.getArguments().get("params");
            if (command.equalsIgnoreCase("results")) {
                getMyActivity().showGameResultScreen(params);
            }
        }
    }

    public void onReadyClicked() {
        // A fresh local Player filled from the current CPView layout; the player field set by the
        // naturals button is left untouched.
        Player player = new Player();
        cpView.populatePlayer(player);
        sendResult(false, player.getFrontHand(), player.getMiddleHand(), player.getBackHand());
    }

    public void onSurrenderClicked() {
        QuestionDialog qd = new QuestionDialog(getString(R.string.surrender), getString(R.string.are_you_sure)) {
            public void onClickOk() {
                sendResult(true, null, null, null);
            }

            public void onClickCancel() {
                dismiss();
            }
        };
        qd.show(getFragmentManager(), "dialog");
    }

    public void sendResult(boolean surrender, Hand fH, Hand mH, Hand bH) {
        SFSObject o = new SFSObject();
        o.putBool("surrender", surrender);
        // On surrender only the flag is sent, so the hand arguments may be null, as
        // onSurrenderClicked passes them.
        if (!surrender) {
            o.putUtfString("front", fH.toString());
            o.putUtfString("middle", mH.toString());
            o.putUtfString("back", bH.toString());
        }
        getMyActivity().sendExtenstionRequest("submit_hand", o);

        WaitingDialog dialogFragment = WaitingDialog.newInstance(getString(R.string.dialog_wait_others_finish));
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Reaches the ready button through the activity's current action bar fragment. It does nothing
     * when that fragment is not the play action bar or when this fragment is detached.
     */
    public void setPlayEnabled(boolean enabled) {
        if (getMyActivity() != null) {
            BaseFragment activeActionBarFragment = getMyActivity().getActiveActionBarFragment();
            if (activeActionBarFragment instanceof GamePlayActionBarFragment) {
                ((GamePlayActionBarFragment) activeActionBarFragment).setPlayEnabled(enabled);
            }
        }
    }

    public void setNaturals() {
        SFSObject o = new SFSObject();
        o.putBool("surrender", false);
        o.putUtfString("front", player.getFrontHand().toString());
        o.putUtfString("middle", player.getMiddleHand().toString());
        o.putUtfString("back", player.getBackHand().toString());
        // The same payload as a normal submit, plus the count of naturals under "nat".
        o.putInt("nat", player.getNaturals());
        getMyActivity().sendExtenstionRequest("submit_hand", o);
        WaitingDialog dialogFragment = WaitingDialog.newInstance("Waiting for the other players to finish");
        dialogFragment.show(getFragmentManager(), "dialog");
    }
}
