/*
 * Creates a note on a noticeboard or edits an existing one, sends the change to the server through
 * the MIDlet's data receiver, and applies the result locally when the answer arrives. The save
 * command validates the fields, records the pending action with the trimmed title and body, and
 * posts the request with this form as the response handler. onResponse later reads those pending
 * fields, so they must be set before the post. On success it saves the note through
 * RecordStoreManager, rebuilds it, reloads the note list and moves to a details screen.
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

public final class EntryEditForm extends Form implements ResponseHandler, CommandListener {

	/**
	 * Assigned only by the new-note constructor; it is sent with an add request and copied into
	 * the note the server returns.
	 */
	private int noticeboardId;
	private Display display;
	private Displayable returnScreen;
	private TextField titleField;
	private TextField bodyField;
	private ChoiceGroup editableChoice;
	private Note entry;
	private NoteListScreen entryList;
	
	// 1 - dodawanie notatki, 2 - edycja notatki
	private int pendingAction;
	/**
	 * Trimmed values captured at submit time; onResponse writes these, not the current field text,
	 * into the saved note.
	 */
	private String pendingTitle;
	private String pendingBody;
	
	/**
	 * Chains to the main constructor with a null note, which gives the add-mode title and fields,
	 * then stores the board id.
	 */
	public EntryEditForm(Display display, Displayable previousCanvas, NoteListScreen entries, int noticeboardId) {
		this(display, previousCanvas, entries, null);
		this.noticeboardId = noticeboardId;
	}
	
	public EntryEditForm(Display display, Displayable previousCanvas, NoteListScreen entries, Note entry) {
		super(entry == null ? "Dodawanie nowej listy zadań" : entry.getTitle() + " - edycja");
		
		this.entry = entry;
		this.display = display;
		this.returnScreen = previousCanvas;
		this.entryList = entries;

		addCommand(new Command("Zapisz", Command.OK, 0));
		addCommand(new Command("Wróć", Command.BACK, 0));
		setCommandListener(this);
		
		titleField = new TextField("Tytuł notatki:", entry == null ? null : entry.getTitle(), 255, TextField.ANY);
		append(titleField);
		// The limit is at least 999 and grows to the current content length, so longer existing
		// content still fits, since MIDP rejects initial text longer than the maximum size.
		bodyField = new TextField("Treść notatki:", entry == null ? null : entry.getContent(), entry == null ? 999 : Math.max(999, entry.getContent().length()), TextField.ANY);
		append(bodyField);
		// Only new notes get the editable choice; in edit mode editableChoice stays null and is
		// never read.
		if (this.entry == null) {
			editableChoice = new ChoiceGroup("Notatka edytowalna:", ChoiceGroup.POPUP);
			editableChoice.append("Tak", null);
			editableChoice.append("Nie", null);
			append(editableChoice);
		}
	}
	
	public final void commandAction(Command c, Displayable d) {
		// Commands to the form
		if (c.getCommandType() == Command.BACK) {
			display.setCurrent(returnScreen);
			return;
		}
		
		if (c.getCommandType() == Command.OK) {
			// A null data receiver means offline mode; the user stays on this form.
			if (NoticeboardMIDlet.getDataReceiver() == null) {
				display.setCurrent(new Alert("Informacja", "Pracujesz w trybie offline.", null, AlertType.WARNING), this);
				return;
			}
			
			pendingTitle = titleField.getString().trim();
			pendingBody = bodyField.getString().trim();

			// Both fields must be non-empty after trimming, so whitespace-only input is rejected.
			if (pendingTitle.length() > 0 && pendingBody.length() > 0) {
				if (entry == null) {
					pendingAction = 1;
					// If the receiver is still busy with an earlier request, nothing is sent and
					// the user is asked to wait; the choice "Tak" maps to isEditable=on, anything
					// else to off.
					if (NoticeboardMIDlet.getDataReceiver().isReady())
						NoticeboardMIDlet.getDataReceiver().post("http://noticeboard.example/transact-entry.php", "action=add&noticeboardID="+ noticeboardId +"&title="+ SessionInitializer.urlEncode(pendingTitle) +"&body="+ SessionInitializer.urlEncode(pendingBody) +"&isEditable="+ (editableChoice.getString(editableChoice.getSelectedIndex()).equals("Tak") ? "on" : "off") +"&dataType=xml", this);
					else
						display.setCurrent(new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING), this);
				}
				else {
					pendingAction = 2;
					if (NoticeboardMIDlet.getDataReceiver().isReady())
						NoticeboardMIDlet.getDataReceiver().post("http://noticeboard.example/transact-entry.php", "action=edit&entryID="+ entry.getId() +"&title="+ SessionInitializer.urlEncode(pendingTitle) +"&body="+ SessionInitializer.urlEncode(pendingBody) +"&dataType=xml", this);
					else
						display.setCurrent(new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING), this);
				}
			}
			else
				display.setCurrent(new Alert("Błąd", "Uzupełnij wszystkie pola tekstowe!", null, AlertType.ERROR), this);
		}
	}

	/**
	 * Only codes 200, 400, 403, 404 and 500 give feedback; any other code leaves the screen
	 * unchanged.
	 */
	public final void onResponse(int code, Object data) {
		if (code == 200) {
			switch (pendingAction) {
				case 1:
					// With a null payload in add mode nothing is stored and entry stays null, so
					// the confirmation below returns to returnScreen instead of a details form.
					if (data != null) {
						// The returned Note gets the submitted title, body and board id before it
						// is saved.
						entry = (Note)data;
						entry.setTitle(pendingTitle);
						entry.setContent(pendingBody);
						entry.setNoticeboardId(noticeboardId);
						RecordStoreManager.getInstance().save(entry);
						RecordStoreManager.getInstance().rebuild();
						entryList.reloadEntries();
						if (entryList.size() > 0)
							entryList.setSelectedIndex(0, true);
					}
					break;
				case 2:
					// The selection is read before the reload and restored only if the reloaded
					// list still has that many rows; for example, index 4 is kept when five or
					// more rows remain.
					int index = entryList.getSelectedIndex();
					entry.setTitle(pendingTitle);
					entry.setContent(pendingBody);
					RecordStoreManager.getInstance().save(entry);
					RecordStoreManager.getInstance().rebuild();
					entryList.reloadEntries();
					if (entryList.size() > index)
						entryList.setSelectedIndex(index, true);
					break;
			}
			
			Alert alert = new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION);
			// The alert shows first, then the display moves to a fresh details form built from the
			// saved entry.
			display.setCurrent(alert, entry == null ? returnScreen : new EntryDetailsForm(display, returnScreen, entry));
		}		
		else if (code == 400)
			display.setCurrent(new Alert("Błąd!", "Niepoprawne żądanie", null, AlertType.ERROR), this);
		else if (code == 403)
			display.setCurrent(new Alert("Błąd!", "Brak uprawnień do wykonania żądanej operacji", null, AlertType.ERROR), this);
		else if (code == 404)
			display.setCurrent(new Alert("Błąd!", "Nie odnaleziono żądanego zasobu", null, AlertType.ERROR), this);
		else if (code == 500)
			display.setCurrent(new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj ponownie", null, AlertType.ERROR), this);
	}
}
