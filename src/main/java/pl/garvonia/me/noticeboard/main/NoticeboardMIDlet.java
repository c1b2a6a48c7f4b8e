/*
 * Entry MIDlet that builds the main menu, shows either that menu or a login form depending on
 * stored credentials, and routes menu choices to sync, note browsing, settings, about and exit. It
 * owns the connection lifecycle. connect lazily creates a ConnectionManager and then either starts
 * a login or calls synchronize. synchronize publishes the session as the static DataReceiver that
 * other screens read through getDataReceiver. notifyDisconnected clears that receiver, and when
 * safelyClose has set exitPending it ends the application there, so closing while logged in waits
 * for the logout to finish.
 */
package pl.garvonia.me.noticeboard.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutForm;
import unnamed.BoardListScreen;
import unnamed.ConnectionManager;
import unnamed.DataReceiver;
import unnamed.LoginForm;
import unnamed.Logger;
import unnamed.ProgressForm;
import unnamed.RecordStoreManager;
import unnamed.SettingsForm;
import unnamed.SettingsManager;

public class NoticeboardMIDlet extends MIDlet implements CommandListener {
	
	/**
     * Graphical resources.
     */
	private Image syncIcon = null;
	private Image notesIcon = null;
	private Image settingsIcon = null;
	private Image infoIcon = null;
	private Image exitIcon = null;
	
	/**
	 * Static so other screens can reach the display through getDisplay without holding the MIDlet;
	 * assigned in the constructor.
	 */
	private static Display display;
	
	private static NoticeboardMIDlet instance;
	
	/**
	 * Null means offline mode: screens check it before any request that changes a noticeboard. Set
	 * by synchronize and cleared by notifyDisconnected.
	 */
	private static DataReceiver dataReceiver;
	
	private List menu;
	
	private ConnectionManager connection;
	
	/**
	 * Remembers only one earlier screen, so a second setDisplayable before revertDisplayable
	 * overwrites it.
	 */
	private Displayable previousDisplayable;
	
	/**
	 * Set only by safelyClose just before logout; notifyDisconnected reads it to decide whether to
	 * end the application.
	 */
	private boolean exitPending;
	
