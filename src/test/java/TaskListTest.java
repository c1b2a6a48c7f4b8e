/*
 * Walks through the task lists of board "Dom" in the UI and checks each change at the service. A
 * list is added and renamed, then in "Porządki" a task is ticked, and another is added, edited and
 * deleted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.NoticeListForm;
import unnamed.TaskEditForm;

public class TaskListTest {
	@Test
	public void listsAndTasks() throws Exception {
		Phone.synced();
		List lists = Phone.entries("Dom", 1);
		assertEquals(java.util.Arrays.asList("Porządki"), Phone.items(lists));
		Phone.press("Dodaj notatkę", Command.OK);
		Phone.fill(Phone.await(NoticeListForm.class, "Dodawanie nowej listy zadań"), "Lista nowa");
		Phone.press("Zapisz", Command.OK);
		Phone.alert();
		Phone.until("the new list", () -> Phone.items(lists).contains("Lista nowa"));
		// Type 2 is the type the service gives entries made through transact-list-note.php.
		assertEquals(2, Phone.entry("Lista nowa").type);

		Phone.open("Lista nowa", "Edytuj notatkę");
		Form rename = Phone.await(NoticeListForm.class, "Lista nowa - edycja");
		assertEquals("Lista nowa", Phone.text(rename, 0));
		Phone.fill(rename, "Lista zakupów");
		Phone.press("Zapisz", Command.OK);
		Phone.alert();
		Phone.until("the renamed list", () -> Phone.items(lists).contains("Lista zakupów"));
		assertFalse(Phone.items(lists).contains("Lista nowa"));
		// Renaming keeps the author, since the service's changeTitle case replaces only the header
		// and lastEditAuthor.
		assertEquals("jan", Phone.entry("Lista zakupów").author);

		Phone.open("Porządki", "Otwórz");
		List tasks = Phone.await(List.class, "Porządki");
		NoticeboardService.Entry entry = Phone.entry("Porządki");
		NoticeboardService.Element hoover = entry.elements.values().stream().filter(t -> t.text.equals("Odkurzyć")).findFirst().get();
		Phone.open("Odkurzyć", "Zmień");
		assertEquals("Działanie udane", Phone.alert());
		// hoover is the service's own Element object, so its done flag shows what the "Zmień"
		// action sent.
		assertTrue(hoover.done);

		Phone.press("Dodaj zadanie", Command.SCREEN);
		Phone.fill(Phone.await(TaskEditForm.class, "Porządki"), "Podlać kwiaty");
		Phone.press("Zapisz", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		assertTrue(Phone.items(tasks).contains("Podlać kwiaty"));
		Phone.open("Podlać kwiaty", "Edytuj zadanie");
		Form edit = Phone.await(TaskEditForm.class, "Porządki");
		assertEquals("Podlać kwiaty", Phone.text(edit, 0));
		Phone.fill(edit, "Podlać storczyki");
		Phone.press("Zapisz", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		assertTrue(Phone.items(tasks).contains("Podlać storczyki"));
		// A task added through the app starts not done, and editing its text leaves done
		// unchanged.
		assertTrue(entry.elements.values().stream().anyMatch(t -> t.text.equals("Podlać storczyki") && !t.done));

		Phone.open("Podlać storczyki", "Usuń zadanie");
		Phone.await(unnamed.ConfirmAlert.class, "Potwierdzenie");
		Phone.press("Tak", Command.OK);
		assertEquals("Działanie udane", Phone.alert());
		assertFalse(Phone.items(tasks).contains("Podlać storczyki"));
		// One task was added and the same one removed, so "Porządki" is back to its three tasks.
		assertEquals(3, entry.elements.size());
	}
}
