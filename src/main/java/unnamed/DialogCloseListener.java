/*
 * Listens on a ProgressForm and stops that form's sync parser when a CANCEL command arrives;
 * commands of any other type are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DialogCloseListener implements CommandListener {
	
	private final ProgressForm dialog;
	
	DialogCloseListener(ProgressForm form) {
		dialog = form;
	}
	
	public final void commandAction(Command c, Displayable s) {
		if (c.getCommandType() == Command.CANCEL) {
			ProgressForm.getSyncParser(dialog).stop();
		}
	}
}
