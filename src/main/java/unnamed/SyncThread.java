package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Watek wykonujacy synchronizacje
 */
final class SyncThread extends Thread {
	/** Adres URL zapytania */
	private final String url;
	/** Odebiorca danych */
	private final DataReceiver owner;
	
	/**
	 * Konstruktor watku
	 * 
	 * @param owner Obiekt wymagajacy wykonania zapytania
	 * @param url Zapytanie do zasobu w Internecie
	 */
	SyncThread(DataReceiver owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	/**
	 * Etapy zapytywania serwera:
	 * 1) Uzyskaj strumien wyjsciowy do wysylania parametrow POST
	 * 2) Wyslij parametry i uzyskaj kod odpowiedzi
	 * 3) Jesli serwer zwrocil "200 OK", przetworz dane synchronizacji
	 * 4) Wyczysc obiekt polaczenia niezaleznie od kodu odpowiedzi
	 */
	public final void run() {
		// The last revision is sent as the form field dateLastSynchronized. Nothing is reported to
		// a handler; the outcome is shown only on screen.
		String body = "", progressMessage = "";
		
		try {
			System.gc();
			
			// Poinformuj przelacznik, ze usluga nie jest gotowa 
			DataReceiver.setReady(owner, false);
			body = new StringBuffer().append("dateLastSynchronized=")
					.append(SettingsManager.getInstance().getRevision())
					.toString();
			progressMessage = "Czekaj, trwa łączenie...";
			
			// Informuj uzytkownika
			NoticeboardMIDlet.getInstance().setDisplayable(
					new ProgressForm("Informacja", progressMessage, null));
			// The log shows the body as a query string, but it is actually sent as the POST body.
			Logger.log(new StringBuffer()
					.append("DataReceiver: pobieram dane z ")
					.append(this.url).append("?").append(body).toString());
			
			// Otworz polaczenie
			DataReceiver.setConnection(owner, (HttpConnection) Connector.open(
					this.url, Connector.READ_WRITE, true));
			
			// Dodaj ciasteczko do zapytania
			DataReceiver.getConnection(owner).setRequestProperty("Cookie",
					new StringBuffer().append(DataReceiver.getCookieName(owner))
							.append("=")
							.append(DataReceiver.getCookieValue(owner))
							.toString());
			
			// Wyslij do serwera parametry w metodzie POST
			DataReceiver.getConnection(owner).setRequestMethod(
					HttpConnection.POST);
			DataReceiver.getConnection(owner).setRequestProperty(
					"Content-Type", "application/x-www-form-urlencoded");
			
			// Wyslij parametry
			OutputStream os = DataReceiver.getConnection(owner)
					.openOutputStream();
			Logger.log(new StringBuffer().append("Zapytanie: ").append(body)
					.toString());
			os.write(body.getBytes("utf-8"));
			os.close();
			
			// Odbierz wyslana przez serwer odpowiedz
			int response = DataReceiver.getConnection(owner).getResponseCode();
			
			// Jesli zwrocono kod "200 OK", sparsuj wysylana informacje lub powiadom
			if (response == HttpConnection.HTTP_OK) {
				// On 200 the whole response goes to syncAll() before the noticeboard list is
				// shown.
				InputStreamReader isr = new InputStreamReader(DataReceiver
						.getConnection(owner).openInputStream(), "utf-8");
				NoticeboardSyncParser parser = new NoticeboardSyncParser(isr);
				
				// Informuj uzytkownika
				NoticeboardMIDlet.getInstance().setDisplayable(
						new ProgressForm("Informacja",
								"Czekaj, trwa przetwarzanie danych...", null));
				System.gc();
				parser.syncAll();
				isr.close();
				System.gc();
				
				// Przejdz do listy tablic
				NoticeboardMIDlet.getInstance().showNoticeboards();
			} else {
				// Przejdz do listy tablic
				NoticeboardMIDlet.getInstance().showNoticeboards();
				
				// Wyswietl blad
				NoticeboardMIDlet.getDisplay().setCurrent(
						new Alert("Błąd!",
								"Proces synchronizacji nie powiódł się",
								null, AlertType.ERROR),
						NoticeboardMIDlet.getInstance().getMenu());
			}
		} catch (Exception e) {
			// Any exception, including one from syncAll(), replaces the progress form with an
			// alert that returns to the menu.
			e.printStackTrace();
			NoticeboardMIDlet.getDisplay().setCurrent(
					new Alert("Błąd!",
							new StringBuffer()
									.append("DataReceiver: Błąd! Informacje na temat błędu: ")
									.append(e.getClass().getName())
									.append(" [")
									.append(e.getMessage()).append("]")
									.toString(), null, AlertType.ERROR),
					NoticeboardMIDlet.getInstance().getMenu());
		} finally {
			// The connection slot is emptied and ready restored even if closing fails, so another
			// sync can start.
			try {
				// Zamknij polaczenie, jesli zostalo otwarte
				if (DataReceiver.getConnection(owner) != null) {
					DataReceiver.getConnection(owner).close();
				}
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
