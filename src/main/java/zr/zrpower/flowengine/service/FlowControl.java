/*
 * Workflow-engine service that reads and caches flow configuration, builds diagram label markup
 * and the button and user-selection HTML a flow form shows, and turns the actions on a running
 * instance into SQL. Those actions are submit, save, hand-over, finish, return, devolve, take-back
 * and delete. Queries go through the static dbEngine built by the constructor, and results are
 * kept in static Hashtables keyed by flow, activity, run or user strings, so every instance shares
 * them. The write paths collect a Vector whose items are either a plain SQL string or an Object[]
 * of {sql, params...}. sqlOf and valuesOf split that Vector into the parallel arrays
 * db.ExecuteSQLs takes, and the matching FLOW_RUNTIME_PROCESS object in runtimeProcessCache is
 * updated before the batch runs. The first constructor call starts an hourly Timer that clears
 * most caches through initHashtable, and SaveFlowConfig clears them too.
 */
package zr.zrpower.flowengine.service;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY_CONNE;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS_CONNECTION;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

/**
 * <p>Title: FlowControl</p>
 * <p>Description: 工作流程控制中心</p>
 */
public class FlowControl {
    /**
     * Created only inside the constructor's first-run block, so anything that logs relies on at
     * least one FlowControl having been constructed. The timer task also writes through this same
     * static logger.
     */
    private static Log log;
	/**
	 * Static, so every FlowControl instance queries through the engine most recently assigned by a
	 * constructor. Each new construction swaps the engine for all existing instances at once.
	 */
	static dbEngine db ;
	/**
	 * Stays 0 until the first constructor call finishes. The constructor checks it so that the
	 * logger and the hourly cache-clearing timer are created once per class load, then pins it at
	 * 1.
	 */
	private static int	counter	= 0;

	/**
	 * Read once when the class loads. AnalyseSQL compares it with a literal to pick the rewrite it
	 * applies to a condition, so a change to the configured database type is only seen after the
	 * class is loaded again.
	 */
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	/**
	 * Flow number to flow ID, filled by GetFlowID. A lookup that finds nothing is stored as a
	 * marker value rather than left out, so a repeated miss does not query again until
	 * initHashtable clears the table.
	 */
	static Hashtable flowCache = new Hashtable();
	/**
	 * Title key to resolved title, filled by GetTitle with the same marker convention as
	 * flowCache, and cleared by initHashtable.
	 */
	static Hashtable titleCache = new Hashtable();


	static Hashtable flowDefCache = new Hashtable();
    static Hashtable flowDefExtCache = new Hashtable();

	static Hashtable activityKindCache = new Hashtable();
    static Hashtable activityKindExtCache = new Hashtable();

	static Hashtable activityDefCache = new Hashtable();
	/**
	 * Run ID to FLOW_RUNTIME_PROCESS. GetFlowRuntimeprocess fills it from the database.
	 * buildFlowMessages, buildNodeMessages, appendAcceptors, FlowFinishServer and
	 * FlowSubDeptServer change the cached object and put it back before their batch executes, so
	 * the cache can show the new state even when that batch later fails.
	 */
	static Hashtable runtimeProcessCache = new Hashtable();
    /**
     * Flow plus activity code to the raw dbSet read by GetNextActivityTypeList. The rows are
     * queried once and walked again on every call until initHashtable clears the table.
     */
    static Hashtable activityTypeCache = new Hashtable();
    static Hashtable activityTypeExtCache = new Hashtable();

	/**
	 * Presence flag per function code for GetUpSelectActivityID. It is set even when the query
	 * returned null, so a null result is later read back from preActivityCache as null instead of
	 * being queried again; clearing this table alone forces a fresh query.
	 */
	static Hashtable preActivityFlagCache = new Hashtable();
	static Hashtable activityConfigExtCache = new Hashtable();

	/**
	 * Button query results, keyed by the same strings as buttonFlagCache. Both GetActivityButton
	 * overloads store and read dbSets here.
	 */
	static Hashtable queryCache = new Hashtable();
	/**
	 * Records that the button query for a key has already run. It is checked instead of queryCache
	 * so that a query that returned null is remembered too.
	 */
	static Hashtable buttonFlagCache = new Hashtable();
	static Hashtable copyToCache = new Hashtable();
	/**
	 * Node sequence to operator display value. loadName fills it in bulk and GetFlowDoLog reads
	 * it.
	 */
	static Hashtable operatorNameCache = new Hashtable();
	/**
	 * Result of GetFlowDoLog's per-node check, keyed by node sequence and stored as one of two
	 * literals.
	 */
	static Hashtable flagCache = new Hashtable();
	static Hashtable lookupCache = new Hashtable();
	static Hashtable mappingCache = new Hashtable();
	static Hashtable resultCache = new Hashtable();
	static Hashtable detailCache = new Hashtable();
	/**
	 * Presence flag per run for GetCreateButton, paired with createButtonCache the same way
	 * buttonFlagCache is paired with queryCache.
	 */
	static Hashtable createButtonFlagCache = new Hashtable();
	static Hashtable ruleCache = new Hashtable();
	static Hashtable routeCache = new Hashtable();
	static Hashtable stateCache = new Hashtable();
	static Hashtable relationCache = new Hashtable();
	static Hashtable settingCache = new Hashtable();
	static Hashtable templateCache = new Hashtable();
	static Hashtable formCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	/**
	 * One timer for the whole class, created by the first constructor call and never rescheduled.
	 */
	static Timer timer;
	/**
	 * 构造函数
	 */
	public FlowControl() {
		// Every construction builds and initializes a new engine from the main data source and its
		// convert flag, then stores it in the static field. Instances created earlier switch to it
		// as well.
		db = new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);
		db.initialize();

