/*
 * Stand-in for the household API server (the PHP "api_household" backend that ApiManager calls).
 * It answers the same endpoints (/api_household/<name>.php, form-encoded POST, JSON / plain replies)
 * from state kept in memory while it runs: users, holds with their members, categories, expends,
 * entries and invite keys. Failures answer with an empty body, which ApiManager turns into
 * null / -1 (JSON and number replies); boolean replies are "1" or "0". JDK HttpServer + Gson only.
 */
package householdapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Each request goes through handle, which strips the prefix and any ".php" ending from the path
 * and merges the query-string and form-body parameters, with the body winning on duplicate keys.
 * It then passes them to the synchronized dispatch, so endpoint work runs one request at a time
 * even though the HTTP executor is a thread pool. A RuntimeException thrown inside an endpoint,
 * such as from a non-numeric holdIdx, becomes the empty failure body, and an unknown endpoint name
 * gets a 404. Hold and entry numbers come from counters that only grow. The entries of every hold
 * share one map and are filtered by holdIdx on each query.
 */
public class HouseholdApiServer {

    private static final String PREFIX = "/api_household/";
    private static final String FAIL = "";   // ApiManager: empty body -> null / false / -1
    private static final String OK = "1";    // compared with str.equals("1")
    private static final String NO = "0";

    // A new hold starts like a new local database: same names and order as DBHelper.onCreate.
    private static final String[] DEFAULT_CATEGORIES =
            {"생활비", "식비", "교통비", "차량유지비", "쇼핑비", "유흥비", "교육비", "병원비", "기타"};
    private static final String[] DEFAULT_EXPENDS = {"현금", "카드"};

    private static final Comparator<Entry> BY_SORT =
            Comparator.comparingInt((Entry e) -> e.sort).thenComparingLong(e -> e.idx);
    private static final Comparator<Entry> BY_DATE_SORT =
            Comparator.comparing((Entry e) -> e.date).thenComparing(BY_SORT);

    static final class User {
        final String uid;
        String nickName, email;
        int holdIdx = -1;   // the user's own hold (made by hold_create)
        User(String uid, String nickName, String email) { this.uid = uid; this.nickName = nickName; this.email = email; }
    }

    static final class Named {
        String name;
        int sort;
        Named(String name, int sort) { this.name = name; this.sort = sort; }
    }

    static final class Hold {
        final int idx;
        final String leader;
        String title;
        Integer inviteKey;
        final Set<String> members = new LinkedHashSet<>();
        List<Named> categories = new ArrayList<>(), expends = new ArrayList<>();
        Hold(int idx, String title, String leader) { this.idx = idx; this.title = title; this.leader = leader; }
    }

