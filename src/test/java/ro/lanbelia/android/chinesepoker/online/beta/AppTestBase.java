/*
 * Base for app tests under Robolectric. Each test gets a new game server on a free port with one
 * registered account, then launches Main with the chosen device accounts. It drives the app by
 * polling the main looper until a condition holds. Helpers look up the current screen, dialogs by
 * tag, views by id and analytics log lines, and login() chains them into the usual path to the
 * lobby.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ro.lanbelia.android.chinesepoker.online.beta.activities.Main;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.ExitDialog;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.LoginFragment;
import standin.GameServer;

/** Starts the stand-in game server on 127.0.0.1 and the app's launcher activity against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The account registered on the server before each test; login() also adds it to the device.
     */
    public static final String EMAIL = "ana@example.com";

    protected GameServer server;
    protected ActivityController<Main> controller;
    protected Main main;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, so the real port is read back from the server below.
        server = new GameServer(0);
        server.addAccount(EMAIL, "Ana", 1000);
        // The host and port reach the app through system properties, which are set before start()
        // launches it.
        System.setProperty("cpoker.server", "127.0.0.1");
        System.setProperty("cpoker.port", "" + server.getPort());
    }

    @After
    public void stopAll() throws Exception {
        // Tests that finished the activity, for example through the exit dialog, skip the pause.
        // The controller is null when start never ran.
        if (controller != null && !main.isFinishing()) {
            controller.pause();
        }
        server.stop();
    }

    /** Launches Main on a device whose accounts are the emails given. */
    protected Main start(String... emails) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        for (String email : emails) {
            shadowOf(accounts).addAccount(new Account(email, "com.google"));
        }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        return main;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    protected void waitFor(BooleanSupplier condition) {
        // Polls about every 10 ms. Each round first idles the main looper, so work posted from
        // other threads runs before the check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Fragment> T screen(Class<T> type) {
        // Matches subclasses too, since isInstance is used.
        waitFor(() -> type.isInstance(main.getActiveFragment()));
        return type.cast(main.getActiveFragment());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment dialog(String tag) {
        // Idles first so pending fragment transactions have committed before the lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void click(int id) {
        View v = main.findViewById(id);
        v.performClick();
        // Idles so anything the click posted has run before the test goes on.
        idle();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Whether the analytics stand-in logged the message. */
    protected boolean logged(String message) {
        // Matches the whole message exactly, under the "GoogleAnalyticsTracker" log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the exit dialog, checks its message, and checks that its OK closes the app. */
    protected void assertExitDialog(int message) {
        waitFor(() -> dialog("exit_dialog") instanceof ExitDialog);
        // Assumes the exit dialog is the latest AlertDialog shown.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(message), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Logs in with the registered account and waits for the lobby. */
    protected GameListFragment login() {
        // Relies on the server account added in startServer.
        start(EMAIL);
        screen(LoginFragment.class);
        click(R.id.btnLogin);
        return screen(GameListFragment.class);
    }
}
