/*
 * Shows the server's room list with the player's nickname and points, and lets the player join a
 * room. refresh rebuilds the list from the client's current rooms whenever the view is created or
 * the fragment resumes. getGameRooms also stores the list that getGameRoomData later searches by
 * name when a join button is pressed. joinRoom either refuses with a dialog when the player lacks
 * chips, or shows a waiting dialog and asks the activity to join. processEvent then reacts to the
 * server's join reply.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.data.GameRoomData;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;

public class GameListFragment extends BaseFragment {
	
	@InjectView(R.id.lstRooms)	private ListView roomsList;
	@InjectView(R.id.lblNick)	private TextView lblNick;
	@InjectView(R.id.lblPoints)	private TextView lblPoints;
	
	private List<GameRoomData> gameRooms;
	
	public void refresh() {
		// Any failure, such as a missing client or user variable, is caught and printed, and the
		// views keep whatever they showed before.
		try {
			roomsList.setAdapter(new GameListAdapter(this, R.layout.game_room_entry, getGameRooms()));
			
			lblNick.setText(getMyActivity().getSfsClient().getMySelf().getVariable("nickname").getStringValue());
			lblPoints.setText(""+getMyActivity().getSfsClient().getMySelf().getVariable("points").getIntValue());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	public View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		View v = inflater.inflate(R.layout.game_list_fragment, container, false);

		return v;
	}
	
	

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		refresh();
	}

	public GameRoomData getGameRoomData(String roomName) {

		for (GameRoomData gameRoomData : gameRooms) {
			if (gameRoomData.getName().equals(roomName)) {
				return gameRoomData;
			}
		}

		return null;
	}

	public List<GameRoomData> getGameRooms() {
		
		// Rooms pass through a TreeSet first, so the list follows GameRoomData's ordering and
		// rooms that compare equal keep a single entry; gameRooms is replaced on every call.
		gameRooms = new LinkedList<GameRoomData>();
		TreeSet<GameRoomData> rooms = new TreeSet<GameRoomData>();

		GameRoomData grData;

		for (Room room : getMyActivity().getSfsClient().getRoomList()) {
			
			grData = new GameRoomData();

			grData.setName(room.getName());
			grData.setPlayersCount(room.getUserCount());
			grData.setScoringMethod(room.getVariable("rule").getStringValue());
			grData.setSpeed(room.getVariable("speed").getIntValue());
			grData.setPoints(room.getVariable("points").getIntValue());

			rooms.add(grData);
		}

		gameRooms.addAll(rooms);
		
		Log.d(getClass().getSimpleName(), "getGameRooms(): size=" + gameRooms.size());
		
		return gameRooms;
	}

	static class GameListAdapter extends ArrayAdapter<GameRoomData> {
		/**
		 * A weak reference, so the adapter does not keep the fragment alive; once the fragment is
		 * collected, getView builds no row.
		 */
		private WeakReference<GameListFragment> fragmentRef;
		private int viewResourceId;

		public GameListAdapter(GameListFragment fragment,
				int textViewResourceId, List<GameRoomData> objects) {
			super(fragment.getActivity(), textViewResourceId, objects);
			viewResourceId = textViewResourceId;
			fragmentRef = new WeakReference<GameListFragment>(fragment);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GameListFragment fragment = fragmentRef.get();
			
			if (fragment == null) {
				return null;
			}
			
			View view = convertView;
			// Reuses the recycled row when the list supplies one and inflates a new row only
			// otherwise.
			if (view == null) {
				LayoutInflater inflater = fragment.getActivity()
						.getLayoutInflater();
				view = inflater.inflate(viewResourceId, parent, false);
			}

			final GameRoomData data = getItem(position);

			TextView tvName = (TextView) view.findViewById(R.id.lblName);
			tvName.setText(data.getName());

			TextView tvPlayers = (TextView) view.findViewById(R.id.lblPlayers);
			// The player count is shown against a fixed capacity of four, so a count of 3 reads
			// "3/4".
			tvPlayers.setText(fragment.getString(R.string.players) + " " + data.getPlayersCount()	+ "/4");

			TextView tvRule = (TextView) view.findViewById(R.id.lblRule);
			tvRule.setText(fragment.getString(R.string.scoring_method) + " " + data.getScoringMethod());

			TextView tvSpeed = (TextView) view.findViewById(R.id.lblSpeed);
			tvSpeed.setText(fragment.getString(R.string.speed) + " " + data.getSpeed() + "s");

			Button btnJoin = (Button) view.findViewById(R.id.button_join);
			
			TextView tvPoints = (TextView) view.findViewById(R.id.lblPoints);
			tvPoints.setText(fragment.getString(R.string.one_point) + data.getPoints());
			
			// A room holding four players hides the join button; INVISIBLE keeps the button's
			// space, so rows stay aligned.
			if (data.getPlayersCount() == 4) {
				btnJoin.setVisibility(View.INVISIBLE);
			} else {
				btnJoin.setVisibility(View.VISIBLE);
			}
			
			// The listener captures this row's data and is replaced on every bind, so a recycled
			// row joins the room it currently shows.
			btnJoin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fragment.joinRoom(data.getName());
				}
			});

			return view;
		}
	}

	@Override
	public void processEvent(BaseEvent event) {
		// A join error is reported to the player as a full room, and then the activity's dialogs
		// are closed, including the waiting one that joinRoom opened.
		if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN_ERROR)) {
			Toast.makeText(getActivity(), getString(R.string.joining_room_error_full), Toast.LENGTH_LONG).show();
			closeDialogs();
		} else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN)) {
			getMyActivity().showGameResultScreen(null);
		}
	}

	public void joinRoom(String roomName) {
		// Searches the list built by the most recent getGameRooms call, so the name must come from
		// the rooms currently shown.
		GameRoomData gameRoomData = getGameRoomData(roomName);
		// The buy-in is the room's points times 100, checked only when the room's points exceed 1.
		// For example, a room at 5 points needs 500, so a player holding 400 gets the
		// not-enough-chips dialog; rooms at 0 or 1 point skip the check.
		if ((gameRoomData.getPoints() > 1) && (gameRoomData.getPoints() * 100 > getMyActivity().getSfsClient().getMySelf().getVariable("points").getIntValue())) {
			
			SimpleMessageDialog dialog = SimpleMessageDialog.newInstance("Error", getString(R.string.dialog_not_enough_chips, gameRoomData.getPoints() * 100));
			dialog.show(getFragmentManager(), "dialog");
			
		} else {
			WaitingDialog dialog = WaitingDialog.newInstance(getString(R.string.joining_room));
			dialog.show(getFragmentManager(), "dialog");
			// The server's answer arrives later through processEvent, as either ROOM_JOIN or
			// ROOM_JOIN_ERROR.
			getMyActivity().sendJoinRoom(roomName);
		}
	}

}
