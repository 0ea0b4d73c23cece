/*
 * A dialog fragment whose title and message travel in its arguments bundle. Subclasses reuse
 * builder to add buttons and override the click hooks.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A title, a message and an OK button that calls onClickOk.
 */
public class MessageDialog extends DialogFragment {

    public void setArguments(String title, String msg) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("msg", msg);
        setArguments(b);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder().create();
    }

    /**
     * Reads the bundle set by setArguments(title, msg). Without that call getArguments is null,
     * and this throws NullPointerException.
     */
    protected AlertDialog.Builder builder() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("msg"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onClickOk();
                    }
                });
    }

    /**
     * Empty hook for subclasses; the dialog closes after the OK click either way.
     */
    public void onClickOk() {
    }
}
