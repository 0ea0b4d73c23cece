/*
 * Shared base for the app's fragments. It fixes view creation so that subclasses supply their view
 * through createView, while the base keeps that view and clears it in onDestroyView. It also
 * provides tagged debug logging and typed access to the hosting MyActivity and its application.
 * Subclasses receive server events through processEvent.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.beta.CPOApplication;
import ro.lanbelia.android.chinesepoker.online.beta.activities.MyActivity;

import roboguice.fragment.RoboFragment;

import sfs2x.client.core.BaseEvent;

abstract public class BaseFragment extends RoboFragment {

    private View mView;

    /**
     * The tag is built from the runtime subclass name, so each fragment logs under its own tag,
     * for example "CPoker-GameListFragment".
     */
    protected String TAG = "CPoker-" + getClass().getSimpleName();

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Final, so every subclass goes through createView; the returned view is held in mView until
     * onDestroyView sets it back to null.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createView(inflater, container, savedInstanceState);
        debug("onCreateView()");
        return mView;
    }

    abstract public View createView(LayoutInflater inflater, ViewGroup container, Bundle b);

    abstract public void processEvent(BaseEvent event);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        debug("onDestroyView()");
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        debug("onDestroy()");
    }

    public MyActivity getMyActivity() {
        // The cast means a host that is not a MyActivity throws ClassCastException. Before the
        // fragment is attached, getActivity gives null and so does this method.
        return (MyActivity) super.getActivity();
    }

    public CPOApplication getCPOApplication() {
        return getMyActivity().getCPOApplication();
    }

    public void closeDialogs() {
        getMyActivity().closeDialogs();
    }

    // Blocks until the fragment is attached to an activity or the thread is interrupted
    protected void waitActivity() {
        // Polls once a second. After an interrupt it restores the interrupt flag and returns, so
        // the activity may still be absent when it returns.
        while (getActivity() == null) {
            try {
                debug("Wait activity");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

}
