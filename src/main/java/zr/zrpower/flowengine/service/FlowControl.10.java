package zr.zrpower.flowengine.service;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.Log;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl {

    private static Log log;
    static dbEngine db;
    private static int counter = 0;

    static Hashtable flowCache = new Hashtable<>();
    static Hashtable queryCache = new Hashtable<>();
    static Hashtable zoneCache = new Hashtable<>();

    public boolean FlowReturnServer(ActFlowRun actFlowRun, SessionUser user) {
        try {
            int accept_Flag = 1;
            Vector<String> vector = new Vector<>();
            String doTime_S = "";
            String actForm_LN_S = "";
            String acceptPsn = "";
            int strategy_Type = 1;
            String node_No_S = actFlowRun.getNode_No_S();
            String userNo = actFlowRun.getUserNo();
            String execute_No = actFlowRun.getExecute_No();
            String doIdea = actFlowRun.getDoIdea();
            String flowComeInForm = null;

            FLOW_RUNTIME_PROCESS flow_process = GetFlowRuntimeprocess(execute_No);

            //  查找当前节点的策略；
            String condition = null;
            FLOW_CONFIG_ACTIVITY runActivity = null;
            runActivity = GetFlowActivity(actFlowRun.getNode_No_S());

            String strategy = "";
            if (runActivity != null) {
                strategy = runActivity.getCSTRATEGY();
            }
            int strategy_Count = 0;
            if (runActivity != null) {
                strategy_Count = runActivity.getCNUM();
            }
            log.WriteLog(decodeString(""), decodeString("") + strategy);
            log.WriteLog(decodeString(""), decodeString("") + strategy_Count);
            // 查找此节点对应的下一节点
            String nextNode = findNextNode(actFlowRun);
            log.WriteLog(decodeString(""), decodeString("") + nextNode);
            // 查找此节点对应的下一节点责任人
            String nextOperator = findNextOperator(actFlowRun);
            log.WriteLog(decodeString(""), decodeString("") + nextOperator);

            if (flow_process != null) {
                acceptPsn = flow_process.getACCEPTPSN();
            }
            log.WriteLog(decodeString(""), decodeString("") + acceptPsn);
            //  查找本节点曾经办过的人员；
            ArrayList processed_Psn = new ArrayList();
            processed_Psn = splitByDelimiter(acceptPsn, "");

            int accepted_Psn_Num = processed_Psn.size();

            log.WriteLog(decodeString(""), decodeString("") + strategy);
            if (strategy.equals("")) {
                log.WriteLog(decodeString(""), nextNode + "" + nextOperator);
                vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
            }
            if (strategy.equals("")) {
                if (accepted_Psn_Num == 1) {
                    vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                } else {
                    vector = appendAcceptors(actFlowRun, vector);
                }
            }
            if (strategy.equals("")) {

                int even_count = 0;
                if (flow_process != null) {
                    even_count = flow_process.getACCEPTPSNNUM();
                }
                if (even_count <= strategy_Count) {
                    if (accepted_Psn_Num == 1) {
                        vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                    } else {
                        vector = appendAcceptors(actFlowRun, vector);
                    }
                } else {
                    if (even_count - accepted_Psn_Num + 1 >= strategy_Count) {
                        vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                    } else {
                        vector = appendAcceptors(actFlowRun, vector);
                    }
                }
            }
            if (strategy.equals("")) {
                int even_count = 0;
                if (flow_process != null) {
                    even_count = flow_process.getACCEPTPSNNUM();
                }
                if (((double) ((even_count - accepted_Psn_Num + 1) / even_count)) >= (strategy_Count / 100)) {
                    vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                } else {
                    vector = appendAcceptors(actFlowRun, vector);
                }
            }
            StringBuffer updateSQL = new StringBuffer();
            updateSQL.append(decodeString("")
                    + doIdea + decodeString("") + execute_No + decodeString("")
                    + node_No_S).append(decodeString("") + userNo + decodeString(""));

            vector.add(updateSQL.toString());

            String[] sql = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                sql[i] = (String) vector.get(i);
            }

            boolean success = db.ExecuteSQLs(sql);

            log.WriteLog(decodeString(""), decodeString("") + success);
            return success;
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return false;
        }
    }

}
