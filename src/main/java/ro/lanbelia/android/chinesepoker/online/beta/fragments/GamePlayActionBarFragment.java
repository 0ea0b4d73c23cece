/*
 * Action bar for the play screen, with ready and surrender buttons. Each button forwards its click
 * to the activity's active fragment when that fragment is a GamePlayFragment, and otherwise
 * reports "invalid cast" through trackError. The ready button starts hidden, and GamePlayFragment
 * shows it through setPlayEnabled.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.beta.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class GamePlayActionBarFragment extends BaseFragment {

	@InjectView(R.id.ready) private View ready;
	@InjectView(R.id.surrender) private View surrender;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.game_action_bar_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ready.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				        // Skips forwarding the click when the fragment no longer has an activity.
				        if (getMyActivity() != null) {
				        	BaseFragment fragment = getMyActivity().getActiveFragment();
				        	if (fragment instanceof GamePlayFragment) {
				        		((GamePlayFragment) fragment).onReadyClicked();
				        	} else {
				        		getMyActivity().trackError(GamePlayActionBarFragment.this, "invalid cast");
				        	}
				        } 
			}
		});
		
		surrender.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				BaseFragment fragment = getMyActivity().getActiveFragment();
				if (fragment instanceof GamePlayFragment) {
					((GamePlayFragment) fragment).onSurrenderClicked();
				} else {
					getMyActivity().trackError(GamePlayActionBarFragment.this, "invalid cast");
				}
			}
		});
		// Only ready starts hidden; surrender keeps its laid-out visibility.
		setPlayEnabled(false);
	}

	@Override
	public void processEvent(BaseEvent event) {
	}
	
	public void setPlayEnabled(final boolean enabled) {
		if (ready != null) {
			// Posts the change to the UI thread, so callers on other threads can use this method.
			// Before the views are injected, ready is null and the call does nothing.
			getMyActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					ready.setVisibility(enabled? View.VISIBLE: View.INVISIBLE);
				}
			});
		} 
	}

}
