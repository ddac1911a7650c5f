-- Stand-in back end: seed data.
-- Users (login / password / role):
--   zhangsan / 123456     张三, 办公室 科员 (the first user: items in every list)
--   lisi     / lisi123    李四, 办公室 主任 (department head)
--   wangwu   / wangwu123  王五, 厅领导 副厅长 (leader)
--   zhaoliu  / zhaoliu123 赵六, 财务处 处长 (department head)
--   sunqi    / sunqi123   孙七, 财务处 科员
--   zhouba   / zhouba123  周八, 厅领导 厅长 (leader)

INSERT INTO APP_VERSION VALUES (54, '1. 优化待办列表<br/>2. 修复已知问题');

INSERT INTO XTWH_DWGL_FZXX(NBBM, FZBM, FZMC, FJNM, PXH) VALUES
('BM00', '001', '湖南省教育厅', '', 0),
('3EA2AE90A2C7425780B67D64FF24D312', '00101', '厅领导', 'BM00', 1),
('BM01', '00102', '办公室', 'BM00', 2),
('BM02', '00103', '财务处', 'BM00', 3);

INSERT INTO XTWH_DWGL_YHXX(NBBM, DLZH, DLMM, YHXM, BMNM, YHBM, LXDH, ZW, BGDH, EMAIL) VALUES
('U01', 'zhangsan', 'E10ADC3949BA59ABBE56E057F20F883E', '张三', 'BM01', '0201', '13800000001', '科员', '0731-84710001', 'zhangsan@jyt.example'),
('U02', 'lisi', 'C3CB6D12C40908943B64BC0681AF47DB', '李四', 'BM01', '0202', '13800000002', '办公室主任', '0731-84710002', 'lisi@jyt.example'),
('U03', 'wangwu', '4077BE71E24EBB09C22C40814381CFE4', '王五', '3EA2AE90A2C7425780B67D64FF24D312', '0102', '13800000003', '副厅长', '0731-84710003', 'wangwu@jyt.example'),
('U04', 'zhaoliu', '1B9052B3AE5EB2DE550B750C5C6A82C5', '赵六', 'BM02', '0301', '13800000004', '处长', '0731-84710004', 'zhaoliu@jyt.example'),
('U05', 'sunqi', '6D1C7B1797F1D07A3FA255E8DE69F784', '孙七', 'BM02', '0302', '13800000005', '科员', '', 'sunqi@jyt.example'),
('U06', 'zhouba', 'B8F8086010EEEF75BDA6DC74DB362FBB', '周八', '3EA2AE90A2C7425780B67D64FF24D312', '0101', '13800000006', '厅长', '0731-84710006', 'zhouba@jyt.example');

INSERT INTO XTWH_QXGL_YHQX VALUES ('U01', 'QX0101'), ('U01', 'QX030503'), ('U02', 'QX030503');

-- function grants: to everyone ('*'), to the leaders' department, or to one user
INSERT INTO XTWH_QXGL_YYQX(YYBM, YYFZ, YYMC, YYYWMC, SQDX) VALUES
('0101', '资讯', '头条', 'toutiao', '*'), ('0102', '资讯', '教育要闻', 'jiaoyuyaowen', '*'), ('0103', '资讯', '部委动态', 'buweidongtai', '*'),
('0201', '知识', '乡村教育', 'xiangweijiaoyu', '*'), ('0202', '知识', '法律法规数据库', 'falvfaguishujuku', '*'),
('0203', '知识', '厅团委微书院', 'tingtuanweiweishuyuan', '*'), ('0204', '知识', '高校数字图书馆', 'gaoxiaoshuzitushuguan', '*'),
('0301', '服务', '业务统计', 'yewutongji', '*'), ('0302', '服务', '登录统计', 'denglutongji', '*'), ('0303', '服务', '操作统计', 'caozuotongji', '*'),
('0401', '办文', '收文处理', 'SJYT_SWGL_PTGW', '*'), ('0402', '办文', '厅内发文', 'SJYT_FWGL_TNFW', '*'), ('0403', '办文', '公文传输', 'gongwenchuanshu', '*'),
('0501', '办事', '请假审批', 'SJYT_ZHBG_NJSP', '*'), ('0502', '办事', '经费预算', 'SJYT_ZHBG_JHYS', '*'),
('0601', '会议', '会议室申请', 'SJYT_HYGL_ZYHY', '*'), ('0602', '会议', '议题申请', 'SJYT_HYGL_YTGL', '*'), ('0603', '会议', '内部会议', 'SJYT_HYGL_SHYT', '*'),
('0604', '会议', '领导日程', 'SJYT_HYGL_LDRC', '3EA2AE90A2C7425780B67D64FF24D312'),
('0701', '用车', '用车申请', 'SJYT_CLGL_GWZC', '*'), ('0702', '用车', '车辆信息', 'SJYT_CLGL_CLXX', 'BM01'),
('0801', '督办', '督办管理', 'DBGL', '*'),
('0901', '党建', '组织生活', 'SJYT_DJGL_ZZSH', '*'), ('0902', '党建', '学习文件', 'SJYT_DJGL_XXWJ', '*'), ('0903', '党建', '公告通知', 'SJYT_DJGL_GGTZ', '*'),
('0904', '党建', '党内法规', 'SJYT_DJGL_DNFG', '*');

