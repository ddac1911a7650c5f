// Stand-in back end: the document workflow (rights, steps, to-do items, opinions, forwarding, delegation, take-back).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import server.StubServer.Code;
import server.StubServer.Req;

import static server.Db.list;
import static server.Db.obj;
import static server.Db.result;
import static server.Db.str;

final class FlowCodes {
    private static final String OPEN = "ZTBJ IN ('01','02')";

    static void register(Map<String, Code> m) {
        m.put("GetData/0104", FlowCodes::rights);
        m.put("Update/0106", r -> {
            String now = Db.now();
            r.db.u("UPDATE XTWH_GZKZ_DBGZ SET CYSJ=? WHERE JLNM=? AND YHNM=? AND CYSJ IS NULL", now, r.s("JLNM"), r.user);
            r.db.u("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='11', WCSJ=? WHERE JLNM=? AND YHNM=? AND ZTBJ='01'", now, r.s("JLNM"), r.user);
            return result(true);
        });
        m.put("GetData/0221", r -> list(steps(r)));
        m.put("GetData/0222", r -> {
            List<String> parts = new ArrayList<>();
            for (Map<String, Object> s : steps(r)) parts.add(s.get("HJMC") + "(" + str(s.get("YHXM")) + ")");
            return obj("LCJL", String.join("->", parts));
        });
        m.put("GetData/0223", FlowCodes::opinions);
        m.put("GetData/0201", FlowCodes::nextSteps);
        m.put("GetData/0202", r -> {
            Map<String, Object> s = step(r.db, r.s("HJNM"));
            return s == null ? obj("YJNR", "", "YJLX", "", "LCFS", "1") : obj("YJNR", s.get("YJNR"), "YJLX", s.get("YJLX"), "LCFS", s.get("LCFS"));
        });
        m.put("GetData/0203", r -> obj("NBBM", firstStep(r.db, r.s("JLNM"))));
        m.put("GetData/0204", r -> {
            Map<String, Object> it = openItem(r);
            return obj("NBBM", it == null ? "" : it.get("HJNM"));
        });
        m.put("Update/0101", FlowCodes::send);
        m.put("Update/0103", FlowCodes::handle);
        m.put("Update/010301", FlowCodes::delegate);
        m.put("Update/0112", r -> result(r.db.u("UPDATE XTWH_GZKZ_YJJL SET CLYJ=?, CLJG=COALESCE(NULLIF(?, ''), CLJG) WHERE NBBM="
                + "(SELECT NBBM FROM XTWH_GZKZ_YJJL WHERE JLNM=? AND YHZH=? ORDER BY DJSJ DESC LIMIT 1)", r.s("CLYJ"), r.s("CLJG"), r.s("JLNM"), r.user) > 0));
        m.put("Update/0111", FlowCodes::takeBack);
    }

    /** What the user may do on the document now: buttons, save flag and locked fields. */
    private static Object rights(Req r) throws Exception {
        String id = r.s("JLNM");
        Map<String, Object> it = r.db.one("SELECT d.ZTBJ, d.LEV, h.QX, h.BC, h.XGZD FROM XTWH_GZKZ_DBGZ d LEFT JOIN XTWH_LCGL_HJXX h ON h.NBBM=d.HJNM"
                + " WHERE d.JLNM=? AND d.YHNM=? AND d.ZTBJ IN ('01','02','11') ORDER BY CASE d.ZTBJ WHEN '02' THEN 0 ELSE 1 END, d.DJSJ DESC LIMIT 1", id, r.user);
        String qx = "", bc = "0", xgzd = "";
        boolean handling = it != null && "02".equals(it.get("ZTBJ"));
        if (handling) {
            qx = "1".equals(str(it.get("LEV"))) ? str(it.get("QX")) : "jb"; // colleagues given the item in a department hand it on or finish it
            bc = str(it.get("BC"));
            xgzd = str(it.get("XGZD"));
        } else if (it != null) {
            qx = "zf";
        } else if (!exists(r.db, "XTWH_GZKZ_DBGZ WHERE JLNM=?", id) && exists(r.db, "ZHBG_YWXX_JB01 WHERE NBBM=? AND YHZH=?", id, r.user)) {
            qx = firstStep(r.db, id).isEmpty() ? "" : "tj";
            bc = "1";
        }
        List<String> q = Arrays.asList(qx.split(","));
        boolean qh = !handling && exists(r.db, "XTWH_GZKZ_DBGZ WHERE JLNM=? AND YHZH=? AND " + OPEN, id, r.user);
        boolean xg = exists(r.db, "XTWH_GZKZ_YJJL WHERE JLNM=? AND YHZH=?", id, r.user);
        return obj("XGZD", xgzd, "bc", bc, "cl", flag(q.contains("cl")), "tj", flag(q.contains("tj")), "zf", flag(q.contains("zf")),
                "jb", flag(q.contains("jb")), "yjxg", flag(xg), "qh", flag(qh), "zwp", "0");
    }

