package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Klasa służąca do inicjalizowania sesji przy użyciu podanego
 * adresu e-mail i hasła
 */
public class SessionInitializer {

    // obiekt menadżera sesji
    private ConnectionManager session;


    /**
     * Konstruktor klasy logowania
     */
    public SessionInitializer(ConnectionManager a_s) {
        // session receives the cookie name and value after a successful login.
        session = a_s;
        Logger.log("SessionInitializer: obiekt utworzony");
    }



    /**
     * Metoda otwierająca połączenie z serwerem w celu uzyskania
     * cookie sesyjnego.
     * @param a_url adres serwera uwierzytelniającego
     * @param a_pwd hasło
     * @param a_eml adres e-mail użytkownika
     */
    public final void login(String a_url, String a_pwd, String a_eml) {
        Logger.log("SessionInitializer: wątek logowania w trakcie działania");
        HttpConnection h = null;
        try {
            /* otwieranie połączenia HTTP */
            h = (HttpConnection)Connector.open(a_url, Connector.READ_WRITE);
            h.setRequestMethod("POST");
            h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // w poniższej sekcji następuje pobieranie odpowiedzi serwera
            // na podstawie podanego żądania

            OutputStream os = h.openOutputStream();
            // Both values are inserted as given, so they must already be form-encoded. getBytes
            // uses the platform default encoding.
            os.write(new String("password=" + a_pwd + "&email=" + a_eml).getBytes());
            os.close();
            // This call sends the request and blocks until the status line arrives.
            int responseCode = h.getResponseCode(); // pobranie kodu odpowiedzi
            if (responseCode == HttpConnection.HTTP_OK) {

                Logger.log("SessionInitializer: uzyskano cookie sesyjne");

                // pobieranie nagłówka cookie

                String cookie = h.getHeaderField("Set-cookie");

                if (cookie != null) {
                    // Keeps the text before the first ';'. For example, "sid=abc; path=/" becomes
                    // "sid=abc". Without a ';' the whole header is kept.
                    if (cookie.indexOf(";") >= 0) cookie = cookie.substring(0, cookie.indexOf(";")); // ucięcie atrybutów cookie
                    // znaleźć indeks pierwszego operatora przypisania
                    Logger.log("SessionInitializer: odczytywanie parametrów sesji");
                    // Splits at the first '=', so a value containing '=' survives. For example,
                    // "k=a=b" gives name "k" and value "a=b".
                    int index = cookie.indexOf('=');
                    if (index < 0) {
                        // jeżeli nieprawidłowe cookie
                        NoticeboardMIDlet.getInstance().revertDisplayable();
                        NoticeboardMIDlet.getInstance().setAlert("SessionInitializer: Błąd serwera - uwierzytelenienie niemożliwe! [Błędne cookie]", AlertType.ERROR);
                        return;
                    }
                    session.saveSession(cookie.substring(0, index), cookie.substring(index + 1, cookie.length()));
                }else {
                    // jeżeli serwer nie wygenerował cookie
                    NoticeboardMIDlet.getInstance().revertDisplayable();
                    NoticeboardMIDlet.getInstance().setAlert("Błąd serwera - uwierzytelenienie niemożliwe! [Brak cookie]", AlertType.ERROR);
                    return;
                }
            }else {
                // Only 403 is reported as wrong credentials. Every other non-200 code is reported
                // as an unavailable server.
                if (responseCode == HttpConnection.HTTP_FORBIDDEN) {
                    // pokazanie komunikatu o błędzie i przerwaniu logowania
                    NoticeboardMIDlet.getInstance().revertDisplayable();
                    NoticeboardMIDlet.getInstance().setAlert("Błędne dane logowania", AlertType.ERROR);
                    return;
                }else {
                    NoticeboardMIDlet.getInstance().revertDisplayable();
                    NoticeboardMIDlet.getInstance().setAlert("Błąd serwera - uwierzytelenienie niemożliwe! [Serwer niedostępny]", AlertType.ERROR);
                    return;
                }
            }

        }catch (Exception ex) {

            ex.printStackTrace();

            // Each failure path reverts the displayable before showing the alert.
            NoticeboardMIDlet.getInstance().revertDisplayable();
                NoticeboardMIDlet.getInstance().setAlert(
                    "SessionInitializer: Błąd! Informacje na temat błędu: " + ex.getClass().getName() + " [" + ex.getMessage() + "]",
                    AlertType.ERROR);
        }finally {

            // zawsze zamykaj połączenie
            try {
                // finally also runs after the early returns, so the connection is closed on every
                // path.
                if (h != null) {
                    Logger.log("SessionInitializer: zamykam połączenie");
                    h.close();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
                NoticeboardMIDlet.getInstance().setAlert(
                        "SessionInitializer: Błąd! Informacje na temat błędu: " + ex.getClass().getName() + " [" + ex.getMessage() + "]",
                        AlertType.ERROR);
            }
        }
    }


    /**
     * Leaves session unset. login needs the other constructor.
     */
    public SessionInitializer() {}


    /**
     * Statyczna metoda kodująca tekst do postaci URL (application/x-www-form-urlencoded)
     * @param a_s tekst do zakodowania
     */
    public static String urlEncode(String a_s) {
        // Letters, digits, '-', '_' and '.' are kept and a space becomes '+'. Every other char is
        // turned into its UTF-8 bytes, each written as '%' plus Hex.encode of that byte. For
        // example, 'ł' has two UTF-8 bytes and yields two sequences.
        StringBuffer o = new StringBuffer();
        for (int i = 0; i < a_s.length(); i++) {
            char c = a_s.charAt(i);
            if (
              (c >= 'a' && c <= 'z') ||
              (c >= 'A' && c <= 'Z') ||
              (c >= '0' && c <= '9') ||
              (c == '-' || c == '_' || c == '.')) {

                o.append(c); // nie koduj

            }else if (c == ' ') {

                // podmień spację na znak plusa
                o.append('+');
            }else {

                // koduj wszystkie pozostałe znaki
                StringBuffer t = new StringBuffer();
                t.append(c);

                byte[] bytes = null;

                // koduj tekst wynikowy przy użyciu kodowania UTF-8
                try {
                    bytes = t.toString().getBytes("utf-8");

                    for (int j = 0; j < bytes.length; j++) {
                        byte[] b = new byte[1];
                        b[0] = bytes[j];
                        o.append('%' + Hex.encode(b));
                    }

                }catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    // Returns null when UTF-8 is unavailable, so callers must handle a null
                    // result.
                    return null;
                }
            }
        }
        return o.toString();
    }
}
