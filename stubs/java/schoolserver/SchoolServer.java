// Stands in for the school's server, which cannot be had here: a small HTTP server over the seed
// data in /schoolserver/seed.json, answering the paths the app calls (dispatch on method and path;
// the host is ignored). Queries filter, totals are computed, PUT and POST change the data held.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolServer {
    static final String WRONG_LOGIN =
            "The username/password you've entered is incorrect. Please reenter and try again.";
    private static final Object NULL = JSONObject.NULL;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] PERSON = {"Person_Identifier", "First_Name", "Middle_Name", "Last_Name",
            "Email_Address_1", "Email_Address_2", "Email_Address_3", "Mobile_Phone_Number_1",
            "Mobile_Phone_Number_2", "Mobile_Phone_Number_3", "Land_Phone_Number", "Gender", "Date_Of_Birth",
            "Address_Line_1", "Address_Line_2", "City", "Country", "State_Provice_Region", "District"};
    private static final String[] ORG = {"Organization_Identifier", "School_Identifier", "Organization_Name",
            "Organization_Details", "Website", "Email_Address_1", "Email_Address_2", "Phone_Number_1",
            "Phone_Number_2", "Location", "Address_Line_1", "Address_Line_2", "City", "Digital_Address"};
    private static final String[] TX = {"General_Ledger_Identifier", "School_Identifier", "Organization_Identifier",
            "Trasaction_Type", "Transaction_Description", "Created_Datetime", "Due_Date", "Payer_Payee",
            "Payment_Mode", "Payer_Phone_Number", "Bill_Payment_Receipt_S3_URL", "Bill_GL_Identifier",
            "Classroom_Name"};
    private static final String[] CONTRACT = {"Agreement_Identifier", "Agreement_Name", "Agreement_Type",
            "Agreement_Description", "Agreement_Details", "Agreement_Date", "Start_Date", "End_Date",
            "Agreement_s3_URL", "School_Representative_Name", "School_Executed_Date", "School_Witness_Name",
            "School_Witness_Date", "Organization_Representative_Name", "Organization_Executed_Date",
            "Organization_Witness_Name", "Organization_Witness_Date", "Created_By"};
    private static final String[] ADMIN_ROLES = {"Head Principal", "School Owner", "SIMS Admin",
            "Branch Administrator", "Branch Administrator & Head"};

    private final HttpServer http;
    private final JSONObject db;
    private int nextId = 10000;

    private SchoolServer(HttpServer http, JSONObject db) {
        this.http = http;
        this.db = db;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Each start loads a fresh copy of the seed. */
    public static SchoolServer start(int port) throws IOException {
        JSONObject db;
        try (InputStream in = SchoolServer.class.getResourceAsStream("/schoolserver/seed.json")) {
            if (in == null) throw new IOException("/schoolserver/seed.json is not on the class path");
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("seed.json does not parse: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SchoolServer server = new SchoolServer(http, db);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The data held now (seed plus changes), for checks by tests. */
    public synchronized JSONObject data() {
        return db;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SchoolServer server = start(port);
        System.out.println("School server stand-in on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String text;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().replaceAll("/+$", "");
            Map<String, String> q = query(uri.getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, q, body, auth);
            }
            if (reply == null) throw new Fail(404, "No such path: " + ex.getRequestMethod() + " " + path);
            text = reply.toString();
        } catch (Fail f) {
            code = f.code;
            text = message(f.getMessage());
        } catch (JSONException e) {
            code = 400;
            text = message("Bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            text = message("Server error: " + e);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String message(String m) {
        try {
            return new JSONObject().put("message", m).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object route(String method, String path, Map<String, String> q, String body, String auth)
            throws JSONException {
        switch (method + " " + path) {
            case "GET /token": return token(auth);
            case "GET /school": return schools();
            case "POST /user": return register(json(body));
            case "PUT /user/profile": return changePassword(json(body), auth);
            case "GET /legal_guardian": return guardians(q.get("email_address"));
            case "GET /student": return students(q);
            case "GET /classroom": return select("classrooms", "Classroom_Identifier", q.get("class_id"));
            case "GET /organization_person": return orgPersons(q);
            case "PUT /organization_person": return updatePerson(json(body));
            case "GET /organization": return organizations(q.get("school_id"), q.get("org_id"));
            case "PUT /organization": return updateOrganization(json(body));
            case "GET /school/get_organization_Stats": return orgStats(q);
            case "GET /school_term": return terms(q.get("school_id"));
            case "GET /school_revenue": return revenue(q);
            case "GET /transaction/general_ledger_line_items": return lineItems(q.get("GL_id"));
            case "GET /transaction/payment_history": return paymentHistory(q.get("school_id"), q.get("GL_id"));
            case "GET /transaction": return billsOf(q.get("gl_id"));
            case "GET /school/get_contract": return contracts(q.get("school_id"), q.get("Org_ID"));
            case "GET /school/outbound_message_report": return outbound(q);
            case "GET /school/inbound_message_log": return inbound(q);
            case "GET /school/employees": return employees(q.get("school_id"));
            case "POST /organization_message": return sendMessage(json(body));
            case "POST /user/feedback": return store("feedback", json(body), "User_Feedback_Identifier",
                    "Feedback received.");
            case "POST /CS_Contact_Registry": return store("contactRegistry", json(body),
                    "CS_Contact_Registry_Identifier", "Contact recorded.");
            default: return null;
        }
    }

    // ---- data helpers ----

    private static JSONObject json(String body) throws JSONException {
        if (body == null || body.trim().isEmpty()) throw new Fail(400, "A JSON body is required.");
        return new JSONObject(body);
    }

    private static String s(Object o) {
        return o == null || o == NULL ? "" : String.valueOf(o);
    }

    private static boolean is(JSONObject o, String key, Object v) {
        return o != null && v != null && !s(v).isEmpty() && s(o.opt(key)).equals(s(v));
    }

    private JSONArray table(String name) throws JSONException {
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    private List<JSONObject> rows(String name, String key, Object v) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(name);
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.optJSONObject(i);
            if (o != null && (key == null || is(o, key, v))) out.add(o);
        }
        return out;
    }

    private JSONObject find(String name, String key, Object v) throws JSONException {
        List<JSONObject> r = rows(name, key, v);
        return r.isEmpty() ? null : r.get(0);
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src != null && src.has(k) ? src.get(k) : NULL);
        return o;
    }

    private static Object opt(JSONObject o, String key) {
        return o == null ? NULL : o.opt(key) == null ? NULL : o.opt(key);
    }

    private JSONArray select(String name, String key, String v) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows(name, key, v)) out.put(new JSONObject(o.toString()));
        return out;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static final Pattern ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");

    /** A query date as yyyy-MM-dd; null when absent (no bound); 400 when it does not read as a date. */
    private static String day(String v) {
        if (v == null || v.isEmpty()) return null;
        Matcher m = ISO.matcher(v);
        if (m.matches()) return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)));
        m = DMY.matcher(v);
        if (m.matches()) return String.format("%s-%02d-%02d", m.group(3), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(1)));
        throw new Fail(400, "Not a date: " + v);
    }

    private static boolean inRange(String stamp, String from, String to) {
        String d = stamp.length() >= 10 ? stamp.substring(0, 10) : stamp;
        return (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0);
    }

    private String fullName(JSONObject p) {
        return p == null ? "" : (s(p.opt("First_Name")) + " " + s(p.opt("Last_Name"))).trim();
    }

    // ---- sign-in and users ----

    private JSONObject authUser(String auth) throws JSONException {
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String creds;
        try {
            creds = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = creds.indexOf(':');
        if (colon < 0) return null;
        String name = creds.substring(0, colon), password = creds.substring(colon + 1);
        for (JSONObject u : rows("users", null, null)) {
            if (s(u.opt("User_Name")).equalsIgnoreCase(name) && s(u.opt("Password")).equals(password)) return u;
        }
        return null;
    }

    private Object token(String auth) throws JSONException {
        JSONObject u = authUser(auth);
        if (u == null) return new JSONObject().put("message", WRONG_LOGIN);
        JSONObject p = find("persons", "Person_Identifier", u.opt("Person_Identifier"));
        JSONObject school = find("schools", "School_Identifier", u.opt("School_Identifier"));
        JSONArray roles = new JSONArray();
        JSONArray set = db.getJSONObject("roleSets").optJSONArray(u.optString("roleSet"));
        for (int i = 0; set != null && i < set.length(); i++) {
            JSONArray r = set.getJSONArray(i);
            roles.put(new JSONObject().put("Client_Application_Name", "gBook")
                    .put("Client_Application_Resource_Name", r.getString(0))
                    .put("Permission_Value", r.getString(1))
                    .put("Client_Application_Resource_Type", r.getString(2)));
        }
        JSONArray schools = new JSONArray();
        if (school != null) schools.put(pick(school, "School_Identifier", "School_Name"));
        JSONObject versions = school == null ? null : school.optJSONObject("app_versions");
        return new JSONObject()
                .put("token", UUID.randomUUID().toString())
                .put("User_Identifier", u.get("User_Identifier"))
                .put("User_Name", u.get("User_Name"))
                .put("User_Full_Name", fullName(p))
                .put("Mobile_Phone_Number_1", opt(p, "Mobile_Phone_Number_1"))
                .put("School_Identifier", schools.toString())
                .put("roles", roles.toString())
                .put("app_versions", versions == null ? "{}" : versions.toString())
                .put("Splash_Message", opt(school, "Splash_Message"));
    }

    private Object schools() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject sc : rows("schools", null, null)) out.put(pick(sc, "School_Identifier", "School_Name"));
        return out;
    }

    private Object register(JSONObject b) throws JSONException {
        String email = b.optString("Email_Address");
        JSONObject d = b.optJSONObject("Student_Details");
        JSONObject school = d == null ? null : find("schools", "School_Name", d.optString("School_Name"));
        JSONObject student = null;
        for (JSONObject st : rows("students", "School_Identifier", opt(school, "School_Identifier"))) {
            if (st.optString("Frist_Name").equalsIgnoreCase(d.optString("First_Name").trim())
                    && st.optString("Last_Name").equalsIgnoreCase(d.optString("Last_Name").trim())) student = st;
        }
        if (student == null) return new JSONObject().put("message", "Search returned an empty result set.");
        for (JSONObject u : rows("users", null, null)) {
            if (s(u.opt("User_Name")).equalsIgnoreCase(email)) throw new Fail(409, "User already exists.");
        }
        if (email.isEmpty() || b.optString("Pssword").isEmpty()) throw new Fail(400, "Email and password required.");
        Object person = NULL;
        for (JSONObject p : rows("persons", null, null)) {
            if (s(p.opt("Email_Address_1")).equalsIgnoreCase(email)) person = p.get("Person_Identifier");
        }
        int id = nextId++;
        table("users").put(new JSONObject().put("User_Identifier", id).put("User_Name", email)
                .put("Password", b.optString("Pssword")).put("Person_Identifier", person)
                .put("School_Identifier", student.get("School_Identifier")).put("roleSet", "parent"));
        return new JSONObject().put("message", "User created.").put("User_Identifier", id);
    }

    private Object changePassword(JSONObject b, String auth) throws JSONException {
        JSONObject u = find("users", "User_Identifier", b.opt("User_Identifier"));
        if (u == null) {
            for (JSONObject x : rows("users", null, null)) {
                if (s(x.opt("User_Name")).equalsIgnoreCase(b.optString("User_Name"))) u = x;
            }
        }
        if (u == null) throw new Fail(404, "No such user.");
        if (auth != null && authUser(auth) != u) throw new Fail(401, "Not authorised.");
        String password = b.optString("Password");
        if (password.isEmpty()) throw new Fail(400, "Password is required.");
        u.put("Password", password);
        return new JSONObject().put("message", "Password updated.").put("User_Identifier", u.get("User_Identifier"));
    }

    // ---- people, students, organisations ----

    private Object guardians(String email) throws JSONException {
        JSONArray out = new JSONArray();
        if (email == null || email.trim().isEmpty()) return out;
        for (JSONObject p : rows("persons", null, null)) {
            boolean match = false;
            for (int i = 1; i <= 3; i++) match |= s(p.opt("Email_Address_" + i)).equalsIgnoreCase(email.trim());
            if (!match) continue;
            for (JSONObject g : rows("guardians", "Person_Identifier", p.opt("Person_Identifier"))) {
                JSONObject r = pick(p, PERSON);
                r.put("Frist_Name", opt(p, "First_Name")).put("Profession", opt(p, "Profession"));
                for (String k : new String[] {"Legal_Guardian_Identifier", "Student_Identifier", "Relationship_Type",
                        "Student_Legal_Guardian_Status"}) r.put(k, opt(g, k));
                out.put(r);
            }
        }
        return out;
    }

    private Object students(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject u = find("users", "User_Identifier", q.get("user_id"));
        if (u == null) return out;
        List<String> seen = new ArrayList<>();
        for (JSONObject g : rows("guardians", "Person_Identifier", u.opt("Person_Identifier"))) {
            JSONObject st = find("students", "Student_Identifier", g.opt("Student_Identifier"));
            if (st == null || seen.contains(s(st.opt("Student_Identifier")))) continue;
            seen.add(s(st.opt("Student_Identifier")));
            JSONObject r = pick(st, "Student_Identifier", "Frist_Name", "Last_Name", "Gender", "School_Identifier",
                    "School_Generated_Id", "Classroom_Identifier");
            JSONObject school = find("schools", "School_Identifier", st.opt("School_Identifier"));
            JSONObject room = find("classrooms", "Classroom_Identifier", st.opt("Classroom_Identifier"));
            r.put("School_Name", opt(school, "School_Name")).put("Classroom_Name", opt(room, "Classroom_Name"));
            r.put("Relationship_Type", opt(g, "Relationship_Type"));
            r.put("Student_Image", "1".equals(q.get("image_required")) ? opt(st, "Student_Image") : NULL);
            out.put(r);
        }
        return out;
    }

    private Object orgPersons(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        if (q.containsKey("user_id")) {
            JSONObject u = find("users", "User_Identifier", q.get("user_id"));
            if (u == null) return out;
            for (JSONObject c : rows("orgContacts", "Person_Identifier", u.opt("Person_Identifier"))) {
                JSONObject org = find("organizations", "Organization_Identifier", c.opt("Organization_Identifier"));
                if (org == null) continue;
                out.put(pick(org, "Organization_Identifier", "Organization_Name", "School_Identifier")
                        .put("Person_Identifier", c.get("Person_Identifier"))
                        .put("Organization_Contact_Person_Identifier", c.get("Organization_Contact_Person_Identifier"))
                        .put("Status", opt(c, "Status")));
            }
            return out;
        }
        JSONObject p = find("persons", "Person_Identifier", q.get("person_id"));
        if (p == null) return out;
        List<JSONObject> contacts = rows("orgContacts", "Person_Identifier", p.opt("Person_Identifier"));
        if (contacts.isEmpty()) contacts.add(new JSONObject());
        for (JSONObject c : contacts) {
            out.put(pick(p, PERSON)
                    .put("Organization_Contact_Person_Identifier", opt(c, "Organization_Contact_Person_Identifier"))
                    .put("Organization_Identifier", opt(c, "Organization_Identifier"))
                    .put("Status", opt(c, "Status")));
        }
        return out;
    }

    private Object updatePerson(JSONObject b) throws JSONException {
        JSONObject contact = find("orgContacts", "Organization_Contact_Person_Identifier",
                b.opt("Organization_Contact_Person_Identifier"));
        Object personId = s(b.opt("Person_Identifier")).isEmpty() ? opt(contact, "Person_Identifier")
                : b.opt("Person_Identifier");
        JSONObject p = find("persons", "Person_Identifier", personId);
        if (p == null) throw new Fail(404, "No such person.");
        JSONObject d = b.optJSONObject("Person_Details");
        if (d != null) {
            for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                String k = it.next();
                for (String known : PERSON) {
                    if (known.equals(k) && !k.equals("Person_Identifier")) p.put(k, d.get(k));
                }
            }
            if (d.has("Updated_By")) p.put("Updated_By", d.get("Updated_By"));
        }
        if (contact != null && b.has("Status")) contact.put("Status", b.get("Status"));
        return new JSONObject().put("message", "Person updated.").put("Person_Identifier", p.get("Person_Identifier"));
    }

    private Object organizations(String schoolId, String orgId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows("organizations", "Organization_Identifier", orgId)) {
            if (is(o, "School_Identifier", schoolId)) out.put(pick(o, ORG));
        }
        return out;
    }

    private Object updateOrganization(JSONObject b) throws JSONException {
        JSONObject org = find("organizations", "Organization_Identifier", b.opt("Organization_Identifier"));
        if (org == null || (b.has("School_Identifier") && !is(org, "School_Identifier", b.opt("School_Identifier")))) {
            throw new Fail(404, "No such organization.");
        }
        if (b.has("Organization_Name") && b.optString("Organization_Name").trim().isEmpty()) {
            throw new Fail(400, "Organization_Name is required.");
        }
        JSONObject address = b.optJSONObject("Organization_Address");
        for (String k : ORG) {
            if (k.endsWith("_Identifier")) continue;
            if (b.has(k)) org.put(k, b.get(k));
            if (address != null && address.has(k)) org.put(k, address.get(k));
        }
        if (b.has("Updated_By")) org.put("Updated_By", b.get("Updated_By"));
        return pick(org, ORG);
    }

    // ---- money ----

    private static boolean isPayment(JSONObject t) {
        return t.optString("Trasaction_Type").toLowerCase().endsWith("payment");
    }

    private static double billTotal(JSONObject bill) {
        double sum = 0;
        JSONArray items = bill.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONArray item = items.optJSONArray(i);
            if (item != null) sum += item.optDouble(1, 0);
        }
        return money(sum);
    }

    private double paidOn(JSONObject bill) throws JSONException {
        double sum = 0;
        for (JSONObject t : rows("transactions", "Bill_GL_Identifier", bill.opt("General_Ledger_Identifier"))) {
            if (isPayment(t)) sum += t.optDouble("Amount", 0);
        }
        return money(sum);
    }

    private JSONObject txRow(JSONObject t) throws JSONException {
        JSONObject school = find("schools", "School_Identifier", t.opt("School_Identifier"));
        JSONObject r = pick(t, TX);
        r.put("Transaction_Type", opt(t, "Trasaction_Type"))
                .put("Currency_Identifier", opt(school, "Currency_Identifier"))
                .put("Currency_Short_Symbol", opt(school, "Currency_Short_Symbol"));
        if (isPayment(t)) {
            double amount = money(t.optDouble("Amount", 0));
            return r.put("Original_Amount", amount).put("Amount", amount).put("Bill_Status", NULL);
        }
        double total = billTotal(t), paid = paidOn(t);
        String status = paid >= total && total > 0 ? "Paid" : paid > 0 ? "Partially Paid" : "Unpaid";
        // Like a sum over no payment rows, an unpaid bill's paid amount comes back as null.
        return r.put("Original_Amount", total).put("Amount", paid > 0 ? paid : NULL).put("Bill_Status", status);
    }

    private JSONArray sortedBy(List<JSONObject> list, String key) {
        list.sort((a, b) -> a.optString(key).compareTo(b.optString(key)));
        JSONArray out = new JSONArray();
        for (JSONObject o : list) out.put(o);
        return out;
    }

    // The app asks with a fixed 2010-2020 window; the totals cover the organisation's transactions in the
    // requested window (Start_Date to End_Date).
    private Object orgStats(Map<String, String> q) throws JSONException {
        String from = day(q.get("Start_Date")), to = day(q.get("End_Date"));
        List<JSONObject> txs = new ArrayList<>();
        for (JSONObject t : rows("transactions", "Organization_Identifier", q.get("Org_ID"))) {
            if (inRange(t.optString("Created_Datetime"), from, to)) txs.add(t);
        }
        if (txs.isEmpty()) return "[]";
        double billed = 0, paid = 0;
        for (JSONObject t : txs) {
            if (isPayment(t)) paid += t.optDouble("Amount", 0);
            else billed += billTotal(t);
        }
        return new JSONObject().put("Organization_Identifier", txs.get(0).get("Organization_Identifier"))
                .put("Total_Bill", money(billed)).put("Total_Paid_Bill", money(paid))
                .put("Total_Unpaid_Balance", money(billed - paid));
    }

    private Object revenue(Map<String, String> q) throws JSONException {
        String from = day(q.get("start_date")), to = day(q.get("end_date"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows("transactions", "School_Identifier", q.get("school_id"))) {
            if (is(t, "Organization_Identifier", q.get("org_id")) && inRange(t.optString("Created_Datetime"), from, to)) {
                out.add(txRow(t));
            }
        }
        return sortedBy(out, "Created_Datetime");
    }

    private Object lineItems(String glId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject bill = find("transactions", "General_Ledger_Identifier", glId);
        JSONArray items = bill == null ? null : bill.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONArray item = items.getJSONArray(i);
            out.put(new JSONObject().put("General_Ledger_Identifier", bill.get("General_Ledger_Identifier"))
                    .put("GL_Item_Name", item.getString(0)).put("GL_Item_Amount", money(item.getDouble(1))));
        }
        return out;
    }

    private Object paymentHistory(String schoolId, String glId) throws JSONException {
        List<JSONObject> pays = new ArrayList<>();
        double total = 0;
        for (JSONObject t : rows("transactions", "Bill_GL_Identifier", glId)) {
            if (isPayment(t) && (schoolId == null || is(t, "School_Identifier", schoolId))) {
                pays.add(txRow(t));
                total += t.optDouble("Amount", 0);
            }
        }
        if (pays.isEmpty()) return "No data found.";
        return new JSONObject().put("Total_Amount", money(total)).put("Students", sortedBy(pays, "Created_Datetime"));
    }

    private Object billsOf(String glId) throws JSONException {
        JSONObject t = find("transactions", "General_Ledger_Identifier", glId);
        if (t != null && isPayment(t)) t = find("transactions", "General_Ledger_Identifier", t.opt("Bill_GL_Identifier"));
        JSONArray bills = new JSONArray();
        double total = 0;
        if (t != null && !isPayment(t)) {
            bills.put(txRow(t));
            total = billTotal(t);
        }
        return new JSONObject().put("Total_Amount", total).put("Students", bills);
    }

    // ---- terms, contracts ----

    private Object terms(String schoolId) throws JSONException {
        JSONObject school = find("schools", "School_Identifier", schoolId);
        JSONArray out = new JSONArray();
        for (JSONObject t : rows("terms", "School_Identifier", schoolId)) {
            boolean current = is(t, "School_Term_Identifier", opt(school, "Current_Term"));
            out.put(pick(t, "School_Term_Identifier", "School_Identifier", "Term_Name", "Begin_Date", "End_Date")
                    .put("Current_Term_Indicator", current ? "1" : "0"));
        }
        return out;
    }

    private Object contracts(String schoolId, String orgId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : rows("contracts", "Organization_Identifier", orgId)) {
            if (!is(c, "School_Identifier", schoolId)) continue;
            JSONObject school = find("schools", "School_Identifier", schoolId);
            JSONObject org = find("organizations", "Organization_Identifier", orgId);
            StringBuilder names = new StringBuilder(), values = new StringBuilder();
            JSONObject terms = c.optJSONObject("terms");
            for (Iterator<String> it = terms == null ? null : terms.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                names.append(names.length() > 0 ? "," : "").append(k);
                values.append(values.length() > 0 ? "," : "").append(terms.getString(k));
            }
            JSONObject r = pick(c, CONTRACT).put("Term_Name", names.toString()).put("TermValue", values.toString());
            for (String k : new String[] {"School_Name", "School_Logo", "School_Address_1", "School_Address_2",
                    "School_City"}) r.put(k, opt(school, k));
            r.put("Organization_Name", opt(org, "Organization_Name")).put("Org_Address_1", opt(org, "Address_Line_1"))
                    .put("Org_Address_2", opt(org, "Address_Line_2")).put("Org_City", opt(org, "City"));
            out.put(r);
        }
        return out;
    }

    // ---- messages ----

    private Object outbound(Map<String, String> q) throws JSONException {
        String from = day(q.get("date_from")), to = day(q.get("date_to"));
        String channel = q.get("message_channel");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : rows("outbound", "School_Identifier", q.get("school_id"))) {
            if (!is(m, "Organization_Identifier", q.get("org_id"))) continue;
            if (channel != null && !channel.isEmpty() && !m.optString("Message_Channel").equalsIgnoreCase(channel)) continue;
            if (!inRange(m.optString("Date_Created"), from, to)) continue;
            out.add(pick(m, "Outbound_Message_Log_Identifier", "Sender", "User_Sender", "Receiver", "Date_Created",
                    "Message_Detail", "Message_Channel").put("Transaction_Type", opt(m, "Message_Channel")));
        }
        return sortedBy(out, "Date_Created");
    }

    private Object inbound(Map<String, String> q) throws JSONException {
        String from = day(q.get("start_date")), to = day(q.get("end_date"));
        JSONObject school = find("schools", "School_Identifier", q.get("school_id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : rows("inbound", "School_Identifier", q.get("school_id"))) {
            if (!is(m, "Organization_Identifier", q.get("org_id")) || !inRange(m.optString("Date"), from, to)) continue;
            JSONObject to1 = find("employees", "User_Identifier", m.opt("Recipient_User_Identifier"));
            String receiver = to1 == null ? s(opt(school, "School_Name"))
                    : to1.optString("Frist_Name") + " " + to1.optString("Last_Name");
            out.add(pick(m, "Inbound_Message_Log_Identifier", "Sender", "Message", "Message_Channel", "Date")
                    .put("Reciever", receiver));
        }
        return sortedBy(out, "Date");
    }

    private Object employees(String schoolId) throws JSONException {
        JSONArray teachers = new JSONArray(), staff = new JSONArray();
        for (JSONObject e : rows("employees", "School_Identifier", schoolId)) {
            if (e.has("Teacher_Identifier")) {
                teachers.put(pick(e, "Teacher_Identifier", "Frist_Name", "Last_Name", "User_Identifier", "Role_Name"));
            } else {
                staff.put(pick(e, "Employee_Identifier", "Frist_Name", "Last_Name", "User_Identifier", "Role_Name"));
            }
        }
        return new JSONObject().put("Teachers", teachers.toString()).put("Staff", staff.toString());
    }

    private Object sendMessage(JSONObject b) throws JSONException {
        String text = b.optString("Notification_Message").trim();
        if (text.isEmpty()) throw new Fail(400, "Notification_Message is required.");
        Object schoolId = b.opt("School_Identifier");
        JSONArray to = b.optJSONArray("User_Identifier");
        List<Object> recipients = new ArrayList<>();
        for (int i = 0; to != null && i < to.length(); i++) {
            JSONObject e = find("employees", "User_Identifier", to.opt(i));
            if (e != null && is(e, "School_Identifier", schoolId)) recipients.add(e.get("User_Identifier"));
        }
        if (recipients.isEmpty()) return new JSONObject().put("status", "No Data found to Send Notifications Sent.");
        String date = now();
        for (Object r : recipients) {
            table("inbound").put(new JSONObject().put("Inbound_Message_Log_Identifier", nextId++)
                    .put("School_Identifier", schoolId).put("Organization_Identifier", opt(b, "Organization_Identifier"))
                    .put("Sender", opt(b, "Created_By")).put("Recipient_User_Identifier", r).put("Message", text)
                    .put("Message_Channel", "Push").put("Date", date)
                    .put("Notification_Type", opt(b, "Notification_Type")).put("Reply_Indicator", opt(b, "Reply_Indicator")));
        }
        return new JSONObject().put("status", "Message Sent.").put("Recipients", recipients.size());
    }

    private Object store(String name, JSONObject b, String idKey, String reply) throws JSONException {
        int id = nextId++;
        b.put(idKey, id).put("Created_Datetime", now());
        table(name).put(b);
        return new JSONObject().put("message", reply).put(idKey, id);
    }
}
