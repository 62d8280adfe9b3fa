/*
 * Stands in for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that computes the app's answers from a JSON data file and the request,
 * takes the tracker's posts, and keeps the mails, feedback, tracker posts and bound test devices for
 * runs and tests to read back.
 */
package com.evsanor.analytics.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the app endpoints and POST /tracker/&lt;api&gt; on 127.0.0.1; tests read what it records
 * (mails, feedback, devices, tracker posts) through its accessors.
 */
public class StubServer {

    /** The api names that Tyrantdb appends to its hosts. */
    private static final List<String> TRACKER_APIS = Arrays.asList("identify", "alias", "event", "custom");
    /** Method and path of each app endpoint; maintenance answers all of them. */
    private static final List<String> APP_ROUTES = Arrays.asList("POST /user/login", "GET /user/current",
            "POST /user/password/reset", "GET /indications",
            "GET /filter/values", "GET /filters", "POST /filters/save",
            "GET /user/organization", "GET /currencies", "POST /user/currency", "GET /notices", "GET /notice",
            "POST /notice/read", "POST /feedback", "GET /projects", "POST /device/bind",
            "GET /announcement", "POST /announcement/dismiss",
            "GET /index", "POST /index/stick", "POST /index/unstick");
    /** The user fields an answer may carry; the password is never sent. */
    private static final List<String> USER_FIELDS = Arrays.asList("id", "name", "email", "logo", "currency");
    /** Each query endpoint's method and path, then the metrics its answer sums; maintenance answers them too. */
    private static final String[][] QUERIES = {
            {"POST /ga-active/active-user", "active", "newUser", "newDevice"},
            {"POST /ga-active/channel-detail", "active", "newUser", "newDevice"},
            {"GET /report", "active", "newUser", "payUser", "income"},
            {"POST /ga-source/new-user", "newUser", "newDevice", "active"},
            {"POST /ga-retention/retention", "newUser", "ret1"},
            {"POST /ga-payment/income-data", "income", "payUser"},
            {"POST /ga-online/online-user", "online"},
            {"POST /overview", "income", "active", "newDevice"},
            {"POST /overview/cost", "income", "active", "newDevice"},
            {"POST /overview/prediction", "income", "active", "newDevice", "online"},
    };

    private final HttpServer server;
    private final JSONObject data;
    /** Session token to its user. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final List<JSONObject> mails = new CopyOnWriteArrayList<>();
    private final List<JSONObject> trackerRecords = new CopyOnWriteArrayList<>();
    /** The saved filters, each {"id", "pid", "query"}. */
    private final List<JSONObject> savedFilters = new CopyOnWriteArrayList<>();
    private final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    /** User id to the ids of the notices it has read. */
    private final Map<String, Set<Integer>> readNotices = new ConcurrentHashMap<>();
    /** User id to the ids of the projects it has stuck on top of its home list. */
    private final Map<String, Set<String>> stuckProjects = new ConcurrentHashMap<>();
    private final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    /** The ids of the announcements dismissed. */
    private final Set<String> dismissed = ConcurrentHashMap.newKeySet();

