package zr.zrpower.flowengine.service;

import java.util.Hashtable;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY_CONNE;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS_CONNECTION;

public class FlowControl {
    static dbEngine db = null;
    private static Log log;

    /**
     * 缓存用的 HashTable
     */
    static Hashtable flowCache = new Hashtable();
    static Hashtable activityCache2 = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable zoneCache = new Hashtable();

    public String GetFlowSubFlowLabel(String P_FID, String P_PID, String P_AID,
                                      String P_TID, String P_IID, String label) {
        dbSet set = null;
        StringBuffer bf = new StringBuffer();

        String DESC = GetFlowActivity(P_AID).getDESC1();

        bf
                .append(
                        decodeString(
                                ""))
                .append(P_FID)
                .append(
                        decodeString(
                                "")).append(P_PID).append(
                        decodeString(""));

        bf.append(
                decodeString(
                        "")).append(
                P_AID).append(
                decodeString("")).append(
                P_IID).append(
                decodeString(""))
                .append(DESC).append(
                decodeString(""))
                .append(P_TID).append(
                decodeString(""));

        bf.append(
                decodeString(""))
                .append(label).append(
                decodeString(""));

        bf.append(
                decodeString(""))
                .append(P_TID).append(
                decodeString(""));

        bf.append(
                decodeString(""))
                .append(P_AID).append(
                decodeString(""));
        return bf.toString();
    }

    /**
     * 获取连接线的元素标签
     */
    public String GetFlowLineLabel(
            String ACTIVITYFID, String ACTIVITYTID, String Label) {
        try {
            StringBuffer bf = new StringBuffer();
            dbSet set = null;
            FLOW_CONFIG_ACTIVITY MAct;

            MAct = GetFlowActivity(ACTIVITYFID);
            if (MAct != null) {
                if (MAct.getTYPE().equals(""))
                    ACTIVITYFID = "";
                if (MAct.getTYPE().equals(""))
                    ACTIVITYFID = decodeString("");

                MAct = GetFlowActivity(ACTIVITYTID);
                if (MAct.getTYPE().equals(""))
                    ACTIVITYTID = "";
                if (MAct.getTYPE().equals(""))
                    ACTIVITYTID = decodeString("");
                MAct = null;
            }

            bf
                    .append(
                            decodeString(""))
                    .append(Label)
                    .append(decodeString(""))
                    .append(ACTIVITYFID)
                    .append(
                            decodeString("")).append(ACTIVITYTID).append(
                    decodeString(""));

            bf.append(decodeString(""));
            return bf.toString();
        } catch (Exception ex) {
            log
                    .WriteLog(decodeString("")
                            + ex.toString());
            return "";
        }
    }

    /**
     * 获取指定工作包内容的元素标签
     */
    public String GetFlowTPackageLabel(String P_FID, String P_PID, String P_AID,
                                       String P_TID, String P_IID, String label) {

        StringBuffer bf = new StringBuffer();

        bf
                .append(
                        decodeString(
                                ""))
                .append(P_FID)
                .append(
                        decodeString("")).append(P_PID).append(
                        decodeString(""));

        bf.append(
                decodeString(""))
                .append(P_AID).append(
                decodeString("")).append(
                P_IID).append(
                decodeString(""))
                .append(P_TID).append(
                decodeString(""));

        bf.append(
                decodeString(""))
                .append(label).append(
                decodeString(""));

        bf.append(
                decodeString(""))
                .append(P_TID).append(
                decodeString(""));
        bf.append(
                decodeString(""));
        return bf.toString();
    }

    /**
     * 获取指定流程的活动列表
     */
    public FLOW_CONFIG_ACTIVITY[] GetActivityList(
            String flowId) {
        FLOW_CONFIG_ACTIVITY[] RV = null;
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(flowId)
                .append(
                        decodeString(""));
        dbSet set = db.QuerySQL(bf.toString());
        if (set != null)
            if (set.RowCount() > 0) {
                RV = new FLOW_CONFIG_ACTIVITY[set
                        .RowCount()];
                for (int i = 0; i < set.RowCount(); i++) {
                    RV[i] = new FLOW_CONFIG_ACTIVITY(
                    );
                    RV[i].fullData(set.Row(i));
                }
                bf = null;
            }
        return RV;
    }

