package zr.zrpower.flowengine.service;
import java.util.Hashtable;
import java.util.Timer;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;

public class FlowControl {
    private static Log log;
	static dbEngine db ;
	private static int	counter	= 0;

	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	static Hashtable flowCache = new Hashtable();
	static Hashtable activityCache = new Hashtable();


	static Hashtable flowDefCache = new Hashtable();
    static Hashtable flowDefExtCache = new Hashtable();

	static Hashtable activityKindCache = new Hashtable();
    static Hashtable activityKindExtCache = new Hashtable();

	static Hashtable activityDefCache = new Hashtable();
	static Hashtable runtimeProcessCache = new Hashtable();
    static Hashtable activityTypeCache = new Hashtable();
    static Hashtable activityTypeExtCache = new Hashtable();

	static Hashtable activityConfigCache = new Hashtable();
	static Hashtable activityConfigExtCache = new Hashtable();

	static Hashtable queryCache = new Hashtable();
	static Hashtable buttonFlagCache = new Hashtable();
	static Hashtable copyToCache = new Hashtable();
	static Hashtable flowTableT = new Hashtable();
	static Hashtable flagCache = new Hashtable();
	static Hashtable lookupCache = new Hashtable();
	static Hashtable mappingCache = new Hashtable();
	static Hashtable resultCache = new Hashtable();
	static Hashtable detailCache = new Hashtable();
	static Hashtable zoneCache = new Hashtable();
	static Hashtable ruleCache = new Hashtable();
	static Hashtable routeCache = new Hashtable();
	static Hashtable stateCache = new Hashtable();
	static Hashtable relationCache = new Hashtable();
	static Hashtable settingCache = new Hashtable();
	static Hashtable templateCache = new Hashtable();
	static Hashtable formCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	static Timer timer;
	/**
	 * 构造函数
	 */
	public FlowControl() {
		db = new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);
		db.initialize();

		if(counter < 1) {
			log = new Log();
			log.SetLogForClass(decodeString(""));
			log.SetLogFile(decodeString(""));
			//create timer for clear cache hourly
			int period = 3600;   // timer interval times （seconds）
			timer = new Timer();
			timer.schedule(new FlowTimerTask(), 0, period*1000);
		}
		counter = 1;
	}

	public static boolean loaded;


	/**
	 * 功能：生成流程开始标签
	 */
	public String GetFlowStartLabel() {
		StringBuffer sb = new StringBuffer();
		sb.append(decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));


		return sb.toString();
	}

	/**
	   * 功能：生成流程结束标签
	   */
	public String GetFlowEndLabel() {
		StringBuffer sb = new StringBuffer();
		sb.append(decodeString(""));
		return sb.toString();
	}

	/**
	   * 功能：生成开始节点标签体
	   */
	public String GetFlowStartActivityLabel(String activityID, String activityDesc, String note) {
		StringBuffer sb = new StringBuffer();
		sb.append(decodeString("") + activityID + decodeString("") +
				  activityDesc + decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString("") + note +
				  decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));

		return sb.toString();
	}

	/**
	   * 功能：生成结束节点标签体
	   */
	public String GetFlowEndActivityLabel(String activityID, String activityDesc, String note) {
		StringBuffer sb = new StringBuffer();
		sb.append(decodeString("") + activityID + decodeString("") +
				  activityDesc + decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString("") + note +
				  decodeString(""));
		sb.append(decodeString(""));
		sb.append(decodeString(""));

		return sb.toString();
	}

	/**
	   * 功能：生成人为节点标签体
	   */
	public String GetFlowHumanActivityLabel(String activityID, String activityDesc,
										String note, String attribute1, String attribute2, String attribute3) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString("") + activityID + decodeString("") + activityDesc +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString("") + attribute2 + decodeString("") + attribute1 +
					  decodeString(""));
			sb.append(decodeString("") + attribute3 +
					  decodeString(""));
			sb.append(decodeString("") + attribute1 +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString(""));
			return sb.toString();
		} catch(Exception ex) {
			return "";
		}
	}

	/**
	   * 功能：生成时钟节点标签体
	   */
	public String GetFlowTimerActivityLabel(String activityID, String activityDesc,
										String note, String attribute1, String attribute2, String attribute3) {
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString("") + activityID + decodeString("") + activityDesc +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString("") + attribute2 + decodeString("") + attribute1 +
					  decodeString(""));
			sb.append(decodeString("") + attribute3 +
					  decodeString(""));
			sb.append(decodeString("") + attribute1 +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString(""));
			sb.append(decodeString("") + note +
					  decodeString(""));
			return sb.toString();
	}
}