INSERT INTO XTWH_SJZD_CSXX(NBBM, LBMC, CSBM, CSMC, BZXX) VALUES
('CS01', '意见类型', '01', '同意', '1'), ('CS02', '意见类型', '02', '不同意', '2'), ('CS03', '意见类型', '03', '返回修改', '3'),
('CS04', '意见类型', '04', '下发', '0111'),
('CS11', '厅内发文字', '01', '湘教发', ''), ('CS12', '厅内发文字', '02', '湘教通', ''), ('CS13', '厅内发文字', '03', '湘教函', ''),
('CS21', '公开程度', '01', '主动公开', ''), ('CS22', '公开程度', '02', '依申请公开', ''), ('CS23', '公开程度', '03', '不予公开', ''),
('CS31', '急缓程度', '01', '平件', ''), ('CS32', '急缓程度', '02', '加急', ''), ('CS33', '急缓程度', '03', '特急', ''),
('CS41', '来文方式', '01', '纸质来文', ''), ('CS42', '来文方式', '02', '电子公文', ''),
('CS51', '督办类型', '01', '领导批示', ''), ('CS52', '督办类型', '02', '会议交办', ''),
('CS61', '合同审批-编号类型', '01', '采购合同', ''), ('CS62', '合同审批-编号类型', '02', '服务合同', ''),
('CS71', '用车目的地', '01', '长沙市内', ''), ('CS72', '用车目的地', '02', '省内市州', ''), ('CS73', '用车目的地', '03', '省外', ''),
('CS81', '专用会议地点', '01', '第一会议室', ''), ('CS82', '专用会议地点', '02', '第二会议室', ''),
('CS91', '休假类别', '01', '年休假', ''), ('CS92', '休假类别', '02', '事假', '');

-- flows: LC1 收文 (plain, with a department step), LC2 发文 (distribution to units, handled there in the department), LC3 交办 (转办 sub-records),
-- LC4 议题 (meeting topic), LC5 阅知, LC6 用车, LC7 会议室, LC8 请假
INSERT INTO XTWH_LCGL_HJXX(NBBM, LCNM, HJBM, HJMC, QX, DBLX, BC, XGZD, YJNR, YJLX, BZXX, XYHJ) VALUES
('HJ11', 'LC1', '1', '登记', 'tj', '02', '1', '', '', '', '', 'HJ12'),
('HJ12', 'LC1', '2', '拟办', 'cl,tj', '02', '1', 'SWXH,WJBH', '请厅领导阅示。', '01,02,03', '', 'HJ13,HJ14'),
('HJ13', 'LC1', '3', '领导批示', 'cl,tj', '02', '0', '', '', '01,02,03', '', 'HJ14,HJ15'),
('HJ14', 'LC1', '4', '处室办理', 'cl,jb', '02', '0', '', '已阅，按要求办理。', '01,02', '处室负责人可交本处室人员办理', ''),
('HJ15', 'LC1', '5', '阅知', 'zf', '01', '0', '', '', '', '', ''),
('HJ21', 'LC2', '1', '拟稿', 'tj', '02', '1', '', '', '', '', 'HJ22'),
('HJ22', 'LC2', '2', '核稿', 'cl,tj', '02', '1', '', '', '01,03', '', 'AD8E043871CF143379F2D99FC6DE610C,80BC4CB90818B425483718C802247E23'),
('AD8E043871CF143379F2D99FC6DE610C', 'LC2', '25', '厅领导签发', 'cl,tj', '02', '0', '', '拟同意，请签发。', '01,02', '', '80BC4CB90818B425483718C802247E23'),
('80BC4CB90818B425483718C802247E23', 'LC2', '3', '下发', 'cl', '02', '0', '', '', '01,04', '选择“下发”送主送单位', ''),
('87C654511B8B411E914F843C8752F44F', 'LC2', '4', '签收办理', 'jb', '02', '0', '', '已收悉。', '01', '', ''),
('HJ31', 'LC3', '1', '交办办理', 'cl,jb', '02', '0', '', '已办理。', '01', '', ''),
('HJ41', 'LC4', '1', '议题申报', 'tj', '02', '1', '', '', '', '', 'DBD945EAC8B50407A825D1969E87A739'),
('DBD945EAC8B50407A825D1969E87A739', 'LC4', '2', '厅领导审定', 'cl', '02', '0', '', '同意上会。', '01,02', '', ''),
('1E3A2B09B6934632A73CC2A4B9DC80CC', 'LC4', '3', '上会阅知', 'zf', '01', '0', '', '', '', '', ''),
('HJ51', 'LC5', '1', '阅知', 'zf', '01', '0', '', '', '', '', ''),
('HJ61', 'LC6', '1', '用车申请', 'tj', '02', '1', '', '', '', '', 'HJ62'),
('HJ62', 'LC6', '2', '处室审核', 'cl,tj', '02', '0', '', '同意。', '01,02', '', 'HJ63'),
('HJ63', 'LC6', '3', '车辆安排', 'cl', '02', '0', '', '已安排车辆。', '01', '', ''),
('HJ71', 'LC7', '1', '会议室申请', 'tj', '02', '1', '', '', '', '', 'HJ72'),
('HJ72', 'LC7', '2', '办公室审核', 'cl', '02', '0', '', '同意。', '01,02', '', ''),
('HJ81', 'LC8', '1', '请假申请', 'tj', '02', '1', '', '', '', '', 'HJ82'),
('HJ82', 'LC8', '2', '处室意见', 'cl,tj', '02', '0', '', '同意。', '01,02', '', 'HJ83'),
('HJ83', 'LC8', '3', '领导审批', 'cl', '02', '0', '', '同意。', '01,02', '', '');

