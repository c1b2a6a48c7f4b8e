/*
 * Keeps the list rows in step with a ListNote through itemIds, which reload rebuilds to map each
 * row position to a task id. Commands are told apart by type and label. Those that reach the
 * server need a non-null, ready DataReceiver, post with this list as handler and record
 * pendingAction and selectedId. onResponse reads that pair to toggle or remove the task locally,
 * saves the note through RecordStoreManager and reloads the rows.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;


/**
 * List screen of a list note's tasks, each with a done or pending icon. It also receives the server
 * replies for the toggle and remove requests it sends.
 */
public final class TaskList extends List implements ResponseHandler, CommandListener {
	
	private Display display;
	private Displayable previous;
	private ListNote listNote;
	/**
	 * Maps row index to task id; the selected row's id is what each request sends.
	 */
	private int[] itemIds;
	
	/**
	 * Stay null if an image fails to load, leaving rows without icons.
	 */
	private Image doneIcon = null;
	private Image pendingIcon = null;

	/**
	 * 1 for a toggle, 2 for a removal. It starts at 0, and a 200 reply in that state changes
	 * nothing but still shows the success alert.
	 */
	private int pendingAction;
    /**
     * Id of the task the last request was about, used in onResponse instead of the current
     * selection.
     */
    private int selectedId;
	
	public TaskList(Display display, Displayable previous, ListNote listNote) {
		
		super(listNote.getTitle(), List.IMPLICIT);
		
		this.listNote = listNote;
		this.display = display;
		this.previous = previous;
		
		this.addCommand(new Command("Wróć", Command.BACK, 0));
		this.addCommand(new Command("Szczegóły", Command.SCREEN, 1));
		
		// Editing commands exist only for editable notes; the select command becomes "Zmień", so
		// pressing select on a row runs the toggle branch.
		if (listNote.isEditable()) {
			this.setSelectCommand(new Command("Zmień", Command.ITEM, 0));
			this.addCommand(new Command("Dodaj zadanie", Command.SCREEN, 1));
			this.addCommand(new Command("Usuń zadanie", Command.ITEM, 1));
			this.addCommand(new Command("Edytuj zadanie", Command.ITEM, 1));
		}
		
		this.setCommandListener(this);
		
		try {
			doneIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/112.png");
			pendingIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/118.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		reload();
		
		if (this.size() > 0)
			this.setSelectedIndex(0, true);
		
	}
	
	public final void reload() {
		
		this.deleteAll();
		
		Hashtable fields = listNote.getTasks();
		
		// append returns each new row's index, 0 to n-1 in enumeration order, so every slot is
		// filled; that order comes from the Hashtable and is not defined.
		itemIds = new int[fields.size()];
		
		for (Enumeration en = fields.elements(); en.hasMoreElements();) {
			
			Task field = (Task)en.nextElement();
			int fieldNo = append(field.getName(), (field.isDone() ? doneIcon : pendingIcon));
			
			itemIds[fieldNo] = field.getId();
			
		}
		
		System.gc();
		
	}

	public final void commandAction(Command command, Displayable displayable) {
		
		if (command.getCommandType() == Command.BACK) {
			
			display.setCurrent(this.previous);
			
		} else if (command.getCommandType() == Command.SCREEN && command.getLabel().equals("Szczegóły")) {

			EntryInfoForm card = new EntryInfoForm(display, this, listNote);
			display.setCurrent(card);
			
		} else {
		
			// Offline, every remaining command, adding a task included, leads to the reconnect
			// prompt.
			if (NoticeboardMIDlet.getDataReceiver() != null) {
			
				if (NoticeboardMIDlet.getDataReceiver().isReady()) {
					
					// size() > 0 guards against an empty list, where getSelectedIndex returns -1.
					if (command.getCommandType() == Command.ITEM && command.getLabel().equals("Zmień") && this.size() > 0) {
						
						int selectedIndex = this.getSelectedIndex();
						int itemId = this.itemIds[selectedIndex];
						boolean taskState = listNote.isTaskDone(itemId);
	
						String url = "http://noticeboard.example/transact-list-note.php";
						// Sends the opposite of the current state: a done task is posted with
						// done=false.
						String urlQuery = "action=changeElement&elementID=" + itemId + "&done=" + (taskState == true ? "false" : "true");
	
						NoticeboardMIDlet.getDataReceiver().post(url, urlQuery, this);
						this.pendingAction = 1;
                        this.selectedId = itemId;
						
					} else if (command.getCommandType() == Command.SCREEN && command.getLabel().equals("Dodaj zadanie")) {
						
						TaskEditForm editor = new TaskEditForm(display, this, this, listNote, null);
						display.setCurrent(editor);
		
					} else if (command.getCommandType() == Command.ITEM && command.getLabel().equals("Edytuj zadanie") && this.size() > 0) {
		
						int selectedIndex = this.getSelectedIndex();
						int itemId = this.itemIds[selectedIndex];
						Task task = listNote.getTask(itemId);
		
						TaskEditForm editor = new TaskEditForm(display, this, this, listNote, task);
						display.setCurrent(editor);
	
					} else if (command.getCommandType() == Command.ITEM && command.getLabel().equals("Usuń zadanie") && this.size() > 0) {
						
						int selectedIndex = this.getSelectedIndex();
						int taskId = this.itemIds[selectedIndex];
						
						// Removal goes through a confirmation prompt that gets the task id and
						// this list.
						ChecklistIndexPrompt prompt = new ChecklistIndexPrompt(this, "Potwierdzenie", "Czy na pewno chcesz usunąć ten element?", taskId, this);
						display.setCurrent(prompt);
		
					}
					
				} else {
		
					Alert errorAlert = new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING);
					display.setCurrent(errorAlert, this);
		
				}
				
			} else {
			
				ChecklistReconnectPrompt reconnectPrompt = new ChecklistReconnectPrompt(this, "Tryb offline", "Do wykonania tej operacji wymagane jest połączenie z internetem. Połączyć?", this);
				display.setCurrent(reconnectPrompt);
	
			}
			
		}
		
	}

