/*
 * Checks helper rules: URL encoding, timestamp formatting, byte round trips for the three card
 * kinds, the record store index surviving a restart, parse errors on malformed XML, and log
 * output. Only the record store test starts the emulated phone, because it opens the MIDlet's
 * record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.TimeZone;

import org.junit.Test;

import unnamed.CardBase;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.Note;
import unnamed.NoticeboardSyncParser;
import unnamed.RecordStoreManager;
import unnamed.SessionInitializer;
import unnamed.ListNote;
import unnamed.VisitCard;

public class RulesTest {
	@Test
	public void urlEncodeKeepsSafeCharsAndEncodesUtf8() {
		// Letters, digits, '-', '_' and '.' stay; a space becomes '+'; other characters become
		// lowercase %xx per UTF-8 byte, so 'ż' gives %c5%bc and '&' gives %26.
		assertEquals("Za%c5%bc%c3%b3%c5%82%c4%87+g%c4%99%c5%9bl%c4%85-ja%c5%ba%c5%84_1.0%26x%3d%2b",
				SessionInitializer.urlEncode("Zażółć gęślą-jaźń_1.0&x=+"));
	}

	@Test
	public void formatTimestampPadsDayMonthAndTime() {
		// The default zone is set to UTC so the seconds map to fixed clock values; the expected
		// strings show two-digit parts and a literal "r." after the year.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("05.03.2021r. 09:04:05", DataReceiver.formatTimestamp(1614935045L));
		assertEquals("31.12.1999r. 23:59:59", DataReceiver.formatTimestamp(946684799L));
	}

	/**
	 * Sets every base field except deletable, which keeps its default, so toBytes meets no null
	 * strings.
	 */
	private static <T extends CardBase> T filled(T card) {
		card.setId(42);
		card.setNoticeboardId(3);
		card.setType(2);
		card.setSyncedAt(1000L);
		card.setCreatedAt(2000L);
		card.setModifiedAt(3000L);
		card.setEditable(true);
		card.setAuthor("jan");
		card.setLastEditAuthor("anna");
		card.setTitle("Tytuł ąę");
		return card;
	}

	/**
	 * Synced time is not compared here; for the task list it is checked separately.
	 */
	private static void assertSameBase(CardBase expected, CardBase actual) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.getNoticeboardId(), actual.getNoticeboardId());
		assertEquals(expected.getType(), actual.getType());
		assertEquals(expected.getCreatedAt(), actual.getCreatedAt());
		assertEquals(expected.getModifiedAt(), actual.getModifiedAt());
		assertEquals(expected.isEditable(), actual.isEditable());
		assertEquals(expected.isDeletable(), actual.isDeletable());
		assertEquals(expected.getAuthor(), actual.getAuthor());
		assertEquals(expected.getLastEditAuthor(), actual.getLastEditAuthor());
		assertEquals(expected.getTitle(), actual.getTitle());
	}

	@Test
	public void recordsReadBackFromTheirBytes() {
		Note note = filled(new Note());
		note.setContent("Treść");
		Note noteBack = new Note(note.toBytes());
		assertSameBase(note, noteBack);
		assertEquals("Treść", noteBack.getContent());

		ListNote list = filled(new ListNote());
		list.addTask(5, "Umyć okna", true);
		list.addTask(6, "Odkurzyć", false);
		ListNote listBack = new ListNote(list.toBytes());
		assertSameBase(list, listBack);
		assertEquals(1000L, listBack.getSyncedAt());
		assertEquals("Odkurzyć", listBack.getTask(6).getName());
		assertTrue(listBack.isTaskDone(5) && !listBack.isTaskDone(6));

		VisitCard card = filled(new VisitCard());
		card.addField(7, "Telefon", "600 100 200");
		VisitCard cardBack = new VisitCard(card.toBytes());
		assertSameBase(card, cardBack);
		assertEquals("Telefon", cardBack.getField(7).getName());
		assertEquals("600 100 200", cardBack.getField(7).getValue());
	}

	/** A new manager (the next start) reads the index that close wrote, and purges through it. */
	@Test
	public void recordIndexSurvivesCloseAndOpen() throws Exception {
		Phone.start();
		RecordStoreManager manager = RecordStoreManager.getInstance();
		manager.open();
		Note note = filled(new Note());
		note.setContent("x");
		note.setSyncedAt(5L);
		manager.save(note);
		manager.close();
		assertEquals(1, Phone.stored(0).size());

		Constructor<RecordStoreManager> fresh = RecordStoreManager.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		RecordStoreManager restarted = fresh.newInstance();
		restarted.open();
		// The saved note's synced time 5 is below 6, so the purge must remove it and leave the
		// store empty.
		restarted.purgeOlderThan(6L);
		restarted.close();
		assertEquals(0, Phone.stored(0).size());
	}

	@Test
	public void malformedDocumentThrowsParseException() {
		// The unquoted attribute value makes the document malformed.
		NoticeboardSyncParser parser = new NoticeboardSyncParser(new InputStreamReader(
				new ByteArrayInputStream("<root><entry id=1/></root>".getBytes())));
		try {
			parser.readNextObject();
			fail("parsed a malformed document");
		} catch (IOException e) {
			// The error must arrive as an IOException whose class is ParseException, matched by
			// name.
			assertEquals("unnamed.ParseException", e.getClass().getName());
		}
	}

	@Test
	public void loggingStaysOnWhenNotDisabled() {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Output is captured with autoflush, and System.out is restored in finally so a failure
		// does not leave the capture in place.
		System.setOut(new PrintStream(captured, true));
		try {
			Logger.disableLogging(false);
			Logger.log("wpis");
		} finally {
			System.setOut(out);
		}
		assertEquals("wpis", captured.toString().trim());
	}
}
