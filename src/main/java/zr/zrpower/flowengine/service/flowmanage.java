/*
 * Builds text for a flow engine: the list of next activities reachable from a node and, for a list
 * of activity IDs, a grouped listing of entries with optional limit-day markers. Each public
 * method reads configuration rows through the instance's dbEngine. Private loaders turn query
 * results into Hashtables keyed by a row column, and splitList and markList turn a separated ID
 * string into query parameters with matching placeholders. SQL text, column names and output
 * fragments come from decode. The first constructor sets up a shared static Log, which both public
 * methods use when they catch an exception before returning an empty string.
 */
package zr.zrpower.flowengine.service;

import java.util.ArrayList;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;

/**
 * <p>Title:流程判断
 * </p>
 * getNextActivityList : 获取下一节点对象列表
 * getShowUserList : 获取列表
 *
 */
public class flowmanage {
    /**
     * Static, so every instance writes through one Log; the first flowmanage constructed sets it
     * up.
     */
    private static Log logger;
    /**
     * Each instance opens its own engine on the configured main data source and conversion flag;
     * it is not usable until the constructor calls initialize.
     */
    dbEngine db = new dbEngine(SysPreperty.getProperty().MainDataSource,
                               SysPreperty.getProperty().IsConvert);
    /**
     * Counts constructed instances and is only read to decide whether the shared logger still
     * needs setting up.
     */
    private static int instanceCount = 0;

    public flowmanage() {
        // Must run before any query method, since all of them go through db.
        db.initialize();
        //只在首次创建实例时初始化日志
        if (instanceCount < 1) {
            // Runs only while no instance has been counted, so later constructions keep the first
            // Log and its class and file settings.
            logger = new Log();
            logger.SetLogForClass(decode(""));
            logger.SetLogFile(decode(""));
        }
        // Incremented after the check, so the first construction sees zero and sets up the logger;
        // nothing decrements it, so the count only grows.
        instanceCount++;
    }

    //获取活动节点实体
    private FLOW_CONFIG_ACTIVITY loadActivity(String ActivityID) {
        // Runs one parameterised query with the activity ID and fills an entity from the first row
        // only; returns null when the query yields null or no rows, and ignores extra rows.
        FLOW_CONFIG_ACTIVITY configActivity = null;
        StringBuffer sbSql = new StringBuffer();
        sbSql.append(decode(""));

        dbSet row = db.QuerySQL(sbSql.toString(), ActivityID);
        if (row != null) {
            if (row.RowCount() > 0) {
                configActivity = new FLOW_CONFIG_ACTIVITY();
                configActivity.fullData(row.Row(0));
            }
            row = null;
        }
        return configActivity;
    }

