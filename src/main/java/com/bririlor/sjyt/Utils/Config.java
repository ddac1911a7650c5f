/*
 * Holds the app's static connection settings and builds the workbench function catalogue. getFun
 * packs eleven groups of name, table key and icon triples through group(), which turns each triple
 * into a funEntity tagged with its group name. The fields are static and not final, so any code
 * can reassign them for the whole process.
 */
package com.bririlor.sjyt.Utils;

import com.bririlor.sjyt.Entity.funEntity;
import com.bririlor.sjyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses, switches and the workbench function catalogue.
 */
public class Config {
    public static String BASE_URL = "http://localhost:18765";
    public static String BASE_DB_URL = "http://localhost:18765/db";
    public static String BASE_ZHDJ_URL = "http://localhost:18765/zhdj";
    public static String PUSH_HOST = "localhost";
    public static int PUSH_PORT = 18766;
    public static String DWNM = "430000";
    public static String FILE_PATH = "download";
    //true：安全设备登录（NTLS 隧道）；false：普通登录
    public static boolean ISDEBUG = false;
    public static String IBC_HOUST = "127.0.0.1";
    public static String NTLS_HOUST = "127.0.0.1";
    public static int NTLS_PROXY = 18767;

    //功能目录，每组一个列表；每次返回新列表，调用方会删除其中的项
    public static List<List<funEntity>> getFun() {
        // The funEntity objects are new on each call too, so edits to an entry also stay with the
        // caller that made them.
        List<List<funEntity>> groups = new ArrayList<>();
        // This first group passes its own icon for each item. Every later group passes 0, so their
        // items show the group icon.
        groups.add(group("办文", R.drawable.ic_bw,
                "厅内发文", "SJYT_FWGL_TNFW", R.drawable.ic_fwgl,
                "来文会签", "SJYT_FWGL_LWHQ", R.drawable.ic_swgl,
                "联合发文", "SJYT_FWGL_LHFW", R.drawable.ic_fzhfw,
                "请批件", "SJYT_FWGL_QPJ", R.drawable.ic_bmsw,
                "普通公文", "SJYT_SWGL_PTGW", R.drawable.ic_cght,
                "督办转办", "SJYT_SWGL_DBZB", R.drawable.ic_zdbg,
                "会议活动", "SJYT_SWGL_HYHD", R.drawable.ic_bszn,
                "请假报告", "SJYT_SWGL_QJBG", R.drawable.ic_cpwj,
                "厅属发文", "SJYT_FWGL_TSFW", R.drawable.ic_fwgl,
                "直属单位发文", "SJYT_FWGL_ZSDWFW", R.drawable.ic_fwgl,
                "教育快讯", "SJYT_FWGL_JYKX", R.drawable.ic_fzhfw,
                "秘书处公文", "SJYT_SWGL_MSZGW", R.drawable.ic_cght,
                "督导委发文", "SJYT_FWGL_JDWFW", R.drawable.ic_fwgl,
                "督导办发文", "SJYT_FWGL_JDWBGSFW", R.drawable.ic_fwgl,
                "督导办请批件", "SJYT_FWGL_JDWQPJ", R.drawable.ic_bmsw));
        groups.add(group("办事", R.drawable.ic_bs,
                "事(病)假审批", "SJYT_ZHBG_SJSP", 0,
                "探亲假审批", "SJYT_ZHBG_TQSP", 0,
                "请假审批", "SJYT_ZHBG_NJSP", 0,
                "合同审批", "SJYT_ZHBG_HTSP", 0,
                "经费预算", "SJYT_ZHBG_JHYS", 0,
                "通知公告", "SJYT_ZHBG_GGTZ", 0));
        groups.add(group("会议", R.drawable.ic_hy,
                "会议室申请", "SJYT_HYGL_ZYHY", 0,
                "普通会议", "SJYT_HYGL_PTHY", 0,
                "内部会议", "SJYT_HYGL_SHYT", 0,
                "议题申请", "SJYT_HYGL_YTGL", 0,
                "领导日程", "SJYT_HYGL_LDRC", 0));
        groups.add(group("用车", R.drawable.ic_yc,
                "用车申请", "SJYT_CLGL_GWYC", 0,
                "用车审批", "SJYT_CLGL_GWZC", 0,
                "车辆信息", "SJYT_CLGL_CLXX", 0));
        groups.add(group("督办", R.drawable.ic_bs,
                "工作督办", "SJYT_WJDB_GZDB", 0,
                "督办管理", "DBGL", 0));
        groups.add(group("资讯", R.drawable.ic_zx,
                "厅头条", "toutiao", 0,
                "教育要闻", "jiaoyuyaowen", 0,
                "部委动态", "buweidongtai", 0,
                "湘微教育", "xiangweijiaoyu", 0));
        groups.add(group("知识", R.drawable.ic_zs,
                "法律法规数据库", "falvfaguishujuku", 0,
                "厅团委微书院", "tingtuanweiweishuyuan", 0,
                "高校数字图书馆", "gaoxiaoshuzitushuguan", 0));
        groups.add(group("党建", R.drawable.ic_dj,
                "组织生活", "SJYT_DJGL_ZZSH", 0,
                "学习文件", "SJYT_DJGL_XXWJ", 0,
                "公告通知", "SJYT_DJGL_GGTZ", 0,
                "党内法规", "SJYT_DJGL_DNFG", 0));
        groups.add(group("服务", R.drawable.ic_sj,
                "公文传输", "gongwenchuanshu", 0,
                "崇文云盘", "chongwenyunpan", 0));
        groups.add(group("查询", R.drawable.ic_ss,
                "业务统计", "yewutongji", 0,
                "登录统计", "denglutongji", 0,
                "操作统计", "caozuotongji", 0));
        groups.add(group("档案", R.drawable.ic_da,
                "档案管理", "dangan", 0));
        return groups;
    }

    //items：名称、表名、图标（0 取组图标）依次排列
    private static List<funEntity> group(String name, int groupIcon, Object... items) {
        // items must come in triples of String name, String table and Integer icon. A length not
        // divisible by 3 throws ArrayIndexOutOfBoundsException, a wrong type throws
        // ClassCastException, and a null icon throws NullPointerException on unboxing.
        List<funEntity> list = new ArrayList<>();
        for (int i = 0; i < items.length; i += 3) {
            // For example, group("办事", R.drawable.ic_bs, "合同审批", "SJYT_ZHBG_HTSP", 0) sees icon 0
            // and substitutes ic_bs.
            int icon = (Integer) items[i + 2] == 0 ? groupIcon : (Integer) items[i + 2];
            // The icon id is stored as decimal text because funEntity keeps img as a String.
            list.add(new funEntity((String) items[i], (String) items[i + 1], String.valueOf(icon), name));
        }
        return list;
    }
}