    private StubServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Reads the data file and listens on the port of 127.0.0.1; port 0 picks a free one.
     */
    public static StubServer start(int port, File dataFile) {
        try {
            JSONObject data = parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer stub = new StubServer(http, data);
            http.createContext("/", stub::handle);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL, with its trailing slash, e.g. "http://127.0.0.1:8421/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The password reset mails, each {"email", "time"}.
     */
    public List<JSONObject> mails() {
        return mails;
    }

    /**
     * The tracker posts, each {"api", "body"}.
     */
    public List<JSONObject> trackerRecords() {
        return trackerRecords;
    }

    /**
     * The feedback sent, each as posted with the sender's "email" and the "time".
     */
    public List<JSONObject> feedbacks() {
        return feedbacks;
    }

    /**
     * The bound test devices, each {"code", "project", "device", "AndroidID", "GoogleID"}.
     */
    public List<JSONObject> devices() {
        return devices;
    }

    /**
     * Puts the app endpoints under maintenance with the message, or ends it (null), while the server runs.
     */
    public void setMaintenance(String message) {
        data.put("maintenance", message);
    }

    /**
     * args[0] is the port, args[1] the data file (default stubs/server/data.json).
     */
    public static void main(String[] args) {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer stub = start(Integer.parseInt(args[0]), dataFile);
        System.out.println("Stub server listening on " + stub.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + path;
            String api = path.substring(path.lastIndexOf('/') + 1);
            String maintenance = data.getString("maintenance");
            if (route.equals("POST /tracker/" + api) && TRACKER_APIS.contains(api)) {
                JSONObject record = new JSONObject(true);
                record.put("api", api);
                record.put("body", parse(URLDecoder.decode(read(exchange), "UTF-8")));
                trackerRecords.add(record);
                send(exchange, 200, "");
            } else if (route.equals("GET /report")) {
                report(exchange);
            } else if (route.equals("GET /register")) {
                sendHtml(exchange, 200, "<h1>Register</h1><p>Accounts are opened by the backend's team.</p>");
            } else if (!APP_ROUTES.contains(route) && metrics(route) == null) {
                send(exchange, 404, "");
            } else if (maintenance != null) {
                send(exchange, 200, error(406, maintenance));
            } else {
                send(exchange, 200, answer(exchange, route));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "");
        } finally {
            exchange.close();
        }
    }

    /**
     * The envelope an app endpoint answers with.
     */
    private String answer(HttpExchange exchange, String route) throws IOException {
        if (metrics(route) != null) {
            return query(route, parse(read(exchange)));
        }
        switch (route) {
            case "POST /user/login": {
                JSONObject body = parse(read(exchange));
                JSONObject user = userByEmail(body.getString("email"));
                if (user == null || !user.getString("password").equals(body.getString("password"))) {
                    return error(1001, "Wrong email or password");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
                return success(view(user));
            }
            case "GET /user/current": {
                JSONObject user = sessionUser(exchange);
                return user == null ? error(401, "Not signed in") : success(view(user));
            }
            case "POST /user/password/reset": {
                String email = parse(read(exchange)).getString("email");
                if (userByEmail(email) == null) {
                    return error(1002, "No account for this email");
                }
                JSONObject mail = new JSONObject(true);
                mail.put("email", email);
                mail.put("time", System.currentTimeMillis());
                mails.add(mail);
                return success(null);
            }
            case "GET /filter/values": {
                Map<String, String> query = query(exchange);
                TreeSet<String> values = new TreeSet<>();
                for (Object row : data.getJSONArray("rows")) {
                    Object value = ((JSONObject) row).get(query.get("field"));
                    if (((JSONObject) row).getString("project").equals(query.get("pid")) && value instanceof String) {
                        values.add((String) value);
                    }
                }
                return success(values);
            }
            case "GET /filters": {
                String pid = query(exchange).get("pid");
                JSONArray filters = new JSONArray();
                for (JSONObject saved : savedFilters) {
                    if (saved.getString("pid").equals(pid)) {
                        filters.add(saved);
                    }
                }
                return success(Collections.singletonMap("query", filters));
            }
            case "POST /filters/save": {
                JSONObject body = parse(read(exchange));
                JSONObject saved = null;
                for (JSONObject filter : savedFilters) {
                    if (filter.getString("id").equals(body.getString("id"))) {
                        saved = filter;
                    }
                }
                if (saved == null) {
                    saved = new JSONObject(true);
                    saved.put("id", "f" + (savedFilters.size() + 1));
                    savedFilters.add(saved);
                }
                saved.put("pid", body.getString("pid"));
                saved.put("query", body.getJSONObject("data"));
                return success(saved.getString("id"));
            }
            case "GET /indications":
                return success(data.getJSONArray("indications"));
            case "POST /device/bind":
                return bindDevice(parse(read(exchange)));
            case "GET /announcement": {
                String pid = query(exchange).get("pid");
                for (Object announcement : data.getJSONArray("announcements")) {
                    JSONObject stored = (JSONObject) announcement;
                    if (Objects.equals(stored.getString("project"), pid) && !dismissed.contains(stored.getString("id"))) {
                        return success(stored);
                    }
                }
                return success(null);
            }
            case "POST /announcement/dismiss":
                dismissed.add(parse(read(exchange)).getString("id"));
                return success(null);
            default:
                JSONObject user = sessionUser(exchange);
                return user == null ? error(401, "Not signed in") : answerUser(exchange, route, user);
        }
    }

    /**
     * The envelope of an endpoint that answers for the session's user.
     */
    private String answerUser(HttpExchange exchange, String route, JSONObject user) throws IOException {
        switch (route) {
            case "GET /user/organization":
                return success(byId("organizations", user.getString("orgId")));
            case "GET /currencies": {
                JSONArray currencies = new JSONArray();
                for (Object stored : data.getJSONArray("currencies")) {
                    JSONObject currency = new JSONObject((JSONObject) stored);
                    currency.put("selected", currency.getString("currency").equals(user.getString("currency")));
                    currencies.add(currency);
                }
                return success(currencies);
            }
            case "POST /user/currency": {
                String code = parse(read(exchange)).getString("currency");
                for (Object currency : data.getJSONArray("currencies")) {
                    if (((JSONObject) currency).getString("currency").equals(code)) {
                        user.put("currency", code);
                        return success(view(user));
                    }
                }
                return error(1003, "No such currency");
            }
            case "GET /notices": {
                Set<Integer> read = readNotices.getOrDefault(user.getString("id"), Collections.<Integer>emptySet());
                JSONArray rows = new JSONArray();
                for (Object stored : data.getJSONArray("notices")) {
                    JSONObject notice = (JSONObject) stored;
                    rows.add(Arrays.asList(notice.getString("id"), notice.getString("date"), notice.getString("title"),
                            notice.getString("type"), read.contains(notice.getInteger("id")) ? "1" : "0"));
                }
                JSONObject table = new JSONObject(true);
                table.put("index", Arrays.asList("id", "date", "title", "type", "read"));
                table.put("data", rows);
                table.put("count", rows.size());
                return success(table);
            }
            case "GET /notice":
            case "POST /notice/read": {
                String id = route.startsWith("GET") ? query(exchange).get("id") : parse(read(exchange)).getString("id");
                JSONObject notice = byId("notices", id);
                if (notice == null) {
                    return error(1004, "No such notice");
                }
                if (route.startsWith("GET")) {
                    return success(notice);
                }
                readNotices.computeIfAbsent(user.getString("id"), k -> ConcurrentHashMap.newKeySet())
                        .add(notice.getInteger("id"));
                return success(null);
            }
            case "POST /feedback": {
                JSONObject feedback = new JSONObject(true);
                feedback.putAll(parse(read(exchange)));
                feedback.put("email", user.getString("email"));
                feedback.put("time", System.currentTimeMillis());
                feedbacks.add(feedback);
                return success(null);
            }
            case "GET /index": {
                Set<String> stuck = stuckProjects.getOrDefault(user.getString("id"), Collections.<String>emptySet());
                JSONArray projects = new JSONArray();
                for (Object stored : projects(user)) {
                    JSONObject project = new JSONObject(true);
                    project.putAll((JSONObject) stored);
                    project.put("sticky", stuck.contains(project.getString("id")));
                    projects.add(project);
                }
                Map<String, String> query = query(exchange);
                JSONObject bundle = new JSONObject(true);
                bundle.put("organization", byId("organizations", user.getString("orgId")));
                bundle.put("projects", projects);
                bundle.put("predictions", indexSummary(user, projects, query.get("db"), query.get("de")));
                return success(bundle);
            }
            case "POST /index/stick":
            case "POST /index/unstick": {
                String pid = parse(read(exchange)).getString("pid");
                if (byId("projects", pid) == null) {
                    return error(1005, "No such project");
                }
                Set<String> stuck = stuckProjects.computeIfAbsent(user.getString("id"), k -> ConcurrentHashMap.newKeySet());
                if (route.endsWith("/stick")) {
                    stuck.add(pid);
                } else {
                    stuck.remove(pid);
                }
                return success(null);
            }
            default:
                return success(projects(user));
        }
    }

    /**
     * The projects of the user's organization.
     */
    private JSONArray projects(JSONObject user) {
        JSONArray projects = new JSONArray();
        for (Object project : data.getJSONArray("projects")) {
            if (((JSONObject) project).getString("orgId").equals(user.getString("orgId"))) {
                projects.add(project);
            }
        }
        return projects;
    }

    /**
     * The home list's summary, one row a project keyed by its id: "income" summed from the date of db
     * to that of de (ms; either missing: today) in the project's zone, "last" over as many days just
     * before, both turned into the user's currency (default CNY) through the data file's "rates", and
     * "today" the count of the project's rows stored for today; "conf" names the user's currency.
     */
    private JSONObject indexSummary(JSONObject user, JSONArray projects, String db, String de) {
        String code = user.getString("currency") != null ? user.getString("currency") : "CNY";
        JSONObject rates = data.getJSONObject("rates");
        JSONArray stored = data.getJSONArray("rows");
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : projects) {
            JSONObject project = (JSONObject) item;
            String pid = project.getString("id");
            int zone = project.getIntValue("timezone");
            String today = Rows.date(System.currentTimeMillis(), zone);
            LocalDate from = LocalDate.parse(db == null ? today : Rows.date(Long.parseLong(db), zone));
            LocalDate to = LocalDate.parse(de == null ? today : Rows.date(Long.parseLong(de), zone));
            long days = ChronoUnit.DAYS.between(from, to) + 1;
            BigDecimal factor = rates.getBigDecimal(code).divide(rates.getBigDecimal(project.getString("currency_type")),
                    6, RoundingMode.HALF_UP);
            collect(rows, Rows.select(stored, pid, from.toString(), to.toString(), null, null), "income", factor);
            collect(rows, Rows.select(stored, pid, from.minusDays(days).toString(), from.minusDays(1).toString(), null, null),
                    "last", factor);
            collect(rows, Rows.select(stored, pid, today, today, null, null), "today", null);
        }
        JSONObject summary = Rows.sum(rows, "project", 0, Arrays.asList("income", "last", "today"));
        summary.put("conf", Collections.singletonMap("currency", currency(code)));
        return summary;
    }

    /**
     * Adds a line {"project", "date", metric} a row: its income times the factor, rounded to cents,
     * or 1 without a factor.
     */
    private static void collect(List<JSONObject> lines, List<JSONObject> rows, String metric, BigDecimal factor) {
        for (JSONObject row : rows) {
            JSONObject line = new JSONObject();
            line.put("project", row.getString("project"));
            line.put("date", row.getString("date"));
            line.put(metric, factor == null ? BigDecimal.ONE : (row.containsKey("income") ? row.getBigDecimal("income")
                    : BigDecimal.ZERO).multiply(factor).setScale(2, RoundingMode.HALF_UP));
            lines.add(line);
        }
    }

    /**
     * Binds the device of the body {"code", "data": {"device", "AndroidID", "GoogleID"}} to the
     * project of its code; a device bound again is kept once.
     */
    private String bindDevice(JSONObject body) {
        for (Object entry : data.getJSONArray("testDeviceCodes")) {
            JSONObject code = (JSONObject) entry;
            if (code.getString("code").equals(body.getString("code"))) {
                JSONObject device = new JSONObject(true);
                device.put("code", code.getString("code"));
                device.put("project", code.getString("project"));
                device.putAll(body.getJSONObject("data"));
                if (!devices.contains(device)) {
                    devices.add(device);
                }
                return success("Bound as a test device of " + byId("projects", code.getString("project")).getString("project"));
            }
        }
        return error(1006, "Unknown test device code");
    }

    /**
     * The entry of the data file's list whose "id" reads as the given text, or null.
     */
    private JSONObject byId(String list, String id) {
        for (Object entry : data.getJSONArray(list)) {
            if (((JSONObject) entry).getString("id").equals(id)) {
                return (JSONObject) entry;
            }
        }
        return null;
    }

    /**
     * The metrics that the query endpoint of the route sums, or null when the route is none.
     */
    private static List<String> metrics(String route) {
        for (String[] query : QUERIES) {
            if (query[0].equals(route)) {
                return Arrays.asList(query).subList(1, query.length);
            }
        }
        return null;
    }

    /**
     * Answers a query endpoint with the sums of the stored rows of the body's project "pid". The
     * channel detail {"pid", "date", "dim", "interval"} sums the dimension's values over the month
     * ("m") or else the week of "date". The others take the app's query params {"pid", "pf", "db",
     * "de", "dim", "interval", "flts"} and sum the rows from "db" to "de" on the platform "pf"
     * through the filters "flts", by the dimension, or by the interval ("hour", "day", "week",
     * "month"; default "day") when the dimension is none or "date". The overview's answers add the
     * project's currency: each metric apart, or all in "data" (cost); its prediction compares the
     * range with the period before.
     */
    private String query(String route, JSONObject body) {
        String pid = body.getString("pid");
        JSONObject project = byId("projects", pid);
        if (project == null) {
            return error(1005, "No such project");
        }
        int zone = project.getIntValue("timezone");
        String dim = body.getString("dim");
        String interval = body.getString("interval");
        if (route.equals("POST /ga-active/channel-detail")) {
            String[] period = Rows.period(body.getLongValue("date"), zone, "m".equals(interval) ? "month" : "week");
            return success(Rows.sum(Rows.select(data.getJSONArray("rows"), pid, period[0], period[1], null, null),
                    dim, zone, metrics(route)));
        }
        String from = body.containsKey("db") ? Rows.date(body.getLongValue("db"), zone) : null;
        String to = body.containsKey("de") ? Rows.date(body.getLongValue("de"), zone) : null;
        String group = dim != null && !dim.equals("date") ? dim : interval != null ? interval : "day";
        if (route.equals("POST /overview/prediction")) {
            return success(prediction(pid, zone, body.getLongValue("db"), body.getLongValue("de"), metrics(route)));
        }
        List<JSONObject> rows = Rows.select(data.getJSONArray("rows"), pid, from, to, body.getString("pf"),
                body.getJSONArray("flts"));
        if (!route.equals("POST /overview") && !route.equals("POST /overview/cost")) {
            return success(Rows.sum(rows, group, zone, metrics(route)));
        }
        // the overview's answers carry the project's currency
        JSONObject answer = new JSONObject(true);
        answer.put("conf", Collections.singletonMap("currency", currency(project.getString("currency_type"))));
        if (route.equals("POST /overview")) {
            String[] names = group.equals("hour") ? new String[]{"hourIncome", "hourActive", "hourNewDevices"}
                    : new String[]{"income", "active", "newDevice"};
            for (int i = 0; i < names.length; i++) {
                answer.put(names[i], Rows.sum(rows, group, zone, metrics(route).subList(i, i + 1)));
            }
        } else {
            answer.put("data", Rows.sum(rows, group, zone, metrics(route)));
        }
        return success(answer);
    }

    /**
     * Each metric's sum over the days of from..to (ms) as "current", its sum over the period of the
     * same length just before as "date", the "predict"ed sum of the whole range (the current one
     * scaled by the share of the range that has passed, while it runs) and the predicted rise on
     * the period before (0 when that one is 0).
     */
    private JSONObject prediction(String pid, int zone, long from, long to, List<String> metrics) {
        long now = System.currentTimeMillis();
        BigDecimal share = from < now && now < to ? BigDecimal.valueOf(to - from)
                .divide(BigDecimal.valueOf(now - from), 6, RoundingMode.HALF_UP) : BigDecimal.ONE;
        JSONArray current = total(pid, zone, from, to, metrics);
        JSONArray before = total(pid, zone, 2 * from - to - 1, from - 1, metrics);
        JSONObject prediction = new JSONObject(true);
        for (int i = 0; i < metrics.size(); i++) {
            String name = metrics.get(i);
            String title = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            BigDecimal value = current.getBigDecimal(i + 1);
            BigDecimal predicted = share == BigDecimal.ONE ? value : value.multiply(share).setScale(0, RoundingMode.HALF_UP);
            BigDecimal former = before.getBigDecimal(i + 1);
            prediction.put("current" + title, value);
            prediction.put("predict" + title, predicted);
            prediction.put("date" + title, former);
            prediction.put(name + "Amplification", former.signum() == 0 ? BigDecimal.ZERO
                    : predicted.subtract(former).divide(former, 4, RoundingMode.HALF_UP));
        }
        return prediction;
    }

    /**
     * The summary line (null, then each metric's total) of the project's rows over the days of from..to (ms).
     */
    private JSONArray total(String pid, int zone, long from, long to, List<String> metrics) {
        return Rows.sum(Rows.select(data.getJSONArray("rows"), pid, Rows.date(from, zone), Rows.date(to, zone), null, null),
                "day", zone, metrics).getJSONArray("summary");
    }

    /**
     * The currency {"type", "symbol"} of the code, from the data file's currencies.
     */
    private JSONObject currency(String code) {
        JSONObject currency = new JSONObject(true);
        currency.put("type", code);
        for (Object stored : data.getJSONArray("currencies")) {
            if (((JSONObject) stored).getString("currency").equals(code)) {
                currency.put("symbol", ((JSONObject) stored).getString("symbol"));
            }
        }
        return currency;
    }

    /**
     * The table report's page, for a session's user only: the sums of its "postData" (the app's
     * query params, by the "timeGranularity" when they give no interval) as an HTML table, a line
     * a key (a date when the rows are told by time) and the totals last.
     */
    private void report(HttpExchange exchange) throws IOException {
        if (sessionUser(exchange) == null) {
            sendHtml(exchange, 401, "<p>Not signed in</p>");
            return;
        }
        JSONObject body = parse(query(exchange).get("postData"));
        String granularity = body.getString("timeGranularity");
        if (body.getString("interval") == null && granularity != null && !granularity.isEmpty()) {
            body.put("interval", granularity.toLowerCase());
        }
        JSONObject answer = parse(query("GET /report", body));
        if (answer.getIntValue("code") != 0) {
            sendHtml(exchange, 200, "<p>" + answer.getString("msg") + "</p>");
            return;
        }
        JSONObject table = answer.getJSONObject("data");
        int zone = byId("projects", body.getString("pid")).getIntValue("timezone");
        boolean dated = body.getString("dim") == null || body.getString("dim").equals("date");
        StringBuilder html = new StringBuilder("<table border=\"1\">");
        List<Object> lines = new ArrayList<>(table.getJSONArray("data"));
        lines.add(0, table.getJSONArray("index"));
        lines.add(table.getJSONArray("summary"));
        for (int i = 0; i < lines.size(); i++) {
            JSONArray line = (JSONArray) lines.get(i);
            String key = i == lines.size() - 1 ? "合计" : line.getString(0);
            html.append("<tr><td>").append(dated && i > 0 && i < lines.size() - 1
                    ? Rows.date(Long.parseLong(key), zone) : key).append("</td>");
            for (Object value : line.subList(1, line.size())) {
                html.append("<td>").append(value).append("</td>");
            }
            html.append("</tr>");
        }
        sendHtml(exchange, 200, html.append("</table>").toString());
    }

    private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject userByEmail(String email) {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).getString("email").equals(email)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /**
     * The user of the request's "sid" cookie, or null without a known session.
     */
    private JSONObject sessionUser(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList());
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    /**
     * The user's stored fields without the password.
     */
    private static JSONObject view(JSONObject user) {
        JSONObject view = new JSONObject(true);
        for (String field : USER_FIELDS) {
            if (user.containsKey(field)) {
                view.put(field, user.get(field));
            }
        }
        return view;
    }

    private static String success(Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", 0);
        envelope.put("msg", "");
        envelope.put("data", data);
        return JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue);
    }

    private static String error(int code, String msg) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("msg", msg);
        return envelope.toJSONString();
    }

    /**
     * Parses a JSON object; anything else throws JSONException.
     */
    private static JSONObject parse(String text) {
        JSONObject object = JSON.parseObject(text);
        if (object == null) {
            throw new JSONException("not a JSON object: " + text);
        }
        return object;
    }

    /**
     * The request's query parameters, decoded.
     */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Sends the status with the text as a JSON body; an empty text sends no body.
     */
    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        if (body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
