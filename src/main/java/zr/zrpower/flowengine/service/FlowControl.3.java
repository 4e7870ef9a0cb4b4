package zr.zrpower.flowengine.service;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.Log;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl {
    private static Log log;
    /** 连接器 */
    static dbEngine db;
    static Hashtable flowCache = new Hashtable();
    static Hashtable flowCache2 = new Hashtable();
    static Hashtable activityCache2 = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable buttonFlagCache = new Hashtable();
    static Hashtable cacheS = new Hashtable();
    static Hashtable cacheW = new Hashtable();
    static Hashtable cacheX = new Hashtable();
    static Hashtable zoneCache = new Hashtable();
    /**
     * 根据给定流程编号<p>
     * 返回对应流程图的开始岗位编号<p>
     */
    public String GetFlowStartActivityID(String flowNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(flowNo + decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 根据给定流程编号<p>
     * 返回对应流程图的结束岗位编号<p>
     */
    public String GetFlowEndActivityID(String flowNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("") + flowNo).append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 更新岗位的坐标串，其中标记的子流程岗位换成对应的岗位编号<p>
     */
    public boolean UpdateActivityXycss(String flowNo, String to, String xycss) {
        try {
            String subID = "";
            String xy = "";
            String[] a = xycss.split("");
            String from = a[1];
            if (from.indexOf(decodeString("")) != -1) {
                from = from.replaceAll(decodeString(""), "");
                subID = GetSubFlowActivityID(flowNo, from);
            }
            xy = xycss.replaceAll(decodeString("") + from, subID);

            from = a[3];
            if (from.indexOf(decodeString("")) != -1) {
                a = from.split("");
                for (int i = 0; i < a.length; i++) {
                    if (a[i].indexOf(decodeString("")) != -1) {
                        from = a[i].replaceAll(decodeString(""), "");
                        subID = GetSubFlowActivityID(flowNo, from);
                    }
                    xy = xy.replaceAll(decodeString("") + from, subID);
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("") + xy).append(decodeString("") + flowNo + decodeString("") + to).append("");
            return db.ExecuteSQL(sb.toString());
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return false;
        }
    }

    /**
     * 根据给定的流程编号和编号查询一个整数值<p>
     */
    private int queryInteger(String flowNo, String id) {
        StringBuffer sql = new StringBuffer();
        sql.append(decodeString("") + flowNo).append(decodeString("") + id + "");
        int aNo = 0;
        dbSet rs = db.QuerySQL(sql.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            aNo = rs.Row(0).Column(decodeString("")).getInteger();
            rs = null;
        }
        return aNo;
    }

    /**
     * 根据给定编号查询一个整数值，结果放入缓存<p>
     */
    private int getCachedFieldCount(String a) {
        String b = "";
        b = (String) activityCache2.get(a);
        if (b == null) {
            StringBuffer sbSql = new StringBuffer();
            int ret = 0;
            sbSql.append(decodeString("")).append(a).append("");
            dbSet rs = db.QuerySQL(sbSql.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                ret = rs.Row(0).Column(decodeString("")).getInteger();
                rs = null;
            }
            try {
                b = String.valueOf(ret);
            } catch (Exception e) {
                b = "";
            }
            if (b != null) {
                activityCache2.put(a, b);
            }
        }
        int re=0;
        try {
        	re = Integer.parseInt(b);
		} catch (NumberFormatException e) {
			re=0;
		}
        return re;

    }

    /**
     *根据给定字段,主键名称获取字段最大编号<p>
     */
    public String GetMaxFieldNo(String a, String b, int c) {
        String fieldNo2 = "";
        int len = 0;
        StringBuffer sbSql = new StringBuffer();
        sbSql.append(decodeString("") + b + decodeString("") + a);
        try {
            dbSet rs = db.QuerySQL(sbSql.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                fieldNo2 = rs.Row(0).Column(decodeString("")).getString();
                if (fieldNo2.length() > 0) {
                    fieldNo2 = String.valueOf(Integer.parseInt(fieldNo2) + 1);
                    len = fieldNo2.length();
                    sbSql.delete(0, sbSql.length());
                    sbSql.append(decodeString("") + fieldNo2);
                    fieldNo2 = sbSql.toString();
                } else {
                    fieldNo2 = decodeString("");
                    len = 1;
                }
            }
            fieldNo2 = fieldNo2.substring(25 - c + len);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
        return fieldNo2;
    }

    /**
     * 在给定编号上加上增量，返回按长度截取后的新编号
     */
    private String nextNumber(String a, int b, int c) {
        String fieldNo2 = "";
        int len = 0;
        try {
            fieldNo2 = a;
            // 最大编号存在的话<p>
            if (fieldNo2.length() > 0) {
                fieldNo2 = String.valueOf(Integer.parseInt(fieldNo2) + c);
                len = fieldNo2.length();
                StringBuffer sbSql = new StringBuffer();
                sbSql.append(decodeString("") + fieldNo2);
                fieldNo2 = sbSql.toString();
                // 最大编号不存在则赋予初始值<p>
            } else {
                fieldNo2 = decodeString("");
                len = 1;
            }
            fieldNo2 = fieldNo2.substring(25 - b + len);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
        return fieldNo2;
    }

    /**
     * 找到从某岗位开始的分支岗位<p>
     */
    public String SelectFlowActivity(String FlowID, String FromID, String ToID,
                                     String ParentID) {
        String ActivityID = "";
        String NewID = "";
        StringBuffer sb = new StringBuffer();
        if (ToID.length() > 0) {
            sb.append(decodeString("") + FlowID).append(decodeString("") + FromID + decodeString("") + "");
        } else {
            sb.append(decodeString("") + FlowID + decodeString(""));
            sb.append(FromID + "");
        }

        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            ActivityID = "";
            rs = null;
        }
        if (ActivityID.equals("")) {
            NewID = GetMaxFieldNo(decodeString(""), decodeString(""), 10);
            sb.delete(0, sb.length());
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
            }
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
            }
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
                sb.append(ParentID + decodeString("") + ToID + decodeString(""));
            }
            rs = db.QuerySQL(sb.toString());
        }
        return NewID;
    }

    /**
     * 通过流程编号和岗位的顺序编号来获取与之相同的子流程中的岗位<p>
     */
    public String GetSubFlowActivityID(String FlowID, String RealID) {
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(""));
        sb.append(FlowID + decodeString("") + RealID + "");
        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 获取流程运行记录中保存的日期<p>
     * 只取日期时间字符串的前10位
     */
    public String GetFlowRunCDate(String FlowID) {
        String result = "";
        StringBuffer sb = new StringBuffer();
        DateWork dw = new DateWork();
        sb.append(decodeString("") + FlowID + "");
        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            result = dw.DateTimeToString(rs.Row(0).Column(decodeString(""))
                                         .getDate());
            if (result.length() > 10) {
                result = result.substring(0, 10);
            }
            rs = null;
        }
        return result;
    }

    /**
     * 获取当前日期<p>
     */
    public String GetDateAsStr() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(decodeString(""));
        return df.format(c.getTime());
    }

    /**
     * 根据流程编号返回流程ID<p>
     */
    public String GetFlowID(String FlowNo) {
        String FlowID = "";
        if ((FlowID = (String) flowCache.get(FlowNo)) == null) {
            FlowID = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(FlowNo).append("");
            dbSet rs = db.QuerySQL(sb.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                FlowID = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            if (FlowID == null) {
                FlowID = "";
            }
            if (FlowID.length() == 0) {
                FlowID = decodeString("");
            }
            flowCache.put(FlowNo, FlowID);
        }
        if (FlowID.equals(decodeString(""))) {
            FlowID = "";
        }
        return FlowID;
    }

    /**
     * 获取流程的启动岗位，其实也就是获取流程图中的第一个岗位
     */
    public String GetFirstActivityID(String FlowID) {
        String aID = "";
        if ((aID = (String) flowCache2.get(FlowID)) == null) {
            aID = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString(""))
                    .append(FlowID).append(decodeString(""));
            dbSet rs = db.QuerySQL(sb.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                aID = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            flowCache2.put(FlowID, aID);
        }
        return aID;
    }

    /**
     * 找到流程的最后岗位<p>
     */
    public String GetLastlyActivityID(String a) {
        StringBuffer sb = new StringBuffer();
        String ret = "";
        if ((ret = (String) cacheW.get(a)) == null) {
            ret = "";
            sb.append(decodeString(""))
                    .append(a)
                    .append(decodeString(""));
            dbSet rs = db.QuerySQL(sb.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                ret = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            if (ret != null) {
                cacheW.put(a, ret);
            }
        }
        return ret;
    }

    private String getWorkflowSetValue(ActFlowRun a) {
        StringBuffer sb = new StringBuffer();
        String b = a.getWorkflow_No();
        dbSet rs = null;
        rs = (dbSet) cacheX.get(b);
        if (rs == null) {
            sb.append(decodeString("") + b)
                    .append(decodeString(""));
             rs = db.QuerySQL(sb.toString());
            if (rs != null) {
                cacheX.put(b, rs);
            }
        }
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 生成当前岗位可使用的按钮<p>
     */
    public String GetActivityButton(String FlowID, String UpperID,String FromID, String ctrl, ActFlowRun a, SessionUser UserData) {
        try {
            String ctrlName = "";
            String FlowNo = "";
            String Caption = "";
            String FField = "";
            String zone = "";
            boolean result = true;
            int j = 1;
            StringBuffer sb = new StringBuffer();
            dbSet rs = null;
            if (FlowID != null && FlowID.length() > 0) {
                result = GetIsFlowDoList(FlowID, a, UserData);
            }
            if (result) {
                boolean ReturnFlag = GetIsShow(FlowID, UpperID);
                rs = null;
                if (FromID.equals("")) {
                    sb.append(decodeString(""))
                            .append(UpperID)
                            .append(decodeString(""));
                } else {
                    sb.append(decodeString(""))
                            .append(UpperID)
                            .append(decodeString(""));
                }
                if ((String) buttonFlagCache.get(FromID + UpperID) == null) {
                    rs = db.QuerySQL(sb.toString());
                    buttonFlagCache.put(FromID + UpperID, "");
                    if (rs != null) {
                        queryCache.put(FromID + UpperID, rs);
                    }
                } else {
                    rs = (dbSet) queryCache.get(FromID + UpperID);
                }
                sb.delete(0, sb.length());
                if (rs != null) {
                    if (rs.RowCount() > 0) {
                        for (int l = 0; l < rs.RowCount(); l++) {
                            String ctrlNo = rs.Row(l).Column(decodeString("")).getString();
                            String nextID = rs.Row(l).Column(decodeString("")).getString();
                            String Caption2 = rs.Row(l).Column(decodeString("")).getString();
                            String Zone = rs.Row(l).Column(decodeString("")).getString();
                            if (Caption2.indexOf(decodeString("")) != -1 && ReturnFlag) {
                                ctrlNo = decodeString("");
                                Caption2 = decodeString("");
                            }
                            if (Caption2.indexOf(decodeString("")) != -1 && ReturnFlag) {
                                ctrlNo = decodeString("");
                                Caption2 = decodeString("");
                            }
                            if (Zone.length() > 0) {
                                String ID = "";
                                if ((ID = (String) cacheS.get(UpperID + UserData.getUserID())) == null) {
                                    String SQL = decodeString("") + UserData.getUserID() + decodeString("") + Zone + "";
                                    dbSet zoneRs = db.QuerySQL(SQL);
                                    if(zoneRs != null && zoneRs.RowCount() > 0 ) {
                                        ID = "";
                                    } else {
                                        ID = "";
                                    }
                                    cacheS.put(UpperID + UserData.getUserID(), ID);
                                }
                                if (ID.equals("")) {
                                    if (ctrl.equals("")) {
                                        sb.append(renderDocButton(ctrlNo, Caption2, nextID, a, UserData));
                                    } else {
                                        sb.append(renderPlainButton(ctrlNo, Caption2, nextID, a, UserData));
                                    }
                                }
                            } else {
                                if (ctrl.equals("")) {
                                    sb.append(renderDocButton(ctrlNo, Caption2, nextID, a, UserData));
                                } else {
                                    sb.append(renderPlainButton(ctrlNo, Caption2, nextID, a, UserData));
                                }
                            }
                        }
                    }
                    rs = null;
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            return "";
        }
    }


}
