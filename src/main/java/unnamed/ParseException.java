package unnamed;

final class ParseException extends ParseException2 {
	/**
	 * Position comes from the reader's current line and column.
	 */
	ParseException(XmlReader reader, String message, Exception cause) {
		super(message, cause, reader.line, reader.column);
	}
}
