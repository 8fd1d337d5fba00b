// Stand-in for the company's SOAP service (sign-in, attendance, refresh and file lists), answering from a JSON data file, for local runs and tests.
package servicestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStandIn {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] ATTENDANCE_KEYS = {"ID", "Datetime", "lat", "lng", "description", "empid", "Othertype"};

    private final File dataFile;
    private final JSONObject data;
    private final List<JSONObject> attendances = new ArrayList<>();
    private HttpServer server;

    /** Loads the data file; throws IllegalArgumentException if it cannot be read or is not JSON. */
    public ServiceStandIn(File dataFile) {
        this.dataFile = dataFile.getAbsoluteFile();
        try {
            this.data = new JSONObject(new String(Files.readAllBytes(this.dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Cannot load data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    public int start() throws IOException { return start(0); }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> attendances() {
        List<JSONObject> copies = new ArrayList<>();
        try {
            for (JSONObject a : attendances) copies.add(new JSONObject(a.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return copies;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String verb = ex.getRequestMethod();
            if ("GET".equals(verb) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("POST".equals(verb) && (path.endsWith("app_login.asmx") || path.endsWith("SchdulerDayView.asmx"))) {
                handleSoap(ex, path.endsWith("app_login.asmx"));
            } else {
                send(ex, 500, "text/xml; charset=utf-8", fault("Unknown path " + verb + " " + path));
            }
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dataFile.getParentFile(), "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void handleSoap(HttpExchange ex, boolean login) throws Exception {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element soapBody = firstChild(doc.getDocumentElement(), "Body");
        Element call = soapBody == null ? null : firstChild(soapBody, null);
        if (call == null) {
            send(ex, 500, "text/xml; charset=utf-8", fault("Unknown method (no SOAP Body)"));
            return;
        }
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) params.put(n.getLocalName(), n.getTextContent());
        }
        String result;
        if (login && "Login".equals(method)) {
            result = login(params.get("username"), params.get("password"));
        } else if (!login && "setAttendance".equals(method)) {
            result = setAttendance(params);
        } else if (!login && "getRefreshData".equals(method)) {
            result = refreshData(params.get("empid"));
        } else if (!login && "getFileList".equals(method)) {
            result = fileList(params.get("fileType"));
        } else {
            send(ex, 500, "text/xml; charset=utf-8", fault("Unknown method " + method));
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String login(String username, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("username").equals(username) && u.optString("password").equals(password)) {
                JSONObject r = new JSONObject();
                r.put("empid", u.optString("empid"));
                r.put("lvlId", u.optString("lvlId"));
                r.put("username", u.optString("username"));
                r.put("MobileNumber", u.optString("MobileNumber"));
                return r.toString();
            }
        }
        return "InvalidUser";
    }

    private synchronized String setAttendance(Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("ID", "");
        if (!hasId(data.getJSONArray("attendanceTypes"), id)) return "Not Active";
        String datetime = p.getOrDefault("Datetime", "");
        String day = datetime.length() >= 10 ? datetime.substring(0, 10) : datetime;
        if (!day.equals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()))) return "DateNotMatch";
        String empid = p.getOrDefault("empid", "");
        for (JSONObject a : attendances) {
            String d = a.getString("Datetime");
            if (a.getString("empid").equals(empid) && a.getString("ID").equals(id)
                    && (d.length() >= 10 ? d.substring(0, 10) : d).equals(day)) {
                return "AlreadysalesMeetingMarked";
            }
        }
        JSONObject stored = new JSONObject();
        for (String k : ATTENDANCE_KEYS) stored.put(k, p.getOrDefault(k, ""));
        attendances.add(stored);
        return "Successfully";
    }

    private String refreshData(String empid) throws JSONException {
        if (!userExists(empid)) return "InvalidUser";
        JSONArray plans = new JSONArray();
        JSONArray all = data.getJSONArray("plans");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("empid").equals(empid)) plans.put(all.getJSONObject(i));
        }
        JSONObject r = new JSONObject();
        r.put("ContactRadius", data.getInt("contactRadius"));
        r.put("GeoFencing", data.getBoolean("geoFencing"));
        r.put("AttendanceTypes", data.getJSONArray("attendanceTypes"));
        r.put("ContactPoints", data.getJSONArray("contactPoints"));
        r.put("Doctors", data.getJSONArray("doctors"));
        r.put("Plans", plans);
        return r.toString();
    }

    private String fileList(String fileType) throws JSONException {
        JSONArray r = new JSONArray();
        JSONArray files = data.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            if (f.optString("type").equals(fileType)) {
                JSONObject e = new JSONObject();
                e.put("name", f.getString("name"));
                e.put("path", "/files/" + f.getString("name"));
                r.put(e);
            }
        }
        return r.toString();
    }

    private boolean userExists(String empid) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("empid").equals(empid)) return true;
        }
        return false;
    }

    private static boolean hasId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("id").equals(id)) return true;
        }
        return false;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] fault(String message) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); // element text only, as .NET does
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ServiceStandIn s = new ServiceStandIn(new File(args.length > 0 ? args[0] : "stubs/service/data.json"));
        int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Service stand-in at http://127.0.0.1:" + port + "/");
    }
}
