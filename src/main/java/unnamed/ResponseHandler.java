package unnamed;

/**
 * Odbiorca odpowiedzi serwera na zapytanie wyslane przez DataReceiver.post
 */
public interface ResponseHandler {
	/**
	 * @param responseCode Kod odpowiedzi HTTP
	 * @param response Obiekt odczytany z odpowiedzi lub null
	 */
	void onResponse(int responseCode, Object response);
}