    /**
     * 获取下一节点对象列表
     * */
    public String GetNextActivityList(String strFlowID, String strActivityID,
                                      String strUserLoginID, String strSpecialID,
                                      String strCtxPath) {
        // Combines three sources: activity entities keyed by ID, a map from one transfer column to
        // another for this flow and activity, and the ID path split from strActivityID. For each
        // path entry it appends a block built from the ID, its transfer value, the login ID,
        // special ID, context path, application URL and activity name. Any exception is logged and
        // printed, and the method returns an empty string rather than a partial result.
        try {
            String strNextActivityList = "";
            String strActivityID1 = "";
            String strNextActivityName = "";
            String strIsLastActivity = "";
            dbSet rSetTransfer = null;

            String strSQL = "";
            ArrayList activityIDPath = new ArrayList();
            StringBuffer bufferSQL = new StringBuffer();
            StringBuffer bufferHTML = new StringBuffer();

            //1、获取当前节点的所有后续节点
            Hashtable ht_Activity = loadActivityMap(strActivityID);

            //2、获取当前节点对应的所有转移线
            Hashtable ht_LinkTransfer = new Hashtable();
            bufferSQL.append(decode(""))
                     .append(decode("") + decode(""))
                     .append("");

            // The flow ID is bound twice and the activity ID once, in the order the decoded
            // statement's placeholders expect.
            rSetTransfer = db.QuerySQL(bufferSQL.toString(), new Object[] { strFlowID, strFlowID, strActivityID });

            if (rSetTransfer != null) {
                if (rSetTransfer.RowCount() > 0) {
                    for (int ii = 0; ii < rSetTransfer.RowCount(); ii++) {
                        // Hashtable.put replaces earlier entries, so when two rows share a key the
                        // later row's value wins; a null key or value throws and ends in the catch
                        // block.
                        ht_LinkTransfer.put(rSetTransfer.Row(ii).
                                            Column(decode("")).getString(),
                                            rSetTransfer.Row(ii).
                                            Column(decode("")).getString());
                    }
                    rSetTransfer = null;
                }
            }

            //3、获取下一活动节点列表
            activityIDPath = splitList(strActivityID, "");

            // Only the first path entry gets the fixed transfer identifier; every later entry gets
            // an empty one.
            for (int i = 0; i < activityIDPath.size(); i++) {
                String strLinkTransferID = "";
                if (i == 0) {
                    strLinkTransferID = decode("");
                } else {
                    strLinkTransferID = "";
                }

                strActivityID1 = activityIDPath.get(i).toString();

                FLOW_CONFIG_ACTIVITY nextActivity = (
                        FLOW_CONFIG_ACTIVITY) ht_Activity.get(strActivityID1);
                // strNextActivityName is declared outside the loop, so an ID with no entity in the
                // map reuses the previous iteration's name, or stays empty on the first.
                if (nextActivity != null) {
                    strNextActivityName = nextActivity.getNAME();
                }
                strIsLastActivity = (String)
                                    ht_LinkTransfer.get(strActivityID1);
                // IDs without a transfer row use an empty value, so the concatenation below never
                // inserts the text null.
                if (strIsLastActivity == null) {
                    strIsLastActivity = "";
                }
                bufferHTML.append(decode(""));
                bufferHTML.append(strActivityID1 + "" + strIsLastActivity +
                                  decode("") + strLinkTransferID + decode(""));
                bufferHTML.append(strActivityID1 + "" + strIsLastActivity +
                                  decode("") + strUserLoginID + decode(""));
                bufferHTML.append(strActivityID1 + "" + strIsLastActivity +
                                  decode("") + decode("") + SysPreperty.getProperty().AppUrl);
                bufferHTML.append(decode("") + strSpecialID + "" + strCtxPath +
                                  decode("") + strNextActivityName);
                bufferHTML.append(decode(""));
            }
            strNextActivityList = bufferHTML.toString();

            return strNextActivityList;
        } catch (Exception ex) {
            // The same message also goes to standard output with print, which adds no newline.
            logger.WriteLog(decode("") + ex.toString());
            System.out.print(decode("") + ex.toString());
        }

        return "";
    }

    //获取ActivityID对应的活动节点-Hashtable
    private Hashtable loadActivityMap(String ActivityID) {
        // Queries with the single ID and keys each entity by a column read from its own row, so
        // the keys come from the data rather than the argument; duplicate keys keep the last row.
        dbSet rSet = null;
        StringBuffer sbSql = new StringBuffer();
        Hashtable htResult = new Hashtable();

        sbSql.append(decode(""));
        rSet = db.QuerySQL(sbSql.toString(), ActivityID);
        if (rSet != null) {
            if (rSet.RowCount() > 0) {
                for (int i = 0; i < rSet.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY activity = new FLOW_CONFIG_ACTIVITY();
                    activity.fullData(rSet.Row(i));
                    htResult.put(rSet.Row(i).Column(decode("")).getString(), activity);
                }
                rSet = null;
            }
        } //若无获取数据，则返回空Hashtable

        return htResult;
    }

