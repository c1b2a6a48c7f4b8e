/*
 * Two tests that run in name order and share one app state. a_ covers the login form at first
 * start, the stored password digest and the session, and ends logged out on the settings form; b_
 * continues from there and checks that a change made offline offers to connect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;
import unnamed.SettingsManager;

/**
 * NAME_ASCENDING makes a_ run before b_, which needs the logged-out settings form that a_ leaves
 * open.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@Test
	public void a_loginFormFirstThenMenu() throws Exception {
		Phone.start();
		Form form = Phone.await(Form.class, "Ustawienia");
		// An empty password field is enough to get the fill-all-fields alert.
		Phone.fill(form, "jan@example.com", "");
		Phone.press("Zapisz", Command.SCREEN);
		assertEquals("Uzupełnij wszystkie pola tekstowe!", Phone.alert());
		Phone.login("jan@example.com", "tajne");
		List menu = Phone.await(List.class, "Menu główne");
		assertEquals(5, menu.size());
		// The stored password is the SHA-1 hex of the password followed by "ANTI", the same digest
		// the service compares at loginME.php.
		assertEquals(NoticeboardService.sha1("tajneANTI"), SettingsManager.getInstance().getPassword());
		Phone.service.cookieAttributes = ""; // a bare name=value session cookie
		Phone.sync();
		assertEquals(1, Phone.service.sessions.size());

		Phone.press("Wróć", Command.BACK);
		Phone.open(2, "Wybierz");
		Phone.press("Ustaw dane logowania", Command.OK);
		Phone.login("jan@example.com", "tajne");
		// Entering the login data again should end the session at the service and clear the data
		// receiver; the test polls for both rather than asserting at once.
		Phone.until("logout at the service", () -> Phone.service.sessions.isEmpty() && NoticeboardMIDlet.getDataReceiver() == null);
	}

	/** Logged out by a_: a change asks to connect, and "Tak" logs in and synchronizes. */
	@Test
	public void b_offlineChangeOffersToConnect() throws Exception {
		Phone.await(unnamed.SettingsForm.class, "Ustawienia");
		Phone.press("Wróć", Command.BACK);
		Phone.open(1, "Wybierz");
		Phone.entries("Dom", 0);
		Phone.press("Dodaj notatkę", Command.OK);
		Alert offline = Phone.await(unnamed.ConfirmAlert.class, "Tryb offline");
		assertEquals("Do wykonania tej operacji wymagane jest połączenie z internetem. Połączyć?", offline.getString());
		Phone.press("Tak", Command.OK);
		Phone.await(List.class, "Lista tablic");
		assertEquals(1, Phone.service.sessions.size());
		assertTrue(NoticeboardMIDlet.getDataReceiver() != null);
	}
}