    /** Steps the document has passed, with the people done and pending at each. */
    private static List<Map<String, Object>> steps(Req r) throws Exception {
        return r.db.q("SELECT h.HJBM, h.HJMC, COALESCE(LISTAGG(CASE WHEN d." + OPEN + " THEN u.YHXM END, ','), '') WCLYH,"
                + " COALESCE(LISTAGG(CASE WHEN d.ZTBJ IN ('11','12') THEN u.YHXM END, ','), '') YCLYH, LISTAGG(u.YHXM, ',') YHXM, MIN(d.DJSJ) KSSJ"
                + " FROM XTWH_GZKZ_DBGZ d JOIN XTWH_LCGL_HJXX h ON h.NBBM=d.HJNM LEFT JOIN XTWH_DWGL_YHXX u ON u.NBBM=d.YHNM"
                + " WHERE d.JLNM=? GROUP BY h.NBBM, h.HJBM, h.HJMC ORDER BY KSSJ", r.s("JLNM"));
    }

    /** Opinions: the record's flow record (记录), the user's own (个人), or the user's recent ones in this table (表名). */
    private static Object opinions(Req r) throws Exception {
        String id = r.s("JLNM");
        switch (r.s("YJFL")) {
            case "个人":
                return list(r.db.q("SELECT NBBM, CLJG, CLYJ, DJSJ FROM XTWH_GZKZ_YJJL WHERE JLNM=? AND YHZH=? ORDER BY DJSJ DESC",
                        id, r.s("YHZH").isEmpty() ? r.user : r.s("YHZH")));
            case "表名":
                return list(r.db.q("SELECT y.CLYJ, MAX(y.DJSJ) DJSJ FROM XTWH_GZKZ_YJJL y JOIN ZHBG_YWXX_JB01 j ON j.NBBM=y.JLNM WHERE y.YHZH=?"
                        + " AND j.YWNM=(SELECT YWNM FROM ZHBG_YWXX_JB01 WHERE NBBM=?) GROUP BY y.CLYJ ORDER BY DJSJ DESC LIMIT 10", r.user, id));
            default:
                return list(r.db.q("SELECT h.HJMC, y.CLJG, y.CLYJ, u.YHXM YHZHXM, y.DJSJ FROM XTWH_GZKZ_YJJL y LEFT JOIN XTWH_LCGL_HJXX h ON h.NBBM=y.HJNM"
                        + " LEFT JOIN XTWH_DWGL_YHXX u ON u.NBBM=y.YHZH WHERE y.JLNM=? AND y.SFXS='1' ORDER BY y.DJSJ", id));
        }
    }

    /** Steps to choose: the next ones from the user's step (关联), or those holding items the user sent (对象, take-back). */
    private static Object nextSteps(Req r) throws Exception {
        String id = r.s("JLNM");
        if (r.s("HJFL").equals("对象"))
            return list(r.db.q("SELECT DISTINCT h.NBBM, h.HJMC, h.HJBM FROM XTWH_GZKZ_DBGZ d JOIN XTWH_LCGL_HJXX h ON h.NBBM=d.HJNM"
                    + " WHERE d.JLNM=? AND d.YHZH=? AND d." + OPEN + " ORDER BY h.HJBM", id, r.user));
        Map<String, Object> it = openItem(r);
        String from = it != null ? str(it.get("HJNM")) : exists(r.db, "XTWH_GZKZ_DBGZ WHERE JLNM=?", id) ? "" : firstStep(r.db, id);
        Map<String, Object> s = step(r.db, from);
        List<String> next = s == null ? Collections.emptyList() : ids(str(s.get("XYHJ")));
        if (next.isEmpty()) return list(new ArrayList<>());
        return list(r.db.q("SELECT NBBM, HJMC, BZXX FROM XTWH_LCGL_HJXX WHERE NBBM IN (" + marks(next) + ") ORDER BY HJBM", next.toArray()));
    }

