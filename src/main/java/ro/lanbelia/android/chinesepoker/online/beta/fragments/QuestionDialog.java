/*
 * Extends the message dialog with a Cancel button that calls an overridable hook.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A question with OK and Cancel, calling onClickOk and onClickCancel.
 */
public class QuestionDialog extends MessageDialog {

    public QuestionDialog(String title, String msg) {
        setArguments(title, msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // builder() already holds the title, message and OK button, so only Cancel is added here.
        return builder().setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onClickCancel();
            }
        }).create();
    }

    /**
     * Empty hook; subclasses override it, and the dialog closes either way.
     */
    public void onClickCancel() {
    }
}
