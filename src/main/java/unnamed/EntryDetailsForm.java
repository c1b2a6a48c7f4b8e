/*
 * Shows one note, titled from the entry, with the entry's content appended as the form body. Back
 * returns to the screen passed in, and Szczegóły opens an EntryInfoForm for the same entry.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class EntryDetailsForm extends Form implements CommandListener {
	private Note entry;
	private Display display;
	private Displayable returnScreen;

	public EntryDetailsForm(Display display, Displayable returnScreen,
			Note entry) {
		super(entry.getTitle());
		this.display = display;
		this.returnScreen = returnScreen;
		this.entry = entry;
		this.addCommand(new Command("Wróć", Command.BACK, 0));
		this.addCommand(new Command("Szczegóły", Command.SCREEN, 1));
		this.setCommandListener(this);
		this.append(entry.getContent());
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.BACK) {
			this.display.setCurrent(this.returnScreen);
		}

		if (command.getCommandType() == Command.SCREEN) {
			// Passing this form as the return screen lets the info form's back path come back to
			// these details.
			this.display.setCurrent(new EntryInfoForm(this.display, this,
					this.entry));
		}

	}
}
