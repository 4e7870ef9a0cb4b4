package zr.zrpower.flowengine.service;
import java.util.ArrayList;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.runtime.ActFlowRun;

/**
 * <p>Title: FlowControl</p>
 * <p>Description: 工作流程控制中心</p>
 */
public class FlowControl {

  /**
  * 运行日志对象
  */
  private static Log log;
  static Hashtable flowCache = new Hashtable();
  static Hashtable activityCache = new Hashtable();
  static Hashtable flowCache2 = new Hashtable();
  static Hashtable activityCache2 = new Hashtable();
  static Hashtable dataCache = new Hashtable();
  static Hashtable listCache = new Hashtable();
  static dbEngine db;

  /**
  * 按条件与用户缓存的环节HTML
  */
  static Hashtable cacheV = new Hashtable();

 /**
  * 查询指定部门下的职位及人员列表
  *
  * @return String 生成的列表，出错时为空串
  */
  public String GetCUnitUserList(String indexID, String taskCatalog, String defTU,
                                 String UnitID, String stepNo, String ValtFix) {
      try {

        String HTML = "", ZWHTML = "", USLIST = "";
        String POSID_CUnitID = "";
        int L1C = 0, hang = 0;
        StringBuffer sb = new StringBuffer();
        StringBuffer sbSql = new StringBuffer();
        String POSIDLast = "", CUnitID_CName = "";
        String JOPOY;
        if (ValtFix.equals("")) {
          JOPOY = decode("");
        }
        else {
          JOPOY = decode("");
        }
        sb.append(decode(""));
        
        String cutIndexID = new StringWork().CutLastZero(indexID, 2);
        sbSql.append(decode("")).append(cutIndexID)
        .append(decode(""));
        
        //查询主管理部门下的部门总数
        dbSet ds1d = db.QuerySQL(sbSql.toString());
        int cc = 0;
        if (ds1d != null && ds1d.RowCount() > 0) {
          cc = ds1d.Row(0).Column(decode("")).getInteger();
        }
        sbSql.delete(0, sbSql.length());
        //主管理部门总数小450时，顯示主管理部下所有部門
        if (cc < 450) {
        	
          sbSql.append(decode("")).append(taskCatalog).append(decode(""))
          .append(cutIndexID).append(decode(""));
        } else {//主管理部门总数大450时，只显示本部门
        	
          sbSql.append(decode("")).append(taskCatalog).append(decode(""))
          .append(indexID).append(decode(""));
        }
        dbSet ds = db.QuerySQL(sbSql.toString()); 
        
        if (ds != null) {
          if (ds.RowCount() > 0) {
            for (int i = 0; i < ds.RowCount(); i++) {
              String alertMsg1 = "";
              String POSID = ds.Row(i).Column(decode("")).getString();
              String POSNAME = ds.Row(i).Column(decode("")).getString();
              String CUnitID = ds.Row(i).Column(decode("")).getString();

              if (POSID.length() > 0) {
                if (!ValtFix.equals("")) {
                  defTU = defTU + POSID;
                }

                //部门变化时输出部门标题，并补齐上一行
                if (!CUnitID.equals(POSID_CUnitID)) {
                  sb.append(decode("")).append(CUnitID).append(decode(""));
                  if (hang > 0) {
                    if (L1C == 1) {
                      sb.append(decode(""));
                    }
                    if (L1C == 2) {
                      sb.append(decode(""));
                    }
                    L1C = 3;
                  }
                }
                hang++;
                L1C++;
                if (L1C == 4) {
                  L1C = 1;
                }
                if (L1C == 1) {
                  sb.append(decode(""));
                }
              sb.append(decode(""))
              .append(POSID)
              .append(decode("")).append(JOPOY).append(decode("")).append(alertMsg1)
              .append(decode(""))
              .append(POSID).append(decode("")).append(defTU).append(decode(""))
              .append(POSID).append(decode(""))
              .append(POSID).append(decode("")).append(decode(""))
              .append(SysPreperty.getProperty().AppUrl).append(decode(""))
              .append(UnitID).append("").append(stepNo)
              .append(decode(""))
              .append(POSNAME).append(decode(""));
              if (L1C == 3) {
                sb.append(decode(""));
              }

              POSID_CUnitID = CUnitID;
            }
          }
        }
        ds = null;
      }
      if (L1C == 1) {
        sb.append(decode(""));
      }
      if (L1C == 2) {
        sb.append(decode(""));
      }
      if (L1C == 3) {
        sb.append(decode(""));
      }
      return sb.toString();

    }
    
    catch (Exception err) {
      log.WriteLog(decode("") + err.toString());
      return "";
    }
  }

