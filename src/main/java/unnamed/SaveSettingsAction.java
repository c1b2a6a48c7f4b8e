/*
 * Confirmation alert for a settings form: confirming saves that form's settings, and cancelling
 * shows the form's return screen on its display instead.
 */
package unnamed;

final class SaveSettingsAction extends ConfirmAlert {
	
	final private SettingsForm settingsForm;

	SaveSettingsAction(SettingsForm settingsForm, String title, String text) {
		
		super(title, text);
		this.settingsForm = settingsForm;
		
	}

	public final void onConfirm() { SettingsForm.saveSettings(settingsForm); }

	public final void onCancel() { SettingsForm.getDisplay(settingsForm).setCurrent(SettingsForm.getReturnScreen(settingsForm)); }
	
}
