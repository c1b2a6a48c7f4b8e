/*
 * Holds a session cookie, a ready flag and the current HttpConnection, and starts one worker
 * thread per fetch, post or logout, handing each thread this object. The package-level static
 * accessors let those threads read the cookie and set the flag and the connection. formatTimestamp
 * is a standalone helper that turns Unix seconds into day.month.year and time text.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.HttpConnection;

public class DataReceiver {
	
	private String cookieName;
	private String cookieValue;
	private HttpConnection connection;
	private boolean ready;

	public DataReceiver(String cookieName, String cookieValue) {
		
		this.cookieName = cookieName;
		this.cookieValue = cookieValue;
		this.ready = true;
		
		Logger.log("DataReceiver: obiekt odbiornika utworzony");
	
	}
	
	public final void fetch(final String url) {
	
		SyncThread sync = new SyncThread(this, url);
		sync.start();
		
	}
	
	public final void post(final String url, final String postdata, final ResponseHandler listener) {
	
		new DataRequestThread(this, url, postdata, listener).start();
		
	}
	
	public final synchronized void logout(ConnectionManager manager) {

		new LogoutThread(this, manager).start();
		
	}
	
	public final synchronized boolean isReady() {
		return this.ready;
	}
	
	/**
	 * Returns the value it stores, so a caller can set the flag and test it in one expression.
	 */
	static boolean setReady(DataReceiver object, boolean ready) {
		object.ready = ready;
		return ready;
	}
	
	static HttpConnection setConnection(DataReceiver object, HttpConnection connection) {
		object.connection = connection;
		return connection;
	}
	
	static String getCookieName(DataReceiver object) {
		return object.cookieName;
	}
	
	static String getCookieValue(DataReceiver object) {
		return object.cookieValue;
	}

	static HttpConnection getConnection(DataReceiver object) {
		return object.connection;
	}
	
	/**
	 * Leaves both cookie fields null and ready false.
	 */
	public DataReceiver() {
	}
	
	public static String formatTimestamp(long timestamp) {
		
		String formatted = new String();

		Calendar calendar = Calendar.getInstance();
		// The timestamp is in seconds, so multiplying by 1000 gives the milliseconds Date expects;
		// Calendar uses the device's default time zone.
		calendar.setTime(new Date(timestamp * 1000));
		
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		
		// Day 5, month 3 and hour 9 become "05.", "03." and "09:"; the year is followed by "r. ".
		formatted = formatted.concat((day < 10) ? "0" + day + "." : day + ".");
		formatted = formatted.concat((month < 10) ? "0" + month + "." : month + ".");
		formatted = formatted.concat(calendar.get(Calendar.YEAR) + "r. ");
		
		formatted = formatted.concat((hours < 10) ? "0" + hours + ":" : hours + ":");
		formatted = formatted.concat((minutes < 10) ? "0" + minutes + ":" : minutes + ":");
		formatted = formatted.concat((seconds < 10) ? "0" + seconds : Integer.toString(seconds));
		
		return formatted;
		
	}
	
}