	public final void onResponse(int responseCode, Object response) {
		
		if (responseCode == 200) {
			
			switch (this.pendingAction) {
			
				case 1:
					
					// The row position is taken before reload so the same position is selected
					// again afterwards.
					int selectedIndex = this.getSelectedIndex();

					listNote.toggleTask(this.selectedId);
					RecordStoreManager.getInstance().save(listNote);
					
					this.reload();
					
					if (this.size() > 0)
						this.setSelectedIndex(selectedIndex, true);
					
					break;
					
				case 2:

					listNote.removeTask(this.selectedId);
					RecordStoreManager.getInstance().save(listNote);
					
					this.reload();
					
					// After a removal the selection goes back to the first row.
					if (this.size() > 0)
						this.setSelectedIndex(0, true);				
					
					break;
				
			}
			
			Alert alert = new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION);
			// Both successful actions stay on this list.
			display.setCurrent(alert, this);
			
		} else if (responseCode == 400) {
			
			Alert alert = new Alert("Błąd!", "Niepoprawne żądanie", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		} else if (responseCode == 403) {
			
			Alert alert = new Alert("Błąd!", "Brak uprawnień do wykonania żądanej operacji", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		} else if (responseCode == 404) {
			
			// An element already missing on the server counts as removed
			if (this.pendingAction == 2) {
				
				// Unlike the 200 path, this reload does not restore the selection.
				listNote.removeTask(this.selectedId);
				RecordStoreManager.getInstance().save(listNote);
				this.reload();
				
				Alert alert = new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION);
				display.setCurrent(alert, this);

			} else {

				Alert alert = new Alert("Błąd!", "Nie odnaleziono żądanego zasobu", null, AlertType.ERROR);
				display.setCurrent(alert, this);

			}
			
		} else if (responseCode == 500) {
			
			Alert alert = new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj ponownie", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		}
		
	}

    /**
     * Posts the removal with the list as handler, then records action 2 and the id for onResponse.
     * getDataReceiver() is dereferenced without a null check, so this must be called only while
     * online.
     */
    static void removeItem(TaskList list, int id) {
        NoticeboardMIDlet.getDataReceiver().post("http://noticeboard.example/transact-list-note.php", "action=removeElement&elementID=" + id, list);
        list.pendingAction = 2;
        list.selectedId = id;
    }

    /**
     * Gives other package classes the list's private Display.
     */
    static Display getDisplay(TaskList object) {
        return object.display;
    }

}
