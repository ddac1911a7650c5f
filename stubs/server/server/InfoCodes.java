// Stand-in back end: records of the business tables, generic table queries, dictionaries, numbers, files and SMS.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Code;
import server.StubServer.Req;

import static server.Db.b64;
import static server.Db.list;
import static server.Db.name;
import static server.Db.obj;
import static server.Db.result;
import static server.Db.str;

final class InfoCodes {
    /** Keys the server keeps for itself when a record is saved. */
    private static final Set<String> OWN = new HashSet<>(Arrays.asList("S_NBBM", "S_JLNM", "S_YWMC", "S_YHZH", "S_DJSJ", "S_BBBH", "TABLENAME", "NBBM"));

    static void register(Map<String, Code> m) {
        m.put("GetData/0301", InfoCodes::record);
        m.put("Update/0301", InfoCodes::insert);
        m.put("Update/0302", InfoCodes::save);
        m.put("GetData/0302", r -> list(r.db.q("SELECT NBBM, FJMC FROM XTWH_WJGL_FJXX WHERE JLNM=? AND WJFL=? ORDER BY DJSJ, NBBM", r.s("JLNM"), r.s("WJFL"))));
        m.put("Update/0502", r -> {
            String t = name(r.s("TableName"));
            String key = r.db.cols(t).contains("S_NBBM") ? "S_NBBM" : "NBBM";
            return result(set(r, t, key + "=?", r.s("NBBM")) > 0);
        });
        m.put("GetData/0511", InfoCodes::query);
        m.put("GetData/0311", InfoCodes::query);
        m.put("GetData/0111", r -> list(r.db.q("SELECT NBBM, CSBM, CSMC, CSZT, BZXX FROM XTWH_SJZD_CSXX WHERE " + name(r.s("LBMC")) + "=? AND CSZT='1' ORDER BY CSBM", r.s("TJNR"))));
        m.put("GetData/0322", InfoCodes::number);
        m.put("GetData/022201", InfoCodes::deptOpinions);
        m.put("GetData/0512", r -> list(r.db.q("SELECT NBBM, FJMC FROM XTWH_WJGL_FJXX WHERE JLNM=? AND WJFL='21' ORDER BY NBBM", r.s("JLNM"))));
        m.put("getByte/0001", r -> {
            byte[] b = file(r, "NBBM=?", r.s("NBBM"));
            return r.sjlx.isEmpty() ? Base64.getEncoder().encodeToString(b) : b;
        });
        m.put("getByte/0101", r -> file(r, "JLNM=? AND WJFL=?", r.s("JLNM"), r.s("WJFL")));
        m.put("getByte/0201", r -> file(r, "NBBM=?", r.s("NBBM")));
        m.put("postByte/0101", r -> {
            r.db.u("DELETE FROM XTWH_WJGL_FJXX WHERE JLNM=? AND WJFL=?", r.s("JLNM"), r.s("WJFL"));
            return store(r, "正文.pdf", r.s("WJFL"));
        });
        m.put("postByte/0201", r -> store(r, r.s("FJMC"), "11"));
        m.put("Update/0180", r -> result(!r.s("FSHM").isEmpty() && r.db.u("INSERT INTO XTWH_DXGL_DXJL(NBBM, FSHM, DXNR, YHNM, DJSJ) VALUES (?,?,?,?,?)",
                Db.uuid(), r.s("FSHM"), r.s("DXNR"), r.user, Db.now()) == 1));
    }

    /** One record of a table, all fields or those named in ZDMC; "{}" when there is none. */
    private static Object record(Req r) throws Exception {
        Set<String> cols = r.db.cols(r.s("TableName"));
        List<String> pick = new ArrayList<>();
        for (String z : r.s("ZDMC").split(",")) if (cols.contains(z.trim().toUpperCase())) pick.add(z.trim().toUpperCase());
        if (cols.isEmpty() || pick.isEmpty() && !r.s("ZDMC").trim().isEmpty()) return new JsonObject();
        Map<String, Object> row = r.db.one("SELECT " + (pick.isEmpty() ? "*" : String.join(",", pick)) + " FROM " + name(r.s("TableName")) + " WHERE S_NBBM=?", r.s("JLNM"));
        return row == null ? new JsonObject() : Db.row(row);
    }

