package unnamed;

import java.util.Vector;

/**
 * Lista atrybutow znacznika (obiekty XmlAttribute) w kolejnosci z dokumentu
 */
public final class XmlAttributes extends Vector {
}
