import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.SettingsManager;

public class StartTest {
	@Test
	public void loginFormFirstThenMenu() throws Exception {
		Phone.start();
		Form form = Phone.await(Form.class, "Ustawienia");
		Phone.fill(form, "jan@example.com", "");
		Phone.press("Zapisz", Command.SCREEN);
		assertEquals("Uzupełnij wszystkie pola tekstowe!", Phone.alert());
		Phone.login("jan@example.com", "tajne");
		List menu = Phone.await(List.class, "Menu główne");
		assertEquals(5, menu.size());
		assertEquals(NoticeboardService.sha1("tajneANTI"), SettingsManager.getInstance().getPassword());
		Phone.sync();
		assertTrue(Phone.service.sessions.size() == 1);
	}
}
