// Stand-in back end: SQL access, client conditions (CXTJ) and the Base64 answer shapes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Db {
    private static final Pattern PARAM = Pattern.compile("#\\{\\s*(\\w+)[^}]*}");
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    final Connection c;

    Db(Connection c) {
        this.c = c;
    }

    List<Map<String, Object>> q(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                rows.add(row);
            }
            return rows;
        }
    }

    Map<String, Object> one(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = q(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    String s(String sql, Object... args) throws SQLException {
        Map<String, Object> row = one(sql, args);
        return row == null ? "" : str(row.values().iterator().next());
    }

    int u(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    /** Upper-case column names of a table or view; empty when it does not exist. */
    Set<String> cols(String table) throws SQLException {
        Set<String> cols = new LinkedHashSet<>();
        for (Map<String, Object> r : q("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME)=? ORDER BY ORDINAL_POSITION", table.trim().toUpperCase()))
            cols.add(str(r.get("COLUMN_NAME")));
        return cols;
    }

    /** A where clause as the client sends it: SQLConditionEntity JSON {where, prams:[{name, value}]} with #{name} placeholders bound as parameters, or plain SQL. */
    static Object[] where(String cxtj) {
        List<Object> args = new ArrayList<>();
        String w = cxtj.trim();
        if (w.startsWith("{")) {
            JsonObject o = JsonParser.parseString(w).getAsJsonObject();
            Map<String, String> values = new LinkedHashMap<>();
            if (o.has("prams") && o.get("prams").isJsonArray())
                for (JsonElement p : o.getAsJsonArray("prams"))
                    if (p.isJsonObject() && p.getAsJsonObject().has("name"))
                        values.put(p.getAsJsonObject().get("name").getAsString(), p.getAsJsonObject().has("value") ? p.getAsJsonObject().get("value").getAsString() : null);
            Matcher m = PARAM.matcher(o.has("where") ? o.get("where").getAsString() : "");
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                args.add(values.get(m.group(1)));
                m.appendReplacement(sb, "?");
            }
            m.appendTail(sb);
            w = sb.toString().trim();
        }
        return new Object[]{w, args};
    }

    static String name(String s) {
        if (!NAME.matcher(s.trim()).matches()) throw new Fail("无效的名称：" + s);
        return s.trim().toUpperCase();
    }

    static String str(Object o) {
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.UTF_8);
        return o == null ? "" : o.toString();
    }

    static String b64(Object o) {
        return Base64.getEncoder().encodeToString(str(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes a value of `info`; a value that is not Base64 (e.g. a quoted or raw one) is kept as sent. */
    static String dec(String s) {
        if (s == null) return "";
        String t = s.trim();
        if (t.length() > 1 && t.startsWith("\"") && t.endsWith("\"")) t = t.substring(1, t.length() - 1);
        try {
            return new String(Base64.getDecoder().decode(t.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return t;
        }
    }

    static JsonObject row(Map<String, Object> r) {
        JsonObject o = new JsonObject();
        r.forEach((k, v) -> o.addProperty(k, v instanceof byte[] ? "" : b64(v)));
        return o;
    }

    static JsonArray rows(List<Map<String, Object>> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(r -> a.add(row(r)));
        return a;
    }

    static JsonObject list(long count, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("count", b64(count));
        o.add("data", data);
        return o;
    }

    static JsonObject list(List<Map<String, Object>> rows) {
        return list(rows.size(), rows(rows));
    }

    /** Flat object whose values are Base64: obj("A", a, "B", b). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], b64(kv[i + 1]));
        return o;
    }

    static JsonObject result(boolean ok) {
        return obj("result", ok ? "1" : "0");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** A refusal the app shows as the server's message (HTTP 400, text body). */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }
}
