/*
 * Reads and edits workflow configuration (processes, packages, activities, connections, timers,
 * buttons, operate fields and role groups) through the dbEngine opened by the constructor. An edit
 * writes the main row, then replaces its role relation rows, then calls FlowControl.initHashtable
 * so the in-memory flow tables are reset. Copies read source rows table by table and give each a
 * new ID from generateId and formatId. They append old/new ID pairs to a text map that lookupValue
 * searches, so parent tables are copied before the tables that point at them. The package copy
 * only gathers NEW rows for CopyFlowPublic to write in batches, while CopyFlow and CopyActivity
 * insert each row at once.
 */
package zr.zrpower.flowengine.service;

import java.util.ArrayList;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbMode;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.config.COLL_CONFIG_OPERATE_FIELD;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY_BUTTON;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY_CONNE;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY_GROUP;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROSESS_GROUP;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_TIME;

/*
 *************************************************
 * <p/>
 * 流程配置类
 * <p/>
 *************************************************
 */
public class FlowConfig {
    /**
     * Connection wrapper for the main data source; each FlowConfig instance opens its own, and
     * every query and update in this class goes through it.
     */
    dbEngine database;
    /**
     * Shared by all instances and set up only by the first constructor call; the package copies
     * and CopyFlowPublic write progress lines to it.
     */
    private static Log logger;
    /**
     * Counts constructor calls across all instances; only the count of zero, before the first
     * increment, triggers the logger setup.
     */
    private static int iRefreshTimes = 0;

    // 构造方法
    public FlowConfig() {
        // Each construction reads the main data source name and conversion flag from SysPreperty,
        // and initialize() runs here before any method of the new instance can query.
        database = new dbEngine(SysPreperty.getProperty().MainDataSource,
                SysPreperty.getProperty().IsConvert);
        database.initialize();
        // Only the first instance configures the static logger; since the counter is never reset,
        // later instances reuse those settings for the life of the class.
        if (iRefreshTimes < 1) {
            logger = new Log();
            logger.SetLogForClass(decrypt(""));
            logger.SetLogFile(decrypt(""));
        }
        iRefreshTimes++;
    }

    /**
     *************************************************
     * 功能描述: 添加流程过程
     *
     * @param p_prModel 流程过程对象
     *************************************************
     */

