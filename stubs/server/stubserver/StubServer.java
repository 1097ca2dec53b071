/*
 * Stand-in for the app's ASP.NET SOAP service, which can't be had here. It serves
 * /testfmis/service.asmx and /wsbhs/service.asmx (SOAP 1.1 and 1.2), the photos under /bagpic/ and
 * the update file under /update/, computing every reply from the request and the plain data files
 * in its data folder. Run it as it is, from the project's root:
 *     java stubs/server/stubserver/StubServer.java [data folder, default stubs/server/data]
 * Tests start it in-process with start(port, folder).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    static final String FMIS = "http://192.168.1.100/testfmis";
    static final String BHS = "http://tempuri.org/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private final Path data;

    StubServer(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(data);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        start(8098, data);
        System.out.println("stand-in server on 127.0.0.1:8098, data in " + data.toAbsolutePath());
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            // The raw target: "//update//x" would parse as a URI with authority "update".
            String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            // Only POST reaches the service, so a GET to service.asmx gets 404 here, whereas
            // ASP.NET answers with its help page, or with the WSDL for ?wsdl.
            if (exchange.getRequestMethod().equals("POST") && path.equalsIgnoreCase("/testfmis/service.asmx")) {
                soap(exchange, FMIS);
            } else if (exchange.getRequestMethod().equals("POST") && path.equalsIgnoreCase("/wsbhs/service.asmx")) {
                soap(exchange, BHS);
            } else {
                Path file = data.resolve(path.substring(1)).normalize();
                boolean served = (file.startsWith(data.resolve("bagpic")) || file.startsWith(data.resolve("update")))
                        && Files.isRegularFile(file);
                send(exchange, served ? 200 : 404, "application/octet-stream",
                        served ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Reads the call, checks its namespace and SOAPAction as ASP.NET does, and answers it. */
    void soap(HttpExchange exchange, String namespace) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
        boolean v12 = SOAP12.equals(envelope.getNamespaceURI());
        Element call = firstElement(envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Body").item(0).getFirstChild());
        String method = call.getLocalName();
        Map<String, String> params = new HashMap<>();
        for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String action = v12 ? (contentType.contains("action=") ? contentType.replaceAll(".*action=\"?([^\";]*)\"?.*", "$1") : "")
                : String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String result = null;
        String fault;
        if (!namespace.equals(call.getNamespaceURI())) {
            fault = "namespace " + call.getNamespaceURI() + " is not " + namespace;
        } else if (!action.equals(namespace + (namespace.endsWith("/") ? "" : "/") + method)) {
            // The fault texts are this stub's own and read differently from ASP.NET's.
            fault = "unknown SOAPAction " + action;
        } else {
            result = answer(FMIS.equals(namespace), method, params);
            fault = "unknown method " + method;
        }
        String env = v12 ? SOAP12 : "http://schemas.xmlsoap.org/soap/envelope/";
        String body;
        if (result == null) {
            body = v12 ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + escape(fault) + "</soap:Text></soap:Reason></soap:Fault>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(fault) + "</faultstring></soap:Fault>";
        } else {
            body = "<" + method + "Response xmlns=\"" + namespace + "\">"
                    + (result.isEmpty() ? "<" + method + "Result />"
                            : "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
                    + "</" + method + "Response>";
        }
        send(exchange, result == null ? 500 : 200, (v12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + env + "\"><soap:Body>"
                        + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    /** The reply of one call, rows joined by "[M]"; null for a method the service lacks. */
    String answer(boolean fmis, String method, Map<String, String> p) throws IOException {
        switch (fmis ? method : "bhs." + method) {
            case "getupdatecode":
                return rows("updatecode.txt").get(0)[0];
            case "getbasicdb": {
                // cities.txt: db21_1|db21_2|db21_3|db21_4, sent as stored; db21_4 is the last field
                long id = Long.parseLong(p.get("id").trim());
                return join(rows("cities.txt").stream().filter(r -> Long.parseLong(r[r.length - 1]) > id)
                        .sorted(Comparator.comparingLong(r -> Long.parseLong(r[r.length - 1]))), 0, "|");
            }
            case "getpicadd": {
                String date = p.get("strfltdt").trim(), bag = p.get("tempbagid").trim();
                Path folder = data.resolve("bagpic").resolve(date);
                if (!Files.isDirectory(folder)) {
                    return "";
                }
                try (Stream<Path> files = Files.list(folder)) {
                    return files.map(f -> f.getFileName().toString()).filter(n -> n.startsWith(bag)).sorted()
                            .map(n -> date + "[WJJ]" + n).collect(Collectors.joining("[M]"));
                }
            }
            case "getBagsInfo":
            case "bhs.getBagsInfo": {
                // bags.txt: bagid|fltnr|fltdt|depttm|arvcd|psrname|sta
                String from = p.get("flightDateBegin").trim(), to = p.get("flightDateEnd").trim();
                String name = p.get("passengerName").trim().toUpperCase();
                Predicate<String[]> match = b -> (from.isEmpty() || b[2].compareTo(from) >= 0)
                        && (to.isEmpty() || b[2].compareTo(to) <= 0) && matches(p.get("Destination"), b[4])
                        && matches(p.get("flightName"), b[1]) && b[5].toUpperCase().contains(name)
                        && matches(p.get("code"), b[0]);
                return join(rows("bags.txt").stream().filter(match), 0, "|");
            }
            case "mysqlgetBagTraceInfo":
            case "bhs.getBagTraceInfo": {
                // traces.txt: bagid|fltnr|fltdt|time|event type|event name|detail
                String date = p.get("flightDate").trim().split(" ")[0];
                return join(rows("traces.txt").stream()
                        .filter(t -> t[0].equals(p.get("code").trim()) && t[1].equalsIgnoreCase(p.get("flightName").trim())
                                && t[2].equals(date))
                        .sorted(Comparator.comparing(t -> t[3])), 3, "//");
            }
            case "getchutemesbyflightno":
                // chutes.txt: fltnr|chute|type|time
                return join(rows("chutes.txt").stream().filter(c -> c[0].equalsIgnoreCase(p.get("fltnr").trim())), 1, "|");
            default:
                return null;
        }
    }

    private static boolean matches(String filter, String value) {
        return filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value);
    }

    /** Fields from the given one on, each row joined by the separator, the rows by "[M]". */
    private static String join(Stream<String[]> rows, int from, String separator) {
        return rows.map(r -> String.join(separator, List.of(r).subList(from, r.length))).collect(Collectors.joining("[M]"));
    }

    /** The rows of a data file: its non-blank lines, split on "|". */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                rows.add(line.trim().split("\\|", -1));
            }
        }
        return rows;
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
