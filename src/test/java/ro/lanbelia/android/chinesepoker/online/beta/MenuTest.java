/*
 * Checks the options menu of the logged-in activity and the analytics log lines. The first test
 * builds the menu on a RoboMenu, clicks its three items in order through the Robolectric shadow,
 * and checks the started intents and the help dialog. It then joins the first room to show that
 * the session survived the help dialog. The second test checks the log lines that the tracker stub
 * writes for a page view and for a reported error.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameResultFragment;

public class MenuTest extends AppTestBase {

    @Test
    public void menuOpensGooglePlusEmailAndHelpWhichKeepsTheSession() {
        login();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The three titles are joined with spaces, so one assertion fixes both their text and
        // their order.
        assertEquals("Google+ E-mail Help", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());

        shadowOf(main).clickMenuItem(menu.getItem(0).getItemId());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://link.example/cpoker", view.getDataString());

        shadowOf(main).clickMenuItem(menu.getItem(1).getItemId());
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT, so the mail
        // intent is read from there.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(main).clickMenuItem(menu.getItem(2).getItemId());
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.help), ((TextView) help.findViewById(R.id.lblHelp)).getText().toString());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the queued dismiss run before the activity's state is checked.
        idle();
        assertFalse(main.isFinishing());
        ListView rooms = (ListView) main.findViewById(R.id.lstRooms);
        // Clicking Join on the first row and reaching the result screen shows that the help dialog
        // left the server session usable.
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.button_join).performClick();
        screen(GameResultFragment.class);
    }

    @Test
    public void pageViewsAndErrorsReachTheAnalytics() {
        login();
        assertTrue(logged("page Main"));
        main.trackError(main.getActiveFragment(), "invalid cast");
        // Follows the tracker stub's event format (category, action, label, value): "Error", the
        // active fragment's simple class name, the message and 0.
        assertTrue(logged("event Error GameListFragment invalid cast 0"));
    }
}
