/*
 * Serves the flow engine's monitoring screens with database reads and writes over running
 * processes, activities, entrust settings and assignment records. Each method builds its statement
 * text through decode and runs it on the instance's dbEngine. Results come back as dbSet rows,
 * which are copied into FLOW_RUNTIME_PROCESS, FLOW_RUNTIME_ACTIVITY, FLOW_CONFIG_ENTRUST,
 * FLOW_RUNTIME_ENTRUSTLOG or BPIP_USER objects through fullData, or folded into maps and strings.
 * The pending-work lists and the page navigation repeat one chain: resolve the user, gather
 * activity and node identifiers, keep the matching processes, then fetch and filter a page.
 * Reassignment and entrust methods update rows and then call insertAllotRecords, which takes IDs
 * from nextSequenceId and uses splitToList to write one record per listed user.
 */
package zr.zrpower.flowengine.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.BPIP_USER;
import zr.zrpower.flowengine.mode.monitor.FLOW_CONFIG_ENTRUST;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_ENTRUSTLOG;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;

public class FlowMonitor {
	/**
	 * Static and shared by every instance, but only the first constructor call creates and
	 * configures it, so all later instances write through that same logger.
	 */
	private static Log logger;
    dbEngine database;	
    /**
     * Counts constructions across all instances; its only role here is to stop the logger from
     * being rebuilt after the first instance.
     */
    private static int instanceCount=0;
    
    /**
     * Read when the instance is created; several methods compare it to pick one of two statement
     * forms for the configured database.
     */
    String dataBaseType=SysPreperty.getProperty().DataBaseType;
    String emptyValue="";
    
