package ro.lanbelia.android.chinesepoker.online.beta.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.beta.CPOApplication;
import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.BaseFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameResultActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameResultFragment;

import roboguice.activity.RoboFragmentActivity;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;

/**
 * The activity the fragments talk to: it reaches the server through the application's client and
 * shows the screens, each a fragment in R.id.content_container with its bar in
 * R.id.action_bar_container.
 */
public class MyActivity extends RoboFragmentActivity {

    public CPOApplication getCPOApplication() {
        return (CPOApplication) getApplication();
    }

    public SmartFox getSfsClient() {
        return getCPOApplication().getSfsClient();
    }

    public void sendExtenstionRequest(String cmdName, SFSObject params) {
        getCPOApplication().sendExtenstionRequest(cmdName, params);
    }

    public void sendJoinRoom(String roomName) {
        getSfsClient().send(new JoinRoomRequest(roomName));
    }

    public void sendLeaveRoom() {
        getSfsClient().send(new LeaveRoomRequest());
    }

    /**
     * Removes the dialogs the fragments show under the tag "dialog" and the waiting dialogs shown
     * under "wait_dialog".
     */
    public void closeDialogs() {
        for (String tag : new String[] {"dialog", "wait_dialog"}) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
            if (prev != null) {
                getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }
        }
    }

    /**
     * The room screen: with params null the room before a deal, else the results the server sent.
     * Either way the player may say ready, so the bar's ready button shows.
     */
    public void showGameResultScreen(SFSObject params) {
        closeDialogs();
        GameResultActionBarFragment actionBar = new GameResultActionBarFragment();
        showFragment(GameResultFragment.newInstance(params), actionBar);
        // setReadyVisible waits for the bar's view, so the transaction runs first
        getSupportFragmentManager().executePendingTransactions();
        actionBar.setReadyVisible(true);
    }

    /** Replaces the shown screen; a screen without a bar of its own clears the bar. */
    protected void showFragment(Fragment fragment, Fragment actionBarFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_container, fragment);
        if (actionBarFragment != null) {
            ft.replace(R.id.action_bar_container, actionBarFragment);
        } else if (getActiveActionBarFragment() != null) {
            ft.remove(getActiveActionBarFragment());
        }
        ft.commit();
    }

    public BaseFragment getActiveFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    public BaseFragment getActiveActionBarFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_container);
    }

    public void trackError(BaseFragment fragment, String msg) {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackEvent("Error", fragment.getClass().getSimpleName(), msg, 0);
        tracker.dispatch();
    }
}
