package zr.zrpower.flowengine.service;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl
{
    static dbEngine db;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable flowCache;
    static Hashtable activityCache2;
    static Hashtable activityCache3;
    static Hashtable runtimeProcessCache;
    static Hashtable activityTypeCache;
    static Hashtable queryCache;

    static
    {
        flowCache = new Hashtable();
        activityCache2 = new Hashtable();
        activityCache3 = new Hashtable();
        runtimeProcessCache = new Hashtable();
        activityTypeCache = new Hashtable();
        queryCache = new Hashtable();

    }

    private static Log log;

    /**
     * getStatusAndToID
     *
     * @return Hashtable
     */
    private Hashtable getStatusAndToID(String sql, ActFlowRun run, String public_ID)
    {
        String TaskID = run.getRID();
        String flowInstanceID = run.getOtherID();
        String parentJobID = run.getParentID();
        String parentJobID1 = run.getParentID1();
        Hashtable nextActivity1 = new Hashtable();
        Hashtable nextActivity2 = new Hashtable();
        String sql2 = "";
        String sql3 = "";
        int approveStatus = 0;
        StringBuffer buf = new StringBuffer();
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();

        if (public_ID.length() > 0)
        {
            sql = public_ID;
        }
        else
        {
            if (sql.indexOf("") > -1)
            {
                if (sql.indexOf("") == -1)
                {
                    String curActivity = sql.replaceAll("", decodeString(""));
                    buf.append("" + curActivity + "");
                    sql = buf.toString();
                }
            }
            else
            {
                if (sql.indexOf("") == -1)
                {
                    buf.append("" + sql + "");
                    sql = buf.toString();
                }
            }
        }

        buf.delete(0, buf.length());
        buf.append(decodeString("") + sql).append(decodeString("") + TaskID + decodeString(""));

        buf1.append(decodeString("") + sql)
            .append(decodeString("") + flowInstanceID + decodeString("") + flowInstanceID
            + decodeString("")).append(flowInstanceID + "");
        
        if (parentJobID.length() > 0&&!parentJobID.equals(decodeString(""))){
            buf1.append(decodeString("") + parentJobID + decodeString("") + parentJobID)
                .append(decodeString("") + parentJobID + "");
            }
        if (parentJobID1.length() > 0&&!parentJobID1.equals(decodeString(""))){
         buf1.append(decodeString("") + parentJobID1 + decodeString("") + parentJobID1)
             .append(decodeString("") + parentJobID1 + "");
        }
        buf1.append(decodeString(""));

        dbSet set1 = db.QuerySQL(buf1.toString());
        if (set1 != null && set1.RowCount() > 0)
        {
            for (int i = 0; i < set1.RowCount(); i++)
            {
                String link2ExpressionSql = set1.Row(i).Column(decodeString("")).getString();
                int statusID = set1.Row(i).Column(decodeString("")).getInteger();
                if (sql2.indexOf(link2ExpressionSql) == -1)
                {
                    nextActivity1.put(link2ExpressionSql, String.valueOf(statusID));
                    buf2.delete(0, buf2.length());
                    buf2.append(sql2 + link2ExpressionSql + "");
                    sql2 = buf2.toString();
                }
            }
            set1 = null;
        }

        if (TaskID.length() > 0)
        {
            dbSet rs = db.QuerySQL(buf.toString());
            if (rs != null && rs.RowCount() > 0)
            {
                for (int i = 0; i < rs.RowCount(); i++)
                {
                    String flow_name = rs.Row(i).Column(decodeString("")).getString();
                    approveStatus = rs.Row(i).Column(decodeString("")).getInteger();
                    if (sql3.indexOf(flow_name) == -1)
                    {
                        // a status of 0 takes the one found by the instance query
                        if (approveStatus == 0)
                        {
                            String tmp = (String)nextActivity1.get(flow_name);
                            int finished = 0;
                            if (tmp == null)
                            {
                                finished = 0;
                            }
                            else
                            {
                                finished = Integer.parseInt(tmp);
                            }
                            nextActivity2.put(flow_name, String.valueOf(finished));
                        }
                        else
                        {
                            nextActivity2.put(flow_name, String.valueOf(approveStatus));
                        }
                        buf2.delete(0, buf2.length());
                        buf2.append(sql3 + flow_name + "");
                        sql3 = buf2.toString();
                    }
                }
                rs = null;
            }
            return nextActivity2;
        }
        else
        {
            return nextActivity1;
        }
    }

    private String getSingleValue(String sql)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + sql + "");
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            buf.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return buf.toString();
    }

    private boolean checkCondition(String condition, ActFlowRun run, SessionUser user)
    {
        dbSet rs = null;
        boolean valid = false;
        log.WriteLog(decodeString(""), decodeString(""));
        String condition_new = AnalyseSQL(condition, run, user);
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + condition_new
            + "");
        String sql = buf.toString();
        log.WriteLog(sql);
        rs = db.QuerySQL(sql);
        if (rs != null)
        {
            valid = (rs.Row(0).Column(decodeString("")).getInteger() > 0) ? true : false;
            rs = null;
        }
        else
        {
            valid = true;
        }
        log.WriteLog(decodeString(""), decodeString(""));
        return valid;
    }

    private String AnalyseSQL(String condition, ActFlowRun run, SessionUser user)
    {
        String flow_ID = run.getOtherID();
        String untID = run.getParentID();
        String untID1 = run.getParentID1();
        String tenderDocID = run.getExecute_No();
        int start = -1;
        int end = -1;
        String match = "";
        String getValue_SQL = "";
        dbSet qry = null;
        SimpleDateFormat formatter;
        StringBuffer temp = new StringBuffer();
        String elementName = "";

        formatter = new SimpleDateFormat(decodeString(""));
        log.WriteLog(decodeString(""), decodeString(""));
        log.WriteLog(decodeString("") + condition);
        while (condition.indexOf("") > -1)
        {
            start = condition.indexOf("");
            end = condition.indexOf("");
            match = condition.substring(start + 1, end);
            String[] pv = match.split(decodeString(""));
            temp.delete(0, temp.length());
            temp.append(decodeString("") + pv[1] + decodeString("") + pv[0]);
            getValue_SQL = temp.toString();
            String tableDisplay_Name = lookupName(pv[0]);
            qry = null;

            if (tenderDocID != null && tenderDocID.trim().length() > 0)
            {
                elementName = findValue(pv[0]);
                if (elementName != null)
                {
                    temp.delete(0, temp.length());
                    temp.append(decodeString("") + pv[1] + decodeString("") + pv[0])
                        .append(decodeString("") + elementName
                        + decodeString(""))
                        .append(tenderDocID + decodeString(""));
                    String projectSql = temp.toString();
                    log.WriteLog(projectSql);
                    qry = db.QuerySQL(projectSql);
                }
            }
            // fall back to the flow instance, then to the parent records
            if (qry == null)
            {
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + flow_ID).append("");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());
            }
            if (qry == null)
            {
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + untID + "");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());
            }
            if (qry == null)
            {
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + untID1 + "");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());

            }
            if (qry != null)
            {
                try{
                if (qry.Row(0).Column(pv[1]).getType() == dbType.DATE || qry.Row(0).Column(pv[1]).getType() == dbType.DATETIME)
                {
                    elementName = new SimpleDateFormat(decodeString("")).format(qry.Row(
                        0).Column(pv[1]).getDate());
                }
                else
                {

                    elementName = qry.Row(0).Column(pv[1]).getValue().toString();
                }
            }catch (Exception  e) {
                 log.WriteLog(decodeString(""), e.getMessage());
                 elementName="";
                 }
            }
            else
            {
                elementName = "";
            }
            condition = condition.replaceAll(decodeString("") + pv[0] + decodeString("") + pv[1] + decodeString(""),
                                             elementName);
        }
        String activityID;

        if (dataBaseType.equals(""))
        {
            activityID = condition.replaceAll(decodeString(""), decodeString(""));
        }
        else
        {
            activityID =
                condition.replaceAll(decodeString(""), decodeString(""));
        }

        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getLoginID());
        }

        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getName());
        }

        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getUserID());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getLCODE());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getUnitName());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getUnitID());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getCustom1());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getCustom2());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getCustom3());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getCustom4());
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            activityID = activityID.replaceAll(decodeString(""), user.getCustom5());
        }

        Date today = new Date();
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }

        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        if (activityID.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            activityID = activityID.replaceAll(decodeString(""), fd.format(today));
        }
        log.WriteLog(decodeString(""), decodeString(""));
        return activityID;
    }

    private String lookupName(String elementID)
    {

        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")).append(elementID + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null)
        {
            buf.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return buf.toString();

    }

    private String findValue(String tableName)
    {
        String id = null;
        dbSet rs = null;
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + tableName + "");
        rs = db.QuerySQL(buf.toString());
        if (rs != null && rs.RowCount() > 0)
        {
            id = rs.Row(0).Column(decodeString("")).getString();
            rs = null;
        }
        return id;
    }

    /**
     * GetDeptInside
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptInside(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + deptID)
            .append(decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * GetDeptUsers
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptUsers(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + deptID
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * GetDeptInsideName
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptInsideName(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + deptID
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * GetDeptUserNames
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptUserNames(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + deptID
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }
}