		// Only the first construction per class load sets up the logger and schedules
		// FlowTimerTask. Later constructions only replace db.
		if(counter < 1) {
			log = new Log();
			log.SetLogForClass(decodeString(""));
			log.SetLogFile(decodeString(""));
			//create timer for clear cache hourly
			int period = 3600;   // timer interval times （seconds）
			timer = new Timer();
			// A delay of 0 runs the first reset immediately, then again every period*1000 =
			// 3,600,000 ms. The task is an inner class, so it holds the instance being constructed
			// and calls that instance's resetCaches, which clears the static caches seen by all
			// instances.
			timer.schedule(new FlowTimerTask(), 0, period*1000);
		}
		// After this point the guard above is false for the rest of the class's life, even if
		// construction of the logger failed earlier.
		counter = 1;
	}

	public static boolean loaded;


	/**
	 * 功能：生成流程开始标签
	 */
	public String GetFlowStartLabel() {
		// Five fixed fragments with no input. GetFlowEndLabel supplies the matching closing
		// fragment, and the node and line labels are meant to go between the two.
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
		// One fixed fragment, the counterpart of GetFlowStartLabel.
		sb.append(decodeString(""));
		return sb.toString();
	}

	/**
	   * 功能：生成开始节点标签体
	   */
	public String GetFlowStartActivityLabel(String activityID, String activityDesc, String note) {
		// Values go between fixed fragments in argument order: activityID and activityDesc in the
		// first append, note in the third. The remaining appends are fixed and take no input.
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
		// Same shape as GetFlowStartActivityLabel with one fewer trailing fixed fragment.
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
		// Any exception while assembling is swallowed and an empty string returned, so a node that
		// cannot be rendered drops out of the diagram instead of failing the caller.
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString("") + activityID + decodeString("") + activityDesc +
					  decodeString(""));
			// note, attribute2 and attribute1 are placed in that order here. attribute1 is
			// inserted again two appends later, and note is repeated in the last two appends.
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
			// Same fragment layout and argument placement as GetFlowHumanActivityLabel, but with
			// no try/catch, so an exception here reaches the caller.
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
    /**
     * ID to count as a decimal string, filled by getCachedFieldCount. The static initializer
     * re-creates it and initHashtable clears it.
     */
    static Hashtable fieldCountCache = new Hashtable();

    /**
     * P_FID and P_PID go into the first fragment group; P_AID, P_IID, the activity description and
     * P_TID into the second; then label, P_TID again and P_AID again in three closing groups.
     */
    public String GetFlowSubFlowLabel(String P_FID, String P_PID, String P_AID,
                                      String P_TID, String P_IID, String label) {
        dbSet set = null;
        StringBuffer bf = new StringBuffer();

        // The description comes from the cached activity configuration. An unknown P_AID gives an
        // empty description instead of an error.
        FLOW_CONFIG_ACTIVITY act = GetFlowActivity(P_AID);
        String DESC = act != null ? act.getDESC1() : "";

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

            // The endpoints are rewritten only when the source activity exists. If its TYPE equals
            // either tested literal, ACTIVITYFID is replaced; the target activity is then fetched
            // and tested the same way. When the source is unknown, both IDs pass through
            // unchanged.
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

            // Fragment order is Label, then the source ID, then the target ID; a closing fragment
            // is appended in a separate step.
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
            // Any failure, including one raised while inspecting the target activity, is logged
            // and the line is left out by returning an empty string.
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

        // Same structure as GetFlowSubFlowLabel without the activity lookup: P_FID and P_PID, then
        // P_AID, P_IID and P_TID, then label, P_TID and a closing fragment.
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
        // Stays null unless the query returns rows, so callers get null rather than an empty array
        // for a flow with no activities.
        FLOW_CONFIG_ACTIVITY[] RV = null;
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(
                        decodeString(""));
        // flowId is the single bind value. Each row fills a fresh FLOW_CONFIG_ACTIVITY through
        // fullData, and the array keeps the query's row order with a length equal to RowCount.
        dbSet set = db.QuerySQL(bf.toString(), flowId);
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
                        decodeString(""));
        bf
                .append(
                        decodeString(""))
                .append(
                        "");
        // FID and AID are bound in that order. The result is null when no connector rows match,
        // the same convention as GetActivityList.
        dbSet set = db.QuerySQL(bf.toString(), new Object[] { FID, AID });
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
                        decodeString(""));
        bf
                .append(
                        decodeString(""))
                .append(
                        decodeString(""));
        // flowId and PID are the two bind values. As with the other list readers, no rows means a
        // null return rather than an empty array.
        dbSet set = db.QuerySQL(bf.toString(), new Object[] { flowId, PID });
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
        // Each item of OldData describes one node: item[1] is the node key, item[2] its display
        // text and item[3] its list of targets. Keys are resolved to real activity IDs. Node
        // coordinates and missing connectors are written at once, and the remaining statements are
        // collected in AllSQL and executed as one batch at the end.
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

            // Each description must split into at least four fields. A shorter one makes item[3]
            // throw, and the whole save then returns false through the catch.
            String as[] = OldData
                    .split("");
            // ConneSQL starts as the base of a statement that grows by one clause per connector
            // pair found below. conneValues collects its bind values, starting with FID.
            bf.append(
                    decodeString("")).append(
                    decodeString(""));
            String ConneSQL = bf.toString();
            ArrayList conneValues = new ArrayList();
            conneValues.add(FID);

            for (int i = 0; i < as.length; i++) {
                // item[0] is not read here; the whole description as[i] is handed to
                // UpdateActivityXycss, which indexes it again.
                String item[] = as[i].split("");
                String SourceKey = item[1];
                String SourceShowText = item[2];

                // A key equal to this literal stands for the flow's start node. It becomes the
                // stored start activity ID, and a non-empty ID from SelectFlowActivity replaces
                // it.
                if (SourceKey.equals("")) {
                    SourceKey = GetFlowStartActivityID(FID);
                    String selected = SelectFlowActivity(FID,
                            "", "", "");
                    if (selected.length() > 0)
                        SourceKey = selected;
                }
                // Same resolution for the end node, using GetFlowEndActivityID in place of the
                // start lookup.
                if (SourceKey.equals(decodeString(""))) {
                    SourceKey = GetFlowEndActivityID(FID);
                    String selected = SelectFlowActivity(FID,
                            "", "", "");
                    if (selected.length() > 0)
                        SourceKey = selected;
                }
                // A key containing this marker refers to a sub-flow node. Its first four
                // characters are dropped before SelectFlowActivity is asked, with the display text
                // passed as the parent argument.
                if (SourceKey.indexOf(decodeString("")) != -1) {
                    SourceKey = SourceKey
                            .substring(4);
                    String selected = SelectFlowActivity(FID,
                            "", SourceKey, SourceShowText);
                    if (selected.length() > 0)
                        SourceKey = selected;
                }

                // Each resolved key is appended with a trailing separator. The last separator is
                // cut off after the loop before the list is split again.
                activity = activity
                        + SourceKey
                        + "";
                // The coordinates are stored right away through their own statement, not in the
                // final batch, so they persist even if the batch fails.
                UpdateActivityXycss(FID,
                        SourceKey, as[i]);

                // Targets go through the same three resolutions as the source key, except that a
                // sub-flow target is first mapped with GetSubFlowActivityID.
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
                    // For a sub-flow target the first four characters are dropped and the rest is
                    // mapped with GetSubFlowActivityID. SelectFlowActivity is then asked with the
                    // source key and its display text, and a non-empty answer takes precedence.
                    if (TargetActivity.indexOf(decodeString("")) != -1) {
                        TargetActivity = GetSubFlowActivityID(FID,
                                TargetActivity.substring(4));
                        String selected = SelectFlowActivity(FID,
                                "", SourceKey,
                                SourceShowText);
                        if (selected.length() > 0)
                            TargetActivity = selected;
                    }
                    // A pair is recorded only when both ends resolved to non-empty IDs; otherwise
                    // the target is skipped without any statement.
                    if ((TargetActivity.length() > 0)
                            && (SourceKey.length() > 0)) {
                        // A new ten-character connector number is generated for every pair, even
                        // when the connector already exists and nothing is inserted.
                        String AttrNo = GetMaxFieldNo(
                                decodeString(""),
                                decodeString(""), 10);
                        String InsertSQL;
                        String CheckSQL;
                        // queryInteger returns each activity's stored integer, or 0 when it has no
                        // row. The comparison picks which insert/check pair and which ConneSQL
                        // clause is used: SL = 3 with TL = 5 takes the else branch, SL = TL = 4
                        // takes the first.
                        int SL = queryInteger(FID,
                                SourceKey);
                        int TL = queryInteger(FID,
                                TargetActivity);
                        if (SL >= TL) {
                            bf.delete(0, bf.length());
                            bf.append(
                                    decodeString(""));
                            InsertSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf
                                    .append(
                                            decodeString(""));
                            CheckSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf.append(ConneSQL).append(
                                    decodeString("")).append(
                                    decodeString(""));

                            // ConneSQL keeps growing across all pairs, while InsertSQL and
                            // CheckSQL are rebuilt from scratch for each pair.
                            ConneSQL = bf.toString();
                        } else {
                            bf.delete(0, bf.length());
                            bf.append(
                                    decodeString(""));
                            InsertSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf
                                    .append(
                                            decodeString(""));
                            CheckSQL = bf.toString();

                            bf.delete(0, bf.length());
                            bf.append(ConneSQL).append(decodeString(""))
                                    .append(
                                    decodeString(""));

                            ConneSQL = bf.toString();
                        }

                        // Bind values are added two per pair, in the order their clauses were
                        // appended to ConneSQL, which keeps placeholders and values aligned.
                        conneValues.add(SourceKey);
                        conneValues.add(TargetActivity);
                        String ID = "";
                        // CheckSQL is bound to FID, source and target. A first row with a
                        // non-empty ID column means the connector already exists.
                        dbSet set = db.QuerySQL(CheckSQL, new Object[] { FID, SourceKey, TargetActivity });
                        if (set != null) {
                            if (set.RowCount() > 0)
                                ID = set.Row(0).Column(
                                        decodeString("")).getString();
                        }
                        // 连接器尚不存在时才插入
                        if (ID.length() < 1) {
                            // Inserted immediately rather than batched, so a connector added here
                            // stays even if the later batch fails.
                            db.ExecuteSQL(InsertSQL, new Object[] { AttrNo, FID, SourceKey, TargetActivity });
                        }
                    }
                }
            }

            // Putting the finished statement at index 0 gives the Object[] form {sql, FID, s1, t1,
            // s2, t2, ...} that sqlOf and valuesOf expect.
            conneValues.add(0, ConneSQL);
            AllSQL.add(conneValues.toArray());

            // Drops the trailing separator. When OldData yielded no items, activity is empty and
            // substring(0, -1) throws, so the save returns false.
            activity = activity.substring(0, activity
                    .length() - 1);
            String pr[] = activity
                    .split("");
            bf.delete(0, bf.length());
            // Same growing-statement pattern as ConneSQL: one clause per activity ID, with FID
            // followed by each ID as bind values.
            bf.append(
                    decodeString(""));
            ArrayList activityValues = new ArrayList();
            activityValues.add(FID);
            for (int i = 0; i < pr.length; i++) {
                bf.append(
                        decodeString(""));
                activityValues.add(pr[i]);
            }
            activityValues.add(0, bf.toString());
            AllSQL.add(activityValues.toArray());
            bf.delete(0, bf.length());
            bf.append(
                    decodeString(""));
            // The fixed statements from here on carry no parameters; valuesOf gives a plain string
            // an empty parameter array.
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

            // Pulls the SQL out of each item. valuesOf(AllSQL) builds the parallel parameter
            // arrays, so index z of both arrays refers to the same statement.
            String[] sqlArray = new String[AllSQL.size()];
            for (int z = 0; z < AllSQL.size(); z++)
                sqlArray[z] = sqlOf(AllSQL.get(z));

            // The whole batch goes through one ExecuteSQLs call, and its result becomes the
            // method's result.
            boolean SaveReturnValue = db
                    .ExecuteSQLs(
                            sqlArray, valuesOf(AllSQL));

            // The configuration just changed, so the caches are cleared whatever the batch result
            // was; the next reads reload from the database.
            initHashtable();
            return SaveReturnValue;
        } catch (Exception ex) {
            // Any exception, including malformed OldData, is logged, echoed to standard output and
            // reported as false.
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
        // FID and AID are bound in that order; the boolean is whatever ExecuteSQL reports.
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""));
        bf
                .append(
                        decodeString(""))
                .append(
                        "");
        return db.ExecuteSQL(bf.toString(), new Object[] { FID, AID });
    }

    /**
     * 删除一条流程连接器
     */
    public boolean DeleteProcessConne(String FID,
                                      String AID) {
        // Same shape as DeleteActivityConne, with its own statement text and the same two bind
        // values.
        StringBuffer bf = new StringBuffer();
        bf
                .append(
                        decodeString(""))
                .append(
                        decodeString("")).append(
                "");
        return db.ExecuteSQL(bf.toString(), new Object[] { FID, AID });
    }
    /**
     * firstActivityCache and lastActivityCache map flow ID to activity ID. userPowerCache maps a
     * combined activity/user(/module) key to a permission literal. workflowSetCache maps a
     * workflow number to the dbSet read by getWorkflowSetValue.
     */
    static Hashtable firstActivityCache = new Hashtable();
    static Hashtable userPowerCache = new Hashtable();
    static Hashtable lastActivityCache = new Hashtable();
    static Hashtable workflowSetCache = new Hashtable();
    /**
     * 根据给定流程编号<p>
     * 返回对应流程图的开始岗位编号<p>
     */
    public String GetFlowStartActivityID(String flowNo) {
        // The buffer first holds the query and is then reused for the answer: when a row exists,
        // it is cleared and refilled with the first row's column.
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), flowNo);
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 根据给定流程编号<p>
     * 返回对应流程图的结束岗位编号<p>
     */
    public String GetFlowEndActivityID(String flowNo) {
        // Same buffer reuse as GetFlowStartActivityID, with the query for the end activity.
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), flowNo);
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 更新岗位的坐标串，其中标记的子流程岗位换成对应的岗位编号<p>
     */
    public boolean UpdateActivityXycss(String flowNo, String to, String xycss) {
        // xycss has the same layout as one SaveFlowConfig item: field 1 is the node's own key and
        // field 3 its target list. Sub-flow references in either are resolved with
        // GetSubFlowActivityID and rewritten in the whole string before it is stored for node to.
        try {
            String subID = "";
            String xy = "";
            String[] a = xycss.split("");
            String from = a[1];
            if (from.indexOf(decodeString("")) != -1) {
                from = from.replaceAll(decodeString(""), "");
                subID = GetSubFlowActivityID(flowNo, from);
            }
            // replaceAll treats its first argument as a regular expression, and every occurrence
            // of the marker plus key anywhere in the string is rewritten, not only the one in
            // field 1.
            xy = xycss.replaceAll(decodeString("") + from, subID);

            // Only a target list that contains the marker is scanned. Inside it, each element that
            // carries the marker is resolved before its replacement runs.
            from = a[3];
            if (from.indexOf(decodeString("")) != -1) {
                a = from.split("");
                for (int i = 0; i < a.length; i++) {
                    if (a[i].indexOf(decodeString("")) != -1) {
                        from = a[i].replaceAll(decodeString(""), "");
                        subID = GetSubFlowActivityID(flowNo, from);
                    }
                    xy = xy.replaceAll(decodeString("") + from, subID);
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append(decodeString("") + decodeString("")).append("");
            // xy, flowNo and to are bound in that order. Exceptions, such as a string with fewer
            // than four fields, are logged and reported as false.
            return db.ExecuteSQL(sb.toString(), new Object[] { xy, flowNo, to });
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return false;
        }
    }

    /**
     * 根据给定的流程编号和编号查询一个整数值<p>
     */
    private int queryInteger(String flowNo, String id) {
        // Returns 0 when no row matches, so in SaveFlowConfig's comparison an unknown activity
        // counts as lower than any activity whose stored value is positive.
        StringBuffer sql = new StringBuffer();
        sql.append(decodeString("")).append(decodeString(""));
        int aNo = 0;
        dbSet rs = db.QuerySQL(sql.toString(), new Object[] { flowNo, id });
        if(rs != null && rs.RowCount() > 0 ) {
            aNo = rs.Row(0).Column(decodeString("")).getInteger();
            rs = null;
        }
        return aNo;
    }

    /**
     * 根据给定编号查询一个整数值，结果放入缓存<p>
     */
    private int getCachedFieldCount(String id) {
        // Looks in fieldCountCache first. On a miss, it queries the integer for id (0 when there
        // is no row), stores it as a decimal string and parses it back. String.valueOf never
        // yields null, so every miss is cached, including IDs with no row, which are then served
        // as 0 until initHashtable. Example: a row value of 7 caches "7" and returns 7 on this and
        // every later call.
        String value = "";
        value = (String) fieldCountCache.get(id);
        if (value == null) {
            StringBuffer sbSql = new StringBuffer();
            int ret = 0;
            sbSql.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sbSql.toString(), id);
            if(rs != null && rs.RowCount() > 0 ) {
                ret = rs.Row(0).Column(decodeString("")).getInteger();
                rs = null;
            }
            try {
                value = String.valueOf(ret);
            } catch (Exception e) {
                value = "";
            }
            if (value != null) {
                fieldCountCache.put(id, value);
            }
        }
        int re=0;
        try {
        	// The cached string is parsed on every call; a non-numeric value falls back to 0.
        	re = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			re=0;
		}
        return re;

    }

    /**
     *根据给定字段,主键名称获取字段最大编号<p>
     */
    public String GetMaxFieldNo(String tableName, String fieldName, int length) {
        // fieldName and tableName are concatenated into the query text. A non-empty maximum is
        // parsed, incremented and prefixed, and the result is cut to start at index 25 - length +
        // len. Example: length 10 and a maximum of 41 give fieldNo 42, len 2 and a cut index of
        // 17.
        String fieldNo = "";
        int len = 0;
        StringBuffer sbSql = new StringBuffer();
        sbSql.append(decodeString("") + fieldName + decodeString("") + tableName);
        try {
            dbSet rs = db.QuerySQL(sbSql.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                fieldNo = rs.Row(0).Column(decodeString("")).getString();
                if (fieldNo.length() > 0) {
                    // Integer.parseInt rejects values outside int range or with non-digits. The
                    // catch then prints the message, and the raw maximum is returned uncut.
                    fieldNo = String.valueOf(Integer.parseInt(fieldNo) + 1);
                    len = fieldNo.length();
                    sbSql.delete(0, sbSql.length());
                    sbSql.append(decodeString("") + fieldNo);
                    fieldNo = sbSql.toString();
                } else {
                    // With an empty maximum the seed literal is used and len is 1, so the cut
                    // index becomes 26 - length.
                    fieldNo = decodeString("");
                    len = 1;
                }
            }
            // When the query returned no rows, fieldNo is still empty and this substring throws.
            // The exception is printed and an empty string returned.
            fieldNo = fieldNo.substring(25 - length + len);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
        return fieldNo;
    }

    /**
     * 在给定编号上加上增量，返回按长度截取后的新编号
     */
    private String nextNumber(String number, int length, int increment) {
        // Same arithmetic as GetMaxFieldNo, applied to a supplied number plus increment with no
        // query. If Integer.parseInt rejects number, for example a value longer than ten digits,
        // the exception is printed and number comes back unchanged.
        String fieldNo = "";
        int len = 0;
        try {
            fieldNo = number;
            // 最大编号存在的话<p>
            if (fieldNo.length() > 0) {
                fieldNo = String.valueOf(Integer.parseInt(fieldNo) + increment);
                len = fieldNo.length();
                StringBuffer sbSql = new StringBuffer();
                sbSql.append(decodeString("") + fieldNo);
                fieldNo = sbSql.toString();
                // 最大编号不存在则赋予初始值<p>
            } else {
                fieldNo = decodeString("");
                len = 1;
            }
            fieldNo = fieldNo.substring(25 - length + len);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
        return fieldNo;
    }

    /**
     * 找到从某岗位开始的分支岗位<p>
     */
    public String SelectFlowActivity(String FlowID, String FromID, String ToID,
                                     String ParentID) {
        // Builds a lookup from FlowID, FromID and, when ToID is given, ToID. NewID stays empty
        // unless the block below runs. When it runs, a new ten-character number is generated, an
        // SQL string is assembled from whichever FromID tests pass and sent, and the new number is
        // returned for callers to use as the activity ID.
        String ActivityID = "";
        String NewID = "";
        StringBuffer sb = new StringBuffer();
        if (ToID.length() > 0) {
            sb.append(decodeString("") + FlowID).append(decodeString("") + FromID + decodeString("") + "");
        } else {
            sb.append(decodeString("") + FlowID + decodeString(""));
            sb.append(FromID + "");
        }

        dbSet rs = db.QuerySQL(sb.toString());
        if(rs != null && rs.RowCount() > 0 ) {
            ActivityID = "";
            rs = null;
        }
        if (ActivityID.equals("")) {
            // The new number comes from GetMaxFieldNo with a length of 10, the same width
            // SaveFlowConfig uses for connector numbers.
            NewID = GetMaxFieldNo(decodeString(""), decodeString(""), 10);
            sb.delete(0, sb.length());
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
            }
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
            }
            if (FromID.equals("")) {
                sb.append(decodeString(""));
                sb.append(NewID + decodeString("") + FlowID + decodeString("") + NewID + decodeString(""));
                sb.append(ParentID + decodeString("") + ToID + decodeString(""));
            }
            // The assembled statement is sent through QuerySQL and its result is not read; callers
            // only use NewID.
            rs = db.QuerySQL(sb.toString());
        }
        return NewID;
    }

    /**
     * 通过流程编号和岗位的顺序编号来获取与之相同的子流程中的岗位<p>
     */
    public String GetSubFlowActivityID(String FlowID, String RealID) {
        // FlowID and RealID are bound in that order; the first row's column becomes the result.
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), new Object[] { FlowID, RealID });
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 获取流程运行记录中保存的日期<p>
     * 只取日期时间字符串的前10位
     */
    public String GetFlowRunCDate(String FlowID) {
        // Formats the first row's date column with DateWork and keeps only the first ten
        // characters. Returns an empty string when nothing matches.
        String result = "";
        StringBuffer sb = new StringBuffer();
        DateWork dw = new DateWork();
        sb.append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), FlowID);
        if(rs != null && rs.RowCount() > 0 ) {
            result = dw.DateTimeToString(rs.Row(0).Column(decodeString(""))
                                         .getDate());
            if (result.length() > 10) {
                result = result.substring(0, 10);
            }
            rs = null;
        }
        return result;
    }

    /**
     * 获取当前日期<p>
     */
    public String GetDateAsStr() {
        Calendar c = Calendar.getInstance();
        // Formats the current time with a fixed pattern, building a new formatter on each call.
        SimpleDateFormat df = new SimpleDateFormat(decodeString(""));
        return df.format(c.getTime());
    }

    /**
     * 根据流程编号返回流程ID<p>
     */
    public String GetFlowID(String FlowNo) {
        String FlowID = "";
        // The cache read and the null test share one expression; null means not cached yet, and
        // the variable is reset to empty before the query fills it.
        if ((FlowID = (String) flowCache.get(FlowNo)) == null) {
            FlowID = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sb.toString(), FlowNo);
            if(rs != null && rs.RowCount() > 0 ) {
                FlowID = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            if (FlowID == null) {
                FlowID = "";
            }
            // An unresolved number is cached as a marker, so later calls skip the query. The check
            // just below turns the marker back into an empty string for the caller.
            if (FlowID.length() == 0) {
                FlowID = decodeString("");
            }
            flowCache.put(FlowNo, FlowID);
        }
        if (FlowID.equals(decodeString(""))) {
            FlowID = "";
        }
        return FlowID;
    }

    /**
     * 获取流程的启动岗位，其实也就是获取流程图中的第一个岗位
     */
    public String GetFirstActivityID(String FlowID) {
        // FlowID is concatenated into the query. The result is cached even when empty, so a flow
        // with no first activity is not queried again until initHashtable runs.
        String aID = "";
        if ((aID = (String) firstActivityCache.get(FlowID)) == null) {
            aID = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString(""))
                    .append(FlowID).append(decodeString(""));
            dbSet rs = db.QuerySQL(sb.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                aID = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            firstActivityCache.put(FlowID, aID);
        }
        return aID;
    }

    /**
     * 找到流程的最后岗位<p>
     */
    public String GetLastlyActivityID(String FlowID) {
        // Same caching as GetFirstActivityID. The null test always passes after the assignment
        // above, so empty results are cached too.
        StringBuffer sb = new StringBuffer();
        String ret = "";
        if ((ret = (String) lastActivityCache.get(FlowID)) == null) {
            ret = "";
            sb.append(decodeString(""))
                    .append(FlowID)
                    .append(decodeString(""));
            dbSet rs = db.QuerySQL(sb.toString());
            if(rs != null && rs.RowCount() > 0 ) {
                ret = rs.Row(0).Column(decodeString("")).getString();
                rs = null;
            }
            if (ret != null) {
                lastActivityCache.put(FlowID, ret);
            }
        }
        return ret;
    }

    /**
     * Caches the whole dbSet per workflow number, not the extracted value. Setting rs to null
     * afterwards only drops the local reference; the cached set stays.
     */
    private String getWorkflowSetValue(ActFlowRun run) {
        StringBuffer sb = new StringBuffer();
        String workflowNo = run.getWorkflow_No();
        dbSet rs = null;
        rs = (dbSet) workflowSetCache.get(workflowNo);
        if (rs == null) {
            sb.append(decodeString("") + workflowNo)
                    .append(decodeString(""));
             rs = db.QuerySQL(sb.toString());
            if (rs != null) {
                workflowSetCache.put(workflowNo, rs);
            }
        }
        if(rs != null && rs.RowCount() > 0 ) {
            sb.delete(0, sb.length());
            sb.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return sb.toString();
    }

    /**
     * 生成当前岗位可使用的按钮<p>
     */
    public String GetActivityButton(String FlowID, String UpperID,String FromID, String ctrl, ActFlowRun run, SessionUser UserData) {
        // An optional permission check through GetIsFlowDoList comes first. GetIsShow then decides
        // whether captions with certain text are swapped. Finally the button rows for UpperID are
        // read, cached per FromID plus UpperID, and each row is rendered with renderDocButton or
        // renderPlainButton depending on ctrl.
        try {
            String ctrlName = "";
            String FlowNo = "";
            String FField = "";
            String zone = "";
            boolean result = true;
            int j = 1;
            StringBuffer sb = new StringBuffer();
            dbSet rs = null;
            // Without a FlowID the permission check is skipped and result stays true. When the
            // check fails, the method returns an empty string.
            if (FlowID != null && FlowID.length() > 0) {
                result = GetIsFlowDoList(FlowID, run, UserData);
            }
            if (result) {
                // GetIsShow is evaluated once per call, and its answer applies to every row below.
                boolean ReturnFlag = GetIsShow(FlowID, UpperID);
                rs = null;
                if (FromID.equals("")) {
                    sb.append(decodeString(""))
                            .append(UpperID)
                            .append(decodeString(""));
                } else {
                    sb.append(decodeString(""))
                            .append(UpperID)
                            .append(decodeString(""));
                }
                // buttonFlagCache records that the query ran even if it returned null. In that
                // case queryCache has no entry, so later calls see rs as null and render nothing.
                if (buttonFlagCache.get(FromID + UpperID) == null) {
                    rs = db.QuerySQL(sb.toString());
                    buttonFlagCache.put(FromID + UpperID, "");
                    if (rs != null) {
                        queryCache.put(FromID + UpperID, rs);
                    }
                } else {
                    rs = (dbSet) queryCache.get(FromID + UpperID);
                }
                sb.delete(0, sb.length());
                if (rs != null) {
                    if (rs.RowCount() > 0) {
                        for (int l = 0; l < rs.RowCount(); l++) {
                            // Each row provides the control number, the next ID handed to the
                            // renderer as its service string, the caption and an optional Zone.
                            String ctrlNo = rs.Row(l).Column(decodeString("")).getString();
                            String nextID = rs.Row(l).Column(decodeString("")).getString();
                            String Caption = rs.Row(l).Column(decodeString("")).getString();
                            String Zone = rs.Row(l).Column(decodeString("")).getString();
                            // Both swaps apply only when GetIsShow returned true. Each replaces
                            // the row's control number and caption with fixed values.
                            if (Caption.indexOf(decodeString("")) != -1 && ReturnFlag) {
                                ctrlNo = decodeString("");
                                Caption = decodeString("");
                            }
                            if (Caption.indexOf(decodeString("")) != -1 && ReturnFlag) {
                                ctrlNo = decodeString("");
                                Caption = decodeString("");
                            }
                            // Rows with a Zone need a per-user permission answer. The cache key is
                            // UpperID plus user ID without Zone, so the answer stored for the
                            // first zone checked is reused for every other zone on the same
                            // activity and user until caches are cleared.
                            if (Zone.length() > 0) {
                                String ID = "";
                                if ((ID = (String) userPowerCache.get(UpperID + UserData.getUserID())) == null) {
                                    String SQL = decodeString("") + UserData.getUserID() + decodeString("") + Zone + "";
                                    dbSet zoneRs = db.QuerySQL(SQL);
                                    if(zoneRs != null && zoneRs.RowCount() > 0 ) {
                                        ID = "";
                                    } else {
                                        ID = "";
                                    }
                                    userPowerCache.put(UpperID + UserData.getUserID(), ID);
                                }
                                // Only rows whose cached answer equals this literal are rendered.
                                // Rows without a Zone skip the check and are rendered directly.
                                if (ID.equals("")) {
                                    if (ctrl.equals("")) {
                                        sb.append(renderDocButton(ctrlNo, Caption, nextID, run, UserData));
                                    } else {
                                        sb.append(renderPlainButton(ctrlNo, Caption, nextID, run, UserData));
                                    }
                                }
                            } else {
                                if (ctrl.equals("")) {
                                    sb.append(renderDocButton(ctrlNo, Caption, nextID, run, UserData));
                                } else {
                                    sb.append(renderPlainButton(ctrlNo, Caption, nextID, run, UserData));
                                }
                            }
                        }
                    }
                    rs = null;
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            // Any exception is logged, and the caller gets an empty string instead of a partial
            // button list.
            log.WriteLog(decodeString("") + ex.toString());
            return "";
        }
    }
    static Hashtable createButtonCache = new Hashtable();
    static Hashtable publicButtonCache = new Hashtable();

    /**
     * 取得办理环节的按钮
     *
     * @param activity String
     * @param Toolbar String
     * @param mode String
     * @param user SessionUser
     * @return String
     */
    public String GetActivityDocButton(String activity, String Toolbar, String mode,
    		SessionUser user) {
        // Toolbar chooses between two queries, both bound to activity. Each row supplies a code, a
        // service string and a caption, rendered in row order. flowRun is passed as null, which
        // the renderers accept because they never read it.
        try {
            String caption = "", Service_String = "", code = "";
            StringBuffer now = new StringBuffer();
            if (Toolbar.equals(""))
            	now.append(decodeString(""))
            	.append(decodeString(""));
            else
            	now.append(decodeString(""))
            	.append(decodeString(""));
            dbSet ds = db.QuerySQL(now.toString(), activity);
            now.delete(0, now.length());
            if (ds != null) { //如果有数据
                if (ds.RowCount() > 0) {
                    for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据
                       code = ds.Row(ds_index).Column(decodeString("")).getString();
                       Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
                       caption = ds.Row(ds_index).Column(decodeString("")).getString();
                       if (mode.equals(""))
                    	   now.append(renderDocButton(code, caption, Service_String, null, user));
                       else
                    	   now.append(renderPlainButton(code, caption, Service_String, null, user));
                    }
               }
                ds = null;
            }
            return now.toString();
        } catch (Exception ex) {
        	log.WriteLog(decodeString("")+ex.toString());
        	System.out.print(decodeString("")+ex.toString());
            return "";
        }
    }

    /**
     * 按流程和当前用户查询，任一查询有结果即返回 true
     *
     * @param flow_Code String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return boolean
     */
    public boolean GetIsFlowDoList(String flow_Code, ActFlowRun flowRun,
    		SessionUser user) {
        // Runs two queries and does not stop after the first. The first uses flow_Code and the
        // user ID, the second only the user ID, both concatenated into the SQL text. A non-empty
        // first column from either query makes the result true.
        boolean result = false;
        String mvalue = "";
        String ActivityCode = "";
        String sql =decodeString("")+ flow_Code +
                decodeString("")+ user.getUserID()+decodeString("");
        dbSet ds = db.QuerySQL(sql);
        if (ds != null && ds.RowCount() > 0) { //如果有数据
            mvalue = ds.Row(0).Column(decodeString("")).getString();
            ds = null;
        }
        //如果有返回值为真
        if (mvalue.length() > 0) {
            result = true;
        }
        mvalue = "";
        sql = decodeString("") + user.getUserID() +
                decodeString("");

        ds = db.QuerySQL(sql);
        if (ds != null && ds.RowCount() > 0) { //如果有数据
            mvalue = ds.Row(0).Column(decodeString("")).getString();
            ds = null;
        }
        //如果有返回值为真
        if (mvalue.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 取得公共按钮，结果按 activity 缓存
     *
     * @param activity String
     * @param mode String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    public String GetPublicButton(String activity, String mode, ActFlowRun
    		flowRun, SessionUser user) {
        // The finished HTML, even an empty string, is cached per activity, mode and user image.
        // Later calls skip both the query and the rendering, and initHashtable does not clear
        // publicButtonCache.
        String caption = "", Service_String = "", code = "";


        StringBuffer now = new StringBuffer();

        String mysql = "";
        mysql = (String) publicButtonCache.get(activity + mode + user.getUserImage());
        if (mysql == null) {
	        if (activity.equals(""))
	        	now.append(decodeString(""));
	        else
	        	now.append(decodeString(""));
	        dbSet ds = db.QuerySQL(now.toString());
	        now.delete(0, now.length());
	        if (ds != null && ds.RowCount() > 0)
	        { //如果有数据
         		for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据
	    				code = ds.Row(ds_index).Column(decodeString("")).getString();
	      				Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
	      				caption = ds.Row(ds_index).Column(decodeString("")).getString();
	      				if (mode.equals(""))
	      					now.append(renderDocButton(code, caption, Service_String, flowRun, user));
	      				else
	      					now.append(renderPlainButton(code, caption, Service_String, flowRun, user));
         		}
					ds = null;
          }
          mysql = now.toString();
          publicButtonCache.put(activity + mode + user.getUserImage(), mysql);
        }
        return mysql;
    }

    /**
     * 取得流程创建按钮
     *
     * @param FlowRunPro String
     * @param CREATEPSN String
     * @param Query_DoID String
     * @param mode String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    public String GetCreateButton(String FlowRunPro, String CREATEPSN,
                                  String Query_DoID, String mode,
                                  ActFlowRun flowRun, SessionUser user) {
        // Returns nothing for an empty run ID, or when the runtime process is missing or its
        // creator differs from CREATEPSN, so only the creator sees these buttons.
        String caption = "", Service_String = "", code = "";


        StringBuffer now = new StringBuffer();

        if (FlowRunPro.length() == 0) {
            return "";
        }

        //判断是否是创建人
        FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(FlowRunPro);
        if (process == null || !process.getCREATEPSN().equals(CREATEPSN)) {
            return "";
        }

        dbSet ds;
        //缓存中没有则查询，否则从内存中读取
        if (createButtonFlagCache.get(FlowRunPro) == null) {

            // The query chosen by Query_DoID runs only on the first call for this run. Later calls
            // reuse the cached rows even if Query_DoID differs, and the flag is set even when the
            // query returned null.
            now.delete(0, now.length());
            if (Query_DoID.equals(""))
            	now.append(decodeString(""));
            else
            	now.append(decodeString(""));
            ds = db.QuerySQL(now.toString());
            if (ds != null)
            	createButtonCache.put(FlowRunPro, ds);
            createButtonFlagCache.put(FlowRunPro, "");
        }
        else
        	ds = (dbSet) createButtonCache.get(FlowRunPro);
        // Rows are rendered on every call, so mode may differ between calls that share the cached
        // rows.
        now.delete(0, now.length());
        if (ds != null && ds.RowCount() > 0) {
          for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据
    					code = ds.Row(ds_index).Column(decodeString("")).getString();
    					Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
    					caption = ds.Row(ds_index).Column(decodeString("")).getString();
    					if (mode.equals(""))
    						now.append(renderDocButton(code, caption, Service_String, flowRun, user));
    					else
    						now.append(renderPlainButton(code, caption, Service_String, flowRun, user));
          }
        }
        return now.toString();
    }

    /**
     * 按执行号取得公共按钮
     *
     * @param Query_DoID String
     * @param mode String
     * @param FUNCTION_CODE String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    public String GetDPublicButton(String Query_DoID, String mode,
                                   String FUNCTION_CODE, ActFlowRun
                                   flowRun, SessionUser user) {
        // First reads the creator value and a count for the run's Execute_No. It then picks one of
        // four queries from the count (zero or not) and mode, and renders each row unless the
        // creator test and the editor role check together mark it skipped.
        String caption = "", Service_String = "", code = "";

        StringBuffer now = new StringBuffer();
        StringBuffer sql2 = new StringBuffer();


        dbSet ds;
        String creator = "";
        String editor = "";
        String Execute_No = "";
        int CountS = 0;

        Execute_No = flowRun.getExecute_No();
        now.append(decodeString(""));

        // creator holds the first row's column for Execute_No, or stays empty when nothing
        // matches.
        ds = db.QuerySQL(now.toString(), Execute_No);
        if (ds != null) { //如果有数据
            if (ds.RowCount() > 0) {
                creator = ds.Row(0).Column(decodeString("")).getString();
                ds = null;
            }
        }

        now.delete(0, now.length());
        now.append(decodeString(""));

        ds = db.QuerySQL(now.toString(), Execute_No);
        if (ds != null) { //如果有数据
            if (ds.RowCount() > 0) {
                CountS = ds.Row(0).Column(decodeString("")).getInteger();
                ds = null;
            }
        }
        now.delete(0, now.length());

        // CountS stays 0 when the count query returns no row, which selects the first query pair.
        if (CountS == 0) {
            if (mode.equals(""))
            	now.append(decodeString(""));
            else
            	now.append(decodeString(""));
        }
        else {
            if (mode.equals(""))
            	now.append(decodeString(""))
            	.append(decodeString(""));
            else
            	now.append(decodeString(""))
            	.append(decodeString(""));
        }
        // Query_DoID is the single bind value for whichever of the four queries was chosen.
        ds = db.QuerySQL(now.toString(), Query_DoID);
        now.delete(0, now.length());
        if (ds != null && ds.RowCount() > 0) { //如果有数据
          for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据

       			code = ds.Row(ds_index).Column(decodeString("")).getString();
        		Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
        		caption = ds.Row(ds_index).Column(decodeString("")).getString();
        		editor = ds.Row(ds_index).Column(decodeString("")).getString();
        		String skipFlag = "";

        		// The role check runs only when creator equals this literal and the row names an
        		// editor. It queries with editor and the current user, and marks the row skipped
        		// when the first column is 0.
        		if (creator.equals("")) {
        			if (editor == null)
        				editor = "";
        			if (editor.trim().length() > 0) {
        				sql2.delete(0, sql2.length());
        				sql2.append(decodeString("")
        						+editor+decodeString("")+user.getUserID()+"");
        				dbSet dsY_ROLETYPE = db.QuerySQL(sql2.toString());
        				if ( (dsY_ROLETYPE != null) && (dsY_ROLETYPE.RowCount() > 0)
        						&& dsY_ROLETYPE.Row(0).Column(decodeString("")).getInteger() == 0) {
        					skipFlag = "";
        				}
        			}
        		}

        		// Here FUNCTION_CODE, not mode, picks the renderer.
        		if (skipFlag.equals("")) {
        			if (FUNCTION_CODE.equals(""))
        				now.append(renderDocButton(code, caption, Service_String, flowRun, user));
        			else
        				now.append(renderPlainButton(code, caption, Service_String, flowRun, user));
        		}
         }
        }
        ds = null;
        return now.toString();
    }


    /**
     * 生成按钮
     *
     * @param code String
     * @param caption String
     * @param Service_String String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    private String renderDocButton(String code, String caption,
                                   String Service_String, ActFlowRun
                                   flowRun, SessionUser user) {
        // A service string longer than three characters produces the form that includes
        // Service_String. Three or fewer, as in "abc", produce the form with code only. flowRun is
        // not read.
        StringBuffer now = new StringBuffer();

        String userImage = user.getUserImage();
        if (Service_String.length() > 3) {
	     	 	now.append(decodeString("")
	     	 			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage
	     	 			+ decodeString("")
	     	 			+ caption + decodeString("") + SysPreperty.getProperty().AppUrl
	     	 			+ decodeString("") + userImage
	     	 			+ decodeString("")
	     	 			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage + ""
	     	 			+ Service_String + decodeString("") + code + decodeString("")
	     	 			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage
	     	 			+ decodeString(""));
        }
         else{
        	 now.append(decodeString("")
        			 + SysPreperty.getProperty().AppUrl + decodeString("") + userImage
        			 + decodeString("")
        			 + caption + decodeString("") + SysPreperty.getProperty().AppUrl
        			 + decodeString("") + userImage
        			 + decodeString("") + code
        			 + decodeString("") + SysPreperty.getProperty().AppUrl
        			 + decodeString("") + userImage
        			 + decodeString(""));
         }
        return now.toString();
    }

    /**
     * 生成表格按钮
     *
     * @param code String
     * @param caption String
     * @param Service_String String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    private String renderPlainButton(String code, String caption,
                                     String Service_String, ActFlowRun
                                     flowRun, SessionUser user) {

    	// Same three-character threshold as renderDocButton, producing the shorter table variant.
    	// Only the longer form includes the application URL and user image.
    	StringBuffer now = new StringBuffer();
      String userImage = user.getUserImage();

      if (Service_String.length() > 3) {
      	now.append(decodeString("")
      			+ caption
      			+ decodeString("")
      			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage + ""
      			+ Service_String + decodeString("") + code
      			+ decodeString(""));
       }else{
     	      now.append(decodeString("")
     	    		  + caption
     	    		  + decodeString("")
     	    		  + code
     	    		  + decodeString(""));
       }
      return now.toString();

    }

 /**
  * Function code to the dbSet of follow-up rows for GetNextActivityID. Only non-null results are
  * stored, and initHashtable does not clear this table.
  */
 static Hashtable nextActivityCache = new Hashtable();

 /**
  * Rows for GetUpSelectActivityID, stored alongside preActivityFlagCache. Clearing the flag table
  * forces a new query that overwrites the entry here.
  */
 static Hashtable preActivityCache = new Hashtable();

 /**
  * Segment plus user type to the configuration row read by GetActivityDoUserList; only non-null
  * results are stored.
  */
 static Hashtable doUserCache = new Hashtable();

 /**
  * Shared by joinUnitValues (keyed by unit ID) and getUnitValues (keyed by field name, organ and
  * main value). initHashtable does not clear it.
  */
 static Hashtable unitValueCache = new Hashtable();

 /**
  * 按条件筛选流程中的环节，返回以分隔符连接的环节列表。
  */
 public String GetNextActivityID(String mFunCode, ActFlowRun aFlow,
                                 SessionUser user)
 {
  // Reads the follow-up rows for mFunCode (cached), then keeps each non-empty follow code whose
  // condition passes and whose counter from getCachedFieldCount is not lower than the current one.
  // Example: with a current value of 3, follows of 5 or 3 are kept and a follow of 2 is left for
  // GetUpSelectActivityID, which applies the opposite test.
  try
  {
   String t_Value = "", t_logStr = "";
   int iCount = 1; //活动个数
   StringBuffer SQL = new StringBuffer(); //SQL语句

   dbSet rs = null;
   rs = (dbSet) nextActivityCache.get(mFunCode);
   if (rs == null)
   {
    SQL.append(
     decodeString("")).append(mFunCode).append(
     decodeString("")).append(mFunCode)
     .append(decodeString(""));
    rs = db.QuerySQL(SQL.toString());
    if (rs != null)
    {
     nextActivityCache.put(mFunCode, rs);
    }
   }
   SQL.delete(0, SQL.length());

   if ( (rs == null) || (rs.RowCount() <= 0))
   {
    return "";
   }

   for (int i = 0; i < rs.RowCount(); i++)
   {
    String t_Follow = rs.Row(i).Column(
     decodeString("")).getString();

    String t_Next = "";

    // A blank condition means the row is unconditional and only the counter test applies.
    String t_Condition = rs.Row(i).Column(
     decodeString("")).getString();

    // 环节为空时跳过
    if (t_Follow.length() > 0)
    {
     //有条件时，按条件筛选
     if (t_Condition.length() > 0)
     {
      // Conditions are evaluated per row through checkCondition, which substitutes run and user
      // values into the text and runs it as a query.
      log.WriteLog(decodeString(""), "");
      //判断条件是否满足
      if (checkCondition(t_Condition, aFlow, user) == true)
      {
       // The comparison uses cached counts, so a configuration change is only seen after
       // initHashtable clears fieldCountCache.
       if (getCachedFieldCount(mFunCode) <=
           getCachedFieldCount(t_Follow))
       {
        SQL.append(t_Follow).append("");
       }
       log.WriteLog(decodeString(""), decodeString(""));
      }
      else
      {
       log.WriteLog(decodeString(""), decodeString(""));
      }
     }
     //无条件时
     else
     {
      if (getCachedFieldCount(mFunCode) <=
          getCachedFieldCount(t_Follow))
      {
       SQL.append(t_Follow).append("");
      }
     }
    }
   }
   if (SQL.toString().length() <= 0)
   {
    rs = null;
    return "";
   }
   // Each kept code was followed by a separator, and cutting the last character removes the final
   // one.
   return SQL.toString().substring(0, SQL.toString().length() - 1);
  }
  catch (Exception e)
  {
   // On failure the error is logged and an empty list returned, which callers cannot tell apart
   // from having no next activity.
   log.WriteLog(decodeString("") + e.toString());
  }
  return "";
 }

 /**
  * 按条件筛选流程中的环节，返回以分隔符连接的前序环节列表。
  */
 public String GetUpSelectActivityID(String mFunCode, ActFlowRun aFlow,
                                     SessionUser user)
 {
  // Mirror of GetNextActivityID for earlier activities: a follow code is kept only when the
  // current counter is strictly greater. With a current value of 3, follow 2 is kept and follow 3
  // is not, so under the same condition result each code lands in exactly one of the two lists.
  try
  {
   String t_Value = "", t_logStr = "";
   int iCount = 1; //活动个数

   dbSet rs = null;
   StringBuffer SQL = new StringBuffer(); //SQL语句
   String t_Fieldarr = "";
   //从缓存中取得环节信息
   if (preActivityFlagCache.get(mFunCode) == null)
   {
    // The rows are queried only when no flag exists for mFunCode, and the flag is set whatever the
    // query returned.
    SQL.append(
     decodeString("")).append(mFunCode).append(
     decodeString("")).append(mFunCode)
     .append(decodeString(""));
    rs = db.QuerySQL(SQL.toString());
    if (rs != null)
    {
     preActivityCache.put(mFunCode, rs);
    }
    preActivityFlagCache.put(mFunCode, "");
   }
   else
   {
    rs = (dbSet) preActivityCache.get(mFunCode);
   }
   SQL.delete(0, SQL.length());

   if ( (rs == null) || (rs.RowCount() <= 0))
   {
    return "";
   }

   for (int i = 0; i < rs.RowCount(); i++)
   {
    String t_Follow = rs.Row(i).Column(
     decodeString("")).getString();

    String t_Next = "";

    String t_Condition = rs.Row(i).Column(
     decodeString("")).getString();

    // 环节为空时跳过
    if (t_Follow.length() > 0)
    {
     //有条件时，按条件筛选
     if (t_Condition.length() > 0)
     {
      log.WriteLog(decodeString(""), "");
      //判断条件是否满足
      if (checkCondition(t_Condition, aFlow, user) == true)
      {
       if (getCachedFieldCount(mFunCode) >
           getCachedFieldCount(t_Follow))
       {
        SQL.append(t_Follow).append("");
       }
       log.WriteLog(decodeString(""), decodeString(""));
      }
      else
      {
       log.WriteLog(decodeString(""), decodeString(""));
      }
     }
     //无条件时
     else
     {
      if (getCachedFieldCount(mFunCode) >
          getCachedFieldCount(t_Follow))
      {
       SQL.append(t_Follow).append("");
      }
     }
    }
   }
   if (SQL.toString().length() <= 0)
   {
    rs = null;
    return "";
   }
   return SQL.toString().substring(0, SQL.toString().length() - 1);
  }
  catch (Exception e)
  {
   log.WriteLog(decodeString("") + e.toString());
  }
  return "";
 }

 /**
  * 返回满足条件且当前用户有权办理的后续流程列表。
  */
 public String GetNextIFlowID(String mFunCode, ActFlowRun aFlow,
                              SessionUser user)
 {
  // Two passes over the same rows. The first collects a lock value from each row with a source
  // activity, and getUserCodes turns them into the text of codes the user may use. The second
  // keeps a row's description when its next-flow code plus the user ID appears in that text and
  // its condition, if any, passes.
  try
  {
   String t_Value = "", t_logStr = "";
   String userid = "";
   String t_ValueU = "";
   String t_lockvalue = "";
   String t_descript = "";
   int iCount = 1; //活动个数

   StringBuffer SQL = new StringBuffer(); //SQL语句
   userid = user.getUserID();

   // mFunCode is concatenated twice into the query; the result is not cached, unlike
   // GetNextActivityID.
   SQL.append(
    decodeString("")).append(mFunCode + decodeString("") + mFunCode
    + decodeString(""));

   dbSet rs = db.QuerySQL(SQL.toString());

   SQL.delete(0, SQL.length());
   if ( (rs == null) || (rs.RowCount() <= 0))
   {
    return "";
   }

   for (int i = 0; i < rs.RowCount(); i++)
   {
    String t_SrcAct = rs.Row(i).Column(decodeString("")).getString();
    rs.Row(i).Column(decodeString("")).getString();
    if (t_SrcAct == null)
    {
     t_SrcAct = "";
    }
    if (t_SrcAct.length() > 0)
    {
     t_lockvalue = rs.Row(i).Column(decodeString("")).getString();
     rs.Row(i).Column(decodeString("")).getString();
     // The first lock value is added bare and each later one with a leading literal, so the list
     // has no leading or trailing separator.
     if (SQL.length() == 0)
     {
      SQL.append("" + t_lockvalue + "");
     }
     else
     {
      SQL.append(decodeString("") + t_lockvalue + "");
     }
    }
   }
   // t_ValueU holds the two-column concatenation for every permitted row, and the test below is a
   // substring match. Example: next flow F01 and user u7 look for F01u7 anywhere in t_ValueU.
   t_ValueU = getUserCodes(SQL.toString(), user); //按人员权限确定的办理人
   SQL.delete(0, SQL.length());
   for (int i = 0; i < rs.RowCount(); i++)
   {
    String t_SrcAct = rs.Row(i).Column(decodeString("")).getString();
    String t_Model = rs.Row(i).Column(decodeString("")).getString();
    if (t_SrcAct == null)
    {
     t_SrcAct = "";
    }
    if (t_SrcAct.length() > 0)
    {
     String t_NextFLw = rs.Row(i).Column(decodeString("")).getString();
     t_descript = rs.Row(i).Column(decodeString("")).getString();

     log.WriteLog(decodeString(""), t_descript);

     t_Value = t_NextFLw + user.getUserID();
     if (t_Model == null)
     {
      t_Model = "";
     }
     if (t_Model.length() > 0)
     {
      log.WriteLog(decodeString(""), "");
      // When a condition exists, the permission substring test runs only after the condition
      // passes; failed conditions are only logged.
      if (checkCondition(t_Model, aFlow, user) == true)
      {
       if (t_ValueU.indexOf(t_Value) > -1)
       {
        SQL.append(t_descript + "");
       }
       log.WriteLog(decodeString(""), decodeString(""));
      }
      else
      {
       log.WriteLog(decodeString(""), decodeString(""));
      }
     }
     else
     {
      if (t_ValueU.indexOf(t_Value) > -1)
      {
       SQL.append(t_descript + "");
      }
     }
    }
   }
   if (SQL.toString().length() > 0)
   {
    // Drops the trailing separator appended after each description.
    return SQL.toString().substring(0, SQL.length() - 1);
   }
   else
   {
    return "";
   }
  }
  catch (Exception e)
  {
   log.WriteLog(decodeString("") + e.toString());
   System.out.print(decodeString("") + e.toString());
  }
  return "";
 }

 /**
  * 按mMarker分隔字符串，返回所有选项的列表。
  * @param mValue 待拆分的字符串
  * @param mMarker 分隔符
  * @return 选项列表
  */
 private ArrayList splitByDelimiter(String mValue, String mMarker)
 {
  // A marker is appended so the last piece also ends at a marker, and the loop takes each piece
  // between markers. With marker ',' the input "a,b" becomes "a,b," and yields a and b, while an
  // empty input yields one empty element, so a size of 1 does not prove a non-empty list. The scan
  // resumes one character after each marker, which assumes a one-character marker, and consecutive
  // markers produce empty elements.
  mValue += mMarker;
  ArrayList t_List = new ArrayList();
  int t_Count = mValue.length();
  int pos;
  for (int i = 0; i < t_Count; i = pos + 1)
  {
   pos = mValue.indexOf(mMarker, i);
   t_List.add(mValue.substring(i, pos));
  }
  return t_List;
 }

 /**
  * 返回环节的下步环节及其类型列表。
  */
 public String GetNextActivityTypeList(String aFlow, String mFun)
 {
  // An empty mFun returns an empty string without a query. Otherwise the rows for flow plus
  // activity are cached, each row adds its code and type followed by separators, and the last
  // character is cut at the end.
  dbSet rs = null;
  String t_Value = "";
  String t_Type = "";
  String t_SegCode = "";
  StringBuffer m_SQL = new StringBuffer();
  if (mFun.length() > 0)
  {
   rs = (dbSet) activityTypeCache.get(aFlow + mFun);
   if (rs == null)
   {
    m_SQL.append(
     decodeString("")).
    append(aFlow).append(decodeString("")).append(aFlow).
    append(decodeString("")).append(mFun).append("");

    rs = db.QuerySQL(m_SQL.toString());
    if (rs != null)
    {
     activityTypeCache.put(aFlow + mFun, rs);
    }
   }
   m_SQL.delete(0, m_SQL.length());

   if ( (rs != null) && (rs.RowCount() > 0))
   {
    for (int i = 0; i < rs.RowCount(); i++)
    {
     t_SegCode = rs.Row(i).Column(decodeString("")).getString(); //返回下步环节

     t_Type = rs.Row(i).Column(decodeString("")).getString(); //返回下步环节Type

     // Code and type are each followed by a separator, so the result alternates code, type, code,
     // type.
     m_SQL.append(t_SegCode).append("").append(t_Type).append("");
    }
    rs = null;
   }

   t_Value = m_SQL.toString();
   if (t_Value.length() > 0)
   {
    t_Value = t_Value.substring(0, t_Value.length() - 1);
   }
  }
  return t_Value;
 }

 /**
  * 返回指定类型的意见列表字符串。
  */
 public String GetUserIdeaList(String IdeaType)
 {

  // After the query the buffer is reused for output: a fixed opening fragment, one fragment per
  // row holding its two columns, and a closing fragment. Even with no rows the opening and closing
  // fragments are returned.
  dbSet rs = null;
  StringBuffer m_SQL = new StringBuffer();
  m_SQL.append(
   decodeString(""));
  rs = db.QuerySQL(m_SQL.toString(), IdeaType);
  m_SQL.delete(0, m_SQL.length());
  m_SQL.append(decodeString(""));
  if ( (rs != null) && (rs.RowCount() > 0))
  {
   for (int i = 0; i < rs.RowCount(); i++)
   {
    m_SQL.append(decodeString("") +
              rs.Row(i).Column(decodeString("")).getString()).append
     (
      decodeString("") +
      rs.Row(i).Column(decodeString("")).
      getString() + decodeString(""));
   }
   rs = null;
  }
  m_SQL.append(decodeString(""));
  return m_SQL.toString();
 }

 /**
  * 返回环节的流程附件数量。
  * @param mFlow String
  * @param mSegCode String
  * @param LinkFile String
  * @return int
  */
 public int GetActivityFAttNum(String mFlow, String mSegCode, String LinkFile)
 {
  // All three arguments are concatenated into the query. The first row's integer is returned, or 0
  // when nothing matches.
  int t_Value = 0;
  dbSet rs = null;
  StringBuffer m_SQL = new StringBuffer();
  m_SQL.append(
   decodeString("") + mFlow).
   append(decodeString("") + mSegCode + decodeString("") + LinkFile + "");
  rs = db.QuerySQL(m_SQL.toString());
  if ( (rs != null) && (rs.RowCount() > 0))
  {
   t_Value = rs.Row(0).Column(decodeString("")).getInteger();
   rs = null;
  }
  return t_Value;
 }

 /**
  * 按环节设定的控制方式获得办理人。
  */
 public String GetActivityDoUserList(String mFunCode, String mSegCode,
                                     String mUserType, ActFlowRun aFlow,
                                     SessionUser user)
 {
  // Reads the configuration row for segment plus user type (cached) and takes a value column and a
  // control-mode column. The mode selects where t_Value comes from: the current user, the unit's
  // members, the first value for mFunCode, the run creator, loadRunFields, cached user-type lists,
  // or unit-based lookups. The tests are independent ifs, so a later match overwrites an earlier
  // result, and with no configuration row the result is empty.
  try
  {

   String t_Value = "", t_logStr = "";
   String userid = "";
   String unitid = "";
   String t_ValueG = "",
    t_ValueC = "";

   unitid = user.getUnitID();
   userid = user.getUserID();
   dbSet rs = null;
   StringBuffer SQL = new StringBuffer();
   rs = (dbSet) doUserCache.
        get(mSegCode + mUserType);
   if (rs == null)
   {
    SQL.append(
     decodeString("") + mSegCode)
     .append(
      decodeString("") + mSegCode + decodeString("") + mUserType + "");
    rs = db.QuerySQL(SQL.toString());
    if (rs != null)
    {
     doUserCache.put(mSegCode + mUserType, rs);
    }
   }
   if ( (rs != null) && (rs.RowCount() > 0))
   {
    t_ValueG = rs.Row(0).Column(decodeString("")).getString();
    //返回控制方式
    t_ValueC = rs.Row(0).Column(decodeString("")).getString();

    if (t_ValueC.equals(""))
    {
     // This mode hands the step to the current user alone.
     t_Value = userid;
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // Unit mode joins the values cached per unit by joinUnitValues.
     t_Value = joinUnitValues(unitid);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // mFunCode is passed as a table name to queryFirstValue, which concatenates it into its
     // query.
     t_Value = queryFirstValue(mFunCode);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // The creator lookup treats mFunCode as a run ID. An unknown run leaves t_Value unchanged.
     FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(mFunCode);
     if (process != null)
    	 t_Value = process.getCREATEPSN();

     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // t_ValueG, the row's value column, is passed as the field name that loadRunFields reads.
     t_Value = loadRunFields(mFunCode, t_ValueG, aFlow);
     log.WriteLog(decodeString(""), t_Value);
    }
    // 未匹配到任何其他控制方式时
    if (t_ValueC.equals("") ||
        t_ValueC.length() == 0 || !t_ValueC.equals("") &&
        !t_ValueC.equals("") &&
        !t_ValueC.equals("") && !t_ValueC.equals("") && !t_ValueC.equals("") &&
        !t_ValueC.equals("") && !t_ValueC.equals("") &&
        !t_ValueC.equals("") && !t_ValueC.equals("") && !t_ValueC.equals(""))
    {
     // The compound test above also covers an empty mode, so a row without a control mode falls
     // back to the list cached for mUserType.
     t_Value = joinCachedValues(mUserType);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // Joins the values cached per user type and unit through getCachedPairValues.
     t_Value = getCachedPairValues(mUserType, unitid);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     // Both unit-based variants cache their joined list per field name, unit and main value inside
     // getUnitValues.
     t_Value = getUnitValues(mUserType, unitid, "");
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     t_Value = getUnitValues(mUserType, unitid, "");
     log.WriteLog(decodeString(""), t_Value);
    }
    rs = null;
   }
   return t_Value;
  }
  catch (Exception e)
  {
   // Exceptions are logged and printed, and the caller gets an empty string, the same as for a
   // missing configuration row.
   log.WriteLog(decodeString("") + e.toString());
   System.out.print(decodeString("") + e.toString());

   return "";
  }
 }

 /**
  * 查询部门对应的值并以分隔符连接，结果按部门缓存。
  */
 private String joinUnitValues(String unitid)
 {
  // Cached per unit ID. The first column of every row is joined with a separator, and the joined
  // text, even when empty, is cached.
  StringBuffer m_SQL = new StringBuffer();
  String t_Value = "";
  String t_Result = (String) unitValueCache.get(unitid);
  if (t_Result == null)
  {
   m_SQL.append(decodeString("") + unitid)
    .append(decodeString(""));
   dbSet rs = db.QuerySQL(m_SQL.toString());
   m_SQL.delete(0, m_SQL.length());
   if ( (rs != null) && (rs.RowCount() > 0))
   {
    for (int i = 0; i < rs.RowCount(); i++)
    {
     if (m_SQL.toString().length() == 0)
     {
      m_SQL.append(rs.Row(i).Column(decodeString("")).getString());
     }
     else
     {
      m_SQL.append("" + rs.Row(i).Column(decodeString("")).getString());
     }
    }
    rs = null;
   }
   t_Result = m_SQL.toString();
   if (t_Result != null)
   {
    unitValueCache.put(unitid, t_Result);
   }
  }
  return t_Result;
 }

 /**
  * 由编码逐级截去末两位并补足到12位，拼出各上级编码的条件。
  */
 private String buildUpperCodes(String mCode)
 {
  // Starts the condition with the full code. For the trimmed code it then adds one condition per
  // shorter even-length prefix, padded back to twelve characters. Example: a trimmed code of six
  // characters adds prefixes of length 4 and 2, padded with 8 and 10 copies of the pad literal;
  // codes of two characters or fewer add nothing beyond the full code.
  StringBuffer m_SQL = new StringBuffer();
  m_SQL.append(decodeString("") + mCode + "");
  String t_Code = new StringWork().CutLastZero(mCode, 2);
  String t_Value = "";
  String t_Temp = "";
  if (t_Code.length() > 2)
  {
   for (int i = t_Code.length() - 2; i > 0; i -= 2)
   {
    String t_Pad = "";
    for (int j = 0; j < 12 - i; j++)
    {
     t_Pad = t_Pad + "";
    }
    String t_Upper = t_Code.substring(0, i) + t_Pad;
    m_SQL.append(decodeString("") + t_Upper + "");
   }
  }
  return m_SQL.toString();
 }

    /**
     * pairValueCache maps class plus related ID to a joined value list for getCachedPairValues.
     * idSetCache maps an object ID to the dbSet read by joinCachedValues. initHashtable clears
     * neither.
     */
    static Hashtable pairValueCache = new Hashtable<>();
    static Hashtable idSetCache = new Hashtable<>();

    /**
     * 查询第一个值
     * @param table_name String
     * @return String 成功才返回否则返回""
     */
    private String queryFirstValue(String table_name) {
        // table_name is concatenated into the query text. The first row's column is returned, or
        // an empty string.
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("") + table_name
                  + decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
          sb.append(rs.Row(0).Column(decodeString("")).getString());
          rs = null;
        }
        return sb.toString();
    }
    /**
     * Collects distinct values of FIELDNAME in up to three tiers: the run's business and unit IDs;
     * then the parent ID if that found nothing; then a unit-wide query if there is still nothing.
     * The IDs come from the cached runtime process for KEY_ID, falling back to flowRun when the
     * run is not found.
     */
    private String loadRunFields(String KEY_ID, String FIELDNAME,ActFlowRun flowRun){
      try{
      String levelCode = "";
      String levelCode2 = "";
      String ORDER_FIELD = "";
      String BUSINESS_ID = "";
      StringBuffer sb = new StringBuffer();
      StringBuffer sb2 = new StringBuffer();

      dbSet rs = null;

      FLOW_RUNTIME_PROCESS pProcess = GetFlowRuntimeprocess(KEY_ID);
      // Business and unit IDs are taken from the runtime process when it exists, so they reflect
      // the stored run rather than the form values.
      String businessID = (pProcess!=null) ? pProcess.getOTHERID() : flowRun.getOtherID();
      String unitID = (pProcess!=null) ? pProcess.getPARENTID1() : flowRun.getParentID1();

       sb.append(decodeString(""))
         .append(FIELDNAME + decodeString("") + businessID)
         .append(decodeString("") + businessID + decodeString("") + unitID + decodeString(""));

       rs = db.QuerySQL(sb.toString());
       if(rs!=null && rs.RowCount()>0){
         for(int i=0;i<rs.RowCount();i++){
          String FIELD_VALUE = rs.Row(i).Column(decodeString("")).getString();
          // The duplicate check is a substring test on the accumulated text, so a value that
          // appears inside an earlier one is skipped too: after "123" was added, a later "12" is
          // dropped.
          if(sb2.toString().indexOf(FIELD_VALUE)==-1)
            sb2.append(FIELD_VALUE+"");
         }
         rs = null;
       }

       //本级没有结果时按上级单位再查
       if(sb2.toString().length()==0){
         // Reached only when the first tier returned nothing; the parent ID follows the same
         // process-then-form fallback.
         String parentID = (pProcess!=null) ? pProcess.getPARENTID() : flowRun.getParentID();
         sb.delete(0,sb.length());
         sb.append(decodeString(""))
           .append(FIELDNAME + decodeString("") + parentID)
           .append(decodeString("") + parentID + decodeString("") + parentID + decodeString(""));

         rs = db.QuerySQL(sb.toString());
         if(rs!=null && rs.RowCount()>0){
           for(int i=0;i<rs.RowCount();i++){
            String FIELD_VALUE = rs.Row(i).Column(decodeString("")).getString();
            if(sb2.toString().indexOf(FIELD_VALUE)==-1)
              sb2.append(FIELD_VALUE+"");
           }
           rs = null;
         }
       }
       if(sb2.toString().length()==0){
         sb.delete(0,sb.length());
         sb.append(decodeString(""))
           .append(FIELDNAME + decodeString(""))
           .append(unitID + decodeString("") + unitID + decodeString(""))
           .append(unitID + decodeString(""));

         rs = db.QuerySQL(sb.toString());
         if(rs!=null && rs.RowCount()>0){
           for(int i=0;i<rs.RowCount();i++){
            String FIELD_VALUE = rs.Row(i).Column(decodeString("")).getString();
            if(sb2.toString().indexOf(FIELD_VALUE)==-1)
              sb2.append(FIELD_VALUE+"");
           }
           rs = null;
         }
       }
      String returnValue = sb2.toString();
      // Each value was followed by a separator, and the last one is cut off.
      if(returnValue.length()>0)
         returnValue = returnValue.substring(0,returnValue.length() - 1); 
      return returnValue;
      }
      catch(Exception e){
        // Failures are logged and printed, and the caller gets an empty string.
        log.WriteLog(decodeString("") + e.toString());
        System.out.print(decodeString("") + e.toString());
      }
      return "";
    }
    /**
     * Caches the dbSet per object ID and joins the first column of every row with a separator on
     * each call.
     */
    private String joinCachedValues(String objectID){
      String id_list = "";
      StringBuffer sb = new StringBuffer();
      dbSet rs = null;

      rs = (dbSet)idSetCache.get(objectID);
      if(rs==null){
        sb.append(decodeString(""))
          .append(objectID + "");
        rs = db.QuerySQL(sb.toString());
        if (rs != null)
          idSetCache.put(objectID,rs);          
      }
      sb.delete(0,sb.length());
      if(rs!=null && rs.RowCount()>0){
          for(int i=0;i<rs.RowCount();i++){
              String value = rs.Row(i).Column(decodeString("")).getString();
              if(sb.toString().length()==0)
                  sb.append(value);
              else
                  sb.append(""+value);
          }
          rs = null;
      }
     return sb.toString();
    }
    /**
     * idx is inserted into the query as a list, with the user ID as a filter. Each row contributes
     * the concatenation of its two columns, added once; GetNextIFlowID searches this text for next
     * flow plus user ID.
     */
    private String getUserCodes(String idx, SessionUser admin){
      String id_list = "";
      StringBuffer sb = new StringBuffer();
      StringBuffer sb2 = new StringBuffer();
      dbSet rs = null;

      sb.append(decodeString(""))
        .append(idx + decodeString("") + admin.getUserID() + "");
      rs = db.QuerySQL(sb.toString());
      if(rs!=null && rs.RowCount()>0){
          for(int i=0;i<rs.RowCount();i++){
             sb.delete(0,sb.length());
             sb.append(rs.Row(i).Column(decodeString("")).getString() + rs.Row(i).Column(decodeString("")).getString());
             String value = sb.toString();
             if(sb2.toString().indexOf(value)==-1){
                if(sb2.toString().length()==0)
                  sb2.append(value);
                else
                  sb2.append(""+value);
             }
          }
          rs = null;
      }

      return sb2.toString();
    }
    /**
     * Joined first-column values for class plus ID, cached even when empty, so a pair with no rows
     * is not queried again.
     */
    private String getCachedPairValues(String CLASS_OF_RELATED,String ID_OF_RELATED){
      String returnValue = (String)pairValueCache.get(CLASS_OF_RELATED+ID_OF_RELATED);
      if(returnValue==null){
        String emptyValue = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(""))
          .append(CLASS_OF_RELATED + decodeString("")
                  +ID_OF_RELATED+decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
            for(int i=0;i<rs.RowCount();i++){
               String value = rs.Row(i).Column(decodeString("")).getString();
               if(sb.toString().length()==0)
                 sb.append(value);
               else
                 sb.append(""+value);
            }
            rs = null;
        }

        returnValue = sb.toString();
        pairValueCache.put(CLASS_OF_RELATED+ID_OF_RELATED,returnValue);
      }
      return returnValue;
    }
    /**
     * MAINVALUE decides the filter. When it equals the tested literal, the filter is the chain of
     * upper unit codes from buildUpperCodes; otherwise it is a single condition built from the
     * trimmed organ code. The distinct values are joined and cached per field name, organ and main
     * value.
     */
    private String getUnitValues(String fieldName,String CURRENT_ORGAN,String MAINVALUE){
      try{
      String returnValue = "";
      returnValue = (String)unitValueCache.get(fieldName+CURRENT_ORGAN+MAINVALUE);
      if(returnValue==null){
        String levelCode = "";         
        String levelCode2 = "";
        String BUSINESS_ID = "";
        StringBuffer sb = new StringBuffer();
        if(MAINVALUE.equals(""))
          levelCode = buildUpperCodes(CURRENT_ORGAN);
        else{
          String cutCode = new StringWork().CutLastZero(CURRENT_ORGAN, 2);
          sb.append(decodeString("")+cutCode+decodeString(""));
          levelCode2 = sb.toString();
        }
        sb.delete(0,sb.length());      
        if(MAINVALUE.equals(""))
          sb.append(decodeString(""))
            .append(fieldName+decodeString("")+levelCode+"");
        else
          sb.append(decodeString(""))
            .append(fieldName+decodeString("")+levelCode2+"");

        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
            for(int i=0;i<rs.RowCount();i++){
               String FIELD_VALUE = rs.Row(i).Column(decodeString("")).getString();
               // Substring-based duplicate check, the same as in loadRunFields.
               if(sb.toString().indexOf(FIELD_VALUE)==-1){
                   if(sb.toString().length()==0)
                      sb.append(FIELD_VALUE);
                   else
                      sb.append(""+FIELD_VALUE);
               }
            }
            rs = null;
        }
        returnValue = sb.toString();
        unitValueCache.put(fieldName+CURRENT_ORGAN+MAINVALUE,returnValue);
      }
      return returnValue;
      }
      catch(Exception e){
        log.WriteLog(decodeString("")+e.toString());
      }
      return "";
    }
    /**
     * 按单位分组拼出可选人员列表，每行三个
     */
     public String GetShowUnitUserList(String CURRENT_ORGAN, String chooseUserCode,
                                       String actID, String textObj, String multi) {
         // Renders users grouped by unit, three per row. The number of users under the trimmed
         // organ code decides the scope: below 450 the trimmed code is used, otherwise the full
         // organ code.
         try {
             String returnValue = "";
             String valueObj = "";
             String DEFAULT_VALUE = "";
             String lastUnitName = "";
             int CurrentCOLV = 0;
             int itemCount = 0;
             StringBuffer sb = new StringBuffer();
             StringBuffer sb2 = new StringBuffer();
             String txt = "";
             String PROPERTY = "";

             String cmdObjS = "";
             if (multi.equals(""))
                 cmdObjS = decodeString("");
             else
                 cmdObjS = decodeString("");

             sb.append(decodeString(""));

             String levelCode = new StringWork().CutLastZero(CURRENT_ORGAN, 2);
             sb2.append(decodeString("") + decodeString(""));
             // The trimmed organ code is bound as the only parameter of the count query.
             dbSet rs0 = db.QuerySQL(sb2.toString(), levelCode);
             
             int countUser = 0;
             if (rs0 != null && rs0.RowCount() > 0)
                 countUser = rs0.Row(0).Column(decodeString("")).getInteger();

             sb2.delete(0,sb2.length());
             //人数少时按截短的单位编码查询，否则按完整单位编码查询
             if (countUser < 450) {
                 // countUser stays 0 when the count query returns no row, so the trimmed scope is
                 // used.
                 sb2.append(decodeString("")
                         + levelCode + decodeString(""));
             } else  { 
                 sb2.append(decodeString("")
                         + CURRENT_ORGAN + decodeString(""));                 
             }

             dbSet rs = db.QuerySQL(sb2.toString());
             if (rs != null) {
                 if (rs.RowCount() > 0) {
                     for (int i = 0; i < rs.RowCount(); i++) {
                         String defaultTag = "";
                         // Each row gives the user code, display name and unit name. Rows with an
                         // empty code are skipped without affecting the column counter.
                         String valueCode = rs.Row(i).Column(decodeString("")).getString();
                         String valueName = rs.Row(i).Column(decodeString("")).getString();
                         String CURRENT_UNITNAME = rs.Row(i).Column(decodeString("")).getString();
                         if (valueCode.length() > 0) {

                             // When multi differs from the tested literal, each code is appended
                             // to chooseUserCode before its own cell is written, so later cells
                             // carry the growing list.
                             if (!multi.equals(""))
                                 chooseUserCode = chooseUserCode + valueCode;
                             // CurrentCOLV counts the cells in the open row, from 1 to 3. On a
                             // unit change after at least one cell, filler is written for an open
                             // row of one or two cells and the counter is set to 3, so the next
                             // cell starts a new row.
                             if (!CURRENT_UNITNAME.equals(lastUnitName)) {
                                 sb.append(decodeString("") + CURRENT_UNITNAME +
                                           decodeString(""));
                                 if (itemCount > 0) {
                                     if (CurrentCOLV == 1)
                                         sb.append(decodeString(""));
                                     if (CurrentCOLV == 2)
                                         sb.append(decodeString(""));
                                     CurrentCOLV = 3;
                                 }
                             }
                             itemCount++;
                             // Wraps 3 back to 1; cell 1 opens a row and cell 3 closes it.
                             // Example: four cells in one unit run 1, 2, 3, then 1 again with a
                             // new row opened.
                             CurrentCOLV = CurrentCOLV + 1;
                             if (CurrentCOLV == 4)
                                 CurrentCOLV = 1;
                             if (CurrentCOLV == 1)
                                 sb.append(decodeString(""));
                             sb.append(decodeString("") + valueCode)
                                     .append(decodeString("") + cmdObjS +
                                     decodeString("") + defaultTag
                                     + decodeString(""))
                                     .append(valueCode + decodeString("") +
                                             chooseUserCode + decodeString("") + valueCode +
                                     decodeString(""))
                                     .append(valueCode + decodeString("")
                                             + decodeString("")
                                             + SysPreperty.getProperty().AppUrl + decodeString(""))
                                     .append(actID + "" + textObj
                                             + decodeString("")
                                             + valueName).append(decodeString(""));
                             if (CurrentCOLV == 3)
                                 sb.append(decodeString(""));
                             lastUnitName = CURRENT_UNITNAME;
                         }
                     }
                 }
                 rs = null;
             }
             // Closes whatever row is open at the end; each counter value appends its own closing
             // fragments.
             if (CurrentCOLV == 1) {
                 sb.append(decodeString(""));
             }
             if (CurrentCOLV == 2) {
                 sb.append(decodeString(""));
             }
             if (CurrentCOLV == 3)
                 sb.append(decodeString(""));
             return sb.toString();
         } catch (Exception e) {
             // A failure is logged and the whole list is replaced by an empty string.
             log.WriteLog(decodeString("") + e.toString());
         }
       return "";
    }
  static Hashtable dataCache = new Hashtable();
  static Hashtable listCache = new Hashtable();

  /**
  * 按条件与用户缓存的环节HTML
  */
  static Hashtable runIdHtmlCache = new Hashtable();

 /**
  * 查询指定部门下的职位及人员列表
  *
  * @return String 生成的列表，出错时为空串
  */
  public String GetCUnitUserList(String indexID, String taskCatalog, String defTU,
                                 String UnitID, String stepNo, String multi) {
      // Same layout rules as GetShowUnitUserList, with the scope count taken from the trimmed
      // indexID. Rows come from taskCatalog for the trimmed indexID when the count is below 450,
      // otherwise for the full indexID.
      try {

        String HTML = "", ZWHTML = "", USLIST = "";
        String POSID_CUnitID = "";
        int CurrentCOLV = 0, itemCount = 0;
        StringBuffer sb = new StringBuffer();
        StringBuffer sbSql = new StringBuffer();
        String POSIDLast = "", CUnitID_CName = "";
        String cmdObjS;
        if (multi.equals("")) {
          cmdObjS = decodeString("");
        }
        else {
          cmdObjS = decodeString("");
        }
        sb.append(decodeString(""));
        
        String cutIndexID = new StringWork().CutLastZero(indexID, 2);
        sbSql.append(decodeString("")).append(cutIndexID)
        .append(decodeString(""));
        
        //查询主管理部门下的部门总数
        dbSet rs0 = db.QuerySQL(sbSql.toString());
        int countUser = 0;
        if (rs0 != null && rs0.RowCount() > 0) {
          // The count query has no bind values; cutIndexID is concatenated in.
          countUser = rs0.Row(0).Column(decodeString("")).getInteger();
        }
        sbSql.delete(0, sbSql.length());
        //主管理部门总数小450时，顯示主管理部下所有部門
        if (countUser < 450) {
        	
          sbSql.append(decodeString("")).append(taskCatalog).append(decodeString(""))
          .append(cutIndexID).append(decodeString(""));
        } else {//主管理部门总数大450时，只显示本部门
        	
          sbSql.append(decodeString("")).append(taskCatalog).append(decodeString(""))
          .append(indexID).append(decodeString(""));
        }
        dbSet ds = db.QuerySQL(sbSql.toString()); 
        
        if (ds != null) {
          if (ds.RowCount() > 0) {
            for (int i = 0; i < ds.RowCount(); i++) {
              String alertMsg = "";
              String POSID = ds.Row(i).Column(decodeString("")).getString();
              String POSNAME = ds.Row(i).Column(decodeString("")).getString();
              String CUnitID = ds.Row(i).Column(decodeString("")).getString();

              if (POSID.length() > 0) {
                // When multi differs from the tested literal, defTU grows with each position ID
                // and is written into every later cell.
                if (!multi.equals("")) {
                  defTU = defTU + POSID;
                }

                //部门变化时输出部门标题，并补齐上一行
                if (!CUnitID.equals(POSID_CUnitID)) {
                  // A new unit heading is written whenever the unit column changes between
                  // consecutive rows, so the query's ordering decides the grouping.
                  sb.append(decodeString("")).append(CUnitID).append(decodeString(""));
                  if (itemCount > 0) {
                    if (CurrentCOLV == 1) {
                      sb.append(decodeString(""));
                    }
                    if (CurrentCOLV == 2) {
                      sb.append(decodeString(""));
                    }
                    CurrentCOLV = 3;
                  }
                }
                itemCount++;
                CurrentCOLV++;
                if (CurrentCOLV == 4) {
                  CurrentCOLV = 1;
                }
                if (CurrentCOLV == 1) {
                  sb.append(decodeString(""));
                }
              sb.append(decodeString(""))
              .append(POSID)
              .append(decodeString("")).append(cmdObjS).append(decodeString("")).append(alertMsg)
              .append(decodeString(""))
              .append(POSID).append(decodeString("")).append(defTU).append(decodeString(""))
              .append(POSID).append(decodeString(""))
              .append(POSID).append(decodeString("")).append(decodeString(""))
              .append(SysPreperty.getProperty().AppUrl).append(decodeString(""))
              .append(UnitID).append("").append(stepNo)
              .append(decodeString(""))
              .append(POSNAME).append(decodeString(""));
              if (CurrentCOLV == 3) {
                sb.append(decodeString(""));
              }

              // POSID_CUnitID is updated only for rows with a position ID, so skipped rows never
              // trigger a heading.
              POSID_CUnitID = CUnitID;
            }
          }
        }
        ds = null;
      }
      if (CurrentCOLV == 1) {
        sb.append(decodeString(""));
      }
      if (CurrentCOLV == 2) {
        sb.append(decodeString(""));
      }
      if (CurrentCOLV == 3) {
        sb.append(decodeString(""));
      }
      return sb.toString();

    }
    
    catch (Exception err) {
      log.WriteLog(decodeString("") + err.toString());
      return "";
    }
  }

  /**
  * 按角色查询部门下的职位及人员列表
  * @return String 生成的列表，出错时为空串
  */
  public String GetShowRolesUserList(String UnitID, String UnitIDValue,
                                 String curUnitID, String stepNo,
                                 String multi, String indexID,
                                 String stepName,
                                 String ParentUnitID) {
    // The filter is built in QueryStr: a step-name condition when stepName is non-empty, and a
    // trimmed-indexID condition when ParentUnitID equals the tested literal. A non-empty UnitID
    // adds a further condition. Rendering follows the same three-per-row rules as
    // GetCUnitUserList.
    try {

      String HTML = "", ZWHTML = "", USLIST = "";
      String POSID_CUnitID = "";
      int CurrentCOLV = 0, itemCount = 0;
      StringBuffer sb = new StringBuffer();
      StringBuffer sbSql = new StringBuffer();
      String QueryStr = decodeString("");
      String POSIDLast = "", CUnitID_CName = "";
      String cmdObjS;

      
      if (multi.equals("")) {
        cmdObjS = decodeString("");
      }
      else {
        cmdObjS = decodeString("");
      }
      if (stepName.length()>0) {
    	  QueryStr += decodeString("") + stepName + decodeString("");
      }
      if (ParentUnitID.equals("")) {//未指定上级部门时只显示主级部门
    	  String cutIndexID = new StringWork().CutLastZero(indexID, 2);
    	  QueryStr += decodeString("") + cutIndexID + decodeString("");
    	  
      }
      sb.append(decodeString(""));
      
     
      sbSql.delete(0, sbSql.length());
      
      if (UnitID.length() > 0) {      
          sbSql.append(decodeString("")).append(QueryStr).append(decodeString(""))
          .append(UnitID).append(decodeString(""));
        }
        else {
          
          sbSql.append(decodeString("")).append(QueryStr).append(decodeString(""));
        }
       
      dbSet ds = db.QuerySQL(sbSql.toString());

      if (ds != null) {
        if (ds.RowCount() > 0) {
          for (int i = 0; i < ds.RowCount(); i++) {
            String alertMsg = "";
            String POSID = ds.Row(i).Column(decodeString("")).getString();
            String POSNAME = ds.Row(i).Column(decodeString("")).getString();
            String CUnitID = ds.Row(i).Column(decodeString("")).getString();
            
            if (POSID.length() > 0) {
              if (!multi.equals("")) {
                // When multi differs from the tested literal, UnitIDValue grows with each position
                // ID, the same accumulation as defTU in GetCUnitUserList.
                UnitIDValue = UnitIDValue + POSID;
              }

              //部门变化时输出部门标题，并补齐上一行
              if (!CUnitID.equals(POSID_CUnitID)) {
                sb.append(decodeString("")).append(CUnitID).append(decodeString(""));
                if (itemCount > 0) {
                  if (CurrentCOLV == 1) {
                    sb.append(decodeString(""));
                  }
                  if (CurrentCOLV == 2) {
                    sb.append(decodeString(""));
                  }
                  CurrentCOLV = 3;
                }
              }
              itemCount++;
              CurrentCOLV++;
              if (CurrentCOLV == 4) {
                CurrentCOLV = 1;
              }
              if (CurrentCOLV == 1) {
                sb.append(decodeString(""));
              }
            sb.append(decodeString(""))
            .append(POSID)
            .append(decodeString("")).append(cmdObjS).append(decodeString("")).append(alertMsg)
            .append(decodeString(""))
            .append(POSID).append(decodeString("")).append(UnitIDValue).append(decodeString(""))
            .append(POSID).append(decodeString(""))
            .append(POSID).append(decodeString("")).append(decodeString(""))
            .append(SysPreperty.getProperty().AppUrl).append(decodeString(""))
            .append(curUnitID).append("").append(stepNo)
            .append(decodeString(""))
            .append(POSNAME).append(decodeString(""));
            if (CurrentCOLV == 3) {
              sb.append(decodeString(""));
            }

            POSID_CUnitID = CUnitID;
          }
        }
      }
      ds = null;
    }
    if (CurrentCOLV == 1) {
      sb.append(decodeString(""));
    }
    if (CurrentCOLV == 2) {
      sb.append(decodeString(""));
    }
    if (CurrentCOLV == 3) {
      sb.append(decodeString(""));
    }
    return sb.toString();

  }
  
  catch (Exception err) {
    log.WriteLog(decodeString("") + err.toString());
    return "";
  }
  }

  //按条件查询，返回首行的值
  private String queryFirstValue2(String key) {
    // key is bound as the only parameter. Returns the first row's column, or an empty string.
    StringBuffer tmp = new StringBuffer();

    tmp.append(decodeString("")).append("");
    dbSet ds = db.QuerySQL(tmp.toString(), key);
    tmp.delete(0, tmp.length());

    if (ds != null && ds.RowCount() > 0) {
      tmp.append(ds.Row(0).Column(decodeString("")).getString());
      ds = null;
    }
    return tmp.toString();
  }

  /**
   * 根据APPCode查找AppID
   * 
   * @param appCode 应用编码
   * @return AppID，未找到时为空串
   */
  public String GetDataAid(String appCode) {
    // appCode is concatenated into two lookups. The second runs only when the first found nothing
    // or an empty value.
    String appID = "";
    String query = "";

    StringBuffer sbQuery = new StringBuffer();
    sbQuery.append(decodeString("")).append(appCode).append(decodeString(""));
    query = sbQuery.toString();
    dbSet ds = db.QuerySQL(query);
    if (ds != null && ds.RowCount() > 0) {
      appID = ds.Row(0).Column(decodeString("")).getString();
      ds = null;
    }

    if (appID.length() == 0) {
      sbQuery.delete(0, sbQuery.length());
      sbQuery.append(decodeString("")).append(appCode).append(decodeString(""));
      query = sbQuery.toString();
      dbSet ds2 = db.QuerySQL(query);
      if (ds2 != null && ds2.RowCount() > 0) {
        appID = ds2.Row(0).Column(decodeString("")).getString();
        ds2 = null;
      }
    }
    return appID;
  }

  /**
   * 生成流程运行环节的HTML，按条件和用户缓存
   * 
   * @return 生成的HTML，出错时为空串
   */
  public String GetFlowRunIDHTML(String ConVals, String visible, String value,
                               		String appCode, String stepID, ActFlowRun run, SessionUser user) {
	  // Cached per ConVals plus user ID. stepID, appCode, value and visible are not part of the
	  // key, so a cached entry is returned for calls that differ only in those. On a miss, five
	  // maps keyed by field ID are built: names, limits for the step, current counts, display
	  // options for the first two characters of the unit ID, and attachment markup. Each field ID
	  // in ConVals is then rendered.
	  try {
    String HTML = "";
    HTML = (String) runIdHtmlCache.get(ConVals + user.getUserID());
    if (HTML == null) {
      String arrCN = "", arrFC = "", roundCount = "", Result = "";
      String rid = run.getRID();
      String FName = "", getKeyID = "";
      StringBuffer sb = new StringBuffer();
      int iCount = 2;
      Hashtable fieldNames = loadHashtable(ConVals);
      Hashtable fieldLimits = queryIntegerMap(ConVals, stepID); 
      
      // Result is empty, so getStatusAndToID normalizes ConVals itself instead of using a
      // replacement list.
      Hashtable fieldCounts = getStatusAndToID(ConVals, run, Result);
      
      // A unit ID shorter than two characters makes substring throw. The catch logs it and returns
      // an empty string.
      Hashtable fieldOptions = queryRowMap(ConVals, user.getUnitID().substring(0, iCount));
 
      Hashtable fieldMessages = buildMessageTable(ConVals, appCode, run);
      
      

      int suffixCounter = 1;
      int SSCount = 0;
      ArrayList OperType = new ArrayList();

      // Field IDs are rendered in the order they appear in ConVals, not in the order of any query.
      ArrayList fieldIDs = splitByDelimiter(ConVals, "");
       
      for (int i = 0; i < fieldIDs.size(); i++) {
        String Field_ID = fieldIDs.get(i).toString(); 
              
        String Field_NAME = (String) fieldNames.get(Field_ID);
        if (Field_NAME == null) Field_NAME = "";
        
        String Limit = (String) fieldLimits.get(Field_ID);
        int Limit_N;
        // A missing limit becomes 0, which the test below treats as having no upper bound.
        if (Limit == null) {Limit_N = 0;} else {
         Limit_N = Integer.parseInt(Limit);}

        String Flag = (String) fieldCounts.get(Field_ID);
        int Flag_N;
        if (Flag == null) {
          Flag_N = 0;
        }
        else {
          Flag_N = Integer.parseInt(Flag);
        }
       
        
        String poslist = (String) fieldOptions.get(Field_ID);
       
        // A missing option string is replaced by a default literal so the split below can be
        // indexed.
        if (poslist == null || poslist.length() == 0) poslist = decodeString("");

        // The option string from queryRowMap holds four parts: view, operation type, SMS mode and
        // hidden view. A non-empty view becomes an absolute address by prefixing the application
        // URL.
        ArrayList detailarr = splitByDelimiter(poslist, "");
        String outView = detailarr.get(0).toString();
      
        if (outView.length() > 0) {
          outView = SysPreperty.getProperty().AppUrl + outView;
        }
        
        String operType = detailarr.get(1).toString();
        String SMSMode = detailarr.get(2).toString();
        String hideView = detailarr.get(3).toString();
        
        if (Field_ID.length() > 0) {
          //已达到次数上限时只输出名称
          if (Flag_N >= Limit_N && Limit_N !=0) {
            // Example: a limit of 2 with a count of 2 renders the name only, while a limit of 0
            // always renders the full link.
            sb.append(decodeString("")).append(SysPreperty.getProperty().AppUrl)
                .append(decodeString("")).append(appCode).append("").append(value)
                .append(decodeString(""))
                .append(Field_NAME).append(decodeString(""));
          }
          else {
            sb.append(decodeString("")).append(SysPreperty.getProperty().AppUrl)
                .append(decodeString("")).append(appCode).append("").append(value)
                .append(decodeString(""))
                .append(decodeString("")).append(visible)
                .append(decodeString("")).append(Field_ID).append(decodeString("")).append(roundCount)
                .append(decodeString("")).append(arrFC).append(decodeString("")).append(rid)
                .append(decodeString("")).append(outView).append(decodeString("")).append(operType).append(decodeString(""))
                .append(SMSMode).append(decodeString("")).append(hideView).append(decodeString("")).append(rid)
                .append(decodeString("")).append(Field_NAME).append(decodeString("")).append(Field_NAME)
                .append(decodeString(""));
          }
          // The attachment markup for the field is appended after either form; fields without
          // attachments add nothing.
          Field_NAME = (String) fieldMessages.get(Field_ID);
          if (Field_NAME == null) Field_NAME = "";

          sb.append(Field_NAME);
        }
      }
      // A trailing space is added, so even an empty rendering is cached as a non-empty string.
      HTML = sb.toString() + " ";
      runIdHtmlCache.put(ConVals + user.getUserID(), HTML);
    }
    return HTML;
  }
    catch (Exception err) {
        log.WriteLog(decodeString("") + err.toString());
        return "";
       }
    }
	static Hashtable cacheTable = new Hashtable<>();
	static Hashtable lookupTable = new Hashtable<>();
	static Hashtable mappingTable = new Hashtable<>();
	static Hashtable keyTable = new Hashtable<>();
	static Hashtable dataTable = new Hashtable<>();
	static Hashtable entryTable = new Hashtable<>();
	static Hashtable recordTable = new Hashtable<>();

	/**
	 * For each node code in sWfName, checks whether a record exists for the run's other ID and,
	 * when set, its parent IDs. The node's name and a separator are appended when both the check
	 * result and the node's transition code equal the tested literal.
	 */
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
				// Transition codes are read for the node list and sNodeS; a node without one is
				// treated as having an empty code.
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
					// A parent condition is added only for a non-empty ID that differs from the
					// tested literal; ParentID1 is handled the same way below.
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
						// atsTmp is reset at the top of each node and reassigned only when the
						// query returns rows.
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

	/**
	 * flowID is bound, and the first row's column is returned. buildNodeMessages uses it as the
	 * flow's display text.
	 */
	private String getFirstValue(String flowID) {
		StringBuffer sbSql = new StringBuffer();

		sbSql.append(decodeString(""));
		dbSet dsReturn = db.QuerySQL(sbSql.toString(), flowID);
		sbSql.delete(0, sbSql.length());
		if ((dsReturn != null) && (dsReturn.RowCount() > 0)) {
			sbSql.append(dsReturn.Row(0).Column(decodeString("")).getString());
			
			dsReturn = null;
		}
		return sbSql.toString();
	}

	/**
	 * Normalizes keys into a list for the query: depending on which markers it already has, it is
	 * rewritten and wrapped, or just wrapped. The rows fill a table from their two columns,
	 * keeping the first row per key; the duplicate test is a substring search on the keys seen so
	 * far.
	 */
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

	/**
	 * Submits a step. getDoUserNames first rewrites the receiver list. Then either the advance
	 * statements for an existing run (buildFlowMessages) or the creation statements for a new run
	 * under a fresh serial (buildFlowRecords) are built and run as one batch.
	 */
	public boolean FlowSubmitServer(ActFlowRun runForm, SessionUser userForm) {
		try {
			int retIndex = 1;
			Vector sqls = new Vector();
			String serialTmp = "";

			String realDealers = getDoUserNames(runForm);
			if (realDealers == null) {
				realDealers = "";
			}
			// An empty lookup result keeps the original receiver list.
			if (realDealers.length() > 0) {
				runForm.setDo_User_Nos(realDealers);
			}

			if (runForm.getExecute_No().length() > 0) {
				sqls = buildFlowMessages(runForm, userForm, sqls);
			} else {
				serialTmp = newSerialNo();
				sqls = buildFlowRecords(runForm, sqls, serialTmp);
			}
			// Both builders return null after their own failure. size() then throws and the catch
			// reports false.
			String[] executeSqls = new String[sqls.size()];
			for (int i = 0; i < sqls.size(); i++) {
				executeSqls[i] = sqlOf(sqls.get(i));
			}

			return db.ExecuteSQLs(executeSqls, valuesOf(sqls));
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
			System.out.print(decodeString("") + e.toString());
		}
		return false;
	}

	/**
	 * For an existing run a single update runs, bound to the idea, run, node and user, and the
	 * existing run number is returned whatever that update reports. A new run gets a fresh serial.
	 * The result is an empty string when its batch fails or any exception occurs.
	 */
	public String FlowSaveServer(ActFlowRun runForm) {
		String ret = "";
		try {
			String serialTmp = "";
			Vector sqls = new Vector();
			if (runForm.getExecute_No().length() > 0) {
				StringBuffer sqlbuf = new StringBuffer();

				sqlbuf.append(decodeString("") + decodeString(""))
						.append(decodeString(""))
						.append(decodeString("") + decodeString(""));

				db.ExecuteSQL(sqlbuf.toString(), new Object[] { runForm.getDoIdea(), runForm.getExecute_No(),
						runForm.getNode_No_S(), runForm.getUserNo() });

				serialTmp = runForm.getExecute_No();
			} else {
				serialTmp = newSerialNo();

				// New runs take the same record-building path as FlowSubmitServer, so saving
				// creates the run row and its first tasks.
				sqls = buildFlowRecords(runForm, sqls, serialTmp);

				String[] executeSqls = new String[sqls.size()];
				for (int i = 0; i < sqls.size(); i++) {
					executeSqls[i] = sqlOf(sqls.get(i));
				}

				if (!db.ExecuteSQLs(executeSqls, valuesOf(sqls))) {
					serialTmp = "";
				}
			}

			ret = serialTmp;
		} catch (Exception e) {
			log.WriteLog(decodeString("") + e.toString());
		}
		return ret;
	}

	/**
	 * Hands a run to sub-department receivers. The sender is removed from the acceptor list and
	 * nextUserNo appended, and the current user is added to FUID, capped at 2000 characters. One
	 * task row per new receiver and a record for the sender's idea are added, and everything runs
	 * as one batch.
	 */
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

		ArrayList acceptors = null;

		FLOW_RUNTIME_PROCESS rp = null;
		// Without a runtime process nothing is written and false is returned.
		rp = GetFlowRuntimeprocess(serialNO);
		if (rp == null)
			return false;
		String ACCEPTPSN = rp.getACCEPTPSN();
		String FUID = rp.getFUID();
		if (FUID == null) {
			FUID = "";
		}

		acceptors = splitByDelimiter(ACCEPTPSN, "");

		String newAcceptor = "";
		// Example: acceptors a, b, c with sender b and next user d keep a and c, then add d,
		// giving a, c, d.
		for (int i = 0; i < acceptors.size(); i++) {
			String username = acceptors.get(i).toString();
			if (!username.equals(sender)) {
				newAcceptor = newAcceptor + username + "";
			}
		}
		if (newAcceptor.length() > 0) {
			// Each kept name was followed by a separator, and the last one is removed before
			// nextUserNo is joined on.
			newAcceptor = newAcceptor.substring(0, newAcceptor.length() - 1);
		}
		if (newAcceptor.length() > 0) {
			newAcceptor = newAcceptor + "" + nextUserNo;
		} else {
			newAcceptor = nextUserNo;
		}
		// FUID gains the current user only when the ID does not already occur in it; the cap keeps
		// the first 2000 characters.
		if (FUID.indexOf(userForm.getUserID()) == -1) {
			FUID += "" + userForm.getUserID();
		}
		if (FUID.length() > 2000) {
			FUID = FUID.substring(0, 2000);
		}

		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(decodeString("")).append(decodeString("") + decodeString(""));
		sql = sqlbuf.toString();
		sqls.add(new Object[] { sql, newAcceptor, FUID, serialNO });
		rp.setACCEPTPSN(newAcceptor);
		rp.setFUID(FUID);
		// The cached runtime object is updated before the batch runs, so the cache shows the new
		// acceptors even if the batch later fails.
		runtimeProcessCache.put(serialNO, rp);

		acceptors = splitByDelimiter(nextUserNo, "");

		sql = "";
		String ttCount = "";
		String serial = "";

		for (int i = 0; i < acceptors.size(); i++) {
			String userTmp = acceptors.get(i).toString();

			// Every receiver gets its own task number, drawn fresh on each pass.
			String serialTmp = newTicketNo();

			// The node-name lookup result is replaced by flow name plus node name when both
			// configurations exist.
			String aNextNodeName = queryNodeName(aFromNode, aFromNode);
			if ((oFlow != null) && (oNode != null)) {
				sqlbuf.delete(0, sqlbuf.length());
				sqlbuf.append(oFlow.getNAME()).append("" + oNode.getNAME());
				aNextNodeName = sqlbuf.toString();
			}

			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append(decodeString(""));

			sql = sqlbuf.toString();
			// Seven bind values: task number, run, the from-node twice, the task name, the
			// receiver and the current user.
			sqls.add(new Object[] { sql, serialTmp, serialNO, aFromNode, aFromNode, aNextNodeName, userTmp,
					userForm.getUserID() });
		}

		aNodeName = "";
		if (oNode != null) {
			aNodeName = oNode.getNAME();
		}
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(decodeString(""));

		sql = sqlbuf.toString();
		// The sender's idea record is bound to the idea, a flow-plus-node label, run, node and
		// sender.
		sqls.add(new Object[] { sql, idea, aFlowName + "" + aNodeName, serialNO, aFromNode, sender });

		String[] executeSqls = new String[sqls.size()];

		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = sqlOf(sqls.get(i));
		}

		return db.ExecuteSQLs(executeSqls, valuesOf(sqls));
	}

	/**
	 * The receiver's own record is updated with the idea at once, outside the batch.
	 * appendAcceptors then removes the receiver from the acceptors and adds them to FUID, and that
	 * statement alone forms the batch.
	 */
	public boolean FlowSendFinishServer(ActFlowRun runForm, SessionUser userForm) {
		int retIndex = 1;

		String aFromNode = runForm.getNode_No_S();
		String receiver = runForm.getUserNo();
		String serialNO = runForm.getExecute_No();
		String idea = runForm.getDoIdea();
		// A missing runtime process returns false before anything is written.
		if (GetFlowRuntimeprocess(serialNO) == null)
			return false;

		String postMessage = "";
		String sql = decodeString("")
				+ decodeString("") + decodeString("")
				+ decodeString("") + decodeString("");
		db.ExecuteSQL(sql, new Object[] { idea, serialNO, aFromNode, receiver });

		Vector sqls = appendAcceptors(runForm, new Vector());

		String[] executeSqls = new String[sqls.size()];

		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = sqlOf(sqls.get(i));
		}

		return db.ExecuteSQLs(executeSqls, valuesOf(sqls));
	}

	/**
	 * Queues messages for each user in the first part of reciver, with the second part as optional
	 * link text. Each user gets a message row numbered from one ticket base plus its index, and
	 * the link text is stored in up to two record rows of 60 characters.
	 */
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
		// Elements 1 and 0 of the split are both required. A receiver string without the second
		// part makes index 1 throw, and dosend has no catch, so the exception reaches the caller.
		String Url = reciver.split("")[1];
		String User = reciver.split("")[0];
		// Link text over 180 characters is replaced by a fixed literal.
		if (Url.length() > 180) {
			Url = decodeString("");
		}
		String describe = "" + proName + decodeString("") + url + decodeString("") + tTime + "";

		String ticketNo = newTicketNo();

		String recordNo = newRecordNo();
		String recordSerial = "";
		String firstWord = "";
		int reGroup = 0;
		ArrayList userList = splitByDelimiter(User, "");
		for (int i = 0; i < userList.size(); i++) {
			aUser = userList.get(i).toString();

			// The serial for user i is ticketNo plus i through nextNumber; see nextNumber for what
			// happens when the base cannot be parsed.
			serialTmp = nextNumber(ticketNo, 20, i);

			// Eight bind values per message row: serial, WGNo, To, creator, the description, the
			// user, creator again and content.
			sqls.add(new Object[] { decodeString(""), serialTmp, WGNo, To, creator, describe, aUser, creator, content });

			if ((Url.length() > 0) && (!Url.equals(decodeString("")))) {
				// text past 60 characters goes into a second row, itself cut to 60
				String firstUrl = "";
				String rowUrl = Url;
				// Example: 150 characters give a first row of characters 0–59 and a second of
				// 60–119, and characters from 120 on are not stored.
				if (Url.length() > 60) {
					firstUrl = Url.substring(60);

					if (firstUrl.length() > 60) {
						firstUrl = firstUrl.substring(0, 60);
					}
					rowUrl = Url.substring(0, 60);
				}
				// reGroup counts record rows across all users, so each row gets the next offset
				// from the shared record base.
				recordSerial = nextNumber(recordNo, 20, reGroup);
				serial = getSingleValue(aUser);

				sqls.add(new Object[] { decodeString(""), recordSerial, content, serial, rowUrl, serialTmp, aUser });
				if (firstUrl.length() > 0) {
					reGroup++;
					recordSerial = nextNumber(recordNo, 20, reGroup);
					sqls.add(new Object[] { decodeString(""), recordSerial, content, serial, firstUrl, serialTmp, aUser });
				}
				reGroup++;
			}
		}

		String[] executeSqls = new String[sqls.size()];
		for (int i = 0; i < sqls.size(); i++) {
			executeSqls[i] = sqlOf(sqls.get(i));
		}
		// Nothing is written until this single batch runs.
		return db.ExecuteSQLs(executeSqls, valuesOf(sqls));
	}

	static Hashtable operatorCache = new Hashtable<>();
	
	static Hashtable concurrentOperatorCache = new Hashtable<>();
	
	// 办结流程
	public boolean FlowFinishServer(ActFlowRun run, SessionUser user)
	{
		// Finishes the current activity. With a countersign strategy equal to the tested literal
		// and more than one acceptor, only this user is removed and their record written.
		// Otherwise the record is written and the run is updated with a new title, the current
		// activity from getWorkflowSetValue and the extended FUID, and the cached runtime object
		// loses its acceptors.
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
			FLOW_CONFIG_PROCESS process = GetFlowProcess(workflow_No);
			String processName = "";
			if (process != null)
			{
				processName = process.getNAME();
			}
			String instanceTitle;
			// Title: flow name plus suffix when no title is given; otherwise title, flow name and
			// suffix, or title and suffix when the flow configuration is missing.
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
			// An empty acceptor list still counts as 1, because splitByDelimiter returns one empty
			// element.
			int acceptPsnCount = splitByDelimiter(acceptPsn, "").size();
			FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(node_No_S);
			String strategy = "";
			if (activity != null)
			{
				strategy = activity.getCSTRATEGY();
			}
			
			// 多人办理时只记录本人的办理结果
			if (strategy.equals("") && acceptPsnCount > 1)
			{
				// The early-return branch builds its own batch: acceptor removal first, then this
				// user's record, bound to the idea, a label, run, node and user.
				Vector acceptorSqls = appendAcceptors(run, new Vector());
				String activityName = "";
				if (activity != null)
				{
					activityName = activity.getNAME();
				}
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				acceptorSqls.add(new Object[] { buffer.toString(), doIdea, processName + "" + activityName, execute_No,
						node_No_S, userNo });
				String[] sqls = new String[acceptorSqls.size()];
				for (int j = 0; j < acceptorSqls.size(); j++)
				{
					sqls[j] = sqlOf(acceptorSqls.get(j));
				}
				return db.ExecuteSQLs(sqls, valuesOf(acceptorSqls));
			}
			String activityName = "";
			if (activity != null)
			{
				activityName = activity.getNAME();
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""));
			// Same record statement and bind order as in the branch above.
			vector.add(new Object[] { buffer.toString(), doIdea, processName + "" + activityName, execute_No, node_No_S,
					userNo });
			// The new current activity is the value configured for the run's workflow number, read
			// through the cached workflow set.
			String currentActivity = getWorkflowSetValue(run);
			// FUID gets the user ID only when absent, then is capped at 2000 characters, matching
			// the other write paths.
			if (fuid.indexOf(user.getUserID()) == -1)
			{
				fuid = fuid + "" + user.getUserID();
			}
			if (fuid.length() > 2000)
			{
				fuid = fuid.substring(0, 2000);
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""));
			vector.add(new Object[] { buffer.toString(), instanceTitle, currentActivity, fuid, execute_No });
			
			// 同步更新缓存中的流程运行实例
			runtimeProcess.setNAME(instanceTitle);
			// The cache is set to match the run statement before the batch executes: no acceptors,
			// a count of 0 and the new activity.
			runtimeProcess.setACCEPTPSN("");
			runtimeProcess.setACCEPTPSNNUM(0);
			runtimeProcess.setSTATE("");
			runtimeProcess.setCURRACTIVITY(currentActivity);
			runtimeProcess.setFUID(fuid);
			runtimeProcessCache.put(execute_No, runtimeProcess);
			String[] sqls = new String[vector.size()];
			for (int j = 0; j < vector.size(); j++)
			{
				sqls[j] = sqlOf(vector.get(j));
			}
			return db.ExecuteSQLs(sqls, valuesOf(vector));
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
		// Transfers the run. The target user comes from getRunValue when one is found, otherwise
		// the existing receivers stay. The next node is set to the current node so the run stays
		// at the same activity, and buildFlowMessages produces the statements.
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			String devolveUserNos = getRunValue(run);
			if (devolveUserNos.length() > 0)
			{
				run.setDo_User_Nos(devolveUserNos);
			}
			run.setM_Node_No_S_E(run.getNode_No_S());
			run.setDoIdea(decodeString(""));
			Vector transferSqls = buildFlowMessages(run, user, vector);
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = sqlOf(transferSqls.get(j));
			}
			return db.ExecuteSQLs(sqls, valuesOf(transferSqls));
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
		// Sends the run back to its creator at the flow's first activity, adds a statement for the
		// current node and runs the batch. Afterwards a log record is written, numbered by
		// GetMaxFieldNo, regardless of the batch result.
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(run.getExecute_No());
			String createPsn = "";
			String instanceName = "";
			String instanceOwner = "";
			if (process != null)
			{
				createPsn = process.getCREATEPSN();
			}
			run.setDo_User_Nos(createPsn);
			// The first activity is cached per flow by GetFirstActivityID; an empty value sends
			// the run to an empty node.
			run.setM_Node_No_S_E(GetFirstActivityID(run.getWorkflow_No()));
			run.setDoIdea(decodeString(""));
			Vector transferSqls = buildFlowMessages(run, user, vector);
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""));
			// The owner and name for the log record are read before the batch runs, so they
			// reflect the run as it was.
			dbSet set = db.QuerySQL(buffer.toString(), run.getExecute_No());
			if (set != null && set.RowCount() > 0)
			{
				instanceOwner = set.Row(0).Column(decodeString("")).getString();
				instanceName = set.Row(0).Column(decodeString("")).getString();
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")
					+ decodeString(""))
					.append(decodeString(""));
			// Run and current node are the two bind values of the extra statement.
			transferSqls.add(new Object[] { buffer.toString(), run.getExecute_No(), run.getNode_No_S() });
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = sqlOf(transferSqls.get(j));
			}
			boolean result = db.ExecuteSQLs(sqls, valuesOf(transferSqls));
			
			// 记录操作日志
			String recordNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
			buffer.delete(0, buffer.length());
			buffer.append(decodeString(""))
					.append(decodeString("") + decodeString("") + decodeString(""))
					.append(decodeString("") + decodeString(""));
			// Bound to the log number, run, run name, owner and the acting user, then executed on
			// its own.
			db.ExecuteSQL(buffer.toString(), new Object[] { recordNo, run.getExecute_No(), instanceName, instanceOwner,
					user.getUserID() });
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
		// Takes the run back to the current user at the node findNextNode returns (empty when no
		// row qualifies), plus one statement for the current node.
		try
		{
			int step = 1;
			Vector vector = new Vector<>();
			run.setDo_User_Nos(run.getUserNo());
			run.setM_Node_No_S_E(findNextNode(run));
			run.setDoIdea(decodeString(""));
			Vector transferSqls = buildFlowMessages(run, user, vector);
			StringBuffer buffer = new StringBuffer();
			buffer.append(decodeString("")
					+ decodeString(""))
					.append(decodeString(""));
			transferSqls.add(new Object[] { buffer.toString(), run.getExecute_No(), run.getNode_No_S() });
			String[] sqls = new String[transferSqls.size()];
			for (int j = 0; j < transferSqls.size(); j++)
			{
				sqls[j] = sqlOf(transferSqls.get(j));
			}
			return db.ExecuteSQLs(sqls, valuesOf(transferSqls));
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
		// Deletes a run. The process configuration is read uncached by identification, and its
		// ISDELETEFORM value decides whether two statements run on the run number or three, the
		// first of which removes the form row by its record key. Attachments related to the run
		// are then deleted one by one, and a log record is written.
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
			String isDeleteForm = "";
			FLOW_CONFIG_PROCESS process = loadProcess(identification);
			if (process != null)
			{
				isDeleteForm = process.getISDELETEFORM();
			}
			buffer.append(decodeString(""));
			// Form key, record key, owner and name are read before anything is deleted.
			dbSet set = db.QuerySQL(buffer.toString(), execute_No);
			if (set != null && set.RowCount() > 0)
			{
				formKey = set.Row(0).Column(decodeString("")).getString();
				recordKey = set.Row(0).Column(decodeString("")).getString();
				instanceOwner = set.Row(0).Column(decodeString("")).getString();
				instanceName = set.Row(0).Column(decodeString("")).getString();
			}
			boolean result;
			if (isDeleteForm.equals(""))
			{
				String[] sqls = new String[2];
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				sqls[0] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				sqls[1] = buffer.toString();
				// Both statements are bound to execute_No.
				result = db.ExecuteSQLs(sqls, new Object[][] { { execute_No }, { execute_No } });
			}
			else
			{
				// 同时删除表单数据
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				// The form's table name is looked up from the form key and concatenated into the
				// first statement.
				dbSet formSet = db.QuerySQL(buffer.toString(), formKey);
				if (formSet != null && formSet.RowCount() > 0)
				{
					formTable = formSet.Row(0).Column(decodeString("")).getString();
				}
				String[] sqls = new String[3];
				buffer.delete(0, buffer.length());
				buffer.append(decodeString("") + formKey + decodeString("") + formTable + decodeString(""));
				sqls[0] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				sqls[1] = buffer.toString();
				buffer.delete(0, buffer.length());
				buffer.append(decodeString(""));
				sqls[2] = buffer.toString();
				// recordKey binds the form deletion; the other two statements use execute_No.
				result = db.ExecuteSQLs(sqls, new Object[][] { { recordKey }, { execute_No }, { execute_No } });
			}
			buffer.delete(0, buffer.length());
			buffer.append(decodeString("")
					+ decodeString(""))
					.append(decodeString("") + decodeString(""))
					.append(decodeString(""));
			// Four bind values: identification, form ID, identification again and the run number.
			dbSet relatedSet = db.QuerySQL(buffer.toString(), new Object[] { identification, formID, identification,
					execute_No });
			if (relatedSet != null && relatedSet.RowCount() > 0)
			{
				// Each related row goes to deleteUploadFile, which deletes the file and its record
				// separately from the batch above.
				for (int row = 0; row < relatedSet.RowCount(); row++)
				{
					deleteUploadFile(relatedSet.Row(row).Column(decodeString("")).getString());
				}
			}
			
			// 记录操作日志
			buffer.delete(0, buffer.length());
			// The log number is a 20-character value from GetMaxFieldNo, taken after the
			// deletions.
			String recordNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
			buffer.append(decodeString(""))
					.append(decodeString("") + decodeString("") + decodeString(""))
					.append(decodeString("") + decodeString(""));
			db.ExecuteSQL(buffer.toString(), new Object[] { recordNo, execute_No, instanceName, instanceOwner,
					user.getUserID() });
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

    /**
     * Finishes a step under the activity's countersign strategy. For each strategy the decision is
     * whether to move the run to the next node and operator from the routing rows
     * (buildNodeMessages) or only remove the current user from the acceptors (appendAcceptors). A
     * final statement records the idea on the user's own record, and everything runs as one batch.
     */
    public boolean FlowReturnServer(ActFlowRun actFlowRun, SessionUser user) {
        try {
            int accept_Flag = 1;
            Vector vector = new Vector<>();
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
            // A missing activity leaves the strategy empty and the count at 0.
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
            ArrayList processed_Psn = splitByDelimiter(acceptPsn, "");

            // accepted_Psn_Num is the number of users still listed, the current one included; an
            // empty list still counts as 1.
            int accepted_Psn_Num = processed_Psn.size();

            log.WriteLog(decodeString(""), decodeString("") + strategy);
            // First strategy: always advance.
            if (strategy.equals("")) {
                log.WriteLog(decodeString(""), nextNode + "" + nextOperator);
                vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
            }
            // Second strategy: advance only when the current user is the last one listed.
            if (strategy.equals("")) {
                if (accepted_Psn_Num == 1) {
                    vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                } else {
                    vector = appendAcceptors(actFlowRun, vector);
                }
            }
            // Count strategy. When no more users were assigned than the required count, everyone
            // must finish, as in the previous strategy. Otherwise the current user is finisher
            // number total − remaining + 1. With total 5, count 3 and 3 remaining that is 3, so
            // the run advances; with 4 remaining it is 2 and only this user is removed.
            if (strategy.equals("")) {

                int acceptPsnNum = 0;
                if (flow_process != null) {
                    acceptPsnNum = flow_process.getACCEPTPSNNUM();
                }
                if (acceptPsnNum <= strategy_Count) {
                    if (accepted_Psn_Num == 1) {
                        vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                    } else {
                        vector = appendAcceptors(actFlowRun, vector);
                    }
                } else {
                    if (acceptPsnNum - accepted_Psn_Num + 1 >= strategy_Count) {
                        vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                    } else {
                        vector = appendAcceptors(actFlowRun, vector);
                    }
                }
            }
            // Percentage strategy: the same finisher number divided by the total assigned is
            // compared with count/100. Total 4, count 50 and 3 remaining give 2/4 = 0.5 ≥ 0.5, so
            // the run advances. A total of 0 gives 0.0/0 = NaN, the comparison is false and only
            // the user is removed.
            if (strategy.equals("")) {
                int acceptPsnNum = 0;
                if (flow_process != null) {
                    acceptPsnNum = flow_process.getACCEPTPSNNUM();
                }
                if (((double) (acceptPsnNum - accepted_Psn_Num + 1) / acceptPsnNum) >= (strategy_Count / 100.0)) {
                    vector = buildNodeMessages(nextNode, nextOperator, actFlowRun, user, vector);
                } else {
                    vector = appendAcceptors(actFlowRun, vector);
                }
            }
            StringBuffer updateSQL = new StringBuffer();
            updateSQL.append(decodeString(""));

            // The idea is recorded for node and user in the same batch, after the routing
            // statements.
            vector.add(new Object[] { updateSQL.toString(), doIdea, execute_No, node_No_S, userNo });

            String[] sql = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                sql[i] = sqlOf(vector.get(i));
            }

            boolean success = db.ExecuteSQLs(sql, valuesOf(vector));

            log.WriteLog(decodeString(""), decodeString("") + success);
            return success;
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return false;
        }
    }
	/**
	 * Flow ID and activity ID to configuration objects, filled by GetFlowProcess and
	 * GetFlowActivity and shared by reference with callers.
	 */
	static Hashtable flowProcessCache = new Hashtable();
	static Hashtable flowActivityCache = new Hashtable();

	/**
	 * 通过Vector集合,建立流程的多流水记录.
	 * @param ar 流程运行对象
	 * @param records 需要存入数据库的记录集合
	 * @param perStr 节点实例字符串
	 * @return Vector
	 */
	@SuppressWarnings("unchecked")
    private Vector buildFlowRecords(ActFlowRun ar, Vector records, String perStr)
	{
		// Builds the statements for a new run numbered perStr. In run mode 0 it adds the run row,
		// one task row per receiver, note rows split into 60-character pieces when the next
		// activity asks for notes, a task for the sender when none exists at the current node, and
		// user messages unless the next activity's message setting says otherwise. It returns null
		// after logging on any exception.
		try
		{
			String flowIdentification = "";
			String flowValue = "";
			String flowTitle = "";
			String ISNOTE = "";
			String receiverNos = "";
			String noticeText = "";
			String nodeName = "";
			String recordNo = "";
			String message = "";
			String WORKFLOW_NO = ar.getWorkflow_No(); //获取流程编号
			String NODE_NO_S = ar.getNode_No_S(); //获取当前活动编号
			String M_NODE_NO_S_E = ar.getM_Node_No_S_E(); //下一个活动编号
			String SENDNO = ar.getUserNo(); //获取发送人

			String RECEIVENO = ar.getDo_User_Nos();

			String PATH = ar.getPath(); //获取路径
			String TITLENAME = ar.getTitleName(); 
			String EXEID = ar.getFormID();                  
			String STATE = ar.getOtherID(); 

			String UNIT = ar.getUnit();
			String PARENT_NO = ar.getParentID();
			String PARENT_IDENT = ar.getParentID1(); 
			String RID = ar.getRID(); 
			String IDEA = ar.getDoIdea();
			String ISMESSAGE = ar.getMsgType(); //获取消息类型
			String RECORDID = ar.getRECORDID(); //获取记录号
			StringBuffer sSql = new StringBuffer();
			//接收人数
			int sign = 1;
			int j = 0;
			String Nodes = "";
			Vector v_SQL = records;

			ArrayList receivers = null;
			FLOW_CONFIG_PROCESS fp = GetFlowProcess(WORKFLOW_NO);

			// FlowAutoServer.runMode selects the path; only the value 0 builds the path text, the
			// title and the run row.
			if (FlowAutoServer.runMode == 0)
			{
				if (fp != null)
				{
					flowIdentification = fp.getIDENTIFICATION();
				}
				sSql.delete(0, sSql.length());
				// The path is extended with identification, run number, form ID, state, both
				// parent IDs and RID, in that order.
				sSql.append(PATH).append(decodeString("")).append(flowIdentification);

				sSql.append(decodeString("")).append(perStr).append(decodeString("")).append(EXEID)
						.append(decodeString("")).append(STATE).append(decodeString("")).append(PARENT_NO)
						.append(decodeString("")).append(PARENT_IDENT).append(decodeString("")).append(RID);
				PATH = sSql.toString();
				flowValue = queryScalar(WORKFLOW_NO);
			}

			// 只有未指定接收人时(由发送人接收)才重新统计接收人数
			if (FlowAutoServer.runMode != 0 || RECEIVENO.length() == 0)
			{
				// Reached in any other mode, or in mode 0 when no receivers were given; in mode 0
				// the run then stays at the current node with the sender as receiver. sign becomes
				// the receiver count only here, so in mode 0 with receivers given it stays 1.
				if (FlowAutoServer.runMode == 0)
				{
					M_NODE_NO_S_E = NODE_NO_S;
					RECEIVENO = SENDNO;
				}
				receivers = splitByDelimiter(RECEIVENO, "");
				sign = receivers.size();
			}
			
			//后面使用此对象来判断活动类型.
			FLOW_CONFIG_ACTIVITY nextActivity = GetFlowActivity(M_NODE_NO_S_E);

			sSql.delete(0, sSql.length());
			if (FlowAutoServer.runMode == 0)
			{
				if (fp != null && nextActivity != null)
				{
					if (FlowAutoServer.runMode == 0)
					{
						// Without a title, the title is flow name plus next activity and flowTitle
						// is the flow name; with one, both are prefixed by the given title.
						if (TITLENAME.length() == 0)
						{
							sSql.append(fp.getNAME()).append("").append(nextActivity.getNAME());
							TITLENAME = sSql.toString();
							flowTitle = fp.getNAME();
						} else
						{
							sSql.append(TITLENAME).append("").append(fp.getNAME()).append("")
									.append(nextActivity.getNAME());
							TITLENAME = sSql.toString();
							sSql.delete(0, sSql.length());
							sSql.append(TITLENAME).append("").append(fp.getNAME());
							flowTitle = sSql.toString();
						}
					}
				}

				sSql.delete(0, sSql.length());
				sSql.append(decodeString(""));
				// Fifteen bind values after the SQL, with the receiver count sign as the eleventh.
				v_SQL.add(new Object[] { sSql.toString(), perStr, flowIdentification, PATH, flowValue, EXEID, STATE, TITLENAME,
						SENDNO, RECEIVENO, M_NODE_NO_S_E, sign, PARENT_NO, PARENT_IDENT, RID, RECORDID });
			}

			// Both branches remove perStr from runtimeProcessCache, so the next
			// GetFlowRuntimeprocess call reloads the run from the database.
			if (runtimeProcessCache.containsKey(perStr) && FlowAutoServer.runMode == 0)
			{
				runtimeProcessCache.remove(perStr);
			}
			else
			{
				runtimeProcessCache.remove(perStr);
			}

			String nnid = "";
			ArrayList receiveNos = splitByDelimiter(RECEIVENO, "");
			if (FlowAutoServer.runMode == 0)
			{
				// The note flag comes from the next activity when the message type equals the
				// tested literal; the check below can override it when a message type is given.
				if (ISMESSAGE.equals(""))
				{
					nextActivity = GetFlowActivity(M_NODE_NO_S_E);
					if (nextActivity != null)
					{
						ISNOTE = nextActivity.getISNOTE();
					}
				}
				if (nextActivity.getISNOTE().equals("") && ISMESSAGE.length() > 0)
				{
					ISNOTE = "";
				}
				log.WriteLog(decodeString(""), M_NODE_NO_S_E);
				log.WriteLog(decodeString(""), ISNOTE);
				log.WriteLog(decodeString(""), ISMESSAGE);
			}
			for (int i = 0; i < receiveNos.size(); i++) //添加活动后面的receiveno.
			{
				String recvNo = receiveNos.get(i).toString();
				// A fresh task number per receiver; note rows for that receiver carry it as a
				// reference.
				nnid = this.newTicketNo(); //新任务编号					
				nodeName = queryNodeName(NODE_NO_S, M_NODE_NO_S_E);
				nextActivity = GetFlowActivity(M_NODE_NO_S_E);
				if (FlowAutoServer.runMode == 0)
				{
					if (fp != null && nextActivity != null)
					{
						sSql.delete(0, sSql.length());
						sSql.append(fp.getNAME()).append("").append(nextActivity.getNAME());
						nodeName = sSql.toString();
					}
					sSql.delete(0, sSql.length());
					// Nodes records each current-to-next pair so the check after the loop can tell
					// whether the sender already has a task at the current node; only mode 0 fills
					// it.
					sSql.append(Nodes).append("").append(NODE_NO_S).append("").append(M_NODE_NO_S_E);
					Nodes = sSql.toString();
					sSql.delete(0, sSql.length());
				}
				// A self-transition row also stores the idea and other rows omit it, so the two
				// statements bind eight and seven values.
				if (NODE_NO_S.equals(M_NODE_NO_S_E))
				{
					sSql.append(decodeString(""));
					v_SQL.add(new Object[] { sSql.toString(), nnid, perStr, NODE_NO_S, M_NODE_NO_S_E, nodeName, recvNo,
							IDEA, SENDNO });
				}
				else
				{
					sSql.append(decodeString(""));
					v_SQL.add(new Object[] { sSql.toString(), nnid, perStr, NODE_NO_S, M_NODE_NO_S_E, nodeName, recvNo,
							SENDNO });
				}

				// *************************** 根据消息类型生成消息流水记录 **************************//
				if (ISNOTE.equals(""))
				{

					sSql.delete(0, sSql.length());
					noticeText = decodeString("") + this.queryFirstValue2(SENDNO) + decodeString("")
							+ flowTitle + "";
					// Each receiver is mapped to one or more real recipients by getSingleValue,
					// and each non-empty one gets the message.
					receiverNos = this.getSingleValue(recvNo);
					ArrayList perReceiveNos = splitByDelimiter(receiverNos, "");
					for (int i2 = 0; i2 < perReceiveNos.size(); i2++)
					{
						String perReceiveNo = perReceiveNos.get(i2).toString(); ;

						if (perReceiveNo.length() > 0)
						{
							// A message type longer than one character is used as the text;
							// otherwise the composed notice is sent.
							if (ISMESSAGE.length() > 1)
								message = ISMESSAGE;
							else
								message = noticeText;
							log.WriteLog(decodeString(""), message);
							// Example: a 130-character message gives rows for characters 0–59 and
							// 60–119, then the remaining 10 as the last row, each with its own
							// record number.
							if (message.length() > 60) // 查看流水记录是否需要换行.
							{
								// 需要换行.
								while (message.length() > 60)
								{
									String actMessage = message.substring(0, 60);
									recordNo = this.newRecordNo();

									sSql.delete(0, sSql.length());
									sSql.append(decodeString(""));

									v_SQL.add(new Object[] { sSql.toString(), recordNo, SENDNO, perReceiveNo, actMessage, nnid, recvNo });
									j++;
									message = message.substring(60);
								}
								String lastMessage = message;
								recordNo = this.newRecordNo();
								sSql.delete(0, sSql.length());
								sSql.append(decodeString(""));
								v_SQL.add(new Object[] { sSql.toString(), recordNo, SENDNO, perReceiveNo, lastMessage, nnid, recvNo });
							}
							else
							// 不换行.
							{
								recordNo = this.newRecordNo();
								sSql.delete(0, sSql.length());
								sSql.append(decodeString(""));
								v_SQL.add(new Object[] { sSql.toString(), recordNo, SENDNO, perReceiveNo, message, nnid, recvNo });
							}
							j++;
						}
					}
				}
			}
			sSql.delete(0, sSql.length());
			sSql.append(NODE_NO_S).append("").append(NODE_NO_S);

			// When no current-to-current task was created, one is added at NODE_NO_S for the
			// sender. nodeName is the last value computed in the loop.
			if (FlowAutoServer.runMode == 0 && Nodes.lastIndexOf(sSql.toString()) <= -1)
			{
				nnid = this.newTicketNo();

				sSql.delete(0, sSql.length());
				sSql.append(decodeString(""));
				v_SQL.add(new Object[] { sSql.toString(), nnid, perStr, NODE_NO_S, NODE_NO_S, nodeName, SENDNO, IDEA,
						SENDNO });
			}
			String myMsgType = "";
			if (FlowAutoServer.runMode == 0)
			{
				if (nextActivity != null)
				{
					myMsgType = nextActivity.getISMESSAGE();
				}
			}
			else
			{
				myMsgType = nextActivity.getISMESSAGE();
			}

			// When the next activity's message setting differs from the tested literal, the
			// statements are returned without user messages.
			if (!myMsgType.equals(""))
			{
				return v_SQL;
			}
			sSql.delete(0, sSql.length());
			sSql.append(decodeString("")).append(flowIdentification).append(decodeString("")).append(perStr)
					.append(decodeString("")).append(EXEID).append(decodeString("")).append(STATE)
					.append(decodeString("")).append(PARENT_NO).append(decodeString("")).append(PARENT_IDENT)
					.append(decodeString("")).append(RID).append(decodeString("")).append(TITLENAME)
					.append("").append(TITLENAME).append(decodeString(""));
			// Msg carries identification, run, form, state, parents, RID and title in one string,
			// and addUserMessages adds one bound insert per receiver.
			String Msg = sSql.toString();
			v_SQL = addUserMessages(RECEIVENO, Msg, v_SQL);
			return v_SQL;
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString("") + e.toString());
			return null;
		}
	}
    static Hashtable scalarQueryCache = new Hashtable();
    static Hashtable nodeNameCache = new Hashtable();
    
    /**
     * Builds the statements that move an existing run to M_Node_No_S_E for the users in
     * Do_User_Nos. These are one run update, one statement closing the previous task, one task row
     * per user, note rows per real recipient in 60-character pieces, and user messages unless the
     * activity's message setting differs. The cached runtime object is updated to match, and null
     * is returned after logging on any exception.
     */
    private Vector buildFlowMessages(ActFlowRun actFlowRun,SessionUser oper,Vector vector){
    	try{
    		String userRealNo="";
    		int processAmount = 1, msgRealUserNo = 0;

            String processName = "", noticeText = "";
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

            ArrayList splitList = splitByDelimiter(traceUserID, regex);
            // processAmount is the number of listed users; an empty list counts as 1.
            processAmount = splitList.size();

            FLOW_CONFIG_ACTIVITY activity = null;
            FLOW_CONFIG_PROCESS process = null;
            FLOW_RUNTIME_PROCESS runtimeProcess = null;
            activity = GetFlowActivity(curActivity);
            process = GetFlowProcess(processNo);
            runtimeProcess = GetFlowRuntimeprocess(processID);

            String filterUIDs = runtimeProcess != null ? runtimeProcess.getFUID() : null;

            if (filterUIDs == null) {
                filterUIDs = "";
            }

            // FUID gains the operator only when absent, and the 2000-character cap keeps the first
            // part.
            if (filterUIDs.indexOf(oper.getUserID()) == -1) {
                filterUIDs += "" + oper.getUserID();
            }

            if (filterUIDs.length() > 2000) {
                filterUIDs = filterUIDs.substring(0, 2000);
            }

            if ((process != null) && (activity != null)) {
                // Without a title, the title is flow name plus activity name and processName the
                // flow name; with one, both are prefixed by it.
                if (msgTitle.length() == 0) {
                    msgBuf.append(process.getNAME()).append("").append(activity.
                            getNAME());
                    msgTitle = msgBuf.toString();
                    processName = process.getNAME();
                } else {
                    msgBuf.append(msgTitle).append("").append(process.getNAME())
                          .append("").append(activity.getNAME());
                    msgTitle = msgBuf.toString();
                    msgBuf.delete(0, msgBuf.length());
                    msgBuf.append(msgTitle).append("").append(process.getNAME());
                    processName = msgBuf.toString();
                }
            }

            msgBuf.delete(0, msgBuf.length());
            // This statement is built by concatenation and stored as a plain string, so valuesOf
            // gives it no parameters.
            msgBuf.append(decodeString("")).
                    append(msgTitle).append(decodeString("")).append(traceUserID).append(decodeString(
                            "")).
                    append(curActivity).append(decodeString("")).append(
                            processAmount).
                    append(decodeString("")).append(filterUIDs).append(
                            decodeString("")).
                    append(processID).append("");
            vector.add(msgBuf.toString());
            if (runtimeProcess != null) {
                runtimeProcess.setNAME(msgTitle);
                runtimeProcess.setACCEPTPSN(traceUserID);
                runtimeProcess.setSTATE("");
                runtimeProcess.setCURRACTIVITY(curActivity);
                runtimeProcess.setACCEPTPSNNUM(processAmount);
                runtimeProcess.setISABNORMITY("");
                runtimeProcess.setFUID(filterUIDs);
                runtimeProcessCache.put(processID, runtimeProcess);
            }
            msgBuf.delete(0, msgBuf.length());

            // The value from getDoIdea serves as preTaskNo here; a non-blank value selects the
            // closing statement that names that task, otherwise the one keyed by run, node and
            // operator.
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

            // isNote starts from a literal for one request type and comes from the current
            // activity for another. A configured activity with a non-empty request type can reset
            // it.
            if (requestType.equals("")) {
                isNote = "";
            }
            if (requestType.equals("")) {
                activity = GetFlowActivity(curActivity);

                if (activity != null) {
                    isNote = activity.getISNOTE();
                }
            }

            if (activity != null && activity.getISNOTE().equals("") && (requestType.length() > 0)) {
                isNote = "";
            }
            log.WriteLog(decodeString(""), curActivity);
            log.WriteLog(decodeString(""), isNote);
            log.WriteLog(decodeString(""), requestType);
            int user_index;
            for (user_index = 0; user_index < splitList.size(); 
                user_index++) {
                String curTraceUserID = splitList.get(user_index).toString();

                // Each user gets a fresh task number, and their note rows reference it.
                rowno = newTicketNo();

                // The task name comes from the node-name lookup and is replaced by flow plus
                // activity name when both configurations exist.
                String strTaskName = queryNodeName(startActivity, curActivity);

                if ((process != null) && (activity != null)) {
                    msgBuf.delete(0, msgBuf.length());
                    msgBuf.append(process.getNAME()).append("").append(activity.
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

                    noticeText = 
                            decodeString("");

                    // The notice names the operator through queryFirstValue2 and the flow through
                    // processName.
                    noticeText += queryFirstValue2(oper.getUserID());
                    noticeText += decodeString("");
                    noticeText += processName;
                    noticeText += "";

                    userRealNo = getSingleValue(curTraceUserID);

                    ArrayList userRealNoList = splitByDelimiter(userRealNo, regex);

                    for (int i = 0; i < userRealNoList.size(); i++) {
                        String sendRealUser = userRealNoList.get(i).toString();

                        if (sendRealUser.length() > 0) {
                        	// A request type longer than one character is sent as the text;
                        	// otherwise the composed notice.
                        	String message = requestType.length() > 1 ? requestType : noticeText;

                            // 内容超过60个字符时分段发送
                            if (message.length() > 60) {
                                int splitParts = message.length();

                                // Each pass stores characters 0–59 and drops them, and the
                                // remainder, at most 60 characters, is stored after the loop. A
                                // message of exactly 60 characters skips the loop and is stored
                                // whole.
                                while (splitParts > 60) {
                                    String messagePart = message.substring(0, 60);
                                    String recordNo = newRecordNo();

                                    msgBuf.delete(0, msgBuf.length());
                                    msgBuf.append(decodeString("")).append(
                                            recordNo).
                                            append(decodeString("")).append(
                                                    oper.getUserID()).
                                            append(decodeString("")).append(
                                                    sendRealUser).
                                            append(decodeString("")).append(
                                                    messagePart).
                                            append(decodeString("")).
                                            append(rowno).append(decodeString("")).
                                            append(curTraceUserID).append(
                                                    decodeString(""));
                                    vector.add(msgBuf.toString());
                                    msgRealUserNo++;
                                    message = message.substring(60);
                                    splitParts = message.length();
                                }

                                String recordNo = newRecordNo();

                                msgBuf.delete(0, msgBuf.length());
                                msgBuf.append(decodeString("")).append(
                                        recordNo).
                                        append(decodeString("")).append(oper.
                                                getUserID()).
                                        append(decodeString("")).append(
                                                sendRealUser).
                                        append(decodeString("")).append(
                                                message).
                                        append(decodeString("")).append(rowno)
                                        .append(decodeString("")).append(
                                                curTraceUserID).
                                        append(decodeString(""));
                                vector.add(msgBuf.toString());
                                msgRealUserNo++;
                            } else {
                                String recordNo = newRecordNo();

                                msgBuf.delete(0, msgBuf.length());
                                msgBuf.append(decodeString("")).append(
                                        recordNo).
                                        append(decodeString("")).append(oper.
                                                getUserID()).
                                        append(decodeString("")).append(
                                                sendRealUser).
                                        append(decodeString("")).append(
                                                message).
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
            if (activity != null) {
                isAbnormity = activity.getISMESSAGE();
            }

            noticeText = "";
            if (isAbnormity == null) {
                isAbnormity = "";
            }

            // User messages are added only when the activity's message setting equals the tested
            // literal; an unknown activity gives an empty setting.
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
            // A failure discards everything built so far, and callers receive null instead of a
            // partial Vector.
            return null;
        }
        return vector;
    }

    /**
     * Caches the dbSet per flow number and reads its first row on each call. Returns an empty
     * string when the query returned nothing.
     */
    private String queryScalar(String flowNo) {
        StringBuffer msgBuf = new StringBuffer();
        dbSet ds = null;
        ds = (dbSet) scalarQueryCache.get(flowNo);
        if (ds == null) {
            msgBuf.append(decodeString("")).append(flowNo + decodeString(""));
            ds = db.QuerySQL(msgBuf.toString());
            if (ds != null) {
                scalarQueryCache.put(flowNo, ds);
            }
        }
        msgBuf.delete(0, msgBuf.length());
        if (ds != null) {
            if (ds.RowCount() > 0) {
            	String column = decodeString("");
                msgBuf.append(ds.Row(0).Column(column).getString());
                ds = null;
            }
        }
        return msgBuf.toString();
    }

    /**
     * startNode is bound twice and endNode once, and the dbSet is cached per start plus end.
     */
    private String queryNodeName(String startNode, String endNode) {
        StringBuffer msgBuf = new StringBuffer();
        dbSet ds = null;
        ds = (dbSet) nodeNameCache.get(startNode + endNode);
        if (ds == null) {
            msgBuf.append(decodeString("") + decodeString("")).append(decodeString(""));
            ds = db.QuerySQL(msgBuf.toString(), new Object[] { startNode, startNode, endNode });
            if (ds != null) {
                nodeNameCache.put(startNode + endNode, ds);
            }
        }
        msgBuf.delete(0, msgBuf.length());
        if (ds != null) {
            if (ds.RowCount() > 0) {
            	String column = decodeString("");
                msgBuf.append(ds.Row(0).Column(column).getString());
                ds = null;
            }
        }
        return msgBuf.toString();
    }

    /**
     * 查询路由记录，返回第一条满足比较条件的节点
     */
    private String findNextNode(ActFlowRun actFlowRun) {

        // Reads the routing rows for run, node and user, and returns the node column of the first
        // row whose node counter is lower than its weight counter, both from getCachedFieldCount.
        // Example: counters 2 and 5 qualify, 5 and 5 do not. Returns an empty string when no row
        // qualifies.
        String nextNode = "";
        dbSet ds = null;
        String weightCol="";
        String nodeNoCol="";
        String processID = actFlowRun.getExecute_No();
        String activityId = actFlowRun.getNode_No_S();
        String traceUserId = actFlowRun.getUserNo();

        StringBuffer msgBuf = new StringBuffer();
        
        msgBuf.append(decodeString("")).append(decodeString("") + decodeString("") + decodeString(""));
        ds = db.QuerySQL(msgBuf.toString(), new Object[] { processID, activityId, traceUserId });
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

        // Same rule as findNextNode, but returns the users column of the first qualifying row.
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
        msgBuf.append(decodeString("")).append(decodeString("") + decodeString("") + decodeString(""));
        ds = db.QuerySQL(msgBuf.toString(), new Object[] { processID, activityId, traceUserId });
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

    /**
     * Builds the two statements that move a run to activityNo for nextTraceUserID. One is a run
     * update with title, acceptors, activity, count and FUID; the other is a new task row. The
     * cached runtime object is updated between them, and null is returned after logging on
     * failure.
     */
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
			FLOW_RUNTIME_PROCESS runtimeProcess = null;
			runtimeProcess = GetFlowRuntimeprocess(processID);

			String filterUIDs = runtimeProcess != null ? runtimeProcess.getFUID() : null;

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

			if (runtimeProcess != null) {
				tsStr = runtimeProcess.getFLOWID();
			}

			// The run's flow ID from the runtime object is looked up with getFirstValue; for an
			// unknown run the lookup uses an empty ID.
			tsStr = getFirstValue(tsStr);
			String strContent = tsStr;
			FLOW_CONFIG_ACTIVITY activity = null;
			String actNo = activityNo;
			activity = GetFlowActivity(actNo);
			String strName = "";

			if (activity != null) {
				strName = activity.getNAME();
			}
			String fullTitle;
			// Without a title, the title is flow text plus activity name; with one, the title is
			// prefixed.
			if (msgTitle.length() == 0) {
				msgBuf.append(strContent).append("").append(strName);
				fullTitle = msgBuf.toString();
			} else {
				msgBuf.append(msgTitle).append("").append(strContent).append(
						"").append(strName);
				fullTitle = msgBuf.toString();
			}

			ArrayList splitList = splitByDelimiter(nextTraceUserID, "");
			// The count of listed users; an empty list counts as 1.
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
			// Like the run update in buildFlowMessages, this statement is a plain concatenated
			// string with no bind values.
			vector.add(msgBuf.toString());
			if (runtimeProcess != null) {
				runtimeProcess.setNAME(msgTitle);
				runtimeProcess.setACCEPTPSN(nextTraceUserID);
				runtimeProcess.setSTATE("");
				runtimeProcess.setCURRACTIVITY(actNo);
				runtimeProcess.setACCEPTPSNNUM(processAmount);
				runtimeProcess.setFUID(filterUIDs);
				runtimeProcessCache.put(processID, runtimeProcess);
			}

			strContent = newTicketNo();
			// Task name from the start/current node lookup, replaced by flow plus activity name
			// when both exist.
			String startNodeName = queryNodeName(startActivity, curActivity);
			FLOW_CONFIG_PROCESS process = null;
			process = GetFlowProcess(processNo);

			if (process != null && activity != null) {
				msgBuf.delete(0, msgBuf.length());
				msgBuf.append(process.getNAME()).append("").append(activity.getNAME());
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

    // 从接收人中去掉当前用户，并把当前用户加到办结人中
    private Vector appendAcceptors(ActFlowRun param, Vector vector) {
        // Removes userNo from the acceptor list and records it in FUID, producing one concatenated
        // update and updating the cached runtime object to match. FUID is extended unless it
        // equals userNo exactly, unlike the containment test on the other paths: FUID a with user
        // a stays a, while a,b with user b gets b again.
        String str = "";
        String str2 = "";
        String executeNo = param.getExecute_No();
        String userNo = param.getUserNo();
        FLOW_RUNTIME_PROCESS runtimeProcess = this.GetFlowRuntimeprocess(executeNo);
        String ACCEPTPSN = runtimeProcess.getACCEPTPSN();
        String FUID = runtimeProcess.getFUID();
        if (FUID == null) {
            FUID = "";
        }

        if (!FUID.equals(userNo)) {
            FUID = FUID + "" + userNo;// 加到办结人中去
        }
        ArrayList acceptors = this.splitByDelimiter(ACCEPTPSN, "");

        String sqlAdd = "";
        for (int jj = 0; jj < acceptors.size(); jj++) {
            str = acceptors.get(jj).toString();
            if (!str.equals(userNo)) {
                sqlAdd = sqlAdd + str + "";
            }
        }
        // Drops the trailing separator; when the user was the only acceptor, the list becomes
        // empty.
        if (sqlAdd.length() > 0) {
            sqlAdd = sqlAdd.substring(0, sqlAdd.length() - 1);

        }
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString(""))
                .append(sqlAdd)
                .append(decodeString("") + FUID + decodeString(""))
                .append(executeNo)
                .append("");
        vector.add(sqlBuff.toString());

        runtimeProcess.setACCEPTPSN(sqlAdd);
        runtimeProcess.setFUID(FUID);
        runtimeProcessCache.put(executeNo, runtimeProcess);

        return vector;
    }

    /**
     * Looks up every listed ID in one query built from doUserNos and maps each ID to the second
     * column. The list is then rebuilt in input order, using the mapped value or the ID itself
     * when unmapped. Example: IDs u1 and u9 with only u1 mapped give u1's value followed by u9.
     */
    private String getDoUserNames(ActFlowRun param) {
        String doUserNames = "";
        String str = "";
        String str2 = "";
        String name = "";
        String userName = "";
        String doUserNos = param.getDo_User_Nos();
        ArrayList userIds = this.splitByDelimiter(doUserNos, "");
        Hashtable usersHash = new Hashtable();
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString("")
                + doUserNos).append(decodeString(""));
        dbSet set = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (set != null && set.RowCount() > 0) {
            for (int jj = 0; jj < set.RowCount(); jj++) {
                str = set.Row(jj).Column(decodeString("")).getString();
                userName = set.Row(jj).Column(decodeString("")).getString();
                if (name.indexOf(str) == -1) {
                    usersHash.put(str, userName);
                    sqlBuff.append(userName + "");
                }
            }
            set = null;
        }
        String userNames = sqlBuff.toString();
        sqlBuff.delete(0, sqlBuff.length());
        for (int jj = 0; jj < userIds.size(); jj++) {
            str = userIds.get(jj).toString();
            userName = (String) usersHash.get(str);
            if (userName == null) {
                userName = "";
            }

            if (userName.length() > 0) {
                sqlBuff.append(userName + "");
            } else {
                sqlBuff.append(str + "");
            }
        }
        userNames = sqlBuff.toString();
        if (userNames.length() > 0) {
            // Each entry was followed by a separator, and the last one is cut.
            userNames = userNames.substring(0, userNames.length() - 1);
        }
        return userNames;
    }

    /**
     * Uses the runtime process for run str. diffHours is the whole hours since its accept date,
     * and the first row with a positive limit decides the text. Example: limit 24 with 30 hours
     * elapsed reports 6 hours over; limit 24 with 20 elapsed reports 4 remaining. No qualifying
     * row or run gives an empty string.
     */
    public String GetFlowMessage(String str, SessionUser su) {
        try {
            String title = "";
            String str2 = "";
            int limitHours = 0;
            int diffHours = 0;
            Date now = Calendar.getInstance().getTime();
            StringBuffer sqlBuff = new StringBuffer();
            FLOW_RUNTIME_PROCESS runtimeProcess = this.GetFlowRuntimeprocess(str);
            if (runtimeProcess != null) {
                diffHours = this.hoursBetween(runtimeProcess.getACCEPTDATE(), now);
                String flowName = runtimeProcess.getCURRACTIVITY();
                ActFlowRun param = new ActFlowRun();
                param.setExecute_No(runtimeProcess.getID());
                param.setOtherID(runtimeProcess.getOTHERID());
                param.setParentID(runtimeProcess.getPARENTID());
                param.setParentID1(runtimeProcess.getPARENTID1());
                param.setRID(runtimeProcess.getRID());
                param.setWorkflow_No(runtimeProcess.getFLOWID());
                sqlBuff.append(decodeString("")
                        + flowName).append(decodeString(""));
                dbSet set = db.QuerySQL(sqlBuff.toString());

                if (set != null && set.RowCount() > 0) {
                    for (int jj = 0; jj < set.RowCount(); jj++) {
                        log.WriteLog(decodeString(""), String.valueOf(diffHours));
                        limitHours = set.Row(jj).Column(decodeString("")).getInteger();
                        // 判断是超时还是提醒
                        if (limitHours > 0) {
                            sqlBuff.delete(0, sqlBuff.length());
                            if (limitHours >= diffHours) {
                                sqlBuff.append(decodeString("") + String.valueOf((limitHours - diffHours))
                                        + decodeString(""));
                            } else {
                                sqlBuff.append(decodeString("") + String.valueOf((diffHours - limitHours))
                                        + decodeString(""));
                            }
                            title = sqlBuff.toString();
                            break;
                        }
                    }
                    set = null;
                }
            }
            return title;
        } catch (Exception ex) {
            log.WriteLog(decodeString("") + ex.toString());
            System.out.print(decodeString("") + ex.toString());
            return "";
        }
    }

    /**
     * Order-independent: the earlier date is subtracted from the later, and integer division drops
     * partial hours, so 90 minutes gives 1 and 59 minutes gives 0.
     */
    private int hoursBetween(Date start, Date end) {
        Date sdate, edate;
        // 确定起点日期
        sdate = start;
        edate = end;
        // 比较两个日期大小
        if (sdate.after(edate)) {
            sdate = end;
            edate = start;
        }

        // 将两个日期都转换为距离1970年1月1日0时0分0秒的毫秒数
        long sTime = sdate.getTime();
        long eTime = edate.getTime();
        // 两个时间相隔多少小时
        int hours = (int) ((eTime - sTime) / (60 * 60 * 1000));

        return hours;
    }

    /**
     * Runs one insert per listed user immediately, each bound to the user and str2. The return
     * value is str3, which is never reassigned.
     */
    public String SendFlowMessage(String str, String str2) {
        String userId = "";
        String str3 = "";
        StringBuffer sqlBuff = new StringBuffer();
        ArrayList users = this.splitByDelimiter(str, "");
        for (int jj = 0; jj < users.size(); jj++) {
            userId = users.get(jj).toString();
            sqlBuff.delete(0, sqlBuff.length());
            sqlBuff.append(decodeString(""))
                    .append(decodeString("")
                            + decodeString(""));
            db.ExecuteSQL(sqlBuff.toString(), new Object[] { userId, str2 });
        }
        return str3;
    }

    /**
     * Adds one {sql, user, message} entry per listed user to sqlArray for the caller's batch;
     * nothing is executed here.
     */
    private Vector addUserMessages(String users, String message, Vector sqlArray) {
        String str = "";
        StringBuffer sqlBuff = new StringBuffer();
        ArrayList userlist = this.splitByDelimiter(users, "");
        for (int jj = 0; jj < userlist.size(); jj++) {
            str = userlist.get(jj).toString();
            sqlBuff.delete(0, sqlBuff.length());
            sqlBuff.append(decodeString(""))
                    .append(decodeString("")
                            + decodeString(""));
            sqlArray.add(new Object[] { sqlBuff.toString(), str, message });
        }
        return sqlArray;
    }

    /**
     * Groups attachment rows by field ID. Rows are appended to the buffer, and when the field ID
     * changes the buffer is stored under the previous ID and restarted; the last group is stored
     * after the loop. Rows of one field must be adjacent, since a later group for the same ID
     * replaces the earlier one.
     */
    private Hashtable buildMessageTable(String inputStr, String executeNo, ActFlowRun param) {
        Hashtable page = new Hashtable();
        String fieldID = "";
        String lastFieldID = "";
        String attName = "";
        String attValue = "";
        String userId = "";
        String userName = "";
        StringBuffer sqlBuff = new StringBuffer();

        String rid = param.getRID();
        String otherID = param.getOtherID();

        String parentID1 = param.getParentID1();

        if (inputStr.indexOf("") > -1) {
            if (inputStr.indexOf("") == -1) {
                inputStr = inputStr.replaceAll("", decodeString(""));
                sqlBuff.append("" + inputStr + "");
                inputStr = sqlBuff.toString();
            }

        } else {
            if (inputStr.indexOf("") == -1) {
                sqlBuff.append("" + inputStr + "");
                inputStr = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        // The normalized list plus the run's other ID, parent ID1 and RID are concatenated into
        // one query.
        sqlBuff.append(decodeString("")
                + inputStr)
                .append(decodeString("") + otherID + decodeString("") + otherID)
                .append(decodeString("") + otherID + decodeString("") + parentID1)
                .append(decodeString("") + rid + decodeString(""));
        dbSet set = db.QuerySQL(sqlBuff.toString());
        sqlBuff.delete(0, sqlBuff.length());
        if (set != null && set.RowCount() > 0) {
            for (int jj = 0; jj < set.RowCount(); jj++) {
                attName = set.Row(jj).Column(decodeString("")).getString();
                String fileName = set.Row(jj).Column(decodeString("")).getString();
                attValue = set.Row(jj).Column(decodeString("")).getString();
                fieldID = set.Row(jj).Column(decodeString("")).getString();
                String type;
                // A file-name column equal to the tested literal selects one link type; anything
                // else selects the other.
                if (fileName.equals("")) {
                    type = decodeString("");
                } else {
                    type = decodeString("");
                }
                // When the name contains the tested text, everything before its first occurrence
                // is dropped.
                if (attName.indexOf("") > -1) {
                    attName = attName.substring(attName.indexOf(""));
                }

                if (!lastFieldID.equals(fieldID)) {
                    if (lastFieldID.length() > 0) {
                        page.put(lastFieldID, sqlBuff.toString());
                        sqlBuff.delete(0, sqlBuff.length());
                    }
                }
                sqlBuff.append(decodeString(""))
                        .append(SysPreperty.getProperty().AppUrl + decodeString("") + executeNo
                                + "" + type)
                        .append(decodeString("")
                                + attValue + decodeString(""))
                        .append(attName + decodeString("") + attName
                                + decodeString(""));
                lastFieldID = fieldID;
            }
            page.put(fieldID, sqlBuff.toString());
            set = null;
        }
        return page;
    }

    public String GetPackageFirst(String attID) {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString("")
                + decodeString(""));
        dbSet attSet = db.QuerySQL(sqlBuff.toString(), attID);
        sqlBuff.delete(0, sqlBuff.length());
        if (attSet != null && attSet.RowCount() > 0) {
            sqlBuff.append(attSet.Row(0).Column(decodeString("")).getString());
            attSet = null;
        }
        return sqlBuff.toString();
    }

    public String GetPackageName(String attID) {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(decodeString(""));
        dbSet attSet = db.QuerySQL(sqlBuff.toString(), attID);
        sqlBuff.delete(0, sqlBuff.length());
        if (attSet != null && attSet.RowCount() > 0) {
            sqlBuff.append(attSet.Row(0).Column(decodeString("")).getString());
            attSet = null;
        }
        return sqlBuff.toString();
    }

    public String GetISAttMessage(String sumMessage, String userId) {
        StringBuffer sqlBuff = new StringBuffer();
        String title = "";

        sqlBuff.append(decodeString(""))
                .append(decodeString("") + decodeString(""));
        // sumMessage is bound twice and userId once; the first row's column becomes the title.
        dbSet messageSet = db.QuerySQL(sqlBuff.toString(), new Object[] { sumMessage, sumMessage, userId });
        if (messageSet != null && messageSet.RowCount() > 0) {
            title = messageSet.Row(0).Column(decodeString("")).getString();
            messageSet = null;
        }
        return title;
    }

    /**
     * Same key normalization as loadHashtable. Maps each key to its integer column as a decimal
     * string, keeping the first row per key.
     */
    private Hashtable getIntegerMap(String userId) {
        int mStatus = 0;
        String statusKey = "";
        String statusKeys = "";
        StringBuffer sqlBuff = new StringBuffer();
        Hashtable statusMap = new Hashtable();
        String str = userId;
        if (str.indexOf("") > -1) {
            if (str.indexOf("") == -1) {
                str = str.replaceAll("", decodeString(""));
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }

        } else {
            if (str.indexOf("") == -1) {
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        sqlBuff.append(decodeString("")).append(str + decodeString(""));


        String statusSql = sqlBuff.toString();

        dbSet statusSet = db.QuerySQL(statusSql);
        if (statusSet != null) {
            if (statusSet.RowCount() > 0) {
                for (int jj = 0; jj < statusSet.RowCount(); jj++) {
                    mStatus = statusSet.Row(jj).Column(decodeString("")).getInteger();
                    statusKey = statusSet.Row(jj).Column(decodeString("")).getString();
                    if (statusKeys.indexOf(statusKey) == -1) {
                        statusMap.put(statusKey, String.valueOf(mStatus));
                        sqlBuff.delete(0, sqlBuff.length());
                        sqlBuff.append(statusKeys + statusKey + "");
                        statusKeys = sqlBuff.toString();
                    }

                }
                statusSet = null;
            }
        }
        return statusMap;
    }

    /**
     * Normalizes usersStr like loadHashtable and maps each row's first column to its second; later
     * rows with the same key overwrite earlier ones.
     */
    private Hashtable getStringMap(String usersStr, String executeNo) {
        Hashtable titleTable = new Hashtable();
        String str = usersStr;
        String userId = "";
        StringBuffer sqlBuff = new StringBuffer();
        if (str.indexOf("") > -1) {
            if (str.indexOf("") == -1) {
                str = str.replaceAll("", decodeString(""));
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }

        } else {
            if (str.indexOf("") == -1) {
                sqlBuff.append("" + str + "");
                str = sqlBuff.toString();
            }
        }
        sqlBuff.delete(0, sqlBuff.length());
        sqlBuff.append(decodeString(""))
                .append(executeNo + decodeString("") + executeNo
                        + decodeString(""))
                .append(str + decodeString(""));


        String titleSql = sqlBuff.toString();

        dbSet titleSet = db.QuerySQL(titleSql);
        if (titleSet != null) {
            if (titleSet.RowCount() > 0) {
                for (int jj = 0; jj < titleSet.RowCount(); jj++) {
                    userId = titleSet.Row(jj).Column(decodeString("")).getString();
                    titleTable.put(userId, titleSet.Row(jj).Column(decodeString("")).getString());
                }
                titleSet = null;
            }
        }
        return titleTable;
    }

    /**
     * Runs after the field initializers above it, and replaces six of the tables with fresh empty
     * ones.
     */
    static
    {
        flowCache = new Hashtable();
        fieldCountCache = new Hashtable();
        flowActivityCache = new Hashtable();
        runtimeProcessCache = new Hashtable();
        activityTypeCache = new Hashtable();
        queryCache = new Hashtable();

    }

    /**
     * getStatusAndToID
     *
     * @return Hashtable
     */
    private Hashtable getStatusAndToID(String sql, ActFlowRun run, String public_ID)
    {
        // Returns a map from field name to status. The instance query covers the run's other ID
        // and, when set, its parent IDs. When the run has a task ID, a task query also runs and
        // its map is returned, where a task status of 0 takes the instance status for that name,
        // or 0 if there is none. Example: task 0 with instance 2 gives 2, and task 3 gives 3
        // regardless.
        String TaskID = run.getRID();
        String flowInstanceID = run.getOtherID();
        String parentJobID = run.getParentID();
        String parentJobID1 = run.getParentID1();
        Hashtable instanceStatusMap = new Hashtable();
        Hashtable taskStatusMap = new Hashtable();
        String instanceNames = "";
        String taskNames = "";
        int approveStatus = 0;
        StringBuffer buf = new StringBuffer();
        StringBuffer instanceSql = new StringBuffer();
        StringBuffer listBuf = new StringBuffer();

        // A non-empty public_ID replaces the list entirely and skips the normalization.
        if (public_ID.length() > 0)
        {
            sql = public_ID;
        }
        else
        {
            if (sql.indexOf("") > -1)
            {
                if (sql.indexOf("") == -1)
                {
                    String curActivity = sql.replaceAll("", decodeString(""));
                    buf.append("" + curActivity + "");
                    sql = buf.toString();
                }
            }
            else
            {
                if (sql.indexOf("") == -1)
                {
                    buf.append("" + sql + "");
                    sql = buf.toString();
                }
            }
        }

        buf.delete(0, buf.length());
        buf.append(decodeString("") + sql).append(decodeString("") + TaskID + decodeString(""));

        instanceSql.append(decodeString("") + sql)
            .append(decodeString("") + flowInstanceID + decodeString("") + flowInstanceID
            + decodeString("")).append(flowInstanceID + "");
        
        // A parent condition is added only for a non-empty ID that differs from the tested
        // literal.
        if (parentJobID.length() > 0&&!parentJobID.equals(decodeString(""))){
            instanceSql.append(decodeString("") + parentJobID + decodeString("") + parentJobID)
                .append(decodeString("") + parentJobID + "");
            }
        if (parentJobID1.length() > 0&&!parentJobID1.equals(decodeString(""))){
         instanceSql.append(decodeString("") + parentJobID1 + decodeString("") + parentJobID1)
             .append(decodeString("") + parentJobID1 + "");
        }
        instanceSql.append(decodeString(""));

        dbSet instanceSet = db.QuerySQL(instanceSql.toString());
        if (instanceSet != null && instanceSet.RowCount() > 0)
        {
            for (int i = 0; i < instanceSet.RowCount(); i++)
            {
                String link2ExpressionSql = instanceSet.Row(i).Column(decodeString("")).getString();
                int statusID = instanceSet.Row(i).Column(decodeString("")).getInteger();
                // The first row per name wins; the duplicate test is a substring search on the
                // names seen so far.
                if (instanceNames.indexOf(link2ExpressionSql) == -1)
                {
                    instanceStatusMap.put(link2ExpressionSql, String.valueOf(statusID));
                    listBuf.delete(0, listBuf.length());
                    listBuf.append(instanceNames + link2ExpressionSql + "");
                    instanceNames = listBuf.toString();
                }
            }
            instanceSet = null;
        }

        if (TaskID.length() > 0)
        {
            dbSet rs = db.QuerySQL(buf.toString());
            if (rs != null && rs.RowCount() > 0)
            {
                for (int i = 0; i < rs.RowCount(); i++)
                {
                    String flow_name = rs.Row(i).Column(decodeString("")).getString();
                    approveStatus = rs.Row(i).Column(decodeString("")).getInteger();
                    if (taskNames.indexOf(flow_name) == -1)
                    {
                        // a status of 0 takes the one found by the instance query
                        if (approveStatus == 0)
                        {
                            String tmp = (String)instanceStatusMap.get(flow_name);
                            int finished = 0;
                            if (tmp == null)
                            {
                                finished = 0;
                            }
                            else
                            {
                                finished = Integer.parseInt(tmp);
                            }
                            taskStatusMap.put(flow_name, String.valueOf(finished));
                        }
                        else
                        {
                            taskStatusMap.put(flow_name, String.valueOf(approveStatus));
                        }
                        listBuf.delete(0, listBuf.length());
                        listBuf.append(taskNames + flow_name + "");
                        taskNames = listBuf.toString();
                    }
                }
                rs = null;
            }
            return taskStatusMap;
        }
        else
        {
            return instanceStatusMap;
        }
    }

    /**
     * userNo is bound, and the first row's column is returned; buildFlowRecords and
     * buildFlowMessages split it into the real recipients of a receiver.
     */
    private String getSingleValue(String userNo)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString(), userNo);
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            buf.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return buf.toString();
    }

    /**
     * AnalyseSQL substitutes run and user values into the condition, which is then wrapped into a
     * query; a first-column count above 0 means the condition holds. If QuerySQL returns null, the
     * condition counts as met.
     */
    private boolean checkCondition(String condition, ActFlowRun run, SessionUser user)
    {
        dbSet rs = null;
        boolean valid = false;
        log.WriteLog(decodeString(""), decodeString(""));
        String condition_new = AnalyseSQL(condition, run, user);
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + condition_new
            + "");
        String sql = buf.toString();
        log.WriteLog(sql);
        rs = db.QuerySQL(sql);
        if (rs != null)
        {
            valid = (rs.Row(0).Column(decodeString("")).getInteger() > 0) ? true : false;
            rs = null;
        }
        else
        {
            valid = true;
        }
        log.WriteLog(decodeString(""), decodeString(""));
        return valid;
    }

    /**
     * Resolves each table/column token in the condition to a value read from the run's records,
     * then applies the database-specific rewrite and replaces user and date placeholders. Token
     * lookups try the tender record when an element name exists for the table, then the flow
     * instance, then each parent ID, stopping at the first non-null result.
     */
    private String AnalyseSQL(String condition, ActFlowRun run, SessionUser user)
    {
        String flow_ID = run.getOtherID();
        String untID = run.getParentID();
        String untID1 = run.getParentID1();
        String tenderDocID = run.getExecute_No();
        int start = -1;
        int end = -1;
        String match = "";
        String getValue_SQL = "";
        dbSet qry = null;
        SimpleDateFormat formatter;
        StringBuffer temp = new StringBuffer();
        String elementName = "";

        formatter = new SimpleDateFormat(decodeString(""));
        log.WriteLog(decodeString(""), decodeString(""));
        log.WriteLog(decodeString("") + condition);
        // Repeats while the opening marker remains. Each pass must remove the token it found
        // through the replaceAll at the end, otherwise the loop does not end.
        while (condition.indexOf("") > -1)
        {
            start = condition.indexOf("");
            end = condition.indexOf("");
            // The text between the markers splits into pv[0], the table, and pv[1], the column.
            match = condition.substring(start + 1, end);
            String[] pv = match.split(decodeString(""));
            temp.delete(0, temp.length());
            temp.append(decodeString("") + pv[1] + decodeString("") + pv[0]);
            getValue_SQL = temp.toString();
            // The table's display name is used in the fallback lookups by flow instance and parent
            // IDs.
            String tableDisplay_Name = lookupName(pv[0]);
            qry = null;

            if (tenderDocID != null && tenderDocID.trim().length() > 0)
            {
                elementName = findValue(pv[0]);
                if (elementName != null)
                {
                    temp.delete(0, temp.length());
                    temp.append(decodeString("") + pv[1] + decodeString("") + pv[0])
                        .append(decodeString("") + elementName
                        + decodeString(""))
                        .append(tenderDocID + decodeString(""));
                    String projectSql = temp.toString();
                    log.WriteLog(projectSql);
                    qry = db.QuerySQL(projectSql);
                }
            }
            // fall back to the flow instance, then to the parent records
            if (qry == null)
            {
                // Reached only when no tender lookup ran or it returned null; the next two
                // fallbacks follow the same rule with the two parent IDs.
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + flow_ID).append("");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());
            }
            if (qry == null)
            {
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + untID + "");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());
            }
            if (qry == null)
            {
                temp.delete(0, temp.length());
                temp.append(getValue_SQL + decodeString("") + tableDisplay_Name + decodeString("") + untID1 + "");
                qry = db.QuerySQL(temp.toString());
                log.WriteLog(decodeString("") + temp.toString());

            }
            if (qry != null)
            {
                try{
                // Dates are formatted with a fixed pattern and other types use their string value.
                // Any failure while reading logs the message and substitutes an empty value.
                if (qry.Row(0).Column(pv[1]).getType() == dbType.DATE || qry.Row(0).Column(pv[1]).getType() == dbType.DATETIME)
                {
                    elementName = new SimpleDateFormat(decodeString("")).format(qry.Row(
                        0).Column(pv[1]).getDate());
                }
                else
                {

                    elementName = qry.Row(0).Column(pv[1]).getValue().toString();
                }
            }catch (Exception  e) {
                 log.WriteLog(decodeString(""), e.getMessage());
                 elementName="";
                 }
            }
            else
            {
                elementName = "";
            }
            // replaceAll treats the rebuilt token as a regular expression.
            condition = condition.replaceAll(decodeString("") + pv[0] + decodeString("") + pv[1] + decodeString(""),
                                             elementName);
        }
        String analysedSql;

        // The rewrite applied here depends on the database type read at class load.
        if (dataBaseType.equals(""))
        {
            analysedSql = condition.replaceAll(decodeString(""), decodeString(""));
        }
        else
        {
            analysedSql =
                condition.replaceAll(decodeString(""), decodeString(""));
        }

        // Each placeholder present is replaced by the matching session field: login ID, name, user
        // ID, LCODE, unit name, unit ID and five custom fields.
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getLoginID());
        }

        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getName());
        }

        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getUserID());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getLCODE());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getUnitName());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getUnitID());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getCustom1());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getCustom2());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getCustom3());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getCustom4());
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            analysedSql = analysedSql.replaceAll(decodeString(""), user.getCustom5());
        }

        // All date placeholders use the one Date taken here, so they agree within a call, each
        // with its own format.
        Date today = new Date();
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }

        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        if (analysedSql.lastIndexOf(decodeString("")) > -1)
        {
            SimpleDateFormat fd = new SimpleDateFormat(decodeString(""));
            analysedSql = analysedSql.replaceAll(decodeString(""), fd.format(today));
        }
        log.WriteLog(decodeString(""), decodeString(""));
        return analysedSql;
    }

    /**
     * elementID is concatenated into the query, and a non-null result is assumed to have a row.
     */
    private String lookupName(String elementID)
    {

        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")).append(elementID + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString());
        buf.delete(0, buf.length());
        if (rs != null)
        {
            buf.append(rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        return buf.toString();

    }

    /**
     * Returns null when nothing matches, which makes AnalyseSQL skip the tender lookup.
     */
    private String findValue(String tableName)
    {
        String id = null;
        dbSet rs = null;
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("") + tableName + "");
        rs = db.QuerySQL(buf.toString());
        if (rs != null && rs.RowCount() > 0)
        {
            id = rs.Row(0).Column(decodeString("")).getString();
            rs = null;
        }
        return id;
    }

    /**
     * GetDeptInside
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptInside(String deptID)
    {
        // deptID is bound, every row's first column is joined with a separator, and the last
        // separator is cut. The three methods below follow the same pattern with their own
        // queries.
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""))
            .append(decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString(), deptID);
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * GetDeptUsers
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptUsers(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString(), deptID);
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * GetDeptInsideName
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptInsideName(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString(), deptID);
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * GetDeptUserNames
     *
     * @param deptID String
     * @return String
     */
    public String GetDeptUserNames(String deptID)
    {
        String result = "";
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")
            + decodeString(""));
        dbSet rs = db.QuerySQL(buf.toString(), deptID);
        buf.delete(0, buf.length());
        if (rs != null && rs.RowCount() > 0)
        {
            for (int i = 0; i < rs.RowCount(); i++)
            {
                buf.append(rs.Row(i).Column(decodeString("")).getString() + "");
            }
            rs = null;
        }
        result = buf.toString();
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Three checks on the run: whether the user's preceding record comes before the run's current
     * one by cached counter, whether the run has a qualifying row, and whether the user has a
     * record. result is set only when all three flags equal the tested literal.
     */
    public String GetIsTakeBack(String runId, String userNo) {
        String result = "";
        String forwardFlag = "";
        String runFlag = "";
        String userFlag = "";
        StringBuffer sb = new StringBuffer();
        if (runId != null && runId.length() > 0) {
            sb.append(decodeString("")).append(decodeString("")).append(decodeString("")).append(decodeString(""));
            dbSet rs = db.QuerySQL(sb.toString(), new Object[] { runId, userNo, userNo });
            if (rs != null && rs.RowCount() > 0) {
                String preRun_Field = rs.Row(0).Column(decodeString("")).getString();
                String run_Field = rs.Row(0).Column(decodeString("")).getString();
                // Both counters come from getCachedFieldCount, so an ID without a row counts as 0.
                if (getCachedFieldCount(preRun_Field) < getCachedFieldCount(run_Field))
                    forwardFlag = "";
                rs = null;
            }
            sb.delete(0, sb.length());
            sb.append(decodeString("")).append(decodeString(""));
            rs = db.QuerySQL(sb.toString(), runId);
            if (rs != null && rs.RowCount() > 0) {
                runFlag = "";
                rs = null;
            }
            sb.delete(0, sb.length());
            sb.append(decodeString("")).append(decodeString("")).append(decodeString(""));
            rs = db.QuerySQL(sb.toString(), new Object[] { runId, userNo });
            if (rs != null && rs.RowCount() > 0) {
                userFlag = "";
                rs = null;
            } else
                userFlag = "";
        }
        if (forwardFlag.equals("") && runFlag.equals("") && userFlag.equals(""))
            result = "";
        return result;
    }

    /**
     * Binds the run number, then the user number, and returns the first row's column or an empty
     * string.
     */
    private String getRunValue(ActFlowRun runControl) {
        String Field_Value = "";
        String RunID = runControl.getUserNo();
        String Field_No = runControl.getExecute_No();
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(decodeString(""));
        sb.append("");
        dbSet rs = db.QuerySQL(sb.toString(), new Object[] { Field_No, RunID });
        if (rs != null && rs.RowCount() > 0) {
            Field_Value = rs.Row(0).Column(decodeString("")).getString();
            rs = null;
        }
        return Field_Value;
    }

    /**
     * Renders every row of a fixed query, with withHTMLTag picking the renderer. A failure while
     * rendering one row is logged and skipped without stopping the others.
     */
    public String GetDBButton(String flowID, String withHTMLTag, ActFlowRun runControl, SessionUser user) {
        String AllButton = "";
        String DBTemplate = "";
        String ClickEvent = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0, sb.length());
        if (rs != null && rs.RowCount() > 0) {
            for (int i = 0; i < rs.RowCount(); i++) {
                String controlName = rs.Row(i).Column(decodeString("")).getString();
                String Control_Caption = rs.Row(i).Column(decodeString("")).getString();
                String controlEvent = rs.Row(i).Column(decodeString("")).getString();
                try {
                    if (withHTMLTag.equals(""))
                        sb.append(renderDocButton(controlName, controlEvent, Control_Caption, runControl, user));
                    else
                        sb.append(renderPlainButton(controlName, controlEvent, Control_Caption, runControl, user));
                } catch (Exception ew) {
                    log.WriteLog(decodeString("") + ew.getMessage());
                }
            }
            rs = null;
        }
        return sb.toString();
    }

    /**
     * An empty ID returns null. Found objects are cached and shared by reference; the write paths
     * change them in place and put them back, so readers see those changes before the database
     * does.
     */
    public FLOW_RUNTIME_PROCESS GetFlowRuntimeprocess(String runID) {
        if (runID.length() == 0)
            return null;
        FLOW_RUNTIME_PROCESS flow_runtimeprocess = null;
        flow_runtimeprocess = (FLOW_RUNTIME_PROCESS) runtimeProcessCache.get(runID);
        if (flow_runtimeprocess == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sb.toString(), runID);
            if (rs != null && rs.RowCount() > 0) {
                flow_runtimeprocess = new FLOW_RUNTIME_PROCESS();
                flow_runtimeprocess.fullData(rs.Row(0));
                rs = null;
            }
            if (flow_runtimeprocess != null)
                runtimeProcessCache.put(runID, flow_runtimeprocess);
        }
        return flow_runtimeprocess;
    }

    /**
     * Only found activities are cached, so an unknown ID is queried on every call.
     */
    public FLOW_CONFIG_ACTIVITY GetFlowActivity(String activityID) {
        FLOW_CONFIG_ACTIVITY flow_config_act = null;
        flow_config_act = (FLOW_CONFIG_ACTIVITY) flowActivityCache.get(activityID);
        if (flow_config_act == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sb.toString(), activityID);
            if (rs != null && rs.RowCount() > 0) {
                flow_config_act = new FLOW_CONFIG_ACTIVITY();
                flow_config_act.fullData(rs.Row(0));
                rs = null;
            }
            if (flow_config_act != null)
                flowActivityCache.put(activityID, flow_config_act);
        }
        return flow_config_act;
    }

    /**
     * Same caching rule as GetFlowActivity: found processes are cached and unknown IDs are queried
     * each time.
     */
    public FLOW_CONFIG_PROCESS GetFlowProcess(String flowID) {
        FLOW_CONFIG_PROCESS flow_config_process = null;
        flow_config_process = (FLOW_CONFIG_PROCESS) flowProcessCache.get(flowID);
        if (flow_config_process == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sb.toString(), flowID);
            if (rs != null && rs.RowCount() > 0) {
                flow_config_process = new FLOW_CONFIG_PROCESS();
                flow_config_process.fullData(rs.Row(0));
                rs = null;
            }
            if (flow_config_process != null)
                flowProcessCache.put(flowID, flow_config_process);
        }
        return flow_config_process;
    }

    /**
     * Uncached variant used by FlowDeleteServer; every call queries.
     */
    private FLOW_CONFIG_PROCESS loadProcess(String flowID) {
        FLOW_CONFIG_PROCESS flow_config_process = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), flowID);
        if (rs != null && rs.RowCount() > 0) {
            flow_config_process = new FLOW_CONFIG_PROCESS();
            flow_config_process.fullData(rs.Row(0));
            rs = null;
        }
        return flow_config_process;
    }

    /**
     * Builds the file path from the upload root, a fixed segment and two columns of the record,
     * deletes the file, then deletes the record. The file deletion result is not checked, and the
     * return value is the record deletion's result.
     */
    private boolean deleteUploadFile(String runID) {
        StringBuffer tFilePath = new StringBuffer();
        tFilePath.append(SysPreperty.getProperty().UploadFilePath + decodeString(""));
        String filePath = tFilePath.toString();
        tFilePath.delete(0, tFilePath.length());
        tFilePath.append(decodeString("")).append("");
        dbSet rs = db.QuerySQL(tFilePath.toString(), runID);
        tFilePath.delete(0, tFilePath.length());
        if (rs != null && rs.RowCount() > 0) {
            tFilePath.append(filePath + "" + rs.Row(0).Column(decodeString("")).getString()).append("" + rs.Row(0).Column(decodeString("")).getString());
            rs = null;
        }
        File file = new File(tFilePath.toString());
        file.delete();
        tFilePath.delete(0, tFilePath.length());
        tFilePath.append(decodeString("")).append(runID).append("");
        boolean result = db.ExecuteSQL(tFilePath.toString());
        return result;
    }

    /**
     * Returns null when nothing matches, otherwise one Package filled from the first row.
     */
    public zr.zrpower.flowengine.mode.base.Package GetFlowPackage(String packageID) {
        zr.zrpower.flowengine.mode.base.Package zrPackage = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append("");
        dbSet rs = db.QuerySQL(sb.toString(), packageID);
        if (rs != null && rs.RowCount() > 0) {
            zrPackage = new zr.zrpower.flowengine.mode.base.Package();
            zrPackage.fullData(rs.Row(0));
            rs = null;
        }
        return zrPackage;
    }

    /**
     * Fills one Package per row in query order; null when nothing matches.
     */
    public zr.zrpower.flowengine.mode.base.Package[] GetFlowPackageList(String packageGroup) {
        zr.zrpower.flowengine.mode.base.Package[] zrPackage = null;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append(decodeString(""));
        dbSet rs = db.QuerySQL(sb.toString(), packageGroup);
        if (rs != null && rs.RowCount() > 0) {
            zrPackage = new zr.zrpower.flowengine.mode.base.Package[rs.RowCount()];
            for (int i = 0; i < rs.RowCount(); i++) {
                zrPackage[i] = new zr.zrpower.flowengine.mode.base.Package();
                zrPackage[i].fullData(rs.Row(i));
            }
            rs = null;
        }
        return zrPackage;
    }

    /**
     * True as soon as the query returns any row.
     */
    public boolean GetIsSubPackage(String packageID) {
        boolean isSub = false;
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append("");
        dbSet rs = db.QuerySQL(sb.toString(), packageID);
        if (rs != null && rs.RowCount() > 0) {
            isSub = true;
            rs = null;
        }
        return isSub;
    }

    /**
     * Reads the run's owner and name, takes a new 20-character note number from GetMaxFieldNo and
     * inserts the note with the current user; all values are concatenated into the statement.
     */
    public void AddFlowManageNote(String runID, SessionUser userControl) {
        String NewNoteNo = "";
        String userName = "", RunName = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decodeString("")).append("");
        dbSet rs = db.QuerySQL(sb.toString(), runID);
        if (rs != null && rs.RowCount() > 0) {
            userName = rs.Row(0).Column(decodeString("")).getString();
            RunName = rs.Row(0).Column(decodeString("")).getString();
            rs = null;
        }
        NewNoteNo = GetMaxFieldNo(decodeString(""), decodeString(""), 20);
        sb.delete(0, sb.length());
        sb.append(decodeString("")).append(NewNoteNo).append(decodeString("")).append(runID).append(decodeString("")).append(RunName).append(decodeString("")).append(userName).append(decodeString("")).append(userControl.getUserID()).append(decodeString(""));
        db.ExecuteSQL(sb.toString());
    }

    /**
     * Two metadata lookups resolve the table and key column for the title key, then the title
     * column is read for the stored value. The result is cached only when the first lookup found a
     * row, using the same marker convention as GetFlowID; otherwise the empty result is not cached
     * and the lookups repeat next time.
     */
    public String GetTitle(String titleKey) {
        String result = "";
        if (titleKey.length() == 0)
            return "";
        result = (String) titleCache.get(titleKey);
        if (result == null) {
            String tableName = "";
            String maintable = "";
            String titlecolumn = "";
            String keycolumn = "";
            String queryvalue = "";
            result = "";
            StringBuffer sb = new StringBuffer();
            sb.append(decodeString("")).append("");
            dbSet rs = db.QuerySQL(sb.toString(), titleKey);
            if (rs != null && rs.RowCount() > 0) {
                tableName = rs.Row(0).Column(decodeString("")).getString();
                queryvalue = rs.Row(0).Column(decodeString("")).getString();
                sb.delete(0, sb.length());
                sb.append(decodeString("")).append("");
                rs = db.QuerySQL(sb.toString(), tableName);
                if (rs != null && rs.RowCount() > 0) {
                    keycolumn = rs.Row(0).Column(decodeString("")).getString();
                    maintable = rs.Row(0).Column(decodeString("")).getString();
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
                titleCache.put(titleKey, result);
                rs = null;
            }
        }
        if (result.equals(decodeString("")))
            result = "";
        return result;
    }

    /**
     * Prefix plus the current time in milliseconds, cut to 30 characters. Example: a 3-character
     * prefix and a 13-digit time give 16 characters with no cut. Two calls in the same millisecond
     * with the same prefix return the same value.
     */
    public String GlobalID(String sHeader) {
        String newValue = "";
        long sLong = new Date().getTime();
        newValue = new Long(sLong).toString();
        newValue = sHeader + newValue;
        if (newValue.length() > 30)
            newValue = newValue.substring(0, 30);
        return newValue;
    }

    /**
     * Second overload. After the optional permission check it reads the buttons for ActivityID
     * (cached per RunID plus ActivityID) and checks module permission per row (cached per
     * activity, user and module). For a branch run it renders buttons from the tSqlFormat and
     * oSqlFormat lists through GetActButton, plus the row's own button when its event has neither
     * list marker.
     */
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
            dbSet rs = null;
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
                    rs = db.QuerySQL(sb.toString());
                    buttonFlagCache.put(RunID + ActivityID, Button_Flag);
                    if (rs != null)
                        queryCache.put(RunID + ActivityID, rs);
                } else
                    rs = (dbSet) queryCache.get(RunID + ActivityID);
                sb.delete(0, sb.length());
                if (rs != null && rs.RowCount() > 0) {
                    for (int i = 0; i < rs.RowCount(); i++) {
                        Field_No = rs.Row(i).Column(decodeString("")).getString();
                        String Activity_Caption = rs.Row(i).Column(decodeString("")).getString();
                        String Event = rs.Row(i).Column(decodeString("")).getString();
                        String Button_MODULE = rs.Row(i).Column(decodeString("")).getString();
                        int havePower = 0;
                        if (Button_MODULE.length() > 0) {
                            String tempPower = "";
                            // Unlike the first overload, this permission key includes the module,
                            // so each module is checked separately for a user.
                            tempPower = (String) userPowerCache.get(ActivityID + user.getUserID() + Button_MODULE);
                            if (tempPower == null) {
                                String sqlPower = "";
                                sqlPower = decodeString("") + decodeString("");
                                dbSet dbPower = db.QuerySQL(sqlPower, new Object[] { user.getUserID(), Button_MODULE });
                                if (dbPower != null && dbPower.RowCount() > 0) {
                                    havePower = 1;
                                    tempPower = "";
                                } else
                                    tempPower = "";
                                userPowerCache.put(ActivityID + user.getUserID() + Button_MODULE, tempPower);
                            } else if (tempPower.equals(""))
                                havePower = 1;
                        } else
                            havePower = 1;
                        // Rows render only when isBranch equals the tested literal and the user
                        // has permission.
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
                    rs = null;
                }
            }
            return sb.toString();
        } catch (Exception e) {
            log.WriteLog(decodeString("") + e.toString());
            return "";
        }
    }
	static Hashtable activityLinkCache = new Hashtable();

	/**
	 * 取活动按钮配置信息
	 * 
	 * @param actId
	 * @return
	 */
	public String GetActButton(String actId) {
		// actId is bound; the first row's column is returned and logged.
		String actButton = "";
		StringBuffer queryStr = new StringBuffer();
		queryStr.append(decodeString(""));
		dbSet dataSet = db.QuerySQL(queryStr.toString(), actId);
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
		// Tells whether the current user is not the one whose finish moves the run on. It uses the
		// same count and percentage formulas as FlowReturnServer: false when the run would
		// advance, true when others remain. It returns false when ASTRATEGY or CSTRATEGY equals
		// the first tested literal, and on any exception.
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

			// 拆分办理人串，取办理人数量
			ArrayList accepSet = splitByDelimiter(accPsn, "");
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

				// Example: with 2 assigned and a count of 3, the answer depends only on whether
				// one user remains, as in the all-must-finish strategy.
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
			// With a total of 0 the quotient is NaN, the comparison is false, and the method
			// returns true.
			if (!((double) (acceptPsnNum - acceptNum + 1) / acceptPsnNum >= cNum / 100.0)) {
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
		// Looks up one ID for docId, then joins the first column of every row found for that ID
		// with a separator.
		String result = "";
		String sql = decodeString("");

		dbSet dataSet = db.QuerySQL(sql, docId);
		if (dataSet != null && dataSet.RowCount() > 0) {
			result = dataSet.Row(0).Column(decodeString("")).getString();
		}

		StringBuffer queryStr = new StringBuffer();
		queryStr.append(decodeString(""));

		dbSet docTableSet = db.QuerySQL(queryStr.toString(), result);
		String docTables = "";
		if (docTableSet != null && docTableSet.RowCount() > 0) {
			for (int i = 0; i < docTableSet.RowCount(); i++) {
				if (docTables.length() == 0) {
					docTables = docTableSet.Row(i).Column(decodeString("")).getString();
				} else {
					docTables = docTables + ""
							+ docTableSet.Row(i).Column(decodeString("")).getString();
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
		// Link rows for pdkId are cached. Nothing is emitted unless PreActId is given, and rows
		// that start at PreActId use a different fragment from the others.
		try {
			String svrDir = "";
			String linkStr = "";

			StringBuffer queryStr = new StringBuffer();
			dbSet dataSet = null;

			dataSet = (dbSet) activityLinkCache.get(pdkId);
			// 不存在
			if (dataSet == null) {
				queryStr.append(decodeString("")).append(decodeString(""));
				dataSet = db.QuerySQL(queryStr.toString(), pdkId);

				if (dataSet != null)
					activityLinkCache.put(pdkId, dataSet);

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

	/**
	 * The timestamp in milliseconds plus four random digits, padded by appending the pad literal
	 * 20 − length times and cut to 20 characters when longer. Example: a 13-digit time plus 4
	 * digits is 17 characters, so the pad is appended 3 times. newTicketNo and newRecordNo build
	 * their numbers the same way.
	 */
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
		// Each digit comes from random.nextInt(9), so digits range from 0 to 8; a len of 0 returns
		// an empty string.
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
		// Milliseconds since the epoch as decimal text.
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

	/**
	 * Renders the handling log for run filter. Each row's activity name is shortened to nine
	 * characters plus a suffix. Rows with the end flag add a line with operator, action and submit
	 * time, while other rows only collect operator names. Finally, when the runtime process's
	 * state equals the tested literal, a line for the current activity lists its pending acceptors
	 * by name.
	 */
	public String GetFlowDoLog(String filter, String user) {

		String owner = "";
		String accepts = "";
		String submitTime;
		String acceptor = "";
		String action = "";
		String activityName = "";
		String activityShortName = "";
		String forcastNext = "";
		String activityLabel = "";
		String flowLabel = "";
		DateWork dateUtil = new DateWork();
		int rowCount = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer line = new StringBuffer();
		line.append(decodeString(""));

		dbSet resultSet = null;

		String sql = decodeString("") + decodeString("");

		resultSet = db.QuerySQL(sql, filter);

		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				owner = "";
				submitTime = "";
				acceptor = "";
				flowLabel = "";
				forcastNext = "";
				activityLabel = "";
				activityShortName = "";

				String endFlag = resultSet.Row(row).Column(decodeString("")).getString();
				activityName = resultSet.Row(row).Column(decodeString("")).getString();
				FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(activityName);
				if (activity != null) {
					activityName = activity.getNAME();
				}
				// 判断活动A长度，超过9时，只截取前9位，其它舍掉
				if (activityName.length() > 9) {
					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(activityName.substring(0, 9)).append(decodeString(""));
					activityShortName = sqlBuffer.toString();
				} else {
					activityShortName = activityName;
				}

				String nodeSeq = resultSet.Row(row).Column(decodeString("")).getString();
				// Operator names come from operatorNameCache, and a miss loads the whole name list
				// through loadName.
				String operator = (String) operatorNameCache.get(nodeSeq);
				if (operator == null) {
					operator = loadName(nodeSeq);
				}
				String submitDate = dateUtil.DateTimeToString(resultSet.Row(row).Column(decodeString(""))
						.getDate());
				action = resultSet.Row(row).Column(decodeString("")).getString();
				forcastNext = action;

				flowLabel = decodeString("");
				activityLabel = decodeString("");

				if (endFlag.equals("")) {
					owner = "";
					// The per-node check is cached in flagCache. When it yields the tested value,
					// the operator text is replaced by a fixed form around the node sequence.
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
					.append(flowLabel).append(decodeString("")).append(activityLabel)
					.append(decodeString("")).append(decodeString("")).append(user)
					.append(decodeString("")).append(activityName).append(decodeString(""))
					.append(activityShortName).append(decodeString(""))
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
					activityLabel = decodeString("");
				}
			}

			resultSet = null;
		}

		String nextActivityShortName = "";
		String state = "";
		String doneFlag = "";

		FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(filter);
		if (process == null) {
			// Without a runtime process, the log is closed and returned without the
			// current-activity line.
			return line.append(decodeString("")).toString();
		}
		state = process.getSTATE();
		String nextActivityName = process.getCURRACTIVITY();
		doneFlag = process.getACCEPTPSN();

		if (state.equals("")) {

			FLOW_CONFIG_ACTIVITY activity = GetFlowActivity(nextActivityName);
			if (activity != null) {
				nextActivityName = activity.getNAME();
			}
			// 判断nextActivityA长度，超过9时，只截取前9位，其它舍掉
			if (nextActivityName.length() > 9) {
				sqlBuffer.delete(0, sqlBuffer.length());
				sqlBuffer.append(nextActivityName.substring(0, 9)).append(decodeString(""));
				nextActivityShortName = sqlBuffer.toString();
			} else {
				nextActivityShortName = nextActivityName;
			}

			activityLabel = "";

			if (doneFlag.length() > 0) {
				// Each pending acceptor entry is translated to its name and joined with a
				// separator.
				String[] ary = doneFlag.split("");
				for (int i = 0; i < ary.length; i++) {
					String nodeSeq = ary[i];
					String operator = (String) operatorNameCache.get(nodeSeq);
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
				.append(user).append(decodeString("")).append(nextActivityName)
				.append(decodeString("")).append(nextActivityShortName)
				.append(decodeString("")).append(decodeString(""))
				.append(doneFlag).append(decodeString("")).append(doneFlag)
				.append(decodeString("")).append(decodeString("")).append(decodeString(""))
				.append(decodeString("")).append(decodeString(""));

			}
		}
		line.append(decodeString(""));
		return line.toString();
	}

	/**
	 * Loads every row of a fixed query into operatorNameCache and returns the value for term, so
	 * one call fills the cache for later lookups. An unknown term returns an empty string.
	 */
	private String loadName(String term) {

		StringBuffer sqlBuffer = new StringBuffer();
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
				operatorNameCache.put(nodeSeq, operator);
			}
			resultSet = null;
		}
		return acceptor;
	}

	/**
	 * Normalizes the field list like loadHashtable, then maps each field ID to its limit for
	 * stepID as a decimal string, keeping the first row per field.
	 */
	private Hashtable queryIntegerMap(String fieldIDs, String stepID) {
		String doneFlag = "";
		String limit = "";
		StringBuffer sqlBuffer = new StringBuffer();
		Hashtable resultMap = new Hashtable();

		if (fieldIDs.indexOf("") > -1) {
			if (fieldIDs.indexOf("") == -1) {
				fieldIDs = fieldIDs.replaceAll("", decodeString(""));
				sqlBuffer.append("").append(fieldIDs).append("");
				fieldIDs = sqlBuffer.toString();
			}
		} else {
			if (fieldIDs.indexOf("") == -1) {
				sqlBuffer.append("").append(fieldIDs).append("");
				fieldIDs = sqlBuffer.toString();
			}
		}

		sqlBuffer.delete(0, sqlBuffer.length());
		sqlBuffer.append(decodeString("")).append(fieldIDs).append(decodeString("")).append(stepID)
		.append(decodeString(""));

		String sql = sqlBuffer.toString();

		dbSet resultSet = db.QuerySQL(sql);
		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				int limitCount = resultSet.Row(row).Column(decodeString("")).getInteger();
				String fieldID = resultSet.Row(row).Column(decodeString("")).getString();
				if (doneFlag.indexOf(fieldID) == -1) {
					limit = String.valueOf(limitCount);
					resultMap.put(fieldID, limit);

					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(doneFlag).append(fieldID).append("");
					doneFlag = sqlBuffer.toString();
				}
			}
			resultSet = null;
		}

		return resultMap;
	}

	/**
	 * Keys the four display options by field name, joined in the order view, operation type, SMS
	 * mode and hidden view; GetFlowRunIDHTML splits them back in that order. The list is
	 * normalized only when it lacks the tested text.
	 */
	private Hashtable queryRowMap(String fieldIDs, String unitCode) {

		String doneFlag = "";
		String option = "";
		StringBuffer sqlBuffer = new StringBuffer();
		Hashtable resultMap = new Hashtable();

		if (fieldIDs.toLowerCase().indexOf(decodeString("")) == -1) {
			if (fieldIDs.indexOf("") > -1) {
				if (fieldIDs.indexOf("") == -1) {
					fieldIDs = fieldIDs.replaceAll("", decodeString(""));
					sqlBuffer.append("").append(fieldIDs).append("");
					fieldIDs = sqlBuffer.toString();
				}
			} else {
				if (fieldIDs.indexOf("") == -1) {
					sqlBuffer.append("").append(fieldIDs).append("");
					fieldIDs = sqlBuffer.toString();
				}
			}
		}

		sqlBuffer.delete(0, sqlBuffer.length());
		sqlBuffer.append(decodeString("")).append(fieldIDs).append(decodeString("")).append(unitCode)
		.append(decodeString(""));

		String sql = sqlBuffer.toString();
		String outView = "";
		String operType = "";
		String SMSMode = "";
		String hideView = "";

		dbSet resultSet = db.QuerySQL(sql);

		if (resultSet != null && resultSet.RowCount() > 0) {

			for (int row = 0; row < resultSet.RowCount(); row++) {
				String name = resultSet.Row(row).Column(decodeString("")).getString();
				if (doneFlag.indexOf(name) == -1) {
					outView = resultSet.Row(row).Column(decodeString("")).getString();
					operType = resultSet.Row(row).Column(decodeString("")).getString();
					SMSMode = resultSet.Row(row).Column(decodeString("")).getString();
					hideView = resultSet.Row(row).Column(decodeString("")).getString();
					if (outView == null) {
						outView = "";
					}
					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append(outView).append("").append(operType).append("")
					.append(SMSMode).append("").append(hideView);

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

	/**
	 * Clears 21 caches. Not cleared here are nextActivityCache, preActivityCache, doUserCache,
	 * unitValueCache, publicButtonCache, createButtonCache, idSetCache and pairValueCache.
	 * preActivityCache and createButtonCache are refreshed anyway, because their flag tables are
	 * cleared.
	 */
	public void initHashtable() {
		flowCache.clear();
		titleCache.clear();
		firstActivityCache.clear();
		flowProcessCache.clear();
		fieldCountCache.clear();
		flowActivityCache.clear();
		runtimeProcessCache.clear();
		activityTypeCache.clear();
		preActivityFlagCache.clear();
		activityLinkCache.clear();
		queryCache.clear();
		buttonFlagCache.clear();
		userPowerCache.clear();
		operatorNameCache.clear();
		flagCache.clear();

		runIdHtmlCache.clear();
		lastActivityCache.clear();
		workflowSetCache.clear();

		createButtonFlagCache.clear();

		scalarQueryCache.clear();
		nodeNameCache.clear();
	}

	/**
	 * Called hourly by FlowTimerTask, writing one log line before clearing and one after.
	 */
	private void resetCaches() {
		log.WriteLog(decodeString(""));
		initHashtable();

		log.WriteLog(decodeString(""));
	}

	/**
	 * An inner class so that run can reach this instance's resetCaches; scheduled once by the
	 * first constructor.
	 */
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
			while (index < length) {
				int key;
				// The key depends only on the character's position modulo 5, so applying the
				// method twice returns the input. Its key set differs from decodeString's.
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
			}
			return new String(chars);
		}
	}

	// 语句组中的一项：语句本身，或 {语句, 参数...}
	private static String sqlOf(Object item) {
		// Each item is either a plain SQL string or an Object[] whose element 0 is the SQL and
		// whose remaining elements are its bind values.
		return item instanceof Object[] ? (String) ((Object[]) item)[0] : (String) item;
	}

	// 语句组各项的参数
	private static Object[][] valuesOf(Vector items) {
		// A plain string gets an empty parameter array, copied from index 1 of a one-slot
		// placeholder. Example: {sql, a, b} becomes {a, b}, and index i matches the SQL at index i
		// of sqlOf's output.
		Object[][] values = new Object[items.size()][];
		for (int i = 0; i < items.size(); i++) {
			Object[] item = items.get(i) instanceof Object[] ? (Object[]) items.get(i) : new Object[1];
			values[i] = Arrays.copyOfRange(item, 1, item.length);
		}
		return values;
	}

	/**
	 * Same reset as FlowTimerTask with its own log text; the constructor schedules only
	 * FlowTimerTask.
	 */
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
		while (index < length) {
			int key;
			// The key for each character is picked by its index modulo 5. XOR is its own inverse,
			// so the same method both encodes and decodes, and an empty input returns an empty
			// string.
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
		}
		return new String(chars);
	}
}
