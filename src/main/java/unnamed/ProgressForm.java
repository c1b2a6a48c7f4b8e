/*
 * Shows download progress for a sync: the form holds a message and a status line, and the first
 * updateProgress call also puts up an alert with a gauge in front of it. Given a parser, the form
 * and the alert offer Anuluj, which clears the parser's loop flag. Without a parser there is no
 * cancel command, and the form only shows its message.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class ProgressForm extends Form implements CommandListener {
	private int progressItemIndex;
	private Command cancelCommand;
	private Alert progressAlert;
	private Gauge progressGauge;
	private NoticeboardSyncParser syncParser;

	public ProgressForm(String title, String message, NoticeboardSyncParser syncParser) {
		super(title);
		this.append(message);
		this.syncParser = syncParser;
		// Index of the empty status item that updateProgress rewrites on every call.
		this.progressItemIndex = this.append(new StringItem(null, null));
		if (syncParser != null) {
			this.cancelCommand = new Command("Anuluj", Command.CANCEL, 0);
			this.addCommand(this.cancelCommand);
			this.setCommandListener(this);
		}

	}

	public final void commandAction(Command command, Displayable displayable) {
		// Cancel clears the parser's loop flag.
		if (command.getCommandType() == Command.CANCEL) {
			this.syncParser.stop();
		}

	}

	public final void updateProgress(int done, int total) {
		((StringItem) this.get(this.progressItemIndex)).setText(
				"\nUkończono: [" + done + "/" + total + "]");
		// The first call builds the alert (shown until dismissed) with a gauge whose maximum
		// is that call's total. Later calls keep that maximum.
		if (this.progressAlert == null) {
			this.progressAlert = new Alert("Pobieranie", "Czekaj...",
					null, AlertType.INFO);
			this.progressAlert.setTimeout(Alert.FOREVER);
			if (this.syncParser != null) {
				this.progressAlert.addCommand(this.cancelCommand);
				this.progressAlert
						.setCommandListener(new DialogCloseListener(this));
			}

			this.progressGauge = new Gauge(null, false, total, 0);
			this.progressAlert.setIndicator(this.progressGauge);
			// Giving this form as the next screen brings the form back once the alert is
			// dismissed.
			NoticeboardMIDlet.getDisplay().setCurrent(
					this.progressAlert, this);
		} else {
			// the gauge is only moved every tenth of the total and at the end
			int step = total / 10;
			// Example: total 250 gives step 25, so the gauge moves at 25, 50 and so on up to 250;
			// total 7 gives step 0, so it moves only at 7. The status text is still updated on
			// every call.
			if ((step == 0 || done % step != 0) && done != total) {
				return;
			}

			this.progressGauge.setValue(done);
		}

	}

	/**
	 * Package-level accessor for the parser this form was built with, which is null for a form
	 * built without one.
	 */
	static NoticeboardSyncParser getSyncParser(ProgressForm form) {
		return form.syncParser;
	}
}
