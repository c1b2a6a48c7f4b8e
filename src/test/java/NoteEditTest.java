/*
 * Drives a note's life cycle on one board's plain note list: adds a note and checks what the
 * service stored, edits an existing note after a warning, deletes the added note after a
 * confirmation, and checks that a note the user has no rights to can be neither deleted nor
 * edited.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.EntryDetailsForm;
import unnamed.EntryEditForm;

public class NoteEditTest {
	@Test
	public void addEditAndDelete() throws Exception {
		Phone.synced();
		// The list reference is kept so its items can be checked after the delete without waiting
		// for the screen again.
		List list = Phone.entries("Dom", 0);
		Phone.press("Dodaj notatkę", Command.OK);
		Phone.fill(Phone.await(EntryEditForm.class, null), "Nowa notatka", "Treść zażółć");
		Phone.press("Zapisz", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		Phone.await(EntryDetailsForm.class, "Nowa notatka");
		NoticeboardService.Entry added = Phone.entry("Nowa notatka");
		assertEquals("Treść zażółć", added.body);
		assertEquals("jan", added.author);
		// A new note must be stored with the logged-in user as author and be editable by all.
		assertTrue(added.editableByAll);
		Phone.press("Wróć", Command.BACK);
		assertEquals("Nowa notatka", Phone.await(List.class, "Lista notatek").getString(0));

		Phone.open("Zebranie", "Edytuj notatkę");
		Phone.await(unnamed.ConfirmAlert.class, "Ostrzeżenie");
		Phone.press("Tak", Command.OK);
		Form edit = Phone.await(EntryEditForm.class, "Zebranie - edycja");
		// Field 1 of the edit form must start with the stored body, proving the form is filled
		// before editing.
		assertEquals(Phone.entry("Zebranie").body, Phone.text(edit, 1));
		Phone.fill(edit, "Zebranie zarządu", "Krótki protokół");
		Phone.press("Zapisz", Command.OK);
		Phone.alert();
		Phone.await(EntryDetailsForm.class, "Zebranie zarządu");
		assertEquals("Krótki protokół", Phone.entry("Zebranie zarządu").body);
		Phone.press("Wróć", Command.BACK);
		assertTrue(Phone.items(Phone.await(List.class, "Lista notatek")).contains("Zebranie zarządu"));

		Phone.open("Nowa notatka", "Usuń notatkę");
		Phone.await(unnamed.ConfirmAlert.class, "Potwierdzenie");
		Phone.press("Tak", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		assertNull(Phone.entry("Nowa notatka"));
		assertFalse(Phone.items(list).contains("Nowa notatka"));

		Phone.open("Urodziny", "Usuń notatkę");
		assertEquals("Nie masz uprawnień do usunięcia bieżącej notatki!", Phone.alert());
		Phone.open("Urodziny", "Edytuj notatkę");
		assertEquals("Nie masz uprawnień do edycji bieżącej notatki!", Phone.alert());
		// Both refusals must leave the note at the service.
		assertTrue(Phone.entry("Urodziny") != null);
	}
}
