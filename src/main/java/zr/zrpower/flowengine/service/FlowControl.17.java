package zr.zrpower.flowengine.service;
import java.util.Hashtable;
import java.util.TimerTask;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.Log;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;

public class FlowControl {
	static dbEngine db = null;
	private static Log log;
	private static int counter = 0;
	static Hashtable flowCache = new Hashtable<>();
	static Hashtable activityCache = new Hashtable<>();
	static Hashtable flowCache2 = new Hashtable<>();
	static Hashtable cacheH = new Hashtable<>();
	static Hashtable activityCache2 = new Hashtable<>();
	static Hashtable cacheJ = new Hashtable<>();
	static Hashtable activityCache3 = new Hashtable<>();
	static Hashtable runtimeProcessCache = new Hashtable<>();
	static Hashtable activityTypeCache = new Hashtable<>();
	static Hashtable cacheN = new Hashtable<>();
	static Hashtable activityConfigCache = new Hashtable<>();
	static Hashtable cacheP = new Hashtable<>();
	static Hashtable queryCache = new Hashtable<>();
	static Hashtable buttonFlagCache = new Hashtable<>();
	static Hashtable cacheS = new Hashtable<>();
	static Hashtable flowTableT = new Hashtable<>();
	static Hashtable flagCache = new Hashtable<>();
	static Hashtable cacheV = new Hashtable<>();
	static Hashtable cacheW = new Hashtable<>();
	static Hashtable cacheX = new Hashtable<>();
	static Hashtable cacheY = new Hashtable<>();
	static Hashtable zoneCache = new Hashtable<>();
	static Hashtable cacheUpperA = new Hashtable<>();
	static Hashtable cacheUpperB = new Hashtable<>();
	static Hashtable cacheUpperC = new Hashtable<>();
	static Hashtable cacheUpperD = new Hashtable<>();
	static Hashtable cacheUpperE = new Hashtable<>();
	static Hashtable cacheUpperF = new Hashtable<>();
	static Hashtable cacheUpperG = new Hashtable<>();
	static Hashtable cacheUpperH = new Hashtable<>();

	public String GetFlowDoLog(String filter, String user) {

		String owner = "";
		String accepts = "";
		String submitTime;
		String acceptor = "";
		String action = "";
		String activityA = "";
		String activityB = "";
		String forcastNext = "";
		String activityC = "";
		String flowLabel = "";
		DateWork dateUtil = new DateWork();
		int rowCount = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer line = new StringBuffer();
		line.append(decodeString(""));

		dbSet resultSet = null;

		String sql = decodeString("") + filter + decodeString("");

		resultSet = db.QuerySQL(sql);

		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				owner = "";
				submitTime = "";
				acceptor = "";
				flowLabel = "";
				forcastNext = "";
				activityC = "";
				activityB = "";

				String endFlag = resultSet.Row(row).Column(decodeString("")).getString();
				activityA = resultSet.Row(row).Column(decodeString("")).getString();
				FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(activityA);
				if (activity != null) {
					activityA = activity.getNAME();
				}
				// 判断活动A长度，超过9时，只截取前9位，其它舍掉
				if (activityA.length() > 9) {
					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(activityA.substring(0, 9)).append(decodeString(""));
					activityB = sqlBuffer.toString();
				} else {
					activityB = activityA;
				}

				String nodeSeq = resultSet.Row(row).Column(decodeString("")).getString();
				String operator = (String) flowTableT.get(nodeSeq);
				if (operator == null) {
					operator = loadName(nodeSeq);
				}
				String submitDate = dateUtil.DateTimeToString(resultSet.Row(row).Column(decodeString(""))
						.getDate());
				action = resultSet.Row(row).Column(decodeString("")).getString();
				forcastNext = action;

				flowLabel = decodeString("");
				activityC = decodeString("");

				if (endFlag.equals("")) {
					owner = "";
					String activeNext = (String) flagCache.get(nodeSeq);
					if (activeNext == null) {
						sql = decodeString("") + nodeSeq + decodeString("");

						dbSet flagSet = db.QuerySQL(sql);
						if (flagSet != null && flagSet.RowCount() > 0) {
							activeNext = "";
						} else {
							activeNext = "";
						}
						flagCache.put(nodeSeq, activeNext);
					}
					if (activeNext.equals("")) {
						operator = decodeString("") + nodeSeq + decodeString("");
					}
					submitTime = submitDate;
					acceptor = operator;

					rowCount++;

					line.append(decodeString("")).append(decodeString("")).append(user)
					.append(flowLabel).append(decodeString("")).append(activityC)
					.append(decodeString("")).append(decodeString("")).append(user)
					.append(decodeString("")).append(activityA).append(decodeString(""))
					.append(activityB).append(decodeString(""))
					.append(decodeString("")).append(action)
					.append(decodeString("")).append(forcastNext).append(decodeString(""))
					.append(user).append(decodeString("")).append(decodeString(""))
					.append(acceptor).append(decodeString(""))
					.append(submitTime).append(decodeString(""));

				} else {
					if (accepts.length() == 0) {
						accepts = operator;
					} else {
						accepts += "" + operator;
					}

					flowLabel = decodeString("");
					activityC = decodeString("");
				}
			}

