/*
 * An IOException whose message ends with the line and column where parsing failed, and which keeps
 * an underlying exception that printStackTrace prints after its own trace.
 */
package unnamed;

import java.io.IOException;

public class ParseException extends IOException {
	/** Przyczyna wyjatku */
	private Exception cause;
	
	public ParseException(String message, Exception cause, int line, int column) {
		super(new StringBuffer().append(message == null ? "ParseException" : message)
				.append(" @").append(line).append(":").append(column).toString());
		this.cause = cause;
	}
	
	ParseException(XmlReader reader, String message, Exception cause) {
		this(message, cause, reader.line, reader.column);
	}
	
	public void printStackTrace() {
		super.printStackTrace();
		if (this.cause != null) {
			this.cause.printStackTrace();
		}
	}
}
