/*
 * Checks a failed login, then a first synchronisation, then a later one that picks up an entry
 * edited and an entry removed directly in the service's maps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SyncTest {
	@Test
	public void wrongPasswordThenSeedThenChanges() throws Exception {
		Phone.start();
		Phone.login("jan@example.com", "zle");
		Phone.await(List.class, "Menu główne");
		Phone.open(0, "Wybierz");
		// The wrong password still reaches the main menu; the failure appears only once item 0 is
		// opened.
		assertEquals("Błędne dane logowania", Phone.alert());

		Phone.open(2, "Wybierz");
		Phone.press("Ustaw dane logowania", Command.OK);
		Phone.login("jan@example.com", "tajne");
		Phone.press("Wróć", Command.BACK);
		Phone.sync();
		assertEquals(1, Phone.service.sessions.size());
		assertEquals(8, Phone.stored(1).size());
		assertEquals(10, Phone.stored(0).size());

		// the cleanup keeps what the sync of this very second stamped
		Phone.until("the next second", () -> NoticeboardService.now() > unnamed.SettingsManager.getInstance().getRevision());
		// now() counts whole seconds, so after the wait the edit stamped below falls in a later
		// second than the stored revision.
		NoticeboardService.Entry holiday = Phone.entry("Wakacje");
		holiday.header = "Wakacje w górach";
		holiday.edited = NoticeboardService.now();
		Phone.service.entries.remove(Phone.entry("Zakupy").id);
		Phone.press("Wróć", Command.BACK);
		Phone.sync();
		// The ten stored entries less the one removed at the service.
		assertEquals(9, Phone.stored(0).size());
		unnamed.SettingsManager.getInstance().setNotesPerPage(10);
		List notes = Phone.entries("Dom", 0);
		assertTrue(Phone.items(notes).contains("Wakacje w górach"));
		assertFalse(Phone.items(notes).contains("Zakupy"));
		assertEquals(6, notes.size());
	}
}