INSERT INTO XTWH_LCGL_HJYH(HJNM, YHNM, MRXZ) VALUES
('HJ11', 'U01', '1'), ('HJ12', 'U02', '1'), ('HJ13', 'U03', '1'), ('HJ13', 'U06', '0'), ('HJ14', 'U02', '0'), ('HJ14', 'U04', '0'),
('HJ15', 'U01', '0'), ('HJ15', 'U02', '0'), ('HJ15', 'U04', '0'), ('HJ15', 'U05', '0'),
('HJ21', 'U01', '1'), ('HJ22', 'U02', '1'), ('AD8E043871CF143379F2D99FC6DE610C', 'U06', '1'), ('80BC4CB90818B425483718C802247E23', 'U01', '1'),
('HJ41', 'U01', '1'), ('DBD945EAC8B50407A825D1969E87A739', 'U03', '1'),
('HJ62', 'U02', '0'), ('HJ62', 'U04', '0'), ('HJ63', 'U01', '1'), ('HJ72', 'U02', '1'), ('HJ82', 'U02', '0'), ('HJ82', 'U04', '0'), ('HJ83', 'U03', '1');

INSERT INTO XTWH_SJZD_YWBM(NBBM, YWMC, YWMS, LCNM) VALUES
('YW01', 'SJYT_SWGL_PTGW', '收文处理', 'LC1'), ('YW02', 'SJYT_FWGL_TNFW', '厅内发文', 'LC2'), ('YW03', 'SJYT_SWGL_JBCL', '交办办理', 'LC3'),
('YW04', 'SJYT_HYGL_YTGL', '议题申请', 'LC4'), ('YW05', 'SJYT_HYGL_SHYT', '内部会议', 'LC5'), ('YW06', 'SJYT_CLGL_GWZC', '用车申请', 'LC6'),
('YW07', 'SJYT_HYGL_ZYHY', '会议室申请', 'LC7'), ('YW08', 'SJYT_ZHBG_NJSP', '请假审批', 'LC8'), ('YW09', 'SJYT_CLGL_CLXX', '车辆信息', NULL),
('YW10', 'SJYT_FWGL_JDWFW', '督导委发文', 'LC2'), ('YW11', 'SJYT_SWGL_QJBG', '高校领导请假报告', 'LC1'), ('YW12', 'SJYT_HYGL_LDRC', '领导日程', 'LC5'),
('YW13', 'HNJYT_DBGL_DBSX', '督办事项', NULL), ('YW14', 'SJYT_SWGL_MSZGW', '秘书处收文', 'LC1'), ('YW15', 'SJYT_SWGL_DBZB', '督办件转办', 'LC1'),
('YW16', 'SJYT_SWGL_HYHD', '会议活动', 'LC1'), ('YW17', 'SJYT_WJDB_GZDB', '工作督办', 'LC1'), ('YW18', 'SJYT_ZHBG_GGTZ', '通知公告', 'LC2'),
('YW19', 'SJYT_ZHBG_JHYS', '经费预算', 'LC8'), ('YW20', 'SJYT_FWGL_LHFW', '联合发文', 'LC2'), ('YW21', 'SJYT_FWGL_TSFW', '厅属发文', 'LC2'),
('YW22', 'SJYT_FWGL_ZSDWFW', '直属单位发文', 'LC2'), ('YW23', 'SJYT_FWGL_LWHQ', '来文会签', 'LC1'), ('YW24', 'SJYT_FWGL_QPJ', '请批件', 'LC1'),
('YW25', 'SJYT_FWGL_JYKX', '教育快讯', 'LC2'), ('YW26', 'SJYT_ZHBG_HTSP', '合同审批', 'LC8'), ('YW27', 'SJYT_FWGL_JDWBGSFW', '督导办发文', 'LC2'),
('YW28', 'SJYT_FWGL_JDWQPJ', '督导办请批件', 'LC1');

