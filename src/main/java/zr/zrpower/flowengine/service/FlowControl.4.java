package zr.zrpower.flowengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.runtime.ActFlowRun;

// <editor-fold defaultstate="collapsed" desc="工作流引擎公共处理类">
public class FlowControl {
    private static Log log;
    static dbEngine db;
    static Hashtable flowCache = new Hashtable();
    static Hashtable activityCache = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable createButtonCache = new Hashtable();
    static Hashtable zoneCache = new Hashtable();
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
        try {
            String tmpStr = "", Service_String = "", code = "";
            StringBuffer now = new StringBuffer();
            if (Toolbar.equals(""))
            	now.append(decodeString(""))
            	.append(activity +decodeString(""));
            else
            	now.append(decodeString(""))
            	.append(activity +decodeString(""));
            dbSet ds = db.QuerySQL(now.toString());
            now.delete(0, now.length());
            if (ds != null) { //如果有数据
                if (ds.RowCount() > 0) {
                    for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据
                       code = ds.Row(ds_index).Column(decodeString("")).getString();
                       Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
                       tmpStr = ds.Row(ds_index).Column(decodeString("")).getString();
                       if (mode.equals(""))
                    	   now.append(renderDocButton(code, tmpStr, Service_String, null, user));
                       else
                    	   now.append(renderPlainButton(code, tmpStr, Service_String, null, user));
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
        String tmpStr = "", Service_String = "", code = "";


        StringBuffer now = new StringBuffer();

        String mysql = "";
        mysql = (String) publicButtonCache.get(activity);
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
	      				tmpStr = ds.Row(ds_index).Column(decodeString("")).getString();
	      				if (mode.equals(""))
	      					now.append(renderDocButton(code, tmpStr, Service_String, flowRun, user));
	      				else
	      					now.append(renderPlainButton(code, tmpStr, Service_String, flowRun, user));
         		}
					ds = null;
          }
          mysql = now.toString();
          publicButtonCache.put(activity, mysql);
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
        String tmpStr = "", Service_String = "", code = "";


        StringBuffer now = new StringBuffer();

        if (FlowRunPro.length() == 0) {
            return "";
        }

        //判断是否是创建人
        if (!GetFlowRuntimeprocess(FlowRunPro).getCREATEPSN().equals(CREATEPSN)) {
            return "";
        }

        dbSet ds;
        //缓存中没有则查询，否则从内存中读取
        if ((String) zoneCache.get(FlowRunPro) == null) {

            now.delete(0, now.length());
            if (Query_DoID.equals(""))
            	now.append(decodeString(""));
            else
            	now.append(decodeString(""));
            ds = db.QuerySQL(now.toString());
            if (ds != null)
            	createButtonCache.put(FlowRunPro, ds);
            zoneCache.put(FlowRunPro, "");
        }
        else
        	ds = (dbSet) createButtonCache.get(FlowRunPro);
        now.delete(0, now.length());
        if (ds != null && ds.RowCount() > 0) {
          for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据
    					code = ds.Row(ds_index).Column(decodeString("")).getString();
    					Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
    					tmpStr = ds.Row(ds_index).Column(decodeString("")).getString();
    					if (mode.equals(""))
    						now.append(renderDocButton(code, tmpStr, Service_String, flowRun, user));
    					else
    						now.append(renderPlainButton(code, tmpStr, Service_String, flowRun, user));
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
        String tmpStr = "", Service_String = "", code = "";

        StringBuffer now = new StringBuffer();
        StringBuffer sql2 = new StringBuffer();


        dbSet ds;
        String createor = "";
        String Editior = "";
        String Execute_No = "";
        int CountS = 0;

        Execute_No = flowRun.getExecute_No();
        now.append(decodeString("") + Execute_No + "");

        ds = db.QuerySQL(now.toString());
        if (ds != null) { //如果有数据
            if (ds.RowCount() > 0) {
                createor = ds.Row(0).Column(decodeString("")).getString();
                ds = null;
            }
        }

        now.delete(0, now.length());
        now.append(decodeString("") + Execute_No + "");

        ds = db.QuerySQL(now.toString());
        if (ds != null) { //如果有数据
            if (ds.RowCount() > 0) {
                CountS = ds.Row(0).Column(decodeString("")).getInteger();
                ds = null;
            }
        }
        now.delete(0, now.length());

        if (CountS == 0) {
            if (mode.equals(""))
            	now.append(decodeString(""));
            else
            	now.append(decodeString(""));
        }
        else {
            if (mode.equals(""))
            	now.append(decodeString(""))
            	.append(Query_DoID+decodeString(""));
            else
            	now.append(decodeString(""))
            	.append(Query_DoID+decodeString(""));
        }
        ds = db.QuerySQL(now.toString());
        now.delete(0, now.length());
        if (ds != null && ds.RowCount() > 0) { //如果有数据
          for (int ds_index = 0; ds_index < ds.RowCount(); ds_index++) { //显示数据

       			code = ds.Row(ds_index).Column(decodeString("")).getString();
        		Service_String = ds.Row(ds_index).Column(decodeString("")).getString();
        		tmpStr = ds.Row(ds_index).Column(decodeString("")).getString();
        		Editior = ds.Row(ds_index).Column(decodeString("")).getString();
        		String skipFlag = "";

        		if (createor.equals("")) {
        			if (Editior == null)
        				Editior = "";
        			if (Editior.trim().length() > 0) {
        				sql2.delete(0, sql2.length());
        				sql2.append(decodeString("")
        						+Editior+decodeString("")+user.getUserID()+"");
        				dbSet dsY_ROLETYPE = db.QuerySQL(sql2.toString());
        				if ( (dsY_ROLETYPE != null) && (dsY_ROLETYPE.RowCount() > 0)
        						&& dsY_ROLETYPE.Row(0).Column(decodeString("")).getInteger() == 0) {
        					skipFlag = "";
        				}
        			}
        		}

        		if (skipFlag.equals("")) {
        			if (FUNCTION_CODE.equals(""))
        				now.append(renderDocButton(code, tmpStr, Service_String, flowRun, user));
        			else
        				now.append(renderPlainButton(code, tmpStr, Service_String, flowRun, user));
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
     * @param tmpStr String
     * @param Service_String String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    private String renderDocButton(String code, String tmpStr,
                                   String Service_String, ActFlowRun
                                   flowRun, SessionUser user) {
        StringBuffer now = new StringBuffer();

        String userImage = user.getUserImage();
        if (Service_String.length() > 3) {
	     	 	now.append(decodeString("")
	     	 			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage
	     	 			+ decodeString("")
	     	 			+ tmpStr + decodeString("") + SysPreperty.getProperty().AppUrl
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
        			 + tmpStr + decodeString("") + SysPreperty.getProperty().AppUrl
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
     * @param tmpStr String
     * @param Service_String String
     * @param flowRun ActFlowRun
     * @param user SessionUser
     * @return String
     */
    private String renderPlainButton(String code, String tmpStr,
                                     String Service_String, ActFlowRun
                                     flowRun, SessionUser user) {

    	StringBuffer now = new StringBuffer();
      String userImage = user.getUserImage();

      if (Service_String.length() > 3) {
      	now.append(decodeString("")
      			+ tmpStr
      			+ decodeString("")
      			+ SysPreperty.getProperty().AppUrl + decodeString("") + userImage + ""
      			+ Service_String + decodeString("") + code
      			+ decodeString(""));
       }else{
     	      now.append(decodeString("")
     	    		  + tmpStr
     	    		  + decodeString("")
     	    		  + code
     	    		  + decodeString(""));
       }
      return now.toString();

    }

}
// </editor-fold>
