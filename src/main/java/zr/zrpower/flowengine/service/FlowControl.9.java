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

public class FlowControl
{
	private static Log log;
	static dbEngine db;
	
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	
	static Hashtable flowCache = new Hashtable<>();
	
	// 流程运行实例缓存池
	static Hashtable runtimeProcessCache = new Hashtable<>();

	static Hashtable operatorCache = new Hashtable<>();
	
	static Hashtable activityConfigCache = new Hashtable<>();
	
	static Hashtable queryCache = new Hashtable<>();
	
	static Hashtable concurrentOperatorCache = new Hashtable<>();
	
	static Hashtable zoneCache = new Hashtable<>();
	
	// 办结流程
	public boolean FlowFinishServer(ActFlowRun run, SessionUser user)
	{
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			String workflow_No = run.getWorkflow_No();
			String node_No_S = run.getNode_No_S();
			String userNo = run.getUserNo();
			String execute_No = run.getExecute_No();
			String titleName = run.getTitleName();
			String doIdea = run.getDoIdea();
			StringBuffer buffer = new StringBuffer();
			Object clearedProcess = null;
			FLOW_CONFIG_PROCESS process = GetFlowProcess(workflow_No);
			String processName = "";
			if (process != null)
			{
				processName = process.getNAME();
			}
			String instanceTitle;
			if (titleName.length() == 0)
			{
				buffer.append(processName).append(decodeString(""));
				instanceTitle = buffer.toString();
			}
			else if (process != null)
			{
				buffer.append(titleName).append("").append(process.getNAME()).append(decodeString(""));
				instanceTitle = buffer.toString();
			}
			else
			{
				buffer.append(titleName).append(decodeString(""));
				instanceTitle = buffer.toString();
			}
			String acceptPsn = "";
			int acceptIndex = 0;
			Object clearedRuntime = null;
			FLOW_RUNTIME_PROCESS runtimeProcess = GetFlowRuntimeprocess(execute_No);
			String fuid = runtimeProcess.getFUID();
			if (fuid == null)
			{
				fuid = "";
			}
			if (runtimeProcess != null)
			{
				acceptPsn = runtimeProcess.getACCEPTPSN();
			}
			log.WriteLog(decodeString(""),
					decodeString("") + acceptPsn);
			new ArrayList<>();
			int acceptPsnCount = splitToList(acceptPsn, "").size();
			Object clearedActivity = null;
			FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(node_No_S);
			String strategy = "";
			if (activity != null)
			{
				strategy = activity.getCSTRATEGY();
			}
			
			// 多人办理时只记录本人的办理结果
			if (strategy.equals("") && acceptPsnCount > 1)
			{
				Vector acceptorSqls = collectFinishSqls(run, new Vector());
				String activityName = "";
				if (activity != null)
				{
					activityName = activity.getNAME();
				}
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""))
						.append(doIdea).append(decodeString("")).append(processName).append("").append(activityName)
						.append(decodeString("")).append(execute_No).append(decodeString(""))
						.append(node_No_S).append(decodeString("")).append(userNo)
						.append(decodeString(""));
				acceptorSqls.add(buffer.toString());
				String[] sqls = new String[acceptorSqls.size()];
				for (int j = 0; j < acceptorSqls.size(); j++)
				{
					sqls[j] = (String) acceptorSqls.get(j);
				}
				return db.ExecuteSQLs(sqls);
			}
			String activityName = "";
			if (activity != null)
			{
				activityName = activity.getNAME();
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""))
					.append(doIdea).append(decodeString("")).append(processName).append("").append(activityName)
					.append(decodeString("")).append(execute_No).append(decodeString(""))
					.append(node_No_S).append(decodeString("")).append(userNo)
					.append(decodeString(""));
			vector.add(buffer.toString());
			String currentActivity = resolveCurrentActivity(run);
			if (fuid.indexOf(user.getUserID()) == -1)
			{
				fuid = fuid + "" + user.getUserID();
			}
			if (fuid.length() > 2000)
			{
				fuid = fuid.substring(0, 2000);
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")).append(instanceTitle)
					.append(decodeString("")).append(currentActivity)
					.append(decodeString("") + fuid + decodeString(""))
					.append(execute_No).append("");
			vector.add(buffer.toString());
			
			// 同步更新缓存中的流程运行实例
			runtimeProcess.setNAME(instanceTitle);
			runtimeProcess.setACCEPTPSN("");
			runtimeProcess.setACCEPTPSNNUM(0);
			runtimeProcess.setSTATE("");
			runtimeProcess.setCURRACTIVITY(currentActivity);
			runtimeProcess.setFUID(fuid);
			runtimeProcessCache.put(execute_No, runtimeProcess);
			String[] sqls = new String[vector.size()];
			for (int j = 0; j < vector.size(); j++)
			{
				sqls[j] = (String) vector.get(j);
			}
			return db.ExecuteSQLs(sqls);
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("")
					+ e.toString());
			return false;
		}
	}
	
	// 移交流程
	public boolean FlowDevolveServer(ActFlowRun run, SessionUser user)
	{
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			String devolveUserNos = getDevolveUserNos(run);
			if (devolveUserNos.length() > 0)
			{
				run.setDo_User_Nos(devolveUserNos);
			}
			run.setM_Node_No_S_E(run.getNode_No_S());
			run.setDoIdea(decodeString(""));
			Vector transferSqls = collectTransferSqls(run, user, vector);
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = (String) transferSqls.get(j);
			}
			return db.ExecuteSQLs(sqls);
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("")
					+ e.toString());
			System.out.print(decodeString("")
					+ e.toString());
			return false;
		}
	}
	
	// 流程退回到发起人
	public boolean FlowInitServer(ActFlowRun run, SessionUser user)
	{
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			Object clearedProcess = null;
			FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(run.getExecute_No());
			String createPsn = "";
			String instanceName = "";
			String instanceOwner = "";
			if (process != null)
			{
				createPsn = process.getCREATEPSN();
			}
			run.setDo_User_Nos(createPsn);
			run.setM_Node_No_S_E(GetFirstActivityID(run.getWorkflow_No()));
			run.setDoIdea(decodeString(""));
			Vector transferSqls = collectTransferSqls(run, user, vector);
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")
					+ run.getExecute_No() + "");
			dbSet set = db.QuerySQL(buffer.toString());
			if (set != null && set.RowCount() > 0)
			{
				instanceOwner = set.Row(0).Column(decodeString("")).getString();
				instanceName = set.Row(0).Column(decodeString("")).getString();
				Object clearedSet = null;
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")
					+ run.getExecute_No() + decodeString(""))
					.append(run.getNode_No_S() + decodeString(""));
			transferSqls.add(buffer.toString());
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = (String) transferSqls.get(j);
			}
			boolean result = db.ExecuteSQLs(sqls);
			
			// 记录操作日志
			String recordNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""))
					.append(recordNo + decodeString("") + run.getExecute_No() + decodeString("") + instanceName + decodeString("") + instanceOwner)
					.append(decodeString("") + user.getUserID() + decodeString(""));
			db.ExecuteSQL(buffer.toString());
			return result;
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("")
					+ e.toString());
			System.out.print(decodeString("")
					+ e.toString());
			return false;
		}
	}
	
	// 收回流程
	public boolean FlowTakeBackServer(ActFlowRun run, SessionUser user)
	{
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			run.setDo_User_Nos(run.getUserNo());
			run.setM_Node_No_S_E(getTakeBackNodeNo(run));
			run.setDoIdea(decodeString(""));
			Vector transferSqls = collectTransferSqls(run, user, vector);
			StringBuffer buffer = new StringBuffer();
			buffer.append(decodeString("")
					+ run.getExecute_No() + decodeString(""))
					.append(run.getNode_No_S() + decodeString(""));
			transferSqls.add(buffer.toString());
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = (String) transferSqls.get(j);
			}
			return db.ExecuteSQLs(sqls);
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("")
					+ e.toString());
			System.out.print(decodeString("")
					+ e.toString());
			return false;
		}
	}
	
	// 删除流程实例
	public boolean FlowDeleteServer(ActFlowRun run, SessionUser user)
	{
		try
		{
			int step = 1;
			String execute_No = run.getExecute_No();
			String formID = run.getFormID();
			String identification = run.getIdentification();
			String emptyValue = "";
			String formKey = "";
			String recordKey = "";
			String formTable = "";
			String instanceOwner = "";
			String instanceName = "";
			StringBuffer buffer = new StringBuffer();
			Object clearedProcess = null;
			String isDeleteForm = "";
			FLOW_CONFIG_PROCESS process = getFlowProcessByIdentification(identification);
			if (process != null)
			{
				isDeleteForm = process.getISDELETEFORM();
			}
			Object clearedBuffer = null;
			buffer.append(decodeString("")
					+ execute_No + "");
			dbSet set = db.QuerySQL(buffer.toString());
			if (set != null && set.RowCount() > 0)
			{
				formKey = set.Row(0).Column(decodeString("")).getString();
				recordKey = set.Row(0).Column(decodeString("")).getString();
				instanceOwner = set.Row(0).Column(decodeString("")).getString();
				instanceName = set.Row(0).Column(decodeString("")).getString();
				Object clearedSet = null;
			}
			boolean result;
			if (isDeleteForm.equals(""))
			{
				String[] sqls = new String[2];
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + execute_No
						+ "");
				sqls[0] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + execute_No + "");
				sqls[1] = buffer.toString();
				result = db.ExecuteSQLs(sqls);
			}
			else
			{
				// 同时删除表单数据
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + formKey
						+ "");
				dbSet formSet = db.QuerySQL(buffer.toString());
				if (formSet != null && formSet.RowCount() > 0)
				{
					formTable = formSet.Row(0).Column(decodeString("")).getString();
					Object clearedSet = null;
				}
				String[] sqls = new String[3];
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + formKey + decodeString("") + formTable + decodeString("")).append(recordKey + "");
				sqls[0] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + execute_No
						+ "");
				sqls[1] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + execute_No + "");
				sqls[2] = buffer.toString();
				result = db.ExecuteSQLs(sqls);
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")
					+ identification + decodeString(""))
					.append(formID + decodeString("") + identification + decodeString(""))
					.append(execute_No + decodeString(""));
			dbSet relatedSet = db.QuerySQL(buffer.toString());
			if (relatedSet != null && relatedSet.RowCount() > 0)
			{
				for (int row = 0; row < relatedSet.RowCount(); row++)
				{
					deleteRelatedRecord(relatedSet.Row(row).Column(decodeString("")).getString());
				}
				Object clearedSet = null;
			}
			
			// 记录操作日志
			buffer.delete(0, buffer.length());
			String recordNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
			buffer.append(decodeString(""))
					.append(recordNo + decodeString("") + execute_No + decodeString("") + instanceName + decodeString("") + instanceOwner)
					.append(decodeString("") + user.getUserID() + decodeString(""));
			db.ExecuteSQL(buffer.toString());
			return result;
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("")
					+ e.toString());
			System.out.print(decodeString("")
					+ e.toString());
			return false;
		}
	}
}