-- documents
INSERT INTO ZHBG_YWXX_JB01(NBBM, YWNM, WJBT, YHZH, DJSJ) VALUES
('D01', 'YW01', '关于做好2024年春季学期开学工作的通知', 'U01', '2024-02-20 09:00:00'),
('D02', 'YW01', '关于报送2023年教育统计数据的函', 'U01', '2024-02-18 10:30:00'),
('D03', 'YW02', '关于印发《教育经费管理办法》的通知', 'U01', '2024-02-19 15:00:00'),
('D04', 'YW05', '2024年第3次厅党组会', 'U02', '2024-02-17 08:30:00'),
('D05', 'YW01', '关于开展财务专项检查的通知', 'U01', '2024-02-10 09:00:00'),
('D06', 'YW02', '关于下达2024年教育专项资金的通知', 'U02', '2024-02-16 11:00:00'),
('D07', 'YW10', '关于开展2024年义务教育督导评估的通知', 'U02', '2024-02-15 14:00:00'),
('D08', 'YW11', '湖南师范学院院长外出请假报告', 'U02', '2024-02-08 16:00:00'),
('D09', 'YW12', '王五副厅长下周工作日程', 'U02', '2024-02-05 17:00:00'),
('D10', 'YW13', '省政府督办：教育经费保障情况', 'U02', '2024-02-14 09:30:00'),
('T01', 'YW04', '关于2024年教育经费预算安排的议题', 'U01', '2024-02-12 10:00:00'),
('T02', 'YW04', '关于校园安全工作的议题', 'U02', '2024-02-12 11:00:00'),
('G01', 'YW06', '前往长沙县调研义务教育工作', 'U01', '2024-02-11 08:00:00'),
('C01', 'YW09', '湘A·D1234', 'U01', '2024-01-05 09:00:00');

INSERT INTO SJYT_SWGL_PTGW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, S_QWSS, SWXH, WJBH, LWFS, LWDW, SWRQ, FKRQ, JJCD, WJBT, YBYJ, NBYJ, SHRM, NBRM, CSBLYJ, ZSNM, XFZT) VALUES
('D01', 'SJYT_SWGL_PTGW', '关于做好2024年春季学期开学工作的通知', '1', 'U01', '2024-02-20 09:00:00', '各市州教育局：请做好2024年春季学期开学各项准备工作。',
 '2024-015', '教基〔2024〕3号', '电子公文', '教育部办公厅', '2024-02-20 00:00:00', '2024-03-01 00:00:00', '加急', '关于做好2024年春季学期开学工作的通知', '', '', '', '', '', '', ''),
('D02', 'SJYT_SWGL_PTGW', '关于报送2023年教育统计数据的函', '1', 'U01', '2024-02-18 10:30:00', '各处室：请于本月底前报送2023年教育统计数据。',
 '2024-012', '统函〔2024〕7号', '纸质来文', '省统计局', '2024-02-18 00:00:00', '2024-02-29 00:00:00', '平件', '关于报送2023年教育统计数据的函', '', '', '', '', '', '', ''),
('D05', 'SJYT_SWGL_PTGW', '关于开展财务专项检查的通知', '1', 'U01', '2024-02-10 09:00:00', '请财务处牵头开展2024年财务专项检查。',
 '2024-009', '财监〔2024〕2号', '电子公文', '省财政厅', '2024-02-10 00:00:00', '2024-03-15 00:00:00', '特急', '关于开展财务专项检查的通知',
 '同意，请财务处办理。', '请王厅长阅示。', '李四', '李四', '', '', '');

INSERT INTO SJYT_FWGL_TNFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, S_QWSS, NGDW, NGRM, LXDH, WJBT, GKCD, GFX, FWZ, FWN, FWH, JHCD, MJCD, WJZS, ZSDW, WJCS, ZSNM, XFZT, HGYJ, LDQF) VALUES
('D03', 'SJYT_FWGL_TNFW', '关于印发《教育经费管理办法》的通知', '1', 'U01', '2024-02-19 15:00:00', '现将《教育经费管理办法》印发给你们，请遵照执行。',
 '办公室', '张三', '13800000001', '关于印发《教育经费管理办法》的通知', '主动公开', '是', '', '', '', '平件', '无', '各处室', '', '', '', '', '', ''),
('D06', 'SJYT_FWGL_TNFW', '关于下达2024年教育专项资金的通知', '1', 'U02', '2024-02-16 11:00:00', '现下达2024年教育专项资金，请抓紧使用。',
 '办公室', '李四', '13800000002', '关于下达2024年教育专项资金的通知', '主动公开', '否', '湘教发', '2024', '12', '加急', '无', '财务处', '财务处', '', 'BM02', '', '同意。', '同意印发。周八');

