/*
 * Builds the room screen from the results object passed in at creation. The title always names the
 * last joined room. When results exist, one inflated player row per entry is added to the center
 * panel. Each row's three card strips are filled by turning each card's text into a drawable name.
 * Server events reach processEvent, which ignores them.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.ualberta.cs.poker.Hand;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.views.CardHolder5;

import sfs2x.client.core.BaseEvent;

/**
 * The room screen. Before a deal it says that the table waits for the players; after a round it
 * shows each player's nickname, score and three rows as the server sent them.
 */
public class GameResultFragment extends BaseFragment {

    private SFSObject results;

    public static GameResultFragment newInstance(SFSObject results) {
        GameResultFragment fragment = new GameResultFragment();
        fragment.results = results;
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.game_result_fragment, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getMyActivity().getSfsClient().getLastJoinedRoom().getName());
        // Null results mean no round has been played yet, so only the waiting text is added and
        // the panel stays empty.
        if (results == null) {
            title.append("\n" + getString(R.string.waiting_players));
            return view;
        }
        ViewGroup panel = (ViewGroup) view.findViewById(R.id.center_panel);
        // Players are read by index suffix up to "count". With count 2 the keys are nickname0,
        // score0, front0, middle0 and back0, then the same keys ending in 1.
        for (int i = 0; i < results.getInt("count"); i++) {
            // Inflated with attachToRoot false so the panel's layout params apply, and added by
            // hand once its rows are filled.
            View player = inflater.inflate(R.layout.game_result_player, panel, false);
            ((TextView) player.findViewById(R.id.name)).setText(results.getUtfString("nickname" + i));
            ((TextView) player.findViewById(R.id.points)).setText(getString(R.string.points) + " " + results.getInt("score" + i));
            showRow((CardHolder5) player.findViewById(R.id.card_front), results.getUtfString("front" + i));
            showRow((CardHolder5) player.findViewById(R.id.card_middle), results.getUtfString("middle" + i));
            showRow((CardHolder5) player.findViewById(R.id.card_back), results.getUtfString("back" + i));
            panel.addView(player);
        }
        return view;
    }

    /** Card "Td" shows R.drawable.card_10d, "Ah" R.drawable.card_ah. */
    private void showRow(CardHolder5 holder, String row) {
        Hand hand = new Hand(row);
        // Hand positions start at 1, so the loop runs from 1 to size and place i of the holder
        // gets card i.
        for (int i = 1; i <= hand.size(); i++) {
            String card = hand.getCard(i).toString().toLowerCase().replace("t", "10");
            holder.setCard(i, getResources().getIdentifier("card_" + card, "drawable", getActivity().getPackageName()));
        }
    }

    @Override
    public void processEvent(BaseEvent event) {
    }
}
