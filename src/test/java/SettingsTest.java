/*
 * Drives the settings form through the phone UI and checks what SettingsManager keeps. A threshold
 * outside the range is refused, the lower bound 100 and a notes-per-page choice are saved and
 * shown again on reopening, and leaving an edited form with "Wróć" asks whether to save.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.SettingsForm;
import unnamed.SettingsManager;

public class SettingsTest {
	@Test
	public void thresholdRangeSavedValuesAndUnsavedPrompt() throws Exception {
		Phone.start();
		Phone.login("jan@example.com", "tajne");
		Phone.open(2, "Wybierz");
		SettingsForm form = Phone.await(SettingsForm.class, "Ustawienia");
		// 99 is one below the smallest threshold the alert names, so this save must be refused.
		Phone.fill(form, "99");
		Phone.press("Zapisz", Command.SCREEN);
		assertEquals("Wartość progu ostrzeżenia może być liczba z przedziału od 100 do 99999!", Phone.alert());
		Phone.fill(form, "100");
		ChoiceGroup perPage = (ChoiceGroup) form.get(1);
		perPage.setSelectedIndex(4, true);
		Phone.press("Zapisz", Command.SCREEN);
		assertEquals("Ustawienia zapisane!", Phone.alert());
		Phone.await(List.class, "Menu główne");
		assertEquals(100, SettingsManager.getInstance().getWarningThreshold());
		// Index 4 of the choice group reads "7", as the check after reopening confirms, so 7 notes
		// per page are stored.
		assertEquals(7, SettingsManager.getInstance().getNotesPerPage());

		Phone.open(2, "Wybierz");
		form = Phone.await(SettingsForm.class, "Ustawienia");
		assertEquals("100", Phone.text(form, 0));
		perPage = (ChoiceGroup) form.get(1);
		assertEquals("7", perPage.getString(perPage.getSelectedIndex()));
		Phone.fill(form, "2000");
		// MIDP reports to an ItemStateListener only changes the user makes, so the test signals
		// the edit itself; that way the form learns of the change the prompt after "Wróć" asks
		// about.
		form.itemStateChanged(form.get(0));
		Phone.press("Wróć", Command.BACK);
		Alert question = Phone.await(unnamed.ConfirmAlert.class, "Ostrzeżenie");
		assertEquals("Ustawienia uległy zmianie. Zapisać?", question.getString());
		Phone.press("Tak", Command.OK);
		assertEquals("Ustawienia zapisane!", Phone.alert());
		assertEquals(2000, SettingsManager.getInstance().getWarningThreshold());
	}
}