    /** New record of a business table (create forms, new documents); saves instead when the id is known. */
    private static Object insert(Req r) throws Exception {
        String t = name(r.s("S_YWMC")), id = r.s("S_JLNM").isEmpty() ? Db.uuid() : r.s("S_JLNM");
        if (!r.db.cols(t).contains("S_NBBM")) throw new Db.Fail("未知的业务表：" + t);
        if (r.db.one("SELECT 1 FROM " + t + " WHERE S_NBBM=?", id) != null) return save(r);
        r.db.u("INSERT INTO " + t + "(S_NBBM, S_YWMC, S_YHZH, S_DJSJ, S_BBBH) VALUES (?,?,?,?,'1')", id, t, r.user, Db.now());
        set(r, t, "S_NBBM=?", id);
        r.db.u("INSERT INTO ZHBG_YWXX_JB01(NBBM, YWNM, WJBT, YHZH, DJSJ) VALUES (?, (SELECT NBBM FROM XTWH_SJZD_YWBM WHERE YWMC=?), ?, ?, ?)",
                id, t, r.s("S_WJBT"), r.user, Db.now());
        return result(true);
    }

    /** Saves the edited fields of a record and raises its version. */
    private static Object save(Req r) throws Exception {
        String t = name(r.s("S_YWMC")), id = r.s("S_JLNM");
        if (set(r, t, "S_NBBM=?", id) + r.db.u("UPDATE " + t + " SET S_BBBH=CAST(COALESCE(S_BBBH,'0') AS INT)+1 WHERE S_NBBM=?", id) == 0) return result(false);
        if (!r.s("S_WJBT").isEmpty()) r.db.u("UPDATE ZHBG_YWXX_JB01 SET WJBT=? WHERE NBBM=?", r.s("S_WJBT"), id);
        return result(true);
    }

