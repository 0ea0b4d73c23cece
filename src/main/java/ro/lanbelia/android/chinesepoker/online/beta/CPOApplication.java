/*
 * Keeps one SmartFox client for the app and sends extension commands to the room it joined last.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import android.app.Application;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;

public class CPOApplication extends Application {

	private SmartFox sfsClient;

	public SmartFox getSfsClient() {
		return sfsClient;
	}

	public void setSfsClient(SmartFox sfsClient) {
		this.sfsClient = sfsClient;
	}
	
	/**
	 * Does nothing while no client is set, so a command sent before setSfsClient is dropped.
	 */
	public void sendExtenstionRequest(String cmdName, SFSObject params) {
		if(sfsClient != null) {
			sfsClient.send(new ExtensionRequest(cmdName, params, sfsClient.getLastJoinedRoom()));
		}
	}
	
	
}