    /**
     * 获取指定流程的活动的连接器列表
     */
    public FLOW_CONFIG_ACTIVITY_CONNE[] GetActivityConneList(
            String FID, String AID) {
        FLOW_CONFIG_ACTIVITY_CONNE[] RV = null;
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(FID);
        bf
                .append(
                        decodeString(""))
                .append(AID)
                .append(
                        "");
        dbSet set = db.QuerySQL(bf.toString());
        if (set != null)
            if (set.RowCount() > 0) {
                RV = new FLOW_CONFIG_ACTIVITY_CONNE[set.RowCount()];
                for (int i = 0; i < set.RowCount(); i++) {
                    RV[i] = new FLOW_CONFIG_ACTIVITY_CONNE(
                    );
                    RV[i].fullData(set.Row(i));
                }
                bf = null;
            }
        return RV;
    }

    /**
     * 获取指定流程的流程连接器列表
     */
    public FLOW_CONFIG_PROCESS_CONNECTION[] GetProcessConneList(
            String flowId, String PID) {
        FLOW_CONFIG_PROCESS_CONNECTION[] RV = null;
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(flowId);
        bf
                .append(
                        decodeString(""))
                .append(PID)
                .append(
                        decodeString(""));
        dbSet set = db.QuerySQL(bf.toString());
        if (set != null)
            if (set.RowCount() > 0) {
                RV = new FLOW_CONFIG_PROCESS_CONNECTION[set.RowCount()];
                for (int i = 0; i < set.RowCount(); i++) {
                    RV[i] = new FLOW_CONFIG_PROCESS_CONNECTION(
                    );
                    RV[i].fullData(set.Row(i));
                }
                bf = null;
            }
        return RV;
    }