    public FlowMonitor(){
    	
        // Each instance opens its own dbEngine from the configured main data source and conversion
        // flag, and initialize runs before any query method can use it.
        database=new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);
        database.initialize();
    	// The logger setup runs only while no instance has been built yet, so later constructions
    	// keep the first configuration.
    	if(instanceCount<1)
    	{
	    	logger = new Log();
	    	logger.SetLogForClass(decode(""));
	        logger.SetLogFile(decode(""));
    	}
        instanceCount++;
    }
	
    //------------------------------------------------------------------------------
    /*** 【日常工作管理】
    */
    //------------------------------------------------------------------------------
	/********************************************************************************
	 * 示例:GetProList  日常工作管理
	 * 功能:分页得到流程数据
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS[] GetProList(int startRow, int endRow){
		// Returns null, not an empty array, when the query fails or finds no rows; otherwise one
		// FLOW_RUNTIME_PROCESS per row, in query order.
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		String sql				= "";
		StringBuffer sb		= new StringBuffer();		
		sb.append(decode(""));
		String psn=sb.toString();
		sb.delete(0,sb.length());
		// The inner query text built above is wrapped by a paging prefix and suffix, and the two
		// bounds are appended after it.
		sb.append(decode("")+psn+decode(""));
		// Paging bounds with startRow as the page number and endRow as the page size:
		// endRow*startRow is the upper limit and (startRow-1)*endRow the number skipped, so page 3
		// of size 10 gives 30 and 20, a window exactly one page wide. The same pair is built by
		// every paged method here.
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		sql=sb.toString();
		dbSet rs_ProList			= database.QuerySQL(sql); 
		if (rs_ProList != null)
		{
			if (rs_ProList.RowCount() > 0)
			{
				pA_ProList= new FLOW_RUNTIME_PROCESS[rs_ProList.RowCount()];
				for (int i = 0; i < rs_ProList.RowCount(); i++){					
					pA_ProList[i]=new FLOW_RUNTIME_PROCESS();
					pA_ProList[i].fullData(rs_ProList.Row(i));
				}
			}
			rs_ProList=null;
		}
		return pA_ProList;
	}
	
	/********************************************************************************
	 * 示例:GetProList2  日常工作管理--待办
	 * 功能:这个类得到数据（查询条件）
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS[] GetProList2(String sqlText,int startRow, int endRow){
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		String sql				= "";
		StringBuffer sb		= new StringBuffer();		
		sb.append(decode(""));
		// sqlText is spliced into the inner query four times, so the caller's condition text must
		// be valid in each of those positions.
		sb.append(sqlText+decode("")+sqlText+decode(""));
		sb.append(sqlText+decode("")+sqlText);
		sb.append(decode(""));
		String psn=sb.toString();
		sb.delete(0,sb.length());
		sb.append(decode("")+psn+decode(""));
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		sql=sb.toString();
		// Uses the same paging bounds as GetProList; null comes back when nothing matches.
		dbSet rs_ProList			= database.QuerySQL(sql); 
		if (rs_ProList != null)
		{
			if (rs_ProList.RowCount() > 0)
			{
				pA_ProList= new FLOW_RUNTIME_PROCESS[rs_ProList.RowCount()];
				for (int i = 0; i < rs_ProList.RowCount(); i++){					
					pA_ProList[i]=new FLOW_RUNTIME_PROCESS();
					pA_ProList[i].fullData(rs_ProList.Row(i));
				}
			}
			rs_ProList=null;
		}
		return pA_ProList;
	}

	/********************************************************************************
	 * 示例:GetProFinshList 日常工作管理--已办
	 * 功能:这个类用于根据用户编号得到已办数据
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS[] GetProFinshList(String userNo,int startRow, int endRow){
		FLOW_RUNTIME_PROCESS[] pA_Processs	= null;
		String sql				= "";
		StringBuffer sb		= new StringBuffer();		
		sb.append(decode(""));
		sb.append(decode("")+decode(""));
		String flowPro=sb.toString();		
		sb.delete(0,sb.length());
		sb.append(decode("")+flowPro+decode(""));
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		sql=sb.toString();
		// userNo is bound to two placeholders, so the statement text must contain exactly two, in
		// that order.
		dbSet rs_Process	= database.QuerySQL(sql, new Object[] { userNo, userNo });
		
		if (rs_Process != null)
		{
			if (rs_Process.RowCount() > 0)
			{
				pA_Processs= new FLOW_RUNTIME_PROCESS[rs_Process.RowCount()];
				for (int i = 0; i < rs_Process.RowCount(); i++){					
					pA_Processs[i]=new FLOW_RUNTIME_PROCESS();
					//绑定
					pA_Processs[i].fullData(rs_Process.Row(i));
				}
			}
			rs_Process	= null;
		}
		return pA_Processs;
	}
	
	/***************************************************************
	 * 删除一条记录
	 ***************************************************************/
	public FunctionMessage delDaily(String proId) {
		FunctionMessage cm = new FunctionMessage(1);		
		try{
			// ExecuteDelete takes decoded table and key text with proId bound as the key value; a
			// false return sets a failure message, and any exception is caught and reported in the
			// message instead of being thrown.
			if(database.ExecuteDelete(decode(""), decode(""), new Object[] { proId })){
				cm.setResult(true);
				cm.setMessage(decode("")+proId+decode(""));
			}else{
				cm.setMessage(decode(""));
				cm.setResult(false);
			}
		}catch(Exception e){
			cm.setResult(false);
			cm.setMessage(decode("")+e.toString());
		}
		return cm;
	}
	/***************************************************************
	 * 删除全部
	 ***************************************************************/
	public boolean delDailyList(){
		StringBuffer strSql=new StringBuffer();
		strSql.append(decode(""));
		// True exactly when ExecuteSQL reports success; the int conversion does not change the
		// outcome.
		int result=database.ExecuteSQL(strSql.toString())?1:0;
		if(result>0) return true;
		else return false;
	}
	/**
	 * 分页得到委托记录
	 * @param startRow 当前页
	 * @param endRow 每页记录数
	 * @return
	 */
	public FLOW_RUNTIME_ENTRUSTLOG[] DailyList(int startRow, int endRow){
		FLOW_RUNTIME_ENTRUSTLOG[] pA_ProList	= null;
		String sql				= "";
		StringBuffer sb		= new StringBuffer();		
		sb.append(decode(""));
		String psn=sb.toString();
		sb.delete(0,sb.length());
		sb.append(decode("")+psn+decode(""));
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		sql=sb.toString();
		// Same paging scheme as GetProList, but rows are mapped into entrust log records; null on
		// failure or no rows.
		dbSet rs_ProList			= database.QuerySQL(sql); 
		if (rs_ProList != null)
		{
			if (rs_ProList.RowCount() > 0)
			{
				pA_ProList= new FLOW_RUNTIME_ENTRUSTLOG[rs_ProList.RowCount()];
				for (int i = 0; i < rs_ProList.RowCount(); i++){					
					pA_ProList[i]=new FLOW_RUNTIME_ENTRUSTLOG();
					pA_ProList[i].fullData(rs_ProList.Row(i));
				}
			}
			rs_ProList=null;
		}
		return pA_ProList;
	}
	/********************************************************************************
	 * 示例:GetProList1  日常工作管理--待办
	 * 功能:这个类得到数据
	 * 1)把当前用户编号转成名字
	 * 2)获得流程的活动步骤
	 * 3)获取节点
	 * 4)获取启用的节点
	 * 5)查找转出并行的节点
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS[] GetProList1(String userName,String userNo,int startRow, int endRow){
		// Builds a filtered page of pending processes in six dependent steps, each using strings
		// gathered by the earlier ones; returns null if no activity qualifies or the page query
		// finds no rows, and an empty array if rows come back but none pass the final filter.
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		String sql				= "";
		String sql_Activity	= "";		//活动记录
		String pStatus ="";			    //状态
		String psn="";
		String aName="";
		String sql_Opination 	= "";
		String sql_OpinationBack="";
		StringBuffer sb		= new StringBuffer();
		
		/** 步骤一 把当前用户编号转成名字 */
		sb.append(decode(""));
		// The user's names are concatenated into psn, which is later compared to each process
		// sender by equalTrueName.
		dbSet rs_userNo=database.QuerySQL(sb.toString(), userNo);
		sb.delete(0,sb.length());
		if(rs_userNo!=null){
			if(rs_userNo.RowCount()>0){
				for(int i=0;i<rs_userNo.RowCount();i++){				
					sb.append(rs_userNo.Row(i).Column(decode("")).getString()+"");
				}
			}//if
			rs_userNo=null;
		}//if
		psn=sb.toString();		

		/** 步骤二 获得流程的活动步骤 */
		Hashtable ht = new Hashtable();
		sb.delete(0,sb.length());
		sb.append(decode(""));
		dbSet rs_data1=database.QuerySQL(sb.toString());
		sb.delete(0,sb.length());
		if(rs_data1!=null && rs_data1.RowCount()>0){
			for(int i=0;i<rs_data1.RowCount();i++){	
				ht.put(rs_data1.Row(i).Column(decode("")).getString()/*key*/,rs_data1.Row(i).Column(decode("")).getString()/*value*/);
				sb.append(rs_data1.Row(i).Column(decode("")).getString()+"");
			}//for
			rs_data1=null;
		}//if
		aName=sb.toString();
		
		/** 步骤三 获取节点 */
		sb.delete(0,sb.length());
		sb.append(decode(""));
		// Node numbers for userName are appended to pStatus, each followed by a decoded separator;
		// the trailing character is cut below so the list can be placed straight into the next
		// query.
		dbSet rsPARALLEL = database.QuerySQL(sb.toString(), userName);
		sb.delete(0,sb.length());
		if(rsPARALLEL!=null){
			if(rsPARALLEL.RowCount()>0){
				for(int i=0;i<rsPARALLEL.RowCount();i++){
					sb.append(""+String.valueOf(rsPARALLEL.Row(i).Column(decode("")).getInteger())+decode(""));
				}
			}//if
			rsPARALLEL=null;
		}//if
		pStatus=sb.toString();
		// Removes the last character only when something was appended, so an empty pStatus stays
		// empty.
		if(pStatus.length()>0){
			pStatus =pStatus.substring(0,pStatus.length()-1);
		}//if

		/** 步骤四 获取启用的节点*/
		sb.delete(0,sb.length());		 
		sb.append(decode(""));
		sb.append(pStatus+"");		
		// pStatus is appended to the query text rather than bound, so it must already be a
		// well-formed list.
		dbSet rsOverPass=database.QuerySQL(sb.toString());
		if(rsOverPass!=null){
			if(rsOverPass.RowCount()>0){
				for(int i=0;i<rsOverPass.RowCount();i++){
					String oProcess=rsOverPass.Row(i).Column(decode("")).getString();
					// Only processes present in aName contribute; the looked-up ht value goes both
					// into sql_Activity, which drives the page query, and into sql_Opination,
					// which later marks rows that also need a sender check.
					if(aName.lastIndexOf(oProcess)>-1){
						String mString=(String)ht.get(oProcess);
						sb.delete(0,sb.length());
						sb.append(sql_Activity+""+mString+decode(""));
						sql_Activity=sb.toString();
						sb.delete(0,sb.length());
						sb.append(sql_Opination+""+mString+decode(""));
						sql_Opination=sb.toString();
					}//if
				}//for			
			}//if
			rsOverPass=null;
		}//if

		/** 步骤五 查找转出并行的节点 */
		String sqlNode=decode("");
		// Step five extends pStatus with further node numbers for userName, so the parallel query
		// covers the nodes of step three as well as these.
		dbSet rsNodeId=database.QuerySQL(sqlNode, userName);
		if(rsNodeId!=null){
			if(rsNodeId.RowCount()>0){
				for(int i=0;i<rsNodeId.RowCount();i++){
					sb.delete(0,sb.length());
					sb.append(pStatus+""+String.valueOf(rsNodeId.Row(i).Column(decode("")).getInteger()));
					sb.append(decode(""));
					pStatus=sb.toString();
				}//for
			}//if
			rsNodeId=null;
		}//if
		// Cuts the separator left by the last appended node number.
		if(pStatus.length()>0){
			pStatus=pStatus.substring(0,pStatus.length()-1);
		}//if
		sb.delete(0,sb.length());
		sb.append(decode(""));
		sb.append(pStatus+"");		
		dbSet parallel=database.QuerySQL(sb.toString());	
		if(parallel!=null){
			if(parallel.RowCount()>0){
				for(int i=0;i<parallel.RowCount();i++){
					String pProcess=parallel.Row(i).Column(decode("")).getString();
					// Parallel matches go into sql_Activity and sql_OpinationBack; rows from this
					// list are later kept without any sender check.
					if(aName.lastIndexOf(pProcess)>-1){
						String mString=(String)ht.get(pProcess);
						sb.delete(0,sb.length());
						sb.append(sql_Activity+""+mString+decode(""));
						sql_Activity=sb.toString();
						sb.delete(0,sb.length());
						sb.append(sql_OpinationBack+""+mString+decode(""));
						sql_OpinationBack=sb.toString();
					}//if
				}//for
			}//if
			parallel=null;
		}//if
		// Drops the trailing separator from the last appended activity so the list can be embedded
		// in the page query.
		if(sql_Activity.length()>0){
			sql_Activity=sql_Activity.substring(0,sql_Activity.length()-1);
		}//if
		
		/** 步骤六 按活动的流程记录分页信息*/
		if(sql_Activity.length()>0){
			sb.delete(0,sb.length());
			sb.append(decode(""));
			sb.append(sql_Activity+decode(""));
			String pTableNamedata=sb.toString();
			// Logs the assembled inner query before paging is applied.
			logger.WriteLog(decode(""),pTableNamedata);
			sb.delete(0,sb.length());		
			sb.append(decode("")+pTableNamedata+decode(""));
			sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
			sql=sb.toString();
			dbSet rs_ProList			= database.QuerySQL(sql); 
			if (rs_ProList != null)
			{
				if (rs_ProList.RowCount() > 0)
				{
					// Two passes over the same rows: the first counts survivors so the array has
					// exact size, the second fills it; both must apply identical conditions or
					// index would overrun or leave null slots.
					int proCount=0;
					for (int i = 0; i < rs_ProList.RowCount(); i++){
						String oProcess=rs_ProList.Row(i).Column(decode("")).getString();
						String oProcessSender=rs_ProList.Row(i).Column(decode("")).getString();
						// A row is kept if its process is in sql_Opination and its sender shares a
						// name with psn, or, failing that, if its process is in sql_OpinationBack;
						// both tests are substring matches.
						if(sql_Opination.lastIndexOf(oProcess)>-1 && equalTrueName(oProcessSender,psn)){
							proCount++;
						}
						else if(sql_OpinationBack.lastIndexOf(oProcess)>-1){
							proCount++;
						}
					}
					pA_ProList= new FLOW_RUNTIME_PROCESS[proCount];
					int index=0;
					for (int i = 0; i < rs_ProList.RowCount(); i++){
						String oProcess=rs_ProList.Row(i).Column(decode("")).getString();
						String oProcessSender=rs_ProList.Row(i).Column(decode("")).getString();
						if(sql_Opination.lastIndexOf(oProcess)>-1 && equalTrueName(oProcessSender,psn)){
							pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
							pA_ProList[index].fullData(rs_ProList.Row(i));
							index++;
						}
						else if(sql_OpinationBack.lastIndexOf(oProcess)>-1){
							pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
							pA_ProList[index].fullData(rs_ProList.Row(i));
							index++;
						}
					}
				}
				rs_ProList=null;
			}
		}
		return pA_ProList;
	}
	
	/********************************************************************************
	 * 根据流程ID得到流程信息
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS getPro(String procId){
		FLOW_RUNTIME_PROCESS pA_ProList	= new FLOW_RUNTIME_PROCESS();
		String sql				= "";		
		StringBuffer sb		= new StringBuffer();
		try
		{ 			
			sb.append(decode(""));
			sql=sb.toString();			
			// procId.trim() throws on a null procId, and that exception is caught and turned into
			// a null return; a query with zero rows yields an empty, unfilled object rather than
			// null.
			dbSet rs_ProList			= database.QuerySQL(sql, procId.trim()); 
			if (rs_ProList == null){
				return null;
			}else{				
				if (rs_ProList.RowCount() > 0)
				{
					pA_ProList.fullData(rs_ProList.Row(0));
				}
			}
		}
		catch(Exception e){ return null;}
		return pA_ProList;
	}
	
	
	//------------------------------------------------------------------------------
    /*** -------------------------工作分派-------------------------
    */
    //------------------------------------------------------------------------------	
	/**
	 * 方法描述:根据流程id完成流程改派，并写记录
	 */
	public boolean FlowDevolveManage(String proId,String jobtitle,String stepId,String userId){
		boolean b_flag 		   = true;
		String pFlowName 		= "";
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Reads one column of the process row; if no row is found pFlowName stays empty and the
		// replace below has nothing to change.
		dbSet rsProcess=database.QuerySQL(sb.toString(), proId);
		if(rsProcess!=null && rsProcess.RowCount()>0){
			pFlowName=rsProcess.Row(0).Column(decode("")).getString();
		}//if
		// String.replaceAll treats stepId as a regular expression and jobtitle as a replacement
		// pattern, so characters such as '$' or '\' in jobtitle take their regex meaning.
		pFlowName=pFlowName.replaceAll(stepId,jobtitle);

	    // Both update statements embed pFlowName, jobtitle, proId and stepId as text and are run
	    // together through ExecuteSQLs.
	    String[] sqls = new String[2];
	    sb.delete(0,sb.length());
		sb.append(decode("")+pFlowName+decode("")+proId+"");//对流程的编辑
		sqls[0]= sb.toString();		
		sb.delete(0,sb.length());
		sb.append(decode("")+jobtitle+decode("")+proId+decode("")+stepId+"");
		sqls[1]= sb.toString();
		database.ExecuteSQLs(sqls); //更新到数据库
		// Logs the reassignment with the process name and the flow number found through the
		// process's flow ID; the empty dates and user name mean no date columns are bound.
		insertAllotRecords(stepId,jobtitle,"","","",lookupProcessName(proId),proId,lookupFlowNumber(lookupFlowID(proId)));		
		// b_flag is never changed, so true is returned whatever ExecuteSQLs reports.
		return b_flag;
	}
	//------------------------------------------------------------------------------
    /*** -------------------------工作委托-------------------------
    */
    //------------------------------------------------------------------------------	
	/** 方法的作用是获得用户的名字信息
	 * @return
	 */
	public HashMap GetUserList(){
		// Maps one user column to another; a later row with the same key replaces the earlier
		// value. Returns an empty map when the query fails.
		HashMap ht=new HashMap();
		String sql=decode("");
		dbSet rs_data=database.QuerySQL(sql);
		if(rs_data!=null){
			if(rs_data.RowCount()>0){
				for(int i=0;i<rs_data.RowCount();i++){					
					ht.put(rs_data.Row(i).Column(decode("")).getString()/*key*/,rs_data.Row(i).Column(decode("")).getString()/*value*/);						
				}
			}
			rs_data=null;
		}//if
		return ht;
	}

	
	public HashMap GetActivityList(){
		// Same key-to-value folding as GetUserList, over activity rows.
		HashMap ht=new HashMap();
		String sql=decode("");
		dbSet rs_data=database.QuerySQL(sql);
		if(rs_data!=null){
			if(rs_data.RowCount()>0){
				for(int i=0;i<rs_data.RowCount();i++){					
					ht.put(rs_data.Row(i).Column(decode("")).getString()/*key*/,rs_data.Row(i).Column(decode("")).getString()/*value*/);						
				}
			}
			rs_data=null;
		}//if
		return ht;
	}
	/**方法的作用是得到活动名称
	 * @param ActivityId 活动id
	 * @return 活动名称
	 */
	public String GetActivityName1(String ActivityId){
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Returns the first row's name, or an empty string when the ID matches nothing.
		dbSet rsStartId=database.QuerySQL(sb.toString(), ActivityId);
		sb.delete(0,sb.length());
		if(rsStartId!=null){
			if(rsStartId.RowCount()>0){
				sb.append(rsStartId.Row(0).Column(decode("")).getString());
			}//if
		}//if
		return sb.toString();
	
	}
	/**方法的作用是获得委托信息
	 * @return
	 */
	public FLOW_CONFIG_ENTRUST[] GetMonitorList(String loginID){
		FLOW_CONFIG_ENTRUST[] pEntrust = null;
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		String sql=sb.toString();
		// loginID is bound as the only parameter; null comes back when no entrust row matches.
		dbSet rs_data=database.QuerySQL(sql, loginID);
		if(rs_data!=null){
			if(rs_data.RowCount()>0){
				pEntrust= new FLOW_CONFIG_ENTRUST[rs_data.RowCount()];
				for(int i=0;i<rs_data.RowCount();i++){					
					pEntrust[i]=new FLOW_CONFIG_ENTRUST();
					pEntrust[i].fullData(rs_data.Row(i));					
				}
			}
			rs_data=null;
		}//if
		return pEntrust;
	}
	
	//按分隔符把字符串拆成列表
	private ArrayList splitToList(String str, String delimiter){
		// Appending the delimiter guarantees the last piece is found by indexOf; with "," as
		// delimiter, "a,b" becomes "a,b," and yields ["a", "b"], while an empty input yields one
		// empty element.
		String text = str + delimiter;
		ArrayList list = new ArrayList();
		int length = text.length();
		int pos;
		// Each step starts just past the previous delimiter, so the loop ends once the appended
		// trailing delimiter is consumed.
		for (int start = 0; start < length; start = pos + 1) {
			pos = text.indexOf(delimiter, start);
			list.add(text.substring(start, pos));
		}
		return list;
	}
	
	/** 
	 * @function 添加委托
	 * @param pa_entrust 委托信息，其中IUSERNO可包含多个用户编号
	 * @param mActivityName 活动名称
	 * @return
	 */
	public FunctionMessage AddEntrust(FLOW_CONFIG_ENTRUST pa_entrust,String mActivityName)     {
		
		String stringPassInPUserNoAndReNoAndActivityName =pa_entrust.getIUSERNO();		
		// IUSERNO may hold several user numbers; one entrust row is inserted per piece, each with
		// its own ID.
		ArrayList stringArrayPUserNoAndReNoAndActivityName = splitToList(stringPassInPUserNoAndReNoAndActivityName, "");	
		FunctionMessage cm	 = new FunctionMessage(1);		
		String outValue="";
		// Only the first ID comes from nextSequenceId; the others are derived locally by adding
		// one, so they are not rechecked against the table.
		outValue=nextSequenceId(decode(""),decode(""),8);
		try
		{
			for (int i = 0; i < stringArrayPUserNoAndReNoAndActivityName.size(); i++)
			{
				if(i>0)
				{
					// Integer.parseInt throws on a non-numeric ID; the catch then reports failure,
					// while rows already inserted in earlier iterations stay in place.
					outValue=String.valueOf(Integer.parseInt(outValue)+1);
					//将记录号补齐为固定长度
					int j=outValue.length();
					outValue=decode("")+outValue;
					// The offset 17+j grows with the digit count, so numbers of any length end up
					// the same width once the padding prefix is cut.
					outValue = outValue.substring(17+j);
				}//if
				pa_entrust.setID(outValue);
				// The same pa_entrust object is reused, so after the loop its ID and IUSERNO hold
				// the values of the last piece.
				pa_entrust.setIUSERNO(stringArrayPUserNoAndReNoAndActivityName.get(i).toString());
				if(database.ExecuteInsert(pa_entrust.getData()))
		        {
		    		cm.setMessage(decode(""));
		    		cm.setResult(true);	
		    		// Dates are formatted only for the assignment record written below, not for
		    		// the insert.
		    		DateWork dw = new DateWork();
		    		String sdate=dw.DateTimeToString(pa_entrust.getSDATE());
		    		String edate=dw.DateTimeToString(pa_entrust.getEDATE());
		    		// Non-empty dates are cut to their first 10 characters; a non-empty string
		    		// shorter than 10 would throw and end the loop through the catch.
		    		if(sdate.length()>0)
		    			sdate=sdate.substring(0,10);
		    		if(edate.length()>0)
		    			edate=edate.substring(0,10);
		    		//下面是记录信息
		    		insertAllotRecords(pa_entrust.getSUSERNO(),stringArrayPUserNoAndReNoAndActivityName.get(i).toString(),sdate,edate,"","","","");
		        }//if	
			}//for
		}//try
		catch(Exception ex)
		{
			cm.setResult(false);	
			cm.setMessage(decode("")+ex.toString());
		}//catch
	    return cm;	
	    
	}

	/**方法的作用是获得用户信息
	 * @return
	 */
	public BPIP_USER[] GetentrustName(){
		BPIP_USER[] pUser = null;
		try{
		String sql 			= "";
		
		sql=decode("");
		dbSet rs_data=database.QuerySQL(sql);
		// A null result makes RowCount throw, which the catch turns into null; zero rows also
		// return null, so callers never receive an empty array.
		pUser= new BPIP_USER[rs_data.RowCount()];
	
	    if (rs_data.RowCount()== 0)
				return null;
		for(int i=0;i<rs_data.RowCount();i++){					
			pUser[i]=new BPIP_USER();
			pUser[i].fullData(rs_data.Row(i));					
		}
		
		}
		catch(Exception e)
		{
			return null;
		}
		
		return pUser;

	}	
	
	
	/**
	 * 得到委托的信息
	 * @param _fCode
	 * @return
	 */
	public FLOW_CONFIG_ENTRUST getEntrustID(String _fCode){
		FLOW_CONFIG_ENTRUST eEntrust			= new FLOW_CONFIG_ENTRUST();
		FunctionMessage cm= new FunctionMessage(1);
		try{
			StringBuffer sb		= new StringBuffer();
			sb.append(decode(""));
			dbSet rs_Process	= database.QuerySQL(sb.toString(), _fCode);
			if ( rs_Process!= null){ 
				// Row(0) is read without a row-count check; any exception from an empty result is
				// caught and returns null.
				eEntrust.fullData(rs_Process.Row(0));				
				rs_Process=null;
			}else{
				cm.setResult(false);
				cm.setMessage(decode(""));
				}
		}catch(Exception e){ return null;}

		return eEntrust;
	}
	
	/*** 删除表的一条项目
	*/
	public FunctionMessage DeleteEntrust(String codeid){
		FunctionMessage cm	 = new FunctionMessage(1);
		try{
			StringBuffer sb = new StringBuffer();
			sb.append(decode(""));
			String sql=sb.toString();
			// The result mirrors ExecuteSQL's return while the message is set either way; only an
			// exception forces a false result.
			cm.setResult(database.ExecuteSQL(sql, new Object[] { codeid }));
	     	cm.setMessage(decode(""));
	
		}
		catch(Exception ex){
			cm.setResult(false);
	        cm.setMessage(decode("")+ex.toString());
		}
	 return cm;
	}	
	
	/**
	 * 委托修改
	 * @param eEntrust
	 * @return FunctionMessage
	 */	
	public FunctionMessage EditEntrust(FLOW_CONFIG_ENTRUST eEntrust){
		FunctionMessage cm	= new FunctionMessage(1);
		try{
			dbRow tRow			= eEntrust.getData();
			// Writes every column of the entrust row, selecting the target by its ID.
			boolean retvalue	= database.ExecuteEdit(tRow,decode(""), new Object[] { eEntrust.getID() });
			if (retvalue){
				cm.setResult(true);
				cm.setMessage(decode(""));
			}else{
				cm.setResult(false);
				cm.setMessage(""+eEntrust.getID()+decode(""));
			}
		}catch(Exception e){
			cm.setResult(false);
			cm.setMessage(decode("")+e.toString());
		}
		return cm;
	}	

	
	public String GetTrueName(String Name)   {	
		StringBuffer sb		= new StringBuffer();
		if (Name.indexOf("")>-1){
			String PName="";
			if(Name.indexOf("")==-1){
				PName =Name.replaceAll("",decode(""));
				sb.append(""+PName+"");				
				Name=sb.toString();

			}
		}
		else{
			if(Name.indexOf("") ==-1){	
				sb.append(""+Name+"");
				Name=sb.toString();
			}
		}	
		sb.delete(0,sb.length());
		sb.append(decode(""));

		// The adjusted Name is bound as the single parameter; the result is every matching row's
		// name appended in row order, or an empty string when nothing matches.
		dbSet rs_userName=database.QuerySQL(sb.toString(), Name);
		sb.delete(0,sb.length());
		if(rs_userName!=null){
			for(int i=0;i<rs_userName.RowCount();i++){
				if(sb.toString().length()>0){
					sb.append(""+rs_userName.Row(i).Column(decode("")).getString());
				}
				
				else{
					sb.append(rs_userName.Row(i).Column(decode("")).getString());
				}
			}//for
		}//if
		return sb.toString();
		
	}	
	
	/**
	 * 方法的作用是得到当前的时间
	 * @return String
	 */   
	public String GetDateAsStr(){
	 
		String DateString = "";
		
		Calendar cal = java.util.Calendar.getInstance();
		// A new SimpleDateFormat is built per call, so the method holds no shared formatter state.
		SimpleDateFormat BD = new SimpleDateFormat( decode(""));
		DateString = BD.format(cal.getTime());
		return DateString;
	}

	/**
	 * 方法的作用是取出活动记录
	 * @param psn
	 * @return
	 */
	public FLOW_RUNTIME_ACTIVITY[] GetOkList(String psn){
		
		FLOW_RUNTIME_ACTIVITY[] pActivity= null;		
		String sql 			= "";		
		StringBuffer sb		= new StringBuffer();
		// psn is appended to the statement text instead of being bound, so it has to be in a form
		// the query accepts as written.
		sb.append(decode("")+psn);
		sql=sb.toString();
		dbSet rs_data=database.QuerySQL(sql);
		if(rs_data!=null){
			if(rs_data.RowCount()>0){
			pActivity= new FLOW_RUNTIME_ACTIVITY[rs_data.RowCount()];			
				for (int i = 0; i < rs_data.RowCount(); i++){					
					pActivity[i]=new FLOW_RUNTIME_ACTIVITY();
					pActivity[i].fullData(rs_data.Row(i));
				}				
			}
			rs_data=null;
		}//if
		
		return pActivity;
	}	
	/**
	 * 根据用户编号得到流程信息
	 */
	public FLOW_RUNTIME_PROCESS[] GetProActList(String userNo){
		FLOW_RUNTIME_PROCESS[] pActivity	= null;
		String sql 			= "";
		StringBuffer sb		= new StringBuffer();
		dbSet rs_PQ =null;		
		sb.append(decode(""));
		sql=sb.toString();
		// A two-stage lookup: the first query finds a value for userNo, and that value, trimmed,
		// is appended into the second query; if the first finds nothing, the method returns null.
		dbSet rs_PQA=database.QuerySQL(sql, userNo);
		if(rs_PQA!=null && rs_PQA.RowCount()>0){
			sb.delete(0,sb.length());
			sb.append(decode("")+rs_PQA.Row(0).Column(decode("")).getString().trim()+"");
			rs_PQ=database.QuerySQL(sb.toString());
			sql=null;		
		}//if
		if(rs_PQ!=null){
			if(rs_PQ.RowCount()>0){
				pActivity= new FLOW_RUNTIME_PROCESS[rs_PQ.RowCount()];
				
				for (int i = 0; i < rs_PQ.RowCount(); i++){					
					pActivity[i]=new FLOW_RUNTIME_PROCESS();
					pActivity[i].fullData(rs_PQ.Row(i));
				}				
			}
			rs_PQ=null;
		}//if
		
		return pActivity;
	}
	
	//------------------------------------------------------------------------------
    /*** -------------------------日常工作监督-------------------------
    */
    //------------------------------------------------------------------------------	
	/**
	 * 根据流程号完成转派，并写记录
	 */
	public boolean FlowEntrustManage(String proNo,String userReNo,String userPsn,String createPsn){
		boolean b_flag 		   = true;
		String pFlowName 		= "";
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Takes the process's current value; a missing row leaves it empty and the replace below
		// has no effect.
		dbSet rsProcess=database.QuerySQL(sb.toString(), proNo);
		if(rsProcess!=null){
			if(rsProcess.RowCount()>0){
				pFlowName=rsProcess.Row(0).Column(decode("")).getString();
			}//if
			rsProcess=null;
		}
		// replaceAll uses userPsn as a regular expression and userReNo as a replacement pattern,
		// so regex-special characters in either change the result.
		pFlowName=pFlowName.replaceAll(userPsn,userReNo);
	    String[] sqls = new String[2];
	    sb.delete(0,sb.length());
	    sb.append(decode("")+pFlowName+decode("")+proNo+"");//对流程的编辑
	    sqls[0]= sb.toString();		
		sb.delete(0,sb.length());
		// The second statement embeds userReNo, proNo and userPsn as text; both statements run
		// together through ExecuteSQLs.
		sb.append(decode("")+userReNo+decode("")+proNo);
		sb.append(decode("")+userPsn+decode(""));
	    sqls[1]= sb.toString();
		database.ExecuteSQLs(sqls); //更新到数据库
		// Logs the transfer from userPsn to userReNo with the process name and flow number found
		// through lookupProcessName, lookupFlowID and lookupFlowNumber.
		insertAllotRecords(userPsn,userReNo,"","","",lookupProcessName(proNo),proNo,lookupFlowNumber(lookupFlowID(proNo)));		
		return b_flag;
	}
	/********************************************************************************
	 * 日常工作监督--待办派出
	 * 功能:这个类得到数据（分页）
	 *********************************************************************************/
	public FLOW_RUNTIME_PROCESS[] GetAllotmentList(String userPsn,String createPsn,int startRow, int endRow){
		// Follows the same six-step chain as GetProList1, but names come from createPsn and nodes
		// from userPsn, and empty results are handled by early returns.
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		String sql				= "";
		String sql_Activity	= "";		//活动记录
		String pStatus ="";			    //状态
		String psn="";
		String aName="";
		String sql_Opination 	= "";
		String sql_OpinationBack="";
		StringBuffer sb		= new StringBuffer();
		/** 步骤一 把当前用户编号转成名字 	 */
		sb.append(decode(""));
		dbSet rs_userPsn=database.QuerySQL(sb.toString(), createPsn);
		sb.delete(0,sb.length());
		if(rs_userPsn!=null){
			if(rs_userPsn.RowCount()>0){
				for(int i=0;i<rs_userPsn.RowCount();i++){				
					sb.append(rs_userPsn.Row(i).Column(decode("")).getString()+"");
				}//for
			}//if
			rs_userPsn=null;
		}//if
		psn=sb.toString();		
		

		/** 步骤二 就是把数据库以哈希表的形式储存起来*/	
		Hashtable ht = new Hashtable();
		sb.delete(0,sb.length());
		// aName is rebuilt by concatenation on each row; later substring checks against it decide
		// which processes count.
		sb.append(decode(""));
		dbSet rs_data1=database.QuerySQL(sb.toString());
		if(rs_data1!=null){
			if(rs_data1.RowCount()>0){
				for(int i=0;i<rs_data1.RowCount();i++){	
					ht.put(rs_data1.Row(i).Column(decode("")).getString()/*key*/,rs_data1.Row(i).Column(decode("")).getString()/*value*/);
					sb.delete(0,sb.length());
					sb.append(aName+rs_data1.Row(i).Column(decode("")).getString()+"");
					aName=sb.toString();
				}//for
			}//if
			rs_data1=null;
		}//if
		
		/** 步骤三 节点--*/
		sb.delete(0,sb.length());
		sb.append(decode(""));	
		// Node numbers for userPsn, each followed by a separator, form pStatus; the trailing
		// separator is cut right after the loop.
		dbSet rsPARALLEL=database.QuerySQL(sb.toString(), userPsn);
		if(rsPARALLEL!=null){
			if(rsPARALLEL.RowCount()>0){
				for(int i=0;i<rsPARALLEL.RowCount();i++){
					sb.delete(0,sb.length());
					sb.append(pStatus+""+String.valueOf(rsPARALLEL.Row(i).Column(decode("")).getInteger())+decode(""));
					pStatus=sb.toString();
				}//for
			}//if
			rsPARALLEL=null;
		}//if
		if(pStatus.length()>0){
			pStatus =pStatus.substring(0,pStatus.length()-1);
		}//if
        
		/** 步骤四 获取启用的节点*/
		sb.delete(0,sb.length());		 
		sb.append(decode(""));
		sb.append(pStatus+"");		
		// Enabled nodes whose process appears in aName feed sql_Activity and sql_Opination; unlike
		// GetProList1, the result set is not cleared afterwards.
		dbSet rsOverPass=database.QuerySQL(sb.toString());
		if(rsOverPass!=null){
			if(rsOverPass.RowCount()>0){
				for(int i=0;i<rsOverPass.RowCount();i++){
					String oProcess=rsOverPass.Row(i).Column(decode("")).getString();
					if(aName.lastIndexOf(oProcess)>-1){
						String mString=(String)ht.get(oProcess);
						sb.delete(0,sb.length());
						sb.append(sql_Activity+""+mString+decode(""));
						sql_Activity=sb.toString();
						sb.delete(0,sb.length());
						sb.append(sql_Opination+""+mString+decode(""));
						sql_Opination=sb.toString();
					}//if
				}//for
			}//if
		}//if

		/** 步骤五 查找转出并行的节点*/
		sb.delete(0,sb.length());
		sb.append(decode(""));	
		// Further node numbers for userPsn are appended to pStatus so the parallel query covers
		// both groups of nodes.
		dbSet rsNodeId=database.QuerySQL(sb.toString(), userPsn);
		if(rsNodeId!=null){
			if(rsNodeId.RowCount()>0){
				for(int i=0;i<rsNodeId.RowCount();i++){
					sb.delete(0,sb.length());
					sb.append(pStatus+""+String.valueOf(rsNodeId.Row(i).Column(decode("")).getInteger()));
					sb.append(decode(""));
					pStatus=sb.toString();
				}//for
			}//if
		}//if
		if(pStatus.length()>0){
			pStatus=pStatus.substring(0,pStatus.length()-1);
		}//if
		sb.delete(0,sb.length());
		sb.append(decode(""));
		sb.append(pStatus+"");		
		// Parallel processes found in aName add to sql_Activity and sql_OpinationBack; rows from
		// these are kept without a sender check.
		dbSet parallel=database.QuerySQL(sb.toString());	
		if(parallel!=null){
			if(parallel.RowCount()>0){
				for(int i=0;i<parallel.RowCount();i++){
					String pProcess=parallel.Row(i).Column(decode("")).getString();
					if(aName.lastIndexOf(pProcess)>-1){
						String mString=(String)ht.get(pProcess);
						sb.delete(0,sb.length());
						sb.append(sql_Activity+""+mString+decode(""));
						sql_Activity=sb.toString();
						sb.delete(0,sb.length());
						sb.append(sql_OpinationBack+""+mString+decode(""));
						sql_OpinationBack=sb.toString();
					}//if
				}//for
			}//if
		}//if
				
		if(sql_Activity.length()>0){
			sql_Activity =sql_Activity.substring(0,sql_Activity.length()-1);
		}//if
		// With no qualifying activity the method returns null before any page query runs.
		if(sql_Activity.length()<=0){
			return pA_ProList;
		}
		sb.delete(0,sb.length());
		sb.append(decode(""));
		sb.append(sql_Activity+decode(""));
		String pTableNamedata=sb.toString();
		// The inner query is logged before the paging wrapper is added.
		logger.WriteLog(decode(""),pTableNamedata);
		
		/** 步骤六 按活动的流程记录分页信息*/
		sb.delete(0,sb.length());		
		sb.append(decode("")+pTableNamedata+decode(""));
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		sql=sb.toString();
		dbSet rs_ProList			= database.QuerySQL(sql); 
		if (rs_ProList == null){
			return pA_ProList;
		}
		if (rs_ProList.RowCount() <= 0){
			return pA_ProList;
		}
		// Count pass and fill pass use the same two conditions, so the array is exactly filled; a
		// page with rows but no survivors yields an empty array.
		int proCount=0;
		for (int i = 0; i < rs_ProList.RowCount(); i++){
			String oProcess=rs_ProList.Row(i).Column(decode("")).getString();
			String oProcessSender=rs_ProList.Row(i).Column(decode("")).getString();
			if(sql_Opination.lastIndexOf(oProcess)>-1 && equalTrueName(oProcessSender,psn)){
				proCount++;
			}
			else if(sql_OpinationBack.lastIndexOf(oProcess)>-1){
				proCount++;
			}
		}//for
		pA_ProList= new FLOW_RUNTIME_PROCESS[proCount];
		int index=0;
		for (int i = 0; i < rs_ProList.RowCount(); i++){
			String oProcess=rs_ProList.Row(i).Column(decode("")).getString();
			String oProcessSender=rs_ProList.Row(i).Column(decode("")).getString();
			if(sql_Opination.lastIndexOf(oProcess)>-1 && equalTrueName(oProcessSender,psn)){
				pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
				pA_ProList[index].fullData(rs_ProList.Row(i));
				index++;
			}
			else if(sql_OpinationBack.lastIndexOf(oProcess)>-1){
				pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
				pA_ProList[index].fullData(rs_ProList.Row(i));
				index++;
			}
		}//for
		return pA_ProList;
	}


	//私有方法 判断拆分后的任一名字是否出现在名字串中
	private boolean equalTrueName(String createPsn,String ProName){
		boolean b_flag=false;
		// createPsn is split into names, and the first name found anywhere inside ProName returns
		// true; no name found returns false.
		ArrayList stringArrayPar = splitToList(createPsn, "");
		for (int i = 0; i < stringArrayPar.size(); i++)
		{			
			// lastIndexOf is a substring test, so a short name contained in a longer one also
			// matches.
			if(ProName.lastIndexOf(stringArrayPar.get(i).toString())>-1){
				b_flag=true;
				break;
			}//if
		}//for
		return b_flag;
	}
	
	//------------------------------------------------------------------------------
    /*** 日常工作监督-------------------------重新分配
    */
    //------------------------------------------------------------------------------	
	/***
	 * 根据流程ID完成流程再次派办
	 * @param proId
	 * @param pEntrustByStep
	 * @param pValueEntrustByStep
	 * @param pEntrustStr
	 * @return
	 */	
	public boolean FlowAnewManage(String proId,String pEntrustByStep,String pValueEntrustByStep,String pEntrustStr){
		boolean b_flag 		   = true;
		DateWork dw						=new DateWork();
		String ProNoEntrust  = "";
		String ProStartDate 		= "";
		String ProNoDemise			=	"";
		String ProNameDemise			=	"";
		String ProNoThrough  	= "";
		String ProOrder				=	"";
		StringBuffer sb		= new StringBuffer();

		/**获取一些信息在转派前*/
		sb.append(decode(""));
		// Reads the current entrust, start date, handover number and name and pass-through value
		// before the deletion below, since the new rows reuse them.
		dbSet rsProStartId=database.QuerySQL(sb.toString(), proId);
		if(rsProStartId!=null){
			if(rsProStartId.RowCount()>0){
		     ProNoEntrust =rsProStartId.Row(0).Column(decode("")).getString();
		     ProStartDate         =dw.DateTimeToString(rsProStartId.Row(0).Column(decode("")).getDate());
		     // Only dates longer than 10 characters are cut; shorter strings are kept as
		     // formatted.
		     if(ProStartDate.length() > 10) ProStartDate=ProStartDate.substring(0,10);
		     ProNoDemise  =rsProStartId.Row(0).Column(decode("")).getString();
		     ProNameDemise=rsProStartId.Row(0).Column(decode("")).getString();
		     ProNoThrough=rsProStartId.Row(0).Column(decode("")).getString();
			}
			rsProStartId=null;
		}
		
		/**删除以前配置信息*/
		sb.delete(0,sb.length());
		sb.append(decode(""));
		// Removes the previous configuration for proId before new rows are inserted, so the insert
		// loop starts from an empty set.
		database.ExecuteSQL(sb.toString(), new Object[] { proId });
		/** 重新配置信息 */
		ArrayList stringArrayPar = splitToList(pEntrustByStep,"");		
		
		// parSum is the number of pieces in pEntrustByStep and is stored with the process
		// alongside the full string.
		int parSum=stringArrayPar.size();		
		sb.delete(0,sb.length());

		sb.append(decode("")+decode(""));//对流程的编辑
		sb.append(decode(""));
		database.ExecuteSQL(sb.toString(), new Object[] { pEntrustByStep, parSum, proId });
		 for (int i = 0; i < stringArrayPar.size(); i++)
			 {
			        String s=stringArrayPar.get(i).toString();				  				  
					// Each new row gets its own sequence ID of length 20, read fresh from the
					// table before every insert.
					ProOrder=nextSequenceId(decode(""),decode(""),20);				
					sb.delete(0,sb.length());
					// The statement form depends on the configured database type, while the eight
					// bound values stay the same in the same order.
					if(dataBaseType.equals("")){
						sb.append(decode(""));
				    }
					else{
						sb.append(decode(""));
					}
				    database.ExecuteSQL(sb.toString(), new Object[] { ProOrder, proId, ProNoDemise, ProNameDemise,
				    		ProNoThrough, s, ProNoEntrust, ProStartDate });//信息录入到数据库
		}//for
		// Writes the assignment log from pValueEntrustByStep to each step user, with the process
		// name and flow number looked up from proId.
		insertAllotRecords(pValueEntrustByStep,pEntrustByStep,"","","",lookupProcessName(proId),proId,lookupFlowNumber(lookupFlowID(proId)));
		return b_flag;
	}
	
	/**
	 * 功    能：获取下一个序号
	 * @param SEQUMs 序号名称
	 * @param TABLE_NAME 表名
	 * @param LENGTH 序号长度
	 * @return 序号的值
	 */
	private String nextSequenceId(String SEQUMs, String TABLE_NAME,int LENGTH) {
		String nextId = "";
		int int_L_Length=0;
		StringBuffer sb		= new StringBuffer();
		// TABLE_NAME and SEQUMs are appended into the query text, so both must be names the query
		// can use directly.
		sb.append(decode("")
				+ TABLE_NAME + decode("") + SEQUMs);
		try {
			dbSet rs = database.QuerySQL(sb.toString());
			if ( rs!= null) {
				if (rs.RowCount() > 0) {					
					nextId =rs.Row(0).Column(decode("")).getString();
					if(nextId.length()>0){
						// The stored value is parsed and incremented; a non-numeric value throws
						// and is caught below, returning whatever nextId held at that point.
						nextId = String.valueOf(Integer.parseInt(nextId)+1);
						int_L_Length=nextId.length();						    
						sb.delete(0,sb.length());
						sb.append(decode("") + nextId);
						nextId=sb.toString();
						
					}
					else{
						// When the stored value is empty, a decoded starting value is used with a
						// digit count of 1.
						nextId=decode("");
						int_L_Length=1;
					}
					
					
				}//if
			}//if
			 // The cut offset 25 - LENGTH + digit count leaves a fixed-width ID of LENGTH
			 // characters from the padded string; a larger LENGTH cuts earlier.
			 nextId = nextId.substring(25 - LENGTH+int_L_Length);
		} catch (Exception e) {
			// Errors are printed to standard error only; the caller still receives a string and is
			// not told the sequence failed.
			System.err.println(e.getMessage());
		}
		
		return nextId;		
	}	
	//------------------------------------------------------------------------------
    /*** -------------------------私有方法-------------------------
    */
    //------------------------------------------------------------------------------	
	/**方法的作用是获得用户的名字
	 * 参数:要转换的编号串
	 * @return
	 */
	private String resolveNames(String strIDs){
		String nTName	="";
		String nName	= "";//累积
		//如果无用户
		if (strIDs.trim().length() == 0)
			return "";
		//如果只有一个用户
		if (strIDs.trim().length() == 16)
			return resolveName(strIDs);

		// A trimmed length of exactly 16 is passed to resolveName whole; any other non-empty input
		// is split, each piece resolved, the names joined, and the last character removed.
		ArrayList stringArrayPar = splitToList(strIDs, "");
		for (int i = 0; i < stringArrayPar.size(); i++)
		{			
		    nTName=resolveName(stringArrayPar.get(i).toString());
			nName =nName+nTName+"";
		}
		if(nName.length()>0){
			nName=nName.substring(0,nName.length()-1);
		}
		return  nName;
	}	
	
	/**方法的作用是根据编号获得用户的名字
	 * @return
	 */	
	private String resolveName(String strID)
	{
		String Name="";
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// The trimmed ID is bound; only the first matching row's name is used, and no match gives
		// an empty string.
		dbSet rsResolveNames=database.QuerySQL(sb.toString(), strID.trim());
		sb.delete(0,sb.length());
		if(rsResolveNames!=null){
			if(rsResolveNames.RowCount()>0){
				sb.append(rsResolveNames.Row(0).Column(decode("")).getString());
			}//if
		}//if
		Name=sb.toString();
		sb.delete(0,sb.length());
		return Name;
	}
	public HashMap GetUserList(String FinshUserNo) {
		String pUserName="";
		HashMap ht=new HashMap();
		StringBuffer sb		= new StringBuffer();
		// FinshUserNo is both spliced into the query text and used as the column name read below,
		// so it must name a real column.
		sb.append(decode("")+FinshUserNo.trim()+decode(""));
		
		dbSet rs_data=database.QuerySQL(sb.toString());
		if(rs_data!=null){
			if(rs_data.RowCount()>0){
				for(int i=0;i<rs_data.RowCount();i++){
					// Each key is the column value trimmed, mapped to the resolved, trimmed names;
					// duplicate keys keep the last row.
					pUserName=resolveNames(rs_data.Row(i).Column(FinshUserNo.trim()).getString()/*key*/);
					ht.put(rs_data.Row(i).Column(FinshUserNo.trim()).getString().trim(),pUserName.trim());
				}//for
			}//if
			rs_data=null;
		}//if
		
		return ht;
	}
	
	public FLOW_RUNTIME_PROCESS[] GetFlowTransactList(String userNo,String CreatePsnByUserNo)
	{
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		int index					= 0;
		int proCount					= 0;
		int parentCount					= 0;
		String sql_userPsn;
		// The extra user condition is added only when CreatePsnByUserNo is non-empty.
		if(CreatePsnByUserNo.equals("")){
			sql_userPsn="";
		}else{
			sql_userPsn=decode("");
		}
		String sql=decode("");
		// A count for userNo decides whether the parent query runs at all; with a zero or missing
		// count rs_PQ stays null.
		dbSet rs_Count=database.QuerySQL(sql, userNo);
		if(rs_Count!=null && rs_Count.RowCount()>0){
			parentCount=rs_Count.Row(0).Column(decode("")).getInteger();
		}
		dbSet rs_PQ=null;
		if(parentCount>0){
			String sqlParent;
			// Both the parent and the process query switch statement form on the configured
			// database type, binding only userNo.
			if(dataBaseType.equals("")){
				sqlParent=decode("")+sql_userPsn+decode("")+decode("");
			}else{
				sqlParent=decode("")+decode("")+sql_userPsn+decode("");
			}
			rs_PQ=database.QuerySQL(sqlParent, userNo);
		}
		String sqlProcess;
		if(dataBaseType.equals("")){
			sqlProcess=decode("")+sql_userPsn+decode("")+decode("");
		}else{
			sqlProcess=decode("")+decode("")+sql_userPsn+decode("");
		}
		dbSet rs_PT=database.QuerySQL(sqlProcess, userNo);
		if(rs_PT!=null && rs_PT.RowCount()>0){
			proCount=rs_PT.RowCount();
		}
		if(rs_PQ!=null && rs_PQ.RowCount()>0){
			proCount+=rs_PQ.RowCount();
		}
		// The array holds the process rows followed by the parent rows; when both are empty it
		// stays null and is returned as null.
		if(proCount>0){
			pA_ProList=new FLOW_RUNTIME_PROCESS[proCount];
		}
		try{
			if(rs_PT!=null){
				if(rs_PT.RowCount()>0){
					for(int i=0;i<rs_PT.RowCount();i++){
						pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
						pA_ProList[index].fullData(rs_PT.Row(i));
						index++;
					}
				}
				rs_PT=null;
			}
			if(rs_PQ!=null && rs_PQ.RowCount()>0){
				for(int i=0;i<rs_PQ.RowCount();i++){
					String pProName=rs_PQ.Row(i).Column(decode("")).getString();
					String FinshUserName=rs_PQ.Row(i).Column(decode("")).getString();
					// Parent rows have one column overwritten with the user name joined to the
					// process name, and another set to a decoded constant, before being copied
					// into the result.
					String pName=FinshUserName+decode("")+pProName;
					rs_PQ.Row(i).Column(decode("")).setValue(pName);
					rs_PQ.Row(i).Column(decode("")).setValue(decode(""));
					pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
					pA_ProList[index].fullData(rs_PQ.Row(i));
					index++;
				}
			}
		}
		catch(Exception ex){
			// An exception during filling is logged, and the array is returned with any slots not
			// yet filled left null.
			logger.WriteLog(decode("")+ex.toString());
		}
		return pA_ProList;
	}
	
	public FLOW_RUNTIME_PROCESS[] GetFlowTransactList1(String userNo,String CreatePsnByUserNo)
	{
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		String FinshUserPo="";
		int index=0;
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		sb.append(decode(""));
		sb.append(decode(""));
		// userNo and CreatePsnByUserNo are bound here, while the same two values are concatenated
		// into the text of the name-map query below.
		dbSet rs_userFinsh=database.QuerySQL(sb.toString(), new Object[] { userNo, CreatePsnByUserNo });
		sb.delete(0,sb.length());
		sb.append(decode("")+userNo);
		sb.append(decode("")+CreatePsnByUserNo);
		sb.append(decode(""));
		String sqlName=sb.toString();
		Hashtable ht = buildStringMap(sqlName);
		if(rs_userFinsh!=null){
			if(rs_userFinsh.RowCount()>0){
				// The array size comes from countFlowTransactList, which repeats the query and
				// filter; the fill loop relies on both applying the same rules.
				pA_ProList=new FLOW_RUNTIME_PROCESS[countFlowTransactList(userNo,CreatePsnByUserNo)];
				for(int i=0;i<rs_userFinsh.RowCount();i++){
					String pProName=rs_userFinsh.Row(i).Column(decode("")).getString();
					String FinshUserName=rs_userFinsh.Row(i).Column(decode("")).getString();
					try{
						FinshUserPo=(String)ht.get(pProName);
						if(FinshUserPo==null){FinshUserPo="";}
					}
					catch(Exception er){
						logger.WriteErrorLog(decode(""),er.toString());
					}
					// A process with no entry in ht is kept only when the first piece of its user
					// list equals CreatePsnByUserNo; a process with an entry is always kept.
					if(FinshUserPo.equals("")){
						if(splitToList(FinshUserName,"").get(0).toString().equals(CreatePsnByUserNo)){
							pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
							pA_ProList[index].fullData(rs_userFinsh.Row(i));
							index++;
						}
					}
					else{
						pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
						pA_ProList[index].fullData(rs_userFinsh.Row(i));
						index++;
					}
				}//for
			}//if
			rs_userFinsh=null;
		}//if
		return pA_ProList;
	}
	
	/**
	 * @param psn 流程创建人
	 * @return FLOW_RUNTIME_PROCESS[] 待办件
	 */
	public FLOW_RUNTIME_PROCESS[]  GetFlowTransactParentList(String psn)
    {
        StringBuffer str = new StringBuffer();
        str.append(decode(""));
        // psn is appended into the query text; null is returned when there are no rows.
        str.append(psn+decode(""));
        dbSet rs = database.QuerySQL(str.toString());
        FLOW_RUNTIME_PROCESS[] _process=null;//待办件
        if(rs!=null)
        {
            if(rs.RowCount()>0)
            {
                _process=new FLOW_RUNTIME_PROCESS[rs.RowCount()];
                
                for (int i = 0; i < rs.RowCount(); i++)
                {
                    _process[i]=new FLOW_RUNTIME_PROCESS();
           		    _process[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        }

        return _process;
    }
	
	/**
	 * @function 我的已办件总数
	 * @param psn 流程创建人编号
	 * @return int 已办件总数
	 */
	private int _CountByFlow(String psn)
    {
        int fCount=0;
        String proName="";//流程
        String userName="";//流程操作人
        String psnName="";
        StringBuffer sb		= new StringBuffer();
        // The statement form depends on the configured database type, with psn concatenated into
        // either form.
        if(dataBaseType.equals("")){
	    	sb.append(decode(""));
	    	sb.append(psn+decode(""));
	    }else{
	    	sb.append(decode(""));
	    	sb.append(psn+decode(""));
	    }
        dbSet rs = database.QuerySQL(sb.toString());
        
        sb.delete(0,sb.length());
        sb.append(decode(""));
        sb.append(psn+decode(""));
        String sql4Sub=sb.toString();
        // ht maps each process to a related user value; an empty value sends the row to the
        // first-user test below.
        Hashtable ht=buildStringMap(sql4Sub);
    
		if(rs!=null)
        {
			if(rs.RowCount()>0)
            {
		         for(int i=0;i<rs.RowCount();i++)
		         {
		                proName=rs.Row(i).Column(decode("")).getString();
		                userName=rs.Row(i).Column(decode("")).getString();
		                try
		                {
		                    psnName=(String)ht.get(proName);
		                    if(psnName==null){psnName="";}
		                }
		                catch(Exception er){
		                	 logger.WriteErrorLog(decode(""),er.toString());
		                }
		                
		                // A process without a mapped value counts only when the first piece of its
		                // user list equals psn; otherwise every row counts.
		                if(psnName.equals(""))
		                {
		    				if(splitToList(userName,"").get(0).toString().equals(psn))
		                    {
		                        fCount++;
		                    }//if
		                }
		        	   else{
		        		   fCount++;
		        	   }
		         }//for
            }
			rs=null;
        }
       return fCount;
    }

	private int countFlowTransactList(String userNo,String CreatePsnByUserNo)
	{
		int fCount=0;
		String FinshUserPo="";
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		sb.append(decode("")+decode(""));
		// Counts the rows GetFlowTransactList1 will keep, using the same filter; its result sizes
		// that method's array.
		dbSet rs=database.QuerySQL(sb.toString(), new Object[] { userNo, CreatePsnByUserNo });
		sb.delete(0,sb.length());
		sb.append(decode("")+userNo);
		sb.append(decode("")+CreatePsnByUserNo);
		sb.append(decode(""));
		String sqlName=sb.toString();
		Hashtable ht=buildStringMap(sqlName);
		if(rs!=null){
			if(rs.RowCount()>0){
				for(int i=0;i<rs.RowCount();i++){
					String pProName=rs.Row(i).Column(decode("")).getString();
					String FinshUserName=rs.Row(i).Column(decode("")).getString();
					try{
						FinshUserPo=(String)ht.get(pProName);
						if(FinshUserPo==null){FinshUserPo="";}
					}
					catch(Exception er){
						logger.WriteErrorLog(decode(""),er.toString());
					}
					// A missing map entry requires the first listed user to equal
					// CreatePsnByUserNo; a mapped process always counts.
					if(FinshUserPo.equals("")){
						if(splitToList(FinshUserName,"").get(0).toString().equals(CreatePsnByUserNo)){
							fCount++;
						}
					}
					else{
						fCount++;
					}
				}//for
			}//if
			rs=null;
		}//if
		return fCount;
	}
	
	private Hashtable buildStringMap(String str)
    {
        Hashtable ht = new Hashtable();
        StringBuffer sb		= new StringBuffer();
        
        // str is wrapped into a query whose first two columns become key and value.
        sb.append(decode("")+str+"");
        String sql1=sb.toString();
        dbSet dbsstr = database.QuerySQL(sql1);
        if (dbsstr != null)
		{
			if (dbsstr.RowCount() > 0)
			{
				for (int i = 0; i < dbsstr.RowCount(); i++)
				{
					String key=dbsstr.Row(i).Column(decode("")).getString();
					String keyValue=dbsstr.Row(i).Column(decode("")).getString();
					// Hashtable rejects null values with NullPointerException, so a null value is
					// stored as an empty string; a null key would still throw.
					if(keyValue==null){
					  keyValue="";
					}
					ht.put(key,keyValue);
				}//for
			}//if
			dbsstr=null;
		}//if(dbsstr != null)
        return ht;
    }
	
	/* 功    能：写分派记录
	 * 输    出：返回True
	*/	
	private boolean insertAllotRecords(String pUserNo,String pCUserNo/*范围*/,String SDATE,String EDATE,String pUserName,String pProName,String pId,String pNumber){
		StringBuffer sb		= new StringBuffer();
		String outValue="";
		// pCUserNo may list several users; one assignment row is written per piece, each with a
		// new 8-character sequence ID.
		ArrayList stringArrayPar = splitToList(pCUserNo, "");		
		 for (int i = 0; i < stringArrayPar.size(); i++)
		 {
			String cUserNo=stringArrayPar.get(i).toString();
			outValue=nextSequenceId(decode(""),decode(""),8);
			sb.delete(0,sb.length());
			// Bound values are collected in the same order as the placeholders appended to sb: ID,
			// source user, target user, optional start date, optional end date, then user name,
			// process name, process ID and flow number.
			ArrayList values = new ArrayList();
			values.add(outValue);
			values.add(pUserNo);
			values.add(cUserNo);
			sb.append(decode(""));
			sb.append(decode("")+decode(""));
			// A date is bound only when given, and its fragment differs by database type; an empty
			// date uses a fragment without a placeholder, which keeps values and placeholders
			// aligned.
			if(SDATE.length()>0){
				values.add(SDATE);
				if(dataBaseType.equals(""))
					sb.append(decode(""));
				else
					sb.append(decode("")+decode(""));
			}
			else
				sb.append(decode(""));
			if(EDATE.length()>0){
				values.add(EDATE);
				if(dataBaseType.equals(""))
					sb.append(decode(""));
				else
					sb.append(decode("")+decode(""));
			}
			else
				sb.append(decode(""));
			sb.append(decode("")+decode("")+decode(""));
			sb.append(decode("")+decode(""));
			values.add(pUserName);
			values.add(pProName);
			values.add(pId);
			values.add(pNumber);
			// The insert's result is ignored, so the method returns true even if a row is not
			// written.
			database.ExecuteSQL(sb.toString(), values.toArray());
		 }//for
		return true;
	}
	private String lookupFlowID(String pId){
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Returns the first row's value for pId, or an empty string when nothing matches; callers
		// pass this straight into lookupFlowNumber.
		dbSet rsStartId=database.QuerySQL(sb.toString(), pId);
		sb.delete(0,sb.length());
		if(rsStartId!=null){
			if(rsStartId.RowCount()>0){
				sb.append(rsStartId.Row(0).Column(decode("")).getString());
			}//if
		}//if
		return sb.toString();
	}
	
	private String lookupProcessName(String pId){
		
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Same first-row-or-empty lookup as lookupFlowID, for the name stored with the process.
		dbSet rsStartId=database.QuerySQL(sb.toString(), pId);
		sb.delete(0,sb.length());
		if(rsStartId!=null){
			if(rsStartId.RowCount()>0){
				sb.append(rsStartId.Row(0).Column(decode("")).getString());
			}//if
		}//if
		return sb.toString();
	}
	
	private String lookupFlowNumber(String pId){
		
		StringBuffer sb		= new StringBuffer();
		sb.append(decode(""));
		// Takes the flow ID from lookupFlowID, not a process ID, and returns the first row's value
		// or an empty string.
		dbSet rsStartId=database.QuerySQL(sb.toString(), pId);
		sb.delete(0,sb.length());
		if(rsStartId!=null){
			if(rsStartId.RowCount()>0){
				sb.append(rsStartId.Row(0).Column(decode("")).getString());
			}//if
		}//if
		return sb.toString();
	}
	
	//用来确定符合条件的流程发起人
			public String GetCSendUser(String FinshUserNo,String proId){

				String CreatePsn="";
				String ProName="";
				StringBuffer sb		= new StringBuffer();
				

				sb.append(decode("")+decode("")+decode(""));
				// Both lookups bind proId then FinshUserNo in that order.
				dbSet rsProName=database.QuerySQL(sb.toString(), new Object[] { proId, FinshUserNo });
				if(rsProName!=null){
					if(rsProName.RowCount()>0){
						CreatePsn=rsProName.Row(0).Column(decode("")).getString();
						ProName="";
					}//if
				}//if
				// ProName is empty at this point whether or not the first query matched, so the
				// second query always runs, and a row it returns replaces CreatePsn.
				if(ProName.equals("")){
					sb.delete(0,sb.length());
					sb.append(decode("")+decode("")+decode(""));
					dbSet rset2=database.QuerySQL(sb.toString(), new Object[] { proId, FinshUserNo });
					if(rset2!=null){
						if(rset2.RowCount()>0)
							CreatePsn=rset2.Row(0).Column(decode("")).getString();
					}//if
				}//if

				return CreatePsn;
			}

	    /**
	     * @function 待办已办交换
	     * @param FinshUserNo 流程用户编号
	     * @return
	     */
	public Hashtable GetSendUserHashtable1(String FinshUserNo){  
		String CreatePsn="";
		String ProName="";
		String ProNames="";
		Hashtable ht=new Hashtable();
		StringBuffer sb		= new StringBuffer();

		if(dataBaseType.equals("")){
			sb.append(decode("")+decode(""));
		}else{
			sb.append(decode("")+decode(""));
		}
		// Statement form depends on the database type; FinshUserNo is the only bound value.
		dbSet rsProName=database.QuerySQL(sb.toString(), FinshUserNo);
		if(rsProName!=null && rsProName.RowCount()>0){
			for(int i=0;i<rsProName.RowCount();i++){
				CreatePsn=rsProName.Row(i).Column(decode("")).getString();
				ProNames=rsProName.Row(i).Column(decode("")).getString();
				ProName=rsProName.Row(i).Column(decode("")).getString();
				sb.delete(0,sb.length());
				// The key is the creator joined to the process names; a later row with the same
				// key replaces the earlier value.
				sb.append(CreatePsn+ProNames);
				ht.put(sb.toString(), ProName);
			}//for
			rsProName=null;
		}//if
		return ht;
	}
    /**
     * @function 待办已办交换（去重）
     * @param FinshUserNo 流程用户编号
     * @return
     */
	public Hashtable GetSendUserHashtable2(String FinshUserNo){

		String CreatePsn="";
		String ProName="";
		String ProNames="";
		String sCreatePsn="";
		Hashtable ht=new Hashtable();
		StringBuffer sb		= new StringBuffer();

		if(dataBaseType.equals("")){
			sb.append(decode("")+decode(""));
		}else{
			sb.append(decode("")+decode(""));
		}

		dbSet rsProName=database.QuerySQL(sb.toString(), FinshUserNo);
		if(rsProName!=null && rsProName.RowCount()>0){
			for(int i=0;i<rsProName.RowCount();i++){
				CreatePsn=rsProName.Row(i).Column(decode("")).getString();
				ProNames=rsProName.Row(i).Column(decode("")).getString();
				ProName=rsProName.Row(i).Column(decode("")).getString();
				sb.delete(0,sb.length());
				sb.append(CreatePsn+ProNames);
				String key=sb.toString();
				// Keeps only the first row for each key by checking a running concatenation of
				// earlier keys; since this is a substring test, a key contained in an earlier
				// key's text is also skipped.
				if(sCreatePsn.indexOf(key)==-1){
					ht.put(key, ProName);
					sb.delete(0,sb.length());
					sb.append(sCreatePsn+key+"");
					sCreatePsn=sb.toString();
				}//if
			}//for
			rsProName=null;
		}//if
		return ht;
	}
	
	public String GetUserAllotType(String loginID,String proId){

		String CreatePsn="";
		String ProName="";
		StringBuffer sb		= new StringBuffer();

		sb.append(decode(""));
		// First resolves the process name for proId; if not found, the second query runs with an
		// empty name.
		dbSet rsProName=database.QuerySQL(sb.toString(), proId);
		if(rsProName!=null){
			if(rsProName.RowCount()>0)
			{
				ProName=rsProName.Row(0).Column(decode("")).getString();
			}//if
		}//if
		sb.delete(0,sb.length());
		sb.append(decode("")+decode("")+decode(""));
		// The second query binds the process name and loginID; the returned value is assigned only
		// from string literals in this method.
		rsProName=database.QuerySQL(sb.toString(), new Object[] { ProName, loginID });
		
		if(rsProName!=null){
			if(rsProName.RowCount()>0)
			{
				CreatePsn="";
			}//if
		}//if
		return CreatePsn;
		
		
	}
	/**
	 * 根据工作分派，把流程件记录提取出来.
	 * @param userLoginID 当前登陆用户
	 * @return FLOW_RUNTIME_PROCESS[]
	 */
	public FLOW_RUNTIME_PROCESS[] GetFlowTransactList2(String userLoginID,int startRow, int endRow){
		FLOW_RUNTIME_PROCESS[] pA_ProList	= null;
		dbSet rs_PQ =null;
		String FinshUserPo="";
		int index=0;
		StringBuffer sb		= new StringBuffer();
		// Builds a paged query around userLoginID, in a form chosen by the database type, using
		// the same page bounds as the other paged methods.
		if(dataBaseType.equals("")){
			sb.append(decode(""));
			sb.append(userLoginID+decode(""));
			String pTableNamedata=sb.toString();
			sb.delete(0,sb.length());
			sb.append(decode("")+pTableNamedata+decode(""));
			sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		}else{
			sb.append(decode(""));
			sb.append(userLoginID+decode(""));
			String pTableNamedata=sb.toString();
			sb.delete(0,sb.length());
			sb.append(decode("")+pTableNamedata+decode(""));
			sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		}
		dbSet rs_ProList=database.QuerySQL(sb.toString());
		// For one database type a second paged query is run whose row i supplies CREATEPSN for
		// result row i, so both queries must return rows in the same order and count.
		if(dataBaseType.equals("")){
			sb.delete(0,sb.length());
			sb.append(decode(""));
			sb.append(userLoginID+decode(""));
			String pTableNamedata=sb.toString();
			sb.delete(0,sb.length());
			sb.append(decode("")+pTableNamedata+decode(""));
			sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
			rs_PQ=database.QuerySQL(sb.toString());
		}
		sb.delete(0,sb.length());
		sb.append(decode(""));
		sb.append(userLoginID+decode(""));
		String sqlName=sb.toString();
		try{
			Hashtable ht=buildStringMap(sqlName);
			if (rs_ProList != null)
			{
				if (rs_ProList.RowCount() > 0)
				{
					// The size comes from countFlowTransactList2 with the same page, which re-runs
					// the query and filter.
					pA_ProList= new FLOW_RUNTIME_PROCESS[countFlowTransactList2(userLoginID,startRow,endRow)];
					for (int i = 0; i < rs_ProList.RowCount(); i++){
						String pProName=rs_ProList.Row(i).Column(decode("")).getString();
						String FinshUserName=rs_ProList.Row(i).Column(decode("")).getString();
						try{
							FinshUserPo=(String)ht.get(pProName);
							if(FinshUserPo==null){FinshUserPo="";}
						}
						catch(Exception er){
							logger.WriteErrorLog(decode(""),er.toString());
						}
						if(FinshUserPo.equals("")){
							// A process with no mapped value is kept only when the first listed
							// user equals userLoginID; mapped processes are always kept.
							if(splitToList(FinshUserName,"").get(0).toString().equals(userLoginID)){
								pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
								pA_ProList[index].fullData(rs_ProList.Row(i));
								if(dataBaseType.equals("")){
									pA_ProList[index].setCREATEPSN(rs_PQ.Row(i).Column(decode("")).getString());
								}
								index++;
							}
						}
						else{
							pA_ProList[index]=new FLOW_RUNTIME_PROCESS();
							pA_ProList[index].fullData(rs_ProList.Row(i));
							if(dataBaseType.equals("")){
								pA_ProList[index].setCREATEPSN(rs_PQ.Row(i).Column(decode("")).getString());
							}
							index++;
						}
					}
				}
				rs_ProList=null;
			}
		}
		catch(Exception e){}
		return pA_ProList;
	}
	
	private int countFlowTransactList2(String userLoginID,int startRow, int endRow){
		int fCount=0;
		String FinshUserPo="";
		StringBuffer sb		= new StringBuffer();
		// Recounts what GetFlowTransactList2 will keep on the same page, using the same name map
		// and first-user rule.
		sb.append(decode(""));
		sb.append(userLoginID+decode(""));
		String pTableNamedata=sb.toString();
		sb.delete(0,sb.length());
		sb.append(decode("")+pTableNamedata+decode(""));
		sb.append(String.valueOf(endRow*startRow)+decode("")+String.valueOf((startRow-1)*endRow));
		dbSet rs=database.QuerySQL(sb.toString());
		sb.delete(0,sb.length());
		sb.append(decode(""));
		sb.append(userLoginID+decode(""));
		Hashtable ht=buildStringMap(sb.toString());
		if(rs!=null){
			if(rs.RowCount()>0){
				for(int i=0;i<rs.RowCount();i++){
					String pProName=rs.Row(i).Column(decode("")).getString();
					String FinshUserName=rs.Row(i).Column(decode("")).getString();
					try{
						FinshUserPo=(String)ht.get(pProName);
						if(FinshUserPo==null){FinshUserPo="";}
					}
					catch(Exception er){
						logger.WriteErrorLog(decode(""),er.toString());
					}
					if(FinshUserPo.equals("")){
						if(splitToList(FinshUserName,"").get(0).toString().equals(userLoginID)){
							fCount++;
						}
					}
					else{
						fCount++;
					}
				}//for
			}//if
			rs=null;
		}//if
		return fCount;
	}
	/**
	 * 操作流程总数目统计
	 * @param psn
	 * @return
	 */
	public String SumFlowcontent(String psn){
		String nCount="";
		StringBuffer sb=new StringBuffer();
		sb.append(decode("")+psn+decode(""));
		dbSet rsCount=database.QuerySQL(sb.toString());
		if(rsCount!=null){
			// Reads the first row without a row-count check; a null result leaves the count as an
			// empty string.
			nCount=String.valueOf(rsCount.Row(0).Column(decode("")).getInteger());
		}
		return nCount;
	}
	//功能:分页					
	public String  CreatePageNavigateBy(String userNo,int startRow ,int endRow){
		logger.WriteLog(decode(""),decode(""));
		// Start time for the elapsed-time log written after the navigation is built.
		long t1=System.currentTimeMillis();
	    String strPage		= "";
	    StringBuffer sb = new StringBuffer();
	    Hashtable ht = new Hashtable();
	    // Repeats the activity chain from GetProList1: ht and aName from the activity query, then
	    // node lists for userNo, to decide which activities belong to this user.
	    sb.append(decode(""));
	    dbSet rs_data1=database.QuerySQL(sb.toString());
	    sb.delete(0,sb.length());
	    if(rs_data1!=null){
	    	if(rs_data1.RowCount()>0){
	    		for(int i=0;i<rs_data1.RowCount();i++){
	    			ht.put(rs_data1.Row(i).Column(decode("")).getString(),rs_data1.Row(i).Column(decode("")).getString());
	    			sb.append(rs_data1.Row(i).Column(decode("")).getString()+"");
	    		}
	    	}
	    	rs_data1=null;
	    }
	    String aName=sb.toString();
	    sb.delete(0,sb.length());
	    sb.append(decode(""));
	    // Node numbers for userNo, each followed by a separator; the last character is cut once
	    // the loop ends.
	    dbSet rsPARALLEL=database.QuerySQL(sb.toString(), userNo);
	    sb.delete(0,sb.length());
	    if(rsPARALLEL!=null){
	    	if(rsPARALLEL.RowCount()>0){
	    		for(int i=0;i<rsPARALLEL.RowCount();i++){
	    			sb.append(""+String.valueOf(rsPARALLEL.Row(i).Column(decode("")).getInteger())+decode(""));
	    		}
	    	}
	    	rsPARALLEL=null;
	    }
	    String pStatus=sb.toString();
	    if(pStatus.length()>0){
	    	pStatus=pStatus.substring(0,pStatus.length()-1);
	    }
	    sb.delete(0,sb.length());
	    sb.append(decode(""));
	    sb.append(pStatus+"");
	    dbSet rsOverPass=database.QuerySQL(sb.toString());
	    sb.delete(0,sb.length());
	    if(rsOverPass!=null){
	    	if(rsOverPass.RowCount()>0){
	    		for(int i=0;i<rsOverPass.RowCount();i++){
	    			String oProcess=rsOverPass.Row(i).Column(decode("")).getString();
	    			// Enabled nodes contribute only when their process appears in aName; each adds
	    			// its ht value and a separator to the activity list.
	    			if(aName.lastIndexOf(oProcess)>-1){
	    				String mString=(String)ht.get(oProcess);
	    				sb.append(""+mString+decode(""));
	    			}
	    		}
	    	}
	    	rsOverPass=null;
	    }
	    String sql_Activity=sb.toString();
	    sb.delete(0,sb.length());
	    sb.append(decode(""));
	    dbSet rsNodeId=database.QuerySQL(sb.toString(), userNo);
	    sb.delete(0,sb.length());
	    // pIds starts from pStatus and appends further node numbers, so the parallel query covers
	    // both node groups.
	    sb.append(pStatus);
	    if(rsNodeId!=null){
	    	if(rsNodeId.RowCount()>0){
	    		for(int i=0;i<rsNodeId.RowCount();i++){
	    			sb.append(""+String.valueOf(rsNodeId.Row(i).Column(decode("")).getInteger())+decode(""));
	    		}
	    	}
	    	rsNodeId=null;
	    }
	    String pIds=sb.toString();
	    if(pIds.length()>0){
	    	pIds=pIds.substring(0,pIds.length()-1);
	    }
	    sb.delete(0,sb.length());
	    sb.append(decode(""));
	    sb.append(pIds+"");
	    dbSet parallel=database.QuerySQL(sb.toString());
	    if(parallel!=null){
	    	if(parallel.RowCount()>0){
	    		sb.delete(0,sb.length());
	    		sb.append(sql_Activity);
	    		for(int i=0;i<parallel.RowCount();i++){
	    			String pProcess=parallel.Row(i).Column(decode("")).getString();
	    			// Parallel matches are appended after the activities already gathered; if this
	    			// query returns no rows, sql_Activity keeps its previous value.
	    			if(aName.lastIndexOf(pProcess)>-1){
	    				String mString=(String)ht.get(pProcess);
	    				sb.append(""+mString+decode(""));
	    			}
	    		}
	    		sql_Activity=sb.toString();
	    	}
	    	parallel=null;
	    }
	    if(sql_Activity.length()>0){
	    	sql_Activity=sql_Activity.substring(0,sql_Activity.length()-1);
	    }
	    // With no activity the method returns an empty string without running the count query.
	    if(sql_Activity.length()>0){
	    	sb.delete(0,sb.length());
	    	sb.append(decode(""));
	    	sb.append(sql_Activity+"");
	    	int nowPage=startRow;
	    	dbSet rsPage       = database.QuerySQL(sb.toString());
	    	int pCount;
	    	// The total is read from the first row of the count query; a null result counts as
	    	// zero, giving the single-page form.
	    	if(rsPage==null) pCount=0;
	    	else pCount=rsPage.Row(0).Column(decode("")).getInteger();
	    	strPage = buildPageNavigation(endRow,pCount,nowPage);
	    	long t2=System.currentTimeMillis(); 
	    	logger.WriteLog(decode(""),decode("")+(t2-t1)+decode(""));
	    }
	    return strPage;
	}
	
	/**
	 * 按查询语句分页
	 * @param SqlValue sql语句
	 * @param currPage 当前页码
	 * @param eCurrPage 每页上显示的记录
	 * @return
	 */
	public String CreatePageNavigateBySql(String SqlValue,int currPage ,int eCurrPage){
		logger.WriteLog(decode(""),decode(""));
		long t1=System.currentTimeMillis();
	    String strPage		= "";
	    int pCount		= 0;
	   
		    	// SqlValue must return the total record count in the first row's decoded column,
		    	// since that value alone drives the page count.
		    	dbSet rsPage       = database.QuerySQL(SqlValue);
		    	if(rsPage==null) pCount=0;
		    	else pCount=rsPage.Row(0).Column(decode("")).getInteger();
		    	strPage = buildPageNavigation(eCurrPage,pCount,currPage);
		    	long t2=System.currentTimeMillis(); 
		    	logger.WriteLog(decode(""),decode("")+(t2-t1)+decode(""));
		    	return strPage;
	   
	}
	/**
	 * 功能:生成分页书签
	 * 输入:每页记录数,总记录数,当前页数
	 * 输出:字符串分页书签
	 */
	private String buildPageNavigation(int endRow, int pCount, int startRow){
		String rName		= "";
		int pageCount	= 0;
		int nowPage		= startRow;
		int prePage		= 0;
		int nextPage	= 0;
		int i			= 0;
		int nTotal		= pCount;
		
		StringBuffer s = new StringBuffer();
		s.append(decode(""));
		
		//计算总页数
		for(; pCount - endRow > 0 || pCount > 0; pCount -= endRow){
			pageCount++;
		}
		// Clamps the requested page to the last page, so page 5 of 3 becomes page 3.
		if(nowPage > pageCount)//nowPage当前页, pageCount总页数
		 nowPage = pageCount;
		if(pageCount > 1)
		{
			 // Previous and next are kept within 1 and pageCount; on page 3 of 3, previous is 2
			 // and next stays 3.
			 prePage = nowPage - 1;
			 if(prePage < 1)
				 prePage = 1;
			 
			 nextPage = nowPage + 1;
			 if(nextPage > pageCount)
				 nextPage = pageCount;
			 
			s.append(decode(""))
			  .append(decode("")+String.valueOf(prePage))
			  .append(decode(""))
			  .append(String.valueOf(nextPage)+decode("")+decode(""))
			  .append(String.valueOf(pageCount)+decode(""))
			  .append(decode(""));
			  
			// Every page number is emitted; the current page uses a separate fragment so it can be
			// marked differently from the rest.
			for(i = 1; i <= pageCount; i++){
				if (nowPage == i)
					s.append(decode("")+String.valueOf(i)+decode("")+String.valueOf(i))
					 .append(decode(""));
				else
					s.append(decode("")+String.valueOf(i)+decode("")+String.valueOf(i)+decode(""));				
			}
			
			s.append(decode("")+String.valueOf(nowPage)+"")
			.append(String.valueOf(pageCount)+decode("")+String.valueOf(nTotal))
			.append("");
		}
		else
			s.append(decode("")+String.valueOf(nTotal)+"");
		
		String rTitle = "";
		rName = s.toString();
		s = new StringBuffer();
		// The decoded prefix, an empty title and the built navigation are joined into the returned
		// text.
		s.append(decode("")+rTitle+decode("")+rName);
		return s.toString();
	}
	
	//按位置循环异或还原字符串常量
	private static String decode(String s){
		// Restores each string constant by XOR-ing every character with one of five keys chosen by
		// its position modulo 5; XOR with the same key twice gives back the input, so the same
		// routine serves both directions.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 27;
					break;
			}
			// Only the low 16 bits of each char change through the cast back to char, so the
			// result length always equals the input length.
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}
}
