/*
 * Builds a ProgressDialog around the message that newInstance stores in its arguments.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with a spinner that the user can't dismiss; the code closes it.
 */
public class WaitingDialog extends DialogFragment {

    /**
     * Back presses and outside touches don't close it. CancelableWaitingDialog turns this back on
     * in its own constructor.
     */
    public WaitingDialog() {
        setCancelable(false);
    }

    public static WaitingDialog newInstance(String msg) {
        WaitingDialog dialog = new WaitingDialog();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("msg"));
        // Indeterminate, so it shows a spinner and no percentage.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
