package unnamed;

import java.io.IOException;

public class ParseException2 extends IOException {
	/** Przyczyna wyjatku */
	private Exception cause;
	
	public ParseException2(String message, Exception cause, int line, int column) {
		super(new StringBuffer().append(message == null ? "ParseException" : message)
				.append(" @").append(line).append(":").append(column).toString());
		this.cause = cause;
	}
	
	/**
	 * The cause sits in its own field, so its trace is printed separately, after this one.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		if (this.cause != null) {
			this.cause.printStackTrace();
		}
	}
}
