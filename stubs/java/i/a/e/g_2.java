// Stand-in for ksoap2's PropertyInfo (not served here): one named value of a SOAP object.
package i.a.e;

public class g_2 {
    public String name;
    public Object value;

    public void a(String name) {
        this.name = name;
    }

    public void b(Object value) {
        this.value = value;
    }
}
