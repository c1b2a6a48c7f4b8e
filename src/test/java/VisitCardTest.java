/*
 * Walks through the visit cards of board "Dom" in the UI. A card is added and renamed, a field of
 * "Hydraulik" is previewed, and then a field is added, edited and deleted, with each step checked
 * against the service's entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.FieldEditForm;
import unnamed.FieldPreviewForm;
import unnamed.VisitCardForm;

public class VisitCardTest {
	@Test
	public void cardsAndFields() throws Exception {
		Phone.synced();
		List cards = Phone.entries("Dom", 2);
		Phone.press("Dodaj notatkę", Command.OK);
		Phone.fill(Phone.await(VisitCardForm.class, null), "Elektryk");
		Phone.press("Zapisz", Command.OK);
		Phone.alert();
		Phone.until("the new card", () -> Phone.items(cards).contains("Elektryk"));
		// Type 3 marks a visit card at the service.
		assertEquals(3, Phone.entry("Elektryk").type);
		Phone.open("Elektryk", "Edytuj notatkę");
		Form rename = Phone.await(VisitCardForm.class, "Elektryk - edycja");
		Phone.fill(rename, "Elektryk Nowak");
		Phone.press("Zapisz", Command.OK);
		Phone.alert();
		Phone.until("the renamed card", () -> Phone.items(cards).contains("Elektryk Nowak"));
		assertTrue(Phone.entry("Elektryk Nowak") != null);

		Phone.open("Hydraulik", "Otwórz");
		List fields = Phone.await(List.class, "Hydraulik");
		Phone.open("Telefon", "Pokaż");
		assertEquals("600 100 200", Phone.text(Phone.await(FieldPreviewForm.class, "Podgląd pola"), 0));
		Phone.press("Wróć", Command.BACK);

		NoticeboardService.Entry card = Phone.entry("Hydraulik");
		Phone.await(List.class, "Hydraulik");
		Phone.press("Nowy element", Command.SCREEN);
		Phone.fill(Phone.await(FieldEditForm.class, "Hydraulik"), "E-mail", "hydraulik@example.com");
		Phone.press("Zapisz", Command.OK);
		// Adding and editing a field report "Działanie udane." with a full stop; deleting one
		// reports it without.
		assertEquals("Działanie udane.", Phone.alert());
		assertTrue(Phone.items(fields).contains("E-mail"));
		Phone.open("E-mail", "Edytuj element");
		Form edit = Phone.await(FieldEditForm.class, "Hydraulik");
		// Item 0 of the field form holds the name and item 1 the value, matching the order fill is
		// given them.
		assertEquals("hydraulik@example.com", Phone.text(edit, 1));
		Phone.fill(edit, "Poczta", "biuro@example.com");
		Phone.press("Zapisz", Command.OK);
		assertEquals("Działanie udane.", Phone.alert());
		assertTrue(card.elements.values().stream().anyMatch(f -> f.name.equals("Poczta") && f.text.equals("biuro@example.com")));

		Phone.open("Poczta", "Usuń element");
		Phone.await(unnamed.ConfirmAlert.class, "Potwierdzenie");
		Phone.press("Tak", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		assertFalse(Phone.items(fields).contains("Poczta"));
		// One field was added and then removed, so "Hydraulik" is back to its two fields,
		// "Telefon" among them.
		assertEquals(2, card.elements.size());
	}
}
