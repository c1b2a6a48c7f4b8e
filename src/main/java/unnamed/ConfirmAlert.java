package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A Yes/No dialog that stays up (timeout -2, Alert.FOREVER) until a command is chosen. Subclasses
 * supply both outcomes.
 */
public abstract class ConfirmAlert extends Alert implements CommandListener {
	public ConfirmAlert(String title, String message) {
		super(title, message, null, AlertType.CONFIRMATION);
		this.setTimeout(-2);
		this.addCommand(new Command("Tak", 4, 0));
		this.addCommand(new Command("Nie", 3, 0));
		this.setCommandListener(this);
	}

	public abstract void onConfirm();

	public abstract void onCancel();

	public void commandAction(Command command, Displayable displayable) {
		// Only the OK-typed "Tak" confirms; any other command counts as cancel.
		if (command.getCommandType() == 4) {
			this.onConfirm();
		} else {
			this.onCancel();
		}

	}
}
