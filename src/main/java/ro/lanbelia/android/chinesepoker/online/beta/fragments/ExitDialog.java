/*
 * A message dialog whose OK button finishes the hosting activity, if the dialog is still attached
 * to one.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

public class ExitDialog extends MessageDialog {

    public static ExitDialog newInstance(String title, String msg) {
        ExitDialog dialog = new ExitDialog();
        dialog.setArguments(title, msg);
        return dialog;
    }

    @Override
    public void onClickOk() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
