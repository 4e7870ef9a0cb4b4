package zr.zrpower.flowengine.service;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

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
	private static int counter = 0;

	private static Log log;
	static dbEngine db;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	static Hashtable flowCache = new Hashtable();
	static Hashtable activityCache = new Hashtable();
	static Hashtable flowCache2 = new Hashtable();
	static Hashtable activityCache2 = new Hashtable();
	static Hashtable activityCache3 = new Hashtable();
	static Hashtable runtimeProcessCache = new Hashtable();
	static Hashtable queryCache = new Hashtable();
    static Hashtable cacheUpperB = new Hashtable();
    static Hashtable cacheUpperF = new Hashtable();
    
    private Vector buildFlowMessages(ActFlowRun actFlowRun,SessionUser oper,Vector vector){
    	try{
    		String userRealNo="";
    		int processAmount = 1, msgRealUserNo = 0;

            String processName = "", chargePsn = "";
            String isNote = "", isAbnormity = "";
            String rowno = "";

            String processNo = actFlowRun.getWorkflow_No();
            String startActivity = actFlowRun.getNode_No_S();
            String curActivity = actFlowRun.getM_Node_No_S_E();
            String processID = actFlowRun.getExecute_No();
            String traceUserID = actFlowRun.getDo_User_Nos();
            String msgTitle = actFlowRun.getTitleName();
            String preTaskNo = actFlowRun.getDoIdea();
            String routeNo = actFlowRun.getIdentification();
            String billDefID = actFlowRun.getFormID();
            String billID = actFlowRun.getOtherID();
            String moduleNo = actFlowRun.getParentID();
            String messageType = actFlowRun.getParentID1();
            String aimPSN = actFlowRun.getRID();
            String requestType = actFlowRun.getMsgType();

            StringBuffer msgBuf = new StringBuffer();

            String regex = "";

            ArrayList splitList = new ArrayList();

            splitList = splitByDelimiter(traceUserID, regex);
            processAmount = splitList.size();

            FLOW_CONFIG_ACTIVITY fca = null;
            FLOW_CONFIG_PROCESS fcp = null;
            FLOW_RUNTIME_PROCESS nfrp = null;
            fca = GetFlowActivity(curActivity);
            fcp = GetFlowProcess(processNo);
            nfrp = GetFlowRuntimeprocess(processID);

            String filterUIDs = nfrp.getFUID();

            if (filterUIDs == null) {
                filterUIDs = "";
            }

            if (filterUIDs.indexOf(oper.getUserID()) == -1) {
                filterUIDs += "" + oper.getUserID();
            }

            if (filterUIDs.length() > 2000) {
                filterUIDs = filterUIDs.substring(0, 2000);
            }

            if ((fcp != null) && (fca != null)) {
                if (msgTitle.length() == 0) {
                    msgBuf.append(fcp.getNAME()).append("").append(fca.
                            getNAME());
                    msgTitle = msgBuf.toString();
                    processName = fcp.getNAME();
                } else {
                    msgBuf.append(msgTitle).append("").append(fcp.getNAME())
                          .append("").append(fca.getNAME());
                    msgTitle = msgBuf.toString();
                    msgBuf.delete(0, msgBuf.length());
                    msgBuf.append(msgTitle).append("").append(fcp.getNAME());
                    processName = msgBuf.toString();
                }
            }

            msgBuf.delete(0, msgBuf.length());
            msgBuf.append(decodeString("")).
                    append(msgTitle).append(decodeString("")).append(traceUserID).append(decodeString(
                            "")).
                    append(curActivity).append(decodeString("")).append(
                            processAmount).
                    append(decodeString("")).append(filterUIDs).append(
                            decodeString("")).
                    append(processID).append("");
            vector.add(msgBuf.toString());
            nfrp.setNAME(msgTitle);
            nfrp.setACCEPTPSN(traceUserID);
            nfrp.setSTATE("");
            nfrp.setCURRACTIVITY(curActivity);
            nfrp.setACCEPTPSNNUM(processAmount);
            nfrp.setISABNORMITY("");
            nfrp.setFUID(filterUIDs);
            runtimeProcessCache.put(processID, nfrp);
            msgBuf.delete(0, msgBuf.length());

            if (preTaskNo.trim().length() > 0) {
                msgBuf.append(decodeString("")).
                		append(preTaskNo).append(decodeString("")).append(
                      processID).
                        append(decodeString("")).append(startActivity).
                        append(decodeString("")).append(oper.getUserID()).
                        append(decodeString(""));
            } else {
                msgBuf.append(decodeString("")).
                        append(processID).append(decodeString("")).append(
                                startActivity).
                        append(decodeString("")).append(oper.getUserID()).
                        append(decodeString(""));
            }

            vector.add(msgBuf.toString());

            if (requestType.equals("")) {
                isNote = "";
            }
            if (requestType.equals("")) {
                fca = GetFlowActivity(curActivity);

                if (fca != null) {
                    isNote = fca.getISNOTE();
                }
            }

            if (fca.getISNOTE().equals("") && (requestType.length() > 0)) {
                isNote = "";
            }
            log.WriteLog(decodeString(""), curActivity);
            log.WriteLog(decodeString(""), isNote);
            log.WriteLog(decodeString(""), requestType);
            int user_index;
            for (user_index = 0; user_index < splitList.size(); 
                user_index++) {
                String curTraceUserID = splitList.get(user_index).toString();

                rowno = newTicketNo();

                String strTaskName = queryNodeName(startActivity, curActivity);

                if ((fcp != null) && (fca != null)) {
                    msgBuf.delete(0, msgBuf.length());
                    msgBuf.append(fcp.getNAME()).append("").append(fca.
                            getNAME());
                    strTaskName = msgBuf.toString();
                }

                msgBuf.delete(0, msgBuf.length());
                msgBuf.append(decodeString("")).
                        append(rowno).append(decodeString("")).append(processID).append(
                                decodeString("")).
                        append(startActivity).append(decodeString("")).
                        append(curActivity).append(decodeString("")).append(strTaskName).
                        append(decodeString("")).
                        append(curTraceUserID).append(decodeString("")).
                        append(oper.getUserID()).append(decodeString(""));
                vector.add(msgBuf.toString());
                
                if (isNote == null) {
                    isNote = "";
                }

                if (isNote.equals("")) {
                    msgBuf.delete(0, msgBuf.length());

                    chargePsn = 
                            decodeString("");

                    chargePsn += queryFirstValue2(oper.getUserID());
                    chargePsn += decodeString("");
                    chargePsn += processName;
                    chargePsn += "";

                    userRealNo = getSingleValue(curTraceUserID);

                    ArrayList userRealNoList = new ArrayList();

                    userRealNoList = splitByDelimiter(userRealNo, regex);

                    for (int i = 0; i < userRealNoList.size(); i++) {
                        String sendRealUser = userRealNoList.get(i).toString();

                        if (sendRealUser.length() > 0) {
                        	String postStrC = requestType.length() > 1 ? requestType : chargePsn;

                            // 内容超过60个字符时分段发送
                            if (postStrC.length() > 60) {
                                int splitParts = postStrC.length();

                                while (splitParts > 60) {
                                    String postStrC1 = postStrC.substring(0, 60);
                                    String postStrC2 = newRecordNo();

                                    msgBuf.delete(0, msgBuf.length());
                                    msgBuf.append(decodeString("")).append(
                                            postStrC2).
                                            append(decodeString("")).append(
                                                    oper.getUserID()).
                                            append(decodeString("")).append(
                                                    sendRealUser).
                                            append(decodeString("")).append(
                                                    postStrC1).
                                            append(decodeString("")).
                                            append(rowno).append(decodeString("")).
                                            append(curTraceUserID).append(
                                                    decodeString(""));
                                    vector.add(msgBuf.toString());
                                    msgRealUserNo++;
                                    postStrC = postStrC.substring(60);
                                    splitParts = postStrC.length();
                                }

                                String postStrC2 = newRecordNo();

                                msgBuf.delete(0, msgBuf.length());
                                msgBuf.append(decodeString("")).append(
                                        postStrC2).
                                        append(decodeString("")).append(oper.
                                                getUserID()).
                                        append(decodeString("")).append(
                                                sendRealUser).
                                        append(decodeString("")).append(
                                                postStrC).
                                        append(decodeString("")).append(rowno)
                                        .append(decodeString("")).append(
                                                curTraceUserID).
                                        append(decodeString(""));
                                vector.add(msgBuf.toString());
                                msgRealUserNo++;
                            } else {
                                String postStrC2 = newRecordNo();

                                msgBuf.delete(0, msgBuf.length());
                                msgBuf.append(decodeString("")).append(
                                        postStrC2).
                                        append(decodeString("")).append(oper.
                                                getUserID()).
                                        append(decodeString("")).append(
                                                sendRealUser).
                                        append(decodeString("")).append(
                                                postStrC).
                                        append(decodeString("")).append(rowno)
                                        .append(decodeString("")).append(
                                                curTraceUserID).
                                        append(decodeString(""));
                                vector.add(msgBuf.toString());
                                msgRealUserNo++;
                            }
                        }
                    }
                }
            }

            isAbnormity = "";
            if (fca != null) {
                isAbnormity = fca.getISMESSAGE();
            }

            chargePsn = "";
            if (isAbnormity == null) {
                isAbnormity = "";
            }

            if (isAbnormity.equals("")) {
                msgBuf.delete(0, msgBuf.length());
                msgBuf.append(decodeString("")).
                        append(routeNo).
                        append(decodeString("")).append(processID).append(
                                decodeString("")).
                        append(billDefID).
                        append(decodeString("")).append(billID).append(
                                decodeString("")).
                        append(moduleNo).append(decodeString("")).append(
                                messageType).
                        append(decodeString("")).append(aimPSN).
                        append(decodeString("")).
                        append(msgTitle).append("").append(msgTitle).append(decodeString(""));
                vector = addUserMessages(traceUserID, msgBuf.toString(), vector);
            }
    	} catch (Exception e) {
            log.WriteLog(decodeString("")+
                         e.toString());
            return null;
        }
        return vector;
    }

    private String queryScalar(String sql) {
        StringBuffer msgBuf = new StringBuffer();
        dbSet ds = null;
        ds = (dbSet) cacheUpperB.get(sql);
        if (ds == null) {
            msgBuf.append(decodeString("")).append(sql + decodeString(""));
            ds = db.QuerySQL(msgBuf.toString());
            if (ds != null) {
                cacheUpperB.put(sql, ds);
            }
        }
        msgBuf.delete(0, msgBuf.length());
        if (ds != null) {
            if (ds.RowCount() > 0) {
            	String strSql = decodeString("");
                msgBuf.append(ds.Row(0).Column(strSql).getString());
                ds = null;
            }
        }
        return msgBuf.toString();
    }

    private String queryNodeName(String sql1, String sql2) {
        StringBuffer msgBuf = new StringBuffer();
        dbSet ds = null;
        ds = (dbSet) cacheUpperF.get(sql1 + sql2);
        if (ds == null) {
            msgBuf.append(decodeString("") + sql1 + decodeString("")).append(sql1 + decodeString("") + sql2 + "");
            ds = db.QuerySQL(msgBuf.toString());
            if (ds != null) {
                cacheUpperF.put(sql1 + sql2, ds);
            }
        }
        msgBuf.delete(0, msgBuf.length());
        if (ds != null) {
            if (ds.RowCount() > 0) {
            	String strSql = decodeString("");
                msgBuf.append(ds.Row(0).Column(strSql).getString());
                ds = null;
            }
        }
        return msgBuf.toString();
    }

    /**
     * 查询路由记录，返回第一条满足比较条件的节点
     */
    private String findNextNode(ActFlowRun actFlowRun) {

        String nextNode = "";
        dbSet ds = null;
        String weightCol="";
        String nodeNoCol="";
        String processID = actFlowRun.getExecute_No();
        String activityId = actFlowRun.getNode_No_S();
        String traceUserId = actFlowRun.getUserNo();

        StringBuffer msgBuf = new StringBuffer();
        
        msgBuf.append(decodeString("") + processID).append(decodeString("") + activityId + decodeString("") +  traceUserId + decodeString(""));
        ds = db.QuerySQL(msgBuf.toString());
        if(ds!=null){
            if (ds.RowCount() > 0) {
                for (int i = 0; i < ds.RowCount(); i++) {
                	
                	nodeNoCol=ds.Row(i).Column(decodeString("")).getString();
                	weightCol=ds.Row(i).Column(decodeString("")).getString();
                    if(getCachedFieldCount(nodeNoCol)<getCachedFieldCount(weightCol))
                    {
                        nextNode =nodeNoCol;
                        break;
                    }
                }
                ds = null;
                return nextNode;
            }
            else {
                return nextNode;
            }
        }
        else {
            return nextNode;
        }
    }

    /**
     * 查询路由记录，返回第一条满足比较条件的经手人
     */
    private String findNextOperator(ActFlowRun actFlowRun) {

        String nextNode = "";
        String nextOperators = "";
        dbSet ds = null;
        String weightCol="";
        String nodeNoCol="";
        String usersCol="";
        String processID = actFlowRun.getExecute_No();
        String activityId = actFlowRun.getNode_No_S();
        String traceUserId = actFlowRun.getUserNo();

        StringBuffer msgBuf = new StringBuffer();
        msgBuf.append(decodeString("") + processID).append(decodeString("") + activityId + decodeString("") +  traceUserId + decodeString(""));
        ds = db.QuerySQL(msgBuf.toString());
        if(ds!=null){
            if (ds.RowCount() > 0) {
                for (int i = 0; i < ds.RowCount(); i++) {
                	
                	usersCol=ds.Row(i).Column(decodeString("")).getString();
                	nodeNoCol=ds.Row(i).Column(decodeString("")).getString();
                	weightCol=ds.Row(i).Column(decodeString("")).getString();
                    if(getCachedFieldCount(nodeNoCol)<getCachedFieldCount(weightCol))
                    {
                        nextOperators = usersCol;
                        break;
                    }
                }
                ds = null;
                return nextOperators;
            }
            else {
                return nextNode;
            }
        }
        else {
            return nextNode;
        }
    }

    private Vector buildNodeMessages(String activityNo,
			String nextTraceUserID, ActFlowRun actFlowRun, SessionUser oper,
			Vector vector) {

		try {
			
			String sendRealUser = "";
			int processAmount = 1;

			String processID = actFlowRun.getExecute_No();
			String msgTitle = actFlowRun.getTitleName();
			String processNo = actFlowRun.getWorkflow_No();
			String startActivity = actFlowRun.getNode_No_S();
			String curActivity = actFlowRun.getM_Node_No_S_E();

			StringBuffer msgBuf = new StringBuffer();
			FLOW_RUNTIME_PROCESS nfrp = null;
			nfrp = GetFlowRuntimeprocess(processID);

			String filterUIDs = nfrp.getFUID();

			if (filterUIDs == null) {
				filterUIDs = "";
			}

			if (filterUIDs.indexOf(oper.getUserID()) == -1) {
				filterUIDs += "" + oper.getUserID();
			}

			if (filterUIDs.length() > 2000) {
				filterUIDs = filterUIDs.substring(0, 2000);
			}

			String tsStr = "";

			if (nfrp != null) {
				tsStr = nfrp.getFLOWID();
			}

			tsStr = getFirstValue(tsStr);
			String strContent = tsStr;
			FLOW_CONFIG_ACTIVITY fca = null;
			String actNo = activityNo;
			fca = GetFlowActivity(actNo);
			String strName = "";

			if (fca != null) {
				strName = fca.getNAME();
			}
			String fullTitle;
			if (msgTitle.length() == 0) {
				msgBuf.append(strContent).append("").append(strName);
				fullTitle = msgBuf.toString();
			} else {
				msgBuf.append(msgTitle).append("").append(strContent).append(
						"").append(strName);
				fullTitle = msgBuf.toString();
			}

			ArrayList splitList = new ArrayList();

			splitList = splitByDelimiter(nextTraceUserID, "");
			processAmount = splitList.size();

			msgBuf.delete(0, msgBuf.length());
			msgBuf.append(decodeString("")).
					append(nextTraceUserID).
					append(decodeString("")).
					append(fullTitle).
					append(decodeString("")).
					append(actNo).
					append(decodeString("")).
					append(processAmount).
					append(decodeString("")).
					append(filterUIDs).
					append(decodeString("")).append(processID).append("");
			vector.add(msgBuf.toString());
			nfrp.setNAME(msgTitle);
			nfrp.setACCEPTPSN(nextTraceUserID);
			nfrp.setSTATE("");
			nfrp.setCURRACTIVITY(actNo);
			nfrp.setACCEPTPSNNUM(processAmount);
			nfrp.setFUID(filterUIDs);
			runtimeProcessCache.put(processID, nfrp);

			strContent = newTicketNo();
			String startNodeName = queryNodeName(startActivity, curActivity);
			FLOW_CONFIG_PROCESS fcp = null;
			fcp = GetFlowProcess(processNo);

			if (fcp != null && fca != null) {
				msgBuf.delete(0, msgBuf.length());
				msgBuf.append(fcp.getNAME()).append("").append(fca.getNAME());
				startNodeName = msgBuf.toString();
			}

			msgBuf.delete(0, msgBuf.length());
			msgBuf.append(decodeString("")).
					append(strContent).
					append(decodeString("")).
					append(processID).
					append(decodeString("")).
					append(startActivity).
					append(decodeString("")).
					append(actNo).
					append(decodeString("")).
					append(startNodeName).
					append(decodeString("")).
					append(nextTraceUserID).
					append(decodeString("")).
					append(oper.getUserID()).append(decodeString(""));
			vector.add(msgBuf.toString());

		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
			return null;
		}

		return vector;
	}

}
