/*
 * Edits two display settings, the character-count warning threshold and the number of notes shown
 * at once, and opens LoginForm on request. A change to either item sets a modified flag. Back then
 * asks through SaveSettingsAction whether to save, and a successful save clears the flag and
 * returns to the previous screen. Package-level static helpers let other classes run the private
 * save and reach the display and the return screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener, ItemStateListener {

	private TextField thresholdField;
	private ChoiceGroup notesPerPageChoice;
	private Display display;
	private Displayable returnScreen;
	private boolean modified;
	
	public SettingsForm(Display display, Displayable previousCanvas) {
		super("Ustawienia");
		this.display = display;
		this.returnScreen = previousCanvas;
		
		// Inicjalizacja pól wartościami z zapisanych ustawień
		thresholdField = new TextField("Ostrzegaj przed operacjami na notatkach o ilości znaków większej od:", Integer.toString(SettingsManager.getInstance().getWarningThreshold()), 5, TextField.NUMERIC);  
		notesPerPageChoice = new ChoiceGroup("Ilość jednocześnie wyświetlanych notatek:", ChoiceGroup.POPUP);
		int currentSetting = SettingsManager.getInstance().getNotesPerPage();
		// Choices run from 3 to 15, and choice i sits at index i-3, so a stored value of 5 selects
		// index 2; a stored value outside that range leaves the popup's default selection.
		for (int i = 3; i < 16; ++i) {
			int index = notesPerPageChoice.append(Integer.toString(i), null);
			if (i == currentSetting)
				notesPerPageChoice.setSelectedIndex(index, true);
		}
		
		// Wyrysowywanie widoku
		append(thresholdField);
		append(notesPerPageChoice);
		addCommand(new Command("Wróć", Command.BACK, 0));
		addCommand(new Command("Zapisz", Command.SCREEN, 0));
		addCommand(new Command("Ustaw dane logowania", Command.OK, 1));
		modified = false;
		setCommandListener(this);
		setItemStateListener(this);
	}

	/**
	 * An empty threshold, or one outside 100 to 99999, shows an error and keeps the form open; for
	 * example, 99 is rejected and 100 is accepted. Valid values go to SettingsManager, which
	 * persists them.
	 */
	private final void saveSettings() {
		String threshold = thresholdField.getString().trim();
		if (threshold.length() == 0)
			display.setCurrent(new Alert("Błąd", "Uzupełnij wszystkie pola!", null, AlertType.ERROR), this);
		else {
			int thresholdValue = Integer.parseInt(threshold);
			if (thresholdValue <= 99 || thresholdValue >= 100000)
				display.setCurrent(new Alert("Błąd", "Wartość progu ostrzeżenia może być liczba z przedziału od 100 do 99999!", null, AlertType.ERROR), this);
			else {
				// The labels are the digits appended in the constructor, so parsing the selected
				// label gives the count.
				int perPage = Integer.parseInt(notesPerPageChoice.getString(notesPerPageChoice.getSelectedIndex()));

				SettingsManager.getInstance().setWarningThreshold(thresholdValue);
				SettingsManager.getInstance().setNotesPerPage(perPage);
				SettingsManager.getInstance().save();
				modified = false;
				
				Alert alert = new Alert("Potwierdzenie", "Ustawienia zapisane!", null, AlertType.CONFIRMATION);
				alert.setTimeout(2000);
				display.setCurrent(alert, returnScreen);
			}
		}
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.SCREEN)
			saveSettings();
		// LoginForm gets this form as its return screen.
		if (c.getCommandType() == Command.OK)
			display.setCurrent(new LoginForm(display, this));
		if (c.getCommandType() == Command.BACK) {
			if (modified)
				display.setCurrent(new SaveSettingsAction(this, "Ostrzeżenie", "Ustawienia uległy zmianie. Zapisać?"));
			else
				display.setCurrent(returnScreen);
		}
	}

	/**
	 * Called for user edits; the listener is registered only after the constructor has filled the
	 * items.
	 */
	public final void itemStateChanged(Item i) {
		if (i == thresholdField || i == notesPerPageChoice)
			modified = true;
	}

	static void saveSettings(SettingsForm form) {
		form.saveSettings();
	}

	static Display getDisplay(SettingsForm form) {
		return form.display;
	}

	static Displayable getReturnScreen(SettingsForm form) {
		return form.returnScreen;
	}
}