    /**
     * 保存流程配置信息
     */
    public boolean SaveFlowConfig(
            String FID, String OldData) {
        try {
            String SourceNode = "";
            String SourceName = "";
            String SourceActivity = "";
            String SourceTAttrName = "";
            String SourceRAttrName = "";
            String SourceAttrTXT = "";
            String TargetKey = "";
            String activity = "";
            String TargetNode = "";
            Vector AllSQL = new Vector();

            StringBuffer bf = new StringBuffer();
            int tid = 1;

            String as[] = OldData
                    .split("");
            bf.append(
                    decodeString(""))
                    .append(FID).append(
                    decodeString(""));
            String ConneSQL = bf.toString();

            for (int i = 0; i < as.length; i++) {
                String item[] = as[i].split("");
                String SourceKey = item[1];
                String SourceShowText = item[2];

                if (SourceKey.equals("")) {
                    SourceKey = GetFlowStartActivityID(FID);
                    String selected = SelectFlowActivity(FID,
                            "", "", "");
                    if (selected.length() > 0)
                        SourceKey = selected;
                }
                if (SourceKey.equals(decodeString(""))) {
                    SourceKey = GetFlowEndActivityID(FID);
                    String selected = SelectFlowActivity(FID,
                            "", "", "");
                    if (selected.length() > 0)
                        SourceKey = selected;
                }
                if (SourceKey.indexOf(decodeString("")) != -1) {
                    SourceKey = SourceKey
                            .substring(4);
                    String selected = SelectFlowActivity(FID,
                            "", SourceKey, SourceShowText);
                    if (selected.length() > 0)
                        SourceKey = selected;
                }

                activity = activity
                        + SourceKey
                        + "";
                UpdateActivityXycss(FID,
                        SourceKey, as[i]);

                String targets[] = item[3].split("");
                for (int k = 0; k < targets.length; k++) {
                    String TargetActivity = targets[k];
                    if (TargetActivity.equals("")) {
                        TargetActivity = GetFlowStartActivityID(FID);
                        String selected = SelectFlowActivity(FID,
                                "", "", "");
                        if (selected.length() > 0)
                            TargetActivity = selected;
                    }
                    if (TargetActivity.equals(decodeString(""))) {
                        TargetActivity = GetFlowEndActivityID(FID);
                        String selected = SelectFlowActivity(FID,
                                "", "", "");
                        if (selected.length() > 0)
                            TargetActivity = selected;
                    }
                    if (TargetActivity.indexOf(decodeString("")) != -1) {
                        TargetActivity = GetSubFlowActivityID(FID,
                                TargetActivity.substring(4));
                        String selected = SelectFlowActivity(FID,
                                "", SourceKey,
                                SourceShowText);
                        if (selected.length() > 0)
                            TargetActivity = selected;
                    }
                    if ((TargetActivity.length() > 0)
                            && (SourceKey.length() > 0)) {
                        String AttrNo = GetMaxFieldNo(
                                decodeString(""),
                                decodeString(""), 10);
                        String InsertSQL;
                        String CheckSQL;
                        int SL = queryInteger(FID,
                                SourceKey);
                        int TL = queryInteger(FID,
                                TargetActivity);
                        if (SL >= TL) {
                            bf.delete(0, bf.length());
                            bf.append(
                                    decodeString(""))
                                    .append(AttrNo).append(
                                    decodeString("")).append(FID).append(
                                    decodeString("")).append(SourceKey)
                                    .append(
                                            decodeString("")).append(TargetActivity).append(
                                    decodeString(""));
                            InsertSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf
                                    .append(
                                            decodeString(""))
                                    .append(FID).append(
                                    decodeString("")).append(SourceKey).append(
                                    decodeString("")).append(TargetActivity)
                                    .append(
                                            "");
                            CheckSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf.append(ConneSQL).append(
                                    decodeString("")).append(SourceKey).append(
                                    decodeString("")).append(TargetActivity)
                                    .append(
                                            "");

                            ConneSQL = bf.toString();
                        } else {
                            bf.delete(0, bf.length());
                            bf.append(
                                    decodeString(""))
                                    .append(AttrNo).append(
                                    decodeString("")).append(FID).append(
                                    decodeString("")).append(SourceKey)
                                    .append(
                                            decodeString("")).append(TargetActivity).append(
                                    decodeString(""));
                            InsertSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf
                                    .append(
                                            decodeString(""))
                                    .append(FID).append(
                                    decodeString("")).append(SourceKey)
                                    .append(
                                            decodeString("")).append(TargetActivity)

                                    .append(
                                            "");
                            CheckSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf.append(ConneSQL).append(decodeString(""))
                                    .append(SourceKey).append(
                                    decodeString("")).append(TargetActivity)

                                    .append(
                                            "");

                            ConneSQL = bf.toString();
                        }

                        String ID = "";
                        dbSet set = db.QuerySQL(CheckSQL);
                        if (set != null) {
                            if (set.RowCount() > 0)
                                ID = set.Row(0).Column(
                                        decodeString("")).getString();
                        }
                        // 连接器尚不存在时才插入
                        if (ID.length() < 1) {
                            db.ExecuteSQL(InsertSQL);
                        }
                    }
                }
            }

            AllSQL.add(ConneSQL);

            activity = activity.substring(0, activity
                    .length() - 1);
            String pr[] = activity
                    .split("");
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""))
                    .append(FID).append(
                    "");
            for (int i = 0; i < pr.length; i++) {
                bf.append(
                        decodeString(""))
                        .append(pr[i]).append(
                        "");

            }
            AllSQL.add(bf.toString());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            AllSQL.add(bf.toString());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            AllSQL.add(bf.toString());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            AllSQL.add(bf.toString());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            AllSQL.add(bf.toString());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            AllSQL.add(bf.toString());

            String[] AllSQL2 = new String[AllSQL.size()];
            for (int z = 0; z < AllSQL.size(); z++)
                AllSQL2[z] = (String) AllSQL.get(z);

            boolean SaveReturnValue = db
                    .ExecuteSQLs(
                            AllSQL2);

            initHashtable();
            return SaveReturnValue;
        } catch (Exception ex) {
            log
                    .WriteLog(decodeString("")
                            + ex.toString());

            System.out.print(decodeString("")
                    + ex.toString());
            return false;
        }
    }

    /**
     * 删除活动连接器
     */
    public boolean DeleteActivityConne(String FID,
                                       String AID) {
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(FID);
        bf
                .append(
                        decodeString(""))
                .append(AID)
                .append(
                        "");
        return db.ExecuteSQL(bf.toString());
    }

    /**
     * 删除一条流程连接器
     */
    public boolean DeleteProcessConne(String FID,
                                      String AID) {
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(FID)
                .append(
                        decodeString("")).append(AID).append(
                "");
        return db.ExecuteSQL(bf.toString());
    }
}
