/*
 * A confirmation alert bound to one note: it keeps the list screen, the note and the screen to
 * return to, and its confirm and cancel handlers act only on these.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

final class DeleteNoteAction extends ConfirmAlert {
	
	private final CardBase note;
	private final Displayable returnScreen;
	private final NoteListScreen owner;
	
	DeleteNoteAction(NoteListScreen owner, String alertTitle, String alertText, CardBase note, Displayable returnScreen) {
		
		super(alertTitle, alertText);
		
		this.owner = owner;
		this.note = note;
		this.returnScreen = returnScreen;
		
	}

	/**
	 * Confirming passes the note's id to owner.deleteEntry; cancelling shows returnScreen
	 * again.
	 */
	public final void onConfirm() { owner.deleteEntry(note.getId()); }

	public final void onCancel() { NoteListScreen.displayOf(owner).setCurrent(returnScreen); }
}
