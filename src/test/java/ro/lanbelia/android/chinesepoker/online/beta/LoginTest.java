/*
 * Drives the login and registration screens against the test server and checks where each outcome
 * leads: the lobby, the register screen, an error toast or the exit dialog. Each test starts the
 * activity with one or two e-mail addresses, clicks buttons and checks the active fragment, label
 * texts and the latest toast. The server's user limit is set before start, and the server is
 * stopped after login to cut the connection.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ro.lanbelia.android.chinesepoker.online.beta.activities.Main;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.LoginFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.RegisterFragment;

public class LoginTest extends AppTestBase {

    /**
     * The email argument is a position in the e-mail spinner, not an address; the nickname is
     * typed before Register is clicked.
     */
    private void register(int email, String nickname) {
        ((Spinner) main.findViewById(R.id.spnEmail)).setSelection(email);
        ((EditText) main.findViewById(R.id.txtNickname)).setText(nickname);
        click(R.id.btnRegister);
    }

    private void waitForToast(int message) {
        // Register replies come back after the click, so the newest toast is polled until it
        // matches the string resource instead of being read at once.
        waitFor(() -> main.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredEmailOpensTheLobby() {
        login();
        assertEquals("Ana", text(R.id.lblNick));
    }

    @Test
    public void unknownEmailGoesToRegisterAndRegisteringOpensTheLobby() {
        start("new@example.com");
        screen(LoginFragment.class);
        click(R.id.btnLogin);
        screen(RegisterFragment.class);
        // A login with an unknown e-mail both switches to the register screen and leaves the
        // not-registered toast.
        assertEquals(main.getString(R.string.login_error_not_registerd), ShadowToast.getTextOfLatestToast());
        register(0, "Bob");
        screen(GameListFragment.class);
        assertEquals("Bob", text(R.id.lblNick));
        assertEquals("Bob", Main.nickname);
    }

    @Test
    public void registerErrorsShowTheirToasts() {
        start(EMAIL, "new@example.com");
        screen(LoginFragment.class);
        click(R.id.btnRegister);
        screen(RegisterFragment.class);
        register(0, "Zed");
        waitForToast(R.string.register_error_already_registerd);
        // The second attempt uses spinner position 1 and the lower-case "ana", and is expected to
        // fail on the nickname rather than on the e-mail.
        register(1, "ana");
        waitForToast(R.string.register_error_nickname_used);
        // After both errors no "wait_dialog" fragment may remain.
        assertEquals(null, dialog("wait_dialog"));
    }

    @Test
    public void fullServerShowsTheExitDialog() {
        // A limit of zero users makes the server refuse even the first login.
        server.setMaxUsers(0);
        start(EMAIL);
        screen(LoginFragment.class);
        click(R.id.btnLogin);
        assertExitDialog(R.string.error_server_full);
    }

    @Test
    public void lostConnectionShowsTheExitDialog() throws Exception {
        login();
        server.stop();
        assertExitDialog(R.string.error_connection_lost);
    }
}
