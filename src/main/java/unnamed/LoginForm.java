/*
 * Lets the user enter an e-mail and password, stores the e-mail and a SHA-1 hash of the password
 * in SettingsManager, and then calls the MIDlet's disconnect. The form offers Exit when no
 * credentials are saved yet and Back otherwise.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class LoginForm extends Form implements CommandListener {

	private TextField emailField;
	private TextField passwordField;
	private Display display;
	private Displayable returnScreen;
	
	public LoginForm(Display display, Displayable previousCanvas) {
		super("Ustawienia");
		this.display = display;
		this.returnScreen = previousCanvas;
		
		// Inicjalizacja danych logowania
		emailField = new TextField("e-mail:", SettingsManager.getInstance().getEmail(), 255, TextField.EMAILADDR); 
		// The password is never prefilled, because only its hash is kept.
		passwordField = new TextField("Hasło:", "", 255, TextField.PASSWORD);
		
		// Wyrysowywanie widoku
		append(emailField);
		append(passwordField);
		// Without saved credentials the form offers Exit instead of Back, and Exit closes the
		// MIDlet through safelyClose.
		if (SettingsManager.getInstance().hasCredentials())
			addCommand(new Command("Wróć", Command.BACK, 0));
		else
			addCommand(new Command("Wyjście", Command.EXIT, 0));
		addCommand(new Command("Zapisz", Command.SCREEN, 0));
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.SCREEN) {
			String email = emailField.getString().trim();
			String password = passwordField.getString().trim();

			// Both fields must be non-empty after trimming.
			if (email.length() == 0 || password.length() == 0)
				display.setCurrent(new Alert("Błąd", "Uzupełnij wszystkie pola tekstowe!", null, AlertType.ERROR), this);
			else {
				try {
					String secretKey = "ANTI";
					// The trimmed password is joined with a fixed suffix before hashing, so the
					// stored value is the hash of password plus suffix, not of the password alone.
					String tempPassword = new StringBuffer().append(passwordField.getString().trim()).append(secretKey).toString();
					byte[] data = tempPassword.getBytes("UTF-8");
					
					Sha1Digest sha1Digest = new Sha1Digest();
					sha1Digest.update(data, 0, data.length);
					// Sized to SHA-1's 20-byte output; the result is stored as a hex string.
					byte[] digest = new byte[20];
					sha1Digest.digest(digest, 0);
	
					SettingsManager.getInstance().setEmail(email);
					SettingsManager.getInstance().setPassword(Hex.toHex(digest));
					SettingsManager.getInstance().save();
					
					// Runs only after the new values have been saved.
					NoticeboardMIDlet.getInstance().disconnect();
					
					Alert alert = new Alert("Potwierdzenie", "Dane zapisane!", null, AlertType.CONFIRMATION);
					alert.setTimeout(2000);
					display.setCurrent(alert, returnScreen);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();

					Alert alert = new Alert("Błąd", "Twój telefon nie obsługuje kodowania znaków UTF-8!", null, AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert, this);
				}
			}
		}
		// Commands to the form
		if (c.getCommandType() == Command.BACK)
			display.setCurrent(returnScreen);
		// Each command type is checked separately; a save never reaches these branches, because
		// its type is SCREEN.
		if (c.getCommandType() == Command.EXIT)
			NoticeboardMIDlet.getInstance().safelyClose();
	}
}
