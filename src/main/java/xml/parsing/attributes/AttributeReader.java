package xml.parsing.attributes;

/**
 * Reads an attribute's raw value from the XML being inflated, or null when it is absent.
 */
public interface AttributeReader {
    String getAttributeValue(String namespace, String name);
}
