/*
 * Paged list of one noticeboard's entries of a single type, read from RecordStoreManager, with
 * commands to open, add, edit and delete entries and to move to the next or previous page. The
 * entries Vector runs parallel to the list items, so a selected index picks its CardBase directly,
 * and every page change rebuilds both together. Opening and paging work offline. Add, edit and
 * delete first need a DataReceiver and otherwise offer a ConnectAction prompt. A delete is posted
 * to the server, and the local record is removed only in onResponse, using pendingOp and
 * pendingEntryId.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class NoteListScreen extends List implements ResponseHandler, CommandListener {
	
	private Display display;
	
	private Displayable returnScreen;
	
	private StoredItem noticeboard;

	/**
	 * Chooses which records the store reads and which add form opens: 1 EntryEditForm, 2
	 * NoticeListForm, 3 VisitCardForm; any other value adds nothing.
	 */
	private final int entryType;

	private RecordStoreManager store;
	
	/**
	 * Holds the CardBase objects of the page on screen, at the same indices as the list items.
	 */
	private Vector entries;
	
	private Image entryIcon = null;
	
	/**
	 * A value of 1 tells onResponse that a delete is waiting for its reply.
	 */
	private int pendingOp;
	
	private int pendingEntryId;
    
	public NoteListScreen(Display d, Displayable parent, StoredItem noticeboard, int type) {
		super("Lista notatek", List.IMPLICIT);
		display = d;
		returnScreen = parent;
		
		store = RecordStoreManager.getInstance();
		entryType = type;
		this.noticeboard = noticeboard;
		// The store is set up for this noticeboard and type before reloadEntries reads the first
		// page with readNext.
		store.enumerate(noticeboard.getId(), type); 
		Command cmdSelect = new Command("Otwórz", Command.ITEM, 0);
		Command cmdReturn = new Command("Wróć", Command.BACK, 0);
		Command cmdAdd = new Command("Dodaj notatkę", Command.OK, 1);
		Command cmdDelete = new Command("Usuń notatkę", Command.ITEM, 1);
		Command cmdEdit = new Command("Edytuj notatkę", Command.ITEM, 1);
		Command cmdNext = new Command("Następne", Command.OK, 1);
		Command cmdPrev = new Command("Poprzednie", Command.OK, 1);
		// commandAction tells commands apart by type and label, because open, edit and delete
		// share ITEM, and add, next and previous share OK.
		setSelectCommand(cmdSelect);
		addCommand(cmdReturn);
		// Add, delete and edit are offered only when the access level is greater than 1.
		if (noticeboard.getAccessLevel() > 1) {
			addCommand(cmdAdd);
			addCommand(cmdDelete);
			addCommand(cmdEdit);
		}
		addCommand(cmdNext);
		addCommand(cmdPrev);
		setCommandListener(this);
		
		try {
			entryIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/3.png");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		reloadEntries();
		
		if (size() > 0) {
			setSelectedIndex(0, true);
		}
	}
	
	/**
	 * Replaces the list with the page read by readNext from the store's current cursor, so callers
	 * position the cursor first, as onResponse does with skipBackward. On failure an error alert
	 * shows and setAlert returns the display to the main menu.
	 */
	public final void reloadEntries() {
		try {
			deleteAll();

			entries = store.readNext(entryType);
			for (int i = 0; i < entries.size(); i++) {
				append(((CardBase) entries.elementAt(i)).getTitle(), entryIcon);
			}

			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
			NoticeboardMIDlet
					.getInstance()
					.setAlert(
							"DataReceiver: Błąd odświeżania widoku! Informacje na temat błędu: "
									+ e.getClass().getName() + " ["
									+ e.getMessage() + "]", AlertType.ERROR);

		}
	}
	
	/**
	 * Sends the delete request. onResponse uses pendingOp and pendingEntryId to delete the
	 * local copy.
	 */
	public final void deleteEntry(int entryId) {
		NoticeboardMIDlet
				.getDataReceiver()
				.post("http://noticeboard.example/transact-entry.php",
						"action=delete" + "&entryID=" + entryId + "&dataType=" + "xml",
						this);
		pendingOp = 1;
		pendingEntryId = entryId;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c.getCommandType() == Command.BACK) {
			store.close();
			display.setCurrent(returnScreen);
			return;
		}
		else if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Otwórz")) {
			if (size() > 0) {
				// The list index is used directly on entries, which holds the same page in the
				// same order.
				CardBase entry = (CardBase) entries.elementAt(getSelectedIndex());
				if (entry instanceof Note) {
					// Notes longer than the warning threshold open only after an
					// OpenNoteViewAction confirmation; with a threshold of 500, a 600-character
					// note gets the warning and a 500-character one opens directly.
					if (((Note) entry).getContent().length() <= SettingsManager.getInstance().getWarningThreshold()) {
						display.setCurrent(new EntryDetailsForm(display, this, (Note) entry));
					}
					else {
						Displayable openNoteViewAction = new OpenNoteViewAction(
										this,
										"Ostrzeżenie",
										"Z powodu rozmiaru wyświetlenie wybranej notatki może spowolnić, a nawet zatrzymać działanie aplikacji. Kontynuować?",
										this, entry);
						display.setCurrent(openNoteViewAction);
					}
				}
				else if (entry instanceof ListNote) {
					display.setCurrent(new TaskList(display, this, (ListNote) entry));
				}
				else if (entry instanceof VisitCard) {
					display.setCurrent(new CardFieldList(display, this, (VisitCard) entry));
				}
				return;
			}
		}
		else if (c.getCommandType() == Command.OK && c.getLabel().equals("Następne")) {
			// The next page replaces the current one in place. At the end, a warning alert shows
			// without a next screen, so the display returns to this list when it closes.
			if (store.hasNext()) {
				try {
					deleteAll();
					entries = store.readNext(entryType);
					for (int i = 0; i < entries.size(); i++) {
						append(((CardBase) entries.elementAt(i)).getTitle(), entryIcon);
					}
					return;
				}
				catch (Exception e) {
					e.printStackTrace();
					NoticeboardMIDlet
							.getInstance()
							.setAlert(
									"DataReceiver: Błąd odświeżania widoku! Informacje na temat błędu: "
											+ e.getClass().getName() + " ["
											+ e.getMessage() + "]", AlertType.ERROR);
				}
			}
			else {
				display.setCurrent(new Alert("Informacja", "Znajdujesz się na końcu zbioru!",
						null, AlertType.WARNING));
			}
			return;
		}
		else if (c.getCommandType() == Command.OK && c.getLabel().equals("Poprzednie")) {
			try {
				// Steps the cursor back over the entries now shown, so readPrevious reads the ones
				// before them.
				store.skipBackward(this.size());
				if (store.hasPrevious()) {
					this.deleteAll();
					Vector v = store.readPrevious(entryType);
					entries = new Vector(v.size());
					// v is walked from its last element to its first; append returns the new
					// item's index, and inserting at that index keeps entries aligned with the
					// list.
					for (int i = v.size() - 1; i >= 0; i--) {
						int inserted = this.append(((CardBase) v.elementAt(i))
								.getTitle(), entryIcon);
						entries.insertElementAt(v.elementAt(i), inserted);
					}
					entries.trimToSize();
					// Skips forward by the number of entries just loaded, moving the cursor past
					// this page before the next paging command.
					store.skipForward(this.size());
				}
				else {
					// With no earlier page the list was not cleared, so skipping forward by size()
					// exactly undoes the backward skip.
					store.skipForward(this.size());
					display.setCurrent(new Alert("Informacja",
							"Znajdujesz się na początku zbioru!", null,
							AlertType.WARNING));
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				NoticeboardMIDlet
						.getInstance()
						.setAlert(
								"DataReceiver: Błąd odświeżania widoku! Informacje na temat błędu: "
										+ e.getClass().getName() + " ["
										+ e.getMessage() + "]",
								AlertType.ERROR);
			}
			return;
		}
		
		// these commands require DataReceiver as they modify the content of noticeboard
		if (NoticeboardMIDlet.getDataReceiver() == null) {
			Displayable dial_reconnection = new ConnectAction(this, "Tryb offline", "Do" +
					" wykonania tej operacji wymagane jest połączenie z" +
					" internetem. Połączyć?", this);
			display.setCurrent(dial_reconnection);
			return;
		}
		
		if (c.getCommandType() == Command.OK && c.getLabel().equals("Dodaj notatkę")) {
			switch (entryType) {
			case 1:
				display.setCurrent(new EntryEditForm(display, this, this, noticeboard.getId()));
				break;
			case 2:
				display.setCurrent(new NoticeListForm(display, this, this, noticeboard.getId()));
				break;
			case 3:
				display.setCurrent(new VisitCardForm(display, this, this, noticeboard.getId()));
				break;
			}
			return;
		}
		else if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Edytuj notatkę")) {
			if (size() > 0) {
				CardBase e = (CardBase) entries.elementAt(getSelectedIndex());
				// An entry that is not editable gets a warning alert instead of a form.
				if (e.isEditable()) {
					if (e instanceof Note) {
						if (((Note) e).getContent().length() <= SettingsManager.getInstance().getWarningThreshold()) {
							display.setCurrent(new EntryEditForm(display, this, this, (Note) e));
						}
						else {
							Displayable dial_confirm = new OpenNoteEditAction(
											this,
											"Ostrzeżenie",
											"Z powodu rozmiaru edycja wybranej notatki może spowolnić, a nawet zatrzymać działanie aplikacji. Kontynuować?",
											this, e);
							display.setCurrent(dial_confirm);
						}
					}
					else if (e instanceof ListNote) {
						display.setCurrent(new NoticeListForm(display, this, this, (ListNote) e));
					}
					else if (e instanceof VisitCard) {
						display.setCurrent(new VisitCardForm(display, this, this,
								(VisitCard) e));
					}
				}
				else {
					Alert alert = new Alert("Informacja",
							"Nie masz uprawnień do edycji bieżącej notatki!", null,
							AlertType.WARNING);
					display.setCurrent(alert);
				}
			}
		}
		else if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Usuń" +
				" notatkę")) {
			if (size() > 0) {
				// When isReady is false, an earlier request has not finished, so no second delete
				// is started.
				if (NoticeboardMIDlet.getDataReceiver().isReady()) {
					CardBase entry = (CardBase) entries.elementAt(
							getSelectedIndex());
					if (entry.isDeletable()) {
						// Nothing is sent here; the DeleteNoteAction prompt is given the entry and
						// this screen.
						Displayable dial_confirm = new DeleteNoteAction(this,
									"Potwierdzenie", "Czy na pewno usunąć notatkę \"" +
											entry.getTitle() + "\"?", entry, this);
						display.setCurrent(dial_confirm);
					}
					else {
						Displayable alert = new Alert("Informacja",
								"Nie masz uprawnień do usunięcia bieżącej notatki!" +
								"",
								null,
								AlertType.WARNING);
						display.setCurrent(alert);
					}
				}
				else {
					Alert alert = new Alert(
							"Informacja",
							"Poczekaj na zakończenie poprzedniej operacji",
							null,
							AlertType.WARNING);
					display.setCurrent(alert, this);
				}
			}
		}
	}
	
	public final void onResponse(int responseCode, Object response) {
		// 404 is handled like 200, so a pending delete still removes the local record when the
		// server reports not found. Codes other than 200, 400, 403, 404 and 500 change nothing.
		if (responseCode == 200 || responseCode == 404) {
			switch (pendingOp) {
			case 1:
				try {
					// Rewinding by the page size returns the cursor to this page's start, so
					// reloadEntries reads the same page again. A failure here is only printed, and
					// the delete still runs.
					store.skipBackward(size());
				}
				catch (RecordStoreException e) {
					e.printStackTrace();
				}
				store.delete(pendingEntryId);
			}
			// The list is rebuilt after any success, even when no delete was pending.
			reloadEntries();
			if (size() > 0) {
				setSelectedIndex(0, true);
			}
			display.setCurrent(new Alert("Potwierdzenie", "Działanie udane", null,
					AlertType.CONFIRMATION), this);
		}
		else if (responseCode == 400) {
			display.setCurrent(new Alert("Błąd!", "Niepoprawne żądanie", null,
					AlertType.ERROR), this);
		}
		else if (responseCode == 403) {
			display.setCurrent(new Alert("Błąd!", "Brak uprawnień do wykonania żądanej" +
					" operacji", null, AlertType.ERROR), this);
		}
		else if (responseCode == 500) {
			display.setCurrent(new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj" +
					" ponownie", null, AlertType.ERROR), this);
		}
	}
	
	/**
	 * Gives other classes in the package access to this screen's Display.
	 */
	static Display displayOf(NoteListScreen screen) {
		return screen.display;
	}
}
