/*
 * Shows a read-only summary of a card: title, author, creation and last-edit details, and whether
 * it may be edited or deleted, with a single back command that returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class EntryInfoForm extends Form implements CommandListener {

	private Display display;
	private Displayable returnScreen;
	
	/**
	 * Every field is UNEDITABLE; timestamps are formatted by DataReceiver.formatTimestamp into
	 * fields capped at 21 characters, and the two flags appear as "Tak" or "Nie" in 3-character
	 * fields.
	 */
	public EntryInfoForm(Display display, Displayable previousCanvas, CardBase entry) {
		super(entry.getTitle());
		this.display = display;
		this.returnScreen = previousCanvas;
		this.addCommand(new Command("Wróć", Command.BACK, 0));
		this.setCommandListener(this);
		append(new TextField("Tytuł:", entry.getTitle(), 255, TextField.UNEDITABLE));
		append(new TextField("Autor:", entry.getAuthor(), 64, TextField.UNEDITABLE));
		append(new TextField("Data utworzenia:", DataReceiver.formatTimestamp(entry.getCreatedAt()), 21, TextField.UNEDITABLE));
		append(new TextField("Autor ostatnich zmian:", entry.getLastEditAuthor(), 64, TextField.UNEDITABLE));
		append(new TextField("Data ostatnich zmian:", DataReceiver.formatTimestamp(entry.getModifiedAt()), 21, TextField.UNEDITABLE));
		append(new TextField("Prawa do edycji:", entry.isEditable() ? "Tak" : "Nie", 3, TextField.UNEDITABLE));
		append(new TextField("Prawa do usuwania:", entry.isDeletable() ? "Tak" : "Nie", 3, TextField.UNEDITABLE));
	}

	public final void commandAction(Command c, Displayable d) {
		// Commands to the form
		if (c.getCommandType() == Command.BACK)
			display.setCurrent(returnScreen);
	}
}