  /**
  * 按角色查询部门下的职位及人员列表
  * @return String 生成的列表，出错时为空串
  */
  public String GetShowRolesUserList(String UnitID, String UnitIDValue,
                                 String curUnitID, String stepNo,
                                 String ValtFix, String indexID,
                                 String stepName,
                                 String ParentUnitID) {
    try {

      String HTML = "", ZWHTML = "", USLIST = "";
      String POSID_CUnitID = "";
      int L1C = 0, hang = 0;
      StringBuffer sb = new StringBuffer();
      StringBuffer sbSql = new StringBuffer();
      String QueryStr = decode("");
      String POSIDLast = "", CUnitID_CName = "";
      String JOPOY;

      
      if (ValtFix.equals("")) {
        JOPOY = decode("");
      }
      else {
        JOPOY = decode("");
      }
      if (stepName.length()>0) {
    	  QueryStr += decode("") + stepName + decode("");
      }
      if (ParentUnitID.equals("")) {//未指定上级部门时只显示主级部门
    	  String ParentUnitID2 = new StringWork().CutLastZero(indexID, 2);
    	  QueryStr += decode("") + ParentUnitID2 + decode("");
    	  
      }
      sb.append(decode(""));
      
     
      sbSql.delete(0, sbSql.length());
      
      if (UnitID.length() > 0) {      
          sbSql.append(decode("")).append(QueryStr).append(decode(""))
          .append(UnitID).append(decode(""));
        }
        else {
          
          sbSql.append(decode("")).append(QueryStr).append(decode(""));
        }
       
      dbSet ds = db.QuerySQL(sbSql.toString());

      if (ds != null) {
        if (ds.RowCount() > 0) {
          for (int i = 0; i < ds.RowCount(); i++) {
            String alertMsg1 = "";
            String POSID = ds.Row(i).Column(decode("")).getString();
            String POSNAME = ds.Row(i).Column(decode("")).getString();
            String CUnitID = ds.Row(i).Column(decode("")).getString();
            
            if (POSID.length() > 0) {
              if (!ValtFix.equals("")) {
                UnitIDValue = UnitIDValue + POSID;
              }

              //部门变化时输出部门标题，并补齐上一行
              if (!CUnitID.equals(POSID_CUnitID)) {
                sb.append(decode("")).append(CUnitID).append(decode(""));
                if (hang > 0) {
                  if (L1C == 1) {
                    sb.append(decode(""));
                  }
                  if (L1C == 2) {
                    sb.append(decode(""));
                  }
                  L1C = 3;
                }
              }
              hang++;
              L1C++;
              if (L1C == 4) {
                L1C = 1;
              }
              if (L1C == 1) {
                sb.append(decode(""));
              }
            sb.append(decode(""))
            .append(POSID)
            .append(decode("")).append(JOPOY).append(decode("")).append(alertMsg1)
            .append(decode(""))
            .append(POSID).append(decode("")).append(UnitIDValue).append(decode(""))
            .append(POSID).append(decode(""))
            .append(POSID).append(decode("")).append(decode(""))
            .append(SysPreperty.getProperty().AppUrl).append(decode(""))
            .append(curUnitID).append("").append(stepNo)
            .append(decode(""))
            .append(POSNAME).append(decode(""));
            if (L1C == 3) {
              sb.append(decode(""));
            }

            POSID_CUnitID = CUnitID;
          }
        }
      }
      ds = null;
    }
    if (L1C == 1) {
      sb.append(decode(""));
    }
    if (L1C == 2) {
      sb.append(decode(""));
    }
    if (L1C == 3) {
      sb.append(decode(""));
    }
    return sb.toString();

  }
  
  catch (Exception err) {
    log.WriteLog(decode("") + err.toString());
    return "";
  }
  }

