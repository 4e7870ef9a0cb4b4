package zr.zrpower.flowengine.service;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControl
{
	private static int counter = 0;

	private static Log log; //日志
	static dbEngine db; //数据库操作类
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	static Hashtable flowCache = new Hashtable();
	static Hashtable activityCache = new Hashtable();
	static Hashtable cacheH = new Hashtable();
	static Hashtable activityCache2 = new Hashtable();
	static Hashtable activityCache3 = new Hashtable();
	static Hashtable runtimeProcessCache = new Hashtable();

	static Hashtable queryCache = new Hashtable();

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
		try
		{
			String userName4 = "";
			String userName41 = "";
			String userName42 = "";
			String ISNOTE = "";
			String userName45 = "";
			String userName46 = "";
			String userName47 = "";
			String userName48 = "";
			String userName43 = "";
			String userName5 = "";
			String userName6 = "";
			String userName71 = "";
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

			ArrayList arr3 = null;
			FLOW_CONFIG_PROCESS fp = GetFlowProcess(WORKFLOW_NO);

			if (FlowAutoServer.runMode == 0)
			{
				if (fp != null)
				{
					userName4 = fp.getIDENTIFICATION();
				}
				sSql.delete(0, sSql.length());
				sSql.append(PATH).append(decodeString("")).append(userName4);

				sSql.append(decodeString("")).append(perStr).append(decodeString("")).append(EXEID)
						.append(decodeString("")).append(STATE).append(decodeString("")).append(PARENT_NO)
						.append(decodeString("")).append(PARENT_IDENT).append(decodeString("")).append(RID);
				PATH = sSql.toString();
				userName41 = queryScalar(WORKFLOW_NO);
			}

			// 只有未指定接收人时(由发送人接收)才重新统计接收人数
			if (FlowAutoServer.runMode != 0 || RECEIVENO.length() == 0)
			{
				if (FlowAutoServer.runMode == 0)
				{
					M_NODE_NO_S_E = NODE_NO_S;
					RECEIVENO = SENDNO;
				}
				arr3 = new ArrayList();
				String arrStr = RECEIVENO;
				arr3 = splitByDelimiter(arrStr, "");
				sign = arr3.size();
			}
			
			//后面使用此对象来判断活动类型.
			FLOW_CONFIG_ACTIVITY fa2 = GetFlowActivity(M_NODE_NO_S_E);

			sSql.delete(0, sSql.length());
			if (FlowAutoServer.runMode == 0)
			{
				if (fp != null && fa2 != null)
				{
					if (FlowAutoServer.runMode == 0)
					{
						if (TITLENAME.length() == 0)
						{
							sSql.append(fp.getNAME()).append("").append(fa2.getNAME());
							TITLENAME = sSql.toString();
							userName42 = fp.getNAME();
						} else
						{
							sSql.append(TITLENAME).append("").append(fp.getNAME()).append("")
									.append(fa2.getNAME());
							TITLENAME = sSql.toString();
							sSql.delete(0, sSql.length());
							sSql.append(TITLENAME).append("").append(fp.getNAME());
							userName42 = sSql.toString();
						}
					}
				}

				sSql.delete(0, sSql.length());
				sSql.append(decodeString("")).append(perStr).append(decodeString("")).append(userName4)
						.append(decodeString("")).append(PATH).append(decodeString(""))
						.append(userName41).append(decodeString("")).append(EXEID).append(decodeString(""))
						.append(STATE).append(decodeString("")).append(TITLENAME).append(decodeString(""))
						.append(SENDNO).append(decodeString("")).append(RECEIVENO).append(decodeString(""))
						.append(M_NODE_NO_S_E).append(decodeString("")).append(sign).append(decodeString(""))
						.append(PARENT_NO).append(decodeString("")).append(PARENT_IDENT).append(decodeString(""))
						.append(RID).append(decodeString("")).append(RECORDID).append(decodeString(""));
				v_SQL.add(sSql.toString());
			}

			if (runtimeProcessCache.containsKey(perStr) && FlowAutoServer.runMode == 0)
			{
				runtimeProcessCache.remove(perStr);
			}
			else
			{
				runtimeProcessCache.remove(perStr);
			}

			String nnid = "";
			ArrayList myVTemp = new ArrayList();
			myVTemp = splitByDelimiter(RECEIVENO, "");
			if (FlowAutoServer.runMode == 0)
			{
				if (ISMESSAGE.equals(""))
				{
					fa2 = GetFlowActivity(M_NODE_NO_S_E);
					if (fa2 != null)
					{
						ISNOTE = fa2.getISNOTE();
					}
				}
				if (fa2.getISNOTE().equals("") && ISMESSAGE.length() > 0)
				{
					ISNOTE = "";
				}
				log.WriteLog(decodeString(""), M_NODE_NO_S_E);
				log.WriteLog(decodeString(""), ISNOTE);
				log.WriteLog(decodeString(""), ISMESSAGE);
			}
			for (int i = 0; i < myVTemp.size(); i++) //添加活动后面的receiveno.
			{
				String recvNo = myVTemp.get(i).toString();
				nnid = this.newTicketNo(); //新任务编号					
				userName43 = queryScalarByKeys(NODE_NO_S, M_NODE_NO_S_E);
				fa2 = GetFlowActivity(M_NODE_NO_S_E);
				if (FlowAutoServer.runMode == 0)
				{
					if (fp != null && fa2 != null)
					{
						sSql.delete(0, sSql.length());
						sSql.append(fp.getNAME()).append("").append(fa2.getNAME());
						userName43 = sSql.toString();
					}
					sSql.delete(0, sSql.length());
					sSql.append(Nodes).append("").append(NODE_NO_S).append("").append(M_NODE_NO_S_E);
					Nodes = sSql.toString();
					sSql.delete(0, sSql.length());
				}
				if (NODE_NO_S.equals(M_NODE_NO_S_E))
				{
					sSql.append(decodeString("")).append(nnid).append(decodeString(""))
							.append(perStr).append(decodeString("")).append(NODE_NO_S)
							.append(decodeString("")).append(M_NODE_NO_S_E).append(decodeString(""))
							.append(userName43).append(decodeString("")).append(recvNo)
							.append(decodeString("")).append(IDEA).append(decodeString(""))
							.append(SENDNO).append(decodeString(""));
				}
				else
				{
					sSql.append(decodeString("")).append(nnid).append(decodeString(""))
							.append(perStr).append(decodeString("")).append(NODE_NO_S)
							.append(decodeString("")).append(M_NODE_NO_S_E).append(decodeString(""))
							.append(userName43).append(decodeString("")).append(recvNo)
							.append(decodeString("")).append(SENDNO).append(decodeString(""));
				}
				v_SQL.add(sSql.toString());

				// *************************** 根据消息类型生成消息流水记录 **************************//
				if (ISNOTE.equals(""))
				{

					sSql.delete(0, sSql.length());
					userName48 = decodeString("") + this.queryFirstValue2(SENDNO) + decodeString("")
							+ userName42 + "";
					userName45 = this.getSingleValue(recvNo);
					ArrayList myVTemp2 = new ArrayList();
					myVTemp2 = splitByDelimiter(userName45, "");
					for (int i2 = 0; i2 < myVTemp2.size(); i2++)
					{
						String perReceiveNo = myVTemp2.get(i2).toString(); ;

						if (perReceiveNo.length() > 0)
						{
							if (ISMESSAGE.length() > 1)
								userName6 = ISMESSAGE;
							else
								userName6 = userName48;
							log.WriteLog(decodeString(""), userName6);
							if (userName6.length() > 60) // 查看流水记录是否需要换行.
							{
								// 需要换行.
								while (userName6.length() > 60)
								{
									String actMessage = userName6.substring(0, 60);
									userName5 = this.newRecordNo();

									sSql.delete(0, sSql.length());
									sSql.append(decodeString("")).append(userName5).append(decodeString(""))
											.append(SENDNO).append(decodeString("")).append(perReceiveNo)
											.append(decodeString("")).append(actMessage)
											.append(decodeString("")).append(nnid).append(decodeString(""))
											.append(recvNo).append(decodeString(""));

									v_SQL.add(sSql.toString());
									j++;
									userName6 = userName6.substring(60);
								}
								String lastMessage = userName6;
								userName5 = this.newRecordNo();
								sSql.delete(0, sSql.length());
								sSql.append(decodeString("")).append(userName5).append(decodeString(""))
										.append(SENDNO).append(decodeString("")).append(perReceiveNo)
										.append(decodeString("")).append(lastMessage)
										.append(decodeString("")).append(nnid).append(decodeString(""))
										.append(recvNo).append(decodeString(""));
								v_SQL.add(sSql.toString());
							}
							else
							// 不换行.
							{
								userName5 = this.newRecordNo();
								sSql.delete(0, sSql.length());
								sSql.append(decodeString("")).append(userName5).append(decodeString(""))
										.append(SENDNO).append(decodeString("")).append(perReceiveNo)
										.append(decodeString("")).append(userName6)
										.append(decodeString("")).append(nnid).append(decodeString(""))
										.append(recvNo).append(decodeString(""));
								v_SQL.add(sSql.toString());
							}
							j++;
						}
					}
				}
			}
			sSql.delete(0, sSql.length());
			sSql.append(NODE_NO_S).append("").append(NODE_NO_S);

			if (FlowAutoServer.runMode == 0 && Nodes.lastIndexOf(sSql.toString()) <= -1)
			{
				nnid = this.newTicketNo();

				sSql.delete(0, sSql.length());
				sSql.append(decodeString("")).append(nnid).append(decodeString("")).append(perStr)
						.append(decodeString("")).append(NODE_NO_S).append(decodeString(""))
						.append(NODE_NO_S).append(decodeString("")).append(userName43).append(decodeString(""))
						.append(SENDNO).append(decodeString("")).append(IDEA).append(decodeString(""))
						.append(SENDNO).append(decodeString(""));
				v_SQL.add(sSql.toString());
			}
			String myMsgType = "";
			if (FlowAutoServer.runMode == 0)
			{
				if (fa2 != null)
				{
					myMsgType = fa2.getISMESSAGE();
				}
			}
			else
			{
				myMsgType = fa2.getISMESSAGE();
			}

			if (!myMsgType.equals(""))
			{
				return v_SQL;
			}
			sSql.delete(0, sSql.length());
			sSql.append(decodeString("")).append(userName4).append(decodeString("")).append(perStr)
					.append(decodeString("")).append(EXEID).append(decodeString("")).append(STATE)
					.append(decodeString("")).append(PARENT_NO).append(decodeString("")).append(PARENT_IDENT)
					.append(decodeString("")).append(RID).append(decodeString("")).append(TITLENAME)
					.append("").append(TITLENAME).append(decodeString(""));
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
    
}
