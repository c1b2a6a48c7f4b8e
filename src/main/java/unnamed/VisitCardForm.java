/*
 * Form that adds a new visit card to a noticeboard or renames an existing one, sending the request
 * through the shared DataReceiver and finishing the change locally when the reply arrives. The
 * constructor taking an id builds add mode, with a null entry and an editable-choice popup. The
 * constructor taking a VisitCard builds rename mode, with only the title field. commandAction
 * records the trimmed title and pendingOp before posting. onResponse uses both to save the card in
 * RecordStoreManager, refresh the parent NoteListScreen and confirm, or it shows an error alert
 * over this form.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class VisitCardForm extends Form implements ResponseHandler,
		CommandListener {
	
	private Display display;
	
	private Displayable returnScreen;
	
	private NoteListScreen listScreen;
	
	private VisitCard entry;
	
	private TextField titleField;
	
	private ChoiceGroup editableChoice;
	
	/**
	 * The trimmed title taken when Zapisz is chosen, kept for onResponse to apply to the card.
	 */
	private String title;
	
	private int pendingOp;
	
	/**
	 * Set only by the add constructor; rename mode leaves it at 0 and never sends it.
	 */
	private int noticeboardId;

	public VisitCardForm(Display display, Displayable returnScreen, NoteListScreen parentForm, int noticeboardId) {
		// Delegating with a null entry gives add mode; noticeboardId is set afterwards because
		// this() must come first.
		this(display, returnScreen, parentForm, (VisitCard) null);
		this.noticeboardId = noticeboardId;
	}
	
	public VisitCardForm(Display display, Displayable returnScreen, NoteListScreen parentForm, VisitCard entry) {
		super(entry == null ? "Dodawanie nowej listy zadań" : entry
				.getTitle()
				+ " - edycja");
		this.entry = entry;
		this.display = display;
		this.returnScreen = returnScreen;
		listScreen = parentForm;
		Command cmdSave = new Command("Zapisz", Command.OK, 0);
		Command cmdReturn = new Command("Wróć", Command.BACK, 0);
		addCommand(cmdSave);
		addCommand(cmdReturn);
		setCommandListener(this);
		titleField = new TextField("Tytuł wizytówki:",
				entry == null ? null : entry.getTitle(), 255, TextField.ANY);
		this.append(titleField);
		// The editable choice exists only when adding, and commandAction reads it only in that
		// branch.
		if (entry == null) {
			editableChoice = new ChoiceGroup("Notatka edytowalna:",
					ChoiceGroup.POPUP);
			editableChoice.append("Tak", null);
			editableChoice.append("Nie", null);
			this.append(editableChoice);
		}
	}
	
	public final void commandAction(Command c, Displayable s) {
		if (c.getCommandType() == Command.BACK) {
			display.setCurrent(returnScreen);
		}
		else if (c.getCommandType() == Command.OK) {
			// Saving needs a receiver (not offline), a ready receiver (no request pending) and a
			// non-empty trimmed title; each failure shows its own alert over this form.
			if (NoticeboardMIDlet.getDataReceiver() != null) {
				if (NoticeboardMIDlet.getDataReceiver().isReady()) {
					title = titleField.getString().trim();
					if (title.length() > 0) {
						if (entry == null) {
							// 1 marks an add and 2 a rename. It is set before posting so
							// onResponse reads the right value.
							pendingOp = 1;
							// isEditable is sent as on when the selected choice reads Tak and as
							// off otherwise; the title is URL-encoded first.
							NoticeboardMIDlet
									.getDataReceiver()
									.post(
											"http://noticeboard.example"
													+ "/transact-visit-card.php",
											"action=add" + "&noticeboardID="
													+ noticeboardId
													+ "&title="
													+ SessionInitializer
															.urlEncode(title)
													+ "&isEditable="
													+ (editableChoice
															.getString(editableChoice
																	.getSelectedIndex())
															.equals("Tak") ? "on"
															: "off")
													+ "&dataType=" + "xml",
											this);
						}
						else {
							pendingOp = 2;
							// The rename request carries only the entry id and the new title.
							NoticeboardMIDlet
									.getDataReceiver()
									.post(
											"http://noticeboard.example"
													+ "/transact-visit-card.php",
											"action=changeTitle" + "&entryID="
													+ entry.getId()
													+ "&title="
													+ SessionInitializer
															.urlEncode(title),
											this);
						}
					}
					else {
						Alert alert = new Alert("Błąd",
								"Uzupełnij wszystkie pola tekstowe!", null,
								AlertType.ERROR);
						display.setCurrent(alert, this);
					}
				}
				else {
					Alert alert = new Alert("Informacja",
							"Poczekaj na zakończenie poprzedniej operacji",
							null, AlertType.WARNING);
					display.setCurrent(alert, this);
				}
			}
			else {
				Alert alert = new Alert("Informacja",
						"Pracujesz w trybie offline.", null, AlertType.WARNING);
				display.setCurrent(alert, this);
			}
		}
	}
	
	public final void onResponse(int responseCode, Object response) {
		if (responseCode == 200) {
			switch (pendingOp) {
			case 1:
				// The reply is cast to VisitCard. A null reply leaves the store and list
				// unchanged, but the success alert still shows.
				if (response != null) {
					entry = (VisitCard) response;
					entry.setTitle(title);
					// The entry gets the title entered and this noticeboard as its noticeboard id before
					// saving.
					entry.setNoticeboardId(noticeboardId);
					// The list reads from the store again only after save and rebuild, so the new
					// card appears in it.
					RecordStoreManager.getInstance().save(entry);
					RecordStoreManager.getInstance().rebuild();
					listScreen.reloadEntries();

					if (listScreen.size() > 0) {
						listScreen.setSelectedIndex(0, true);
					}
				}
				break;
			case 2:
				// The selection is read before the reload so it can be restored: with i = 3 and
				// five entries after the reload, item 3 is selected again; with only two entries,
				// no selection is set.
				int i = listScreen.getSelectedIndex();
				entry.setTitle(title);
				RecordStoreManager.getInstance().save(entry);
				RecordStoreManager.getInstance().rebuild();
				listScreen.reloadEntries();

				if (listScreen.size() > i) {
					listScreen.setSelectedIndex(i, true);
				}
				break;
			}
			Alert alert = new Alert("Potwierdzenie", "Działanie udane", null,
					AlertType.CONFIRMATION);
			// On success the alert returns to returnScreen; the error alerts below return to this
			// form instead.
			display.setCurrent(alert, returnScreen);
		}
		else if (responseCode == 400) {
			Alert alert = new Alert("Błąd!", "Niepoprawne żądanie", null,
					AlertType.ERROR);
			display.setCurrent(alert, this);
		}
		else if (responseCode == 403) {
			Alert alert = new Alert("Błąd!",
					"Brak uprawnień do wykonania żądanej operacji", null,
					AlertType.ERROR);
			display.setCurrent(alert, this);
		}
		else if (responseCode == 404) {
			// Unlike NoteListScreen, this form treats 404 as an error.
			Alert alert = new Alert("Błąd!", "Nie odnaleziono żądanego zasobu",
					null, AlertType.ERROR);
			display.setCurrent(alert, this);
		}
		else if (responseCode == 500) {
			Alert alert = new Alert("Błąd!",
					"Błąd wewnętrzny serwera. Spróbuj ponownie", null,
					AlertType.ERROR);
			display.setCurrent(alert, this);
		}
	}
}
