import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Test harness: the MIDlet in MicroEmulator (headless, in-memory record store) against the stand-in
 * service, and a user's hands: read the screen, fill fields, press commands.
 */
public final class Phone {
	public static NoticeboardService service;

	public static synchronized void start() throws Exception {
		if (service == null) {
			MicroEmuFixes.apply();
			service = NoticeboardService.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(service.port));
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
					"pl.garvonia.me.noticeboard.main.NoticeboardMIDlet"});
			await(Displayable.class, null);
		}
	}

	/** Starts, saves the login data and synchronizes: the board list shows. */
	public static void synced() throws Exception {
		start();
		login("jan@example.com", "tajne");
		sync();
	}

	public static Displayable current() {
		return NoticeboardMIDlet.getDisplay() == null ? null : NoticeboardMIDlet.getDisplay().getCurrent();
	}

	/** Waits for a screen of the type whose title is given (any title for null). */
	public static <T extends Displayable> T await(Class<T> type, String title) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Displayable d = current();
			if (type.isInstance(d) && (title == null || title.equals(d.getTitle()))) {
				return type.cast(d);
			}
		}
		Displayable d = current();
		fail("expected " + type.getSimpleName() + " '" + title + "', showing " + d + " '"
				+ (d == null ? "" : d.getTitle()) + "'" + (d instanceof Alert ? ": " + ((Alert) d).getString() : ""));
		return null;
	}

	/** Waits until the condition holds, e.g. a reply has reached the screen. */
	public static void until(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what);
			}
		}
	}

	/** Presses a command of the current screen, as its own listener tells it apart. */
	public static void press(String label, int type) throws Exception {
		Displayable d = current();
		listener(d).commandAction(new Command(label, type, 0), d);
	}

	/** Waits for an alert that is not a question, presses its OK and returns its text. */
	public static String alert() throws Exception {
		until("an alert", () -> current() instanceof Alert && !(current() instanceof unnamed.ConfirmAlert));
		Alert alert = (Alert) current();
		listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
		// the reply reaches the screen before the request's thread frees the receiver
		until("the alert to go", () -> current() != alert);
		until("the receiver", () -> NoticeboardMIDlet.getDataReceiver() == null || NoticeboardMIDlet.getDataReceiver().isReady());
		return alert.getString();
	}

	public static CommandListener listener(Displayable d) throws Exception {
		Method getter = Displayable.class.getDeclaredMethod("getCommandListener");
		getter.setAccessible(true);
		return (CommandListener) getter.invoke(d);
	}

	public static String text(Form form, int item) {
		return ((TextField) form.get(item)).getString();
	}

	public static void fill(Form form, String... texts) {
		for (int i = 0; i < texts.length; i++) {
			((TextField) form.get(i)).setString(texts[i]);
		}
	}

	/** Selects an item of the current list and presses its select command. */
	public static void open(int index, String label) throws Exception {
		List list = await(List.class, null);
		list.setSelectedIndex(index, true);
		press(label, Command.ITEM);
	}

	/** Selects the item of the current list with this text, then presses the command. */
	public static void open(String item, String label) throws Exception {
		open(items(await(List.class, null)).indexOf(item), label);
	}

	/** The service's entry with this header. */
	public static NoticeboardService.Entry entry(String header) {
		return service.entries.values().stream().filter(e -> e.header.equals(header)).findFirst().orElse(null);
	}

	public static void login(String email, String password) throws Exception {
		Form form = await(unnamed.LoginForm.class, null);
		fill(form, email, password);
		press("Zapisz", Command.SCREEN);
		alert();
	}

	/** From the main menu: "Synchronizuj", then the board list. */
	public static void sync() throws Exception {
		await(List.class, "Menu główne");
		open(0, "Wybierz");
		await(List.class, "Lista tablic");
	}

	/** From the board list: a board, then the note type (0 notes, 1 task lists, 2 visit cards). */
	public static List entries(String board, int type) throws Exception {
		await(List.class, "Lista tablic");
		open(board, "Otwórz");
		await(List.class, "Typy notatek");
		open(type, "Otwórz");
		return await(List.class, "Lista notatek");
	}

	public static java.util.List<String> items(List list) {
		java.util.List<String> items = new java.util.ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			items.add(list.getString(i));
		}
		return items;
	}

	/** Ids of the entries in the MIDlet's record store, of one type (1 note, 2 task list, 3 visit card) or all (0). */
	public static java.util.List<Integer> stored(int type) throws Exception {
		java.util.List<Integer> ids = new java.util.ArrayList<>();
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("NB_EM_STORAGE", true);
		for (javax.microedition.rms.RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement();) {
			java.io.DataInputStream record = new java.io.DataInputStream(new java.io.ByteArrayInputStream(e.nextRecord()));
			int id = record.readInt();
			record.readInt();
			if (type == 0 || record.readInt() == type) {
				ids.add(id);
			}
		}
		store.closeRecordStore();
		return ids;
	}
}
