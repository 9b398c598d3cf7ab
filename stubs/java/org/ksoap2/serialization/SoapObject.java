// Stand-in for ksoap2's SoapObject (not served here): an XML element with a namespace, a name and
// its child values in order (a child with only text is kept as its String).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }
}
