/*
 * Worker thread that puts a wait screen on the MIDlet's display and then runs SessionInitializer's
 * login with the stored URL, password and e-mail, reporting to the given ConnectionManager.
 */
package unnamed;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;


final class LoginThread extends Thread {

	private final String url;
	private final String password;
	private final String email;
	private final ConnectionManager listener;

	LoginThread(ConnectionManager listener, String url, String password, String email) {
		
		this.listener = listener;
		this.url = url;
		this.password = password;
		this.email = email;
		
	}

	public final void run() {
		
		Logger.log("ConnectionManager: wątek logowania uruchomiony");
		
		ProgressForm pleaseWait = new ProgressForm("Informacja", "Czekaj, trwa logowanie...", null);
		// Shown first so it is visible while login runs on this thread.
		NoticeboardMIDlet.getInstance().setDisplayable(pleaseWait);
		
		SessionInitializer parser = new SessionInitializer(listener);
		parser.login(url, password, email);
		
	}
}
