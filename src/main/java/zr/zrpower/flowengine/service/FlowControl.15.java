package zr.zrpower.flowengine.service;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl {
    private static Log log;
    static dbEngine db;
    static Hashtable flowCache = new Hashtable<>();
    static Hashtable activityCache = new Hashtable<>();
    static Hashtable cacheH = new Hashtable<>();
    static Hashtable activityCache2 = new Hashtable<>();
    static Hashtable activityCache3 = new Hashtable<>();
    static Hashtable runtimeProcessCache = new Hashtable<>();
    static Hashtable cacheN = new Hashtable<>();
    static Hashtable activityConfigCache = new Hashtable<>();
    static Hashtable queryCache = new Hashtable<>();
    static Hashtable buttonFlagCache = new Hashtable<>();
    static Hashtable cacheS = new Hashtable<>();
    static Hashtable zoneCache = new Hashtable<>();

    public String GetIsTakeBack(String runId, String userNo) {
        String TemplateCmd = "";
        String TemplateCmd1 = "";
        String TemplateCmd1A = "";
        String TemplateCmd1B = "";
        String TemplateCmd2 = "";
        String TemplateCmd2A = "";
        StringBuffer sb = new StringBuffer();
        if (runId != null && runId.length() > 0) {
            sb.append(decodeString("")).append(runId).append(decodeString("")).append(userNo).append(decodeString("")).append(userNo).append(decodeString(""));
            dbSet dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                String preRun_Field = dbBB.Row(0).Column(decodeString("")).getString();
                String run_Field = dbBB.Row(0).Column(decodeString("")).getString();
                if (getCachedFieldCount(preRun_Field) < getCachedFieldCount(run_Field))
                    TemplateCmd1B = "";
                dbBB = null;
            }
            sb.delete(0, sb.length());
            sb.append(decodeString("")).append(runId).append(decodeString(""));
            dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                TemplateCmd2 = "";
                dbBB = null;
            }
            sb.delete(0, sb.length());
            sb.append(decodeString("")).append(runId).append(decodeString("")).append(userNo).append(decodeString(""));
            dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                TemplateCmd2A = "";
                dbBB = null;
            } else
                TemplateCmd2A = "";
        }
        if (TemplateCmd1B.equals("") && TemplateCmd2.equals("") && TemplateCmd2A.equals(""))
            TemplateCmd = "";
        return TemplateCmd;
    }

    private String getRunValue(ActFlowRun runControl) {
        String Field_Value = "";
        String RunID = runControl.getUserNo();
        String Field_No = runControl.getExecute_No();
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(Field_No).append(decodeString("")).append(RunID);
        sb.append("");
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            Field_Value = dbBB.Row(0).Column(decodeString("")).getString();
            dbBB = null;
        }
        return Field_Value;
    }

    public String GetDBButton(String flowID, String withHTMLTag, ActFlowRun runControl, SessionUser user) {
        String AllButton = "";
        String DBTemplate = "";
        String ClickEvent = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(""));
        dbSet dbBB = db.QuerySQL(sb.toString());
        sb.delete(0, sb.length());
        if (dbBB != null && dbBB.RowCount() > 0) {
            for (int i = 0; i < dbBB.RowCount(); i++) {
                String controlName = dbBB.Row(i).Column(decodeString("")).getString();
                String Control_Caption = dbBB.Row(i).Column(decodeString("")).getString();
                String controlEvent = dbBB.Row(i).Column(decodeString("")).getString();
                try {
                    if (withHTMLTag.equals(""))
                        sb.append(renderDocButton(controlName, controlEvent, Control_Caption, runControl, user));
                    else
                        sb.append(renderPlainButton(controlName, controlEvent, Control_Caption, runControl, user));
                } catch (Exception ew) {
                    log.WriteLog(decodeString("") + ew.getMessage());
                }
            }
            dbBB = null;
        }
        return sb.toString();
    }

    public FLOW_RUNTIME_PROCESS GetFlowRuntimeprocess(String runID) {
        if (runID.length() == 0)
            return null;
        FLOW_RUNTIME_PROCESS flow_runtimeprocess = null;
        flow_runtimeprocess = (FLOW_RUNTIME_PROCESS) runtimeProcessCache.get(runID);
        if (flow_runtimeprocess == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(runID).append("");
            dbSet dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                flow_runtimeprocess = new FLOW_RUNTIME_PROCESS();
                flow_runtimeprocess.fullData(dbBB.Row(0));
                dbBB = null;
            }
            if (flow_runtimeprocess != null)
                runtimeProcessCache.put(runID, flow_runtimeprocess);
        }
        return flow_runtimeprocess;
    }

    public FLOW_CONFIG_ACTIVITY GetFlowActivity(String activityID) {
        FLOW_CONFIG_ACTIVITY flow_config_act = null;
        flow_config_act = (FLOW_CONFIG_ACTIVITY) activityCache3.get(activityID);
        if (flow_config_act == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(activityID).append("");
            dbSet dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                flow_config_act = new FLOW_CONFIG_ACTIVITY();
                flow_config_act.fullData(dbBB.Row(0));
                dbBB = null;
            }
            if (flow_config_act != null)
                activityCache3.put(activityID, flow_config_act);
        }
        return flow_config_act;
    }

    public FLOW_CONFIG_PROCESS GetFlowProcess(String flowID) {
        FLOW_CONFIG_PROCESS flow_config_process = null;
        flow_config_process = (FLOW_CONFIG_PROCESS) cacheH.get(flowID);
        if (flow_config_process == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(flowID).append("");
            dbSet dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                flow_config_process = new FLOW_CONFIG_PROCESS();
                flow_config_process.fullData(dbBB.Row(0));
                dbBB = null;
            }
            if (flow_config_process != null)
                cacheH.put(flowID, flow_config_process);
        }
        return flow_config_process;
    }

    private FLOW_CONFIG_PROCESS loadProcess(String flowID) {
        FLOW_CONFIG_PROCESS flow_config_process = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(flowID).append(decodeString(""));
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            flow_config_process = new FLOW_CONFIG_PROCESS();
            flow_config_process.fullData(dbBB.Row(0));
            dbBB = null;
        }
        return flow_config_process;
    }

    private boolean deleteUploadFile(String runID) {
        StringBuffer tFilePath = new StringBuffer();
        tFilePath.append(SysPreperty.getProperty().UploadFilePath + decodeString(""));
        String filePath = tFilePath.toString();
        tFilePath.delete(0, tFilePath.length());
        tFilePath.append(decodeString("")).append(runID).append("");
        dbSet dbBB = db.QuerySQL(tFilePath.toString());
        tFilePath.delete(0, tFilePath.length());
        if (dbBB != null && dbBB.RowCount() > 0) {
            tFilePath.append(filePath + "" + dbBB.Row(0).Column(decodeString("")).getString()).append("" + dbBB.Row(0).Column(decodeString("")).getString());
            dbBB = null;
        }
        File file = new File(tFilePath.toString());
        file.delete();
        tFilePath.delete(0, tFilePath.length());
        tFilePath.append(decodeString("")).append(runID).append("");
        boolean result = db.ExecuteSQL(tFilePath.toString());
        return result;
    }

    public zr.zrpower.flowengine.mode.base.Package GetFlowPackage(String packageID) {
        zr.zrpower.flowengine.mode.base.Package zrPackage = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(packageID).append("");
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            zrPackage = new zr.zrpower.flowengine.mode.base.Package();
            zrPackage.fullData(dbBB.Row(0));
            dbBB = null;
        }
        return zrPackage;
    }

    public zr.zrpower.flowengine.mode.base.Package[] GetFlowPackageList(String packageGroup) {
        zr.zrpower.flowengine.mode.base.Package[] zrPackage = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(packageGroup).append(decodeString(""));
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            zrPackage = new zr.zrpower.flowengine.mode.base.Package[dbBB.RowCount()];
            for (int i = 0; i < dbBB.RowCount(); i++) {
                zrPackage[i] = new zr.zrpower.flowengine.mode.base.Package();
                zrPackage[i].fullData(dbBB.Row(i));
            }
            dbBB = null;
        }
        return zrPackage;
    }

    public boolean GetIsSubPackage(String packageID) {
        boolean isSub = false;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(packageID).append("");
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            isSub = true;
            dbBB = null;
        }
        return isSub;
    }

    public void AddFlowManageNote(String runID, SessionUser userControl) {
        String NewNoteNo = "";
        String userName = "", RunName = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(runID).append("");
        dbSet dbBB = db.QuerySQL(sb.toString());
        if (dbBB != null && dbBB.RowCount() > 0) {
            userName = dbBB.Row(0).Column(decodeString("")).getString();
            RunName = dbBB.Row(0).Column(decodeString("")).getString();
            dbBB = null;
        }
        NewNoteNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
        sb.delete(0, sb.length());
        sb.append(decodeString("")).append(NewNoteNo).append(decodeString("")).append(runID).append(decodeString("")).append(RunName).append(decodeString("")).append(userName).append(decodeString("")).append(userControl.getUserID()).append(decodeString(""));
        db.ExecuteSQL(sb.toString());
    }

    public String GetTitle(String konKey) {
        String result = "";
        if (konKey.length() == 0)
            return "";
        result = (String) activityCache.get(konKey);
        if (result == null) {
            String tableName = "";
            String maintable = "";
            String titlecolumn = "";
            String keycolumn = "";
            String queryvalue = "";
            result = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(konKey).append("");
            dbSet dbBB = db.QuerySQL(sb.toString());
            if (dbBB != null && dbBB.RowCount() > 0) {
                tableName = dbBB.Row(0).Column(decodeString("")).getString();
                queryvalue = dbBB.Row(0).Column(decodeString("")).getString();
                sb.delete(0, sb.length());
                sb.append(decodeString("")).append(tableName).append("");
                dbBB = db.QuerySQL(sb.toString());
                if (dbBB != null && dbBB.RowCount() > 0) {
                    keycolumn = dbBB.Row(0).Column(decodeString("")).getString();
                    maintable = dbBB.Row(0).Column(decodeString("")).getString();
                    sb.delete(0, sb.length());
                    sb.append(decodeString("")).append(maintable).append(decodeString("")).append(tableName).append(decodeString("")).append(keycolumn).append(decodeString("")).append(queryvalue).append("");
                    dbSet dbCheck = db.QuerySQL(sb.toString());
                    if (dbCheck != null && dbCheck.RowCount() > 0)
                        result = dbCheck.Row(0).Column(maintable).getString();
                }
                if (result == null)
                    result = "";
                // an empty title is cached as a marker value and mapped back to "" below
                if (result.length() == 0)
                    result = decodeString("");
                activityCache.put(konKey, result);
                dbBB = null;
            }
        }
        if (result.equals(decodeString("")))
            result = "";
        return result;
    }

    public String GlobalID(String sHeader) {
        String newValue = "";
        long sLong = new Date().getTime();
        newValue = new Long(sLong).toString();
        newValue = sHeader + newValue;
        if (newValue.length() > 30)
            newValue = newValue.substring(0, 30);
        return newValue;
    }

    public String GetActivityButton(String FlowID, String ActivityID, String RunID, ActFlowRun runControl, SessionUser user, String tSqlFormat, String oSqlFormat) {
        try {
            String tempString = "";
            String Field_No = "";
            String Field_Caption = "";
            String Field_Type = "";
            String Child_Flow_No = "";
            boolean isDoFlow = true;
            int firstCount = 1;
            StringBuffer sb = new StringBuffer();
            dbSet dbBB = null;
            String sqlFormat = "";
            String isBranch = runControl.getISBRANCH();
            String tmpSQLList = tSqlFormat;
            String opSQLList = oSqlFormat;
            if (FlowID != null && FlowID.length() > 0)
                isDoFlow = GetIsFlowDoList(FlowID, runControl, user);
            if (isDoFlow) {
                if (RunID.equals(""))
                    sb.append(decodeString("")).append(ActivityID).append(decodeString(""));
                else
                    sb.append(decodeString("")).append(ActivityID).append(decodeString(""));
                String Button_Flag = "";
                // the button query result is cached per run and activity
                String tempFlag = (String) buttonFlagCache.get(RunID + ActivityID);
                if (tempFlag == null) {
                    dbBB = db.QuerySQL(sb.toString());
                    buttonFlagCache.put(RunID + ActivityID, Button_Flag);
                    if (dbBB != null)
                        queryCache.put(RunID + ActivityID, dbBB);
                } else
                    dbBB = (dbSet) queryCache.get(RunID + ActivityID);
                sb.delete(0, sb.length());
                if (dbBB != null && dbBB.RowCount() > 0) {
                    for (int i = 0; i < dbBB.RowCount(); i++) {
                        Field_No = dbBB.Row(i).Column(decodeString("")).getString();
                        String Activity_Caption = dbBB.Row(i).Column(decodeString("")).getString();
                        String Event = dbBB.Row(i).Column(decodeString("")).getString();
                        String Button_MODULE = dbBB.Row(i).Column(decodeString("")).getString();
                        int havePower = 0;
                        if (Button_MODULE.length() > 0) {
                            String tempPower = "";
                            tempPower = (String) cacheS.get(ActivityID + user.getUserID());
                            if (tempPower == null) {
                                String sqlPower = "";
                                sqlPower = decodeString("") + user.getUserID() + decodeString("") + Button_MODULE + "";
                                dbSet dbPower = db.QuerySQL(sqlPower);
                                if (dbPower != null && dbPower.RowCount() > 0) {
                                    havePower = 1;
                                    tempPower = "";
                                } else
                                    tempPower = "";
                                cacheS.put(ActivityID + user.getUserID(), tempPower);
                            } else if (tempPower.equals(""))
                                havePower = 1;
                        } else
                            havePower = 1;
                        if (isBranch.equals("") && havePower != 0) {
                            String[] theArray = tmpSQLList.split("");
                            String[] opArray = opSQLList.split("");
                            if (theArray.length >= 1) {
                                for (int k = 0; k < theArray.length; k++)
                                    if (Event.indexOf(decodeString("")) != -1)
                                        sb.append(renderDocButton(GetActButton(theArray[k]), decodeString("") + theArray[k] + decodeString(""), Activity_Caption, runControl, user));
                            }
                            if (opArray.length >= 1) {
                                for (int k = 0; k < opArray.length; k++)
                                    if (Event.indexOf(decodeString("")) != -1)
                                        sb.append(renderDocButton(GetActButton(opArray[k]), decodeString("") + opArray[k] + decodeString(""), Activity_Caption, runControl, user));
                            }
                            if (Event.indexOf(decodeString("")) == -1 && Event.indexOf(decodeString("")) == -1)
                                sb.append(renderDocButton(Field_No, Event, Activity_Caption, runControl, user));
                        }
                    }
                    dbBB = null;
                }
            }
            return sb.toString();
        } catch (Exception e) {
            log.WriteLog(decodeString("") + e.toString());
            return "";
        }
    }

}
