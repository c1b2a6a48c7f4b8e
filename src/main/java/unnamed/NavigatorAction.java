package unnamed;

/**
 * Confirming saves the settings; cancelling leaves them unsaved and shows the form's return
 * screen.
 */
final class NavigatorAction extends ConfirmAlert {
	
	final private SettingsForm navigator;

	NavigatorAction(SettingsForm navigator, String title, String text) {
		
		super(title, text);
		this.navigator = navigator;
		
	}

	public final void onConfirm() { SettingsForm.saveSettings(navigator); }

	public final void onCancel() { SettingsForm.getDisplay(navigator).setCurrent(SettingsForm.getReturnScreen(navigator)); }
	
}
