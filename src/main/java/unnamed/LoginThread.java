package unnamed;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;


final class LoginThread extends Thread {

	private final String login;
	private final String password;
	private final String token;
	private final ConnectionManager listener;

	LoginThread(ConnectionManager listener, String login, String password, String token) {
		
		this.listener = listener;
		this.login = login;
		this.password = password;
		this.token = token;
		
	}

	/**
	 * The progress form goes on screen before login starts, so it stays visible for the whole
	 * login on this thread.
	 */
	public final void run() {
		
		Logger.log("ConnectionManager: wątek logowania uruchomiony");
		
		ProgressForm pleaseWait = new ProgressForm("Informacja", "Czekaj, trwa logowanie...", null);
		NoticeboardMIDlet.getInstance().setDisplayable(pleaseWait);
		
		SessionInitializer parser = new SessionInitializer(listener);
		parser.login(login, password, token);
		
	}
}
