/*
 * Holds the user's login data and display settings in a lazily created singleton and persists them
 * as a single record in its own record store. The constructor loads that record once; setters
 * change only memory until save() writes every persisted field back. The server URLs keep their
 * initial values and are not part of the record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SettingsManager {

	private final static String RECORDSTORE_NAME = "NB_SM";
	private String email = new String("");
	private String password = new String("");
	private String loginUrl = new String("http://noticeboard.example/loginME.php");
	private String logoutUrl = new String("http://noticeboard.example/logoutME.php");
	private String synchronizeUrl = new String("http://noticeboard.example/synchronize.php");
	private long revision = 1;
	private int notesPerPage = 5;
	private int warningThreshold = 999;
	
	/**
	 * True after a record is loaded or after any save, including a save of display settings only.
	 */
	private boolean credentialsSaved = false;
	private static SettingsManager instance = null;
	
	public static synchronized SettingsManager getInstance() {
		if (instance == null)
			instance = new SettingsManager();
		return instance;
	}
	
	/**
	 * Loads only when the store holds exactly one record; otherwise the defaults above stay and
	 * hasCredentials reports false.
	 */
	private SettingsManager() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
			if (rs.getNumRecords() != 1) {
				Logger.log("SettingsManager: Brak danych w RS");
				credentialsSaved = false;
			}
			else {
				Logger.log("SettingsManager: Wczytuję dane z RS");
				// Record layout: UTF e-mail, UTF password, long revision, int notes per page, int
				// threshold; save() must write the fields in this same order.
				byte[] bytes = rs.getRecord(1);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
					
				email = dis.readUTF();
				password = dis.readUTF();
				revision = dis.readLong();
				notesPerPage = dis.readInt();
				warningThreshold = dis.readInt();
				credentialsSaved = true;
				dis.close();
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.gc();
		}
	}
	
	public final void save() {
		try {
			RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The password is masked in the log.
			String m = "SettingsManager: Zapisuję dane w RS:\n\temail: " + email + "\n\tpassword: ***" + "\n\tloginURL: " + loginUrl + "\n\ttargetURL: " + synchronizeUrl;
			Logger.log(m);
			
			dos.writeUTF(email);
			dos.writeUTF(password);
			dos.writeLong(revision);
			dos.writeInt(notesPerPage);
			dos.writeInt(warningThreshold);
			credentialsSaved = true;
			
			dos.flush();
			baos.flush();
			byte[] newRecord = baos.toByteArray();
			dos.close();
			baos.close();
			
			// A next ID of 1 means no record was ever added, so addRecord creates ID 1; otherwise
			// record 1 is overwritten in place.
			if (rs.getNextRecordID() == 1) {
				rs.addRecord(newRecord, 0, newRecord.length);
				Logger.log("SettingsManager: zapisuję rekord RS jako nowy");
			}
			else {
				rs.setRecord(1, newRecord, 0, newRecord.length);
				Logger.log("SettingsManager: zapisuję rekord RS jako uaktualnienie istniejącego");
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.gc();
		}
	}
	
	/**
	 * Sprawdza czy zapisane zostały dane do zalogowania.
	 * 
	 * @return czy dane są zapisane
	 */
	public final boolean hasCredentials() {
		return credentialsSaved;
	}

	/**
	 * Zwraca email użytkownika.
	 * 
	 * @return email użytkownika
	 */
	public final String getEmail() {
		return email;
	}

	/**
	 * Like the other setters, this changes only memory; call save() to persist it.
	 */
	public final void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Zwraca adres URL strony logowania.
	 * 
	 * @return adres URL strony logowania
	 */
	public final String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * Zwraca adres URL strony wylogowywania.
	 * 
	 * @return adres URL strony wylogowywania
	 */
	public final String getLogoutUrl() {
		return logoutUrl;
	}

	public final int getNotesPerPage() {
		return notesPerPage;
	}

	public final void setNotesPerPage(int notesPerPage) {
		this.notesPerPage = notesPerPage;
	}

	/**
	 * Holds the hex hash set by LoginForm, not the typed password.
	 */
	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Zwraca adres URL strony synchronizacji.
	 * 
	 * @return adres URL strony synchronizacji
	 */
	public final String getSynchronizeUrl() {
		return synchronizeUrl;
	}

	public final int getWarningThreshold() {
		return warningThreshold;
	}

	public final void setWarningThreshold(int warningThreshold) {
		this.warningThreshold = warningThreshold;
	}

	/**
	 * Persisted with the settings; it is 1 when no record has been loaded.
	 */
	public final long getRevision() {
		return revision;
	}

	public final void setRevision(long revision) {
		this.revision = revision;
	}
}
