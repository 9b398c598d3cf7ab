// Stand-in for ksoap2's SoapObject (not served here): an XML element with a namespace, a name and
// its child values in order (a child with only text is kept as its String).
package i.a.e;

import java.util.ArrayList;

public class h_2 {
    final String namespace;
    final String name;
    final ArrayList<g_2> properties = new ArrayList<>();

    public h_2(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void a(g_2 property) {
        properties.add(property);
    }

    public int a() {
        return properties.size();
    }

    public Object a(int index) {
        return properties.get(index).value;
    }
}