    static final class Entry {
        final long idx;
        final int holdIdx;
        String category, expend, title, date, type, uid;
        long amt;
        int sort;
        Entry(long idx, int holdIdx, String uid) { this.idx = idx; this.holdIdx = holdIdx; this.uid = uid; }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Hold> holds = new TreeMap<>();
    private final Map<Long, Entry> entries = new LinkedHashMap<>();  // idx is unique over all holds
    private final Map<Integer, Integer> inviteKeys = new HashMap<>(); // key -> holdIdx
    private int nextHoldIdx = 1;
    private long nextEntryIdx = 1;
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer server;

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static HouseholdApiServer start(int port) {
        HouseholdApiServer s = new HouseholdApiServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "household-api");
            t.setDaemon(true);
            return t;
        }));
        s.server.createContext(PREFIX, s::handle);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getHost() { return "http://127.0.0.1:" + getPort() + PREFIX; }

    public static void main(String[] args) {
        HouseholdApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getHost());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (name.endsWith(".php")) name = name.substring(0, name.length() - 4);
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String reply;
            try {
                reply = dispatch(name, p);
            } catch (RuntimeException e) {   // bad number, bad JSON ...
                reply = FAIL;
            }
            int status = 200;
            if (reply == null) { status = 404; reply = "unknown endpoint: " + name; }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            boolean json = reply.startsWith("{") || reply.startsWith("[");
            ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    /** Returns the reply body, or null for an unknown endpoint. One lock for all state. */
    synchronized String dispatch(String name, Map<String, String> p) {
        String uid = s(p, "uid");
        switch (name) {
            case "user_login": {
                User u = users.get(uid);
                if (u == null) return FAIL;
                Hold h = holds.get(u.holdIdx);
                return json(map("uid", u.uid, "nickName", u.nickName, "email", u.email,
                        "holdIdx", h == null ? -1 : h.idx, "holdTitle", h == null ? "" : h.title));
            }
            case "user_create": {
                if (uid.isEmpty() || users.containsKey(uid)) return FAIL;
                User u = new User(uid, s(p, "nickName"), s(p, "email"));
                users.put(uid, u);
                return json(map("uid", u.uid, "nickName", u.nickName, "email", u.email));
            }
            case "user_nickname_edit": {
                User u = users.get(uid);
                if (u == null) return NO;
                u.nickName = s(p, "nickName");
                return OK;
            }
            case "hold_create": {
                User u = users.get(uid);
                if (u == null) return FAIL;
                Hold h = new Hold(nextHoldIdx++, s(p, "title"), uid);
                h.members.add(uid);
                for (int i = 0; i < DEFAULT_CATEGORIES.length; i++) h.categories.add(new Named(DEFAULT_CATEGORIES[i], i));
                for (int i = 0; i < DEFAULT_EXPENDS.length; i++) h.expends.add(new Named(DEFAULT_EXPENDS[i], i));
                holds.put(h.idx, h);
                u.holdIdx = h.idx;
                return json(holdMap(h));
            }
            case "hold_list": {   // joined holds besides the own one (the app puts that one first itself)
                User u = users.get(uid);
                if (u == null) return FAIL;
                List<Object> out = new ArrayList<>();
                for (Hold h : holds.values())
                    if (h.idx != u.holdIdx && h.members.contains(uid)) out.add(holdMap(h));
                return json(out);
            }
            case "hold_person_count": {   // members besides the asking user
                Hold h = hold(p);
                if (h == null) return FAIL;
                return String.valueOf(h.members.size() - (h.members.contains(uid) ? 1 : 0));
            }
            case "hold_title_edit": {
                Hold h = hold(p);
                if (h == null) return NO;
                h.title = s(p, "title");
                return OK;
            }
            case "hold_person_list": {
                Hold h = hold(p);
                if (h == null) return FAIL;
                List<Object> out = new ArrayList<>();
                for (String m : h.members) {
                    User u = users.get(m);
                    out.add(map("uid", m, "nickName", u == null ? "" : u.nickName));
                }
                return json(out);
            }
            case "hold_exists": return bool(memberHold(p) != null);
            case "hold_out": {   // a member leaves, or the leader removes a member; the leader stays
                Hold h = hold(p);
                if (h == null || uid.equals(h.leader)) return NO;
                return bool(h.members.remove(uid));
            }
            case "hold_upload": return upload(p);
            case "hold_download": {
                Hold h = hold(p);
                if (h == null) return FAIL;
                return json(map("category", nameList(h.categories), "expend", nameList(h.expends),
                        "data", select(h, e -> true, BY_DATE_SORT)));
            }

            case "category_name_list": { Hold h = hold(p); return h == null ? FAIL : json(nameList(h.categories)); }
            case "category_insert": return insertName(p, true);
            case "category_update": return updateName(p, true);
            case "category_delete": return deleteName(p, true);
            case "expend_name_list": { Hold h = hold(p); return h == null ? FAIL : json(nameList(h.expends)); }
            case "expend_insert": return insertName(p, false);
            case "expend_update": return updateName(p, false);
            case "expend_delete": return deleteName(p, false);

            case "data_select_idx": {   // only idx is sent, so it is looked up over all holds
                Entry e = entries.get(Long.parseLong(s(p, "idx")));
                return e == null ? FAIL : json(entryMap(e));
            }
            case "data_select_diff": {   // inclusive range on yyyyMMdd text
                Hold h = hold(p);
                String from = s(p, "startDate"), to = s(p, "endDate");
                return h == null ? FAIL : json(select(h, e -> e.date.compareTo(from) >= 0 && e.date.compareTo(to) <= 0, BY_DATE_SORT));
            }
            case "data_select_date": {
                Hold h = hold(p);
                String date = s(p, "date");
                return h == null ? FAIL : json(select(h, e -> e.date.equals(date), BY_SORT));
            }
            case "data_select_month":
            case "data_select_year": {
                Hold h = hold(p);
                String prefix = s(p, name.endsWith("month") ? "month" : "year");
                return h == null ? FAIL : json(select(h, e -> e.date.startsWith(prefix), BY_DATE_SORT));
            }
            case "data_select_month_category":
            case "data_select_month_expend": {   // an empty filter means all ("전체")
                Hold h = hold(p);
                if (h == null) return FAIL;
                boolean byCategory = name.endsWith("category");
                Function<Entry, String> field = byCategory ? e -> e.category : e -> e.expend;
                String month = s(p, "month"), filter = s(p, byCategory ? "category" : "expend");
                Comparator<Entry> order = filter.isEmpty()
                        ? Comparator.comparing((Entry e) -> e.date).thenComparing(field).thenComparing(BY_SORT) : BY_DATE_SORT;
                return json(select(h, e -> e.date.startsWith(month) && (filter.isEmpty() || field.apply(e).equals(filter)), order));
            }
            case "data_insert": {
                Hold h = memberHold(p);
                if (h == null) return FAIL;
                Entry e = fill(new Entry(nextEntryIdx++, h.idx, uid), p::get);
                entries.put(e.idx, e);
                return String.valueOf(e.idx);
            }
            case "data_update": {
                Hold h = hold(p);
                Entry e = entries.get(Long.parseLong(s(p, "idx")));
                if (h == null || e == null || e.holdIdx != h.idx) return NO;
                fill(e, p::get);
                return OK;
            }
            case "data_delete": {
                Hold h = hold(p);
                Entry e = entries.get(Long.parseLong(s(p, "idx")));
                if (h == null || e == null || e.holdIdx != h.idx) return NO;
                entries.remove(e.idx);
                return OK;
            }
            case "data_select_pie_chart_category": return pie(p, "category", e -> e.category);
            case "data_select_pie_chart_expend": return pie(p, "expend", e -> e.expend);
            case "data_select_pie_chart_title": return pie(p, "title", e -> e.title);

            case "invite_get": {   // created once per hold, then kept
                Hold h = hold(p);
                if (h == null) return FAIL;
                if (h.inviteKey == null) {
                    int key;
                    do { key = 100000 + random.nextInt(900000); } while (inviteKeys.containsKey(key));
                    h.inviteKey = key;
                    inviteKeys.put(key, h.idx);
                }
                return String.valueOf(h.inviteKey);
            }
            case "invite_join": {
                Integer holdIdx = inviteKeys.get(Integer.parseInt(s(p, "inviteKey").trim()));
                Hold h = holdIdx == null ? null : holds.get(holdIdx);
                if (h == null || !users.containsKey(uid) || h.members.contains(uid)) return FAIL;
                h.members.add(uid);
                return json(holdMap(h));
            }
            default: return null;
        }
    }

    /** hold_upload: replaces the sections present in DBHelper.selectHouseHoldAll's JSON. */
    private String upload(Map<String, String> p) {
        Hold h = memberHold(p);
        if (h == null) return NO;
        JsonObject o = JsonParser.parseString(s(p, "jsonString")).getAsJsonObject();
        // selectHouseHoldAll names category items {"category","sort"} and expend items {"expend","sort"}
        List<Named> cats = o.has("category") ? readNames(o.getAsJsonArray("category"), "category") : h.categories;
        List<Named> exps = o.has("expend") ? readNames(o.getAsJsonArray("expend"), "expend") : h.expends;
        List<Entry> data = null;
        if (o.has("data")) {
            data = new ArrayList<>();
            for (JsonElement el : o.getAsJsonArray("data")) {
                JsonObject d = el.getAsJsonObject();
                data.add(fill(new Entry(nextEntryIdx++, h.idx, s(p, "uid")), k -> str(d, k)));  // fresh idx
            }
        }
        h.categories = cats;   // everything parsed: now replace
        h.expends = exps;
        if (data != null) {
            entries.values().removeIf(e -> e.holdIdx == h.idx);
            for (Entry e : data) entries.put(e.idx, e);
        }
        return OK;
    }

    private String insertName(Map<String, String> p, boolean category) {
        Hold h = memberHold(p);
        if (h == null) return NO;
        (category ? h.categories : h.expends).add(new Named(s(p, "name"), num(p.get("sort"))));
        return OK;
    }

    /** Renames the rows named oriName and sets their sort. */
    private String updateName(Map<String, String> p, boolean category) {
        Hold h = hold(p);
        if (h == null) return NO;
        String ori = s(p, "oriName");
        boolean found = false;
        for (Named n : category ? h.categories : h.expends)
            if (n.name.equals(ori)) { n.name = s(p, "name"); n.sort = num(p.get("sort")); found = true; }
        return bool(found);
    }

    private String deleteName(Map<String, String> p, boolean category) {
        Hold h = hold(p);
        if (h == null) return NO;
        String name = s(p, "name");
        return bool((category ? h.categories : h.expends).removeIf(n -> n.name.equals(name)));
    }

    /** Sums amt grouped by one field, for one type in one month, ordered by that field. */
    private String pie(Map<String, String> p, String key, Function<Entry, String> field) {
        Hold h = hold(p);
        if (h == null) return FAIL;
        String month = s(p, "month"), type = s(p, "type");
        TreeMap<String, Long> sums = new TreeMap<>();
        for (Entry e : entries.values())
            if (e.holdIdx == h.idx && e.date.startsWith(month) && e.type.equals(type)) sums.merge(field.apply(e), e.amt, Long::sum);
        List<Object> out = new ArrayList<>();
        sums.forEach((k, v) -> out.add(map(key, k, "sum_amt", v)));
        return json(out);
    }

    // ---------------------------------------------------------------- helpers

    private Hold hold(Map<String, String> p) {
        return holds.get(Integer.parseInt(s(p, "holdIdx").trim()));
    }

    /** The hold named by holdIdx, only if uid is one of its members. */
    private Hold memberHold(Map<String, String> p) {
        Hold h = hold(p);
        return h != null && h.members.contains(s(p, "uid")) ? h : null;
    }

    private List<Object> select(Hold h, Predicate<Entry> filter, Comparator<Entry> order) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) if (e.holdIdx == h.idx && filter.test(e)) list.add(e);
        list.sort(order);
        List<Object> out = new ArrayList<>();
        for (Entry e : list) out.add(entryMap(e));
        return out;
    }

    /** Fills entry fields from a source; a missing value (JSONObject.put drops nulls) becomes "" / 0. */
    private static Entry fill(Entry e, Function<String, String> get) {
        e.category = nz(get.apply("category"));
        e.expend = nz(get.apply("expend"));
        e.title = nz(get.apply("title"));
        e.date = nz(get.apply("date"));
        e.type = nz(get.apply("type"));
        String amt = get.apply("amt");
        e.amt = amt == null || amt.trim().isEmpty() ? 0 : Long.parseLong(amt.trim());
        e.sort = num(get.apply("sort"));
        return e;
    }

    private static List<Named> readNames(JsonArray arr, String key) {
        List<Named> out = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            String name = str(o, key) != null ? str(o, key) : nz(str(o, "name"));
            String sort = str(o, "sort");
            out.add(new Named(name, sort == null ? i : num(sort)));
        }
        return out;
    }

    private static List<Object> nameList(List<Named> list) {
        List<Named> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt(n -> n.sort));   // stable: ties keep insertion order
        List<Object> out = new ArrayList<>();
        for (Named n : sorted) out.add(map("name", n.name, "sort", n.sort));
        return out;
    }

    private static Map<String, Object> entryMap(Entry e) {
        return map("idx", e.idx, "category", e.category, "expend", e.expend, "title", e.title,
                "date", e.date, "type", e.type, "amt", e.amt, "sort", e.sort);
    }

    private static Map<String, Object> holdMap(Hold h) {
        return map("holdIdx", h.idx, "holdTitle", h.title, "leader", h.leader);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String json(Object o) { return gson.toJson(o); }

    private static String bool(boolean b) { return b ? OK : NO; }

    private static String s(Map<String, String> p, String k) { return nz(p.get(k)); }

    private static String nz(String s) { return s == null ? "" : s; }

    private static int num(String s) { return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim()); }

    private static String str(JsonObject o, String k) {
        JsonElement el = o.get(k);
        return el == null || el.isJsonNull() ? null : el.getAsString();
    }
}