INSERT INTO SJYT_FWGL_JDWFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, WJBT, FJ, NGDW, NGRM, NGDWFZRYJ, HQYJ, SQHQYJ, LDQF, FWZ, FWN, FWH, HJ, WJZS, ZSDW, BAO, CS, BZXX) VALUES
('D07', 'SJYT_FWGL_JDWFW', '关于开展2024年义务教育督导评估的通知', '1', 'U02', '2024-02-15 14:00:00', '关于开展2024年义务教育督导评估的通知', '评估方案',
 '督导办', '李四', '同意。', '同意。', '', '同意印发。', '湘教督', '2024', '3', '平件', '各市州人民政府', '', '国家教育督导办', '', '');

INSERT INTO SJYT_SWGL_QJBG(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, WJBH, LWDW, SWRQ, NBYJ, NBRM, SHRM, PSYJ, BLYJ, WCDW1, XM1, ZW1, WCSY1, WCSJ1, WCDD1, ZCLD1) VALUES
('D08', 'SJYT_SWGL_QJBG', '湖南师范学院院长外出请假报告', '1', 'U02', '2024-02-08 16:00:00', '2024-005', '湖南师范学院', '2024-02-08 00:00:00',
 '拟同意。', '李四', '李四', '同意。', '', '湖南师范学院', '刘一', '院长', '出席学术会议', '2024-02-20 00:00:00', '北京', '陈二');

INSERT INTO SJYT_HYGL_LDRC(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, WJBT, KSSJ, JSSJ, BZXX) VALUES
('D09', 'SJYT_HYGL_LDRC', '王五副厅长下周工作日程', '1', 'U02', '2024-02-05 17:00:00', '王五副厅长下周工作日程', '2024-02-12 08:30:00', '2024-02-16 17:30:00', '周三赴长沙县调研');

INSERT INTO SJYT_HYGL_SHYT(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, HYRQ, KSSJ, JSSJ, WJBT, HYDD, BZXX) VALUES
('D04', 'SJYT_HYGL_SHYT', '2024年第3次厅党组会', '1', 'U02', '2024-02-17 08:30:00', '2024-02-22 00:00:00', '2024-02-22 09:00:00', '2024-02-22 11:30:00',
 '2024年第3次厅党组会', '第一会议室', '请相关处室负责人按议题顺序候会');

INSERT INTO SJYT_HYGL_YTGL(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, SQDW, SQSJ, FZRM, LXDH, HBDW, HBR, YGSC, HYLX, BGRM, WJBT, CXLD, CJCS, FGYJ, LDYJ, BZXX, SHNM, SHBM, CXNM) VALUES
('T01', 'SJYT_HYGL_YTGL', '关于2024年教育经费预算安排的议题', '1', 'U01', '2024-02-12 10:00:00', '财务处', '2024-02-12 00:00:00', '张三', '13800000001',
 '财务处', '赵六', '20分钟', '党组会', '', '关于2024年教育经费预算安排的议题', '赵六;孙七', '财务处', '', '', '', 'D04', '1', 'U04;U05'),
('T02', 'SJYT_HYGL_YTGL', '关于校园安全工作的议题', '1', 'U02', '2024-02-12 11:00:00', '办公室', '2024-02-12 00:00:00', '李四', '13800000002',
 '办公室', '李四', '15分钟', '党组会', '', '关于校园安全工作的议题', '李四', '办公室', '同意上会。', '同意。', '', 'D04', '2', 'U02');

INSERT INTO SJYT_CLGL_GWZC(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, SQDW, JBRM, YCLX, KSSJ, JSSJ, MDD, CCRM, WJBT, DWYJ, BGSYJ, LDYJ, CLAP) VALUES
('G01', 'SJYT_CLGL_GWZC', '前往长沙县调研义务教育工作', '1', 'U01', '2024-02-11 08:00:00', '办公室', '张三', '普通用车', '2024-02-14 08:30:00', '2024-02-14 17:30:00',
 '长沙市内', '张三,李四', '前往长沙县调研义务教育工作', '', '', '', '');

INSERT INTO SJYT_CLGL_CLXX(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, S_DJSJ, YCAP, WJBT, FDJH, CLPP, CLLX, CLYS, ZWS, GZRQ, GZJE, CLZK, CLSG, CLWX, LXRM, LXDH, BZXX) VALUES
('C01', 'SJYT_CLGL_CLXX', '湘A·D1234', '1', 'U01', '2024-01-05 09:00:00', '0', '湘A·D1234', 'EA888-20240105', '红旗', 'H5', '黑色', '5', '2023-06-01 00:00:00',
 '180000', '良好', '无', '2023-12 保养', '张三', '13800000001', '');

