/*
 * Stores and edits permission-package definitions and flow buttons through one dbEngine, and
 * builds option-list markup from code/label pairs. New packages and buttons get their ID from
 * nextSequenceId, which reads a value from the table, adds one, prefixes it and cuts the result by
 * the given idLength; packages also get an identification string built from the module code and
 * that ID. AddButton and EditButton then call initHashtable on a fresh FlowControl, while the
 * package methods do not. The GetPackageList and GetDocnameList lookups feed the matching
 * Show...Select methods, which emit one entry per row and mark the entry whose code equals the
 * selected value. Writes report through FunctionMessage, and most lookups turn a caught exception
 * into null.
 */
package zr.zrpower.flowengine.service;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.base.Button;
import zr.zrpower.flowengine.mode.base.Package;
import zr.zrpower.flowengine.mode.base.Variable;

/**
 * 提供权限的设置
 *
 */
@SuppressWarnings("unused")
public class FlowSetup {

	/**
	 * Static, so every FlowSetup shares one Log; it is created only by the first constructor call.
	 */
	private static Log log;

	/**
	 * 数据库操作引擎
	 */
	dbEngine database = new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);

	/**
	 * Counts constructed instances across the class; its only use is to tell the first
	 * construction from later ones.
	 */
	private static int instanceCount = 0;

	/**
	 * 构造函数
	 *
	 */
	public FlowSetup() {
		// Runs on every construction, so each instance prepares its own dbEngine even though the
		// log is shared.
		database.initialize();
		// Only the first instance configures the log; later instances reuse it unchanged.
		if (instanceCount < 1) {
			log = new Log();
			log.SetLogForClass(decryptString(""));
			// 设置日志文件
			log.SetLogFile(decryptString(""));
		}
		// Incremented after the check, so the value is 1 once the first instance has finished
		// constructing.
		instanceCount++;
	}

	/**
	 * 添加一个权限定义
	 *
	 * @param fpkg
	 *            权限定义
	 * @param moduleID
	 *            模块代码
	 *
	 * @return 处理结果函数返回类型
	 */
	public FunctionMessage AddFlowPk(Package fpkg, String moduleID) {
		// FunctionMessage starts from code 1; the result is set true only when the insert
		// succeeds, so a false insert leaves the initial state.
		FunctionMessage functionResult = new FunctionMessage(1);
		try {
			//设置ID号为自增长增
			String value=nextSequenceId(decryptString(""),decryptString(""),3);
			// The ID is set before the identification string is built because that string ends
			// with the same value.
			fpkg.setID(value);
			//设置权限的自动生成编号
			String tempModule = moduleID;
			// Keeps at most six characters of the module code, e.g. "ABCDEFGH" becomes "ABCDEF"; a
			// null moduleID throws here and is reported through the catch.
			if(tempModule.length()>6) tempModule=tempModule.substring(0,6);
			StringBuffer sbsql = new StringBuffer();
			sbsql.append(decryptString("")+tempModule+value);
			fpkg.setIDENTIFICATION(sbsql.toString());

			//添加记录、返回处理结果
			if (database.ExecuteInsert(fpkg.getData())) {
				functionResult.setMessage(decryptString(""));
				functionResult.setResult(true);
			}
		} catch (Exception ex) {
			// Any failure, including sequence lookup or insert errors, becomes a false result
			// whose message includes the exception text.
			functionResult.setResult(false);
			functionResult.setMessage(decryptString("")+ ex.toString());
			return functionResult;
		}
		return functionResult;
	}

	/**
	 * 编辑一个权限定义
	 *
	 * @param fpkg
	 *            权限定义
	 * @return 处理结果函数返回类型
	 */
	public FunctionMessage EditFlowPk(Package fpkg) {
		FunctionMessage functionResult = new FunctionMessage(1);
		dbRow row = null;
		try {
			// The whole package row is written back, keyed by the package's own ID bound as the
			// single parameter.
			row = fpkg.getData();
			//更新记录、返回处理结果
			if (database.ExecuteEdit(row, decryptString(""), new Object[] { fpkg.getID() })) {
				functionResult.setResult(true);
				functionResult.setMessage(decryptString(""));
			} else {
				// A false return from ExecuteEdit yields a message containing the ID that failed
				// to update.
				functionResult.setResult(false);
				functionResult.setMessage(decryptString("") + fpkg.getID()+ decryptString(""));
			}
		} catch (Exception ex) {
			functionResult.setResult(false);
			functionResult.setMessage(decryptString("")
					+ ex.toString());
			return functionResult;
		}
		finally {
			// Clearing the locals in finally does not affect the caller's Package object.
			row = null;
			fpkg = null;
		}
		return functionResult;
	}

	/**
	 * 通过编号删除权限定义
	 *
	 * @param pkgId
	 *            权限定义编号
	 * @return 处理结果函数返回类型
	 */
	public boolean DeleteFlowPk(String pkgId) {
		// Only the boolean is returned; the caller gets no message from this method.
		FunctionMessage functionResult = new FunctionMessage(1);
		StringBuffer sbsql = new StringBuffer();
		//判断本权限是否包含下级权限,如果存在则不能删除
		sbsql.append(decryptString("")).append(decryptString(""));
		// The query is bound with pkgId and its first row's count column decides; a count above
		// zero blocks deletion. This method has no catch, so a query failure reaches the caller.
		if (database.QuerySQL(sbsql.toString(), pkgId).Row(0).Column(decryptString("")).getInteger()>0){
			functionResult.setMessage(decryptString(""));
			return false;
		}
		sbsql = null;
		//删除
		sbsql = new StringBuffer();
		// The delete runs only after the child count was zero, again binding pkgId as the single
		// parameter.
		sbsql.append(decryptString(""));
		return database.ExecuteSQL(sbsql.toString(), new Object[] { pkgId });
	}

	/**
	 * 权限集列表
	 *
	 * @param sql
	 *            执行查询的语句字符串
	 * @return 权限集列表
	 */
	public Package[] GetFlowPackageList(String sql) {
		dbSet rset = null;
		try {
			// The caller supplies the full SQL text, which runs without bound parameters.
			rset = database.QuerySQL(sql);
			// The array is sized from the row count; with zero rows the method returns null
			// instead of an empty array, so callers must null-check.
			Package[] fpkg = new Package[rset.RowCount()];
			if (rset.RowCount() == 0)
				return null;
			// Each row is copied into a new Package through fullData, keeping the query's row
			// order.
			for (int i = 0; i < rset.RowCount(); i++) {
				fpkg[i] = new Package();
				fpkg[i].fullData(rset.Row(i));
			}
			return fpkg;
		} catch (Exception ex) {
			// A null result set or any row-mapping failure ends here and yields null.
			rset = null;
			return null;
		}
	}

	/**
	 * 按上级权限查询权限集列表
	 *
	 * @param pPv
	 *            上级权限
	 * @return 权限集列表
	 */
	public Package[] GetFlowPackageList1(String pPv) {
		dbSet rset = null;
		StringBuffer sbsql = new StringBuffer();
		try {
			// A non-empty parent code selects one query text and an empty one the other; pPv is
			// bound as the parameter in both cases, and a null pPv throws and returns null.
			if (pPv.length()>0){
				sbsql.append(decryptString("")+ decryptString(""));
			}
			else 	sbsql.append(decryptString(""));
			rset = database.QuerySQL(sbsql.toString(), pPv);
			Package[] fpkg = new Package[rset.RowCount()];
			if (rset.RowCount() == 0)
				return null;
			for (int i = 0; i < rset.RowCount(); i++) {
				fpkg[i] = new Package();
				fpkg[i].fullData(rset.Row(i));
			}
			return fpkg;
		} catch (Exception ex) {
			rset = null;
			return null;
		}
	}

	/**
	 * Same shape as GetFlowPackageList1, but the branch is chosen by whether pId is empty; zero
	 * rows or any exception returns null.
	 */
	public Package[] GetFlowPackageList2(String pId) {
		dbSet rset = null;
		StringBuffer sbsql = new StringBuffer();
		try {
			if (pId.length()>0){
				sbsql.append(decryptString(""))
						.append(decryptString(""));
			}
			else 	sbsql.append(decryptString(""));
			rset = database.QuerySQL(sbsql.toString(), pId);
			Package[] fpkg = new Package[rset.RowCount()];
			if (rset.RowCount() == 0)
				return null;
			for (int i = 0; i < rset.RowCount(); i++) {
				fpkg[i] = new Package();
				fpkg[i].fullData(rset.Row(i));
			}
			return fpkg;
		} catch (Exception ex) {
			rset = null;
			return null;
		}
	}

	/**
	 * 通过编号获取权限定义
	 *
	 * @param ID
	 * @return
	 */
	public Package getPackageID(String ID) {
		// Returns null when the result set is null or an exception occurs, but an empty Package
		// when no row matches, so callers cannot rely on null meaning "not found".
		dbSet dset = null;
		Package p = null;
		try {
			p = new Package();
			StringBuffer sbsql = new StringBuffer();
			sbsql.append(decryptString(""));
			// The ID is trimmed before binding, so surrounding spaces do not prevent a match; a
			// null ID throws and yields null.
			dset = database.QuerySQL(sbsql.toString(), ID.trim());

			if (dset == null)
				return null;
			// Only the first row is used if several match.
			if (dset.RowCount() > 0) {
				p.fullData(dset.Row(0));
			}
		} catch (Exception ex) {
			p = null;
			return null;
		}

		return p;
	}

	/**
	 * 获取权限名称的列表
	 *
	 * @param pPv
	 *            上级权限
	 * @param vls
	 *            下拉内容值
	 * @return 权限列表
	 */
	public String[][] GetPackageList(String pPv, String vls) {
		String[][] rList = null;
		dbSet rset = null;

		StringBuffer sbsql = new StringBuffer();
		sbsql.append(decryptString("") + decryptString(""))
				.append(decryptString(""));
		// Binds pPv and vls as two parameters in that order; the query text decides how each is
		// used.
		rset = database.QuerySQL(sbsql.toString(), new Object[] { pPv, vls });
		sbsql = null;
		// No catch here, so exceptions from QuerySQL or the column reads reach the caller.
		if (rset != null) {
			if (rset.RowCount() > 0) {
				// Each row becomes a pair: index 0 holds the code column and index 1 the label
				// column, which is the layout the Show...Select methods expect.
				rList = new String[rset.RowCount()][2];
				for (int i = 0; i < rset.RowCount(); i++) {
					rList[i][0] = rset.Row(i).Column(decryptString("")).getString();
					rList[i][1] = rset.Row(i).Column(decryptString("")).getString();
				}
			}
			rset = null;
		}
		return rList;
	}

	/**
	 * 建立内部自带权限选项.
	 * @return 权限列表
	 */
	private String[][] buildDefaultOptions() {
		// Returns a fixed list of 13 pairs, built fresh on each call, in which every code is the
		// empty literal and each label comes from decryptString.
		String[][] rList = null;
		rList = new String[13][2];
		rList[0][0] = "";
		rList[0][1] = decryptString("");
		rList[1][0] = "";
		rList[1][1] = decryptString("");
		rList[2][0] = "";
		rList[2][1] = decryptString("");
		rList[3][0] = "";
		rList[3][1] = decryptString("");
		rList[4][0] = "";
		rList[4][1] = decryptString("");
		rList[5][0] = "";
		rList[5][1] = decryptString("");
		rList[6][0] = "";
		rList[6][1] = decryptString("");
		rList[7][0] = "";
		rList[7][1] = decryptString("");
		rList[8][0] = "";
		rList[8][1] = decryptString("");
		rList[9][0] = "";
		rList[9][1] = decryptString("");
		rList[10][0] = "";
		rList[10][1] = decryptString("");
		rList[11][0] = "";
		rList[11][1] = decryptString("");
		rList[12][0] = "";
		rList[12][1] = decryptString("");
		return rList;
	}

	/**
	 * 生成权限列表下拉控件
	 *
	 * @param selected
	 *            编号
	 * @return 权限列表下来框
	 */
	public String ShowPackageSelect1(String selected) {
		// Uses the built-in options instead of a database lookup and renders them with the same
		// markup rules as the array overload.
		String[][] rList = null;
		rList = buildDefaultOptions();
		return ShowPackageSelect1(rList, selected);
	}

	/**
	 * 生成权限列表下拉控件
	 *
	 * @param pPv
	 *            上级编号
	 * @param selected
	 *            被选中权限代码
	 * @return 权限列表下来框
	 */
	public String ShowPackageSelect(String pPv, String selected) {
		String[][] rList = null;
		// The branch always runs, so the list always comes from GetPackageList.
		if (true) {
			rList = GetPackageList(pPv, selected);
		}
		return ShowPackageSelect(rList, selected);
	}

	/**
	 * 生成权限列表下拉控件
	 *
	 * @param rList
	 * @param selected
	 *            被选中权限代码
	 * @return 权限列表下来框
	 */
	public String ShowPackageSelect1(String[][] rList, String selected) {
		// Returns an empty string when rList is null or empty; otherwise one entry per pair, in
		// array order.
		StringBuffer buffer = new StringBuffer();
		if ((rList != null) && (rList.length > 0)) {
			for (int i = 0; i < rList.length; i++) {
				// A null selected skips comparison entirely and renders every entry unmarked;
				// otherwise exact, case-sensitive equality with the code picks the marked entry.
				if (selected != null) {
					if (selected.equals(rList[i][0])) {
						buffer.append(decryptString("") + rList[i][0]
								+ decryptString("")).append(rList[i][1] + decryptString(""));
					} else {
						buffer.append(decryptString("") + rList[i][0] + decryptString("") + rList[i][1])
								.append(decryptString(""));
					}
				} else {
					buffer.append(decryptString("") + rList[i][0] + decryptString("") + rList[i][1])
							.append(decryptString(""));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 生成权限列表下拉控件
	 *
	 * @param rList
	 * @param selected
	 *            被选中权限代码
	 * @return 权限列表下来框
	 */
	public String ShowPackageSelect(String[][] rList, String selected) {
		// Same rules as ShowPackageSelect1 for the array form: empty output for a null or empty
		// list, and exact code equality to mark the selection.
		StringBuffer buffer = new StringBuffer();
		if ((rList != null) && (rList.length > 0)) {
			for (int i = 0; i < rList.length; i++) {
				if (selected != null) {
					if (selected.equals(rList[i][0])) {
						buffer.append(decryptString("") + rList[i][0]
								+ decryptString("")).append(rList[i][1] + decryptString(""));
					} else {
						buffer.append(decryptString("") + rList[i][0] + decryptString(""))
								.append(rList[i][1] + decryptString(""));
					}
				} else {
					buffer.append(decryptString("") + rList[i][0] + decryptString("") + rList[i][1])
							.append(decryptString(""));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 增加一个按钮
	 *
	 * @param button
	 *            按钮
	 * @return 处理结果函数返回类型
	 */
	public FunctionMessage AddButton(Button button) {
		StringBuffer sbsql = new StringBuffer();
		FunctionMessage functionResult = new FunctionMessage(1);
		try {
			//检查按钮名称是否已存在
			sbsql.append(decryptString(""));
			// The uniqueness check binds the button name; any returned row counts as a clash, so
			// no insert happens.
			dbSet rset = database.QuerySQL(sbsql.toString(), button.getNAME());
			if (rset != null && rset.RowCount() > 0) {
				functionResult.setResult(false);
				functionResult.setMessage(decryptString("") + button.getID() + decryptString(""));
			} else {
				//生成按钮的编号
				button.setID(nextSequenceId(decryptString(""),decryptString(""),8));
				if (database.ExecuteInsert(button.getData())) {
					functionResult.setMessage(decryptString(""));
					functionResult.setResult(true);
				}
			}
		} catch (Exception ex) {
			functionResult.setResult(false);
			functionResult.setMessage(decryptString("")+ ex.toString());
			return functionResult;
		}
		finally {
			sbsql = null;
			button = null;
		}
		// Reached only when the try block did not throw, because the catch returns early; this
		// includes the name-clash case, where nothing was inserted.
		FlowControl fc=new FlowControl();
		fc.initHashtable();
		fc=null;
		return functionResult;
	}

	/**
	 * 编辑按钮
	 *
	 * @param button
	 *            按钮
	 * @return 处理结果函数返回类型
	 */
	public FunctionMessage EditButton(Button button) {
		FunctionMessage functionResult = new FunctionMessage(1);
		dbRow row = null;
		try {
			row = button.getData();
			// Updates the full button row keyed by its own ID; a false return produces a failure
			// message naming that ID.
			if (database.ExecuteEdit(row, decryptString(""), new Object[] { button.getID() })) {
				functionResult.setResult(true);
				functionResult.setMessage(decryptString(""));
			} else {
				functionResult.setResult(false);
				functionResult.setMessage(decryptString("") + button.getID()
						+ decryptString(""));
			}
		} catch (Exception ex) {
			functionResult.setResult(false);
			functionResult.setMessage(decryptString("")
					+ ex.toString());
			return functionResult;
		}
		finally {
			row = null;
			button = null;
		}
		// As in AddButton, this call is skipped when the edit threw, since the catch returns
		// first.
		FlowControl fc=new FlowControl();
		fc.initHashtable();
		fc=null;
		return functionResult;
	}

	/**
	 * 通过按钮编号删除按钮
	 *
	 * @param buttonID
	 *            按钮编号
	 * @return 处理结果函数返回类型
	 */
	public FunctionMessage DeleteButton(String buttonID) {
		FunctionMessage functionResult = new FunctionMessage(1);
		try {
			//删除,如果删除异常则捕获返回执行失败
			if (database.ExecuteDelete(decryptString(""), decryptString(""), new Object[] { buttonID }) ) {
				functionResult.setResult(true);
				functionResult.setMessage(decryptString("") + buttonID + decryptString(""));
			} else {
				functionResult.setMessage(decryptString(""));
				functionResult.setResult(false);
			}
			return functionResult;
		} catch (Exception ex) {
			functionResult.setResult(false);
			functionResult.setMessage(decryptString("")
					+ ex.toString());
			return functionResult;
		}
	}

	/**
	 * 按钮列表
	 *
	 * @return 按钮列表
	 */
	public Button[] GetButtonList() {
		dbSet rset = null;
		StringBuffer sbsql = new StringBuffer();
		try {
			sbsql.append(decryptString(""));
			rset = database.QuerySQL(sbsql.toString());
			// With zero rows the result is null instead of an empty array; a null result set
			// throws and is also turned into null by the catch.
			Button[] buttons = new Button[rset.RowCount()];
			if (rset.RowCount() == 0)
				return null;
			for (int i = 0; i < rset.RowCount(); i++) {
				buttons[i] = new Button();
				buttons[i].fullData(rset.Row(i));
			}
			return buttons;
		} catch (Exception ex) {
			rset = null;
			return null;
		}
	}

	/**
	 * Behaves like getPackageID: null on a null result set or exception, an empty Button when no
	 * row matches, and the first row when several match. A null buttonID throws at trim and
	 * returns null.
	 */
	public Button getButtonID(String buttonID) {
		dbSet dset = null;
		Button button = null;
		StringBuffer sbsql = new StringBuffer();
		try {
			button = new Button();

			sbsql.append(decryptString(""));
			dset = database.QuerySQL(sbsql.toString(), buttonID.trim());
			if (dset == null)
				return null;
			if (dset.RowCount() > 0) {
				button.fullData(dset.Row(0));
			}
		} catch (Exception ex) {
			button = null;
			return null;
		} finally {
			dset = null;
			sbsql = null;
			buttonID = null;
		}
		return button;
	}

	/**
	 * 虚拟流程参数列表
	 *
	 * @return 虚拟流程参数列表
	 */
	public Variable[] GetVariableList() {
		// Builds a fixed list of 19 variables, new on each call, with code and name both from
		// decryptString and no database access.
		Variable[] variables = new Variable[19];
		variables[0] = new Variable();
		variables[0].setCODE(decryptString(""));
		variables[0].setNAME(decryptString(""));
		variables[1] = new Variable();
		variables[1].setCODE(decryptString(""));
		variables[1].setNAME(decryptString(""));
		variables[2] = new Variable();
		variables[2].setCODE(decryptString(""));
		variables[2].setNAME(decryptString(""));
		variables[3] = new Variable();
		variables[3].setCODE(decryptString(""));
		variables[3].setNAME(decryptString(""));
		variables[4] = new Variable();
		variables[4].setCODE(decryptString(""));
		variables[4].setNAME(decryptString(""));
		variables[5] = new Variable();
		variables[5].setCODE(decryptString(""));
		variables[5].setNAME(decryptString(""));
		variables[6] = new Variable();
		variables[6].setCODE(decryptString(""));
		variables[6].setNAME(decryptString(""));
		variables[7] = new Variable();
		variables[7].setCODE(decryptString(""));
		variables[7].setNAME(decryptString(""));
		variables[8] = new Variable();
		variables[8].setCODE(decryptString(""));
		variables[8].setNAME(decryptString(""));
		variables[9] = new Variable();
		variables[9].setCODE(decryptString(""));
		variables[9].setNAME(decryptString(""));
		variables[10] = new Variable();
		variables[10].setCODE(decryptString(""));
		variables[10].setNAME(decryptString(""));
		variables[11] = new Variable();
		variables[11].setCODE(decryptString(""));
		variables[11].setNAME(decryptString(""));
		variables[12] = new Variable();
		variables[12].setCODE(decryptString(""));
		variables[12].setNAME(decryptString(""));
		variables[13] = new Variable();
		variables[13].setCODE(decryptString(""));
		variables[13].setNAME(decryptString(""));
		variables[14] = new Variable();
		variables[14].setCODE(decryptString(""));
		variables[14].setNAME(decryptString(""));
		variables[15] = new Variable();
		variables[15].setCODE(decryptString(""));
		variables[15].setNAME(decryptString(""));
		variables[16] = new Variable();
		variables[16].setCODE(decryptString(""));
		variables[16].setNAME(decryptString(""));
		variables[17] = new Variable();
		variables[17].setCODE(decryptString(""));
		variables[17].setNAME(decryptString(""));
		variables[18] = new Variable();
		variables[18].setCODE(decryptString(""));
		variables[18].setNAME(decryptString(""));
		return variables;

	}

	/**
	 * 获取文档名称的列表
	 *
	 * @param vls
	 *            下拉内容值
	 * @return 文档名称列表
	 */
	public String[][] GetDocnameList(String vls) {
		String[][] rList = null;
		dbSet rset = null;

		StringBuffer sbsql = new StringBuffer();
		sbsql.append(decryptString("") + decryptString(""));

		// Binds vls as the only parameter; no catch, so query exceptions reach the caller, and
		// zero rows leaves the result null.
		rset = database.QuerySQL(sbsql.toString(), vls);
		sbsql = null;
		if (rset != null) {
			if (rset.RowCount() > 0) {
				rList = new String[rset.RowCount()][2];
				for (int i = 0; i < rset.RowCount(); i++) {
					rList[i][0] = rset.Row(i).Column(decryptString("")).getString();
					rList[i][1] = rset.Row(i).Column(decryptString("")).getString();
				}
			}
			rset = null;
		}
		return rList;
	}

	/**
	 * 生成文档名称下拉控件
	 *
	 * @param vls
	 *            下拉内容值
	 * @param selected
	 *            被选中代码
	 * @return 下拉框
	 */
	public String ShowDocnameSelect(String vls, String selected) {
		// The branch always runs, so the list always comes from GetDocnameList.
		String[][] rList = null;
		if (true) {
			rList = GetDocnameList(vls);
		}
		return ShowDocnameSelect(rList, selected);
	}

	/**
	 * 生成文档名称下拉控件
	 *
	 * @param rList
	 * @param selected
	 *            被选中代码
	 * @return 下拉框
	 */
	public String ShowDocnameSelect(String[][] rList, String selected) {
		// Same markup rules as ShowPackageSelect: empty output for a null or empty list, a null
		// selected renders everything unmarked, and an exact code match marks an entry.
		StringBuffer buffer = new StringBuffer();
		if ((rList != null) && (rList.length > 0)) {
			for (int i = 0; i < rList.length; i++) {
				if (selected != null) {
					if (selected.equals(rList[i][0])) {
						buffer.append(decryptString("") + rList[i][0]
								+ decryptString("")).append(rList[i][1] + decryptString(""));
					} else {
						buffer.append(decryptString("") + rList[i][0] + decryptString(""))
								.append(rList[i][1] + decryptString(""));
					}
				} else {
					buffer.append(decryptString("") + rList[i][0] + decryptString("") + rList[i][1])
							.append(decryptString(""));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Counts rows for the given ID; the count falls back to 0 when the result set is null or
	 * empty. No catch, so query exceptions reach the caller.
	 */
	public String IsSubPackage(String ID) {
		int items = 0;
		dbSet dset = null;
		String retVal = "";

		StringBuffer sbsql = new StringBuffer();
		sbsql.append(decryptString(""));
		dset = database.QuerySQL(sbsql.toString(), ID);
		if (dset != null) {
			if (dset.RowCount() > 0)
				items = dset.Row(0).Column(decryptString("")).getInteger();
			dset = null;
		}
		// The returned string is chosen from the count: one value when the count is above zero,
		// another otherwise.
		if (items > 0)
			retVal = "";
		else
			retVal = "";

		return retVal;
	}

	//提供数据库自增长序号
	private String nextSequenceId(String table,String sequence,int idLength){
		// sValue and length start empty and zero, so when no row is found the final substring
		// works on an empty string.
		String sValue="";
		int length=0;
		dbSet dset = null;
		StringBuffer sbsql=new StringBuffer();
		// The query text is built by inserting the sequence column and the table name between
		// decrypted fragments, not bound as parameters.
		sbsql.append(decryptString("")
				+sequence+decryptString("")+table);
		try {
			dset=database.QuerySQL(sbsql.toString());
			if (dset!=null){
				if (dset.RowCount()>0){
					sValue=dset.Row(0).Column(decryptString("")).getString();
					// A non-empty value is parsed as an int and incremented, e.g. "41" becomes
					// "42" with length 2; a non-numeric value throws, and the raw column text is
					// returned.
					if (sValue.length()>0){
						sValue=String.valueOf((Integer.parseInt(sValue)+1));
						length=sValue.length();
						sbsql.delete(0,sbsql.length());
						// The decrypted prefix goes in front of the incremented number, and sValue
						// is replaced by the combined text.
						sbsql.append(decryptString("")
								+sValue);
						sValue=sbsql.toString();
						sbsql=null;
					}
					else {
						// An empty column value is replaced by a decrypted starting value, and
						// length is taken as 1.
						sValue=decryptString("");
						length=1;
					}
				}
				dset=null;
			}
			// The result starts at index 25 - idLength + length; with idLength 3 and "42" that is
			// index 24. If the text is shorter than that index, substring throws, and the method
			// returns the untrimmed text held at that point.
			sValue=sValue.substring(25-idLength+length);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return sValue;
	}

	//解密字符串常量: 每个字符按位置循环异或
	private static String decryptString(String s) {
		// Works on a copy of the characters, so the input string is left unchanged.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			// The key cycles every five positions, so positions 0, 5, 10 and so on share one key.
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 64;
					break;
			}
			// XOR with the same key reverses itself, so applying this method twice returns the
			// original text.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
