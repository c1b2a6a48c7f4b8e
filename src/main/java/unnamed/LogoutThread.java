package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Watek wylogowania za pomoca komendy POST
 */
final class LogoutThread extends Thread {
	/** Obiekt polaczenia */
	private final ConnectionManager manager;
	/** Odebiorca danych */
	private final DataReceiver owner;
	
	/**
	 * Konstruktor watku
	 * 
	 * @param owner Obiekt wymagajacy wykonania zapytania
	 * @param manager Obiekt polaczenia
	 */
	LogoutThread(DataReceiver owner, ConnectionManager manager) {
		// Both fields are only read from run(), which talks to the server through the owner's
		// shared connection slot.
		this.owner = owner;
		this.manager = manager;
	}
	
	/**
	 * Etapy zapytywania serwera:
	 * 1) Otworz polaczenie z ciasteczkiem sesji
	 * 2) Uzyskaj kod odpowiedzi
	 * 3) Wyczysc obiekt sesji polaczenia niezaleznie od kodu odpowiedzi
	 */
	public final void run() {
		try {
			System.gc();
			
			// Poinformuj przelacznik, ze usluga nie jest gotowa 
			DataReceiver.setReady(owner, false);
			
			// Otworz polaczenie
			DataReceiver.setConnection(owner, (HttpConnection) Connector.open(
					SettingsManager.getInstance().getLogoutUrl(),
					Connector.READ_WRITE, true));
			
			// Dodaj ciasteczko do zapytania
			DataReceiver.getConnection(owner).setRequestProperty("Cookie",
					new StringBuffer().append(DataReceiver.getCookieName(owner))
							.append("=")
							.append(DataReceiver.getCookieValue(owner))
							.toString());
			
			// Ustaw metode POST
			DataReceiver.getConnection(owner).setRequestMethod(
					HttpConnection.POST);
			// No body is written. Reading the response code below sends the request, and the
			// response stream is never opened.
			DataReceiver.getConnection(owner).setRequestProperty(
					"Content-Type",
					"application/x-www-form-urlencoded");
			
			// Pomin strumien wejsciowy
			DataReceiver.getConnection(owner).getResponseCode();
			
			// Wyczysc obiekt sesji polaczenia
			this.manager.clearSession();
		} catch (Exception e) {
			e.printStackTrace();
			// The session is cleared on failure too, so the client always ends up logged out
			// locally, whatever the server saw.
			NoticeboardMIDlet.getInstance().setAlert(new StringBuffer()
					.append("DataReceiver: B\u0142\u0105d! Informacje na temat b\u0142\u0119du: ")
					.append(e.getClass().getName()).append(" [")
					.append(e.getMessage()).append("]").toString(),
					AlertType.ERROR);
			
			// Wyczysc obiekt sesji polaczenia
			this.manager.clearSession();
		} finally {
			// A close failure is only printed. The inner finally still empties the connection slot
			// and marks the owner ready, so later requests are not blocked.
			try {
				// Zamknij polaczenie
				DataReceiver.getConnection(owner).close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Wyczysc obiekt polaczenia
				DataReceiver.setConnection(owner, null);
				
				// Poinformuj przelacznik, ze usluga jest juz gotowa 
				DataReceiver.setReady(owner, true);
				System.gc();
			}
		}
	}
}
