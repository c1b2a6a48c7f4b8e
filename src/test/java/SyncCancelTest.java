/*
 * Checks that cancelling a running synchronisation keeps the stored data. A first sync from a
 * fixed document stores two noticeboards at revision 50. A second NoticeboardSyncParser then reads
 * from a pipe on its own thread while the test writes only part of its document, waits until the
 * parser stalls inside a task list, presses "Anuluj" and only then writes the rest.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Writer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

import unnamed.NoticeboardSyncParser;
import unnamed.RecordStoreManager;
import unnamed.SettingsManager;
import unnamed.ListNote;

public class SyncCancelTest {
	private static String entry(int id) {
		return "<entry id=\"" + id + "\" type=\"1\" author=\"jan\" lastEditAuthor=\"jan\" header=\"N" + id
				+ "\" dateFirstCreated=\"1\" dateLastEdited=\"1\" isEditable=\"true\" isDeletable=\"true\" needUpdate=\"true\">"
				+ "<body>tekst</body></entry>";
	}

	/**
	 * A task-list entry with one task and no closing tag, so each use can append more tasks before
	 * closing it.
	 */
	private static final String TASKS = "<entry id=\"703\" type=\"2\" author=\"jan\" lastEditAuthor=\"jan\" header=\"L\""
			+ " dateFirstCreated=\"1\" dateLastEdited=\"1\" isEditable=\"true\" isDeletable=\"true\" needUpdate=\"true\">"
			+ "<task id=\"1\" done=\"false\">a</task>";

	/**
	 * "Anuluj" inside a task list of the first noticeboard: the second one's entries are not read,
	 * what was stored before stays, the list cut short keeps its stored copy, and the revision stays.
	 */
	@Test
	public void cancelStopsTheDownload() throws Exception {
		Phone.start();
		// Reference state at revision 50: list 703 with tasks a and b, and note 801 on board 8.
		new NoticeboardSyncParser(new InputStreamReader(new ByteArrayInputStream(("<root synchronizationDate=\"50\" number=\"2\">"
				+ "<noticeboard id=\"7\" name=\"Siedem\" accessLevel=\"2\">" + TASKS + "<task id=\"2\" done=\"false\">b</task></entry></noticeboard>"
				+ "<noticeboard id=\"8\" name=\"Osiem\" accessLevel=\"2\">" + entry(801) + "</noticeboard></root>").getBytes("UTF-8")), "UTF-8")).syncAll();

		// The default pipe buffer is 1024 bytes; 64 KiB lets every write of the test go through
		// without waiting for the parser to read.
		PipedInputStream in = new PipedInputStream(1 << 16);
		Writer out = new OutputStreamWriter(new PipedOutputStream(in), "UTF-8");
		NoticeboardSyncParser parser = new NoticeboardSyncParser(new InputStreamReader(in, "UTF-8"));
		Thread sync = new Thread(() -> {
			try {
				parser.syncAll();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		sync.start();
		out.write("<root synchronizationDate=\"100\" number=\"2\"><noticeboard id=\"7\" name=\"Siedem\" accessLevel=\"2\">"
				+ entry(701) + entry(702) + TASKS);
		out.flush();
		Alert progress = Phone.await(Alert.class, "Pobieranie");
		Phone.until("both notes of the first board", () -> ((Gauge) progress.getIndicator()).getValue() == 2);
		// A read from an empty PipedInputStream waits in timed steps, so TIMED_WAITING shows the
		// parser has used up all that was written and stopped inside list 703 after its first
		// task.
		Phone.until("the parser to wait for the list's tasks", () -> sync.getState() == Thread.State.TIMED_WAITING);
		Phone.press("Anuluj", Command.CANCEL);
		out.write("\n<task id=\"2\" done=\"false\">b</task></entry></noticeboard><noticeboard id=\"8\" name=\"Osiem\" accessLevel=\"2\">"
				+ entry(801) + "</noticeboard></root>");
		out.close();
		sync.join(15000);
		assertEquals(java.util.Arrays.asList(701, 702, 703, 801), Phone.stored(0).stream().sorted().collect(java.util.stream.Collectors.toList()));
		RecordStoreManager.getInstance().enumerate(7, 2);
		// The stored list still has both tasks of the first sync, not the single task the
		// cancelled stream delivered.
		assertEquals(2, ((ListNote) RecordStoreManager.getInstance().readNext(2).elementAt(0)).getTasks().size());
		// The 100 of the cancelled stream is not kept.
		assertEquals(50, SettingsManager.getInstance().getRevision());
	}
}
