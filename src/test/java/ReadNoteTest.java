/*
 * Opens a note and its details screen, comparing the shown text and metadata with the service's
 * entry, then opens a second note that first raises a warning and checks its full body once the
 * warning is accepted.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.DataReceiver;
import unnamed.EntryDetailsForm;
import unnamed.EntryInfoForm;

public class ReadNoteTest {
	@Test
	public void textDetailsAndBigNotePrompt() throws Exception {
		Phone.synced();
		Phone.entries("Dom", 0);
		Phone.open("Urodziny", "Otwórz");
		Form note = Phone.await(EntryDetailsForm.class, "Urodziny");
		assertEquals("Prezent dla mamy.", ((StringItem) note.get(0)).getText());
		Phone.press("Szczegóły", Command.SCREEN);
		Form info = Phone.await(EntryInfoForm.class, "Urodziny");
		NoticeboardService.Entry entry = Phone.entry("Urodziny");
		assertEquals("Urodziny", Phone.text(info, 0));
		assertEquals("anna", Phone.text(info, 1));
		// Times are compared through the same formatter the app uses, so the test does not depend
		// on the time zone.
		assertEquals(DataReceiver.formatTimestamp(entry.created), Phone.text(info, 2));
		assertEquals(DataReceiver.formatTimestamp(entry.edited), Phone.text(info, 4));
		assertEquals("Nie", Phone.text(info, 5));
		assertEquals("Nie", Phone.text(info, 6));
		Phone.press("Wróć", Command.BACK);
		Phone.await(EntryDetailsForm.class, "Urodziny");
		Phone.press("Wróć", Command.BACK);

		Phone.open("Zebranie", "Otwórz");
		Phone.await(unnamed.ConfirmAlert.class, "Ostrzeżenie");
		Phone.press("Tak", Command.OK);
		note = Phone.await(EntryDetailsForm.class, "Zebranie");
		// The shown text must equal the whole stored body.
		assertEquals(Phone.entry("Zebranie").body, ((StringItem) note.get(0)).getText());
	}
}
