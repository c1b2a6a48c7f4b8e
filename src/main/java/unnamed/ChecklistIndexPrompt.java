/*
 * Confirmation prompt for one TaskList item: confirming removes the item at the stored index from
 * the owner, and cancelling shows the given TaskList again.
 */
package unnamed;

final class ChecklistIndexPrompt extends ConfirmAlert {
	
	private final int index;
	
	private final TaskList returnScreen;
	
	private final TaskList owner;
	
	ChecklistIndexPrompt(TaskList parent, String title, String message, int i,
			TaskList return_to) {
		super(title, message);
		owner = parent;
		index = i;
		returnScreen = return_to;
	}
	
	public final void onConfirm() {
		TaskList.removeItem(owner, index);
	}
	
	public final void onCancel() {
		TaskList.getDisplay(owner).setCurrent(returnScreen);
	}
}
