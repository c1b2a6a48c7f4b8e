/*
 * Prompt owned by a CardFieldList for when a connection is needed: confirming calls the MIDlet's
 * connect, and cancelling puts the given screen back on the owner's display.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

final class ReconnectPrompt extends ConfirmAlert {
	
	private final Displayable returnScreen;
	
	private final CardFieldList owner;
	
	ReconnectPrompt(CardFieldList parent, String title, String message, Displayable return_to) {
		super(title, message);
		owner = parent;
		returnScreen = return_to;
	}
	
	public final void onConfirm() {
		NoticeboardMIDlet.getInstance().connect();
	}
	
	public final void onCancel() {
		CardFieldList.getDisplay(owner).setCurrent(returnScreen);
	}
}
