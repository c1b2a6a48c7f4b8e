/*
 * Goes back from the board list to the main menu, opens the about screen and checks its first
 * text, then picks the fifth menu item and waits until the service holds no session and the
 * emulator runs another MIDlet, ending with no data receiver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;
import unnamed.AboutForm;

public class AboutExitTest {
	@Test
	public void aboutThenExitLogsOut() throws Exception {
		Phone.synced();
		Phone.press("Wróć", Command.BACK);
		Phone.open(3, "Wybierz");
		AboutForm about = Phone.await(AboutForm.class, "Informacje");
		assertEquals("Noticeboard MIDlet - klient J2ME dla platformy notatkowej Noticeboard", ((StringItem) about.get(0)).getText());
		Phone.press("Wróć", Command.BACK);
		Phone.await(List.class, "Menu główne");
		// One session must exist before exit, so the later empty check proves the logout reached
		// the service.
		assertEquals(1, Phone.service.sessions.size());
		NoticeboardMIDlet midlet = NoticeboardMIDlet.getInstance();
		assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() == midlet);
		Phone.open(4, "Wybierz");
		Phone.until("logout at the service", () -> Phone.service.sessions.isEmpty());
		Phone.until("the MIDlet to close", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
		assertTrue(NoticeboardMIDlet.getDataReceiver() == null);
	}
}