			resultSet = null;
		}

		String rowCount_ = "";
		String nextActivityB = "";
		String endFlag_ = "";
		String doneFlag = "";
		Object _log = null;

		FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(filter);
		endFlag_ = process.getSTATE();
		String nextActivityA = process.getCURRACTIVITY();
		doneFlag = process.getACCEPTPSN();

		if (endFlag_.equals("")) {

			FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(nextActivityA);
			if (activity != null) {
				nextActivityA = activity.getNAME();
			}
			// 判断nextActivityA长度，超过9时，只截取前9位，其它舍掉
			if (nextActivityA.length() > 9) {
				sqlBuffer.delete(0, sqlBuffer.length());
				sqlBuffer.append(nextActivityA.substring(0, 9)).append(decodeString(""));
				nextActivityB = sqlBuffer.toString();
			} else {
				nextActivityB = nextActivityA;
			}

			activityC = "";

			rowCount_ = "";
			if (doneFlag.length() > 0) {
				String[] ary = doneFlag.split("");
				for (int i = 0; i < ary.length; i++) {
					String nodeSeq = ary[i];
					String operator = (String) flowTableT.get(nodeSeq);
					if (operator == null) {
						operator = loadName(nodeSeq);
					}
					if (i == 0) {
						doneFlag = operator;
					} else {
						doneFlag += "" + operator;
					}

				}
				line.append(decodeString("")).append(decodeString("")).append(user)
				.append(decodeString("")).append(decodeString(""))
				.append(user).append(decodeString("")).append(nextActivityA)
				.append(decodeString("")).append(nextActivityB)
				.append(decodeString("")).append(decodeString(""))
				.append(doneFlag).append(decodeString("")).append(doneFlag)
				.append(decodeString("")).append(decodeString("")).append(decodeString(""))
				.append(decodeString("")).append(decodeString(""));

			}
		}
		line.append(decodeString(""));
		return line.toString();
	}

	private String loadName(String term) {

		StringBuffer sqlBuffer = new StringBuffer();
		String rowCount = "";
		String nextActivityB = "";
		String acceptor = "";
		sqlBuffer.append(decodeString(""));
		dbSet resultSet = db.QuerySQL(sqlBuffer.toString());
		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				String nodeSeq = resultSet.Row(row).Column(decodeString("")).getString();
				String operator = resultSet.Row(row).Column(decodeString("")).getString();
				if (term.equals(nodeSeq)) {
					acceptor = operator;
				}
				flowTableT.put(nodeSeq, operator);
			}
			resultSet = null;
		}
		return acceptor;
	}

	private Hashtable queryIntegerMap(String nodeSeq, String tableName) {
		int offset = 0;
		String doneFlag = "";
		String flowNo = "";
		StringBuffer sqlBuffer = new StringBuffer();
		Hashtable resultMap = new Hashtable();

		if (nodeSeq.indexOf("") > -1) {
			if (nodeSeq.indexOf("") == -1) {
				nodeSeq = nodeSeq.replaceAll("", decodeString(""));
				sqlBuffer.append("").append(nodeSeq).append("");
				nodeSeq = sqlBuffer.toString();
			}
		} else {
			if (nodeSeq.indexOf("") == -1) {
				sqlBuffer.append("").append(nodeSeq).append("");
				nodeSeq = sqlBuffer.toString();
			}
		}

		sqlBuffer.delete(0, sqlBuffer.length());
		sqlBuffer.append(decodeString("")).append(nodeSeq).append(decodeString("")).append(tableName)
		.append(decodeString(""));

		String sql = sqlBuffer.toString();

		dbSet resultSet = db.QuerySQL(sql);
		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				int code = resultSet.Row(row).Column(decodeString("")).getInteger();
				String nodeSeq_ = resultSet.Row(row).Column(decodeString("")).getString();
				if (doneFlag.indexOf(nodeSeq_) == -1) {
					flowNo = String.valueOf(code);
					resultMap.put(nodeSeq_, flowNo);

					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(doneFlag).append(nodeSeq_).append("");
					doneFlag = sqlBuffer.toString();
				}
			}
			resultSet = null;
		}

		return resultMap;
	}

	private Hashtable queryRowMap(String nodeSeq, String tableName) {

		String doneFlag = "";
		String option = "";
		StringBuffer sqlBuffer = new StringBuffer();
		Hashtable resultMap = new Hashtable();

		if (nodeSeq.toLowerCase().indexOf(decodeString("")) == -1) {
			if (nodeSeq.indexOf("") > -1) {
				if (nodeSeq.indexOf("") == -1) {
					nodeSeq = nodeSeq.replaceAll("", decodeString(""));
					sqlBuffer.append("").append(nodeSeq).append("");
					nodeSeq = sqlBuffer.toString();
				}
			} else {
				if (nodeSeq.indexOf("") == -1) {
					sqlBuffer.append("").append(nodeSeq).append("");
					nodeSeq = sqlBuffer.toString();
				}
			}
		}

		sqlBuffer.delete(0, sqlBuffer.length());
		sqlBuffer.append(decodeString("")).append(nodeSeq).append(decodeString("")).append(tableName)
		.append(decodeString(""));

		String sql = sqlBuffer.toString();
		String complete = "";
		String ready = "";
		String impossible = "";
		String outOfCapacity = "";

		dbSet resultSet = db.QuerySQL(sql);

		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				String name = resultSet.Row(row).Column(decodeString("")).getString();
				if (doneFlag.indexOf(name) == -1) {
					complete = resultSet.Row(row).Column(decodeString("")).getString();
					ready = resultSet.Row(row).Column(decodeString("")).getString();
					impossible = resultSet.Row(row).Column(decodeString("")).getString();
					outOfCapacity = resultSet.Row(row).Column(decodeString("")).getString();
					if (complete == null) {
						complete = "";
					}
					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(complete).append("").append(ready).append("")
					.append(impossible).append("").append(outOfCapacity);

					option = sqlBuffer.toString();
					resultMap.put(name, option);

					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(doneFlag).append(name).append("");
					doneFlag = sqlBuffer.toString();
				}
			}
			resultSet = null;
		}

		return resultMap;
	}

	public void initHashtable() {
		flowCache.clear();
		activityCache.clear();
		flowCache2.clear();
		cacheH.clear();
		activityCache2.clear();
		cacheJ.clear();
		activityCache3.clear();
		runtimeProcessCache.clear();
		activityTypeCache.clear();
		cacheN.clear();
		activityConfigCache.clear();
		cacheP.clear();
		queryCache.clear();
		buttonFlagCache.clear();
		cacheS.clear();
		flowTableT.clear();
		flagCache.clear();

		cacheV.clear();
		cacheW.clear();
		cacheX.clear();
		cacheY.clear();

		zoneCache.clear();

		cacheUpperA.clear();
		cacheUpperB.clear();
		cacheUpperC.clear();
		cacheUpperD.clear();
		cacheUpperE.clear();
		cacheUpperF.clear();
		cacheUpperG.clear();
		cacheUpperH.clear();
	}

	private void resetCaches() {
		log.WriteLog(decodeString(""));
		initHashtable();

		log.WriteLog(decodeString(""));
	}

	class FlowTimerTask extends TimerTask {
		@Override
		public void run() {

			log.WriteLog(decodeText(""));

			resetCaches();
		}

		// XOR each character with a five-value rotating key
		private static String decodeText(String m) {
			char[] chars = m.toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 126;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < length);
			return new String(chars);
		}
	}

	class ScanTask extends TimerTask {
		@Override
		public void run() {
			log.WriteLog("");
			resetCaches();
		}
	}

	// XOR each character with a five-value rotating key
	private static String decodeString(String m)
	{
		char[] chars = m.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 59;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);
		return new String(chars);
	}
}
