package unnamed;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class ConnectionManager {
	private String login;
	private String password;
	private boolean loggedIn = false;
	private DataReceiver session;

	public ConnectionManager() {
		Logger.log("ConnectionManager: obiekt utworzony");
	}

	public final void startLogin(String login, String pass, String org) {
		// A login request while already logged in is ignored, and no thread is started.
		if (!this.loggedIn) {
			Logger.log("ConnectionManager: uruchamianie procesu logowania");
			(new LoginThread(this, login, pass, org)).start();
		}

	}

	/**
	 * Only acts while logged in.
	 */
	public final void synchronize2() {
		if (this.loggedIn) {
			this.session.authenticate(this);
		}

	}

	public final void saveSession(String login, String password) {
		Logger.log("ConnectionManager: zapisano dane sesyjne");
		// Credentials are stored and the flag is set before the sync is started.
		this.login = login;
		this.password = password;
		this.loggedIn = true;
		NoticeboardMIDlet.getInstance().synchronize();
	}

	public final void clearSession() {
		this.login = null;
		this.password = null;
		this.loggedIn = false;
		this.session = null;
		NoticeboardMIDlet.getInstance().notifyDisconnected();
	}

	/**
	 * Built lazily from the stored credentials and reused until clearSession. Returns null
	 * whenever not logged in.
	 */
	public final DataReceiver getSession() {
		if (this.loggedIn) {
			if (this.session == null) {
				this.session = new DataReceiver(this.login, this.password);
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