    /** 提交: closes the sender's item and gives each chosen user an item at the chosen step (SMS when FSDX is 1). */
    private static Object send(Req r) throws Exception {
        String id = r.s("JLNM"), to = r.s("XZHJ"), now = Db.now();
        Map<String, Object> st = step(r.db, to);
        List<String> users = ids(r.s("XZYH"));
        if (st == null || users.isEmpty()) return result(false);
        Map<String, Object> own = openItem(r);
        String first = firstStep(r.db, id);
        if (own != null) close(r.db, own.get("NBBM"));
        else if (!exists(r.db, "XTWH_GZKZ_DBGZ WHERE JLNM=?", id) && !first.isEmpty() && !first.equals(to))
            r.db.u("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, DJSJ, CYSJ, WCSJ) VALUES (?,?,?,?,?,'12',?,?,?)",
                    Db.uuid(), id, first, r.user, r.user, now, now, now);
        int n = 0;
        for (String u : users) {
            n += item(r, id, to, u, str(st.get("DBLX")), "1", "", null);
            Map<String, Object> user = r.db.one("SELECT LXDH FROM XTWH_DWGL_YHXX WHERE NBBM=?", u);
            if (r.s("FSDX").equals("1") && user != null)
                r.db.u("INSERT INTO XTWH_DXGL_DXJL(NBBM, FSHM, DXNR, YHNM, DJSJ) VALUES (?,?,?,?,?)", Db.uuid(), user.get("LXDH"),
                        r.s("DXNR").isEmpty() ? "您有一份新的待办文件：" + r.db.s("SELECT WJBT FROM ZHBG_YWXX_JB01 WHERE NBBM=?", id) : r.s("DXNR"), r.user, now);
        }
        return result(n > 0);
    }

    /** 处理: stores the opinion on the user's item; at a step without 提交 this finishes the item. */
    private static Object handle(Req r) throws Exception {
        Map<String, Object> it = openItem(r);
        if (it == null) it = r.db.one("SELECT * FROM XTWH_GZKZ_DBGZ WHERE JLNM=? AND YHNM=? ORDER BY DJSJ DESC LIMIT 1", r.s("JLNM"), r.user);
        if (it == null) return result(false);
        opinion(r, it);
        Map<String, Object> s = step(r.db, str(it.get("HJNM")));
        if ("02".equals(it.get("ZTBJ")) && (s == null || !ids(str(s.get("QX"))).contains("tj"))) close(r.db, it.get("NBBM"));
        return result(true);
    }

    /** 交部门内办理: hand the item to colleagues (XZYH), finish it (CLJG 1) or close the matter with all delegated items (CLJG 2). */
    private static Object delegate(Req r) throws Exception {
        Map<String, Object> p = openItem(r);
        if (p == null) return result(false);
        List<String> users = ids(r.s("XZYH"));
        if (!users.isEmpty()) {
            int n = 0, lev = Integer.parseInt(str(p.get("LEV"))) + 1;
            for (String u : users)
                if (!u.equals(r.user)) n += item(r, r.s("JLNM"), str(p.get("HJNM")), u, "02", String.valueOf(lev), str(p.get("NBBM")), r.s("CLYJ"));
            return result(n > 0);
        }
        opinion(r, p);
        close(r.db, p.get("NBBM"));
        if (r.s("CLJG").equals("2")) {
            List<Object> level = new ArrayList<>(Collections.singletonList(p.get("NBBM")));
            while (!level.isEmpty()) {
                List<Object> next = new ArrayList<>();
                for (Map<String, Object> c : r.db.q("SELECT NBBM FROM XTWH_GZKZ_DBGZ WHERE FJNM IN (" + marks(level) + ")", level.toArray())) next.add(c.get("NBBM"));
                for (Object c : next) r.db.u("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='12', WCSJ=? WHERE NBBM=? AND ZTBJ='02'", Db.now(), c);
                level = next;
            }
        }
        return result(true);
    }

