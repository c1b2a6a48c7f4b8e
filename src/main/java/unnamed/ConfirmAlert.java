/*
 * Shows a confirmation alert with a Tak command of type OK and a Nie command of type CANCEL, and
 * passes the user's choice to one of two abstract handlers that a subclass implements.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A Yes/No dialog that stays up (Alert.FOREVER) until a command is chosen. Subclasses
 * supply both outcomes.
 */
public abstract class ConfirmAlert extends Alert implements CommandListener {
	public ConfirmAlert(String title, String message) {
		super(title, message, null, AlertType.CONFIRMATION);
		this.setTimeout(Alert.FOREVER);
		this.addCommand(new Command("Tak", Command.OK, 0));
		this.addCommand(new Command("Nie", Command.CANCEL, 0));
		this.setCommandListener(this);
	}

	public abstract void onConfirm();

	public abstract void onCancel();

	/**
	 * Only an OK-type command counts as confirmation; Nie and any other command go to onCancel.
	 * Nothing here changes the screen, so leaving the dialog is up to the handlers.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			this.onConfirm();
		} else {
			this.onCancel();
		}

	}
}