    public FunctionMessage AddPr(FLOW_CONFIG_PROCESS p_prModel,
                                 String p_sGroup_Show, String p_sGroup_True) {

        // The result is set to true only after the main insert succeeds; if ExecuteInsert returns
        // false, no role rows or default groups are written and the message goes back without a
        // success flag.
        FunctionMessage fncMsg = new FunctionMessage(1);
        StringBuffer sTemp = new StringBuffer();
        try {
            // The new process ID is the current largest ID plus one, cut to ten characters by
            // generateId; it is set on the model before getData() so the inserted row carries it.
            String sNewID = generateId(decrypt(""), decrypt(""), 10);
            p_prModel.setID(sNewID);
            // The identification is a prefix plus characters 3 to 10 of the new ID, eight
            // characters in all; substring(2, 10) throws if generateId returned fewer than ten
            // characters, and the catch turns that into a failure message.
            sTemp.append(decrypt("") + sNewID.substring(2, 10));
            p_prModel.setIDENTIFICATION(sTemp.toString());
            // 保存流程信息
            if (database.ExecuteInsert(p_prModel.getData())) {
                // 保存流程过程对应角色
                insertListItems(p_sGroup_Show, p_sGroup_True, sNewID);

                // 按过程类型自动创建相关记录
                if (p_prModel.getTYPE().equals("")) {
                    // When this type test matches, two default child rows are inserted together,
                    // with IDs sChildID and sChildID1, each named with a prefix plus its own ID
                    // and owned by sNewID.
                    String[] sqls = new String[2];
                    String sChildID = generateId(decrypt(""), decrypt(""), 10);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("") + sChildID);
                    String sTrueGroupName = sTemp.toString();
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt(""))
                            .append(sChildID + decrypt("") + sNewID + decrypt("") + sTrueGroupName
                                    + decrypt(""));
                    sqls[0] = sTemp.toString();
                    // formatId adds 1 plus the extend value, so sChildID1 is two past sChildID:
                    // for sChildID 100 the number becomes 102.
                    String sChildID1 = this.formatId(sChildID, 10, 1);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("") + sChildID1);
                    String sTrueGroupName1 = sTemp.toString();
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt(""))
                            .append(sChildID1 + decrypt("") + sNewID + decrypt("") + sTrueGroupName1
                                    + decrypt(""));
                    sqls[1] = sTemp.toString();
                    // These statements run after the process row and its role rows are in place;
                    // the return value of ExecuteSQLs is not inspected, so the method's result
                    // reflects only the main insert.
                    database.ExecuteSQLs(sqls);
                }

                // When this second type test matches, five statements build three child rows and
                // two rows that pair them: one pairing sChildID1 with sChildID, the other pairing
                // sChildID2 with sChildID1.
                if (p_prModel.getTYPE().equals("")) {
                    String[] sqls = new String[5];
                    String sChildID = generateId(decrypt(""), decrypt(""), 10);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("") + sChildID);
                    String sTrueGroupName = sTemp.toString();
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt(""))
                            .append(sChildID + decrypt("") + sNewID + decrypt("") + sTrueGroupName
                                    + decrypt(""));
                    sqls[0] = sTemp.toString();
                    // sChildID1 is two past sChildID, and its statement appends sChildID1 once
                    // more at the end, so this child's own ID appears a second time in its row.
                    String sChildID1 = this.formatId(sChildID, 10, 1);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("") + sChildID1);
                    String sTrueGroupName1 = sTemp.toString();
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt(""))
                            .append(sChildID1 + decrypt("") + sNewID + decrypt("") + sTrueGroupName1
                                    + decrypt(""))
                            .append(sChildID1
                                    + decrypt(""));
                    sqls[1] = sTemp.toString();
                    // Extend 2 yields sChildID + 3, so from 100 the three children are 100, 102
                    // and 103; sChildID2's statement ends with sChildID1.
                    String sChildID2 = this.formatId(sChildID, 10, 2);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("") + sChildID2);
                    String sTrueGroupName2 = sTemp.toString();
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt(""))
                            .append(sChildID2 + decrypt("") + sNewID + decrypt("") + sTrueGroupName2
                                    + decrypt(""))
                            .append(sChildID1 + decrypt(""));
                    sqls[2] = sTemp.toString();
                    // The pairing rows take their numbers from a fresh generateId call, and
                    // sParentGroupId1 is two past sParentGroupId, just as with the children.
                    String sParentGroupId = generateId(decrypt(""), decrypt(""), 10);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("")
                            + sParentGroupId).append(decrypt("") + sNewID + decrypt("") + sChildID1
                            + decrypt("") + sChildID)
                            .append(decrypt(""));
                    sqls[3] = sTemp.toString();
                    String sParentGroupId1 = this.formatId(sParentGroupId, 10, 1);
                    sTemp.delete(0, sTemp.length());
                    sTemp.append(decrypt("")
                            + sParentGroupId1).append(decrypt("") + sNewID + decrypt("") + sChildID2
                            + decrypt("") + sChildID1)
                            .append(decrypt(""));
                    sqls[4] = sTemp.toString();
                    // All five statements are passed together once every ID has been built, so the
                    // children and the rows that refer to them go in the same call.
                    database.ExecuteSQLs(sqls);
                }

                fncMsg.setMessage(decrypt(""));
                fncMsg.setResult(true);
            }
        } catch (Exception e) {
            // On any exception the method returns here with result false and the exception text,
            // skipping the cache reset at the end.
            fncMsg.setResult(false);
            fncMsg.setMessage(decrypt("") + e.toString());
            return fncMsg;
        }
        // 清空流程内存Hashtable对象
        FlowControl flow = new FlowControl();
        // Reached after both a successful and a false insert, but not after an exception.
        flow.initHashtable();
        return fncMsg;
    }

    /**
     *************************************************
     * 功能描述: 修改流程过程
     *
     * @param p_prModel 流程过程对象
     *************************************************
     */
    public FunctionMessage EditPr(FLOW_CONFIG_PROCESS p_prModel,
                                  String p_sGroup_Show, String p_sGroup_True) {

        dbRow row = null;

        // Updates the row keyed by the model's ID, then swaps its role relations; a false from
        // ExecuteEdit leaves the relations untouched and returns a message naming the ID.
        FunctionMessage fncMsg = new FunctionMessage(1);
        try {
            row = p_prModel.getData();
            String sID = p_prModel.getID();
            // 保存流程信息
            if (database.ExecuteEdit(row, decrypt(""),
                    new Object[] { p_prModel.getID() })) {
                // 先清空角色再添加
                clearRelations(sID);
                // clearRelations runs first because insertListItems only adds rows; without the
                // delete the old show and true groups would remain beside the new ones.
                insertListItems(p_sGroup_Show, p_sGroup_True, sID);
                fncMsg.setResult(true);
                fncMsg.setMessage(decrypt(""));
            } else {
                // 说明修改操作失败
                fncMsg.setResult(false);
                fncMsg.setMessage(decrypt("") + p_prModel.getID()
                        + decrypt(""));
            }
        } catch (Exception e) {
            fncMsg.setResult(false);
            fncMsg.setMessage(decrypt("") + e.toString());
            return fncMsg;
        }
        // 清空流程内存Hashtable对象
        FlowControl flow = new FlowControl();
        // Reached after both outcomes of ExecuteEdit, but not after an exception.
        flow.initHashtable();
        return fncMsg;
    }

    /**
     *************************************************
     * 功能描述: 删除一个流程
     *
     * @param sFlowID 流程ID
     *************************************************
     */
    public FunctionMessage DeletePr(String sFlowID) {
        // Runs seven statements bound to the flow ID before removing the main row with
        // ExecuteDelete; only the result of that last delete decides the returned result.
        StringBuffer sTemp = new StringBuffer();
        FunctionMessage fncMsg = new FunctionMessage(1);
        // 删除
        String[] sqls = new String[7];
        sTemp.append(decrypt(""));
        sqls[0] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt(""));
        sqls[1] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt("")).append(
                decrypt(""));
        sqls[2] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt("")).append(
                decrypt(""));
        sqls[3] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt("")).append(
                decrypt(""));
        sqls[4] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt("")).append(
                decrypt(""));
        sqls[5] = sTemp.toString();
        sTemp.delete(0, sTemp.length());
        sTemp.append(decrypt(""));
        sqls[6] = sTemp.toString();

        Object[] flowID = new Object[] { sFlowID };
        // Each of the seven statements gets its own one-element parameter array holding the same
        // ID; the arrays match sqls in number and order.
        database.ExecuteSQLs(sqls, new Object[][] { flowID, flowID, flowID, flowID, flowID, flowID, flowID });
        if (database.ExecuteDelete(decrypt(""), decrypt(""), flowID)) {
            fncMsg.setResult(true);
            fncMsg.setMessage(decrypt("") + sFlowID + decrypt(""));
        } else {
            fncMsg.setMessage(decrypt(""));
            fncMsg.setResult(false);
        }
        // 清空流程内存Hashtable对象
        FlowControl flow = new FlowControl();
        // The cache reset runs whether the delete succeeded or not.
        flow.initHashtable();
        return fncMsg;
    }

    /**
     *************************************************
     * 功能描述: 获得所有流程过程列表
     *
     * @param sql SQL语句
     * @return FLOW_CONFIG_PROCESS[]
     *************************************************
     */
    public FLOW_CONFIG_PROCESS[] GetFlowPROCESSList(String sql) {
        // Runs caller-supplied SQL as is and maps each row to a FLOW_CONFIG_PROCESS; returns null
        // for no rows or for any exception, including a null result set reaching RowCount().
        dbSet rs = null;
        FLOW_CONFIG_PROCESS[] prs = null;
        try {
            rs = database.QuerySQL(sql);
            // The array is sized before the empty check, so a zero-row result allocates an empty
            // array that is then dropped in favour of null.
            prs = new FLOW_CONFIG_PROCESS[rs.RowCount()];
            if (rs.RowCount() == 0) {
                return null;
            } else {
                for (int i = 0; i < rs.RowCount(); i++) {
                    prs[i] = new FLOW_CONFIG_PROCESS();
                    prs[i].fullData(rs.Row(i));
                }
                return prs;
            }

        } catch (Exception e1) {
            return null;
        }
    }

    /**
     *************************************************
     * 功能描述: 获得一个流程过程
     *
     * @param sID 流程过程ID
     * @return FLOW_CONFIG_PROCESS
     *************************************************
     */
    public FLOW_CONFIG_PROCESS getPROCESSID(String sID) {
        // Returns null when the query yields no set or throws, but an empty, unfilled model when
        // the set has no rows, so callers need to test for both null and blank fields.
        dbSet rs = null;
        FLOW_CONFIG_PROCESS p = new FLOW_CONFIG_PROCESS();
        StringBuffer sTemp = new StringBuffer();
        try {
            sTemp.append(decrypt(""));
            // The ID is trimmed before binding, so surrounding spaces do not prevent a match; a
            // null sID throws and comes back as null through the catch.
            rs = database.QuerySQL(sTemp.toString(), sID.trim());
            if (rs == null) {
                return null;
            }
            // Only the first row is used when several match.
            if (rs.RowCount() > 0) {
                p.fullData(rs.Row(0));
            }

        } catch (Exception e1) {
            return null;
        }
        rs = null;

        return p;
    }

    /**
     *************************************************
     * 功能描述: 获得角色列表
     *
     * @return String
     *************************************************
     */
    public String Group_AllList(String p_sID) {
        // Queries all roles with fixed SQL, then reuses bufSQL to build the returned text: an
        // opening piece containing p_sID, one piece per role built from an integer column and a
        // string column, and a closing piece.
        String sBegin = "";
        String sEnd = "";
        dbSet set = null;
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt(""));
        set = database.QuerySQL(bufSQL.toString());
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sID
                + decrypt(""));
        // With a null set the result is just the opening and closing pieces.
        if (set != null) {
            if (set.RowCount() > 0) {
                for (int i = 0; i < set.RowCount(); i++) {
                    // The integer column is turned into text with String.valueOf, so it is written
                    // as plain decimal digits.
                    sBegin = String.valueOf(set.Row(i).Column(
                            decrypt("")).getInteger());
                    sEnd = set.Row(i).Column(decrypt(""))
                            .getString();
                    bufSQL.append(decrypt("") + sBegin + decrypt("") + sEnd
                            + decrypt(""));
                }
            }
            set = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 获得流程已有角色列表
     *
     * @param p_sID
     * @param p_sShow_Group
     * @param p_sTrue_Group
     * @return String
     *************************************************
     */
    public String Flow_Group_List(String p_sID, String p_sShow_Group,
                                  String p_sTrue_Group) {
        // Lists the role relations of flow p_sID: for each row it looks up the role's short name
        // with queryValue and appends a piece holding a string column and that short name, with
        // p_sShow_Group and p_sTrue_Group placed in the opening piece.
        String sBegin = "";
        dbSet set = null;
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt("")).append(
                decrypt(""));

        // Each row triggers one more query through queryValue, so a flow with n relations costs n
        // + 1 queries.
        set = database.QuerySQL(bufSQL.toString(), p_sID);
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sShow_Group
                + decrypt("")
                + p_sTrue_Group).append(decrypt(""));
        if (set != null) {
            if (set.RowCount() > 0) {
                for (int i = 0; i < set.RowCount(); i++) {
                    sBegin = queryValue(set.Row(i).Column(decrypt(""))
                            .getString());
                    // The two branches append the same column and short name and differ only in
                    // their fixed text, chosen by whether this column equals the compared value.
                    if (set.Row(i).Column(decrypt("")).getString()
                            .equals("")) {
                        bufSQL.append(
                                decrypt("")
                                        + set.Row(i)
                                        .Column(decrypt(""))
                                        .getString()).append(
                                decrypt("") + sBegin + decrypt(""));
                    } else {
                        bufSQL.append(
                                decrypt("")
                                        + set.Row(i)
                                        .Column(decrypt(""))
                                        .getString()).append(
                                decrypt("") + sBegin + decrypt(""));
                    }
                }
            }
            set = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 获得流程已有角色列表
     *
     * @param p_sID
     * @param p_sShow_Group
     * @param p_sTrue_Group
     * @return String
     *************************************************
     */
    public String Flow_Group_List1(String p_sID, String p_sShow_Group,
                                   String p_sTrue_Group) {
        // Follows the same steps as Flow_Group_List, with its own set of text pieces around
        // p_sShow_Group and p_sTrue_Group.
        String sBegin = "";
        dbSet set = null;
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt("")).append(
                decrypt(""));
        set = database.QuerySQL(bufSQL.toString(), p_sID);
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sShow_Group
                + decrypt(""))
                .append(p_sTrue_Group + decrypt(""));
        if (set != null) {
            if (set.RowCount() > 0) {
                for (int i = 0; i < set.RowCount(); i++) {
                    // As in Flow_Group_List, one queryValue lookup per row.
                    sBegin = queryValue(set.Row(i).Column(decrypt(""))
                            .getString());
                    if (set.Row(i).Column(decrypt("")).getString()
                            .equals("")) {
                        bufSQL.append(
                                decrypt("")
                                        + set.Row(i)
                                        .Column(decrypt(""))
                                        .getString()).append(
                                decrypt("") + sBegin + decrypt(""));
                    } else {
                        bufSQL.append(
                                decrypt("")
                                        + set.Row(i)
                                        .Column(decrypt(""))
                                        .getString()).append(
                                decrypt("") + sBegin + decrypt(""));
                    }
                }
            }
            set = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 获得角色名简称
     *
     * @param sID
     * @return String
     *************************************************
     */
    private String queryValue(String sID) {
        // Returns the chosen column of the first matching role row, or an empty string when the
        // set is null or has no rows.
        dbSet rs = null;
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt(""));
        rs = database.QuerySQL(bufSQL.toString(), sID);
        bufSQL.delete(0, bufSQL.length());
        if (rs != null && rs.RowCount() > 0) {
            bufSQL.append(rs.Row(0).Column(decrypt(""))
                    .getString());
            rs = null;
        }
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 将字符串按分隔符分割成ArrayList列表
     *
     * @param sList
     * @param sFlag
     * @return ArrayList
     *************************************************
     */
    public ArrayList GetArrayList(String sList, String sFlag) {
        // Splits sList into the pieces between separators; each piece, including the last, has to
        // be followed by sFlag, since indexOf returning -1 makes substring throw. With sFlag ","
        // the input "a,b," gives [a, b], and an empty sList gives an empty list.
        int iBegin = 0;
        int iEnd = 0;

        ArrayList v = new ArrayList();
        int iLength = sList.length();
        while (iBegin < iLength) {
            iEnd = sList.indexOf(sFlag, iBegin);
            v.add(sList.substring(iBegin, iEnd));
            // Advancing by iEnd + 1 skips exactly one character, so only a one-character separator
            // is stepped over in full.
            iBegin = iEnd + 1;
        }
        return v;
    }

    /**
     *************************************************
     * 功能描述: 插入流程与角色关系
     *
     * @param p_sGroup_Show
     * @param p_sGroup_True
     * @param p_sFlow_ID
     * @return boolean
     *************************************************
     */
    private boolean insertListItems(String p_sGroup_Show, String p_sGroup_True,
                                    String p_sFlow_ID) {
        // Turns the two separated group lists into one insert per entry; each entry is split again
        // into a show part and a true part, and all statements run in one ExecuteSQLs call whose
        // result is returned.
        int i = 0;
        int iCount = 0;
        String sShow = "";
        String sTrue = "";
        ArrayList vTemp1 = new ArrayList();
        String sID = "";
        StringBuffer bufSQL = new StringBuffer();
        Vector vSqls = new Vector();
        ArrayList vFormerName;
        ArrayList vTrueName;
        vFormerName = GetArrayList(p_sGroup_Show, "");

        vTrueName = GetArrayList(p_sGroup_True, "");
        // One base ID is read before the loops and each row's ID is derived from it as base + 1 +
        // iCount: with base 500, two show entries and one true entry get 501, 502 and 503.
        String sNewID = generateId(decrypt(""), decrypt(""), 10);
        for (i = 0; i < vFormerName.size(); i++) {
            vTemp1 = GetArrayList(vFormerName.get(i).toString().trim()
                    + "", "");
            // Each entry has to split into at least two parts, or get(1) throws
            // IndexOutOfBoundsException.
            sShow = vTemp1.get(0).toString().trim();
            sTrue = vTemp1.get(1).toString().trim();
            sID = this.formatId(sNewID, 10, iCount);

            bufSQL.delete(0, bufSQL.length());
            bufSQL
                    .append(decrypt(""))
                    .append(
                            sID + decrypt("") + p_sFlow_ID + decrypt("") + sShow + decrypt(""))
                    .append(sTrue + decrypt(""));
            vSqls.add(bufSQL.toString());
            iCount++;
        }
        // iCount carries over from the first loop, so true-list rows are numbered after show-list
        // rows without reusing an ID.
        for (i = 0; i < vTrueName.size(); i++) {
            vTemp1 = GetArrayList(vTrueName.get(i).toString().trim()
                    + "", "");
            sShow = vTemp1.get(0).toString().trim();
            sTrue = vTemp1.get(1).toString().trim();
            sID = this.formatId(sNewID, 10, iCount);
            bufSQL.delete(0, bufSQL.length());
            bufSQL
                    .append(decrypt(""))
                    .append(
                            sID + decrypt("") + p_sFlow_ID + decrypt("") + sShow + decrypt(""))
                    .append(sTrue + decrypt(""));
            vSqls.add(bufSQL.toString());
            iCount++;
        }
        // The Vector is copied into an array because ExecuteSQLs takes String[]; with both lists
        // empty the array is empty.
        String[] sqls = new String[vSqls.size()];
        for (i = 0; i < vSqls.size(); i++) {
            sqls[i] = (String) vSqls.get(i);
        }
        // The boolean goes back to the caller, though AddPr and EditPr do not check it.
        return database.ExecuteSQLs(sqls);
    }

    /**
     *************************************************
     * 功能描述: 删除与流程有关的角色记录
     *
     * @param p_sFlow_ID
     * @return FunctionMessage
     *************************************************
     */
    private FunctionMessage clearRelations(String p_sFlow_ID) {
        // Deletes the flow's relation rows with one bound statement; failures come back in the
        // FunctionMessage rather than as exceptions, and EditPr ignores the returned message.
        StringBuffer bufSQL = new StringBuffer();
        FunctionMessage fncMsg = new FunctionMessage(1);
        try {
            bufSQL.append(decrypt(""));
            database.ExecuteSQL(bufSQL.toString(), new Object[] { p_sFlow_ID });
            fncMsg.setResult(true);
            fncMsg
                    .setMessage(decrypt("")
                            + p_sFlow_ID + decrypt(""));
            return fncMsg;
        } catch (Exception e) {
            fncMsg.setResult(false);
            fncMsg
                    .setMessage(decrypt("")
                                    + e.toString());
            return fncMsg;
        }
    }

    /**
     *************************************************
     * 功能描述: 查询全部流程
     *
     * @return FLOW_CONFIG_PROCESS[]
     *************************************************
     */
    public FLOW_CONFIG_PROCESS[] GetFlowList() {
        // Fixed query, one model per row; null rather than an empty array when there are no rows
        // or no set.
        FLOW_CONFIG_PROCESS[] prModel = null;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(decrypt(""));
        dbSet rs = database.QuerySQL(sbTemp.toString());
        if (rs != null) {
            if (rs.RowCount() > 0) {
                prModel = new FLOW_CONFIG_PROCESS[rs
                        .RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    prModel[i] = new FLOW_CONFIG_PROCESS();
                    prModel[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }
        return prModel;
    }

    /**
     *************************************************
     * 功能描述: 查询流程包下的全部记录(用于复制流程包用)
     *
     * @return Vector
     *************************************************
     */
    public Vector CopyFlowPackage(String sPackageID, String sIdentification,
                                  String sCreatePsn, String sTemp4) {
        // Builds, without writing anything, a copy of the rows its queries select for package
        // sPackageID: packages, processes, process groups, activities, connections, timers,
        // buttons, operate fields and activity groups, in that order, each as a dbRow marked NEW
        // in the returned Vector.
        String sNewID = "";
        String sPackageTemp = "";
        String sProcessTemp = "";
        String sModelTemp = "";
        // The first getPrefixLength() characters of sIdentification go into each copied package's
        // identification; a shorter string throws StringIndexOutOfBoundsException before any query
        // runs.
        String sPackageName = sIdentification.substring(0, this
                .getPrefixLength());
        Vector v = new Vector();
        StringBuffer sbTemp = new StringBuffer();
        StringBuffer sbTemp1 = new StringBuffer();
        // 查询要复制的流程包
        sbTemp.append(decrypt("")
                + decrypt(""))
                .append(decrypt("")).append(decrypt(""));

        dbSet rs = database.QuerySQL(sbTemp.toString(), sPackageID);
        sbTemp.delete(0, sbTemp.length());
        if (rs != null) {
            if (rs.RowCount() > 0) {
                // Package IDs are three characters: one generateId call gives the base and
                // formatId(base, 3, i) gives base + 1 + i for the i-th row, so with base 41 the
                // rows get 42, 43 and so on.
                sNewID = this.generateId(decrypt(""), decrypt(""), 3);
                for (int i = 0; i < rs.RowCount(); i++) {
                    zr.zrpower.flowengine.mode.base.Package pkModel = new zr.zrpower.flowengine.mode.base.Package();
                    String sChild = this.formatId(sNewID, 3, i);
                    // The old and new ID are appended to sbTemp as a pair before the parent
                    // lookup, so the map holds this row and the earlier rows; a parent that comes
                    // later in the result set is not found yet.
                    sbTemp.append(rs.Row(i).Column(decrypt("")).getString() + "" + sChild).append("");

                    pkModel.fullData(rs.Row(i));
                    pkModel.setID(sChild);
                    String sTrueFlowName = rs.Row(i).Column(decrypt(""))
                            .getString();
                    // A package whose parent column differs from the compared value gets its
                    // parent remapped to the copy; if the parent is not in the map, another column
                    // of the source row is used instead.
                    if (!sTrueFlowName.equals(decrypt(""))) {
                        String sParent = this.lookupValue(sbTemp.toString(),
                                sTrueFlowName);
                        if (sParent.length() == 0) {
                            sParent = rs.Row(i).Column(
                                    decrypt("")).getString();
                        }
                        pkModel.setFID(sParent);
                    }
                    sbTemp1.delete(0, sbTemp1.length());
                    // Identification is a prefix, the characters taken from sIdentification and
                    // the new ID; the name is a prefix plus the source name.
                    sbTemp1.append(decrypt("") + sPackageName + sChild);
                    pkModel.setIDENTIFICATION(sbTemp1.toString());
                    // Only this four-argument version stamps sCreatePsn on the copied packages and
                    // processes.
                    pkModel.setCREATEPSN(sCreatePsn);
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + rs.Row(i).Column(
                            decrypt("")).getString());
                    pkModel.setNAME(sbTemp1.toString());
                    dbRow row = pkModel.getData();
                    // Marking the row NEW lets UpdateAll in CopyFlowPublic handle it as a new row
                    // even though it was filled from an existing one.
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rs = null;
        }

        // sPackageTemp freezes the package old/new map; each copied process looks up its new
        // package in it.
        sPackageTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt("") + decrypt(""));
        // This process query binds four values: sPackageID three times, then sTemp4, in that
        // order.
        dbSet rfs = database.QuerySQL(sbTemp.toString(), new Object[] { sPackageID, sPackageID, sPackageID, sTemp4 });
        sbTemp.delete(0, sbTemp.length());
        if (rfs != null) {
            if (rfs.RowCount() > 0) {
                // Process IDs are ten characters, numbered base + 1 + i like the packages; each
                // row's identification uses characters 3 to 10 of its new ID.
                sNewID = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("") + String.valueOf(rfs.RowCount()));
                for (int i = 0; i < rfs.RowCount(); i++) {
                    FLOW_CONFIG_PROCESS prModel = new FLOW_CONFIG_PROCESS();
                    String sChild = this.formatId(sNewID, 10, i);
                    sbTemp.append(rfs.Row(i).Column(decrypt("")).getString() + "" + sChild + "");

                    prModel.fullData(rfs.Row(i));
                    prModel.setID(sChild);
                    // The length guard keeps substring(2, 10) from throwing when the new ID is
                    // shorter than ten characters.
                    if (sChild.length() >= 10) {
                        sChild = sChild.substring(2, 10);
                    }
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + sChild);
                    prModel.setIDENTIFICATION(sbTemp1.toString());
                    prModel.setCREATEPSN(sCreatePsn);
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + rfs.Row(i).Column(
                            decrypt("")).getString());
                    prModel.setNAME(sbTemp1.toString());

                    // 重新设置每行的流程包
                    prModel.setFLOWPACKAGE(lookupValue(sPackageTemp, rfs.Row(i).Column(
                            decrypt("")).getString()));
                    dbRow row = prModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rfs = null;
        }
        // sProcessTemp holds only process pairs, since sbTemp was cleared after the package block;
        // process groups, activities and connections look up the copied process in it.
        sProcessTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rfhs = database.QuerySQL(sbTemp.toString(), sPackageID);
        if (rfhs != null) {
            if (rfhs.RowCount() > 0) {
                sNewID = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("")
                                + String.valueOf(rfhs.RowCount()));
                for (int i = 0; i < rfhs.RowCount(); i++) {
                    FLOW_CONFIG_PROSESS_GROUP gpModel = new FLOW_CONFIG_PROSESS_GROUP();
                    String sChild = this.formatId(sNewID, 10, i);
                    gpModel.fullData(rfhs.Row(i));
                    gpModel.setID(sChild);
                    // A process group keeps its source columns except its ID and its process
                    // reference, which becomes the copied process ID, or an empty string when the
                    // source process is not in the map.
                    gpModel.setPROSESSID(lookupValue(sProcessTemp, rfhs.Row(i).Column(decrypt(""))
                            .getString()));
                    dbRow row = gpModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rfhs = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rt = database.QuerySQL(sbTemp.toString(), sPackageID);
        sbTemp.delete(0, sbTemp.length());
        if (rt != null) {
            if (rt.RowCount() > 0) {
                sNewID = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("")
                                + String.valueOf(rt.RowCount()));
                for (int i = 0; i < rt.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY tModel = new FLOW_CONFIG_ACTIVITY();
                    String sChild = this.formatId(sNewID, 10, i);
                    // Activities add their pairs to sbTemp, which was cleared after the
                    // process-group query was built, so sModelTemp holds only activity pairs.
                    sbTemp.append(rt.Row(i).Column(decrypt("")).getString() + "" + sChild).append("");
                    tModel.fullData(rt.Row(i));
                    tModel.setID(sChild);
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + sChild);
                    tModel.setIDENTIFICATION(sbTemp1.toString());
                    // 重新设置Parent_ID
                    tModel.setFID(lookupValue(sProcessTemp, rt.Row(i).Column(
                            decrypt("")).getString()));
                    dbRow row = tModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rt = null;
        }
        // sModelTemp is the activity map used by connections, timers, buttons, operate fields and
        // activity groups.
        sModelTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rhf = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (rhf != null) {
            if (rhf.RowCount() > 0) {
                sNewID = this.generateId(decrypt(""), decrypt(""), 10);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < rhf.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_CONNE shModel = new FLOW_CONFIG_ACTIVITY_CONNE();
                    String sChild = this.formatId(sNewID, 10, i);

                    shModel.fullData(rhf.Row(i));
                    shModel.setID(sChild);
                    // A connection points at its process through the process map and at three
                    // activities through the activity map; each of the four is replaced on its
                    // own, and a reference outside the copied set becomes an empty string.
                    shModel.setFID(lookupValue(sProcessTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setCID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setSID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setEID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = shModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rhf = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ahs = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (ahs != null) {
            if (ahs.RowCount() > 0) {
                // 产生第一个自动递增ID
                sNewID = this.generateId(decrypt(""), decrypt(""), 8);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ahs.RowCount(); i++) {
                    // Timers use eight-character IDs, buttons twelve, operate fields eight and
                    // activity groups ten; each block draws its own base from generateId, so
                    // numbering runs separately per block.
                    FLOW_CONFIG_TIME yModel = new FLOW_CONFIG_TIME();
                    String sChild = this.formatId(sNewID, 8, i);
                    yModel.fullData(ahs.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ahs.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ahs = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ar = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (ar != null) {
            if (ar.RowCount() > 0) {
                // 产生第一个自动递增ID
                sNewID = this.generateId(decrypt(""), decrypt(""), 12);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ar.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_BUTTON yModel = new FLOW_CONFIG_ACTIVITY_BUTTON();
                    String sChild = this.formatId(sNewID, 12, i);
                    yModel.fullData(ar.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ar.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ar = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ah = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (ah != null) {
            if (ah.RowCount() > 0) {
                // 产生第一个自动递增ID
                sNewID = this.generateId(decrypt(""), decrypt(""), 8);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ah.RowCount(); i++) {
                    COLL_CONFIG_OPERATE_FIELD yModel = new COLL_CONFIG_OPERATE_FIELD();
                    String sChild = this.formatId(sNewID, 8, i);
                    yModel.fullData(ah.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ah.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ah = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rhg = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (rhg != null) {
            if (rhg.RowCount() > 0) {
                //产生第一个自动递增ID
                sNewID = this.generateId(decrypt(""), decrypt(""), 10);
                //对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < rhg.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_GROUP lModel = new FLOW_CONFIG_ACTIVITY_GROUP();
                    String sChild = this.formatId(sNewID, 10, i);
                    lModel.fullData(rhg.Row(i));
                    lModel.setID(sChild);
                    // Activity groups are remapped to the copied activity; their own pairs are not
                    // recorded because no later block refers to them.
                    lModel.setACTIVITYID(lookupValue(sModelTemp, rhg.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = lModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rhg = null;
        }
        // The last log line reports the total number of rows gathered across all blocks.
        logger.WriteLog(decrypt(""), decrypt(""));
        logger.WriteLog(decrypt(""),
                decrypt("") + String.valueOf(v.size()));
        // Nothing has been written yet; the rows are stored only when passed to CopyFlowPublic.
        return v;
    }

    /**
     *************************************************
     * 功能描述: 获取流程包之名字
     *
     * @param p_sFlowId
     * @return String
     */
    public String GetFlowPackage(String p_sFlowId) {
        // Returns the chosen column of the first row for the flow; a null set gives an empty
        // string.
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt(""));
        dbSet rs = database.QuerySQL(bufSQL.toString(), p_sFlowId);
        bufSQL.delete(0, bufSQL.length());
        if (rs != null) {
            bufSQL.append(rs.Row(0).Column(decrypt("")).getString());
            rs = null;
        }
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 查询指定流程包下的流程
     *
     * @return FLOW_CONFIG_PROCESS[]
     *************************************************
     */
    public FLOW_CONFIG_PROCESS[] GetFlowList(String p_sFlowPackageID) {
        // Processes of one package, bound by parameter; null when there are none.
        FLOW_CONFIG_PROCESS[] prModel = null;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(decrypt("")).append(decrypt(""));
        dbSet rs = database.QuerySQL(sbTemp.toString(), p_sFlowPackageID);
        if (rs != null) {
            if (rs.RowCount() > 0) {
                prModel = new FLOW_CONFIG_PROCESS[rs.RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    prModel[i] = new FLOW_CONFIG_PROCESS();
                    prModel[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }
        return prModel;
    }

    /**
     * Same mapping as GetFlowList() but with its own fixed query; null when nothing matches.
     */
    public FLOW_CONFIG_PROCESS[] GetFlowList1() {
        FLOW_CONFIG_PROCESS[] prModel = null;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(decrypt(""));

        dbSet rs = database.QuerySQL(sbTemp.toString());
        if (rs != null) {
            if (rs.RowCount() > 0) {
                prModel = new FLOW_CONFIG_PROCESS[rs.RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    prModel[i] = new FLOW_CONFIG_PROCESS();
                    prModel[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }
        return prModel;
    }

    /**
     * Like GetFlowList(String), with a different query bound to the same package parameter.
     */
    public FLOW_CONFIG_PROCESS[] GetFlowList2(String p_sFlowPackageID) {
        FLOW_CONFIG_PROCESS[] prModel = null;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(decrypt("")).append(
                decrypt(""));

        dbSet rs = database.QuerySQL(sbTemp.toString(), p_sFlowPackageID);
        if (rs != null) {
            if (rs.RowCount() > 0) {
                prModel = new FLOW_CONFIG_PROCESS[rs.RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    prModel[i] = new FLOW_CONFIG_PROCESS();
                    prModel[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }
        return prModel;
    }

    // 按批次提交记录，每批从第 p_iTimes * 100 条开始取 p_iCount 条
    public boolean CopyFlowPublic(Vector p_v, int p_iTimes,
                                  int p_iCount) {
        // Writes one batch from p_v: items p_iTimes*100 through p_iTimes*100 + p_iCount - 1, so
        // p_iTimes 2 and p_iCount 37 take indices 200 to 236. Batches line up only when each full
        // batch holds 100 items, and the range has to lie inside p_v or get throws.
        dbRow[] rows = new dbRow[p_iCount];
        int rowIndex = 0;
        {
            for (int i = p_iTimes * 100; i < p_iCount
                    + p_iTimes * 100; i++) {
                // rows is filled from index 0 whatever the starting position in p_v, so its length
                // equals p_iCount.
                rows[rowIndex] = (dbRow) p_v.get(i);
                rowIndex++;
            }
        }
        // The whole batch goes to UpdateAll at once; its outcome is not inspected, and the method
        // returns true once it has run.
        database.UpdateAll(rows);
        logger.WriteLog(decrypt(""), ""
                + String.valueOf(p_iTimes) + decrypt(""));
        return true;
    }

    /**
     *************************************************
     * 功能描述: 查询流程包下的全部记录(用于复制流程包用)
     *
     * @return Vector
     *************************************************
     */
    public Vector CopyFlowPackage(String sPackageID, String sIdentification) {
        // Same blocks, order and ID rules as the four-argument version, but the creator stays as
        // copied from the source rows and the process query binds sPackageID alone.
        String sPackageTemp = "";
        String sPackageName = sIdentification.substring(0, this
                .getPrefixLength());
        Vector v = new Vector();
        StringBuffer sbTemp = new StringBuffer();
        StringBuffer sbTemp1 = new StringBuffer();
        // 查询要复制的流程包
        sbTemp.append(decrypt("")
                + decrypt(""))
                .append(decrypt("")).append(decrypt(""));
        dbSet rs = database.QuerySQL(sbTemp.toString(), sPackageID);
        sbTemp.delete(0, sbTemp.length());
        if (rs != null) {

            if (rs.RowCount() > 0) {
                String sNewID = this.generateId(decrypt(""), decrypt(""), 3);
                for (int i = 0; i < rs.RowCount(); i++) {
                    zr.zrpower.flowengine.mode.base.Package pkModel = new zr.zrpower.flowengine.mode.base.Package();
                    String sChild = this.formatId(sNewID, 3, i);
                    sbTemp.append(rs.Row(i).Column(decrypt("")).getString() + "" + sChild).append("");

                    pkModel.fullData(rs.Row(i));
                    pkModel.setID(sChild);
                    String sTrueFlowName = rs.Row(i).Column(decrypt(""))
                            .getString();
                    if (!sTrueFlowName.equals(decrypt(""))) {
                        String sParent = this.lookupValue(sbTemp.toString(),
                                sTrueFlowName);
                        if (sParent.length() == 0) {
                            sParent = rs.Row(i).Column(
                                    decrypt("")).getString();
                        }
                        pkModel.setFID(sParent);
                    }
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + sPackageName + sChild);
                    pkModel.setIDENTIFICATION(sbTemp1.toString());

                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + rs.Row(i).Column(
                            decrypt("")).getString());
                    pkModel.setNAME(sbTemp1.toString());
                    dbRow row = pkModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rs = null;
        }

        sPackageTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rfs = database.QuerySQL(sbTemp.toString(), sPackageID);
        sbTemp.delete(0, sbTemp.length());
        if (rfs != null) {
            if (rfs.RowCount() > 0) {
                // Here the ten-character process base is held in sParent, a local of this block;
                // each later block declares its own.
                String sParent = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("") + String.valueOf(rfs.RowCount()));
                for (int i = 0; i < rfs.RowCount(); i++) {
                    FLOW_CONFIG_PROCESS prModel = new FLOW_CONFIG_PROCESS();
                    String sChild = this.formatId(sParent, 10, i);
                    sbTemp.append(rfs.Row(i).Column(decrypt("")).getString() + "" + sChild + "");

                    prModel.fullData(rfs.Row(i));
                    prModel.setID(sChild);
                    if (sChild.length() >= 10) {
                        sChild = sChild.substring(2, 10);
                    }
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + sChild);
                    prModel.setIDENTIFICATION(sbTemp1.toString());

                    // 重新设置每行的流程包
                    prModel.setFLOWPACKAGE(lookupValue(sPackageTemp, rfs.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = prModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }

            }
            rfs = null;
        }
        String sProcessTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rfhs = database.QuerySQL(sbTemp.toString(), sPackageID);
        if (rfhs != null) {
            if (rfhs.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("")
                                + String.valueOf(rfhs.RowCount()));
                for (int i = 0; i < rfhs.RowCount(); i++) {
                    FLOW_CONFIG_PROSESS_GROUP gpModel = new FLOW_CONFIG_PROSESS_GROUP();
                    String sChild = this.formatId(sParent, 10, i);
                    gpModel.fullData(rfhs.Row(i));
                    gpModel.setID(sChild);
                    gpModel.setPROSESSID(lookupValue(sProcessTemp, rfhs.Row(i).Column(decrypt(""))
                            .getString()));
                    dbRow row = gpModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }

            }
            rfhs = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rt = database.QuerySQL(sbTemp.toString(), sPackageID);
        sbTemp.delete(0, sbTemp.length());
        if (rt != null) {
            if (rt.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 10);
                logger.WriteLog(decrypt(""),
                        decrypt("") + String.valueOf(rt.RowCount()));
                for (int i = 0; i < rt.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY tModel = new FLOW_CONFIG_ACTIVITY();
                    String sChild = this.formatId(sParent, 10, i);
                    sbTemp.append(rt.Row(i).Column(decrypt("")).getString() + "" + sChild).append("");
                    tModel.fullData(rt.Row(i));
                    tModel.setID(sChild);
                    // 重新设置ID(identification)
                    sbTemp1.delete(0, sbTemp1.length());
                    sbTemp1.append(decrypt("") + sChild);
                    tModel.setIDENTIFICATION(sbTemp1.toString());
                    // 重新设置Parent_ID
                    tModel.setFID(lookupValue(sProcessTemp, rt.Row(i).Column(
                            decrypt("")).getString()));
                    dbRow row = tModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rt = null;
        }
        String sModelTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rhf = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (rhf != null) {
            if (rhf.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 10);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < rhf.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_CONNE shModel = new FLOW_CONFIG_ACTIVITY_CONNE();
                    String sChild = this.formatId(sParent, 10, i);
                    shModel.fullData(rhf.Row(i));
                    shModel.setID(sChild);
                    shModel.setFID(lookupValue(sProcessTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setCID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setSID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));
                    shModel.setEID(lookupValue(sModelTemp, rhf.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = shModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rhf = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ahs = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (ahs != null) {
            if (ahs.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 8);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ahs.RowCount(); i++) {
                    FLOW_CONFIG_TIME yModel = new FLOW_CONFIG_TIME();
                    String sChild = this.formatId(sParent, 8, i);
                    yModel.fullData(ahs.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ahs.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ahs = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ar = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (ar != null) {
            if (ar.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 12);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ar.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_BUTTON yModel = new FLOW_CONFIG_ACTIVITY_BUTTON();
                    String sChild = this.formatId(sParent, 12, i);
                    yModel.fullData(ar.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ar.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ar = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet ah = database.QuerySQL(sbTemp.toString(), sPackageID);

        // 将更改的自动递增ID重新放入表
        if (ah != null) {
            if (ah.RowCount() > 0) {
                String sParent = this.generateId(decrypt(""), decrypt(""), 8);
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ah.RowCount(); i++) {
                    COLL_CONFIG_OPERATE_FIELD yModel = new COLL_CONFIG_OPERATE_FIELD();
                    String sChild = this.formatId(sParent, 8, i);
                    yModel.fullData(ah.Row(i));
                    yModel.setID(sChild);
                    yModel.setFID(lookupValue(sModelTemp, ah.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = yModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            ah = null;
        }
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(decrypt("")
                        + decrypt(""))
                .append(decrypt(""));
        dbSet rhg = database.QuerySQL(sbTemp.toString(), sPackageID);
        // 将更改的自动递增ID重新放入表
        if (rhg != null) {
            if (rhg.RowCount() > 0) {
                //产生第一个自动递增ID
                String sParent = this.generateId(decrypt(""), decrypt(""), 10);
                //对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < rhg.RowCount(); i++) {
                    FLOW_CONFIG_ACTIVITY_GROUP lModel = new FLOW_CONFIG_ACTIVITY_GROUP();
                    String sChild = this.formatId(sParent, 10, i);
                    lModel.fullData(rhg.Row(i));
                    lModel.setID(sChild);
                    lModel.setACTIVITYID(lookupValue(sModelTemp, rhg.Row(i).Column(
                            decrypt("")).getString()));

                    dbRow row = lModel.getData();
                    row.setDataMode(dbMode.NEW);
                    v.add(row);
                    row = null;
                }
            }
            rhg = null;
        }
        logger.WriteLog(decrypt(""), decrypt(""));
        logger.WriteLog(decrypt(""),
                decrypt("") + String.valueOf(v.size()));
        return v;
    }

    /**
     *************************************************
     * 功能描述: 复制单个流程
     *************************************************
     */
    public boolean CopyFlow(String sFlowID) {
        // Copies one process and its rows straight into the tables: the process, its process
        // groups, activities, connections, timers, buttons, operate fields and activity groups,
        // inserting each row as soon as it is built.
        FLOW_CONFIG_PROCESS[] pModel = null;
        FLOW_CONFIG_ACTIVITY[] pAModel = null;
        FLOW_CONFIG_PROSESS_GROUP[] pGModel = null;
        FLOW_CONFIG_ACTIVITY_CONNE[] pChModel = null;
        FLOW_CONFIG_TIME[] pTModel = null;
        FLOW_CONFIG_ACTIVITY_BUTTON[] pABModel = null;
        COLL_CONFIG_OPERATE_FIELD[] pCSModel = null;
        FLOW_CONFIG_ACTIVITY_GROUP[] pAGModel = null;

        // Set only by the process inserts, so the return value reflects the last process row
        // inserted; results from later tables are not collected.
        boolean bResult = true;
        StringBuffer sbTemp = new StringBuffer();

        StringBuffer bufSQL = new StringBuffer();
        String sParent = "";
        String sChild = "";
        sbTemp.append(decrypt("") + decrypt(""));

        dbSet rs = database.QuerySQL(sbTemp.toString(), sFlowID);
        sbTemp.delete(0, sbTemp.length());
        if (rs != null) {
            if (rs.RowCount() > 0) {
                pModel = new FLOW_CONFIG_PROCESS[rs.RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    pModel[i] = new FLOW_CONFIG_PROCESS();
                    // Unlike the package copy, each row gets its own generateId call; since each
                    // row is inserted before the next ID is read, the next largest value already
                    // counts it.
                    sChild = this.generateId(decrypt(""), decrypt(""), 10);
                    // Old/new pairs are still recorded because process groups, activities and
                    // connections look up the copied process in sProcessTemp.
                    sbTemp.append(rs.Row(i).Column(decrypt("")).getString() + "" + sChild).append("");
                    pModel[i].fullData(rs.Row(i));
                    pModel[i].setID(sChild);
                    // The identification uses characters 3 to 10 of the new ID; sChild is then
                    // reused for the source name.
                    if (sChild.length() >= 10) {
                        sChild = sChild.substring(2, 10);
                    }
                    bufSQL.delete(0, bufSQL.length());
                    bufSQL.append(decrypt("") + sChild);
                    pModel[i].setIDENTIFICATION(bufSQL.toString());

                    // The copy's name becomes a prefix plus the original name.
                    sChild = rs.Row(i).Column(decrypt(""))
                            .getString();

                    bufSQL.delete(0, bufSQL.length());
                    bufSQL.append(decrypt("") + sChild);
                    pModel[i].setNAME(bufSQL.toString());
                    bResult = database.ExecuteInsert(pModel[i].getData());
                }
            }
            rs = null;
        }
        String sProcessTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt("")).append(decrypt(""));
        dbSet rhs = database.QuerySQL(sbTemp.toString(), sFlowID);
        if (rhs != null) {
            if (rhs.RowCount() > 0) {
                pGModel = new FLOW_CONFIG_PROSESS_GROUP[rhs.RowCount()];
                for (int i = 0; i < rhs.RowCount(); i++) {
                    pGModel[i] = new FLOW_CONFIG_PROSESS_GROUP();
                    // Process groups need only the process map, and nothing later refers to them,
                    // so none of their pairs are recorded.
                    sParent = this.generateId(decrypt(""), decrypt(""), 10);
                    pGModel[i].fullData(rhs.Row(i));
                    pGModel[i].setID(sParent);
                    sChild = lookupValue(sProcessTemp, rhs.Row(i)
                            .Column(decrypt("")).getString());
                    pGModel[i].setPROSESSID(sChild);
                    database.ExecuteInsert(pGModel[i].getData());
                }
            }
            rhs = null;
        }

        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt("") + decrypt(""));
        dbSet rfs = database.QuerySQL(sbTemp.toString(), sFlowID);
        sbTemp.delete(0, sbTemp.length());
        if (rfs != null) {
            if (rfs.RowCount() > 0) {
                pAModel = new FLOW_CONFIG_ACTIVITY[rfs.RowCount()];
                for (int i = 0; i < rfs.RowCount(); i++) {
                    pAModel[i] = new FLOW_CONFIG_ACTIVITY();
                    sParent = this.generateId(decrypt(""), decrypt(""), 10);
                    // Activity pairs go into sbTemp, cleared after the group query, and become
                    // sModelTemp for the remaining tables.
                    sbTemp.append(rfs.Row(i).Column(decrypt("")).getString() + "" + sParent).append("");
                    pAModel[i].fullData(rfs.Row(i));
                    pAModel[i].setID(sParent);

                    bufSQL.delete(0, bufSQL.length());
                    bufSQL.append(decrypt("") + sParent);
                    pAModel[i].setIDENTIFICATION(bufSQL.toString());

                    // The activity's parent becomes the copied process, or an empty string when
                    // the source parent is not in the map.
                    sChild = lookupValue(sProcessTemp, rfs.Row(i).Column(
                            decrypt("")).getString());
                    pAModel[i].setFID(sChild);

                    database.ExecuteInsert(pAModel[i].getData());
                }
            }
            rfs = null;
        }
        String sModelTemp = sbTemp.toString();
        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt("")).append(decrypt(""));
        dbSet rfhs = database.QuerySQL(sbTemp.toString(), sFlowID);
        // 将更改的自动递增ID重新放入表
        if (rfhs != null) {
            if (rfhs.RowCount() > 0) {
                pChModel = new FLOW_CONFIG_ACTIVITY_CONNE[rfhs.RowCount()];

                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < rfhs.RowCount(); i++) {
                    pChModel[i] = new FLOW_CONFIG_ACTIVITY_CONNE();
                    // Each connection gets a ten-character ID and four remapped references: its
                    // process through sProcessTemp and three activities through sModelTemp.
                    sParent = this.generateId(decrypt(""), decrypt(""),
                            10);

                    pChModel[i].fullData(rfhs.Row(i));
                    pChModel[i].setID(sParent);

                    sChild = lookupValue(sProcessTemp, rfhs.Row(i).Column(
                            decrypt("")).getString());
                    pChModel[i].setFID(sChild);

                    sChild = lookupValue(sModelTemp, rfhs.Row(i).Column(
                            decrypt("")).getString());
                    pChModel[i].setCID(sChild);

                    sChild = lookupValue(sModelTemp, rfhs.Row(i).Column(
                            decrypt("")).getString());
                    pChModel[i].setSID(sChild);

                    sChild = lookupValue(sModelTemp, rfhs.Row(i).Column(
                            decrypt("")).getString());
                    pChModel[i].setEID(sChild);

                    database.ExecuteInsert(pChModel[i].getData());

                }
            }
            rfhs = null;
        }

        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt(""))
                .append(
                        decrypt(""));
        dbSet ahs = database.QuerySQL(sbTemp.toString(), sFlowID);
        // 将更改的自动递增ID重新放入表
        if (ahs != null) {
            if (ahs.RowCount() > 0) {
                pTModel = new FLOW_CONFIG_TIME[ahs.RowCount()];
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ahs.RowCount(); i++) {
                    pTModel[i] = new FLOW_CONFIG_TIME();
                    // Timers take eight-character IDs here, buttons twelve, operate fields eight
                    // and activity groups ten, the same lengths as in the package copy.
                    sParent = this.generateId(decrypt(""), decrypt(""), 8);
                    pTModel[i].fullData(ahs.Row(i));
                    pTModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ahs.Row(i).Column(
                            decrypt("")).getString());
                    pTModel[i].setFID(sChild);
                    database.ExecuteInsert(pTModel[i].getData());
                }
            }
            ahs = null;
        }

        sbTemp
                .delete(0, sbTemp.length())
                .append(decrypt("")).append(
                sFlowID + decrypt(""));
        dbSet ar = database.QuerySQL(sbTemp.toString());
        // 将更改的自动递增ID重新放入表
        if (ar != null) {
            if (ar.RowCount() > 0) {
                pABModel = new FLOW_CONFIG_ACTIVITY_BUTTON[ar.RowCount()];
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ar.RowCount(); i++) {
                    pABModel[i] = new FLOW_CONFIG_ACTIVITY_BUTTON();
                    sParent = this.generateId(decrypt(""), decrypt(""),
                            12);
                    pABModel[i].fullData(ar.Row(i));
                    pABModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ar.Row(i).Column(
                            decrypt("")).getString());
                    pABModel[i].setFID(sChild);
                    database.ExecuteInsert(pABModel[i].getData());
                }
            }
            ar = null;
        }

        sbTemp
                .delete(0, sbTemp.length())
                .append(decrypt(""))
                .append(
                        sFlowID + decrypt(""));

        dbSet ah = database.QuerySQL(sbTemp.toString());
        // 将更改的自动递增ID重新放入表
        if (ah != null) {
            if (ah.RowCount() > 0) {
                pCSModel = new COLL_CONFIG_OPERATE_FIELD[ah.RowCount()];
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ah.RowCount(); i++) {
                    pCSModel[i] = new COLL_CONFIG_OPERATE_FIELD();
                    sParent = this.generateId(decrypt(""), decrypt(""),
                            8);
                    pCSModel[i].fullData(ah.Row(i));
                    pCSModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ah.Row(i).Column(
                            decrypt("")).getString());
                    pCSModel[i].setFID(sChild);
                    database.ExecuteInsert(pCSModel[i].getData());
                }
            }
            ah = null;
        }

        sbTemp.delete(0, sbTemp.length()).append(decrypt("")).append(decrypt(""));
        // Activity groups point at the copied activities through sModelTemp.
        dbSet rht = database.QuerySQL(sbTemp.toString(), sFlowID);
        if (rht != null) {
            if (rht.RowCount() > 0) {
                pAGModel = new FLOW_CONFIG_ACTIVITY_GROUP[rht.RowCount()];
                for (int i = 0; i < rht.RowCount(); i++) {
                    pAGModel[i] = new FLOW_CONFIG_ACTIVITY_GROUP();
                    sParent = this.generateId(decrypt(""), decrypt(""), 10);
                    pAGModel[i].fullData(rht.Row(i));

                    pAGModel[i].setID(sParent);

                    sChild = lookupValue(sModelTemp, rht.Row(i).Column(
                                    decrypt(""))
                            .getString());

                    pAGModel[i].setACTIVITYID(sChild);
                    database.ExecuteInsert(pAGModel[i].getData());
                }
            }
            rht = null;
        }
        return bResult;
    }

    /**
     *************************************************
     * 功能描述: 复制单个流程活动
     *************************************************
     */
    public boolean CopyActivity(String sActivityID) {
        // Copies one activity with its timers, buttons, operate fields and activity groups; the
        // copy keeps the source activity's process, since only its ID, identification and name are
        // changed.
        FLOW_CONFIG_ACTIVITY[] pAModel = null;
        FLOW_CONFIG_TIME[] pTModel = null;
        FLOW_CONFIG_ACTIVITY_BUTTON[] pABModel = null;
        COLL_CONFIG_OPERATE_FIELD[] pCSModel = null;
        FLOW_CONFIG_ACTIVITY_GROUP[] pAGModel = null;

        boolean bResult = true;

        StringBuffer sbTemp = new StringBuffer();
        StringBuffer bufSQL = new StringBuffer();
        String sParent = "";
        String sChild = "";

        sbTemp.append(decrypt("") + decrypt(""));
        dbSet rfs = database.QuerySQL(sbTemp.toString(), sActivityID);
        sbTemp.delete(0, sbTemp.length());
        if (rfs != null) {
            if (rfs.RowCount() > 0) {
                pAModel = new FLOW_CONFIG_ACTIVITY[rfs.RowCount()];
                for (int i = 0; i < rfs.RowCount(); i++) {
                    pAModel[i] = new FLOW_CONFIG_ACTIVITY();
                    sParent = this.generateId(decrypt(""), decrypt(""), 10);
                    // Only pairs for the queried activity rows go into the map, so child rows that
                    // refer to them move to the copy and any other reference becomes an empty
                    // string.
                    sbTemp.append(rfs.Row(i).Column(decrypt("")).getString() + "" + sParent + "");
                    pAModel[i].fullData(rfs.Row(i));
                    pAModel[i].setID(sParent);
                    bufSQL.delete(0, bufSQL.length());
                    bufSQL.append(decrypt("") + sParent);
                    pAModel[i].setIDENTIFICATION(bufSQL.toString());
                    // The copy's name is a prefix plus the source name.
                    sChild = rfs.Row(i).Column(
                            decrypt("")).getString();
                    bufSQL.delete(0, bufSQL.length());
                    bufSQL.append(decrypt("") + sChild);
                    pAModel[i].setNAME(bufSQL.toString());

                    database.ExecuteInsert(pAModel[i].getData());
                }
            }
            rfs = null;
        }
        // sModelTemp is the only map here; every child table below looks up its new activity in
        // it.
        String sModelTemp = sbTemp.toString();

        sbTemp.delete(0, sbTemp.length());
        sbTemp.append(decrypt("") + decrypt(""));
        dbSet ahs = database.QuerySQL(sbTemp.toString(), sActivityID);
        // 将更改的自动递增ID重新放入表
        if (ahs != null) {
            if (ahs.RowCount() > 0) {
                pTModel = new FLOW_CONFIG_TIME[ahs.RowCount()];

                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ahs.RowCount(); i++) {
                    pTModel[i] = new FLOW_CONFIG_TIME();
                    sParent = this.generateId(decrypt(""), decrypt(""), 8);
                    pTModel[i].fullData(ahs.Row(i));
                    pTModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ahs.Row(i).Column(
                            decrypt("")).getString());
                    pTModel[i].setFID(sChild);
                    database.ExecuteInsert(pTModel[i].getData());
                }
            }
            ahs = null;
        }

        sbTemp
                .delete(0, sbTemp.length())
                .append(decrypt("")
                        + sActivityID + decrypt(""));
        dbSet ar = database.QuerySQL(sbTemp.toString());
        // 将更改的自动递增ID重新放入表
        if (ar != null) {
            if (ar.RowCount() > 0) {
                pABModel = new FLOW_CONFIG_ACTIVITY_BUTTON[ar.RowCount()];
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ar.RowCount(); i++) {
                    pABModel[i] = new FLOW_CONFIG_ACTIVITY_BUTTON();
                    sParent = this.generateId(decrypt(""), decrypt(""),
                            12);
                    pABModel[i].fullData(ar.Row(i));

                    pABModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ar.Row(i).Column(
                            decrypt("")).getString());
                    pABModel[i].setFID(sChild);
                    database.ExecuteInsert(pABModel[i].getData());
                }
            }
            ar = null;
        }

        sbTemp
                .delete(0, sbTemp.length())
                .append(decrypt("")
                        + sActivityID + decrypt(""));
        dbSet ah = database.QuerySQL(sbTemp.toString());
        // 将更改的自动递增ID重新放入表
        if (ah != null) {
            if (ah.RowCount() > 0) {
                pCSModel = new COLL_CONFIG_OPERATE_FIELD[ah.RowCount()];
                // 对生成的记录集进行循环读取，辅助ID根据自动递增
                for (int i = 0; i < ah.RowCount(); i++) {
                    pCSModel[i] = new COLL_CONFIG_OPERATE_FIELD();
                    sParent = this.generateId(decrypt(""), decrypt(""),
                            8);
                    pCSModel[i].fullData(ah.Row(i));
                    pCSModel[i].setID(sParent);
                    sChild = lookupValue(sModelTemp, ah.Row(i).Column(
                            decrypt("")).getString());
                    pCSModel[i].setFID(sChild);
                    database.ExecuteInsert(pCSModel[i].getData());
                }
            }
            ah = null;
        }

        sbTemp.delete(0, sbTemp.length())
                .append(decrypt("")
                        + decrypt(""));
        dbSet rht = database.QuerySQL(sbTemp.toString(), sActivityID);
        if (rht != null) {
            if (rht.RowCount() > 0) {
                pAGModel = new FLOW_CONFIG_ACTIVITY_GROUP[rht.RowCount()];
                for (int i = 0; i < rht.RowCount(); i++) {
                    pAGModel[i] = new FLOW_CONFIG_ACTIVITY_GROUP();
                    sParent = this.generateId(decrypt(""), decrypt(""), 10);
                    pAGModel[i].fullData(rht.Row(i));
                    pAGModel[i].setID(sParent);

                    sChild = lookupValue(sModelTemp, rht.Row(i).Column(
                                    decrypt(""))
                            .getString());
                    pAGModel[i].setACTIVITYID(sChild);
                    database.ExecuteInsert(pAGModel[i].getData());
                }
            }
            rht = null;
        }
        // Always true: the results of the individual inserts are not collected.
        return bResult;
    }

    /**
     *************************************************
     * 功能描述: 在新旧ID对照串中查出指定旧ID对应的新ID
     *************************************************
     */
    private String lookupValue(String sModelTemp, String sChild) {

        // Splits the map into pair entries, splits each entry into old and new ID, and returns the
        // new ID of the first entry whose old ID equals sChild; an empty string means no match.
        // Each call re-splits the whole map, so lookups over a large copy cost time in proportion
        // to the map's size.
        String sTrueID = "";
        String sID = "";
        ArrayList vTemp = new ArrayList();
        ArrayList v = GetArrayList(sModelTemp, "");
        //循环找到符合条件的ID
        for (int i = 0; i < v.size(); i++) {
            sID = v.get(i).toString();
            // Each entry has to split into at least two parts, or get(1) throws.
            vTemp = GetArrayList(sID + "", "");
            // The first match wins, so if an old ID appears twice the earlier pair is used.
            if (vTemp.get(0).toString().equals(sChild)) {
                sTrueID = vTemp.get(1).toString();
                break;
            }
        }
        return sTrueID;
    }

    // 查询最大的ID号并自动增加
    private String generateId(String p_sTableName, String p_sFieldName,
                              int p_iLength) {

        // Reads the first row's column from a query built around p_sFieldName and p_sTableName,
        // adds one, places the number after a fixed prefix and keeps a tail of the result; the
        // caller's length (3, 8, 10 or 12 in this class) decides how many characters stay.
        String sResult = "";
        int iPositiveIntegerLength = 0;
        StringBuffer sSQL = new StringBuffer();
        sSQL.append(decrypt("") + p_sFieldName + decrypt("") + p_sTableName);

        dbSet rsID = null;
        try {
            rsID = database.QuerySQL(sSQL.toString());
            if (rsID != null) {
                if (rsID.RowCount() > 0) {
                    sResult = rsID.Row(0).Column(decrypt("")).getString();
                    if (sResult.length() > 0) {
                        // Integer.parseInt needs a plain decimal that fits in an int; a non-number
                        // throws, and the catch then returns the raw column text.
                        sResult = String.valueOf(Integer.parseInt(sResult) + 1);
                        iPositiveIntegerLength = sResult.length();
                        sSQL.delete(0, sSQL.length());
                        sSQL.append(decrypt("") + sResult);
                        sResult = sSQL.toString();
                    } else {

                        // An empty column value starts from a fixed value counted as one digit.
                        sResult = decrypt("");
                        iPositiveIntegerLength = 1;
                    }
                }
                rsID = null;
            }
            // Cutting at 25 - p_iLength + digits keeps prefixLength - 25 + p_iLength characters
            // whatever the digit count, which is exactly p_iLength for a 25-character prefix; with
            // p_iLength 10 and value 1235 the cut falls at 19 of 29 characters, leaving six prefix
            // characters and 1235.
            int iTemp = 25 - p_iLength + iPositiveIntegerLength;
            sResult = sResult.substring(iTemp);
        } catch (Exception e) {
            // Errors, including a cut past the end, are printed to standard error and the partly
            // built sResult is returned, so a caller can receive a value of another length.
            System.err.println(e.getMessage());
        }
        return sResult;
    }

    // 根据已有ID和前缀长度求得现在所需ID
    private String formatId(String p_sID, int p_iLength,
                            int p_iNumberExtend) {

        // Builds the ID p_iNumberExtend + 1 places after p_sID with the same prefix-and-cut rule
        // as generateId; extend 0 gives the next ID, so a loop over i gives p_sID+1, p_sID+2 and
        // so on.
        String sResult = "";
        int iPositiveIntegerLength = 0;
        try {
            if (p_sID.length() > 0) {
                // p_sID has to be a decimal that parseInt accepts; leading zeros are fine, so
                // 0000000100 parses as 100 and extend 2 gives 103.
                sResult = String.valueOf(Integer.parseInt(p_sID) + 1
                        + p_iNumberExtend);
                iPositiveIntegerLength = sResult.length();
                StringBuffer sSQL = new StringBuffer();
                sSQL.append(decrypt("") + sResult);
                sResult = sSQL.toString();
            } else {
                // An empty p_sID falls back to the fixed start value, as in generateId.
                sResult = decrypt("");
                iPositiveIntegerLength = 1;
            }
            // Same cut as generateId, so the kept length does not depend on the number of digits.
            int iTemp = 25 - p_iLength + iPositiveIntegerLength;
            sResult = sResult.substring(iTemp);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return sResult;
    }

    /**
     *************************************************
     * 功能描述: 获得所有包的定制信息
     *
     * @param p_sFlowID
     * @return Package[]
     *************************************************
     */
    public zr.zrpower.flowengine.mode.base.Package[] GetPackageCustomList(String p_sFlowID) {
        // Returns null when nothing matches; a null p_sFlowID throws at the length check.
        zr.zrpower.flowengine.mode.base.Package[] pbd = null;
        StringBuffer bufSQL = new StringBuffer();
        // With a non-empty flow ID the ID is placed into the SQL text; with an empty one a
        // different fixed query runs.
        if (p_sFlowID.length() > 0) {
            bufSQL.append(decrypt("")
                    + p_sFlowID + decrypt(""));
        } else {
            bufSQL.append(decrypt(""));
        }

        dbSet rs = database.QuerySQL(bufSQL.toString());
        if (rs != null) {
            if (rs.RowCount() > 0) {
                pbd = new zr.zrpower.flowengine.mode.base.Package[rs.RowCount()];
                for (int i = 0; i < rs.RowCount(); i++) {
                    pbd[i] = new zr.zrpower.flowengine.mode.base.Package();
                    pbd[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }

        return pbd;

    }

    /**
     *************************************************
     * 功能描述: 获得某一指定ID流程通信对象
     *
     * @param p_sActivityID
     * @return FLOW_CONFIG_ACTIVITY_CONNE
     *************************************************
     */

    public FLOW_CONFIG_ACTIVITY_CONNE getActivityID(
            String p_sActivityID) {

        // Same pattern as getPROCESSID: null when the set is null or an exception occurs, an empty
        // model when no row matches, and the first row otherwise.
        dbSet rs = null;
        FLOW_CONFIG_ACTIVITY_CONNE sh = new FLOW_CONFIG_ACTIVITY_CONNE();
        StringBuffer sbTemp = new StringBuffer();
        try {
            sbTemp.append(decrypt(""));

            // The ID is trimmed before binding; a null p_sActivityID throws and comes back as
            // null.
            rs = database.QuerySQL(sbTemp.toString(), p_sActivityID.trim());
            if (rs == null) {
                return null;
            }
            if (rs.RowCount() > 0) {
                sh.fullData(rs.Row(0));
            }

        } catch (Exception e1) {
            return null;
        }
        rs = null;

        return sh;

    }

    /**
     *************************************************
     * 功能描述: 修改一个流程活动
     *
     * @param iMaxT1
     * @param iMaxT2
     * @param iMaxRedo
     *************************************************
     */

    public FunctionMessage UpdataActivity(String p_sActivityID,
                                          String p_sName, String p_sType, String iMaxT1, String iMaxT2,
                                          String iMaxRedo, String sComments,
                                          String p_sGroup_True) {

        // Updates the activity row with seven bound values, then deletes and re-adds its role
        // rows; only an exception makes the result false.
        StringBuffer bufSQL = new StringBuffer();
        FunctionMessage fncMsg = new FunctionMessage(1);
        try {
            bufSQL.append(decrypt("")
                    + decrypt("")).append(decrypt(""))
                    .append(decrypt("") + decrypt("")
                            + decrypt("")).append(decrypt(""));

            // The array order (name, type, normalized iMaxT1, iMaxT2, iMaxRedo, comments, activity
            // ID) matches the placeholders in the assembled statement; a null iMaxT1 throws inside
            // normalizeText and ends in the catch.
            database.ExecuteSQL(bufSQL.toString(), new Object[] { p_sName, p_sType, normalizeText(iMaxT1),
                    iMaxT2, iMaxRedo, sComments, p_sActivityID });
            // 先清空角色再添加
            removeActivity(p_sActivityID);
            // iMaxT2 goes in as insertGroupItems' second argument and is stored in each new role
            // row; the delete comes first so rows are replaced rather than added to, and the
            // results of both calls are ignored.
            insertGroupItems(p_sGroup_True, iMaxT2, p_sActivityID);
            fncMsg.setResult(true);
            fncMsg.setMessage(decrypt(""));
        } catch (Exception e) {
            fncMsg.setResult(false);
            fncMsg.setMessage(decrypt("")
                    + e.toString());
            return fncMsg;
        }
        // 清空流程内存Hashtable对象
        FlowControl flow = new FlowControl();
        // Runs only when no exception escaped the update.
        flow.initHashtable();
        return fncMsg;
    }

    /**
     *************************************************
     * 功能描述: 获得指定流程活动列表
     *
     * @param p_sFlowID 流程ID
     * @return String
     *************************************************
     */
    public String Activity_AllList(String p_sTrueName, String p_sSequence,
                                   String p_sFlowID) {

        // Lists the activities of flow p_sFlowID as text: each row gives an ID, the process short
        // name from GetProcessTrueName, the first role short name from GetGroupTrueName1 and a
        // fourth column, between an opening built from p_sTrueName and p_sSequence and a closing
        // piece.
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt("")).append(
                decrypt(""));
        dbSet rs = database.QuerySQL(bufSQL.toString(), p_sFlowID);
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sTrueName
                + decrypt("")).append(p_sSequence + decrypt(""));
        String sID = "";
        String sName = "";
        String sGroup = "";
        String sZT = "";
        if (rs != null) {
            if (rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    sID = rs.Row(i).Column(decrypt("")).getString();
                    // Two extra queries per row, so n activities cost 2n + 1 queries.
                    sName = GetProcessTrueName(rs.Row(i).Column(
                            decrypt("")).getString());
                    sGroup = this.GetGroupTrueName1(rs.Row(i).Column(
                            decrypt("")).getString());
                    sZT = rs.Row(i).Column(decrypt("")).getString();
                    bufSQL.append(decrypt("") + sID)
                            .append(decrypt("") + sName)
                            .append(decrypt("") + sGroup)
                            .append(decrypt(""))
                            .append(sZT + decrypt(""));
                }
            }
            rs = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 获得指定流程下所指定过程活动列表
     *
     * @param p_sFlowID      流程ID
     * @param p_sTrueGroupID
     * @param p_sTrueName
     * @return String
     *************************************************
     */
    public String Flow_Activity_List(String p_sFlowID, String p_sTrueGroupID,
                                     String p_sTrueName) {

        // Same row layout as Activity_AllList, with its own query and an opening built from
        // p_sTrueGroupID and p_sTrueName.
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt("")).append(
                decrypt(""));
        dbSet rs = database.QuerySQL(bufSQL.toString(), p_sFlowID);
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sTrueGroupID
                + decrypt("")).append(p_sTrueName
                + decrypt(""));
        String sID = "";
        String sName = "";
        String sGroup = "";
        String sZT = "";
        if (rs != null) {
            if (rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    sID = rs.Row(i).Column(decrypt("")).getString();
                    // As in Activity_AllList, two lookups per row.
                    sName = GetProcessTrueName(rs.Row(i).Column(
                            decrypt("")).getString());
                    sGroup = this.GetGroupTrueName1(rs.Row(i).Column(
                            decrypt("")).getString());
                    sZT = rs.Row(i).Column(decrypt("")).getString();
                    bufSQL.append(decrypt("") + sID)
                            .append(decrypt("") + sName)
                            .append(decrypt("") + sGroup)
                            .append(decrypt(""))
                            .append(sZT + decrypt(""));
                }
            }
            rs = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }


    /**
     *************************************************
     * 功能描述: 获得指定流程下所指定过程活动列表
     *
     * @param p_sFlowID      流程ID
     * @param p_sTrueGroupID
     * @param p_sTrueName
     * @return String
     *************************************************
     */
    public String Flow_Activity_List1(String p_sFlowID, String p_sTrueGroupID,
                                      String p_sTrueName) {
        // Produces the same kind of text as Flow_Activity_List but reads each column straight from
        // the row inside one append chain.
        dbSet set = null;
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt("")).append(
                decrypt(""));
        set = database.QuerySQL(bufSQL.toString(), p_sFlowID);
        bufSQL.delete(0, bufSQL.length());
        bufSQL.append(decrypt("") + p_sTrueGroupID
                + decrypt("")).append(p_sTrueName
                + decrypt(""));
        if (set != null) {
            if (set.RowCount() > 0) {
                for (int i = 0; i < set.RowCount(); i++) {
                    // The two helper lookups run inside the append chain, once per row each.
                    bufSQL
                            .append(decrypt("") + set.Row(i).Column(decrypt("")).getString())
                            .append(decrypt("") + GetProcessTrueName(set.Row(i).Column(
                                    decrypt("")).getString()))
                            .append(decrypt("") + GetGroupTrueName1(set.Row(i).Column(
                                    decrypt("")).getString()))
                            .append(decrypt(""))
                            .append(set.Row(i).Column(decrypt(""))
                                    .getString() + decrypt(""));
                }
            }
            set = null;
        }
        bufSQL.append(decrypt(""));
        return bufSQL.toString();
    }

    // 获得对应活动ID的第一个角色简称
    public String GetGroupTrueName1(String p_sActivityID) {
        // Only the first row is read, so with several roles on the activity the query's ordering
        // decides which short name is returned; empty when there is none.
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt(""));
        dbSet rs = database.QuerySQL(bufSQL.toString(), p_sActivityID);
        bufSQL.delete(0, bufSQL.length());
        if (rs != null && rs.RowCount() > 0) {
            bufSQL.append(rs.Row(0).Column(decrypt("")).getString());
            rs = null;
        }
        return bufSQL.toString();
    }


    /**
     *************************************************
     * 功能描述: 插入流程活动与角色关系
     *
     * @param p_sGroup_True
     * @param p_sActivity
     * @param p_sActivity_ID
     * @return boolean
     *************************************************
     */
    private boolean insertGroupItems(String p_sGroup_True, String p_sActivity,
                                     String p_sActivity_ID) {
        // Builds one bound insert per entry of p_sGroup_True, with values ID, p_sActivity,
        // p_sActivity_ID and the trimmed role entry, in that order.
        int i = 0;
        ArrayList vTrueName;
        String sID = "";
        StringBuffer bufSQL = new StringBuffer();
        // IDs are eight characters: a base from generateId, then base + 1 + i for the i-th entry,
        // so base 70 gives 71, 72 and 73 for three roles.
        String sNewID = this.generateId(decrypt(""), decrypt(""), 8);
        Vector vSqls = new Vector();
        vTrueName = GetArrayList(p_sGroup_True, "");
        // values has one entry per statement, index for index with sqls, so ExecuteSQLs can bind
        // each statement to its own values.
        Object[][] values = new Object[vTrueName.size()][];
        for (i = 0; i < vTrueName.size(); i++) {
            sID = this.formatId(sNewID, 8, i);
            bufSQL.delete(0, bufSQL.length());
            bufSQL
                    .append(decrypt(""))
                    .append(
                            decrypt("") + decrypt("") + decrypt("")).append(decrypt(""));
            vSqls.add(bufSQL.toString());
            values[i] = new Object[] { sID, p_sActivity, p_sActivity_ID, vTrueName.get(i).toString().trim() };
        }
        String[] sqls = new String[vSqls.size()];
        for (i = 0; i < vSqls.size(); i++) {
            sqls[i] = (String) vSqls.get(i);
        }
        // Returns ExecuteSQLs' result; with an empty role list both arrays are empty.
        return database.ExecuteSQLs(sqls, values);
    }

    /**
     *************************************************
     * 功能描述: 删除一个对应流程活动关系
     *
     * @param p_sActivity_ID
     * @return FunctionMessage
     *************************************************
     */
    private FunctionMessage removeActivity(String p_sActivity_ID) {
        // Deletes rows bound to p_sActivity_ID with one statement; UpdataActivity calls it before
        // insertGroupItems, and errors come back in the message rather than as exceptions.
        StringBuffer bufSQL = new StringBuffer();
        FunctionMessage fncMsg = new FunctionMessage(1);
        try {
            bufSQL.append(decrypt(""));
            database.ExecuteSQL(bufSQL.toString(), new Object[] { p_sActivity_ID });
            fncMsg.setResult(true);
            fncMsg.setMessage(decrypt(""));
            return fncMsg;
        } catch (Exception e) {

            fncMsg.setResult(false);
            fncMsg
                    .setMessage(decrypt("")
                                    + e.toString());
            return fncMsg;
        }
    }

    /**
     *************************************************
     * 功能描述: 获得一个流程简称
     *
     * @param p_sProcessID
     * @return String
     *************************************************
     */
    public String GetProcessTrueName(String p_sProcessID) {
        // The first row's chosen column for the process, or an empty string when nothing matches.
        StringBuffer bufSQL = new StringBuffer();
        bufSQL.append(decrypt(""));
        dbSet rs = database.QuerySQL(bufSQL.toString(), p_sProcessID);
        bufSQL.delete(0, bufSQL.length());
        if (rs != null && rs.RowCount() > 0) {
            bufSQL.append(rs.Row(0).Column(decrypt("")).getString());
            rs = null;
        }
        return bufSQL.toString();
    }

    /**
     *************************************************
     * 功能描述: 获得一个流程包名称(逐级向上拼接)
     *
     * @param p_sPackageID
     * @return String
     *************************************************
     */
    public String GetPackageName(String p_sPackageID) {
        // Walks up the package chain from p_sPackageID, putting each name in front of those
        // already found, so the result reads from the topmost package down to the starting one.
        StringBuffer bufSQL = new StringBuffer();
        String sOldID = p_sPackageID;
        String sName = "";

        // The walk stops at the sentinel parent value or after ten steps, which also bounds a
        // cycle in the parent links; if a lookup finds no row, sOldID stays the same and the same
        // query repeats until the ten steps run out.
        for (int i = 0; !sOldID.equals(decrypt("")) && i < 10; i++) {
            bufSQL.delete(0, bufSQL.length());
            bufSQL.append(decrypt(""));
            dbSet rs = database.QuerySQL(bufSQL.toString(), sOldID);
            if (rs != null && rs.RowCount() > 0) {
                bufSQL.delete(0, bufSQL.length());
                // For a start package C whose parent is B, whose parent is A, the names join as
                // A's, then B's, then C's.
                bufSQL.append(rs.Row(0).Column(decrypt(""))
                        .getString()
                        + "" + sName);
                sName = bufSQL.toString();
                // The parent column of the row just read becomes the ID for the next step.
                sOldID = rs.Row(0).Column(decrypt(""))
                        .getString();
                rs = null;
            }
        }
        return sName;
    }

    /**
     *************************************************
     * 功能描述: 获得一个流程所在的流程包名称
     *
     * @param p_sPackageID
     * @return String
     *************************************************
     */
    public String GetFPackageName(String p_sPackageID) {
        // First finds the package column of process p_sPackageID, with the ID placed into the SQL
        // text, then walks up the package chain as GetPackageName does; if the process is not
        // found, the walk starts from p_sPackageID itself.
        StringBuffer bufSQL = new StringBuffer();
        String sOldID = p_sPackageID;
        String sName = "";
        int i = 0;
        bufSQL.append(decrypt("")
                + sOldID).append("");
        dbSet rs = database.QuerySQL(bufSQL.toString());
        if (rs != null && rs.RowCount() > 0) {
            sOldID = rs.Row(0).Column(decrypt("")).getString();
            rs = null;
        }
        // Same ten-step limit and sentinel test as GetPackageName.
        for (; !sOldID.equals(decrypt("")) && i < 10; i++) {
            bufSQL.delete(0, bufSQL.length());
            bufSQL.append(decrypt(""));
            dbSet rRs = database.QuerySQL(bufSQL.toString(), sOldID);
            if (rRs != null && rRs.RowCount() > 0) {
                bufSQL.delete(0, bufSQL.length());
                bufSQL.append(rRs.Row(0).Column(decrypt(""))
                        .getString()
                        + "" + sName);
                sName = bufSQL.toString();
                sOldID = rRs.Row(0).Column(decrypt(""))
                        .getString();
                rRs = null;
            }
        }
        return sName;
    }

    // 前缀长度
    private int getPrefixLength() {
        // Number of leading sIdentification characters that the package copies keep in each new
        // identification.
        return 2;
    }

    // 移动流程

    public boolean MoveFlow(String p_sFlow, String p_sPackageID) {
        // The target package is bound first and the flow ID second, matching the statement's
        // placeholders.
        StringBuffer bufSQL = new StringBuffer();

        bufSQL.append(decrypt("")
                + decrypt(""));
        return database.ExecuteSQL(bufSQL.toString(), new Object[] { p_sPackageID, p_sFlow });
    }

    // 移动流程包

    public boolean MovePackage(String p_sFlow, String p_sPackage) {
        // Same binding order as MoveFlow: new parent package first, then the package being moved.
        StringBuffer bufSQL = new StringBuffer();

        bufSQL.append(decrypt(""))
                .append(decrypt(""));
        return database.ExecuteSQL(bufSQL.toString(), new Object[] { p_sPackage, p_sFlow });
    }

    // 替换文本中的指定内容
    private String normalizeText(String text) {
        // String.replaceAll reads its first argument as a regular expression and its second as a
        // replacement in which backslash and dollar are special.
        return text.replaceAll("", decrypt(""));
    }

    // 解密常量字符串
    private static String decrypt(String s) {
        // Each character is XORed with a key picked by its position modulo 5 from five fixed
        // values, so the keys repeat every five characters; because XOR undoes itself, applying
        // decrypt twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 74;
                    break;
            }
            // XOR of a char with a small int stays within 16 bits, so the cast back to char loses
            // nothing.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Works on the array from toCharArray, so the argument string itself is left as it was.
        return new String(chars);
    }

}