	public NoticeboardMIDlet() {
		
		exitPending = false;
		
		// Passing false leaves logging enabled.
		Logger.disableLogging(false);
		
		instance = this;
		
		// 'Main Menu' initialization
		menu = new List("Menu główne", List.IMPLICIT);
		
		// If one image fails to load, the later ones are not tried and stay null; List.append
		// accepts a null image and shows the text alone.
		try {
			syncIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/48.png");
			notesIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/34.png");
			settingsIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/31.png");
			infoIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/65.png");
			exitIcon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/116.png");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		menu.append("Synchronizuj", syncIcon);
		menu.append("Zobacz notatki", notesIcon);
		menu.append("Konfiguracja", settingsIcon);
		menu.append("Informacje", infoIcon);
		menu.append("Wyjście", exitIcon);

		// controls definition
		Command cmdSelect = new Command("Wybierz", Command.ITEM, 0);
		Command cmdExit = new Command("Koniec", Command.EXIT, 0);
		menu.addCommand(cmdSelect);
		// With cmdSelect as the select command, choosing an item fires it as an ITEM command,
		// which commandAction maps to the selected index.
		menu.setSelectCommand(cmdSelect);
		menu.addCommand(cmdExit);
		menu.setCommandListener(this);
		// environment initialization...
		menu.setSelectedIndex(0, true);

		display = Display.getDisplay(this);

		// Without saved credentials the login form is shown first and is given the menu.
		if (SettingsManager.getInstance().hasCredentials()) {
			display.setCurrent(menu);
		}
		else {
			display.setCurrent(new LoginForm(display, menu));
		}
	}
	
	public static synchronized NoticeboardMIDlet getInstance() {
		return instance;
	}
	
	public static synchronized DataReceiver getDataReceiver() {
		return dataReceiver;
	}
	
	public static synchronized Display getDisplay() {
		return display;
	}
	
	public void connect() {
		// The manager is created once and then reused by later calls, by disconnect and by
		// safelyClose.
		if (connection == null) {
			connection = new ConnectionManager();
		}
		// With no session, this logs in with the stored login URL, password and email; an existing
		// session goes straight to synchronize.
		if (!connection.isLoggedIn()) {
			connection.startLogin(SettingsManager.getInstance().getLoginUrl(),
					SettingsManager.getInstance().getPassword(),
					SettingsManager.getInstance().getEmail());
		}
		else {
			synchronize();
		}
	}
	
	public void disconnect() {
		if (connection != null) {
			connection.logout();
		}
	}
	
	public void notifyDisconnected() {
		// Screens treat a null receiver as offline, so every later change request asks to
		// reconnect.
		dataReceiver = null;
		
		if (exitPending) {
			destroyApp(true);
			notifyDestroyed();
		}
	}
	
	/**
	 * Expects connection to exist already, as connect ensures. When not logged in, any receiver
	 * left from before is used; if there is none, nothing is fetched.
	 */
	public void synchronize() {
		if (connection.isLoggedIn()) {
			dataReceiver = connection.getSession();
		}
		
		if (dataReceiver != null) {
			dataReceiver.fetch(SettingsManager.getInstance().getSynchronizeUrl());
		}
	}
	
	public void safelyClose() {
		if (connection != null) {
			// Logged in: a progress screen shows and shutdown waits for notifyDisconnected. No
			// connection or no login: the application is destroyed at once.
			if (connection.isLoggedIn()) {
				Displayable progressForm = new ProgressForm("Wylogowywanie", "Trwa " +
						"proces " +
						"wylogowywania. Czekaj na zamknięcie aplikacji.", null);
				display.setCurrent(progressForm);
				// Set before logout so notifyDisconnected sees it and the app exits there.
				exitPending = true;
				connection.logout();
			}
			else {
				destroyApp(true);
				notifyDestroyed();
			}
		}
		else {
			destroyApp(true);
			notifyDestroyed();
		}
	}
	
	public void setDisplayable(Displayable displayable) {
		previousDisplayable = display.getCurrent();
		display.setCurrent(displayable);
	}
	
	public void revertDisplayable() {
		display.setCurrent(previousDisplayable);
	}
	
	public void setAlert(String msg, AlertType alertType) {
		Alert alert = new Alert("Informacja", msg, null, alertType);
		alert.setTimeout(2000);
		// The alert closes after 2000 ms and always returns to the main menu, whatever screen was
		// showing before.
		display.setCurrent(alert, menu);
	}
	
	public List getMenu() {
		return menu;
	}
	
	public void showNoticeboards() {
		display.setCurrent(new BoardListScreen(display, menu));
	}

	public void startApp() {
		// The screen chosen in the constructor shows once the MIDlet is active.
		display.setCurrent(display.getCurrent());
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// sprzatanko...
		RecordStoreManager.getInstance().close();
		// The record store is closed before the MIDlet reports itself destroyed.
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable s) {
		// Both the Koniec command and the last menu item lead to safelyClose.
		if (c.getCommandType() == Command.EXIT) {
			safelyClose();
		}
		else if (c.getCommandType() == Command.ITEM) {
			// Indices follow the order the items were appended: 0 sync, 1 notes, 2 settings, 3
			// about, 4 exit.
			switch (menu.getSelectedIndex()) {
			case 0:
				connect();
				break;
			case 1:
				showNoticeboards();
				break;
			case 2:
				display.setCurrent(new SettingsForm(display, menu));
				break;
			case 3:
				display.setCurrent(new AboutForm(display, menu));
				break;
			case 4:
				// wyjscie comes here
				safelyClose();
				break;
			}
		}
	}
}
