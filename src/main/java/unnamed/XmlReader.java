/*
 * Wraps a kXML pull parser over a Reader and turns each parser step into an event object: a start
 * tag with its attributes, an end tag, the end of the document, or any other step as text. Each
 * readEvent call advances the parser by exactly one step and records that step's position in line
 * and column.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Czytnik XML zwracajacy kolejne zdarzenia: 64 znacznik poczatkowy, 16 znacznik koncowy,
 * 128 tekst, 8 koniec dokumentu. Parsowanie wykonuje KXmlParser z biblioteki kXML 2.
 */
public final class XmlReader {
	/** Pozycja ostatnio odczytanego zdarzenia */
	int line;
	int column;

	private final KXmlParser parser;

	public XmlReader(Reader reader) {
		parser = new KXmlParser();
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Bledy skladni dokumentu zglaszane sa jako ParseException
	 */
	public ParseEvent readEvent() throws IOException {
		int type;
		try {
			type = parser.next();
		} catch (XmlPullParserException e) {
			// On a syntax error the position comes from the exception, so line and column point at
			// the error rather than the last good event.
			line = e.getLineNumber();
			column = e.getColumnNumber();
			throw new ParseException(this, e.getMessage(), e);
		}
		line = parser.getLineNumber();
		column = parser.getColumnNumber();

		switch (type) {
			case XmlPullParser.START_TAG:
				XmlAttributes attributes = new XmlAttributes();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attributes.addElement(new XmlAttribute(parser.getAttributeNamespace(i),
							parser.getAttributeName(i), parser.getAttributeValue(i)));
				}
				return new XmlTag(64, attributes, null, parser.getName());
			case XmlPullParser.END_TAG:
				return new XmlTag(16, null, null, parser.getName());
			case XmlPullParser.END_DOCUMENT:
				return new ParseEvent(8, null);
			default:
				return new ParseEvent(128, parser.getText());
		}
	}
}
