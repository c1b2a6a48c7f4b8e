/*
 * Read-only screen showing one field: its name labels an uneditable text box that holds its value,
 * and Back returns to the screen it was opened from.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;


public final class FieldPreviewForm extends Form implements CommandListener {
	
	private Display display;
	private Displayable previous;
	
	public FieldPreviewForm(Display display, Displayable previous, String fieldName, String fieldValue) {
		
		super("Podgląd pola");
		
		this.display = display;
		this.previous = previous;
		
		this.addCommand(new Command("Wróć", Command.BACK, 0));
		this.setCommandListener(this);
		
		// MIDP's TextField rejects initial text longer than its maximum size, so the value must
		// fit in 255 characters.
		this.append(new TextField(fieldName, fieldValue, 255, TextField.UNEDITABLE));
		
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		
		if (command.getCommandType() == Command.BACK)
			display.setCurrent(previous);

	}

}