  //按条件查询，返回首行的值
  private String queryFirstValue2(String key) {
    StringBuffer tmp = new StringBuffer();

    tmp.append(decode("")).append(key).append("");
    dbSet ds = db.QuerySQL(tmp.toString());
    tmp.delete(0, tmp.length());

    if (ds != null && ds.RowCount() > 0) {
      tmp.append(ds.Row(0).Column(decode("")).getString());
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
    String appID = "";
    String query = "";

    StringBuffer sbQuery = new StringBuffer();
    sbQuery.append(decode("")).append(appCode).append(decode(""));
    query = sbQuery.toString();
    dbSet ds = db.QuerySQL(query);
    if (ds != null && ds.RowCount() > 0) {
      appID = ds.Row(0).Column(decode("")).getString();
      ds = null;
    }

    if (appID.length() == 0) {
      sbQuery.delete(0, sbQuery.length());
      sbQuery.append(decode("")).append(appCode).append(decode(""));
      query = sbQuery.toString();
      dbSet ds2 = db.QuerySQL(query);
      if (ds2 != null && ds2.RowCount() > 0) {
        appID = ds2.Row(0).Column(decode("")).getString();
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
	  try {
    String HTML = "";
    HTML = (String) cacheV.get(ConVals + user.getUserID());
    if (HTML == null) {
      String arrCN = "", arrFC = "", roundCount = "", Result = "";
      String rid = run.getRID();
      String FName = "", getKeyID = "";
      String FQIDList22 = "", INSER = "", Field_ID = "";
      String INSERT_T1_Q1 = "";
      StringBuffer sb = new StringBuffer();
      String Q1INSRT = "";
      int iCount = 2;
      Hashtable TQ1 = new Hashtable();

      Hashtable TQ2 = loadHashtable(ConVals);
      Hashtable TQ3 = new Hashtable();

      TQ3 = queryIntegerMap(ConVals, stepID); 
      
      Hashtable TQ4 = new Hashtable();
      TQ4 = loadRunFields(ConVals, run, Result);
      
      Hashtable TQ5 = new Hashtable();
      
      TQ5 = queryRowMap(ConVals, user.getUnitID().substring(0, iCount));
 
      Hashtable TQ6 = new Hashtable();
      TQ6 = buildMessageTable(ConVals, appCode, run);
      
      

      int suffixCounter = 1;
      int SSCount = 0;
      ArrayList QIDList = new ArrayList();
      ArrayList OperType = new ArrayList();

      QIDList = splitByDelimiter(ConVals, "");
       
      for (int i = 0; i < QIDList.size(); i++) {
        String Field_ID2 = QIDList.get(i).toString(); 
              
        String Field_NAME = (String) TQ2.get(Field_ID2);
        if (Field_NAME == null) Field_NAME = "";
        
        String Field_NAME2 = (String) TQ3.get(Field_ID2);
        int Field_NAME3;
        if (Field_NAME2 == null) {Field_NAME3 = 0;} else {
         Field_NAME3 = Integer.parseInt(Field_NAME2);}

        String Flag = (String) TQ4.get(Field_ID2);
        int Flag_N;
        if (Flag == null) {
          Flag_N = 0;
        }
        else {
          Flag_N = Integer.parseInt(Flag);
        }
       
        
        String poslist = (String) TQ5.get(Field_ID2);
       
        if (poslist == null || poslist.length() == 0) poslist = decode("");

        ArrayList detailarr = splitByDelimiter(poslist, "");
        String outView = detailarr.get(0).toString();
      
        if (outView.length() > 0) {
          outView = SysPreperty.getProperty().AppUrl + outView;
        }
        
        String operType = detailarr.get(1).toString();
        String SMSMode = detailarr.get(2).toString();
        String hideView = detailarr.get(3).toString();
        
        if (Field_ID2.length() > 0) {
          //已达到次数上限时只输出名称
          if (Flag_N >= Field_NAME3 && Field_NAME3 !=0) {
            sb.append(decode("")).append(SysPreperty.getProperty().AppUrl)
                .append(decode("")).append(appCode).append("").append(value)
                .append(decode(""))
                .append(Field_NAME).append(decode(""));
          }
          else {
            sb.append(decode("")).append(SysPreperty.getProperty().AppUrl)
                .append(decode("")).append(appCode).append("").append(value)
                .append(decode(""))
                .append(decode("")).append(visible)
                .append(decode("")).append(Field_ID2).append(decode("")).append(roundCount)
                .append(decode("")).append(arrFC).append(decode("")).append(rid)
                .append(decode("")).append(outView).append(decode("")).append(operType).append(decode(""))
                .append(SMSMode).append(decode("")).append(hideView).append(decode("")).append(rid)
                .append(decode("")).append(Field_NAME).append(decode("")).append(Field_NAME)
                .append(decode(""));
          }
          Field_NAME = (String) TQ6.get(Field_ID2);
          if (Field_NAME == null) Field_NAME = "";

          sb.append(Field_NAME);
        }
      }
      HTML = sb.toString() + " ";
      cacheV.put(ConVals + user.getUserID(), HTML);
    }
    return HTML;
  }
    catch (Exception err) {
        log.WriteLog(decode("") + err.toString());
        return "";
       }
    }

}
