/*
 * Checks browsing: after sync the board list holds two boards, a board offers three note types,
 * and the plain note list pages through seven notes three at a time, alerting at either end and
 * keeping its place after the alert.
 */
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.SettingsManager;

public class BrowseTest {
	@Test
	public void boardsTypesAndPages() throws Exception {
		Phone.synced();
		// Names are sorted before comparing, so the order the list shows boards in does not
		// matter.
		assertEquals(asList("Dom", "Ogłoszenia"), Phone.items(Phone.await(List.class, "Lista tablic")).stream().sorted().collect(java.util.stream.Collectors.toList()));
		// Three per page splits the seven notes into pages of 3, 3 and 1, which the later
		// assertions expect.
		SettingsManager.getInstance().setNotesPerPage(3);
		Phone.open("Dom", "Otwórz");
		assertEquals(asList("Notatki zwykłe", "Listy zadań", "Wizytówki"), Phone.items(Phone.await(List.class, "Typy notatek")));
		Phone.open(0, "Otwórz");
		List list = Phone.await(List.class, "Lista notatek");
		java.util.List<String> first = asList("Zebranie", "Wakacje", "Samochód");
		java.util.List<String> second = asList("Przepis", "Urodziny", "Rachunki");
		assertEquals(first, Phone.items(list));
		Phone.press("Następne", Command.OK);
		assertEquals(second, Phone.items(list));
		Phone.press("Następne", Command.OK);
		assertEquals(asList("Zakupy"), Phone.items(list));
		Phone.press("Następne", Command.OK);
		assertEquals("Znajdujesz się na końcu zbioru!", Phone.alert());
		Phone.await(List.class, "Lista notatek");
		Phone.press("Poprzednie", Command.OK);
		assertEquals(second, Phone.items(list));
		Phone.press("Poprzednie", Command.OK);
		assertEquals(first, Phone.items(list));
		Phone.press("Poprzednie", Command.OK);
		assertEquals("Znajdujesz się na początku zbioru!", Phone.alert());
		Phone.await(List.class, "Lista notatek");
		// After the start-of-set alert the list must still show the first page, so one step
		// forward gives the second page again.
		Phone.press("Następne", Command.OK);
		assertEquals(second, Phone.items(list));
		Phone.press("Wróć", Command.BACK);
		Phone.await(List.class, "Typy notatek");
	}
}