    /** 取回: removes the open items the user sent to the chosen step and people, and reopens the user's own item. */
    private static Object takeBack(Req r) throws Exception {
        String id = r.s("JLNM");
        List<String> users = ids(r.s("XZYH"));
        if (users.isEmpty()) return result(false);
        List<Object> args = new ArrayList<>(Arrays.asList(id, r.s("XZHJ"), r.user));
        args.addAll(users);
        int n = r.db.u("DELETE FROM XTWH_GZKZ_DBGZ WHERE JLNM=? AND HJNM=? AND YHZH=? AND " + OPEN + " AND YHNM IN (" + marks(users) + ")", args.toArray());
        if (n > 0) r.db.u("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='02', WCSJ=NULL WHERE NBBM=(SELECT NBBM FROM XTWH_GZKZ_DBGZ WHERE JLNM=? AND YHNM=? AND ZTBJ='12'"
                + " ORDER BY WCSJ DESC LIMIT 1)", id, r.user);
        return result(n > 0);
    }

    private static int item(Req r, String id, String step, String user, String zt, String lev, String parent, String jbyj) throws Exception {
        return r.db.u("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, LEV, FJNM, JBYJ, QXSJ, DJSJ) SELECT ?,?,?,NBBM,?,?,?,?,?,?,? FROM XTWH_DWGL_YHXX WHERE NBBM=?",
                Db.uuid(), id, step, r.user, zt, lev, parent, jbyj, r.s("QXSJ"), Db.now(), user);
    }

    private static void opinion(Req r, Map<String, Object> it) throws Exception {
        r.db.u("INSERT INTO XTWH_GZKZ_YJJL(NBBM, DBNM, JLNM, HJNM, YHZH, CLJG, CLYJ, SFXS, DJSJ) VALUES (?,?,?,?,?,?,?,?,?)", Db.uuid(), it.get("NBBM"),
                it.get("JLNM"), it.get("HJNM"), r.user, r.s("CLJG"), r.s("CLYJ"), r.s("SFXS").equals("0") ? "0" : "1", Db.now());
    }

    private static void close(Db db, Object item) throws Exception {
        db.u("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='12', WCSJ=?, CYSJ=COALESCE(CYSJ, ?) WHERE NBBM=?", Db.now(), Db.now(), item);
    }

    private static Map<String, Object> openItem(Req r) throws Exception {
        return r.db.one("SELECT * FROM XTWH_GZKZ_DBGZ WHERE JLNM=? AND YHNM=? AND ZTBJ='02' ORDER BY DJSJ DESC LIMIT 1", r.s("JLNM"), r.user);
    }

    private static Map<String, Object> step(Db db, String id) throws Exception {
        return db.one("SELECT * FROM XTWH_LCGL_HJXX WHERE NBBM=?", id);
    }

    /** First step of the flow of the record's table ("" when the table has no flow). */
    private static String firstStep(Db db, String id) throws Exception {
        return db.s("SELECT h.NBBM FROM XTWH_LCGL_HJXX h JOIN XTWH_SJZD_YWBM b ON b.LCNM=h.LCNM JOIN ZHBG_YWXX_JB01 j ON j.YWNM=b.NBBM WHERE j.NBBM=? ORDER BY h.HJBM LIMIT 1", id);
    }

    private static boolean exists(Db db, String from, Object... args) throws Exception {
        return db.one("SELECT 1 FROM " + from, args) != null;
    }

    private static List<String> ids(String csv) {
        LinkedHashSet<String> s = new LinkedHashSet<>();
        for (String v : csv.split("[,;；]")) if (!v.trim().isEmpty()) s.add(v.trim());
        return new ArrayList<>(s);
    }

    private static String marks(List<?> l) {
        return String.join(",", Collections.nCopies(l.size(), "?"));
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }
}
