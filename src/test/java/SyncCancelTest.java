import static org.junit.Assert.assertEquals;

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

public class SyncCancelTest {
	private static String entry(int id) {
		return "<entry id=\"" + id + "\" type=\"1\" author=\"jan\" lastEditAuthor=\"jan\" header=\"N" + id
				+ "\" dateFirstCreated=\"1\" dateLastEdited=\"1\" isEditable=\"true\" isDeletable=\"true\" needUpdate=\"true\">"
				+ "<body>tekst</body></entry>";
	}

	/** "Anuluj" between two noticeboards: the second one's entries are not stored. */
	@Test
	public void cancelStopsTheDownload() throws Exception {
		Phone.start();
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
				+ entry(701) + entry(702) + "</noticeboard><noticeboard id=\"8\" name=\"Osiem\" accessLevel=\"2\">");
		out.flush();
		Alert progress = Phone.await(Alert.class, "Pobieranie");
		Phone.until("both entries of the first board", () -> ((Gauge) progress.getIndicator()).getValue() == 2);
		Phone.press("Anuluj", Command.CANCEL);
		out.write("\n" + entry(801) + "</noticeboard></root>");
		out.close();
		sync.join(15000);
		assertEquals(java.util.Arrays.asList(701, 702), Phone.stored(0).stream().sorted().collect(java.util.stream.Collectors.toList()));
	}
}
