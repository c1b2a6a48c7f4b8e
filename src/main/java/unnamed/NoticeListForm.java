/*
 * Lets the user create a new task list on a noticeboard or rename an existing one, posting the
 * change to the server and then mirroring it in local storage. The constructor used picks the
 * mode, commandAction checks the input and posts a request through the shared data receiver, and
 * onResponse is called back with an HTTP status code and the parsed data. The action and strTitle
 * fields carry the request kind and the sent title from commandAction to onResponse, so onResponse
 * depends on an earlier post from commandAction.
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

public final class NoticeListForm extends Form implements ResponseHandler, CommandListener {
    /**
     * Board the new list is added to. Only the add-mode constructor sets it, so it stays 0 in edit
     * mode.
     */
    private int noticeboardId;
    private Display disp;
    private Displayable retScr;
    /**
     * Null means add mode. After a successful add it holds the server's ListNote, so pressing Save
     * again on the same form sends a title change instead of a second add.
     */
    private ListNote entryToEdit;
    private NoteListScreen listToEdit;
    private TextField title;
    private ChoiceGroup editable;
    /**
     * 1 for add and 2 for title change. It is set before posting so onResponse knows which reply
     * it is handling.
     */
    private int action;
    /**
     * Trimmed title exactly as sent, so the local update in onResponse matches the request even if
     * the field is edited meanwhile.
     */
    private String strTitle;
    
    /**
     * Add-mode constructor: delegating with a null entry gives the new-list caption and the
     * editable choice, and then the board id is stored.
     */
    public NoticeListForm(Display display, Displayable returnScreen, NoteListScreen toEdit, int noticeboardId) {
        this(display, returnScreen, toEdit, null);
        this.noticeboardId = noticeboardId;
    }
    
    public NoticeListForm(Display display, Displayable returnScreen, NoteListScreen toEdit, ListNote entry) {
        super((entry == null? "Dodawanie nowej listy zadań" : entry.getTitle()+" - edycja"));
        
        this.entryToEdit = entry;
        this.disp = display;
        this.retScr = returnScreen;
        this.listToEdit = toEdit;
        
        this.addCommand(new Command("Zapisz",Command.OK,0));
        this.addCommand(new Command("Wróć",Command.BACK,0));
        this.setCommandListener(this);
        
        // Prefilled with the current title in edit mode. The limit is 255 characters.
        title = new TextField("Tytuł listy zadań:", entry == null? null : entry.getTitle(), 255, TextField.ANY);
        this.append(title);
        
        // The editable choice exists only in add mode, and commandAction reads it only while
        // entryToEdit is null.
        if(entry == null) {
            editable = new ChoiceGroup("Notatka edytowalna:", ChoiceGroup.POPUP);
            editable.append("Tak", null);
            editable.append("Nie", null);
            
            this.append(editable);
        }
    }
    
    public final void commandAction(Command cmd, Displayable dsp) {
        //Jeśli anulujemy, to wracamy do poprzedniego ekranu
        if(cmd.getCommandType() == Command.BACK) {
            disp.setCurrent(retScr);
        } else if(cmd.getCommandType() == Command.OK) {
            // Three gates run in order: no receiver means offline, a busy receiver means an
            // earlier request is still running, and a title that is blank after trimming is
            // refused. Each gate shows an alert and stays on this form.
            if(NoticeboardMIDlet.getDataReceiver() != null) {
                if(NoticeboardMIDlet.getDataReceiver().isReady()) {
                    strTitle = title.getString().trim();
                    
                    if(strTitle.length() > 0) {
                        if(entryToEdit == null) {
                            action = 1;
                            // "Tak" selected sends isEditable=on, and anything else sends off.
                            // dataType=xml asks for a reply that arrives as the ListNote cast in
                            // onResponse.
                            NoticeboardMIDlet.getDataReceiver().post("http://app.example/transact-list-note.php", "action=add&noticeboardID=" + this.noticeboardId + "&title=" + SessionInitializer.urlEncode(strTitle) + "&isEditable=" + (editable.getString(editable.getSelectedIndex()).equals("Tak")? "on" : "off") + "&dataType=xml", this);
                        } else {
                            action = 2;
                            
                            NoticeboardMIDlet.getDataReceiver().post("http://app.example/transact-list-note.php", "action=changeTitle&entryID=" + entryToEdit.getId() + "&title=" + SessionInitializer.urlEncode(strTitle), this);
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
     * Codes 400, 403, 404 and 500 show an alert over this form and return. Only 200 changes data,
     * and any other code leaves the screen as it is.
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
                        // The parsed reply becomes the local entry. Its title and board id are
                        // filled in from this form, then it is saved, the store is rebuilt, and
                        // the list screen reloads and selects its first row.
                        entryToEdit = (ListNote) data;
                        entryToEdit.setTitle(strTitle);
                        entryToEdit.setNoticeboardId(this.noticeboardId);
                        
                        RecordStoreManager.getInstance().save(entryToEdit);
                        RecordStoreManager.getInstance().rebuild();
                        this.listToEdit.reloadEntries();
                        
                        if(this.listToEdit.size() > 0) {
                            this.listToEdit.setSelectedIndex(0, true);
                        }
                    }
                } break;
                //edycja
                case 2: {
                    // The selection is read before reloading so it can be restored. For example,
                    // row 3 is reselected if the reloaded list still has 4 or more rows.
                    int itemToEdit = this.listToEdit.getSelectedIndex();
                    
                    entryToEdit.setTitle(strTitle);
                    RecordStoreManager.getInstance().save(entryToEdit);
                    RecordStoreManager.getInstance().rebuild();
                    this.listToEdit.reloadEntries();
                    
                    if(this.listToEdit.size() > itemToEdit) {
                        this.listToEdit.setSelectedIndex(itemToEdit, true);
                    }
                } break;
            }
            
            disp.setCurrent(
                    new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION),
                    retScr
                    );
        }
    }
}
