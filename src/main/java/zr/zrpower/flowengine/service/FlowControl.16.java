package zr.zrpower.flowengine.service;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;

public class FlowControl {
	private static Log log;
	/**
	 * 数据库引擎
	 */
	static dbEngine db;
	private static int counter = 0;
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	static Hashtable flowCache = new Hashtable();
	static Hashtable activityCache2 = new Hashtable();
	static Hashtable cacheP = new Hashtable();
	static Hashtable queryCache = new Hashtable();
	static Hashtable zoneCache = new Hashtable();

	/**
	 * 取活动按钮配置信息
	 * 
	 * @param actId
	 * @return
	 */
	public String GetActButton(String actId) {
		String actButton = "";
		StringBuffer queryStr = new StringBuffer();
		queryStr.append(decodeString("")
						+ actId + "");
		dbSet dataSet = db.QuerySQL(queryStr.toString());
		if (dataSet != null && dataSet.RowCount() > 0) {
			actButton = dataSet.Row(0).Column(decodeString("")).getString();
			log.WriteLog(decodeString("") + actButton);
		}
		return actButton;
	}

	/**
	 * 按活动的会签策略判断是否显示
	 * 
	 * @param piId
	 * @param actId
	 * @return
	 */
	public boolean GetIsShow(String piId, String actId) {
		try {
			boolean ret = false;

			String accPsn = "";

			String aStrategy = "";
			log.WriteLog(decodeString(""), decodeString("") + piId);
			log.WriteLog(decodeString(""), decodeString("") + actId);
			int cnt = 1;

			dbSet dataSet = null;
			FLOW_RUNTIME_PROCESS pi = GetFlowRuntimeprocess(piId);

			dataSet = null;
			FLOW_CONFIG_ACTIVITY act = GetFlowActivity(actId);
			String cStrategy = "";
			if (act != null) {
				cStrategy = act.getCSTRATEGY();
				aStrategy = act.getASTRATEGY();
			}
			if (aStrategy.equals("")) {
				return false;
			}
			int cNum = 0;
			if (act != null) {
				cNum = act.getCNUM();
			}
			log.WriteLog(decodeString(""), decodeString("") + cStrategy);

			if (pi != null) {
				accPsn = pi.getACCEPTPSN();
			}
			log.WriteLog(decodeString(""),
					decodeString("") + accPsn);
			ArrayList accepSet = new ArrayList();

			// 拆分办理人串，取办理人数量
			accepSet = splitByDelimiter(accPsn, "");
			int acceptNum = accepSet.size();
			log.WriteLog(decodeString(""), decodeString("") + cStrategy);
			if (cStrategy.equals("")) {
				return false;
			}

			if (cStrategy.equals("")) {
				if (acceptNum == 1)
				{
					return false;
				} else
				{
					return true;
				}
			}

			if (cStrategy.equals("")) {
				int acceptPsnNum = 0;
				if (pi != null) {
					acceptPsnNum = pi.getACCEPTPSNNUM();
				}

				if (acceptPsnNum <= cNum)
				{
					if (acceptNum == 1)
					{
						return false;
					} else
					{
						return true;
					}
				}
				if (acceptPsnNum - acceptNum + 1 >= cNum) {
					return false;
				} else {
					return true;
				}
			}

			if (!cStrategy.equals("")) {
				return ret;
			}
			int acceptPsnNum = 0;
			if (pi != null) {
				acceptPsnNum = pi.getACCEPTPSNNUM();
			}
			if (!((double) ((acceptPsnNum - acceptNum + 1) / acceptPsnNum) >= cNum / 100)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
			System.out.print(decodeString("") + e.toString());
			return false;
		}
	}

	/**
	 * GetDocTables
	 * 
	 * @param docId
	 * @return
	 */
	public String GetDocTables(String docId) {
		String result = "";
		String sql = decodeString("") + docId + "";

		dbSet dataSet = db.QuerySQL(sql);
		if (dataSet != null && dataSet.RowCount() > 0) {
			result = dataSet.Row(0).Column(decodeString("")).getString();
		}

		StringBuffer queryStr = new StringBuffer();
		queryStr.append(decodeString("") + result
				+ "");

		dbSet dataSet1 = db.QuerySQL(queryStr.toString());
		String docTables = "";
		if (dataSet1 != null && dataSet1.RowCount() > 0) {
			for (int i = 0; i < dataSet1.RowCount(); i++) {
				if (docTables.length() == 0) {
					docTables = dataSet1.Row(i).Column(decodeString("")).getString();
				} else {
					docTables = docTables + ""
							+ dataSet1.Row(i).Column(decodeString("")).getString();
				}
			}
		}
		return docTables;
	}

	/**
	 * 获取节点之间的链接
	 * 
	 * @param pdkId
	 * @param PreActId
	 * @param Image
	 * @return
	 */
	public String GetFlowActivityLink(String pdkId, String PreActId, String Image) {
		try {
			String svrDir = "";
			String linkStr = "";

			StringBuffer queryStr = new StringBuffer();
			dbSet dataSet = null;

			dataSet = (dbSet) cacheP.get(pdkId);
			// 不存在
			if (dataSet == null) {
				queryStr.append(decodeString("")).append(pdkId).append(decodeString(""));
				dataSet = db.QuerySQL(queryStr.toString());

				if (dataSet != null)
					cacheP.put(pdkId, dataSet);

			}
			if (dataSet != null && dataSet.RowCount() > 0) {
				queryStr.delete(0, queryStr.length());
				queryStr.append(decodeString(""));
				for (int i = 0; i < dataSet.RowCount(); i++) {
					String from = dataSet.Row(i).Column(decodeString("")).getString();
					String to = dataSet.Row(i).Column(decodeString("")).getString();
					if (PreActId.length() > 0) {
						if (from.equals(PreActId)) {
							queryStr.append(decodeString(""))
									.append(Image).append(decodeString(""))
									.append(pdkId).append(decodeString(""))
									.append(PreActId).append(decodeString(""))
									.append(to).append(decodeString(""));
						} else {
							queryStr.append(decodeString(""))
									.append(Image).append(decodeString(""))
									.append(pdkId).append(decodeString(""))
									.append(PreActId).append(decodeString("")).append(to)
									.append(decodeString(""));
						}

					}

				}
				queryStr.append(decodeString(""));
			}
			return queryStr.toString();
		} catch (Exception ex) {
			log.WriteLog(decodeString("") + ex.toString());
			return "";
		}
	}

	private String newSerialNo() {
		String serialNo = "";
		String temStr = "";
		try {
			temStr = randomDigits(4);
		} catch (Exception ex) {
			temStr = "";
		}
		serialNo = "" + getTimeStamp() + temStr;
		int len = 20 - serialNo.length();
		for (int i = 0; i < len; i++) {
			serialNo += "";
		}
		if (serialNo.length() > 20) {
			serialNo = serialNo.substring(0, 20);
		}
		return serialNo;
	}

	private String newTicketNo() {
		String ticketNo = "";
		String temStr = "";
		try {
			temStr = randomDigits(4);
		} catch (Exception ex) {
			temStr = "";
		}
		ticketNo = "" + getTimeStamp() + temStr;
		int len = 20 - ticketNo.length();
		for (int i = 0; i < len; i++) {
			ticketNo += "";
		}
		if (ticketNo.length() > 20) {
			ticketNo = ticketNo.substring(0, 20);
		}
		return ticketNo;
	}

	private String newRecordNo() {
		String recordNo = "";
		String temStr = "";
		try {
			temStr = randomDigits(4);
		} catch (Exception ex) {
			temStr = "";
		}
		recordNo = "" + getTimeStamp() + temStr;
		int len = 20 - recordNo.length();
		for (int i = 0; i < len; i++) {
			recordNo += "";
		}
		if (recordNo.length() > 20) {
			recordNo = recordNo.substring(0, 20);
		}
		return recordNo;
	}

	/**
	 * 产生随机数字
	 * 
	 * @param len
	 *            随机数字位数
	 * @return 随机的数字序列，长度为len
	 */
	private String randomDigits(int len) {
		Random random = new Random();
		String digit = "";
		if (len == 0) {
			return "";
		}
		for (int i = 0; i < len; i++) {
			digit += random.nextInt(9);
		}
		return digit;
	}

	/**
	 * 产生时间戳
	 * 
	 * @return
	 */
	private String getTimeStamp() {
		String timeStamp = "";
		try {
			// 取得毫秒表示的时间
			long t = new Date().getTime();
			Long t1 = new Long(t);
			timeStamp = t1.toString();
		} catch (Exception ex) {
			timeStamp = "";
		}
		return timeStamp;
	}
}
