/*
 * Runs once when the app's process starts: it sets up the Nakamap client with an id and key read
 * from system properties, each with a default, and starts the unread-message observer for a user
 * created earlier.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.app.Application;

import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.SessionManager;

/**
 * The app's process: sets the chat SDK up when it starts, so that the SDK's screens and links work
 * before the game's page has opened the chat.
 */
public class GameApplication extends Application {
	/**
	 * Sets the chat SDK's client up with the settings nakamap.client.id and nakamap.signing.key (the
	 * key that signs sign-ups); a signed-in user's new messages are counted from then on.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Setup runs before the session is read and before the observer starts.
		Nakamap.setup(this, System.getProperty("nakamap.client.id", "game"), System.getProperty("nakamap.signing.key", ""));
		// hasCreatedUser is written only by SessionManager.setCurrentUser; once it is set, the
		// observer starts at every launch.
		if ((Boolean) SessionManager.getValue("hasCreatedUser", Boolean.FALSE)) {
			Nakamap.sharedClient().startUnreadObserver();
		}
	}
}
