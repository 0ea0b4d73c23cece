/*
 * Runs the online session: onCreate builds a SmartFox client, registers this activity for
 * connection, login, room and extension events, and connects. dispatch posts each event to the UI
 * thread, where its type picks the next screen (login, register, game list, game play or an exit
 * dialog) before the event is handed to the active fragment. Registration reuses login:
 * startRegister stores the values, logs in with an empty name, and the LOGIN handler sends the
 * register request. joinRoom checks chips against the list getGameRooms last built. onPause
 * disconnects and finishes, so starting another app from the menu ends the session.
 */
package ro.lanbelia.android.chinesepoker.online.beta.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.data.GameRoomData;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.BaseFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.CancelableWaitingDialog;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.ExitDialog;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GamePlayActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.GamePlayFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.LoginFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.MessageDialog;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.RegisterFragment;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.SimpleMessageDialog;
import ro.lanbelia.android.chinesepoker.online.beta.fragments.WaitingDialog;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class Main extends MyActivity implements IEventListener{

    /**
     * Zone name sent with each LoginRequest.
     */
    private static final String ZONE = "CPoker";
    private static final String       TAG                 = "CPoker";
    /**
     * Default host and port for connect when no system property overrides them.
     */
    private static final String       SERVER              = "203.0.113.10";
    private static final int          PORT                = 9933;
    /**
     * Menu item ids are consecutive from Menu.FIRST, and onOptionsItemSelected switches on them.
     */
    private static final int        	MENU_GOOGLE = Menu.FIRST;
    private static final int        	MENU_EMAIL = Menu.FIRST + 1;
    private static final int        	MENU_HELP     = Menu.FIRST + 2;

    /**
     * Set by startRegister; while non-null, the LOGIN handler sends the registration instead of
     * showing the game list.
     */
    private String register_email = null;
    private String register_nickname;
    private String register_country;
    /**
     * Static, so one value is shared by every instance; refreshed from the server's nickname user
     * variable on each USER_VARIABLES_UPDATE.
     */
    public static String nickname;
    /**
     * When non-null, a successful CONNECTION logs in with this email directly instead of showing
     * the login screen; register_ok sets it.
     */
    public String		email;

    /**
     * Created in onCreate and also handed to the application object through setSfsClient.
     */
    private SmartFox        sfsClient;

    /**
     * Checked by dispatch before any work is posted to the UI thread.
     */
    private boolean         exit                = false;

    /**
     * Replaced on each getGameRooms call; getGameRoomData searches it, so it holds nothing until
     * getGameRooms has run.
     */
    private List<GameRoomData>     gameRooms;

    GoogleAnalyticsTracker tracker;

	@Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaving the foreground ends the session: the client disconnects and the activity finishes,
     * so coming back needs a fresh onCreate and a new connection.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // ignore further server events
        exit = true;
        sfsClient.disconnect();
        finish();
    }

    public void showRegisterScreen(){
        closeWaitingDialogs();
        showFragment(new RegisterFragment(), true);
    }

    public void showLoginScreen(){
        closeWaitingDialogs();
        showFragment(new LoginFragment(), true);
    }

	/**
	 * Logs in with the email as user name and an empty password; the outcome arrives later as a
	 * LOGIN or LOGIN_ERROR event, whose handlers in dispatch choose the next screen.
	 */
	public void login(final String email){
        showWaitingDialog(getString(R.string.loging_in));
        sfsClient.send(new LoginRequest(email, "", ZONE));
    }

	/**
	 * Registering needs a login first: an empty name logs in without an account, and the LOGIN
	 * event then sends the registration with these values.
	 */
	public void startRegister(String email, String nickname, String country){
        register_email = email;
        register_nickname = nickname;
        register_country = country;
        login("");
	}

	/**
	 * Sends the register extension command with the three values as UTF strings; the server
	 * answers with an EXTENSION_RESPONSE whose cmd is register_ok or register_error.
	 */
	public void register(final String email, String nickname, final String country){
        // The logging-in dialog is removed first because both dialogs use the wait_dialog tag, and
        // closeWaitingDialogs finds only one fragment by that tag.
        closeWaitingDialogs();
        showWaitingDialog(getString(R.string.registering));
        SFSObject params = new SFSObject();
        params.putUtfString("email", email);
        params.putUtfString("nickname", nickname);
        params.putUtfString("country", country);
        sendExtenstionRequest("register", params);
	}

	/**
	 * Reached after login, after register_ok and when the local user leaves a room.
	 */
	public void showMainScreen(){
        closeWaitingDialogs();

        GameListFragment gameListFragment = new GameListFragment();
        showFragment(gameListFragment, true);
	}

	public void showRoom(){
	}
    
	/**
	 * Removes whichever dialog holds the wait_dialog tag, from either show method; does nothing
	 * when none is shown.
	 */
	private void closeWaitingDialogs() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("wait_dialog");
        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }
    }

    private void showWaitingDialog(String msg) {
        WaitingDialog waitingDialog = WaitingDialog.newInstance(msg);
        waitingDialog.show(getSupportFragmentManager(), "wait_dialog");
    }

    /**
     * Uses the same wait_dialog tag as showWaitingDialog, so closeWaitingDialogs removes this one
     * too.
     */
    private void showCancelableWaitingDialog(CancelableWaitingDialog waitingDialog) {
        waitingDialog.show(getSupportFragmentManager(), "wait_dialog");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void showExitDialog(final String title, final String msg){

            // Used for a failed connection, a lost connection and a full server.
            MessageDialog exitDialog = ExitDialog.newInstance(title, msg);
            exitDialog.show(getSupportFragmentManager(), "exit_dialog");

        }

    private void showExitDialog(String msg){
    }

	/**
	 * dispatch sends the queued hits right away, so each page view goes out on the call instead of
	 * waiting for a batch.
	 */
	public void trackPage(String page){
		tracker.trackPageView(page);
		tracker.dispatch();
	}

	/**
	 * Order matters: the client and all its listeners are set up before connect, so the CONNECTION
	 * event that connect triggers already has a handler.
	 */
	@Override
	protected void onCreate(Bundle b){

		super.onCreate(b);
		// Makes Java networking prefer IPv4 addresses when resolving hosts.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		trackPage("Main");

        sfsClient = new SmartFox(false);
        getCPOApplication().setSfsClient(sfsClient);

        // BlueBox lets the client fall back to HTTP tunnelling when the socket cannot connect,
        // which dispatch sees as CONNECTION_ATTEMPT_HTTP.
        sfsClient.setUseBlueBox(true);
        // After an unexpected drop the client keeps trying to reconnect for 5 seconds, reporting
        // CONNECTION_RETRY and CONNECTION_RESUME.
        sfsClient.setReconnectionSeconds(5);
        // Event types with no branch in dispatch, such as HANDSHAKE, PING_PONG or ROOM_ADD, still
        // reach the active fragment.
        sfsClient.addEventListener(SFSEvent.CONNECTION, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_ATTEMPT_HTTP, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_RETRY, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_RESUME, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
        sfsClient.addEventListener(SFSEvent.HANDSHAKE, this);
        sfsClient.addEventListener(SFSEvent.PING_PONG, this);
        sfsClient.addEventListener(SFSEvent.LOGIN, this);
        sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);
        sfsClient.addEventListener(SFSEvent.ROOM_JOIN, this);
        sfsClient.addEventListener(SFSEvent.ROOM_JOIN_ERROR, this);
        sfsClient.addEventListener(SFSEvent.USER_ENTER_ROOM, this);
        sfsClient.addEventListener(SFSEvent.PUBLIC_MESSAGE, this);
        sfsClient.addEventListener(SFSEvent.ROOM_ADD, this);
        sfsClient.addEventListener(SFSEvent.ROOM_REMOVE, this);
        sfsClient.addEventListener(SFSEvent.USER_EXIT_ROOM, this);
        sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        sfsClient.addEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);

	setContentView(R.layout.main);
        connect();
	}

	/**
	 * The system properties cpoker.server and cpoker.port point the client at another server.
	 */
	private void connect(){
        // Integer.getInteger falls back to PORT when the property is unset or not a valid integer.
        sfsClient.connect(System.getProperty("cpoker.server", SERVER), Integer.getInteger("cpoker.port", PORT));
    }

	/**
	 * Ignores the animation flag and delegates to the overload that takes a second fragment,
	 * passing null.
	 */
	private void showFragment(Fragment fragment, boolean showTransactionAnimations) {

		showFragment(fragment, null);
	}	
	
	/**
	 * The handling is posted with runOnUiThread because it changes fragments, dialogs and toasts,
	 * which must happen on the UI thread.
	 */
	@Override
	public void dispatch(BaseEvent event) throws SFSException {

		debug("dispath event="+event.getType());
		if(!exit){
            // Copied into a final local so the anonymous Runnable can capture it.
            final BaseEvent e = event;
            runOnUiThread(new Runnable() {

            public void run() {
        		/*
        		 * Connected to the server
        		 */

                if(e.getType().equalsIgnoreCase(SFSEvent.CONNECTION)){
        				// The success argument is compared with an autoboxed true; if an email is
        				// already known, login is sent straight away instead of asking for one.
        				if (e.getArguments().get("success").equals(true)) {
        					if (email == null) {
        						showLoginScreen();
        					} else {
        						login(email);
        					}
        				} else {
                            showExitDialog(getString(R.string.error_title), getString(R.string.connection_error_dialog_connection_error));
        				}
        		/*
        		 * Connection to the server lost
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)){
                    showExitDialog(getString(R.string.error_title), getString(R.string.error_connection_lost));

        		} else if(e.getType().equalsIgnoreCase(SFSEvent.CONNECTION_ATTEMPT_HTTP)){
        				/*
        				 * connecting via BlueBox, nothing to do
        				 */
        				
                } else if(e.getType().equalsIgnoreCase(SFSEvent.LOGIN)){
                    // register_email tells which flow this login belongs to: a pending
                    // registration sends the register request now, otherwise the game list opens.
                    if (register_email != null) {
                        register(register_email, register_nickname, register_country);
        				} else {
                		showMainScreen();
        				}

        		/*
        		 * LOGIN ERROR
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)){
        				// Prints every event argument to standard output.
        				System.out.println("Login Error");
        				for (Map.Entry<String, Object> entry : e.getArguments().entrySet()) {  
        				    System.out.println(entry.getKey()+"="+entry.getValue());  
        				}
        				
                    // errorCode is read as a Short. Code 5 shows the server-full exit dialog; any
                    // other code is taken as an unregistered email and opens the register screen.
                    if (((Short) e.getArguments().get("errorCode")).shortValue() != 5) {
        					Toast.makeText(Main.this, getString(R.string.login_error_not_registerd), Toast.LENGTH_LONG).show();
        					showRegisterScreen();
        				} else {
                        showExitDialog(getString(R.string.error_title), getString(R.string.error_server_full));
        				}

        		/*
        		 * ROOM JOIN
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN)){
                    showRoom();
        		/*
        		 * ROOM JOIN ERROR
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN_ERROR)){
                    // The lobby's fragment shows the toast.
                    closeWaitingDialogs();
        		/*
        		 * A user left the room; back to the main screen if it was me
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.USER_EXIT_ROOM)){
        				// Only the local user's own exit returns to the game list; exits by other
        				// players are left to the active fragment.
        				User user = (User) e.getArguments().get("user");
        				if (user.isItMe()) {
        					showMainScreen();
        				}

        		/*
        		 * Extention response, used to send messages from the server
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
                    String cmd = (String) e.getArguments().get("cmd");
        				
        				debug("Extension Response command="+cmd);
        				if (cmd.equals("register_error")) {
                        // Reason 1 means the email is already registered; every other value is
                        // reported as a nickname in use.
                        int reason = ((SFSObject) e.getArguments().get("params")).getInt("reason");
        					if (reason == 1) {
        						Toast.makeText(Main.this, getString(R.string.register_error_already_registerd), Toast.LENGTH_LONG).show();
        					} else {
        						Toast.makeText(Main.this, getString(R.string.register_error_nickname_used), Toast.LENGTH_LONG).show();
        					}
        					// Only the waiting dialog is removed; the current screen stays as it
        					// is.
        					closeWaitingDialogs();
        				} else if (cmd.equals("register_ok")) {
                        // Keeping the email lets a later CONNECTION in this activity log in with
                        // it directly.
                        email = register_email;
        					
        					showMainScreen();
                    }else if (cmd.equals("auto_join")) {
                        String roomName = ((SFSObject) e.getArguments().get("params")).getUtfString("room_name");
                        // joinRoom checks the chips against the list that getGameRooms builds.
                        getGameRooms();
                        Main.this.joinRoom(roomName);
        				} else if (cmd.equals("deal")) {
                        // Replaces the screen with a game-play fragment built from the dealt cards
                        // string and the time value, together with its action bar fragment.
                        SFSObject params = (SFSObject) e.getArguments().get("params");
                        showFragment(GamePlayFragment.newInstance(params.getUtfString("cards"), params.getInt("time")),
                                new GamePlayActionBarFragment());
                    }

        		/*
        		 * User variables updated
        		 */
                } else if(e.getType().equalsIgnoreCase(SFSEvent.USER_VARIABLES_UPDATE)){

                    // Always reads the local user's variable through getMySelf, whichever user the
                    // update concerns.
                    Main.nickname = sfsClient.getMySelf().getVariable("nickname").getStringValue();

                }

                // Every event also reaches the shown screen.
                BaseFragment fragment = getActiveFragment();
                // With no active fragment, only the branches above act on the event.
                if (fragment != null) {
                    fragment.processEvent(e);
                }
        		
        	}
        });
		}
	}
	
	/**
	 * Builds a new list on each call from the client's current rooms. The TreeSet orders rooms by
	 * GameRoomData's natural ordering and drops any room that compares equal to one already added.
	 * Every room must carry the rule, speed and points variables. Lists returned earlier are not
	 * changed.
	 */
	public List<GameRoomData> getGameRooms(){
        gameRooms = new LinkedList<GameRoomData>();

        TreeSet<GameRoomData> sortedRooms = new TreeSet<GameRoomData>();
        for (Room r : sfsClient.getRoomList()) {

            GameRoomData grData = new GameRoomData();
            grData.setName(r.getName());
            grData.setPlayersCount(r.getUserCount());
            grData.setScoringMethod(r.getVariable("rule").getStringValue());
            grData.setSpeed(r.getVariable("speed").getIntValue());
            grData.setPoints(r.getVariable("points").getIntValue());

            sortedRooms.add(grData);
        }
        gameRooms.addAll(sortedRooms);


		Log.d(getClass().getSimpleName(), "getGameRooms(): size="+gameRooms.size());
		return gameRooms;
	}

    /**
     * Linear search by exact, case-sensitive name over the list getGameRooms last built; returns
     * the first match or null.
     */
    public GameRoomData getGameRoomData(String name){
        for(GameRoomData gameRoomData:gameRooms){
            if(gameRoomData.getName().equals(name))
                return gameRoomData;
        }
        return null;
    }

	/////////////////////////////////////////////////////////
	// Joins a room
	/////////////////////////////////////////////////////////
	public void joinRoom(String roomName){
        GameRoomData gameRoomData = getGameRoomData(roomName);

        // Entry costs points*100 chips and is checked only when points exceed 1. For example,
        // points 5 needs 500 chips, so a player holding 400 gets the dialog and no join request is
        // sent. A room missing from the list is left to the server.
        if(gameRoomData != null && gameRoomData.getPoints() > 1 && gameRoomData.getPoints()*100 >
                getSfsClient().getMySelf().getVariable("points").getIntValue().intValue()){
            // This dialog has no tag, so closeWaitingDialogs never removes it, and this path opens
            // no waiting dialog.
            SimpleMessageDialog dialog = SimpleMessageDialog.newInstance("Error", getString(R.string.dialog_not_enough_chips, gameRoomData.getPoints()*100));
            dialog.show(getSupportFragmentManager(), null);

        }else{
            // The waiting dialog stays until a later event removes it, for example ROOM_JOIN_ERROR
            // in dispatch.
            showWaitingDialog(getString(R.string.joining_room));

            sfsClient.send(new JoinRoomRequest(roomName));
        }
	}
	/////////////////////////////////////////////////////////
	// Leaves a room
	/////////////////////////////////////////////////////////
	public void leaveRoom(){
        // The no-argument request leaves the last joined room; the resulting USER_EXIT_ROOM for
        // the local user sends dispatch back to the game list.
        sfsClient.send(new LeaveRoomRequest());
    }


	/**
	 * The same client that onCreate hands to the application object.
	 */
	public SmartFox getSfsClient() {
		return sfsClient;
	}

	public void debug(String text){
		Log.d(getClass().getSimpleName(), text);
	}

	// ----------- MENU ----------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The three items are in group 0 with orders 0 to 2, which fixes their display order;
		// returning true shows the menu.
		super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_GOOGLE, 0, R.string.menu_google_plus);
        menu.add(0, MENU_EMAIL, 1, R.string.menu_email);
        menu.add(0, MENU_HELP, 2, R.string.menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids match no case, and the method still returns true, so every selection counts
		// as handled.
		switch (item.getItemId()) {
        	case MENU_GOOGLE:
        		openGooglePlus();
        		break;
        	case MENU_EMAIL:
        		sendEmail();
        		break;
        	case MENU_HELP:
        		openHelp();
        		break;
		}

		return (true);
	}

    protected void sendEmail() {
        // Opens a chooser of apps that handle ACTION_SEND with the recipient and subject filled
        // in; leaving for that app pauses Main, and onPause ends the session.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Chinese Poker Online");
        i.setType("plain/text");
        startActivity(Intent.createChooser(i, "Send mail..."));
    }

	protected void openGooglePlus() {
        Uri uri = Uri.parse("http://link.example/cpoker");
        // Opens the URI in whatever app handles ACTION_VIEW, which pauses Main and so ends the
        // session through onPause.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
	}

	/**
	 * A dialog, so that Main is not paused (pausing ends the session).
	 */
	protected void openHelp() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_help)
                .setView(getLayoutInflater().inflate(R.layout.help, null))
                .setPositiveButton(android.R.string.ok, null)
                .show();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Ends the analytics session started in onCreate.
		tracker.stopSession();
	}
}
