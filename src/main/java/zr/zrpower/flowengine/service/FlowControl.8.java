package zr.zrpower.flowengine.service;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

	private static Log log;
	static dbEngine db;
	private static int counter = 0;
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	static Hashtable cacheTable = new Hashtable<>();
	static Hashtable lookupTable = new Hashtable<>();
	static Hashtable mappingTable = new Hashtable<>();
	static Hashtable keyTable = new Hashtable<>();
	static Hashtable dataTable = new Hashtable<>();
	// runtime processes by execute number
	static Hashtable runtimeProcessCache = new Hashtable<>();
	static Hashtable entryTable = new Hashtable<>();
	static Hashtable recordTable = new Hashtable<>();

	public String GetNeedFlowList(String sWfName, String sNodeS, ActFlowRun runForm) {
		try {
			String atsTmp = "";
			String acName = "";
			String acceptpsn = "";
			String fuid = "";
			StringBuffer buf = new StringBuffer();
			StringBuffer nameRet = new StringBuffer();

			{
				Hashtable acceptorHash = new Hashtable();
				Hashtable nameCodeHash = loadHashtable(sWfName);
				Hashtable transCodeHash = getStringMap(sWfName, sNodeS);
				
				
				ArrayList pathNodeCodeList = splitByDelimiter(sWfName, "");
				for (int i = 0; i < pathNodeCodeList.size(); i++) 
				{
					atsTmp = "";
					String tmpNode = pathNodeCodeList.get(i).toString();
					String trCode = (String)transCodeHash.get(tmpNode);
					if (trCode == null)
					{
						trCode = "";
					}
					buf.delete(0, buf.length());
					buf.append(decodeString("") + tmpNode + decodeString("")).append(runForm.getOtherID() + 
							 decodeString("") + runForm.getOtherID() + decodeString("")).append(runForm.getOtherID() + "");
					if ((runForm.getParentID().length() > 0) && 
							(!runForm.getParentID().equals(decodeString("")))) 
					{
						buf.append(decodeString("") + runForm.getParentID() + decodeString(""))
						   .append(runForm.getParentID() + decodeString("") + runForm.getParentID())
						   .append("");
					}
					if ((runForm.getParentID1().length() > 0) && (!runForm.getParentID1().equals(decodeString("")))) 
					{
						buf.append(decodeString("") + runForm.getParentID1() + decodeString("") + runForm.getParentID1())
						   .append(decodeString("") + runForm.getParentID1() + "");
					}
					buf.append("");
					
					dbSet dsReturn = db.QuerySQL(buf.toString());
					if ((dsReturn != null) && (dsReturn.RowCount() > 0)) {
						atsTmp = "";
					}

					if ((atsTmp.equals("")) && (trCode.equals(""))) {
						acName = (String)nameCodeHash.get(tmpNode);
						if (acName == null) {
							acName = "";
						}
						nameRet.append(acName + decodeString(""));
					}
				}
			}
			return nameRet.toString();
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
			System.out.print(decodeString("") + e.toString());
		}
		return "";
	}

	private String getFirstValue(String strSql) {
		StringBuffer sbSql = new StringBuffer();

		sbSql.append(decodeString("") + strSql + "");
		dbSet dsReturn = db.QuerySQL(sbSql.toString());
		sbSql.delete(0, sbSql.length());
		if ((dsReturn != null) && (dsReturn.RowCount() > 0)) {
			sbSql.append(dsReturn.Row(0).Column(decodeString("")).getString());
			
			dsReturn = null;
		}
		return sbSql.toString();
	}

	private Hashtable loadHashtable(String keys) {
		String sqlKeyList = "";
		String sqlField = "";
		String temp = "";
		StringBuffer sqlTemp = new StringBuffer();
		Hashtable cached = new Hashtable();

		if (keys.indexOf("") > -1) {
			if (keys.indexOf("") == -1) {
				temp = keys.replaceAll("", decodeString(""));
				sqlTemp.append("" + temp + "");
				keys = sqlTemp.toString();
			}
		} else if (keys.indexOf("") == -1) {
			sqlTemp.append("" + keys + "");
			keys = sqlTemp.toString();
		}

		sqlTemp.delete(0, sqlTemp.length());
		sqlTemp.append(decodeString("")).append(keys + "");
		dbSet dsReturn = db.QuerySQL(sqlTemp.toString());
		if ((dsReturn != null) && (dsReturn.RowCount() > 0)) {
			for (int i = 0; i < dsReturn.RowCount(); i++) {
				String aKey = dsReturn.Row(i).Column(decodeString("")).getString();
				String aItem = dsReturn.Row(i).Column(decodeString("")).getString();
				if (sqlKeyList.indexOf(aKey) == -1) {
					cached.put(aKey, aItem);
					sqlTemp.delete(0, sqlTemp.length());
					sqlTemp.append(sqlKeyList + aKey + "");
					sqlKeyList = sqlTemp.toString();
				}
			}
			dsReturn = null;
		}
		return cached;
	}

	public boolean FlowSubmitServer(ActFlowRun runForm, SessionUser userForm) {
		try {
			int retIndex = 1;
			Vector sqls = new Vector();
			String serialTmp = "";

			String realDealers = getDoUserNames(runForm);
			if (realDealers == null) {
				realDealers = "";
			}
			if (realDealers.length() > 0) {
				runForm.setDo_User_Nos(realDealers);
			}

			if (runForm.getExecute_No().length() > 0) {
				sqls = buildFlowMessages(runForm, userForm, sqls);
			} else {
				serialTmp = newSerialNo();
				sqls = buildFlowRecords(runForm, sqls, serialTmp);
			}
			String[] executeSqls = new String[sqls.size()];
			for (int i = 0; i < sqls.size(); i++) {
				executeSqls[i] = ((String)sqls.get(i));
			}

			return db.ExecuteSQLs(executeSqls);
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
			System.out.print(decodeString("") + e.toString());
		}
		return false;
	}

	public String FlowSaveServer(ActFlowRun runForm) {
		String ret = "";
		try {
			String serialTmp = "";
			Vector sqls = new Vector();
			if (runForm.getExecute_No().length() > 0) {
				StringBuffer sqlbuf = new StringBuffer();

				sqlbuf.append(decodeString("") + runForm.getDoIdea() + decodeString(""))
						.append(runForm.getExecute_No() + decodeString("") + runForm.getNode_No_S())
						.append(decodeString("") + runForm.getUserNo() + decodeString(""));

				db.ExecuteSQL(sqlbuf.toString());

				serialTmp = runForm.getExecute_No();
			} else {
				serialTmp = newSerialNo();

				sqls = buildFlowRecords(runForm, sqls, serialTmp);

				String[] executeSqls = new String[sqls.size()];
				for (int i = 0; i < sqls.size(); i++) {
					executeSqls[i] = ((String)sqls.get(i));
				}

				db.ExecuteSQLs(executeSqls);
			}

			ret = serialTmp;
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
		}
		return ret;
	}

	public boolean FlowSubDeptServer(ActFlowRun runForm, SessionUser userForm) {
		int retIndex = 1;
		Vector sqls = new Vector();

		String aFlowCode = runForm.getWorkflow_No();
		String aFromNode = runForm.getNode_No_S();
		String sender = runForm.getUserNo();
		String serialNO = runForm.getExecute_No();
		String idea = runForm.getDoIdea();
		String nextUserNo = runForm.getDo_User_Nos();

		StringBuffer sqlbuf = new StringBuffer();
		FLOW_CONFIG_PROCESS oFlow = null;
		oFlow = GetFlowProcess(aFlowCode);
		String aFlowName = "";
		if (oFlow != null) {
			aFlowName = oFlow.getNAME();
		}
		FLOW_CONFIG_ACTIVITY oNode = null;
		oNode = GetFlowActivity(aFromNode);
		String sql = "";
		String aNodeName = "";

		ArrayList ss = null;

		FLOW_RUNTIME_PROCESS rp = null;
		rp = GetFlowRuntimeprocess(serialNO);
		String ACCEPTPSN = rp.getACCEPTPSN();
		String FUID = rp.getFUID();
		if (FUID == null) {
			FUID = "";
		}

		ss = splitByDelimiter(ACCEPTPSN, "");

		String newAcceptor = "";
		for (int i = 0; i < ss.size(); i++) {
			String username = ss.get(i).toString();
			if (!username.equals(sender)) {
				newAcceptor = newAcceptor + username + "";
			}
		}
		if (newAcceptor.length() > 0) {
			newAcceptor = newAcceptor.substring(0, newAcceptor.length() - 1);
		}
		if (newAcceptor.length() > 0) {
			newAcceptor = newAcceptor + "" + nextUserNo;
		} else {
			newAcceptor = nextUserNo;
		}
		if (FUID.indexOf(userForm.getUserID()) == -1) {
			FUID += "" + userForm.getUserID();
		}
		if (FUID.length() > 2000) {
			FUID = FUID.substring(0, 2000);
		}

		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(decodeString("")).append(newAcceptor).append(decodeString("") + FUID + decodeString(""))
				.append(serialNO).append("");
		sql = sqlbuf.toString();
		sqls.add(sql);
		rp.setACCEPTPSN(newAcceptor);
		rp.setFUID(FUID);
		runtimeProcessCache.put(serialNO, rp);

		ss = splitByDelimiter(nextUserNo, "");

		sql = "";
		String ttCount = "";
		String serial = "";

		for (int i = 0; i < ss.size(); i++) {
			String userTmp = ss.get(i).toString();

			String serialTmp = newTicketNo();

			String aNextNodeName = queryScalarByKeys(aFromNode, aFromNode);
			if ((oFlow != null) && (oNode != null)) {
				sqlbuf.delete(0, sqlbuf.length());
				sqlbuf.append(oFlow.getNAME()).append("" + oNode.getNAME());
				aNextNodeName = sqlbuf.toString();
			}

			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append(decodeString("")).append(serialTmp)
					.append(decodeString("")).append(serialNO)
					.append(decodeString("")).append(aFromNode).append(decodeString("")).append(aFromNode)
					.append(decodeString("")).append(aNextNodeName).append(decodeString("")).append(userTmp)
					.append(decodeString("")).append(userForm.getUserID()).append(decodeString(""));

			sql = sqlbuf.toString();
			sqls.add(sql);
		}

		aNodeName = "";
		if (oNode != null) {
			aNodeName = oNode.getNAME();
		}
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(decodeString(""))
				.append(idea).append(decodeString("")).append(aFlowName).append("").append(aNodeName)
				.append(decodeString("")).append(serialNO).append(decodeString("")).append(aFromNode)
				.append(decodeString("")).append(sender).append(decodeString(""));

		sql = sqlbuf.toString();
		sqls.add(sql);

		String[] executeSqls = new String[sqls.size()];

		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = ((String)sqls.get(i));
		}

		return db.ExecuteSQLs(executeSqls);
	}

	public boolean FlowSendFinishServer(ActFlowRun runForm, SessionUser userForm) {
		int retIndex = 1;

		String aFromNode = runForm.getNode_No_S();
		String receiver = runForm.getUserNo();
		String serialNO = runForm.getExecute_No();
		String idea = runForm.getDoIdea();

		String postMessage = "";
		String sql = decodeString("") + idea
				+ decodeString("") + serialNO + decodeString("") + aFromNode
				+ decodeString("") + receiver + decodeString("");
		db.ExecuteSQL(sql);

		Vector sqls = appendAcceptors(runForm, new Vector());

		String[] executeSqls = new String[sqls.size()];

		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = ((String)sqls.get(i));
		}

		return db.ExecuteSQLs(executeSqls);
	}

	public boolean dosend(String WGNo, String creator, String To, String proName, String reciver, String content, String url)
	{
		int retIndex = 1;
		Vector sqls = new Vector();
		String sql = "";
		String serialTmp = "";
		String serial = "";

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dft = new SimpleDateFormat(decodeString(""));
		String tTime = dft.format(cal.getTime());
		String aUser = "";
		String Url = reciver.split("")[1];
		String User = reciver.split("")[0];
		if (Url.length() > 180) {
			Url = decodeString("");
		}
		String describe = "" + proName + decodeString("") + url + decodeString("") + tTime + "";

		String ticketNo = newTicketNo();

		String Arecord = newRecordNo();
		String Aserial = "";
		String AserialTmp = "";
		String firstWord = "";
		int reGroup = 0;
		ArrayList userList = splitByDelimiter(User, "");
		for (int i = 0; i < userList.size(); i++) {
			aUser = userList.get(i).toString();

			serialTmp = nextNumber(ticketNo, 20, i);

			sqls.add(decodeString("")
					+ serialTmp + decodeString("") + WGNo + decodeString("") + To + decodeString("")
					+ creator + decodeString("") + describe + decodeString("") + aUser
					+ decodeString("") + creator + decodeString("") + content + decodeString(""));

			if ((Url.length() > 0) && (!Url.equals(decodeString("")))) {
				// text past 60 characters goes into a second row, itself cut to 60
				String firstUrl = "";
				if (Url.length() > 60) {
					firstUrl = Url.substring(60);

					if (firstUrl.length() > 60) {
						firstUrl = firstUrl.substring(0, 60);
					}
					Url = Url.substring(0, 60);
				}
				AserialTmp = nextNumber(Arecord, 20, reGroup);
				serial = getSingleValue(aUser);

				sqls.add(decodeString("")
						+ AserialTmp + decodeString("") + content + decodeString("") + serial + decodeString("") + Url
						+ decodeString("") + serialTmp
						+ decodeString("") + aUser + decodeString(""));
				if (firstUrl.length() > 0) {
					reGroup++;
					AserialTmp = nextNumber(Arecord, 20, reGroup);
					sqls.add(decodeString("")
							+ AserialTmp + decodeString("") + content + decodeString("") + serial + decodeString("") + firstUrl
							+ decodeString("") + serialTmp
							+ decodeString("") + aUser + decodeString(""));
				}
				reGroup++;
			}
		}

		String[] executeSqls = new String[sqls.size()];
		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = ((String)sqls.get(i));
		}
		return db.ExecuteSQLs(executeSqls);
	}
}
