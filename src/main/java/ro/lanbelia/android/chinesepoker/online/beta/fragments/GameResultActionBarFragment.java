/*
 * Action bar for the result screen. Exit asks the activity to leave the room. Ready sends a
 * "ready" extension request with an empty SFSObject and hides itself, so one press sends one
 * request. The ready button starts hidden until setReadyVisible shows it.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.beta.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class GameResultActionBarFragment extends BaseFragment {
	
	@InjectView(R.id.exit) private View exit;
	@InjectView(R.id.ready) private View ready;
	
	@Override
	public void processEvent(BaseEvent event) {
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game_result_action_bar_fragment, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getMyActivity().sendLeaveRoom();
			}
		});
		ready.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SFSObject o = new SFSObject();
				if (getMyActivity() != null) {
					getMyActivity().sendExtenstionRequest("ready", o);
					v.setVisibility(View.INVISIBLE);
				}
			}
		});
		setReadyVisible(false);
	}

	public void setReadyVisible(boolean visible) {
	  // When the view is not yet injected, the calling thread blocks in one-second steps until an
	  // activity is attached.
	  if (ready == null) {
			waitActivity();
		} 
	  ready.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
	}

}
