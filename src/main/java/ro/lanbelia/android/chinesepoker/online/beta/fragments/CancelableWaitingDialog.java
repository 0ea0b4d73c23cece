package ro.lanbelia.android.chinesepoker.online.beta.fragments;

/**
 * A waiting dialog the user may cancel.
 */
public class CancelableWaitingDialog extends WaitingDialog {

    public CancelableWaitingDialog() {
        setCancelable(true);
    }
}
