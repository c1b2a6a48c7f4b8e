/*
 * Confirmation alert that, on confirm, opens an EntryEditForm for the note on the owner's display,
 * passing returnScreen as both screen arguments; cancel shows returnScreen again.
 */
package unnamed;

final class OpenNoteEditAction extends ConfirmAlert {
	
	private final NoteListScreen returnScreen;
	private final CardBase note;
	private final NoteListScreen owner;

	OpenNoteEditAction(NoteListScreen owner, String alertTitle, String alertText, NoteListScreen returnScreen, CardBase note) {
		
		super(alertTitle, alertText);
		
		this.owner = owner;
		this.returnScreen = returnScreen;
		this.note = note;
		
	}

	public final void onConfirm() {
		
		// The note must be a Note, or the cast throws ClassCastException.
		NoteListScreen.displayOf(owner).setCurrent(new EntryEditForm(NoteListScreen.displayOf(owner), returnScreen, returnScreen, (Note)note));
		
	}

	public final void onCancel() {
		NoteListScreen.displayOf(owner).setCurrent(returnScreen);
	}

}
