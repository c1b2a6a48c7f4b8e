/*
 * Lets the user add a task to a task list or change a task's text, posting the change to the
 * server and then updating the owning ListNote in local storage. commandAction checks
 * connectivity, receiver readiness and non-blank text before posting, and records the request kind
 * in action and the sent text in strTitle. onResponse later uses both to apply the server's answer
 * and refresh the TaskList screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class TaskEditForm extends Form implements ResponseHandler, CommandListener {
    private Display disp;
    private Displayable retScr;
    private ListNote listNote;
    /**
     * Null means add mode. It is never replaced, so every Save on an add form posts a new task.
     */
    private Task itemToEdit;
    private TaskList listToEdit;
    private TextField title;
    /**
     * 1 for adding and 2 for editing. onResponse reads it to pick the local update.
     */
    private int action;
    private String strTitle;
    
    public TaskEditForm(Display display, Displayable returnScreen, TaskList toEdit, ListNote entry, Task item) {
        // entry must be non-null, because its name is read here.
        super(entry.getTitle());
        
        this.listToEdit = toEdit;
        this.listNote = entry;
        this.disp = display;
        this.retScr = returnScreen;
        this.itemToEdit = item;
        
        this.addCommand(new Command("Zapisz",Command.OK,0));
        this.addCommand(new Command("Wróć",Command.BACK,0));
        this.setCommandListener(this);
        
        // Prefilled with the task name when editing. The limit is 255 characters.
        title = new TextField("Treść zadania:", item == null ? null : item.getName(), 255, TextField.ANY);
        this.append(title);
    }
    
    public final void commandAction(Command cmd, Displayable dsp) {
        //Jeśli anulujemy, to wracamy do poprzedniego ekranu
        if(cmd.getCommandType() == Command.BACK) {
            disp.setCurrent(retScr);
        } else if(cmd.getCommandType() == Command.OK) {
            // Same order of gates as the list form: offline, then busy receiver, then blank text,
            // each answered with an alert over this form.
            if(NoticeboardMIDlet.getDataReceiver() != null) {
                if(NoticeboardMIDlet.getDataReceiver().isReady()) {
                    strTitle = title.getString().trim();
                    
                    if(strTitle.length() > 0) {
                        if(itemToEdit == null) {
                            action = 1;
                            // onResponse expects the reply to this add request to arrive as an
                            // Integer and uses it as the new task's id.
                            NoticeboardMIDlet.getDataReceiver().post("http://app.example/transact-list-note.php", "action=addElement&entryID=" + this.listNote.getId() + "&task=" + SessionInitializer.urlEncode(strTitle) + "&dataType=xml", this);
                        } else {
                            action = 2;
                            
                            NoticeboardMIDlet.getDataReceiver().post("http://app.example/transact-list-note.php", "action=editElement&elementID=" + itemToEdit.getId() + "&task=" + SessionInitializer.urlEncode(strTitle), this);
                        }
                    } else {
                        disp.setCurrent(
                                new Alert("Błąd", "Uzupełnij wszystkie pola tekstowe!", null, AlertType.ERROR),
                                this
                                );
                    }
                } else {
                    disp.setCurrent(
                            new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING),
                            this);
                }
            } else {
                disp.setCurrent(
                        new Alert("Informacja", "Pracujesz w trybie offline.", null, AlertType.WARNING),
                        this
                        );
            }
        }
    }

    /**
     * Codes 400, 403, 404 and 500 leave the user on this form with an alert. Only 200 changes
     * data, and other codes are ignored.
     */
    public final void onResponse(final int returnCode, Object data) {
        if(returnCode == 400) {
            disp.setCurrent(
                    new Alert("Błąd!", "Niepoprawne żądanie", null, AlertType.ERROR),
                    this
                    );
            
            return;
        }
        if(returnCode == 403) {
            disp.setCurrent(
                    new Alert("Błąd!", "Brak uprawnień do wykonania żądanej operacji", null, AlertType.ERROR),
                    this
                    );
            
            return;
        }
        if(returnCode == 404) {
            disp.setCurrent(
                    new Alert("Błąd!", "Nie odnaleziono żądanego zasobu", null, AlertType.ERROR),
                    this
                    );
            
            return;
        }
        if(returnCode == 500) {
            disp.setCurrent(
                    new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj ponownie", null, AlertType.ERROR),
                    this
                    );
            
            return;
        }
        if(returnCode == 200) {
            switch(action) {
                case 1: {
                    if(data != null) {
                        // The server's id becomes the local task id, and the task is added with
                        // false as its third argument. Then the note is saved and the list
                        // reloaded with its first row selected.
                        this.listNote.addTask(((Integer) data).intValue(), strTitle, false);
                        RecordStoreManager.getInstance().save(this.listNote);
                        this.listToEdit.reload();
                        
                        if(this.listToEdit.size() > 0) {
                            this.listToEdit.setSelectedIndex(0, true);
                        }
                    }
                } break;
                //edycja
                case 2: {
                    // The selection is taken before the reload and restored only while it is still
                    // in range. For example, index 2 survives if the reloaded list has at least 3
                    // rows.
                    int selectedIndex = this.listToEdit.getSelectedIndex();
                    
                    // The task is found by the id of the task being edited, and only its text
                    // changes.
                    this.listNote.updateTaskText(this.itemToEdit.getId(), strTitle);
                    RecordStoreManager.getInstance().save(this.listNote);
                    this.listToEdit.reload();
                    
                    if(this.listToEdit.size() > selectedIndex) {
                        this.listToEdit.setSelectedIndex(selectedIndex, true);
                    }
                } break;
            }
            
            // Shown after either action, the confirmation then returns to the previous screen.
            disp.setCurrent(
                    new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION),
                    retScr
                    );
        }
    }
}
