/*
 * Confirmation prompt for one CardFieldList field: confirming asks the owner to remove the field
 * at the stored index, and cancelling shows the given list again.
 */
package unnamed;

final class VisitCardIndexPrompt extends ConfirmAlert {
	
	private final int index;
	
	private final CardFieldList returnScreen;
	
	private final CardFieldList owner;
	
	VisitCardIndexPrompt(CardFieldList parent, String title, String message, int i,
			CardFieldList return_to) {
		super(title, message);
		owner = parent;
		index = i;
		returnScreen = return_to;
	}
	
	public final void onConfirm() {
		CardFieldList.requestRemoveField(owner, index);
	}
	
	public final void onCancel() {
		CardFieldList.getDisplay(owner).setCurrent(returnScreen);
	}
}
