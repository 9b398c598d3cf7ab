// Stand-in for the app's servers (the SOAP sticker service, the sticker/crown image hosts, the ad-id
// config host and the more-apps host), which can't be had here. It serves one folder on
// 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the given PKCS12 keystore); a hosts file
// (stubs/hosts) points the app's host names here. JDK only. Exits when its stdin closes.
//   SOAP POST *.asmx, get_url_as_asked(category, subcategory): the names, without extension, of the
//     entries of <folder>/<category>/<subcategory>.
//   /click?...: a click report, its query appended as a line to <folder>/clicks.log.
//   GET of any other path: the file at that path under the folder.
// Usage: java stubserver.StubServer <folder> <keystore.p12> <password>
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each request is handled on the server's own threads and always closed in handle. An unknown SOAP
 * method, or a SOAPAction header that is not "namespace/name", gets a 500 SOAP fault. A missing
 * sticker folder gives an empty list, and names are sorted and cut at their last dot unless that
 * dot comes first. Any error in a handler gives a 500 reply with the exception text, and a missing
 * file gives a 404.
 */
public class StubServer implements HttpHandler {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    final File folder;

    StubServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        StubServer handler = new StubServer(new File(args[0]));
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.start();
        }
        System.out.println("ready");
        System.out.flush();
        // The parent holds our stdin: when it is gone, so are we.
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.endsWith(".asmx")) {
                soap(exchange);
            } else if (path.equals("/click")) {
                String line = exchange.getRequestURI().getRawQuery() + "\n";
                synchronized (this) {
                    Files.write(new File(folder, "clicks.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    reply(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()),
                            Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    void soap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
        Element method = firstChild((Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0));
        String namespace = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        String name = method.getLocalName();
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String result;
        int status = 200;
        if (name.equals("get_url_as_asked") && action.equals(namespace + "/" + name)) {
            String[] entries = new File(folder, child(method, "category") + "/" + child(method, "subcategory")).list();
            if (entries == null) entries = new String[0];
            Arrays.sort(entries);
            StringBuilder sb = new StringBuilder();
            for (String entry : entries) {
                int dot = entry.lastIndexOf('.');
                sb.append("<string>").append(escape(dot > 0 ? entry.substring(0, dot) : entry)).append("</string>");
            }
            result = "<" + name + "Response xmlns=\"" + escape(namespace) + "\"><" + name + "Result>" + sb
                    + "</" + name + "Result></" + name + "Response>";
        } else {
            status = 500;
            result = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize "
                    + escape(action) + "</faultstring></soap:Fault>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + result + "</soap:Body></soap:Envelope>";
        reply(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static String child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return n.getTextContent();
        }
        return "";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
