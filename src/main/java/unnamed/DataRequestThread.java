package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Watek obslugi zapytan wysylanych do serwera
 */
final class DataRequestThread extends Thread {
	/** Interfejs odbioru wyniku zapytania */
	private final ResponseHandler handler;
	/** Parametry zapytania HTTP */
	private final String body;
	/** Adres URL zapytania */
	private final String url;
	/** Odebiorca danych */
	private final DataReceiver owner;
	
	/**
	 * Konstruktor watku
	 * 
	 * @param owner Obiekt wymagajacy wykonania zapytania
	 * @param url Zapytanie do zasobu w Internecie
	 * @param body Parametry HTTP
	 * @param handler Interfejs odbioru wyniku zapytania
	 */
	DataRequestThread(DataReceiver owner, String url, String body,
			ResponseHandler handler) {
		this.owner = owner;
		this.url = url;
		this.body = body;
		this.handler = handler;
	}
	
	/**
	 * Etapy zapytywania serwera:
	 * 1) Uzyskaj strumien wyjsciowy do wysylania parametrow POST
	 * 2) Wyslij parametry i uzyskaj kod odpowiedzi
	 * 3) Jesli serwer zwrocil "200 OK", parsuj obiekt i zwroc za pomoca handlera
	 * 4) Wyczysc obiekt polaczenia niezaleznie od kodu odpowiedzi
	 */
	public final void run() {
		// The result stays null unless the server answers 200, so the handler receives null for
		// every other code.
		Object result = null;
		
		try {
			System.gc();
			
			// Poinformuj przelacznik, ze usluga nie jest gotowa 
			DataReceiver.setReady(owner, false);
			Logger.log(new StringBuffer()
					.append("DataReceiver.doRequest(): pobieram dane z ")
					.append(this.url).toString());
			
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
			Logger.log(new StringBuffer().append("Zapytanie: ").append(this.body)
					.toString());
			// The body must not be null. Its NullPointerException would land in the catch and be
			// reported as HTTP_INTERNAL_ERROR.
			os.write(this.body.getBytes("utf-8"));
			os.close();
			
			// Odbierz wyslana przez serwer odpowiedz
			int response = DataReceiver.getConnection(owner).getResponseCode();
			
			// Jesli zwrocono kod "200 OK", sparsuj wysylana informacje
			if (response == HttpConnection.HTTP_OK) {
				InputStreamReader isr = new InputStreamReader(DataReceiver
						.getConnection(owner).openInputStream(), "utf-8");
				NoticeboardSyncParser parser = new NoticeboardSyncParser(isr);
				System.gc();
				// Only the first object in the response is read. Anything after it is left unread
				// when the reader closes.
				result = parser.readNextObject();
				isr.close();
				System.gc();
			}
			
			// Powiadom interfejs zwrotny
			this.handler.onResponse(response, result);
		} catch (Exception e) {
			// Powiadom, o bledzie
			e.printStackTrace();
			// Every exception, including a parse failure, reaches the handler as 500 with a null
			// body, followed by an alert with the exception class and message.
			this.handler.onResponse(HttpConnection.HTTP_INTERNAL_ERROR, null);
			NoticeboardMIDlet.getInstance().setAlert(new StringBuffer()
					.append("DataReceiver: B\u0142\u0105d! Informacje na temat b\u0142\u0119du: ")
					.append(e.getClass().getName()).append(" [")
					.append(e.getMessage()).append("]").toString(),
					AlertType.ERROR);
		} finally {
			// The connection slot is emptied and ready restored even if closing fails, so the
			// owner can start the next request.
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