    //分割路径列表
    private ArrayList splitList(String objList, String strSplit) {
        // Appends one separator so the last piece is also terminated, then jumps the index past
        // each separator found. Example with "A,B" and ",": the working string is "A,B,"; at 0 the
        // next separator is at 1, giving "A"; the index moves to 2, the next separator is at 3,
        // giving "B"; the loop ends, returning [A, B]. Adjacent separators yield empty entries.
        int tag = 0;
        int next = 0;
        String strList = objList + strSplit;
        String tmpStr = "";
        int tmpNum = 0;
        ArrayList v = new ArrayList();
        tmpNum = strList.length();
        for (int ii = 0; ii < tmpNum; ii++) {
            next = strList.indexOf(strSplit, ii);
            tmpStr = strList.substring(ii, next);
            v.add(tmpStr);
            ii = next;
        }
        return v;
    }

    /**
     * 获取列表
     * */
    public String GetShowUserList(String strActivityIDList,
                                  String strSessionID,
                                  String strFlowName, String strProcessID,
                                  String strActivityID,
                                  SessionUser objUserInfo) {
        // Reads the ISNOTE value of strActivityID's entity to pick a receive label, computes sort
        // values for the ID list, then runs one query over all IDs. Rows are written into groups,
        // with a new group started whenever a row's group column changes and entries wrapped three
        // to a row. strProcessID decides a flag value and whether each entry's session ID is
        // extended with the entry name. On any exception it logs, prints and returns an empty
        // string.
        try {
            int iRepeat = 0;
            String strReceiveUser = "";
            String strActivityName = "";
            String strUserNameString = "";
            // objUserInfo must be non-null; otherwise this call throws and the catch returns an
            // empty string.
            String strImagePath = objUserInfo.getUserImage();
            StringBuffer bufferHTML = new StringBuffer();
            StringBuffer tmpBuffHTML = new StringBuffer();

            String strProcessFlag;
            if (strProcessID.equals("")) {
                strProcessFlag = decode("");
            } else {
                strProcessFlag = decode("");
            }

            String strLoginUserID = "";
            FLOW_CONFIG_ACTIVITY objActivity = null;

            objActivity = loadActivity(strActivityID);

            String strIsReceiveOrSpecify = "";
            // When the activity is not found the value stays empty rather than null, so the equals
            // checks below can run.
            if (objActivity != null) {
                strIsReceiveOrSpecify = objActivity.getISNOTE();
            }
            if (strIsReceiveOrSpecify.equals("") == true) {
                strReceiveUser = decode("");
            }
            if (strIsReceiveOrSpecify.equals("") == true) {
                strReceiveUser = decode("");
            }
            if (strIsReceiveOrSpecify.equals("") == true) {
                strReceiveUser = decode("");
            }

            bufferHTML.delete(0, bufferHTML.length());

            bufferHTML.append(decode(""));

            if (strLoginUserID.equals("") == true) {
                bufferHTML.append(decode(""));
            }
            if (strReceiveUser.length() > 0) {
                bufferHTML.append(decode("") + strReceiveUser +
                                  decode(""));
            }

            ArrayList userLists = new ArrayList();
            ArrayList ActivityList = new ArrayList();
            ArrayList limitDaysList = new ArrayList();
            ArrayList activityIDPath = splitList(strActivityIDList, "");
            // One slot per split ID, in input order; slots stay 0 unless filled below.
            int sortOrders[] = new int[activityIDPath.size()];
            if (strLoginUserID.equals("") == true) {
                //读取各节点的排序值，未定义的按0处理
                Hashtable htSortOrders = loadSortOrders(strActivityIDList);
                for (int ii = 0; ii < activityIDPath.size(); ii++) {
                    String sortString = (String) htSortOrders.
                                        get(activityIDPath.get(ii).toString());
                    if (sortString == null) {
                        sortString = "0";
                    }
                    // The stored text parses because loadSortOrders builds it with String.valueOf
                    // from an integer, and missing IDs get "0".
                    sortOrders[ii] = Integer.parseInt(sortString);
                }

                //按排序值升序列入(0-29)
                for (int n = 0; n < 30; n++) {
                    for (int i = 0; i < activityIDPath.size(); i++) {
                        String StrActivityID1 = activityIDPath.get(i).toString();
                        int sortOrderIndex = sortOrders[i];
                        if (n == sortOrderIndex) {
                            ActivityList.add(StrActivityID1);
                            limitDaysList.add(String.valueOf(sortOrderIndex));
                        }
                    }
                }
                //另列入排序值不小于30的节点
                for (int i = 0; i < activityIDPath.size(); i++) {
                    String StrActivityID1 = activityIDPath.get(i).toString();
                    int sortOrderIndex = sortOrders[i];
                    if (sortOrderIndex >= 30) {
                        ActivityList.add(StrActivityID1);
                        limitDaysList.add(String.valueOf(sortOrderIndex));
                    }
                }
            }

            dbSet rSet = null;
            StringBuffer sbSql = new StringBuffer();

            String strLastGroup = "";
            String strCurrentGroup = "";
            sbSql.append(decode("") + markList(activityIDPath.size()) + decode(""));
            // The bound parameters are the split IDs in order, matching the placeholder count
            // markList produced for the same list size.
            rSet = db.QuerySQL(sbSql.toString(), activityIDPath.toArray());
            if (rSet != null) {
                if (rSet.RowCount() > 0) {
                    for (int i = 0; i < rSet.RowCount(); i++) {
                        String strUserNames = rSet.Row(i).Column(decode("")).getString();
                        String strUserID = rSet.Row(i).Column(decode("")).getString();
                        String strIsLast = rSet.Row(i).Column(decode("")).getString();
                        strCurrentGroup = strIsLast;
                        String strNodeImageIfSuccess;
                        // The success image value is set only when the query returns exactly one
                        // row; with several rows it stays empty for all of them.
                        if (rSet.RowCount() == 1) {
                            strNodeImageIfSuccess = decode("");
                        } else {
                            strNodeImageIfSuccess = "";
                        }

                        if (strLoginUserID.equals("") == true) {
                            // Pairs result row i with the i-th sorted limit, so rows are matched
                            // to limits by position in both lists; if the list holds fewer entries
                            // than rows, get throws and the catch returns an empty string.
                            int iLimitDays = Integer.parseInt(limitDaysList.get(i).toString());
                            String strLimitDays;
                            // Example: 5 is shown as "5", while 25 uses a fixed decoded text; a
                            // value of 0 skips the block below, leaving strUserID as read.
                            if (iLimitDays < 20) {
                                strLimitDays = String.valueOf(iLimitDays);
                            } else {
                                strLimitDays = decode("");
                            }
                            if (iLimitDays > 0) {
                                tmpBuffHTML.delete(0, tmpBuffHTML.length());
                                tmpBuffHTML.append(strUserID + decode("")
                                                   + SysPreperty.getProperty().AppUrl
                                                   + decode(""))
                                           .append(strImagePath + decode("")
                                                   + strLimitDays + decode(""))
                                           .append(limitDaysList.get(i).toString() + decode(""));
                                strUserID = tmpBuffHTML.toString();
                            }
                        }

                        //分组变化时关闭上一组并开始新组
                        if (strLastGroup.equals(strCurrentGroup) == false) {
                            if (iRepeat == 1) {
                                bufferHTML.append(decode(""));
                            }
                            if (iRepeat == 2) {
                                bufferHTML.append(decode(""));
                            }
                            bufferHTML.append(decode("") + strCurrentGroup +
                                              decode(""));
                            iRepeat = 0;
                        }

                        // Rows with an empty name still update strLastGroup below but add no entry
                        // and do not advance the counter.
                        if (strUserNames.length() > 0) {
                            iRepeat++;
                            String strUserSessionID = strSessionID;
                            if (strProcessID.equals("") == false) {
                                tmpBuffHTML.delete(0, tmpBuffHTML.length());
                                tmpBuffHTML.append(strSessionID + strUserNames);
                                strUserSessionID = tmpBuffHTML.toString();
                            }
                            // Keeps the counter cycling 1, 2, 3, so the fourth entry in a group
                            // starts a new row at position 1. Example with four entries: open at
                            // 1, close at 3, reopen at the fourth, leaving iRepeat at 1 for the
                            // final close.
                            if (iRepeat == 4) {
                                iRepeat = 1;
                            }
                            if (iRepeat == 1) {
                                bufferHTML.append(decode(""));
                            }
                            bufferHTML.append(decode("") + strUserNames)
                                      .append(decode("") + strProcessFlag +
                                              decode("") + strNodeImageIfSuccess + decode(""))
                                      .append(strUserNames + decode("") + strUserSessionID +
                                              decode("") + strUserNames + decode(""))
                                      .append(strUserNames + decode(""));
                            bufferHTML.append(decode("") + SysPreperty.getProperty().AppUrl +
                                              decode("") + strImagePath)
                                      .append("" + strFlowName + decode(""));
                            bufferHTML.append(strUserID + decode(""));
                            if (iRepeat == 3) {
                                bufferHTML.append(decode(""));
                            }
                        }
                        // Updated for every row, including empty-name ones, so the next row
                        // compares against this row's group.
                        strLastGroup = strCurrentGroup;
                    }
                    rSet = null;
                }
            }

            // Each of the counter values 1, 2 and 3 appends its own closing text for the last
            // group; with no entries iRepeat is 0 and nothing is added.
            if (iRepeat == 1) {
                bufferHTML.append(decode(""));
            }
            if (iRepeat == 2) {
                bufferHTML.append(decode(""));
            }
            if (iRepeat == 3) {
                bufferHTML.append(decode(""));
            }
            return bufferHTML.toString();
        } catch (Exception ex) {
            logger.WriteLog(decode("") + ex.toString());
            System.out.print(decode("") + ex.toString());
        }
        return "";
    }