-- to-do items (ZTBJ 01 待查阅, 02 待办理, 11 已查阅, 12 已办理)
INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, LEV, FJNM, DJSJ, CYSJ, WCSJ) VALUES
('I01', 'D01', 'HJ11', 'U01', 'U01', '02', '1', '', '2024-02-20 09:00:00', NULL, NULL),
('I02', 'D02', 'HJ11', 'U01', 'U01', '12', '1', '', '2024-02-18 10:30:00', '2024-02-18 10:30:00', '2024-02-18 11:00:00'),
('I03', 'D02', 'HJ12', 'U02', 'U01', '02', '1', '', '2024-02-18 11:00:00', NULL, NULL),
('I04', 'D03', 'HJ21', 'U01', 'U01', '02', '1', '', '2024-02-19 15:00:00', NULL, NULL),
('I05', 'D04', 'HJ51', 'U01', 'U02', '01', '1', '', '2024-02-17 08:30:00', NULL, NULL),
('I06', 'D05', 'HJ11', 'U01', 'U01', '12', '1', '', '2024-02-10 09:00:00', '2024-02-10 09:00:00', '2024-02-10 09:30:00'),
('I07', 'D05', 'HJ12', 'U02', 'U01', '12', '1', '', '2024-02-10 09:30:00', '2024-02-10 10:00:00', '2024-02-10 11:00:00'),
('I08', 'D05', 'HJ13', 'U03', 'U02', '12', '1', '', '2024-02-10 11:00:00', '2024-02-10 14:00:00', '2024-02-10 15:00:00'),
('I09', 'D05', 'HJ14', 'U04', 'U03', '02', '1', '', '2024-02-10 15:00:00', NULL, NULL),
('I10', 'D06', 'HJ22', 'U02', 'U02', '12', '1', '', '2024-02-16 11:00:00', '2024-02-16 11:00:00', '2024-02-16 14:00:00'),
('I11', 'D06', '80BC4CB90818B425483718C802247E23', 'U01', 'U02', '02', '1', '', '2024-02-16 14:00:00', NULL, NULL),
('I12', 'D07', 'HJ15', 'U01', 'U02', '01', '1', '', '2024-02-15 14:00:00', NULL, NULL),
('I13', 'D08', 'HJ15', 'U01', 'U02', '11', '1', '', '2024-02-08 16:00:00', '2024-02-09 09:00:00', '2024-02-09 09:00:00'),
('I14', 'D09', 'HJ51', 'U01', 'U02', '11', '1', '', '2024-02-05 17:00:00', '2024-02-06 08:30:00', '2024-02-06 08:30:00'),
('I15', 'D10', '', 'U01', 'U02', '02', '1', '', '2024-02-14 09:30:00', NULL, NULL),
('I16', 'T01', 'HJ41', 'U01', 'U01', '12', '1', '', '2024-02-12 10:00:00', '2024-02-12 10:00:00', '2024-02-12 10:10:00'),
('I17', 'T01', 'DBD945EAC8B50407A825D1969E87A739', 'U03', 'U01', '02', '1', '', '2024-02-12 10:10:00', NULL, NULL),
('I18', 'G01', 'HJ61', 'U01', 'U01', '12', '1', '', '2024-02-11 08:00:00', '2024-02-11 08:00:00', '2024-02-11 08:05:00'),
('I19', 'G01', 'HJ62', 'U02', 'U01', '02', '1', '', '2024-02-11 08:05:00', NULL, NULL);

INSERT INTO XTWH_GZKZ_YJJL(NBBM, DBNM, JLNM, HJNM, YHZH, CLJG, CLYJ, DJSJ) VALUES
('Y01', 'I02', 'D02', 'HJ11', 'U01', '1', '请李主任拟办。', '2024-02-18 11:00:00'),
('Y02', 'I06', 'D05', 'HJ11', 'U01', '1', '请拟办。', '2024-02-10 09:30:00'),
('Y03', 'I07', 'D05', 'HJ12', 'U02', '1', '请王厅长阅示。', '2024-02-10 11:00:00'),
('Y04', 'I08', 'D05', 'HJ13', 'U03', '1', '同意，请财务处办理。', '2024-02-10 15:00:00'),
('Y05', 'I10', 'D06', 'HJ22', 'U02', '1', '同意。', '2024-02-16 14:00:00'),
('Y06', 'I16', 'T01', 'HJ41', 'U01', '1', '提请厅党组会审定。', '2024-02-12 10:10:00');

-- files (contents are generated at start: .pdf a small PDF, .png an image, others a text)
INSERT INTO XTWH_WJGL_FJXX(NBBM, JLNM, WJFL, FJMC, DJSJ) VALUES
('F01', 'D01', '02', '正文.pdf', '2024-02-20 09:00:00'),
('F02', 'D01', '11', '开学工作安排.docx', '2024-02-20 09:01:00'),
('F03', 'D01', '11', '经费统计表.xlsx', '2024-02-20 09:02:00'),
('F04', 'D01', '11', '附件说明.pdf', '2024-02-20 09:03:00'),
('F05', 'D03', '11', '教育经费管理办法.pdf', '2024-02-19 15:00:00'),
('F06', 'D05', '02', '正文.pdf', '2024-02-10 09:00:00'),
('F07', 'D05', '11', '检查方案.doc', '2024-02-10 09:01:00'),
('F08', 'D06', '02', '正文.pdf', '2024-02-16 11:00:00'),
('F09', 'D06', '11', '资金分配表.xls', '2024-02-16 11:01:00'),
('F10', 'D07', '21', '签发-周八.png', '2024-02-15 14:00:00'),
('F11', 'D07', '21', '会签-王五.png', '2024-02-15 14:01:00'),
('F12', 'T01', '11', '预算说明.pptx', '2024-02-12 10:00:00');

