package zr.zrpower.flowengine.mode.monitor;

import zr.zrpower.common.db.dbRow;

/**
 * 委托日志
 */
public class FLOW_RUNTIME_ENTRUSTLOG {

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
    }
}
