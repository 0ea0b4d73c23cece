package ro.lanbelia.android.chinesepoker.online.beta.fragments;

/**
 * A message whose OK only closes it.
 */
public class SimpleMessageDialog extends MessageDialog {

    public static SimpleMessageDialog newInstance(String title, String msg) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setArguments(title, msg);
        return dialog;
    }
}