    /** Sets every info key that is a column of the table (the server's own keys aside) on the rows matching `where`. */
    private static int set(Req r, String table, String where, Object... args) throws Exception {
        Set<String> cols = r.db.cols(table);
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String k : r.info.keySet()) {
            String c = k.toUpperCase();
            if (cols.contains(c) && !OWN.contains(c)) {
                sets.add(c + "=?");
                values.add(r.s(k));
            }
        }
        if (sets.isEmpty()) return 0;
        values.addAll(Arrays.asList(args));
        return r.db.u("UPDATE " + table + " SET " + String.join(",", sets) + " WHERE " + where, values.toArray());
    }

    /** Generic table query as the client sends it: TableName (a table, view or sub-query), ZDMC, CXTJ, PXZD, DQYS, MYHS. */
    private static Object query(Req r) throws Exception {
        Object[] w = Db.where(r.s("CXTJ"));
        String from = r.s("TableName") + (((String) w[0]).isEmpty() ? "" : " WHERE " + w[0]);
        String cols = r.s("ZDMC").trim().isEmpty() ? "*" : r.s("ZDMC");
        return page(r.db, "SELECT " + cols, from, r.s("PXZD"), r.n("DQYS", 1), r.n("MYHS", 0), ((List<?>) w[1]).toArray());
    }

    /** {count, data} of `select FROM from`, ordered, one page (size 0 = all). */
    static JsonObject page(Db db, String select, String from, String order, int pageNo, int size, Object... args) throws Exception {
        long count = Long.parseLong(db.s("SELECT COUNT(*) FROM " + from, args));
        String sql = select + " FROM " + from + (order.trim().isEmpty() ? "" : " ORDER BY " + order)
                + (size > 0 ? " LIMIT " + size + " OFFSET " + (long) Math.max(0, pageNo - 1) * size : "");
        return list(count, Db.rows(db.q(sql, args)));
    }

    /** Next number: the largest existing one (after the date prefix SFormat) plus one, padded to SLength. */
    private static Object number(Req r) throws Exception {
        String fmt = r.s("SFormat"), cond = r.s("cxtj").trim();
        String prefix = fmt.isEmpty() || fmt.equals("not") ? "" : new SimpleDateFormat(fmt).format(new Date());
        int max = 0;
        for (Map<String, Object> row : r.db.q("SELECT " + name(r.s("ZDMC")) + " V FROM " + name(r.s("TableName")) + (cond.isEmpty() ? "" : " WHERE " + cond))) {
            String v = str(row.get("V")).trim();
            if (v.startsWith(prefix) && v.substring(prefix.length()).matches("\\d{1,9}")) max = Math.max(max, Integer.parseInt(v.substring(prefix.length())));
        }
        return obj("WJBM", prefix + String.format("%0" + Math.max(1, r.n("SLength", 1)) + "d", max + 1));
    }

    /** Department handling (items at department steps) as a tree: department holders, then the colleagues they delegated to. */
    private static Object deptOpinions(Req r) throws Exception {
        List<Map<String, Object>> items = r.db.q("SELECT d.NBBM, d.FJNM, d.ZTBJ, d.DJSJ, u.YHXM YHNMXM, u.BMMC YHNMBMMC,"
                + " (SELECT y.CLYJ FROM XTWH_GZKZ_YJJL y WHERE y.DBNM=d.NBBM ORDER BY y.DJSJ DESC LIMIT 1) CLYJ FROM XTWH_GZKZ_DBGZ d"
                + " JOIN XTWH_LCGL_HJXX h ON h.NBBM=d.HJNM LEFT JOIN V_XTWH_DWGL_FZYH u ON u.YHNM=d.YHNM WHERE d.JLNM=? AND h.QX LIKE '%jb%' ORDER BY d.DJSJ", r.s("JLNM"));
        JsonArray top = children(items, "");
        if (top.size() == 0) return new JsonObject();
        return list(top.size(), top);
    }

    private static JsonArray children(List<Map<String, Object>> items, String parent) {
        JsonArray a = new JsonArray();
        for (Map<String, Object> i : items) {
            if (!str(i.get("FJNM")).equals(parent)) continue;
            JsonObject o = obj("YHNMBMMC", i.get("YHNMBMMC"), "ZTBJ", i.get("ZTBJ"), "YHNMXM", i.get("YHNMXM"), "DJSJ", i.get("DJSJ"));
            o.addProperty("FJNM", parent.isEmpty() ? "" : b64(parent));
            if (i.get("CLYJ") != null) o.addProperty("CLYJ", b64(i.get("CLYJ")));
            JsonArray sub = children(items, str(i.get("NBBM")));
            if (sub.size() > 0) o.add("data", sub);
            a.add(o);
        }
        return a;
    }

    private static byte[] file(Req r, String where, Object... args) throws Exception {
        Map<String, Object> f = r.db.one("SELECT WJNR FROM XTWH_WJGL_FJXX WHERE " + where + " ORDER BY DJSJ DESC LIMIT 1", args);
        return f == null || f.get("WJNR") == null ? new byte[0] : (byte[]) f.get("WJNR");
    }

    private static Object store(Req r, String name, String kind) throws Exception {
        if (r.btnr.length == 0 || r.s("JLNM").isEmpty()) return result(false);
        return result(r.db.u("INSERT INTO XTWH_WJGL_FJXX(NBBM, JLNM, WJFL, FJMC, WJNR, DJSJ) VALUES (?,?,?,?,?,?)",
                Db.uuid(), r.s("JLNM"), kind, name, r.btnr, Db.now()) == 1);
    }
}
