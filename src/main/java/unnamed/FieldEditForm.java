/*
 * Form for adding a field to a visit card or editing an existing one, chosen by whether field is
 * null. Save checks for a connected, ready DataReceiver and non-empty trimmed inputs. It then
 * posts an add or edit request with this form as handler and records which one in pendingAction.
 * onResponse applies the same change to the local card, saves it through RecordStoreManager and
 * reloads the field list before returning to the previous screen.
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


public final class FieldEditForm extends Form implements ResponseHandler, CommandListener {
	
	private Display display;
	private Displayable previous;
	private CardFieldList fieldList;
	private VisitCard card;
	private VisitCardField field;
	private TextField nameField;
	private TextField valueField;
	
	/**
	 * 1 after an add request, 2 after an edit; onResponse uses it to pick what to apply.
	 */
	private int pendingAction;
	/**
	 * Trimmed inputs kept from submit, so onResponse applies exactly the strings that were posted.
	 */
	private String name;
	private String value;
	
	public FieldEditForm(Display display, Displayable previous, CardFieldList fieldList, VisitCard card, VisitCardField field) {
		
		super(card.getTitle());
		
		this.fieldList = fieldList;
		this.card = card;
		this.display = display;
		this.previous = previous;
		this.field = field;
		
		this.addCommand(new Command("Zapisz", Command.OK, 0));
		
		this.addCommand(new Command("Wróć", Command.BACK, 0));
		this.setCommandListener(this);
		
		// A null field leaves both boxes empty; each box accepts up to 255 characters.
		nameField = new TextField("Nazwa pola:", (field != null ? field.getName() : null), 255, TextField.ANY);
		
		valueField = new TextField("Wartość pola:", (field != null ? field.getValue() : null), 255, TextField.ANY);
		
		this.append(nameField);
		this.append(valueField);
		
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		
		if (command.getCommandType() == Command.BACK) {
			
			display.setCurrent(previous);
			
		} else if (command.getCommandType() == Command.OK) {
			
			// A null receiver means offline mode; a receiver that is not ready is still busy with
			// another request.
			if (NoticeboardMIDlet.getDataReceiver() != null) {
			
				if (NoticeboardMIDlet.getDataReceiver().isReady()) {
					
					name = nameField.getString().trim();
					value = valueField.getString().trim();
						
					// Inputs made only of spaces trim to empty and are rejected here.
					if (name.length() > 0 && value.length() > 0) {
	
						if (field != null) {
							
							pendingAction = 2;
							
							// Name and value are URL-encoded because they go into a form-encoded
							// body.
							String postdata = "action=editField&fieldID=" + field.getId() + "&fieldName=" + SessionInitializer.urlEncode(name) + "&fieldValue=" + SessionInitializer.urlEncode(value);
							NoticeboardMIDlet.getDataReceiver().post("http://noticeboard.example/transact-visit-card.php", postdata, this);
	
							
						} else {
	
							pendingAction = 1;
							
							// entryID carries the card's id.
							String postdata = "action=addField&entryID=" + card.getId() + "&fieldName=" + SessionInitializer.urlEncode(name) + "&fieldValue=" + SessionInitializer.urlEncode(value) + "&dataType=xml";
							NoticeboardMIDlet.getDataReceiver().post("http://noticeboard.example/transact-visit-card.php", postdata, this);
							
							
						}
						
					} else {
						
						Alert alert = new Alert("Błąd!", "Uzupełnij wszystkie pola tekstowe!", null, AlertType.ERROR);
						display.setCurrent(alert, this);
						
					}
					
				} else {

					Alert errorAlert = new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING);
					display.setCurrent(errorAlert, this);

				}
			
			} else {
				
				Alert errorAlert = new Alert("Informacja", "Pracujesz w trybie offline.", null, AlertType.WARNING);
				display.setCurrent(errorAlert, this);
				
			}
			
		}
		
	}

	public final void onResponse(int responseCode, Object response) {
		
		if (responseCode == 200) {
			
			switch (this.pendingAction) {
			
				case 1:
					
					// The add reply is expected to be the new field's id as an Integer; a null
					// reply skips the local add but still shows the success alert.
					if (response != null) {
						
						card.addField(((Integer)response).intValue(), name, value);
						RecordStoreManager.getInstance().save(card);
						
						fieldList.reloadFields();
						if (fieldList.size() > 0)
							fieldList.setSelectedIndex(0, true);
						
					}
					
					break;
					
				case 2:
					
					// The selection is taken before reload and restored only while the list still
					// has that many rows.
					int selectedIndex = fieldList.getSelectedIndex();
					card.updateField(field.getId(), name, value);
					RecordStoreManager.getInstance().save(card);
					
					fieldList.reloadFields();
					if (fieldList.size() > selectedIndex)
						fieldList.setSelectedIndex(selectedIndex, true);
					
					break;
				
			}
			
			Alert alert = new Alert("Potwierdzenie", "Działanie udane.", null, AlertType.CONFIRMATION);
			// Success returns to the previous screen, while each error below keeps this form so
			// the inputs can be resent; any other code shows nothing.
			display.setCurrent(alert, previous);
			
		} else if (responseCode == 400) {
			
			Alert alert = new Alert("Błąd!", "Niepoprawne żądanie", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		} else if (responseCode == 403) {
			
			Alert alert = new Alert("Błąd!", "Brak uprawnień do wykonania żądanej operacji", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		} else if (responseCode == 404) {
			
			Alert alert = new Alert("Błąd!", "Nie odnaleziono żądanego zasobu", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		} else if (responseCode == 500) {
			
			Alert alert = new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj ponownie", null, AlertType.ERROR);
			display.setCurrent(alert, this);
			
		}
		
	}
	
}
