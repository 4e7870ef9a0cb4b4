package zr.zrpower.flowengine.service;

import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl {
    private static Log log;
    static dbEngine db;

    private static int counter = 0;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;

    static Hashtable flowCache = new Hashtable<>();
    static Hashtable activityCache2 = new Hashtable<>();
    static Hashtable queryCache = new Hashtable<>();

    static Hashtable pairValueCache = new Hashtable<>();
    static Hashtable unitValueCache = new Hashtable<>();
    static Hashtable idSetCache = new Hashtable<>();

    /**
     * 查询第一个值
     * @param table_name String
     * @return String 成功才返回否则返回""
     */
    private String queryFirstValue(String table_name) {
        StringBuffer sb = new StringBuffer();
        sb.append(decode("") + table_name
                  + decode(""));
        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
          sb.append(rs.Row(0).Column(decode("")).getString());
          rs = null;
        }
        return sb.toString();
    }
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
      String businessID = (pProcess!=null) ? pProcess.getOTHERID() : flowRun.getOtherID();
      String unitID = (pProcess!=null) ? pProcess.getPARENTID1() : flowRun.getParentID1();

       sb.append(decode(""))
         .append(FIELDNAME + decode("") + businessID)
         .append(decode("") + businessID + decode("") + unitID + decode(""));

       rs = db.QuerySQL(sb.toString());
       if(rs!=null && rs.RowCount()>0){
         for(int i=0;i<rs.RowCount();i++){
          String FIELD_VALUE = rs.Row(i).Column(decode("")).getString();
          if(sb2.toString().indexOf(FIELD_VALUE)==-1)
            sb2.append(FIELD_VALUE+"");
         }
         rs = null;
       }

       //本级没有结果时按上级单位再查
       if(sb2.toString().length()==0){
         String parentID = (pProcess!=null) ? pProcess.getPARENTID() : flowRun.getParentID();
         sb.delete(0,sb.length());
         sb.append(decode(""))
           .append(FIELDNAME + decode("") + parentID)
           .append(decode("") + parentID + decode("") + parentID + decode(""));

         rs = db.QuerySQL(sb.toString());
         if(rs!=null && rs.RowCount()>0){
           for(int i=0;i<rs.RowCount();i++){
            String FIELD_VALUE = rs.Row(i).Column(decode("")).getString();
            if(sb2.toString().indexOf(FIELD_VALUE)==-1)
              sb2.append(FIELD_VALUE+"");
           }
           rs = null;
         }
       }
       if(sb2.toString().length()==0){
         sb.delete(0,sb.length());
         sb.append(decode(""))
           .append(FIELDNAME + decode(""))
           .append(unitID + decode("") + unitID + decode(""))
           .append(unitID + decode(""));

         rs = db.QuerySQL(sb.toString());
         if(rs!=null && rs.RowCount()>0){
           for(int i=0;i<rs.RowCount();i++){
            String FIELD_VALUE = rs.Row(i).Column(decode("")).getString();
            if(sb2.toString().indexOf(FIELD_VALUE)==-1)
              sb2.append(FIELD_VALUE+"");
           }
           rs = null;
         }
       }
      String returnValue = sb2.toString();
      if(returnValue.length()>0)
         returnValue = returnValue.substring(0,returnValue.length() - 1); 
      return returnValue;
      }
      catch(Exception e){
        log.WriteLog(decode("") + e.toString());
        System.out.print(decode("") + e.toString());
      }
      return "";
    }
    private String joinCachedValues(String objectID){
      String id_list = "";
      StringBuffer sb = new StringBuffer();
      dbSet rs = null;

      rs = (dbSet)idSetCache.get(objectID);
      if(rs==null){
        sb.append(decode(""))
          .append(objectID + "");
        rs = db.QuerySQL(sb.toString());
        if (rs != null)
          idSetCache.put(objectID,rs);          
      }
      sb.delete(0,sb.length());
      if(rs!=null && rs.RowCount()>0){
          for(int i=0;i<rs.RowCount();i++){
              String sss = rs.Row(i).Column(decode("")).getString();
              if(sb.toString().length()==0)
                  sb.append(sss);
              else
                  sb.append(""+sss);
          }
          rs = null;
      }
     return sb.toString();
    }
    private String getUserCodes(String idx, SessionUser admin){
      String id_list = "";
      StringBuffer sb = new StringBuffer();
      StringBuffer sb2 = new StringBuffer();
      dbSet rs = null;

      sb.append(decode(""))
        .append(idx + decode("") + admin.getUserID() + "");
      rs = db.QuerySQL(sb.toString());
      if(rs!=null && rs.RowCount()>0){
          for(int i=0;i<rs.RowCount();i++){
             sb.delete(0,sb.length());
             sb.append(rs.Row(i).Column(decode("")).getString() + rs.Row(i).Column(decode("")).getString());
             String sss = sb.toString();
             if(sb2.toString().indexOf(sss)==-1){
                if(sb2.toString().length()==0)
                  sb2.append(sss);
                else
                  sb2.append(""+sss);
             }
          }
          rs = null;
      }

      return sb2.toString();
    }
    private String getCachedPairValues(String CLASS_OF_RELATED,String ID_OF_RELATED){
      String unusedValue = "";
      String returnValue = (String)pairValueCache.get(CLASS_OF_RELATED+ID_OF_RELATED);
      if(returnValue==null){
        String emptyValue = "";
        StringBuffer sb = new StringBuffer();
        sb.append(decode(""))
          .append(CLASS_OF_RELATED + decode("")
                  +ID_OF_RELATED+decode(""));
        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
            for(int i=0;i<rs.RowCount();i++){
               String sss = rs.Row(i).Column(decode("")).getString();
               if(sb.toString().length()==0)
                 sb.append(sss);
               else
                 sb.append(""+sss);
            }
            rs = null;
        }

        returnValue = sb.toString();
        pairValueCache.put(CLASS_OF_RELATED+ID_OF_RELATED,returnValue);
      }
      return returnValue;
    }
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
          levelCode = buildLevelCodes(CURRENT_ORGAN);
        else{
          String cutCode = new StringWork().CutLastZero(CURRENT_ORGAN, 2);
          sb.append(decode("")+cutCode+decode(""));
          levelCode2 = sb.toString();
        }
        sb.delete(0,sb.length());      
        if(MAINVALUE.equals(""))
          sb.append(decode(""))
            .append(fieldName+decode("")+levelCode+"");
        else
          sb.append(decode(""))
            .append(fieldName+decode("")+levelCode2+"");

        dbSet rs = db.QuerySQL(sb.toString());
        sb.delete(0,sb.length());
        if(rs!=null && rs.RowCount()>0){
            for(int i=0;i<rs.RowCount();i++){
               String FIELD_VALUE = rs.Row(i).Column(decode("")).getString();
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
        log.WriteLog(decode("")+e.toString());
      }
      return "";
    }
    /**
     * 按单位分组拼出可选人员列表，每行三个
     */
     public String GetShowUnitUserList(String CURRENT_ORGAN, String chooseUserCode,
                                       String actID, String textObj, String multi) {
         try {
             String returnValue = "";
             String valueObj = "";
             String DEFAULT_VALUE = "";
             String txt2 = "";
             int CurrentCOLV = 0;
             int itemCount = 0;
             StringBuffer sb = new StringBuffer();
             StringBuffer sb2 = new StringBuffer();
             String txt = "";
             String PROPERTY = "";

             String cmdObjS = "";
             if (multi.equals(""))
                 cmdObjS = decode("");
             else
                 cmdObjS = decode("");

             sb.append(decode(""));

             String levelCode = new StringWork().CutLastZero(CURRENT_ORGAN, 2);
             sb2.append(decode("")
                        + levelCode + decode(""));
             dbSet rs0 = db.QuerySQL(sb2.toString());
             
             int countUser = 0;
             if (rs0 != null && rs0.RowCount() > 0)
                 countUser = rs0.Row(0).Column(decode("")).getInteger();

             sb2.delete(0,sb2.length());
             //人数少时按截短的单位编码查询，否则按完整单位编码查询
             if (countUser < 450) {
                 sb2.append(decode("")
                         + levelCode + decode(""));
             } else  { 
                 sb2.append(decode("")
                         + CURRENT_ORGAN + decode(""));                 
             }

             dbSet rs = db.QuerySQL(sb2.toString());
             if (rs != null) {
                 if (rs.RowCount() > 0) {
                     for (int i = 0; i < rs.RowCount(); i++) {
                         String defaultTag = "";
                         String valueCode = rs.Row(i).Column(decode("")).getString();
                         String valueName = rs.Row(i).Column(decode("")).getString();
                         String CURRENT_UNITNAME = rs.Row(i).Column(decode("")).getString();
                         if (valueCode.length() > 0) {

                             if (!multi.equals(""))
                                 chooseUserCode = chooseUserCode + valueCode;
                             if (!CURRENT_UNITNAME.equals(txt2)) {
                                 sb.append(decode("") + CURRENT_UNITNAME +
                                           decode(""));
                                 if (itemCount > 0) {
                                     if (CurrentCOLV == 1)
                                         sb.append(decode(""));
                                     if (CurrentCOLV == 2)
                                         sb.append(decode(""));
                                     CurrentCOLV = 3;
                                 }
                             }
                             itemCount++;
                             CurrentCOLV = CurrentCOLV + 1;
                             if (CurrentCOLV == 4)
                                 CurrentCOLV = 1;
                             if (CurrentCOLV == 1)
                                 sb.append(decode(""));
                             sb.append(decode("") + valueCode)
                                     .append(decode("") + cmdObjS +
                                     decode("") + defaultTag
                                     + decode(""))
                                     .append(valueCode + decode("") +
                                             chooseUserCode + decode("") + valueCode +
                                     decode(""))
                                     .append(valueCode + decode("")
                                             + decode("")
                                             + SysPreperty.getProperty().AppUrl + decode(""))
                                     .append(actID + "" + textObj
                                             + decode("")
                                             + valueName).append(decode(""));
                             if (CurrentCOLV == 3)
                                 sb.append(decode(""));
                             txt2 = CURRENT_UNITNAME;
                         }
                     }
                 }
                 rs = null;
             }
             if (CurrentCOLV == 1) {
                 sb.append(decode(""));
             }
             if (CurrentCOLV == 2) {
                 sb.append(decode(""));
             }
             if (CurrentCOLV == 3)
                 sb.append(decode(""));
             return sb.toString();
         } catch (Exception e) {
             log.WriteLog(decode("") + e.toString());
         }
       return "";
    }

}
