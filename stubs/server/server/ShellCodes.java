// Stand-in back end: sign-in, version, permissions, grants, contacts, user look-up, to-do lists and search.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Code;
import server.StubServer.Req;

import static server.Db.b64;
import static server.Db.list;
import static server.Db.obj;
import static server.Db.str;

final class ShellCodes {
    private static final String USER_COLS = "NBBM, YHNM, BMNM, YHBM, ZHBM, DLZH, YHXM, BMMC, LXDH, ZW, BGDH, EMAIL";

    static void register(Map<String, Code> m) {
        m.put("GetData/0001", ShellCodes::login);
        m.put("GetData/0902", r -> {
            Map<String, Object> v = r.db.one("SELECT VERSION, LOGTEXT FROM APP_VERSION");
            return obj("version", v.get("VERSION"), "logtext", v.get("LOGTEXT"));
        });
        m.put("GetData/0102", r -> list(r.db.q("SELECT QXBM FROM XTWH_QXGL_YHQX WHERE YHNM=? ORDER BY QXBM", r.user)));
        m.put("GetData/0103", ShellCodes::grants);
        m.put("GetData/0211", ShellCodes::groups);
        m.put("GetData/0212", ShellCodes::users);
        m.put("GetData/0214", r -> list(r.db.q("SELECT * FROM V_XTWH_DWGL_FZYH WHERE YHZT='1' AND " + Db.name(r.s("cxlx")) + "=? ORDER BY ZHBM", r.s("BMXX"))));
        m.put("GetData/0011", r -> {
            Map<String, Object> u = r.db.one("SELECT * FROM V_XTWH_DWGL_FZYH WHERE YHNM=?", r.s("YHNM"));
            if (u == null) throw new Db.Fail("用户不存在");
            return Db.row(u);
        });
        m.put("GetData/0401", ShellCodes::todo);
        m.put("GetData/0403", r -> r.s("CXLX").equals("1") ? search(r) : inProgress(r));
    }

    private static Object login(Req r) throws Exception {
        Map<String, Object> u = r.db.one("SELECT * FROM V_XTWH_DWGL_FZYH WHERE DLZH=? AND YHZT='1'", r.s("DLZH").trim().toLowerCase());
        String md5 = u == null ? "" : r.db.s("SELECT DLMM FROM XTWH_DWGL_YHXX WHERE NBBM=?", u.get("YHNM"));
        if (u == null || !md5.equalsIgnoreCase(r.s("DLMM"))) throw new Db.Fail("用户名或密码错误");
        if (r.s("DLFL").equals("05") && r.db.one("SELECT 1 FROM NTLS_TUNNEL WHERE DLZH=?", u.get("DLZH")) == null)
            throw new Db.Fail("请先建立安全隧道");
        return obj("ZW", u.get("ZW"), "SNUM", Db.uuid(), "YHXM", u.get("YHXM"), "NBBM", u.get("YHNM"), "BMNM", u.get("BMNM"),
                "BMMC", u.get("BMMC"), "LXDH", u.get("LXDH"), "DLZH", u.get("DLZH"));
    }

