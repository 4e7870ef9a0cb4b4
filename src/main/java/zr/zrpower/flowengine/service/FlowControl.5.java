package zr.zrpower.flowengine.service;
import java.util.ArrayList;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl
{

 private static Log log; //日志

 static dbEngine db; //数据库连接

 private static int counter = 0; //计数器

 static String dataBaseType = SysPreperty.getProperty().DataBaseType;

 //流程缓存
 static Hashtable flowCache = new Hashtable();

 static Hashtable activityCache2 = new Hashtable();

 static Hashtable nextActivityCache = new Hashtable();

 static Hashtable activityTypeCache = new Hashtable();

 static Hashtable preActivityCache = new Hashtable();

 //标记preActivityCache中是否已查询过该流程
 static Hashtable activityConfigCache = new Hashtable();

 static Hashtable queryCache = new Hashtable();

 static Hashtable doUserCache = new Hashtable();

 static Hashtable unitValueCache = new Hashtable();

 /**
  * 按条件筛选流程中的环节，返回以分隔符连接的环节列表。
  */
 public String GetNextActivityID(String mFunCode, ActFlowRun aFlow,
                                 SessionUser user)
 {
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
   return SQL.toString().substring(0, SQL.toString().length() - 1);
  }
  catch (Exception e)
  {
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
  try
  {
   String t_Value = "", t_logStr = "";
   int iCount = 1; //活动个数

   dbSet rs = null;
   StringBuffer SQL = new StringBuffer(); //SQL语句
   String t_Fieldarr = "";
   //从缓存中取得环节信息
   if ( ( (String) activityConfigCache.get(mFunCode)) == null)
   {
    SQL.append(
     decodeString("")).append(mFunCode).append(
     decodeString("")).append(mFunCode)
     .append(decodeString(""));
    rs = db.QuerySQL(SQL.toString());
    if (rs != null)
    {
     preActivityCache.put(mFunCode, rs);
    }
    activityConfigCache.put(mFunCode, "");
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
  int t_Unused = 0;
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

  dbSet rs = null;
  StringBuffer m_SQL = new StringBuffer();
  m_SQL.append(
   decodeString("") +
   IdeaType + "");
  rs = db.QuerySQL(m_SQL.toString());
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
     t_Value = userid;
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     t_Value = joinUnitValues(unitid);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     t_Value = queryFirstValue(mFunCode);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     FLOW_RUNTIME_PROCESS process = GetFlowRuntimeprocess(mFunCode);
     if (process != null)
    	 t_Value = process.getCREATEPSN();

     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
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
     t_Value = joinCachedValues(mUserType);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
     t_Value = buildLevelCodes(mUserType, unitid);
     log.WriteLog(decodeString(""), t_Value);
    }
    if (t_ValueC.equals(""))
    {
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
}
