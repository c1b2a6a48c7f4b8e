/*
 * A parse event for a named element that carries its attributes and a text, with a null text
 * stored as an empty string.
 */
package unnamed;

import java.util.Vector;

public class XmlTag extends ParseEvent {
	XmlAttributes attributes;
	String text2;
	String tagName;

	public XmlTag(int type, XmlAttributes attributes, String text, String tagName) {
		// The base event gets a null text, and this class keeps its own text in text2.
		super(type, null);
		this.attributes = attributes;
		this.text2 = text == null ? "" : text;
		this.tagName = tagName;
	}

	public Vector getAttributes() {
		return this.attributes;
	}

	public final String getName() {
		return this.tagName;
	}

	public String toString() {
		return "EndTag </" + this.tagName + ">";
	}
}