    /** Function grants of the user (to all, to the user's department or to the user), grouped by function group. */
    private static Object grants(Req r) throws Exception {
        String user = r.s("GRNM").isEmpty() ? r.user : r.s("GRNM");
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> g : r.db.q("SELECT * FROM XTWH_QXGL_YYQX WHERE SQDX IN ('*', ?, (SELECT BMNM FROM XTWH_DWGL_YHXX WHERE NBBM=?)) ORDER BY YYFZ, YYBM", user, user))
            groups.computeIfAbsent(str(g.remove("YYFZ")), k -> new ArrayList<>()).add(g);
        JsonArray data = new JsonArray();
        groups.forEach((name, leaves) -> {
            JsonObject g = obj("YYMC", name, "YYYWMC", "", "count", leaves.size());
            g.add("data", Db.rows(leaves));
            data.add(g);
        });
        return list(data.size(), data);
    }

    /** Groups: all units and departments, the user's own department (个人) or the users of a step (环节); flat when DRF is 1. */
    private static Object groups(Req r) throws Exception {
        String qz = r.s("QZFL");
        List<Map<String, Object>> all = r.db.q("SELECT NBBM, FZBM, FZMC, FJNM FROM XTWH_DWGL_FZXX ORDER BY PXH");
        if (r.s("DRF").equals("1")) return list(all);
        List<Map<String, Object>> leaves = new ArrayList<>();
        if (qz.equals("环节")) {
            Map<String, Object> step = r.db.one("SELECT NBBM, HJBM FZBM, HJMC || '人员' FZMC, '' FJNM FROM XTWH_LCGL_HJXX WHERE NBBM=?", r.s("HJNM"));
            if (step != null) leaves.add(step);
        } else {
            String own = r.db.s("SELECT BMNM FROM XTWH_DWGL_YHXX WHERE NBBM=?", r.user);
            for (Map<String, Object> g : all)
                if (!str(g.get("FJNM")).isEmpty() && (!qz.equals("个人") || g.get("NBBM").equals(own))) leaves.add(g);
        }
        JsonArray data = new JsonArray();
        for (Map<String, Object> unit : all) {
            if (!str(unit.get("FJNM")).isEmpty()) continue;
            JsonArray children = new JsonArray();
            for (Map<String, Object> g : leaves) {
                if (str(g.get("FJNM")).isEmpty()) g.put("FJNM", unit.get("NBBM"));
                if (g.get("FJNM").equals(unit.get("NBBM"))) children.add(Db.row(g));
            }
            JsonObject u = Db.row(unit);
            u.add("data", children);
            if (children.size() > 0) data.add(u);
        }
        return list(data.size(), data);
    }

    /** People: members of a department or of a step (分组), a name search (单位), a step's preset people (关联), open items (待办). */
    private static Object users(Req r) throws Exception {
        switch (r.s("YHFL")) {
            case "分组":
                String g = r.s("FZNM");
                return list(r.db.q("SELECT " + USER_COLS + " FROM V_XTWH_DWGL_FZYH WHERE YHZT='1' AND (FZNM=? OR YHNM IN (SELECT YHNM FROM XTWH_LCGL_HJYH WHERE HJNM=?)) ORDER BY ZHBM", g, g));
            case "单位":
                String like = "%" + r.s("CXNR").trim() + "%";
                return list(r.db.q("SELECT " + USER_COLS + " FROM V_XTWH_DWGL_FZYH WHERE YHZT='1' AND (YHXM LIKE ? OR DLZH LIKE ?) ORDER BY ZHBM", like, like));
            case "关联":
                return list(r.db.q("SELECT " + USER_COLS + " FROM V_XTWH_DWGL_FZYH WHERE YHNM IN (SELECT YHNM FROM XTWH_LCGL_HJYH WHERE HJNM=? AND MRXZ='1') ORDER BY ZHBM", r.s("HJNM")));
            case "待办":
                return list(r.db.q("SELECT YHNM, YHNMXM, HJNM FROM V_XTWH_GZKZ_DBGZ WHERE JLNM=? AND HJNM=? AND YHZH=? AND ZTBJ IN ('01','02') ORDER BY DJSJ",
                        r.s("JLNM"), r.s("HJNM"), r.user));
            default:
                throw new Db.Fail("未知的用户分类：" + r.s("YHFL"));
        }
    }

    /** To-do items of the user by list kind (DBFL), newest first, a page at a time. */
    private static Object todo(Req r) throws Exception {
        String[] kinds = {"01", "'01','02'", "02", "'11','12'", "03", "'01'", "04", "'02'", "05", "'11'", "06", "'12'"};
        String zt = null;
        for (int i = 0; i < kinds.length; i += 2) if (kinds[i].equals(r.s("DBFL"))) zt = kinds[i + 1];
        if (zt == null) throw new Db.Fail("未知的待办分类：" + r.s("DBFL"));
        return page(r, "V_XTWH_GZKZ_DBGZ WHERE YHNM=? AND ZTBJ IN (" + zt + ")", r.user);
    }

    /** 在办: documents the user has handled that are still open with others. */
    private static Object inProgress(Req r) throws Exception {
        return page(r, "V_XTWH_GZKZ_DBGZ v WHERE v.YHNM=? AND v.ZTBJ='12' AND v.WBYH <> ''"
                + " AND NOT EXISTS (SELECT 1 FROM XTWH_GZKZ_DBGZ x WHERE x.JLNM=v.JLNM AND x.YHNM=v.YHNM AND (x.ZTBJ IN ('01','02') OR x.ZTBJ='12' AND x.WCSJ > v.WCSJ))", r.user);
    }

    private static Object page(Req r, String from, Object user) throws Exception {
        Object[] w = Db.where(r.s("CXTJ"));
        List<Object> args = new ArrayList<>();
        args.add(user);
        args.addAll((List<?>) w[1]);
        String sql = from + (((String) w[0]).isEmpty() ? "" : " AND (" + w[0] + ")");
        String order = r.s("PXZD").trim().isEmpty() ? "DJSJ DESC" : r.s("PXZD");
        return InfoCodes.page(r.db, "SELECT *", sql, order, r.n("DQYS", 1), r.n("MYHS", 0), args.toArray());
    }

    /** Full-text search over the documents the user created or holds an item of. */
    private static Object search(Req r) throws Exception {
        String text = r.s("CXNR").trim(), field = r.s("CXZD");
        int pageNo = r.n("DQYS", 1), size = r.n("MYHS", 10);
        if (text.length() > 50) return obj("errorMessage", "检索内容不能超过50个字");
        List<JsonObject> hits = new ArrayList<>();
        for (Map<String, Object> d : r.db.q("SELECT j.NBBM, j.WJBT, b.YWMC, b.YWMS, j.DJSJ, u.YHXM, u.BMMC FROM ZHBG_YWXX_JB01 j JOIN XTWH_SJZD_YWBM b ON b.NBBM=j.YWNM"
                + " LEFT JOIN V_XTWH_DWGL_FZYH u ON u.YHNM=j.YHZH WHERE j.YHZH=? OR EXISTS (SELECT 1 FROM XTWH_GZKZ_DBGZ x WHERE x.JLNM=j.NBBM AND x.YHNM=?) ORDER BY j.DJSJ DESC", r.user, r.user)) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("WJBT", str(d.get("WJBT")));
            StringBuilder form = new StringBuilder();
            String qwss = "";
            if (!r.db.cols(str(d.get("YWMC"))).isEmpty()) {
                Map<String, Object> rec = r.db.one("SELECT * FROM " + Db.name(str(d.get("YWMC"))) + " WHERE S_NBBM=?", d.get("NBBM"));
                if (rec != null) {
                    rec.forEach((k, v) -> {
                        if (!k.startsWith("S_") && v != null) form.append(str(v)).append(' ');
                    });
                    qwss = str(rec.get("S_QWSS"));
                }
            }
            fields.put("BDNR", form.toString().trim());
            fields.put("ZWNR", qwss);
            fields.put("BMNR", str(d.get("BMMC")));
            fields.put("YHNR", str(d.get("YHXM")));
            String hit = null;
            for (Map.Entry<String, String> f : fields.entrySet())
                if (hit == null && (field.isEmpty() || f.getKey().equals(field)) && f.getValue().contains(text)) hit = f.getValue();
            if (hit == null || text.isEmpty()) continue;
            int at = hit.indexOf(text), from = Math.max(0, at - 20);
            String snippet = (from > 0 ? "…" : "") + hit.substring(from, at) + "<font color='red'>" + text + "</font>"
                    + hit.substring(at + text.length(), Math.min(hit.length(), at + text.length() + 40));
            JsonObject o = new JsonObject();
            o.addProperty("jlnm", b64(d.get("NBBM")));
            o.addProperty("wjbt", b64(str(d.get("WJBT")).replace(text, "<font color='red'>" + text + "</font>")));
            o.addProperty("ywmc", b64(d.get("YWMC")));
            o.addProperty("ywms", b64(d.get("YWMS")));
            o.addProperty("djsj", b64(d.get("DJSJ")));
            o.addProperty("highlighter", b64(snippet));
            hits.add(o);
        }
        if (hits.isEmpty()) return new JsonObject();
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(hits.size(), pageNo * size); i++) data.add(hits.get(i));
        JsonObject res = new JsonObject();
        res.addProperty("errorMessage", "");
        res.add("result", list(hits.size(), data));
        return res;
    }
}
