/*
 * Keeps the login state: startLogin hands this manager to a LoginThread, and saveSession stores a
 * cookie name and value, marks the manager logged in and asks the MIDlet to synchronize.
 * clearSession resets all of that and reports the disconnect. getSession builds one DataReceiver
 * from the cookie on first use and reuses it until clearSession.
 */
package unnamed;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class ConnectionManager {
	private String cookieName;
	private String cookieValue;
	private boolean loggedIn = false;
	private DataReceiver session;

	public ConnectionManager() {
		Logger.log("ConnectionManager: obiekt utworzony");
	}

	public final void startLogin(String url, String password, String email) {
		// The guard reads loggedIn, which only saveSession sets; the thread gets url, password and
		// email in that order.
		if (!this.loggedIn) {
			Logger.log("ConnectionManager: uruchamianie procesu logowania");
			(new LoginThread(this, url, password, email)).start();
		}

	}

	/**
	 * Does nothing while logged out; otherwise it passes this manager to the current session's
	 * logout.
	 */
	public final void logout() {
		if (this.loggedIn) {
			this.session.logout(this);
		}

	}

	public final void saveSession(String cookieName, String cookieValue) {
		Logger.log("ConnectionManager: zapisano dane sesyjne");
		this.cookieName = cookieName;
		this.cookieValue = cookieValue;
		this.loggedIn = true;
		NoticeboardMIDlet.getInstance().synchronize();
	}

	public final void clearSession() {
		this.cookieName = null;
		this.cookieValue = null;
		this.loggedIn = false;
		this.session = null;
		NoticeboardMIDlet.getInstance().notifyDisconnected();
	}

	public final DataReceiver getSession() {
		// Returns null while logged out; otherwise it creates the DataReceiver lazily from the
		// stored cookie, so saveSession must have run first.
		if (this.loggedIn) {
			if (this.session == null) {
				this.session = new DataReceiver(this.cookieName, this.cookieValue);
			}

			return this.session;
		} else {
			return null;
		}
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}
}
