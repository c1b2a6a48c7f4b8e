/*
 * Confirmation alert that, on confirm, opens an EntryDetailsForm for the note on the owner's
 * display, passing returnScreen; cancel shows returnScreen directly.
 */
package unnamed;

final class OpenNoteViewAction extends ConfirmAlert {
	
	private final NoteListScreen returnScreen;
	private final CardBase note;
	private final NoteListScreen owner;

	OpenNoteViewAction(NoteListScreen owner, String alertTitle, String alertText, NoteListScreen returnScreen, CardBase note) {
		
		super(alertTitle, alertText);

		this.owner = owner;
		this.returnScreen = returnScreen;
		this.note = note;
		
	}

	public final void onConfirm() {
		
		// The note must be a Note, or the cast throws ClassCastException.
		NoteListScreen.displayOf(owner).setCurrent(new EntryDetailsForm(NoteListScreen.displayOf(owner), returnScreen, (Note)note));
		
	}

	public final void onCancel() {
		NoteListScreen.displayOf(owner).setCurrent(returnScreen);
	}

}
