/*
 * Confirmation alert whose confirm starts the MIDlet's connect, and whose cancel shows backScreen
 * on the Display that NoteListScreen.displayOf returns for the stored list screen.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

final class ConnectAction extends ConfirmAlert {
	
	private final NoteListScreen menu;
	private final Displayable backScreen;

	ConnectAction(NoteListScreen menu, String title, String text, Displayable backScreen) {
		
		super(title, text);
		this.menu = menu;
		this.backScreen = backScreen;
		
	}

	public final void onConfirm() {
		
		NoticeboardMIDlet.getInstance().connect();
		
	}

	public final void onCancel() {
		NoteListScreen.displayOf(menu).setCurrent(backScreen);
	}

}
