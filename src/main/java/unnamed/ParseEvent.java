/*
 * Base parse event holding a type code and text. Subclasses that carry attributes override
 * getAttributes and getName, and the attribute helpers here build on those overrides.
 */
package unnamed;

import java.util.Vector;

public class ParseEvent {

  private int type;
  private String text;

  /**
   * Package-visible position that is -1 until something assigns it.
   */
  int index = -1;

  public ParseEvent (int eventType, String text) {
    this.type = eventType;
    this.text = text;
  }

  public final int getType() {
    return type;
  }


  public final int getAttributeCount () {
    Vector attributeList = getAttributes();
    if (attributeList == null) {
      return 0;
    } else {
      return attributeList.size();
    }
  }

  /**
   * The base version throws, so getAttributeCount and getAttributeValue also throw unless a
   * subclass overrides this method.
   */
  public Vector getAttributes () {
    throw new RuntimeException("Method not supported for the given event type!");
  }

  public String getName () {
    return null;
  }

  /**
   * Returns the value of the first matching attribute, or throws a RuntimeException naming the
   * attribute and this event when none matches.
   */
  public final String getAttributeValue(String attrName) {
    XmlAttribute requestedAttr = null;
    Vector attributeList = getAttributes();
    for (int i = 0, limit = getAttributeCount(); i < limit; i++) {
      XmlAttribute attr = (XmlAttribute) attributeList.elementAt(i);
      // only attributes without a namespace match
      if (attr.getName().equals(attrName) && "".equals(attr.getNamespace())) {
        requestedAttr = attr;
        break;
      }
    }
    if (requestedAttr == null) {
      throw new RuntimeException("Attribute " + attrName + " in " + this + " expected!");
    }
    return requestedAttr.getValue();
  }

  public final String getText() {
    return text;
  }

  public String toString() {
    return "ParseEvent type=" + type + " text='" + text + "'";
  }
}