-- attachment permissions: F03 only for 张三 (attachments without rows are open to all)
INSERT INTO XTWH_QXGL_FJQX(NBBM, FJNM, YHNM) VALUES ('Q01', 'F03', 'U01');

INSERT INTO XTWH_JCSJ_JSTX(NBBM, FSNM, JSNM, FSXM, JSXM, WZNR, DJSJ, YDZT) VALUES
('M01', 'U01', 'U02', '张三', '李四', '李主任，统计数据已报送。', '2024-02-18 15:00:00', '1'),
('M02', 'U02', 'U01', '李四', '张三', '收到，辛苦了。', '2024-02-18 15:05:00', '1'),
('M03', 'U02', 'U01', '李四', '张三', '明天上午九点开会，请准时参加。', '2024-02-19 17:00:00', '0');

-- SSO apps as the app's pages name them (placeholder ids and secrets of the source)
INSERT INTO XTWH_SSO_YY(XT, APPID, SECRET) VALUES
('db', 'YOUR_OA_APP_ID', 'YOUR_SECRET'), ('db', 'YOUR_DB_APPID', 'YOUR_DB_SALT'), ('db', 'DB_APP_ID', 'DB_SECRET'), ('db', 'YOUR_APP_ID', 'YOUR_APP_SECRET'),
('zhdj', 'YOUR_SSO_APP_ID', 'YOUR_SSO_APP_ID'), ('zhdj', 'YOUR_ZHDJ_APPID', 'YOUR_ZHDJ_SALT'), ('zhdj', 'SSO_APP_ID', 'SSO_SECRET'),
('zhdj', 'YOUR_ZHDJ_APP_ID', 'YOUR_ZHDJ_SECRET');

