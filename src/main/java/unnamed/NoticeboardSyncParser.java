/*
 * Reads a sync response as a stream of XML events and writes it into the local stores. syncAll
 * walks root, noticeboard and entry elements, saving each noticeboard as a StoredItem and each
 * entry as a fresh Note, ListNote or VisitCard or by restamping its stored copy, while a
 * ProgressForm counts entries. stop isn't synchronized, so the form's Cancel can call it while
 * syncAll holds the lock, and the volatile flag it clears is checked between reads. readNextObject
 * and syncAll share the one reader and lock, so their calls never interleave.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public class NoticeboardSyncParser {
	private XmlReader syncReader;
	/**
	 * Only the constructor sets this true, and only stop clears it.
	 */
	private volatile boolean syncLoop;

	public void stop() {
		this.syncLoop = false;
	}

	public NoticeboardSyncParser(InputStreamReader reader) {
		this.syncReader = new XmlReader(reader);
		this.syncLoop = true;
	}

	private static String readBody(XmlReader reader) throws IOException {
		// Joins the text of every type-128 event up to the first type-16 event of any name,
		// leaving the reader just past it. Example: text events "Ala " and "ma" followed by a
		// type-16 event give "Ala ma"; with no text events the result is empty.
		String text = new String();
		ParseEvent event;

		do {
			event = reader.readEvent();
			if (event.getType() == 128) {
				text = text.concat(event.getText());
			}
		} while (event.getType() != 16);

		Logger.log(text);
		return text;
	}

	/**
	 * For an "entry" of type 1, 2 or 3 returns a Note, ListNote or VisitCard; for a "task" or
	 * "field" start returns its Integer id. Returns null once a type-8 event is read. Entries of
	 * other types are skipped, and malformed numbers throw NumberFormatException.
	 */
	public synchronized Object readNextObject() throws IOException {
		ParseEvent event;

		do {
			event = syncReader.readEvent();
			Logger.log(event.getName());

			// The boolean attributes below match "true" in any letter case.
			if (event.getType() == 64 && event.getName().equals("entry")) {
				int id = Integer.parseInt(event.getAttributeValue("id"));
				int type = Integer.parseInt(event.getAttributeValue("type"));
				String author = event.getAttributeValue("author");
				String lastEditAuthor = event.getAttributeValue("lastEditAuthor");
				long dateFirst = Long.parseLong(event
						.getAttributeValue("dateFirstCreated"));
				long dateLast = Long.parseLong(event
						.getAttributeValue("dateLastEdited"));
				boolean editable = event.getAttributeValue("isEditable")
						.toLowerCase().equals("true");
				boolean deletable = event.getAttributeValue("isDeletable")
						.toLowerCase().equals("true");

				// These objects carry no title, content or noticeboard id, and their sync stamp is
				// the revision already stored in settings, not a date read from this stream.
				switch (type) {
					case 1 :
						Note note = new Note();
						note.setId(id);
						note.setType(type);
						note.setAuthor(author);
						note.setLastEditAuthor(lastEditAuthor);
						note.setCreatedAt(dateFirst);
						note.setModifiedAt(dateLast);
						note.setEditable(editable);
						note.setDeletable(deletable);
						note.setSyncedAt(SettingsManager.getInstance()
								.getRevision());
						return note;
					case 2 :
						ListNote listNote = new ListNote();
						listNote.setId(id);
						listNote.setType(type);
						listNote.setAuthor(author);
						listNote.setLastEditAuthor(lastEditAuthor);
						listNote.setCreatedAt(dateFirst);
						listNote.setModifiedAt(dateLast);
						listNote.setEditable(editable);
						listNote.setDeletable(deletable);
						listNote.setSyncedAt(SettingsManager.getInstance()
								.getRevision());
						return listNote;
					case 3 :
						VisitCard visitCard = new VisitCard();
						visitCard.setId(id);
						visitCard.setType(type);
						visitCard.setAuthor(author);
						visitCard.setLastEditAuthor(lastEditAuthor);
						visitCard.setCreatedAt(dateFirst);
						visitCard.setModifiedAt(dateLast);
						visitCard.setEditable(editable);
						visitCard.setDeletable(deletable);
						visitCard.setSyncedAt(SettingsManager.getInstance()
								.getRevision());
						return visitCard;
				}
			} else if (event.getType() == 64
					&& (event.getName().equals("task") || event.getName()
							.equals("field"))) {
				// Returned as soon as the start is seen, without reading the element's children.
				return Integer.valueOf(event.getAttributeValue("id"));
			}
		} while (event.getType() != 8);

		Logger.log("Bedzie null");
		return null;
	}

	public synchronized void syncAll() throws IOException {
		// Passing this parser gives the form a Cancel that calls stop.
		ProgressForm progressForm = new ProgressForm("Informacja",
				"Czekaj, trwa pobieranie danych...", this);
		NoticeboardMIDlet.getInstance().setDisplayable(progressForm);
		EntryStorage entryStorage = EntryStorage.getInstance();
		RecordStoreManager recordManager = RecordStoreManager.getInstance();

		// Both stores stay open for the whole walk and are closed at the end, after the cleanups
		// that need them.
		recordManager.open();
		entryStorage.open();

		long syncDate = 0L;
		// Kept so that a stopped sync can put the old revision back.
		long lastRevision = SettingsManager.getInstance().getRevision();
		int total = 0;
		int done = 0;
		ParseEvent event;

		do {
			event = syncReader.readEvent();
			Logger.log(event.getName());

			if (event.getType() == 64 && event.getName().equals("root")) {
				// The new revision is saved at once, before any entry is read; the restore at the
				// end undoes this when the run stops early.
				syncDate = Long.parseLong(event.getAttributeValue("synchronizationDate"));
				SettingsManager.getInstance().setRevision(syncDate);
				SettingsManager.getInstance().save();
				// The number attribute sets the total for the progress display, and done counts up
				// from zero against it.
				total = Integer.parseInt(event.getAttributeValue("number"));
				progressForm.updateProgress(done, total);
			}

			if (event.getType() == 64 && event.getName().equals("noticeboard")) {
				// Each noticeboard becomes a StoredItem stamped with the sync date; the inner loop
				// reads its entries until the type-16 event named noticeboard, or until a stop.
				StoredItem item = new StoredItem();
				int itemId = Integer.parseInt(event.getAttributeValue("id"));

				item.setId(itemId);
				item.setName(event.getAttributeValue("name"));
				item.setTimestamp(syncDate);
				item.setAccessLevel(Integer.parseInt(event.getAttributeValue("accessLevel")));

				do {
					event = syncReader.readEvent();
					Logger.log(event.getName());

					if (event.getType() == 64
							&& event.getName().equals("entry")) {
						int entryId = Integer.parseInt(event.getAttributeValue("id"));
						int entryType = Integer.parseInt(event.getAttributeValue("type"));
						String author = event.getAttributeValue("author");
						String lastEditAuthor = event.getAttributeValue("lastEditAuthor");
						String header = event.getAttributeValue("header");
						long dateFirst = Long.parseLong(event.getAttributeValue("dateFirstCreated"));
						long dateLast = Long.parseLong(event.getAttributeValue("dateLastEdited"));
						boolean editable = event.getAttributeValue("isEditable").toLowerCase().equals("true");
						boolean deletable = event.getAttributeValue("isDeletable").toLowerCase().equals("true");
						// needUpdate chooses between rebuilding the entry from the stream and only
						// restamping the stored copy.
						boolean needUpdate = event.getAttributeValue("needUpdate").toLowerCase().equals("true");

						if (needUpdate) {
							// A needUpdate entry of a type other than 1, 2 or 3 falls through the
							// switch and is neither saved nor restamped.
							switch (entryType) {
								case 1 :
									Note note = new Note();
									note.setId(entryId);
									note.setAuthor(author);
									note.setLastEditAuthor(lastEditAuthor);
									note.setTitle(header);
									note.setCreatedAt(dateFirst);
									note.setModifiedAt(dateLast);
									note.setEditable(editable);
									note.setDeletable(deletable);
									note.setType(entryType);
									note.setNoticeboardId(itemId);
									note.setSyncedAt(syncDate);

									// Reads the entry's children up to the type-16 event named
									// entry. readBody consumes events through the next type-16
									// event, so this loop still holds the body's start event and
									// goes on.
									do {
										event = syncReader.readEvent();
										Logger.log(event.getName());
										if (event.getType() == 64
												&& event.getName().equals(
														"body")) {
											note.setContent(readBody(syncReader));
										}
									} while (syncLoop
											&& (event.getType() != 16 || !event
													.getName().equals("entry")));

									// An entry cut short by a stop keeps its stored copy.
									if (syncLoop) {
										recordManager.save(note);
									}
									break;
								case 2 :
									ListNote listNote = new ListNote();
									listNote.setId(entryId);
									listNote.setAuthor(author);
									listNote.setLastEditAuthor(lastEditAuthor);
									listNote.setTitle(header);
									listNote.setCreatedAt(dateFirst);
									listNote.setModifiedAt(dateLast);
									listNote.setEditable(editable);
									listNote.setDeletable(deletable);
									listNote.setType(entryType);
									listNote.setNoticeboardId(itemId);
									listNote.setSyncedAt(syncDate);

									do {
										event = syncReader.readEvent();
										Logger.log(event.getName());
										if (event.getType() == 64
												&& event.getName().equals(
														"task")) {
											// The arguments use the task's start event, which
											// readBody doesn't reassign; unlike the entry flags,
											// done must be exactly lowercase "true".
											listNote.addTask(
													Integer.parseInt(event
															.getAttributeValue("id")),
													readBody(syncReader),
													event.getAttributeValue(
															"done").equals(
															"true"));
										}
									} while (syncLoop
											&& (event.getType() != 16 || !event
													.getName().equals("entry")));

									if (syncLoop) {
										recordManager.save(listNote);
									}
									break;
								case 3 :
									VisitCard visitCard = new VisitCard();
									visitCard.setId(entryId);
									visitCard.setAuthor(author);
									visitCard.setLastEditAuthor(lastEditAuthor);
									visitCard.setTitle(header);
									visitCard.setCreatedAt(dateFirst);
									visitCard.setModifiedAt(dateLast);
									visitCard.setEditable(editable);
									visitCard.setDeletable(deletable);
									visitCard.setType(entryType);
									visitCard.setNoticeboardId(itemId);
									visitCard.setSyncedAt(syncDate);

									do {
										event = syncReader.readEvent();
										Logger.log(event.getName());
										if (event.getType() == 64
												&& event.getName().equals(
														"field")) {
											// Field id and name come from the start event, and the
											// field value is its body text.
											visitCard.addField(Integer
													.parseInt(event
															.getAttributeValue("id")),
													event.getAttributeValue("name"),
													readBody(syncReader));
										}
									} while (syncLoop
											&& (event.getType() != 16 || !event
													.getName().equals("entry")));

									if (syncLoop) {
										recordManager.save(visitCard);
									}
									break;
							}
						} else {
							// An unchanged entry keeps its stored content; only its timestamp
							// moves to syncDate.
							recordManager.updateTimestamp(entryId, syncDate);
						}

						// Counts every entry read, including skipped ones and ones cut short by a
						// stop.
						done++;
						progressForm.updateProgress(done, total);
					}

					// Leaves on a stop or at the type-16 event named noticeboard; the type-16
					// events that close entries keep the loop going.
					if (!syncLoop
							|| event.getType() == 16
							&& event.getName().equals("noticeboard")) {
						break;
					}
				} while (true);

				// Stored even when a stop cut its entries short.
				entryStorage.saveEntry(item);
			}
		} while (this.syncLoop && event.getType() != 8);

		// A second form with no parser, so the cleanup phase offers no Cancel.
		NoticeboardMIDlet.getInstance().setDisplayable(
				new ProgressForm("Informacja",
						"Czekaj, trwa usuwanie nieaktualnych notatek...",
						null));

		// Every listed entry carries syncDate, from a fresh save or from updateTimestamp, and both
		// cleanups take syncDate as their cutoff. After a stop the entries not yet read still carry
		// older dates, so the cleanups are skipped and the previous revision is restored, and the
		// next sync fetches them again. The flag is read once, so a late stop can't split the two.
		boolean completed = syncLoop;
		if (completed) {
			recordManager.purgeOlderThan(syncDate);
		}
		recordManager.close();
		if (completed) {
			entryStorage.deleteEntries(syncDate);
		} else {
			SettingsManager.getInstance().setRevision(lastRevision);
			SettingsManager.getInstance().save();
		}
		entryStorage.close();
	}
}
