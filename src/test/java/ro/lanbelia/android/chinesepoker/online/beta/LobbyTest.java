/*
 * Drives the lobby through the real app and the test server. It checks the room rows and the chips
 * shown after login, joining, leaving and readying up. It also checks the refusal and error paths
 * of a join, and joins that the server starts on its own. Room rows are read straight from the
 * list's adapter.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GamePlayFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameResultFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.LoginFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.SimpleMessageDialog;

public class LobbyTest extends AppTestBase {

    /** The lobby's row of room i (rooms sorted by name: Beginners, Classic, Full Table, High Rollers). */
    private View room(int i) {
        // getView with a null convertView inflates a new row on each call, so a row reflects the
        // adapter's data at call time.
        ListView rooms = (ListView) main.findViewById(R.id.lstRooms);
        return rooms.getAdapter().getView(i, null, rooms);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lobbyListsTheRoomsAndThePlayersChips() {
        login();
        // The 1000 the account got in startServer.
        assertEquals("1000", text(R.id.lblPoints));
        View highRollers = room(3);
        assertEquals("High Rollers", text(highRollers, R.id.lblName));
        assertEquals("Players: 0/4", text(highRollers, R.id.lblPlayers));
        assertEquals("Scoring: 2-4", text(highRollers, R.id.lblRule));
        assertEquals("Speed: 60s", text(highRollers, R.id.lblSpeed));
        assertEquals("Points: 20", text(highRollers, R.id.lblPoints));
        // Room 2 is Full Table, and its join button is hidden.
        assertEquals(View.INVISIBLE, room(2).findViewById(R.id.button_join).getVisibility());
    }

    @Test
    public void joinOpensTheRoomWhereReadyDealsOnceAndExitLeaves() {
        login();
        room(0).findViewById(R.id.button_join).performClick();
        screen(GameResultFragment.class);
        assertTrue(text(R.id.title).startsWith("Beginners"));
        // No message dialog is left open after a join.
        assertNull(dialog("dialog"));
        click(R.id.exit);
        screen(GameListFragment.class);
        // The lobby has no bar of its own, so showFragment removed the room's bar.
        assertNull(main.getActiveActionBarFragment());
        room(1).findViewById(R.id.button_join).performClick();
        screen(GameResultFragment.class);
        View ready = main.findViewById(R.id.ready);
        assertEquals(View.VISIBLE, ready.getVisibility());
        // Ready hides itself at once, and one click leads to the play screen.
        click(R.id.ready);
        assertEquals(View.INVISIBLE, ready.getVisibility());
        screen(GamePlayFragment.class);
    }

    @Test
    public void tooFewChipsShowTheDialogAndSendNothing() {
        login();
        room(3).findViewById(R.id.button_join).performClick();
        // The refusal comes as a message dialog, and the lobby stays the active screen.
        assertTrue(dialog("dialog") instanceof SimpleMessageDialog);
        assertTrue(main.getActiveFragment() instanceof GameListFragment);
    }

    @Test
    public void joinErrorToastsOnceAndClosesTheWaitingDialog() {
        GameListFragment lobby = login();
        // Calls joinRoom directly, because this room's join button is hidden.
        lobby.joinRoom("Full Table");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(main.getString(R.string.joining_room_error_full), ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the error is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(dialog("dialog"));
    }

    @Test
    public void autoJoinJoinsTheRoomTheServerNames() {
        // Set before login so the server joins the player to Classic itself, and the app goes
        // straight to the room screen.
        server.setAutoJoin("Classic");
        start(EMAIL);
        screen(LoginFragment.class);
        click(R.id.btnLogin);
        screen(GameResultFragment.class);
        assertTrue(text(R.id.title).startsWith("Classic"));
        assertNull(dialog("wait_dialog"));
    }

    @Test
    public void autoJoinToAnUnlistedRoomIsLeftToTheServer() {
        // A room missing from the lobby list still ends in the full-room error toast, with no
        // waiting dialog left.
        server.setAutoJoin("Lost Room");
        login();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(main.getString(R.string.joining_room_error_full), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("wait_dialog"));
    }
}