-- one record of each remaining form, created by 周八 (no to-do items)
INSERT INTO ZHBG_YWXX_JB01(NBBM, YWNM, WJBT, YHZH, DJSJ) VALUES
('TD01', 'YW03', '关于落实校园安全检查的交办单', 'U06', '2024-01-10 09:00:00'), ('TD02', 'YW14', '关于征订2024年教材的函', 'U06', '2024-01-10 09:00:00'),
('TD03', 'YW15', '省政府督办件：控辍保学', 'U06', '2024-01-10 09:00:00'), ('TD04', 'YW16', '全省教育工作会议', 'U06', '2024-01-10 09:00:00'),
('TD05', 'YW17', '义务教育均衡发展督办', 'U06', '2024-01-10 09:00:00'), ('TD06', 'YW18', '关于春节放假安排的通知', 'U06', '2024-01-10 09:00:00'),
('TD07', 'YW07', '教材工作协调会', 'U06', '2024-01-10 09:00:00'), ('TD08', 'YW08', '周八年休假', 'U06', '2024-01-10 09:00:00'),
('TD09', 'YW19', '教师培训经费预算', 'U06', '2024-01-10 09:00:00'), ('TD10', 'YW20', '关于联合开展校外培训治理的通知', 'U06', '2024-01-10 09:00:00'),
('TD11', 'YW21', '关于厅属单位年度考核的通知', 'U06', '2024-01-10 09:00:00'), ('TD12', 'YW22', '关于直属单位财务审计的通知', 'U06', '2024-01-10 09:00:00'),
('TD13', 'YW23', '关于民办教育条例修订的会签', 'U06', '2024-01-10 09:00:00'), ('TD14', 'YW24', '关于增设督学编制的请示', 'U06', '2024-01-10 09:00:00'),
('TD15', 'YW25', '教育快讯第3期', 'U06', '2024-01-10 09:00:00'), ('TD16', 'YW26', '办公设备采购合同', 'U06', '2024-01-10 09:00:00'),
('TD17', 'YW27', '关于督导办年度工作要点的通知', 'U06', '2024-01-10 09:00:00'), ('TD18', 'YW28', '关于督导评估经费的请示', 'U06', '2024-01-10 09:00:00');
INSERT INTO SJYT_SWGL_JBCL(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WH, SJ, WJBT, JBYJ) VALUES
('TD01', 'SJYT_SWGL_JBCL', '关于落实校园安全检查的交办单', '1', 'U06', '湘教交〔2024〕1号', '2024-01-10 00:00:00', '关于落实校园安全检查的交办单', '请办公室牵头落实。');
INSERT INTO SJYT_SWGL_MSZGW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, LWDW, MSCYJ, NBYJ) VALUES
('TD02', 'SJYT_SWGL_MSZGW', '关于征订2024年教材的函', '1', 'U06', '关于征订2024年教材的函', '省新华书店', '', '请教材处阅办。');
INSERT INTO SJYT_SWGL_DBZB(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, LWDW, LWFS, PSLD) VALUES
('TD03', 'SJYT_SWGL_DBZB', '省政府督办件：控辍保学', '1', 'U06', '省政府督办件：控辍保学', '省政府办公厅', '领导批示', '周八');
INSERT INTO SJYT_SWGL_HYHD(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, HDDD, DDSJ, NBYJ, SHYJ) VALUES
('TD04', 'SJYT_SWGL_HYHD', '全省教育工作会议', '1', 'U06', '全省教育工作会议', '湘江宾馆', '2024-01-20 09:00:00', '', '请周厅长出席。');
INSERT INTO SJYT_WJDB_GZDB(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, DBBH, CBDW) VALUES
('TD05', 'SJYT_WJDB_GZDB', '义务教育均衡发展督办', '1', 'U06', '义务教育均衡发展督办', 'DB-2024-01', '基础教育处');
INSERT INTO SJYT_ZHBG_GGTZ(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW, ZSRY) VALUES
('TD06', 'SJYT_ZHBG_GGTZ', '关于春节放假安排的通知', '1', 'U06', '关于春节放假安排的通知', '办公室', '全厅干部');
INSERT INTO SJYT_HYGL_ZYHY(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, HYRQ, KSSJ, JSSJ, HYDD, WJBT, ZCR) VALUES
('TD07', 'SJYT_HYGL_ZYHY', '教材工作协调会', '1', 'U06', '2024-01-25 00:00:00', '2024-01-25 14:30:00', '2024-01-25 16:00:00', '第一会议室', '教材工作协调会', '周八');
INSERT INTO SJYT_ZHBG_NJSP(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, XM, ZW, QJLB, KSRQ, JSRQ) VALUES
('TD08', 'SJYT_ZHBG_NJSP', '周八年休假', '1', 'U06', '周八', '厅长', '年休假', '2024-02-01 00:00:00', '2024-02-05 00:00:00');
INSERT INTO SJYT_ZHBG_JHYS(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, SQDW, YSJE) VALUES
('TD09', 'SJYT_ZHBG_JHYS', '教师培训经费预算', '1', 'U06', '教师培训经费预算', '财务处', '80000');
INSERT INTO SJYT_FWGL_LHFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW, BGSSHYJ, HGYJ, FWZ, FWN, FWH) VALUES
('TD10', 'SJYT_FWGL_LHFW', '关于联合开展校外培训治理的通知', '1', 'U06', '关于联合开展校外培训治理的通知', '办公室', '', '同意发文。', '湘教通', '2024', '5');
INSERT INTO SJYT_FWGL_TSFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW) VALUES
('TD11', 'SJYT_FWGL_TSFW', '关于厅属单位年度考核的通知', '1', 'U06', '关于厅属单位年度考核的通知', '人事处');
INSERT INTO SJYT_FWGL_ZSDWFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW, YWCSYJ) VALUES
('TD12', 'SJYT_FWGL_ZSDWFW', '关于直属单位财务审计的通知', '1', 'U06', '关于直属单位财务审计的通知', '财务处', '同意。');
INSERT INTO SJYT_FWGL_LWHQ(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW) VALUES
('TD13', 'SJYT_FWGL_LWHQ', '关于民办教育条例修订的会签', '1', 'U06', '关于民办教育条例修订的会签', '政策法规处');
INSERT INTO SJYT_FWGL_QPJ(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, CBDW, QSNR) VALUES
('TD14', 'SJYT_FWGL_QPJ', '关于增设督学编制的请示', '1', 'U06', '关于增设督学编制的请示', '督导办', '拟增设督学编制5名。');
INSERT INTO SJYT_FWGL_JYKX(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, XXLY, BSDW, BSLD) VALUES
('TD15', 'SJYT_FWGL_JYKX', '教育快讯第3期', '1', 'U06', '教育快讯第3期', '办公室', '省委办公厅', '、省政府办公厅');
INSERT INTO SJYT_ZHBG_HTSP(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, HTLX, HTJE) VALUES
('TD16', 'SJYT_ZHBG_HTSP', '办公设备采购合同', '1', 'U06', '办公设备采购合同', '采购合同', '120000');
INSERT INTO SJYT_FWGL_JDWBGSFW(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, NGDW, HQYJ, SQHQYJ) VALUES
('TD17', 'SJYT_FWGL_JDWBGSFW', '关于督导办年度工作要点的通知', '1', 'U06', '关于督导办年度工作要点的通知', '督导办', '同意。', '');
INSERT INTO SJYT_FWGL_JDWQPJ(S_NBBM, S_YWMC, S_WJBT, S_BBBH, S_YHZH, WJBT, CBDW, DDBYJ) VALUES
('TD18', 'SJYT_FWGL_JDWQPJ', '关于督导评估经费的请示', '1', 'U06', '关于督导评估经费的请示', '督导办', '拟同意。');