    //查找节点名排序字典Hashtable列表
    private Hashtable loadSortOrders(String ActivityIDList) {
        // Splits the list, binds every ID to a generated placeholder list, and maps each row's
        // activity ID to its integer column turned into text; IDs without rows are absent, which
        // the caller treats as 0.
        dbSet rSet = null;
        StringBuffer sbSql = new StringBuffer();
        Hashtable htResult = new Hashtable();
        ArrayList activityIDs = splitList(ActivityIDList, "");

        sbSql.append(decode(""))
             .append(markList(activityIDs.size()) + decode(""));

        rSet = db.QuerySQL(sbSql.toString(), activityIDs.toArray());
        if (rSet != null) {
            if (rSet.RowCount() > 0) {
                for (int i = 0; i < rSet.RowCount(); i++) {
                    String strActivityID = rSet.Row(i).Column(
                            decode("")).getString();
                    String strUserDay = String.valueOf(rSet.Row(i).Column(
                            decode("")).getInteger());
                    htResult.put(strActivityID, strUserDay);
                }
                rSet = null;
            }
        } //若无获取数据，则返回空Hashtable
        return htResult;
    }

    //按个数生成参数占位符列表
    private String markList(int count) {
        // Produces one placeholder per value, putting the separator before every placeholder
        // except the first, so count 3 yields placeholder, separator plus placeholder, separator
        // plus placeholder, and count 0 yields an empty string.
        StringBuffer sbMarks = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sbMarks.append(i > 0 ? decode("") : "").append(decode(""));
        }
        return sbMarks.toString();
    }

    //还原加密的字符串常量
    private static String decode(String s) {
        // XORs each char with a key chosen by its index modulo 5 (50, 33, 86, 9, 11 for remainders
        // 0 to 4), so index 7 uses 86. XOR is its own inverse, so the same routine also encodes,
        // and the result always has the input's length.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
