package zr.zrpower.flowengine.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl {

    private static Log log;

    static dbEngine db;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable flowCache = new Hashtable();

    static Hashtable activityCache2 = new Hashtable();
    static Hashtable cacheTable = new Hashtable();
    static Hashtable runtimeProcessCache = new Hashtable();// 流程实例
    static Hashtable queryCache = new Hashtable();

    // 从接收人中去掉当前用户，并把当前用户加到办结人中
    private Vector appendAcceptors(ActFlowRun param, Vector vector) {
        String str = "";
        String str2 = "";
        String executeNo = param.getExecute_No();
        String userNo = param.getUserNo();
        Object flowRuntimeProcessObj = null;
        FLOW_RUNTIME_PROCESS runtimeProcess = this.GetFlowRuntimeprocess(executeNo);
        String ACCEPTPSN = runtimeProcess.getACCEPTPSN();
        String FUID = runtimeProcess.getFUID();
        if (FUID == null) {
            FUID = "";
        }

        if (!FUID.equals(userNo)) {
            FUID = FUID + "" + userNo;// 加到办结人中去
        }
        new ArrayList();
        ArrayList hh = this.splitByDelimiter(ACCEPTPSN, "");

        String sqlAdd = "";
        for (int jj = 0; jj < hh.size(); jj++) {
            str = hh.get(jj).toString();
            if (!str.equals(userNo)) {
                sqlAdd = sqlAdd + str + "";
            }
        }
        if (sqlAdd.length() > 0) {
            sqlAdd = sqlAdd.substring(0, sqlAdd.length() - 1);

        }
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString(""))
                .append(sqlAdd)
                .append(decodeString("") + FUID + decodeString(""))
                .append(executeNo)
                .append("");
        vector.add(sqlBuff.toString());

        runtimeProcess.setACCEPTPSN(sqlAdd);
        runtimeProcess.setFUID(FUID);
        runtimeProcessCache.put(executeNo, runtimeProcess);

        return vector;
    }

    private String getDoUserNames(ActFlowRun param) {
        String doUserNames = "";
        String str = "";
        String str2 = "";
        String name = "";
        String userName = "";
        new ArrayList();
        String doUserNos = param.getDo_User_Nos();
        ArrayList userIds = this.splitByDelimiter(doUserNos, "");
        Hashtable usersHash = new Hashtable();
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString("")
                + doUserNos).append(decodeString(""));
        dbSet set = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (set != null && set.RowCount() > 0) {
            for (int jj = 0; jj < set.RowCount(); jj++) {
                str = set.Row(jj).Column(decodeString("")).getString();
                userName = set.Row(jj).Column(decodeString("")).getString();
                if (name.indexOf(str) == -1) {
                    usersHash.put(str, userName);
                    sqlBuff.append(userName + "");
                }
            }
            set = null;
        }
        String userNames = sqlBuff.toString();
        sqlBuff.delete(0, sqlBuff.length());
        for (int jj = 0; jj < userIds.size(); jj++) {
            str = userIds.get(jj).toString();
            userName = (String) usersHash.get(str);
            if (userName == null) {
                userName = "";
            }

            if (userName.length() > 0) {
                sqlBuff.append(userName + "");
            } else {
                sqlBuff.append(str + "");
            }
        }
        userNames = sqlBuff.toString();
        if (userNames.length() > 0) {
            userNames = userNames.substring(0, userNames.length() - 1);
        }
        return userNames;
    }

    public String GetFlowMessage(String str, SessionUser su) {
        try {
            String title = "";
            String str2 = "";
            int limitHours = 0;
            int diffHours = 0;
            Date now = Calendar.getInstance().getTime();
            StringBuffer sqlBuff = new StringBuffer();
            Object flowRuntimeProcessObj = null;
            FLOW_RUNTIME_PROCESS runtimeProcess = this.GetFlowRuntimeprocess(str);
            if (runtimeProcess != null) {
                diffHours = this.hoursBetween(runtimeProcess.getACCEPTDATE(), now);
                String flowName = runtimeProcess.getCURRACTIVITY();
                ActFlowRun param = new ActFlowRun();
                param.setExecute_No(runtimeProcess.getID());
                param.setOtherID(runtimeProcess.getOTHERID());
                param.setParentID(runtimeProcess.getPARENTID());
                param.setParentID1(runtimeProcess.getPARENTID1());
                param.setRID(runtimeProcess.getRID());
                param.setWorkflow_No(runtimeProcess.getFLOWID());
                sqlBuff.append(decodeString("")
                        + flowName).append(decodeString(""));
                dbSet set = db.QuerySQL(sqlBuff.toString());

                if (set != null && set.RowCount() > 0) {
                    for (int jj = 0; jj < set.RowCount(); jj++) {
                        log.WriteLog(decodeString(""), String.valueOf(diffHours));
                        limitHours = set.Row(jj).Column(decodeString("")).getInteger();
                        // 判断是超时还是提醒
                        if (limitHours > 0) {
                            sqlBuff.delete(0, sqlBuff.length());
                            if (limitHours >= diffHours) {
                                sqlBuff.append(decodeString("") + String.valueOf((limitHours - diffHours))
                                        + decodeString(""));
                            } else {
                                sqlBuff.append(decodeString("") + String.valueOf((diffHours - limitHours))
                                        + decodeString(""));
                            }
                            title = sqlBuff.toString();
                            break;
                        }
                    }
                    set = null;
                }
            }
            return title;
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return "";
        }
    }

    private int hoursBetween(Date start, Date end) {
        Date sdate, edate;
        // 确定起点日期
        sdate = start;
        edate = end;
        // 比较两个日期大小
        if (sdate.after(edate)) {
            sdate = end;
            edate = start;
        }

        // 将两个日期都转换为距离1970年1月1日0时0分0秒的毫秒数
        long sTime = sdate.getTime();
        long eTime = edate.getTime();
        // 两个时间相隔多少小时
        int hours = (int) ((eTime - sTime) / (60 * 60 * 1000));

        return hours;
    }

    public String SendFlowMessage(String str, String str2) {
        String userId = "";
        String str3 = "";
        StringBuffer sqlBuff = new StringBuffer();
        new ArrayList();
        ArrayList users = this.splitByDelimiter(str, "");
        for (int jj = 0; jj < users.size(); jj++) {
            userId = users.get(jj).toString();
            sqlBuff.delete(0, sqlBuff.length());
            sqlBuff.append(decodeString(""))
                    .append(userId + decodeString("") + str2
                            + decodeString(""));
            db.ExecuteSQL(sqlBuff.toString());
        }
        return str3;
    }

    private Vector addUserMessages(String users, String message, Vector sqlArray) {
        String str = "";
        new ArrayList();
        StringBuffer sqlBuff = new StringBuffer();
        ArrayList userlist = this.splitByDelimiter(users, "");
        for (int jj = 0; jj < userlist.size(); jj++) {
            str = userlist.get(jj).toString();
            sqlBuff.delete(0, sqlBuff.length());
            sqlBuff.append(decodeString(""))
                    .append(str + decodeString("") + message
                            + decodeString(""));
            sqlArray.add(sqlBuff.toString());
        }
        return sqlArray;
    }

    private Hashtable buildMessageTable(String inputStr, String executeNo, ActFlowRun param) {
        Hashtable page = new Hashtable();
        String str = "";
        String str2 = "";
        String attName = "";
        String attValue = "";
        String userId = "";
        String userName = "";
        StringBuffer sqlBuff = new StringBuffer();

        String rid = param.getRID();
        String otherID = param.getOtherID();

        String parentID1 = param.getParentID1();

        if (inputStr.indexOf("") > -1) {
            if (inputStr.indexOf("") == -1) {
                inputStr = inputStr.replaceAll("", decodeString(""));
                sqlBuff.append("" + inputStr + "");
                inputStr = sqlBuff.toString();
            }

        } else {
            if (inputStr.indexOf("") == -1) {
                sqlBuff.append("" + inputStr + "");
                inputStr = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        sqlBuff.append(decodeString("")
                + inputStr)
                .append(decodeString("") + otherID + decodeString("") + otherID)
                .append(decodeString("") + otherID + decodeString("") + parentID1)
                .append(decodeString("") + rid + decodeString(""));
        dbSet set = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (set != null && set.RowCount() > 0) {
            for (int jj = 0; jj < set.RowCount(); jj++) {
                attName = set.Row(jj).Column(decodeString("")).getString();
                String fileName = set.Row(jj).Column(decodeString("")).getString();
                attValue = set.Row(jj).Column(decodeString("")).getString();
                str = set.Row(jj).Column(decodeString("")).getString();
                String type;
                if (fileName.equals("")) {
                    type = decodeString("");
                } else {
                    type = decodeString("");
                }
                if (attName.indexOf("") > -1) {
                    attName = attName.substring(attName.indexOf(""));
                }

                if (!str2.equals(str)) {
                    if (str2.length() > 0) {
                        page.put(str2, sqlBuff.toString());
                        sqlBuff.delete(0, sqlBuff.length());
                    }
                }
                sqlBuff.append(decodeString(""))
                        .append(SysPreperty.getProperty().AppUrl + decodeString("") + executeNo
                                + "" + type)
                        .append(decodeString("")
                                + attValue + decodeString(""))
                        .append(attName + decodeString("") + attName
                                + decodeString(""));
                str2 = str;
            }
            page.put(str, sqlBuff.toString());
            set = null;
        }
        return page;
    }

    public String GetPackageFirst(String attID) {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString("") + attID
                + decodeString(""));
        dbSet attSet = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (attSet != null && attSet.RowCount() > 0) {
            sqlBuff.append(attSet.Row(0).Column(decodeString("")).getString());
            attSet = null;
        }
        return sqlBuff.toString();
    }

    public String GetPackageName(String attID) {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString("") + attID + "");
        dbSet attSet = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (attSet != null && attSet.RowCount() > 0) {
            sqlBuff.append(attSet.Row(0).Column(decodeString("")).getString());
            attSet = null;
        }
        return sqlBuff.toString();
    }

    public String GetISAttMessage(String sumMessage, String userId) {
        StringBuffer sqlBuff = new StringBuffer();
        String title = "";

        sqlBuff.append(decodeString("") + sumMessage)
                .append(decodeString("") + sumMessage + decodeString("") + userId + "");
        dbSet messageSet = db.QuerySQL(sqlBuff.toString());
        if (messageSet != null && messageSet.RowCount() > 0) {
            title = messageSet.Row(0).Column(decodeString("")).getString();
            messageSet = null;
        }
        return title;
    }

    private Hashtable getIntegerMap(String userId) {
        int mStatus = 0;
        String str3 = "";
        String str5 = "";
        StringBuffer sqlBuff = new StringBuffer();
        Hashtable statusMap = new Hashtable();
        String str = userId;
        if (str.indexOf("") > -1) {
            if (str.indexOf("") == -1) {
                str = str.replaceAll("", decodeString(""));
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }

        } else {
            if (str.indexOf("") == -1) {
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        sqlBuff.append(decodeString("")).append(str + decodeString(""));


        String userIds = sqlBuff.toString();

        dbSet statusSet = db.QuerySQL(userIds);
        if (statusSet != null) {
            if (statusSet.RowCount() > 0) {
                for (int jj = 0; jj < statusSet.RowCount(); jj++) {
                    mStatus = statusSet.Row(jj).Column(decodeString("")).getInteger();
                    str3 = statusSet.Row(jj).Column(decodeString("")).getString();
                    if (str5.indexOf(str3) == -1) {
                        statusMap.put(str3, String.valueOf(mStatus));
                        sqlBuff.delete(0, sqlBuff.length());
                        sqlBuff.append(str5 + str3 + "");
                        str5 = sqlBuff.toString();
                    }

                }
                statusSet = null;
            }
        }
        return statusMap;
    }

    private Hashtable getStringMap(String usersStr, String executeNo) {
        Hashtable titleTable = new Hashtable();
        String str = usersStr;
        String userId = "";
        StringBuffer sqlBuff = new StringBuffer();
        if (str.indexOf("") > -1) {
            if (str.indexOf("") == -1) {
                str = str.replaceAll("", decodeString(""));
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }

        } else {
            if (str.indexOf("") == -1) {
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        sqlBuff.append(decodeString(""))
                .append(executeNo + decodeString("") + executeNo
                        + decodeString(""))
                .append(str + decodeString(""));


        String titles = sqlBuff.toString();

        dbSet titleSet = db.QuerySQL(titles);
        if (titleSet != null) {
            if (titleSet.RowCount() > 0) {
                for (int jj = 0; jj < titleSet.RowCount(); jj++) {
                    userId = titleSet.Row(jj).Column(decodeString("")).getString();
                    titleTable.put(userId, titleSet.Row(jj).Column(decodeString("")).getString());
                }
                titleSet = null;
            }
        }
        return titleTable;
    }

}
