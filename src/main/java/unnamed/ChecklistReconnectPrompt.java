/*
 * Prompt owned by a TaskList for when a connection is needed: confirming calls the MIDlet's
 * connect, and cancelling puts the given screen back on the owner's display.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

final class ChecklistReconnectPrompt extends ConfirmAlert {
	
	private final Displayable returnScreen;
	
	private final TaskList owner;
	
	ChecklistReconnectPrompt(TaskList parent, String title, String message, Displayable return_to) {
		super(title, message);
		owner = parent;
		returnScreen = return_to;
	}
	
	public final void onConfirm() {
		NoticeboardMIDlet.getInstance().connect();
	}
	
	public final void onCancel() {
		TaskList.getDisplay(owner).setCurrent(returnScreen);
	}
}
